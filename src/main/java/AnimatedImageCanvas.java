/*
 * Full-screen canvas that shows one image centred on a solid background, either whole or as an
 * animated sprite sheet whose frames sit in a grid of rows and columns. Loading or setting an
 * image fixes the frame geometry. animate() starts a thread that advances the frame index and
 * repaints at a fixed delay until stop() or another animate() replaces the thread reference. Any
 * key or pointer press is forwarded to the registered listener.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedImageCanvas extends Canvas implements Runnable
{
  private Image image = null;
  private Image topImage = null;
  private CanvasEventListener eventListener = null;
  private int backgroundColour = 0xFFFFFF;
  /**
   * Volatile so the run loop sees the reference cleared or replaced from another thread; the loop
   * continues only while it still equals the thread running it.
   */
  private volatile Thread animationThread;
  private int delay = 50;
  private int frame = 0;
  private int frameWidth = 0;
  private int frameHeight = 0;
  private int rows = 0;
  private int columns = 0;
  private int frameCount = 0;
  
  public AnimatedImageCanvas()
  {
    setFullScreenMode(true);
  }
  
  public AnimatedImageCanvas(String imagePath)
  {
    setFullScreenMode(true);
    // A frame width and count of zero leave frameCount below 2, so paint draws the whole image
    // centred instead of a single frame.
    loadImage(imagePath, 0, 0);
  }
  
  public AnimatedImageCanvas(String imagePath, int backgroundColour)
  {
    setFullScreenMode(true);
    loadImage(imagePath, 0, 0, 1);
    this.backgroundColour = backgroundColour;
  }
  
  public AnimatedImageCanvas(String imagePath, int frameWidth, int frameCount)
  {
    setFullScreenMode(true);
    loadImage(imagePath, frameWidth, frameCount, 1);
  }
  
  public AnimatedImageCanvas(String imagePath, int frameWidth, int frameCount, int backgroundColour)
  {
    setFullScreenMode(true);
    loadImage(imagePath, frameWidth, frameCount, 1);
    this.backgroundColour = backgroundColour;
  }
  
  public AnimatedImageCanvas(String imagePath, int frameWidth, int frameCount, int backgroundColour, int rows)
  {
    setFullScreenMode(true);
    loadImage(imagePath, frameWidth, frameCount, rows);
    this.backgroundColour = backgroundColour;
  }
  
  public void setTopImage(Image i)
  {
    topImage = i;
  }
  
  public void loadImage(String imagePath, int frameWidth, int frameCount)
  {
    loadImage(imagePath, frameWidth, frameCount, 1);
  }
  
  public void loadImage(String imagePath, int frameWidth, int frameCount, int rows)
  {
    this.frameWidth = frameWidth;
    this.frameCount = frameCount;
    this.rows = rows;
    // Rows must be non-zero because it divides here and below; for example, 8 frames in 2 rows
    // give 4 columns.
    this.columns = frameCount / rows;
    
    try
    {
      image = Image.createImage(imagePath);
    }catch(IOException e)
    {
      System.out.println("Cannot load PNG: " + imagePath);
    }
    
    // If loading fails, any previous image is kept, and frameHeight is recalculated only when some
    // image exists.
    if(image != null)
    {
      frameHeight = image.getHeight() / rows;
    }
  }
  
  public void setImage(Image i)
  {
    image = i;
    frameHeight = i.getHeight();
    // A frameCount of 1 selects the whole-image branch in paint, so frame width and grid no longer
    // matter.
    frameWidth = 0;
    frameCount = 1;
    rows = 1;
    columns = 1;
  }
  
  public void setImage(Image i, int frameWidth, int frameCount)
  {
    setImage(i, frameWidth, frameCount, 1);
  }
  
  public void setImage(Image i, int frameWidth, int frameCount, int rows)
  {
    image = i;
    this.frameWidth = frameWidth;
    this.frameCount = frameCount;
    this.frameHeight = image.getHeight() / rows;
    this.rows = rows;
    this.columns = frameCount / rows;
  }
  
  public void setImageRows(int rows)
  {
    this.rows = rows;
    frameHeight = image.getHeight() / this.rows;
    columns = frameCount / this.rows;
  }
  
  public void setEventListener(CanvasEventListener el)
  {
    eventListener = el;
  }
  
  public void animate()
  {
    // Starting a new thread replaces the reference, so an earlier animation thread leaves its loop
    // at its next check.
    animationThread = new Thread(this);
    animationThread.start();
  }
  
  // Disable repeating the animation...
  public void stop()
  {
    // The loop exits after its current sleep; frame is kept, so the next animate() resumes from
    // it.
    animationThread = null;
  }
  
  public void setDelay(int delay)
  {
    this.delay = delay;
  }
  
  public void setBackgroundColour(int backgroundColour)
  {
    this.backgroundColour = backgroundColour;
  }
  
  public void run()
  {
    Thread currentThread = Thread.currentThread();
    
    while(currentThread == animationThread)
    {
      try
      {
        // Determine the next frame...
        frame = (frame >= frameCount - 1 ? 0 : frame + 1);
        
        // Cause the canvas to repaint - next frame...
        repaint();
        // Blocks until the paint finishes, so each frame is drawn before the sleep instead of
        // being merged into a later repaint.
        serviceRepaints();
        
        // Sleep for a period of time...
        Thread.sleep(delay);
      }catch(InterruptedException e)
      {
      }
    }
  }
  
  public void paint(Graphics g)
  {
    // Clear the background...
    g.setColor(backgroundColour);
    g.fillRect(0, 0, getWidth(), getHeight());
    
    if(topImage != null)
    {
      g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    // Draw the image...
    if(image != null)
    {
      if(frameCount > 1)
      {
        int startX = (getWidth() >> 1) - (frameWidth >> 1);
        int startY = (getHeight() >> 1) - (frameHeight >> 1);
        
        // Shifts the whole sheet so the wanted frame lands under the clip window: with 4 columns,
        // frame 5 is column 1, row 1, so the sheet moves one frame width left and one frame height
        // up.
        int drawX = startX - ((frame % columns) * frameWidth);
        int drawY = startY - ((frame / columns) * frameHeight);
        
        // Clips to a frame-sized window centred on screen so only the current frame shows.
        g.setClip(startX, startY, frameWidth, frameHeight);
        g.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
      }else
      {
        int startX = (getWidth() >> 1) - (image.getWidth() >> 1);
        int startY = (getHeight() >> 1) - (image.getHeight() >> 1);
        
        g.drawImage(image, startX, startY, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
  
  protected void hideNotify()
  {
  }
  
  protected void keyPressed(int keyCode)
  {
    if(eventListener != null) eventListener.triggeredEvent(this);
  }
  
  protected void pointerPressed(int x, int y)
  {
    if(eventListener != null) eventListener.triggeredEvent(this);
  }
  
  public void purge()
  {
    if(image != null)
    {
      // After this, paint draws only the background and top image until a new image is set.
      image = null;
      System.gc();
    }
  }
}
