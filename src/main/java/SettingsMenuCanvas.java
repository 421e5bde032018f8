/*
 * Draws a vertical settings menu under an optional header image, with the selected row inverted
 * and, on larger screens, an icon at the right end of each row. Key releases move a wrapping
 * selection, pass the chosen index to the parent Quiz, or go back to its list. While an alert is
 * shown, every key except the right soft key is ignored. The list drops its "Sound" entry when
 * Common.DISABLE_SOUND is set, so the index the parent receives depends on which list is active.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingsMenuCanvas
	extends Canvas
{
	public int LINE_SPACING = 6;
	public Image topImage = null;
	/**
	 * Icons are held by row index. An entry stays null when icons are skipped or fail to load, and
	 * paint then draws that row without one.
	 */
	public Image[] icons = new Image[10];
	public String[] items_sound = { "Sound", "Difficulty", "Reset" };
	public String[] icons_sound = { "sound", "diff", "reset" };
	public String[] items_nosound = { "Difficulty", "Reset" };
	public String[] icons_nosound = { "diff", "reset" };
	
	public String[] items = items_sound;
	public String[] list_icons = icons_sound;
	public Quiz parent = null;
	
	public int selectedIndex = 0;
	
	public String alertTitle;
	public String alertText;
	public boolean displayAlert = false;	
	public int pressedKey = 0;
	
	public SettingsMenuCanvas(Image img, Quiz p)
	{
		setFullScreenMode(true);
		topImage = img;
		parent = p;
		
		if(Common.DISABLE_SOUND)
		{
			items = items_nosound;
			list_icons = icons_nosound;
		}
		
		// DETERMINE UI DIMENSIONS
		boolean showIcons = true;
		// Icons and 6-pixel spacing are kept when either dimension exceeds 128 pixels. Only a
		// screen at most 128 pixels in both directions drops the icons and tightens the spacing to
		// 2.
		if(getWidth() > 128)
		{
			LINE_SPACING = 6;
		}
		else if(getHeight() > 128)
		{
			LINE_SPACING = 6;
		}
		else
		{
			showIcons = false;
			LINE_SPACING = 2;
		}
		
		
		// get icons
		if(showIcons)
		{
			for(int i=0; i<list_icons.length; i++)
			{
				try{ icons[i] = Image.createImage("/icons/" + list_icons[i] + ".png"); } catch (Exception e){ e.printStackTrace(); }
			}
		}
	}
	
	public void paint(Graphics g)
	{
		setFullScreenMode(true);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
		g.setColor(0);
		
		int topHeight = 0;
		if(topImage != null)
		{
			g.drawImage(topImage, 0, 0, g.TOP | g.LEFT);
			topHeight += topImage.getHeight();
		}
		
		int y = topHeight + LINE_SPACING;
		// With a renderer height of 14 and spacing of 6, h is 20, so the highlight for row 0 spans
		// topHeight+3 to topHeight+23, and each following row starts 20 pixels lower.
		int h = Common.fontRenderer.getHeight() + LINE_SPACING;
		
		for(int i=0; i<items.length; i++)
		{
			if(i == selectedIndex)
			{
				g.setColor(0x333333);
				g.fillRect(0, y-(LINE_SPACING/2), getWidth(), h);
				Common.inverseFontRenderer.drawString(g, items[i], 10, y);
				g.setColor(0xFFFFFF);
			}
			else
			{
				Common.fontRenderer.drawString(g, items[i], 10, y);
				g.setColor(0);
			}
			
			if(icons[i] != null)
			{
				// Centres the icon vertically in its row, so a 16-pixel icon in a 20-pixel row
				// gets an offset of 2. Icons sit 25 pixels in from the right edge.
				int offset = (h - icons[i].getHeight()) / 2;
				g.drawImage(icons[i], getWidth() - 25, (y-(LINE_SPACING/2))+offset, g.TOP | g.LEFT);
			}
			y += Common.fontRenderer.getHeight() + LINE_SPACING;
		}
		
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xD0D0D0);
		g.fillRect(0, getHeight()-Common.fontRenderer.getHeight()-6, getWidth(), Common.fontRenderer.getHeight()+6);
	
		if(displayAlert)
		{
			Common.drawAlert(g, alertTitle, alertText, getWidth(), getHeight());
			Common.drawCommands(g, null, Strings.CMD_OK, getWidth(), getHeight());
		}
		else
			Common.drawCommands(g, Strings.CMD_SELECT, Strings.CMD_BACK, getWidth(), getHeight());
	}
	
	public int getSelectedIndex(){ return selectedIndex; }
	
	// The host hands this screen the release of the key that opened it: act only on keys pressed here
	public void keyPressed(int keyCode){ pressedKey = keyCode; }
	
	public void keyReleased(int keyCode)
	{
		if(keyCode != pressedKey)
			return;
		// Clearing the remembered key means a second release without a new press is ignored.
		pressedKey = 0;
		if(displayAlert)
		{
			if(Common.isRSK(keyCode))
				hideAlert();
			return;
		}
		
		if(Common.isLSK(keyCode))
		{
			// The returns after handing control to the parent skip the repaint at the end.
			parent.settingsMenuSelect(selectedIndex);
			return;
		}
		else if(Common.isRSK(keyCode))
		{
			parent.displayList();
			return;
		}
		else
		{
			int gameAction = getGameAction(keyCode);
			if(gameAction == UP || keyCode == KEY_NUM2)
			{
				// Moving up from the first row wraps to the last row, and moving down from the
				// last row wraps back to the first.
				selectedIndex--;
				if(selectedIndex < 0)
					selectedIndex = items.length-1;
			}
			else if(gameAction == DOWN || keyCode == KEY_NUM8)
			{
				selectedIndex++;
				if(selectedIndex >= items.length)
					selectedIndex = 0;
			}
			else if(gameAction == FIRE)
			{
				parent.settingsMenuSelect(selectedIndex);
			}
			
		}
			
		repaint();
	}
	
	public void displayAlert(String _title, String _msg)
	{
		displayAlert = true;
		alertTitle = _title;
		alertText = _msg;
		repaint();
	}
	
	public boolean alertOnDisplay(){ return displayAlert; }
	
	public void hideAlert()
	{
		displayAlert = false;
		repaint();
	}
}
