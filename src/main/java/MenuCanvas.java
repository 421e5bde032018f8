import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MenuCanvas
 *
 * Canvas for the main menu.
 */

public class MenuCanvas extends Canvas
{
    public int LINE_SPACING = 6;
    public Image topImage = null;
    /**
     * Indexed in parallel with Strings.MENU_ITEMS, which must not have more than seven entries. A
     * failed load leaves that icon and all later ones null.
     */
    public Image[] icons = new Image[7];
    public Quiz parent;
    public int selectedIndex = 0;
    private int width, height;
    public String alertTitle;
    public String alertText;
    public boolean displayAlert = false;

    //---
    // displayAlert
    //---
    public void displayAlert(String alertTitle, String alertText)
    {
        displayAlert = true;
        this.alertTitle = alertTitle;
        this.alertText = alertText;
        repaint();
    }

    //---
    // alertOnDisplay
    //---
    public boolean alertOnDisplay()
    {
        return displayAlert;
    }

    //---
    // hideAlert
    //---
    public void hideAlert()
    {
        displayAlert = false;
        repaint();
    }

    //---
    // MenuCanvas
    //---
    public MenuCanvas(Image topImage, Quiz parent)
    {
        this.setFullScreenMode(true);

        width = getWidth();
        height = getHeight();

        this.topImage = topImage;
        this.parent = parent;
        try
        {
            icons[0] = Image.createImage("/icons/start.png");
            icons[1] = Image.createImage("/icons/score.png");
            icons[2] = Image.createImage("/icons/help.png");
            icons[3] = Image.createImage("/icons/settings.png");
            icons[4] = Image.createImage("/icons/gmg.png");
            icons[5] = Image.createImage("/icons/info.png");
            icons[6] = Image.createImage("/icons/exit.png");
        }catch(Exception e)
        {
        }
    }

    //---
    // paint
    //---
    public void paint(Graphics g)
    {
        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();

        // Clear the background...
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);

        // Set the font...
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM);

        g.setFont(font);

        // Set the colour to black for the text menu....
        g.setColor(0x000000);

        // Draw the image...
        g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Draw the menu items...
        String item;
        // topImage must be set. Menu items start one spacing below it.
        int y = topImage.getHeight() + LINE_SPACING;

        for(int loop = 0; loop < Strings.MENU_ITEMS.length; loop++)
        {
            item = Strings.MENU_ITEMS[loop];

            // If we have a slot for the GMG facility, determine what item to display....
            // Obviously the get more games link item is not always displayed....
            if(loop == Strings.GMG_INDEX)
            {
                // When the link is hidden, continue skips the y advance, so no gap is left where
                // the GMG slot would be.
                if(GMG.DISPLAY_GET_MORE_GAMES_LINK)
                {
                    item = GMG.GET_MORE_GAMES_LABEL;
                }else
                {
                    // Do not display get more games....
                    continue;
                }
            }

            // Draw a rectangle if this is the selected menu item...
            if(loop == selectedIndex)
            {
                g.setColor(0x333333);
                // The highlight starts half a spacing above the text and is one font height plus
                // one spacing tall, so it is centred on the item.
                g.fillRect(0, y - LINE_SPACING / 2, width,
                        Common.fontRenderer.getHeight() + LINE_SPACING);

                Common.inverseFontRenderer.drawString(g, item, 10, y);
                g.setColor(0xFFFFFF);
            }else
            {
                Common.fontRenderer.drawString(g, item, 10, y);
                g.setColor(0x000000);
            }

            g.drawImage(icons[loop], width - 25, y - 2, Graphics.LEFT | Graphics.TOP);

            y += Common.fontRenderer.getHeight() + LINE_SPACING;
        }

        g.setClip(0, 0, width, height);

        // Fill the rectangle for the command bars...
        g.setColor(0xD0D0D0);
        g.fillRect(0, height - Common.fontRenderer.getHeight() - 6, width, Common.fontRenderer.getHeight() + 6);

        // If displaying the alert...
        if(displayAlert)
        {
            // Draw the alert box and the commands...
            Common.drawAlert(g, alertTitle, alertText, getWidth(), getHeight());
            // Only OK is offered, on the right, matching the right soft key that dismisses the
            // alert in keyPressed.
            Common.drawCommands(g, null, Strings.CMD_OK, getWidth(), getHeight());
        }else
        {
            // Draw the select commands...
            Common.drawCommands(g, Strings.CMD_SELECT, Strings.CMD_EXIT, width, height);
        }
    }

    //---
    // getSelectedIndex
    //---
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    //---
    // keyPressed
    //---
    public void keyPressed(int keyCode)
    {
        // If displaying the alert, press right soft key to dismiss...
        if(displayAlert)
        {
            // While the alert is showing, every key except the right soft key is ignored without a
            // repaint.
            if(Common.isRSK(keyCode))
            {
                hideAlert();
            }
            return;
        }

        // Pass the information to the MIDlet code...
        if(Common.isLSK(keyCode))
        {
            parent.mainMenuSelect(selectedIndex);
            return;
        }

        // Pass the information to the MIDlet code...
        if(Common.isRSK(keyCode))
        {
            parent.exitApplication();
            return;
        }

        // Numeric keys 2, 8 and 5 mirror up, down and fire for keypads without game-action
        // mapping.
        int gameKey = this.getGameAction(keyCode);
        //Determine the current menu selection.
        if(gameKey == UP || keyCode == KEY_NUM2)
        {
            selectedIndex--;
            if(selectedIndex < 0)
            {
                // Moving up from the first item wraps to the last.
                selectedIndex = Strings.MENU_ITEMS.length - 1;
            }

            // If we are skipping the GMG slot & it is empty, re-skip the item...
            if((selectedIndex == Strings.GMG_INDEX) && (!GMG.DISPLAY_GET_MORE_GAMES_LINK))
            {
                // Only one extra step is taken and the range is not rechecked, so this relies on
                // the GMG slot not being the first item.
                selectedIndex--;
            }
        }else if(gameKey == DOWN || keyCode == KEY_NUM8)
        {
            selectedIndex++;
            if(selectedIndex >= Strings.MENU_ITEMS.length)
            {
                selectedIndex = 0;
            }

            // If we are skipping the GMG slot & it is empty, re-skip the item...
            if((selectedIndex == Strings.GMG_INDEX) && (!GMG.DISPLAY_GET_MORE_GAMES_LINK))
            {
                // Likewise, this relies on the GMG slot not being the last item.
                selectedIndex++;
            }
        }
        else if(gameKey == FIRE || keyCode == KEY_NUM5)
        {
            // Fire selects the same way the left soft key does.
            parent.mainMenuSelect(selectedIndex);
        }
        repaint();
    }
}
