/*
 * Shows a full-screen results page: a background colour, an optional image at the top-left, text
 * lines centred and stacked downward from SCORE_Y, and a grey soft-key bar along the bottom.
 * setText turns a newline-separated string into those lines, and key presses are passed back to
 * the parent Quiz, so a parent must be given by the constructor or setParent before any key
 * arrives.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoresCanvas
	extends Canvas
{
	static final int SCORE_Y = 54;
	private Image img = null;
	private Vector lines;
	private boolean smallFont = false;
	private Quiz parent = null;
	public String leftCommand = null;
	public String rightCommand = null;
	private int bgColor = 0xFFFFFF;
	private int width;
	private int height;
		
	public ScoresCanvas()
	{
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		lines = new Vector();
	}
	
	public ScoresCanvas(String rsc, Quiz p)
	{
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		loadImage(rsc);
		lines = new Vector();
		parent = p;
	}
	
	public void setParent(Quiz p){ parent = p; }
	
	public void setCommands(String _LSK, String _RSK)
	{
		leftCommand = _LSK;
		rightCommand = _RSK;
	}
	
	public void loadImage(String res)
	{
		try{ img = Image.createImage(res); } catch (IOException e){ e.printStackTrace(); }
	}
	
	public void smallFont(boolean sf){ smallFont = sf; }
	
	public void setImage(Image image){ img = image; }
	
	public void setBackgroundColour(int colour){ bgColor = colour; }
	
	//--------------------------------------------------------------
	public void paint(Graphics g)
	//--------------------------------------------------------------
	{
		// Width and height are read again on every paint, so the layout follows the canvas size
		// once full-screen mode has taken effect rather than the size seen at construction.
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
	
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		if(img != null)
			g.drawImage(img, 0, 0, g.TOP | g.LEFT);
		
		// get a font
		g.setColor(0xCC0000);
		Font fnt = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
		if(smallFont)
			fnt = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		g.setFont(fnt);
		
		for(int i=0; i<lines.size(); i++)
		{
			String line = (String)lines.elementAt(i);
			// Line i is drawn at SCORE_Y + i*h + 1, where h is the title renderer's line height;
			// with h = 20 the lines land at y 55, 75 and 95.
			Common.titleFontRenderer.drawString(g, line, (width - Common.titleFontRenderer.stringWidth(line))/2, SCORE_Y + (i*Common.titleFontRenderer.getHeight()+1));
		}
		
		g.setClip(0,0,width, height);
		g.setColor(0xD0D0D0);
		// The bar is 6 pixels taller than the command font, sits flush with the bottom edge, and
		// is drawn behind the soft-key labels.
		g.fillRect(0, height-Common.fontRenderer.getHeight()-6, width, Common.fontRenderer.getHeight()+6);
		Common.drawCommands(g, leftCommand, rightCommand, width, height);
	}
	
	protected void hideNotify(){}
	
	public void setText(String text){ lines = splitString(text); }

	//--------------------------------------------------------------
	public static Vector splitString(String text)
	//--------------------------------------------------------------
	{
		Vector lines = new Vector();
		
		String tStr = text;
		// at most as many lines as the text has characters
		for(int i=0; i<tStr.length(); i++)
		{
	    	int n;
			// Each pass either takes one line or breaks, so the loop bound only caps the passes.
			// "A\nB" yields ["A","B"], "A\n" yields ["A",""], and an empty string yields no lines.
			if ((n = text.indexOf("\n")) < 0) { lines.addElement(text); break; }
			lines.addElement(text.substring(0, n));
			text = text.substring(n + 1, text.length());
		}
		return lines;
	}
	
	public void keyPressed(int keyCode)
	{
		if(Common.isLSK(keyCode))
			parent.displayList();
		else if(Common.isRSK(keyCode))
		{
			// The right soft key advances only while a right command label is set, so a null label
			// disables it.
			if(rightCommand != null)
				parent.ontoNextRound();
		}
		else if(Common.isBackKey(keyCode))
			parent.displayList();
			
	}
}
