/*
 * Shared static UI state and helpers: three font renderers and a mesh tile image loaded by
 * loadResources, tables of soft-key and back-key codes, and routines that draw command labels and
 * a modal alert. loadResources must run before drawCommands or drawAlert, because both read the
 * renderers and drawAlert also tiles meshImage. The key checks compare a raw key code against the
 * fixed tables.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Common
 * <p/>
 * Common class used by the canvas and the menu.
 */
public class Common
{
    public static boolean DISABLE_SOUND = false;
    // Fonts...
    public static FontRenderer fontRenderer;
    public static FontRenderer inverseFontRenderer;
    public static FontRenderer titleFontRenderer;
    public static Image meshImage;
    // LSK, Select Menu & Set Answer keys...
    // Right Soft Key and Back Keys...
    public static int[] LSK_VALUES = new int[]{-21, 21};
    /**
     * Each soft-key table holds two codes, one negative and one positive, and a key code counts as
     * that soft key if it equals either one.
     */
    public static int[] RSK_VALUES = new int[]{-22, 22};
    public static int BACK_KEY_VALUE = -11;
    public static boolean SERVICE_REPAINTS = true;

    public static void loadResources()
    {
        // Load the font renderer...
        fontRenderer = new FontRenderer("/fonts/mrpixel");
        titleFontRenderer = new FontRenderer("/fonts/mrpixel_red");
        inverseFontRenderer = new FontRenderer("/fonts/mrpixel_inv");
        try
        {
            // A failed load is swallowed here and leaves meshImage null, while drawAlert still
            // reads the image's size to tile the background.
            meshImage = Image.createImage("/mesh.png");
        }catch(Exception e)
        {
        }
    }

    /**
     * drawCommands
     * <p/>
     * Draws the commands.
     */
    public static void drawCommands(Graphics g, String left, String right, int width, int height)
    {
        if(left != null)
        {
            // Labels sit 3 pixels in from the bottom corners, and the right label is right-aligned
            // by subtracting its measured width; for example, width 176 and a label 30 wide give x
            // = 143.
            fontRenderer.drawString(g, left, 3, height - fontRenderer.getHeight() - 3);
        }

        if(right != null)
        {
            fontRenderer.drawString(g, right, width - fontRenderer.stringWidth(right) - 3, height - fontRenderer.getHeight() - 3);
        }
    }

    /**
     * isLSK
     * <p/>
     * Return true if the key event matches LSK...
     */
    public static boolean isLSK(int keyCode)
    {
        // The scan returns on the first matching entry, so the order of the table does not matter.
        for(int loop = 0; loop < LSK_VALUES.length; loop++)
        {
            if(keyCode == LSK_VALUES[loop])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * isRSK
     * <p/>
     * Return true if the key event matches RSK...
     */
    public static boolean isRSK(int keyCode)
    {
        for(int loop = 0; loop < RSK_VALUES.length; loop++)
        {
            if(keyCode == RSK_VALUES[loop])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * isBackKey
     * <p/>
     * Return true if the key event matches a Back...
     */
    public static boolean isBackKey(int keyCode)
    {
        if(keyCode == BACK_KEY_VALUE)
        {
            return true;
        }

        return false;
    }

    //---
    // drawAlert
    //---
    public static void drawAlert(Graphics g, String title, String message, int canvasWidth, int canvasHeight)
    {
        int drawX, drawY;
        Vector lines;

        // The clip is reset to the whole canvas so that an earlier narrower clip cannot cut off
        // the tiled background or the box.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // The mesh is tiled in steps of its own size from the top-left corner, so the last row and
        // column may run past the canvas edge.
        for(drawY = 0; drawY < canvasHeight; drawY += meshImage.getHeight())
        {
            for(drawX = 0; drawX < canvasWidth; drawX += meshImage.getWidth())
            {
                g.drawImage(meshImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setColor(0xFFFFFF);
        // The box is inset 15 pixels at each side and 35 pixels at the top and bottom; for
        // example, a 176x208 canvas gives a 146x138 box at (15,35).
        g.fillRect(15, 35, canvasWidth - 30, canvasHeight - 70);
        g.setColor(0x000000);
        g.drawRect(15, 35, canvasWidth - 30, canvasHeight - 70);
        titleFontRenderer.drawString(g, title, (canvasWidth - titleFontRenderer.stringWidth(title)) / 2, 45);
        drawY = 65;
        // The wrap width is 20 pixels narrower than the box, which leaves about 10 pixels of
        // margin on each side once lines are centred. Lines go down from y 65 one font height
        // apart and are not limited to the box's bottom edge.
        message = fontRenderer.wrapString(message, canvasWidth - 50);
        lines = FontRenderer.splitString("\n", message);
        for(int loop = 0; loop < lines.size(); loop++)
        {
            String line = (String) lines.elementAt(loop);
            fontRenderer.drawString(g, line, (canvasWidth - fontRenderer.stringWidth(line)) / 2, drawY);
            drawY += fontRenderer.getHeight();
        }
    }
}
