/*
 * Full-screen splash canvas that centres a logo image above a message image on black and hands
 * control back through a listener. showNotify starts a thread that repaints every 100 ms and, when
 * timeout is positive and that many milliseconds have passed since the start, calls screenCleared
 * and ends. hideNotify stops the loop by clearing the shared thread field, which run checks on
 * each pass. A key press calls screenCleared at once. loadResources must come before painting,
 * because paint reads both images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * HandyxScreen
 * <p/>
 * Class to control the splash screen.
 */
public class HandyxScreen extends Canvas implements Runnable
{

    private Image logo, message;
    private HandyxScreenListener listener = null;
    /**
     * Measured in milliseconds; zero or a negative value turns off automatic dismissal, so only a
     * key press clears the screen.
     */
    private long timeout = -1;
    private long startTime = 0;
    private Thread thread = null;
    private int width, height;


    //---
    // HandyxScreen
    //---
    public HandyxScreen(HandyxScreenListener listener, int timeout, int width, int height)
    {
        setFullScreenMode(true);
        this.listener = listener;
        this.timeout = timeout;
        this.width = width;
        this.height = height;
    }

    //---
    // loadResources
    //---
    public void loadResources()
    {
        try
        {
            logo = Image.createImage("/handyx.png");
            message = Image.createImage("/handyx_msg.png");
        }catch(Exception e)
        {
        }
    }

    //---
    // purgeResources
    //---
    public void purgeResources()
    {
        message = null;
        logo = null;
        System.gc();
    }

    //---
    // paint
    //---
    public void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        // The stacked height is both images plus a 20-pixel gap; for example, a 60-high logo and a
        // 20-high message on a 208-high screen give a total of 100, a logo at y 54 and a message
        // at y 134.
        int drawY, totalHeight = logo.getHeight() + message.getHeight() + 20;

        drawY = (height - totalHeight) / 2;

        g.drawImage(logo, (width - logo.getWidth()) / 2, drawY,
                Graphics.LEFT | Graphics.TOP);

        g.drawImage(message, (width - message.getWidth()) / 2, drawY + logo.getHeight() + 20,
                Graphics.LEFT | Graphics.TOP);
    }

    //---
    // start
    //---
    public void start()
    {
        // The null check keeps repeated showNotify calls from starting a second thread, and after
        // hideNotify a new call records a fresh start time.
        if(thread == null)
        {
            startTime = System.currentTimeMillis();
            thread = new Thread(this);
            thread.start();
        }
    }

    //---
    // run
    //---
    public void run()
    {
        try
        {
            Thread t = Thread.currentThread();
            // The loop runs only while this thread is still the one stored in the field, so
            // setting the field to null stops it at the next check.
            while(thread == t)
            {
                repaint();
                if((timeout > 0) && ((System.currentTimeMillis() - startTime) > timeout))
                {
                    // Notify the listener of clearing the screen...
                    if(listener != null) listener.screenCleared(this);
                    thread = null;
                    break;
                }
                try
                {
                    // Polling every 100 ms means the timeout can fire up to about one interval
                    // late.
                    Thread.sleep(100);
                }catch(Exception e)
                {
                }
            }
        }catch(Exception e)
        {
        }
    }

    //---
    // showNotify.
    //---
    public void showNotify()
    {
        start();
    }

    //---
    // hideNotify
    //---
    public void hideNotify()
    {
        thread = null;
    }


    //---
    // keyPressed.
    //---
    public void keyPressed(int keyCode)
    {
        // If the user presses a key, notify the listener of clearing the screen...
        if(listener != null) listener.screenCleared(this);
    }
}
