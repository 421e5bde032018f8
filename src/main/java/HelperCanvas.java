/*
 * Full-screen canvas that paints an optional background image, then text lines centred
 * horizontally below a fixed top offset, then a grey command bar with left and right labels.
 * setText splits text on newlines into the lines drawn on every repaint. The background colour is
 * filled only on the first paint after the canvas is shown, tracked through painted and
 * hideNotify. The left soft key returns to the quiz form through the parent, which must be set
 * first.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * HelperCanvas
 *
 * Canvas for displaying a background image with centred lines of text.
 */
public class HelperCanvas extends Canvas
{
    /**
     * Y coordinate of the first text line; each later line sits one title font height lower.
     */
    static final int SCORE_Y = 54;

    private Image image = null;
    /**
     * Cleared by hideNotify, so the colour fill happens once per showing and later repaints draw
     * over what is already there.
     */
    private boolean painted = false;  // First paint ?
    private Vector lines;             // Lines of text to display
    private boolean smallFont = false;
    private Quiz parent = null;

    public String leftCommand = null;
    public String rightCommand = null;
    private int backgroundColour = 0xFFFFFF;
    private int width, height;


    //---
    // HelperCanvas
    //---
    public HelperCanvas()
    {
        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();

        lines = new Vector();
    }

    //---
    // HelperCanvas
    //---
    public HelperCanvas(String imagePath, Quiz quiz)
    {
        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();

        loadImage(imagePath);
        lines = new Vector();
        parent = quiz;
    }

    //---
    // setParent
    //---
    public void setParent(Quiz quiz)
    {
        parent = quiz;
    }

    //---
    // setCommands
    //---
    public void setCommands(String left, String right)
    {
        leftCommand = left;
        rightCommand = right;
    }

    //---
    // loadImage
    //---
    public void loadImage(String imagePath)
    {
        try
        {
            image = Image.createImage(imagePath);
        }catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public void smallFont(boolean font)
    {
        smallFont = font;
    }

    //---
    // setImage
    //---
    public void setImage(Image i)
    {
        image = i;
    }

    //---
    // setBackgroundColour
    //---
    public void setBackgroundColour(int backgroundColour)
    {
        this.backgroundColour = backgroundColour;
    }

    //---
    // paint
    //---
    public void paint(Graphics g)
    {
        setFullScreenMode(true);

        // Read again on each paint so layout follows the canvas size after full-screen mode is
        // applied.
        width = getWidth();
        height = getHeight();

        if(!painted)
        {
            // Fill the background with the user defined colour...
            g.setColor(backgroundColour);
            g.fillRect(0, 0, width, height);
            painted = true;
        }

        // Draw the background image.
        if(image != null)
        {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(0xCC0000);

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_LARGE);

        if(smallFont)
        {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM);
        }
        g.setFont(font);

        String drawString;

        for(int loop = 0; loop < lines.size(); loop++)
        {
            drawString = (String) lines.elementAt(loop);
            Common.titleFontRenderer.drawString(g,
                    drawString,
                    (width - Common.titleFontRenderer.stringWidth(drawString)) / 2,
                    SCORE_Y + 1 + Common.titleFontRenderer.getHeight() * loop);
        }

        // Restores a full-screen clip so the command bar is not cut off by any clip left from
        // earlier drawing.
        g.setClip(0, 0, width, height);

        g.setColor(0xD0D0D0);
        // Grey bar as tall as the command font plus 6 pixels, flush with the bottom edge.
        g.fillRect(0, height - Common.fontRenderer.getHeight() - 6, width,
                Common.fontRenderer.getHeight() + 6);

        Common.drawCommands(g, leftCommand, rightCommand, width, height);
    }

    //---
    // hideNotify
    //---
    protected void hideNotify()
    {
        painted = false;
    }

    //---
    // setText
    //---
    public void setText(String text)
    {
        lines = splitString(text);
    }

    //---
    // splitString
    //---
    public static Vector splitString(String srcString)
    {
        Vector list = new Vector();
        int firstStringLength;

        // The loop is bounded by the string length; each pass removes one line, and the text after
        // the last newline is added once none remain, so "A\nB" gives "A" and "B" and an empty
        // string gives an empty vector.
        int j = srcString.length();
        String newString = srcString;

        String pattern = "\n";

        //Split the string into list items with delimiter or new line
        for(int i = 0; i < j; i++)
        {
            firstStringLength = newString.indexOf(pattern);
            if(firstStringLength < 0)
            {
                list.addElement(newString);    //Get last item.
                break;
            }
            list.addElement(newString.substring(0, firstStringLength));
            newString = newString.substring((firstStringLength + 1), newString.length());
        }
        return list;
    }

    //---
    // keyPressed
    //---
    public void keyPressed(int keyCode)
    {
        if(Common.isLSK(keyCode))
        {
            if(leftCommand != null)
            {
                // parent must be non-null here, set by the two-argument constructor or by
                // setParent.
                parent.displayQuizForm();
            }
        }
        if(Common.isRSK(keyCode))
        {
        }
        if(Common.isBackKey(keyCode))
        {
        }
    }
}
