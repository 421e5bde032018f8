import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  FontRenderer is a utility class to draw and determine the width of
 *  character data in an application when using a bitmap representation of a
 *  font. The calling method needs to know the source file of the bitmap file
 *  and the data file specifying locations in the bitmap of chacters.
 */
public class FontRenderer {
	/**
	 *  Array of width values for the uppercase characters
	 */
	private int upperWidths[];
	/**
	 *  Array of x offsets for the uppercase characters
	 */
	private int upperOffsets[];
	/**
	 *  Array of width values for the lowercase characters
	 */
	private int lowerWidths[];
	/**
	 *  Array of x offsets for the lowercase characters
	 */
	private int lowerOffsets[];
	/**
	 *  Array of width values for the number characters
	 */
	private int numberWidths[];
	/**
	 *  Array of x offsets for the number characters
	 */
	private int numberOffsets[];
	/**
	 *  Array of width values for the symbol characters
	 */
	private int symbolWidths[];
	/**
	 *  Array of x offsets for the symbol characters
	 */
	private int symbolOffsets[];
	/**
	 *  Set to true to split the font image into one image per character
	 *  instead of drawing the whole font image through a clip.
	 */
	private boolean advanced = false;
	/**
	 *  Image set for the uppercase characters
	 */
	private Image upperImages[];
	/**
	 *  Image set for the lowercase characters
	 */
	private Image lowerImages[];
	/**
	 *  Image set for the number characters
	 */
	private Image numberImages[];
	/**
	 *  Image set for the symbol characters
	 */
	private Image symbolImages[];
	/**
	 *  Original font image
	 */
	private Image fontImage;
	/**
	 *  Height of a character
	 */
	private int fontHeight;
	/**
	 *  Width of a space character
	 */
	private int spaceWidth = 4;
	/**
	 *  Pixels to add between each character
	 */
	private int fontSpacing = 1;
	/**
	 *  Pixels between each character in the original font image
	 */
	private int characterSpacing = 1;
	/**
	 *  Top Y value of the canvas
	 */
	private int canvasY = 0;
	/**
	 *  Width of the drawing canvas
	 */
	private int canvasWidth = 1000;
	/**
	 *  Height of the drawing canvas
	 */
	private int canvasHeight = 1000;
	/**
	 *  Turn verbose debugging on or off
	 */
	private boolean verbose = true;
	/**
	 *  Unused flag
	 */
	private boolean unused = false;


	/**
	 *  Constructor for the FontRenderer object
	 *
	 *@param  definitionFile  Base name of the .png and .dat files to use
	 */
	public FontRenderer(String definitionFile) {
		this(definitionFile, false);
	}


	/**
	 *  Constructor for the FontRenderer object
	 *
	 *@param  definitionFile  Base name of the .png and .dat files to use
	 *@param  advanced        Set true to build one image per character
	 */
	public FontRenderer(String definitionFile, boolean advanced) {
		String imageName = definitionFile + ".png";
		if (!imageName.startsWith("/")) {
			// A leading slash makes the name absolute, so resources resolve from the root and not
			// relative to this class's package.
			imageName = "/" + imageName;
		}
		definitionFile = definitionFile + ".dat";
		if (!definitionFile.startsWith("/")) {
			definitionFile = "/" + definitionFile;
		}
		this.advanced = advanced;
		if (verbose) {
			if (this.advanced) {
				System.out.println("Using Advanced Image Processing");
			} else {
				System.out.println("Using standard image processing");
			}
		}
		loadFont(imageName, definitionFile);
	}


	/**
	 *  Constructor for the FontRenderer object
	 *
	 *@param  definitionFile  Base name of the .png and .dat files to use
	 *@param  canvas          checks the width and height from this canvas
	 */
	public FontRenderer(String definitionFile, Canvas canvas) {
		this(definitionFile, false);
		// The canvas top is taken as y 0. Without these calls the canvas defaults to 1000 by 1000.
		setCanvasDimensions(0, canvas.getWidth(), canvas.getHeight());
	}


	/**
	 *  Constructor for the FontRenderer object
	 *
	 *@param  definitionFile  Base name of the .png and .dat files to use
	 *@param  width           Width of the canvas
	 *@param  height          Height of the canvas
	 */
	public FontRenderer(String definitionFile, int width, int height) {
		this(definitionFile, false);
		setCanvasDimensions(0, width, height);
	}


	/**
	 *  Constructor for the FontRenderer object
	 *
	 *@param  definitionFile   Base name of the .png and .dat files to use
	 *@param  characterSpacing Pixels between each character in the image file
	 */
	public FontRenderer(String definitionFile, int characterSpacing) {
		this(definitionFile, false);
		// A $png_character_spacing line in the data file is parsed again during the reload, before
		// the widths, and replaces this value.
		this.characterSpacing = characterSpacing;
		// the offsets were worked out with the default spacing while loading: load again with this one
		loadFont((definitionFile.startsWith("/") ? "" : "/") + definitionFile + ".png",
				(definitionFile.startsWith("/") ? "" : "/") + definitionFile + ".dat");
	}


	/**
	 *  Sets the CanvasDimensions attribute of the FontRenderer object
	 *
	 *@param  y       The new CanvasDimensions value
	 *@param  width   The new CanvasDimensions value
	 *@param  height  The new CanvasDimensions value
	 */
	public void setCanvasDimensions(int y, int width, int height) {
		canvasY = y;
		canvasWidth = width;
		canvasHeight = height;
	}


	/**
	 *  Loads the specified image and data from definitionFile and sets up the
	 *  virtual character map. <p>
	 *
	 *  The Definition File is a comma delimited data file with the width
	 *  of each letter in pixels.
	 *
	 *@param  imageName       Name of the image file to load
	 *@param  definitionFile  Name of the definition file
	 */
	private void loadFont(String imageName, String definitionFile) {
		if (verbose) {
			System.out.println("Loading font " + imageName + " ...");
		}

		try {
			fontImage = Image.createImage(imageName);
		} catch (Exception e) {
			System.out.println("Unable to load font resource: " + imageName);
			return;
		}
		// the image height is 3 plus 4x the actual character height
		fontHeight = (fontImage.getHeight() - 3) >> 2;

		// The font image holds four rows of glyphs: uppercase at the top, then lowercase, numbers
		// and symbols, each fontHeight tall with a one-pixel row between them. For a 43 pixel tall
		// image fontHeight is (43 - 3) >> 2 = 10, and the rows start at y 0, 11, 22 and 33.
		Vector uStr;
		Vector lStr;
		Vector numStr;
		Vector symStr;
		// parse out the data file definition and populate
		// the character arrays.
		Vector v = splitString("\n", readResource(definitionFile));
		// readResource returns "" when the file is missing or unreadable, and splitting "" gives
		// an empty Vector. The width arrays are then left unset.
		if (v.size() == 0) {
			System.out.println(
					definitionFile
					 + " contains no data or couldn't be opened (check filename case)");
			return;
		} else {
			// Blank lines, '#' comments and '$' settings may come before each of the four data
			// lines, which must appear in the order uppercase, lowercase, numbers, symbols.
			// Settings after the symbol line are never read. Every setting is applied before any
			// offset is computed, so png_character_spacing affects all four rows.
			int dataIndex = 0;
			while (((String)v.elementAt(dataIndex)).length() == 0
					 || ((String)v.elementAt(dataIndex)).startsWith("#")
					 || ((String)v.elementAt(dataIndex)).startsWith("$")) {
				// Look for a dynamic parameter/value in the definition file
				if (((String)v.elementAt(dataIndex)).startsWith("$")) {
					parseSetting((String)v.elementAt(dataIndex));
				}
				dataIndex++;
			}
			// upper case line
			uStr = splitString(",", (String)v.elementAt(dataIndex++));
			while (((String)v.elementAt(dataIndex)).length() == 0
					 || ((String)v.elementAt(dataIndex)).startsWith("#")
					 || ((String)v.elementAt(dataIndex)).startsWith("$")) {
				// Look for a dynamic parameter/value in the definition file
				if (((String)v.elementAt(dataIndex)).startsWith("$")) {
					parseSetting((String)v.elementAt(dataIndex));
				}
				dataIndex++;
			}
			// lower case line
			lStr = splitString(",", (String)v.elementAt(dataIndex++));
			while (((String)v.elementAt(dataIndex)).length() == 0
					 || ((String)v.elementAt(dataIndex)).startsWith("#")
					 || ((String)v.elementAt(dataIndex)).startsWith("$")) {
				// Look for a dynamic parameter/value in the definition file
				if (((String)v.elementAt(dataIndex)).startsWith("$")) {
					parseSetting((String)v.elementAt(dataIndex));
				}
				dataIndex++;
			}
			// numeric line
			numStr = splitString(",", (String)v.elementAt(dataIndex++));
			while (((String)v.elementAt(dataIndex)).length() == 0
					 || ((String)v.elementAt(dataIndex)).startsWith("#")
					 || ((String)v.elementAt(dataIndex)).startsWith("$")) {
				// Look for a dynamic parameter/value in the definition file
				if (((String)v.elementAt(dataIndex)).startsWith("$")) {
					parseSetting((String)v.elementAt(dataIndex));
				}
				dataIndex++;
			}
			// symbol line
			symStr = splitString(",", (String)v.elementAt(dataIndex));
		}
		upperWidths = new int[26];
		upperOffsets = new int[upperWidths.length];
		lowerWidths = new int[26];
		lowerOffsets = new int[lowerWidths.length];
		// Number slots 0-16 hold '0' to '@', so ':' through '@' share the row with the digits.
		numberWidths = new int[17];
		numberOffsets = new int[numberWidths.length];
		// Symbol slots: 0-14 hold '!' to '/', 15-20 hold '[' to '`', 21-24 hold '{' to '~', and 25
		// holds char 163. The symbol line of the data file must list widths in that order.
		symbolWidths = new int[26];
		symbolOffsets = new int[symbolWidths.length];

		for (int x = 0; x < upperWidths.length; x++) {
			upperWidths[x] = upperOffsets[x] = 0;
		}
		for (int x = 0; x < lowerWidths.length; x++) {
			lowerWidths[x] = lowerOffsets[x] = 0;
		}
		for (int x = 0; x < numberWidths.length; x++) {
			numberWidths[x] = numberOffsets[x] = 0;
		}
		for (int x = 0; x < symbolWidths.length; x++) {
			symbolWidths[x] = symbolOffsets[x] = 0;
		}

		// Fill in width and offset arrays
		Enumeration e = uStr.elements();
		// Offsets accumulate each width plus characterSpacing. Widths 5 and 6 with spacing 1 give
		// offsets 0 and 6.
		int i = 0;
		int offset = 0;
		while (e.hasMoreElements()) {
			// Widths beyond the array size are dropped with a warning. Slots with no width keep
			// width 0 and offset 0, so that character draws nothing and advances only fontSpacing.
			if (i < upperWidths.length) {
				// An empty or non-numeric field throws NumberFormatException out of the
				// constructor.
				upperWidths[i] = Integer.parseInt(((String)e.nextElement()).trim());
				upperOffsets[i] = offset;
				offset += upperWidths[i++] + characterSpacing;
			} else {
				if (verbose) {
					System.out.println("Warning: Too many character widths defined for uppercase characters");
				}
				break;
			}
		}
		if (i < upperWidths.length) {
			if (verbose) {
				System.out.println("Warning: Missing "
						 + (upperWidths.length - i)
						 + " character definitions for uppercase characters");
			}
		} else {
			if (verbose) {
				System.out.println(
						"Successfully parsed " + i + " uppercase characters");
			}
		}
		e = lStr.elements();
		i = 0;
		offset = 0;
		while (e.hasMoreElements()) {
			if (i < lowerWidths.length) {
				lowerWidths[i] = Integer.parseInt(((String)e.nextElement()).trim());
				lowerOffsets[i] = offset;
				offset += lowerWidths[i++] + characterSpacing;
			} else {
				if (verbose) {
					System.out.println("Warning: Too many character widths defined for lowercase characters");
				}
				break;
			}
		}
		if (i < lowerWidths.length) {
			if (verbose) {
				System.out.println("Warning: Missing "
						 + (lowerWidths.length - i)
						 + " character definitions for lowercase characters");
			}
		} else {
			if (verbose) {
				System.out.println(
						"Successfully parsed " + i + " lowercase characters");
			}
		}
		e = numStr.elements();
		i = 0;
		offset = 0;
		while (e.hasMoreElements()) {
			if (i < numberWidths.length) {
				numberWidths[i] = Integer.parseInt(((String)e.nextElement()).trim());
				numberOffsets[i] = offset;
				offset += numberWidths[i++] + characterSpacing;
			} else {
				if (verbose) {
					System.out.println("Warning: Too many character widths defined for number characters");
				}
				break;
			}
		}
		if (i < numberWidths.length) {
			if (verbose) {
				System.out.println("Warning: Missing "
						 + (numberWidths.length - i)
						 + " character definitions for number characters");
			}
		} else {
			if (verbose) {
				System.out.println(
						"Successfully parsed " + i + " number characters");
			}
		}
		e = symStr.elements();
		i = 0;
		offset = 0;
		while (e.hasMoreElements()) {
			if (i < symbolWidths.length) {
				symbolWidths[i] = Integer.parseInt(((String)e.nextElement()).trim());
				symbolOffsets[i] = offset;
				offset += symbolWidths[i++] + characterSpacing;
			} else {
				if (verbose) {
					System.out.println("Warning: Too many character widths defined for symbol characters");
				}
				break;
			}
		}
		if (i < symbolWidths.length) {
			if (verbose) {
				System.out.println("Warning: Missing "
						 + (symbolWidths.length - i)
						 + " character definitions for symbol characters");
			}
		} else {
			if (verbose) {
				System.out.println(
						"Successfully parsed " + i + " symbol characters");
			}
		}

		// Each glyph is copied into its own image with alpha, from the same row offsets the clip
		// path uses. fontImage is dropped afterwards, so the clip path cannot be used by this
		// instance. advanced is fixed at construction for that reason.
		if (advanced) {
			upperImages = new Image[26];
			lowerImages = new Image[26];
			numberImages = new Image[17];
			symbolImages = new Image[26];
			for (int x = 0; x < upperWidths.length; x++) {
				try {
					// Zero-width slots keep a null image, and drawString skips nulls.
					if (upperWidths[x] > 0) {
						int[] rgbData = new int[upperWidths[x] * fontHeight];
						// The scan length equals the glyph width, so rgbData is packed row after
						// row with no gaps.
						fontImage.getRGB(rgbData, 0, upperWidths[x], upperOffsets[x], 0, upperWidths[x], fontHeight);
						upperImages[x] = Image.createRGBImage(rgbData, upperWidths[x], fontHeight, true);
					} else {
						upperImages[x] = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			for (int x = 0; x < lowerWidths.length; x++) {
				try {
					if (lowerWidths[x] > 0) {
						int[] rgbData = new int[lowerWidths[x] * fontHeight];
						fontImage.getRGB(rgbData, 0, lowerWidths[x], lowerOffsets[x], fontHeight + 1, lowerWidths[x], fontHeight);
						lowerImages[x] = Image.createRGBImage(rgbData, lowerWidths[x], fontHeight, true);
					} else {
						lowerImages[x] = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			for (int x = 0; x < numberWidths.length; x++) {
				try {
					if (numberWidths[x] > 0) {
						int[] rgbData = new int[numberWidths[x] * fontHeight];
						fontImage.getRGB(rgbData, 0, numberWidths[x], numberOffsets[x], (fontHeight << 1) + 2, numberWidths[x], fontHeight);
						numberImages[x] = Image.createRGBImage(rgbData, numberWidths[x], fontHeight, true);
					} else {
						numberImages[x] = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			for (int x = 0; x < symbolWidths.length; x++) {
				try {
					if (symbolWidths[x] > 0) {
						int[] rgbData = new int[symbolWidths[x] * fontHeight];
						fontImage.getRGB(rgbData, 0, symbolWidths[x], symbolOffsets[x], fontHeight * 3 + 3, symbolWidths[x], fontHeight);
						symbolImages[x] = Image.createRGBImage(rgbData, symbolWidths[x], fontHeight, true);
					} else {
						symbolImages[x] = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// The per-character images are built, so the source image is no longer needed
			fontImage = null;
		}
	}



	/**
	 *  Looks for parameter=value on a line.
	 *
	 *@param  setting  The parameter=value pair to parse
	 */
	private void parseSetting(String setting) {
		if (verbose) {
			System.out.println("Parsing setting " + setting);
		}
		if (setting.startsWith("$")) {
			setting = setting.substring(1);
			int eqIndex = setting.indexOf("=");
			if (eqIndex >= 0) {
				// Names are trimmed and compared in lowercase, so "$ Font_Spacing = 2" is
				// accepted. Unknown names that have an '=' are ignored without a warning.
				String parm = setting.substring(0, eqIndex).toLowerCase().trim();
				String value = setting.substring(eqIndex + 1).toLowerCase().trim();
				// Split on =, handle specific values
				// All values are ints
				if (parm.equals("baseline")) {
					try {
						// baseline and colour are checked as integers but change nothing.
						Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// Warn the user
						System.out.println("Warning: Illegal integer setting value $" + setting);
					}
					// Validated but otherwise ignored
					return;
				} else if (parm.equals("colour")) {
					try {
						Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// Warn the user
						System.out.println("Warning: Illegal integer setting value $" + setting);
					}
					// Validated but otherwise ignored
					return;
				} else if (parm.equals("png_character_spacing")) {
					try {
						characterSpacing = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// Warn the user
						System.out.println("Warning: Illegal integer setting value $" + setting);
					}
					return;
				} else if (parm.equals("font_spacing")) {
					try {
						fontSpacing = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// Warn the user
						System.out.println("Warning: Illegal integer setting value $" + setting);
					}
					return;
				} else if (parm.equals("space_width")) {
					try {
						spaceWidth = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// Warn the user
						System.out.println("Warning: Illegal integer setting value $" + setting);
					}
					return;
				}
			} else {
				// ignore but warn the user
				System.out.println("Warning: Invalid setting $" + setting);
			}
		}
	}


	/**
	 *  Draws the specified string to g at x,y.
	 *
	 *@param  g  The graphics object to use for drawing.
	 *@param  s  Text string to render.
	 *@param  x  x position of the upper left corner to start drawing.
	 *@param  y  y position of the upper left corner to start drawing.
	 *@return    lines drawn
	 */
	public int drawString(Graphics g, String s, int x, int y) {
		// -1 means no background fill and 0 means no wrapping.
		return drawString(g, s, x, y, -1, 0);
	}


	/**
	 *  Draws the specified string to g at x,y using the specified background
	 *  color.
	 *
	 *@param  g   The graphics object to use for drawing.
	 *@param  s   Text string to render.
	 *@param  x   x position of the upper left corner to start drawing.
	 *@param  y   y position of the upper left corner to start drawing.
	 *@param  bg  the color to use as a background or -1 for transparent
	 *@return     lines drawn
	 */
	public int drawString(Graphics g, String s, int x, int y, int bg) {
		return drawString(g, s, x, y, bg, 0);
	}


	/**
	 *  Draws the specified string to g centered horizontally within a width
	 *  of x, at y.
	 *
	 *@param  g  The graphics object to use for drawing.
	 *@param  s  Text string to render.
	 *@param  x  width to center the string in.
	 *@param  y  y position of the upper left corner to start drawing.
	 *@return    lines drawn
	 */
	public int drawCenteredString(Graphics g, String s, int x, int y) {
		// x is the width to center within, not a position. A 40-pixel string in a 100-pixel width
		// starts at 30.
		return drawString(g, s, (x - stringWidth(s)) / 2, y);
	}


	/**
	 *  Draws the specified string to g at x,y with the corresponding background
	 *  color and wraps at width. If a "\n" is encountered the line will
	 *  increase, but the x value will be reset back to the specified value.
	 *
	 *@param  g      The graphics object to use for drawing.
	 *@param  s      Text string to render (Does not need to be pre-wrapped).
	 *@param  x      x position of the upper left corner to start drawing.
	 *@param  y      y position of the upper left corner to start drawing.
	 *@param  bg     the color to use as a background or -1 for transparent
	 *@param  width  Width of a wrapping column to force line breaks. Zero for no
	 *      wrapping.
	 *@return        lines drawn
	 */
	public int drawString(Graphics g, String s, int x, int y, int bg, int width) {
		int h;
		int offset = 0;
		int lines = 1;
		// if a width is specified then pre-wrap the string
		if (width > 0) {
			// Wrapping happens before drawing, so breaks inserted here count toward the returned
			// line total.
			s = wrapString(s, width);
		}
		char[] chars;
		chars = s.toCharArray();
		h = fontHeight;
		// Only a non-negative colour fills the background; -1 leaves it transparent.
		if (bg >= 0) {
			// try to eliminate artifacts by filling in the entire rect
			int w = stringWidth(chars);
			g.setColor(bg);
			g.fillRect(x, y, w, h);
		}
		if (advanced) {
			for (int i = 0; i < chars.length; i++) {
				int ch = chars[i];
				boolean draw = true;
				// check x for inside the canvas
				if (x + offset > canvasWidth || x + offset < -15) {
					draw = false;
				}
				// check y for inside the canvas
				if (y < canvasY - h || y > canvasY + canvasHeight) {
					draw = false;
				}
				// A newline moves down one font height and returns to the starting x.
				if (chars[i] == '\n') {
					// newline character
					y += h;
					offset = 0;
					lines++;
				} else if (ch == ' ') {
					// space character
					offset += spaceWidth;
				} else if (ch >= '!' && ch <= '/') {
					ch -= '!';
					if (draw && symbolImages[ch] != null) {
						g.drawImage(symbolImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				} else if (ch >= '0' && ch <= '@') {
					ch -= '0';
					if (draw && numberImages[ch] != null) {
						g.drawImage(numberImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += numberWidths[ch] + fontSpacing;
				} else if (ch >= 'A' && ch <= 'Z') {
					ch -= 'A';
					if (draw && upperImages[ch] != null) {
						g.drawImage(upperImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += upperWidths[ch] + fontSpacing;
				} else if (ch >= '[' && ch <= '`') {
					// These six characters follow the 15 punctuation symbols in the symbol row.
					ch = (ch - '[') + 15;
					if (draw && symbolImages[ch] != null) {
						g.drawImage(symbolImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				} else if (ch >= 'a' && ch <= 'z') {
					ch -= 'a';
					if (draw && lowerImages[ch] != null) {
						g.drawImage(lowerImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += lowerWidths[ch] + fontSpacing;
				} else if (ch >= '{' && ch <= '~') {
					// These four characters follow '[' to '`' in the symbol row.
					ch = (ch - '{') + 21;
					if (draw && symbolImages[ch] != null) {
						g.drawImage(symbolImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				} else if (ch == 163) {
					// there was one higher order char we handled
					ch = (ch - 163) + 25;
					// ch - 163 is always 0 here, so this character always uses the last symbol
					// slot, 25.
					if (draw && symbolImages[ch] != null) {
						g.drawImage(symbolImages[ch], x + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				} else {
					// No symbol found, going to ignore it
					System.out.println("Warning: No symbol for " + chars[i] + " (" + ch + ")");
				}
			}
		} else {
			// Use the default image drawing method
			int clipX = g.getClipX();
			// setClip replaces the caller's clip, so it is saved here and restored after the loop.
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			for(int i = 0; i < chars.length; i++){
				int ch = chars[i];
				boolean draw = true;
				// check x for inside the canvas
				if(x + offset > canvasWidth || x + offset < -15)
					draw = false;
				// check y for inside the canvas
				if(y < canvasY - h || y > canvasY + canvasHeight)
					draw = false;
				if(chars[i] == '\n'){
					// newline
					y += h;
					offset = 0;
					lines++;
				}else if(ch == ' '){
					// space
					offset += spaceWidth;
				}else if(ch >= '!' && ch <= '/'){
					ch -= '!';
					if (draw){
						// The clip limits drawing to one character cell, and the whole font image
						// is drawn shifted so that this glyph lands inside it: left by its offset
						// in the row, and up by the row start (3h + 3, which is 33 pixels when h
						// is 10).
						g.setClip(x + offset, y, symbolWidths[ch], h);
						g.drawImage(fontImage, x - symbolOffsets[ch] + offset, y - (h << 1) - h - 3, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				}else if(ch >= '0' && ch <= '@'){
					ch -= '0';
					if (draw){
						g.setClip(x + offset, y, numberWidths[ch], h);
						// The number row starts at 2h + 2, so the image is drawn that far above y.
						g.drawImage(fontImage, x - numberOffsets[ch] + offset, y - (h << 1) - 2, Graphics.TOP | Graphics.LEFT);
					}
					offset += numberWidths[ch] + fontSpacing;
				}else if(ch >= 'A' && ch <= 'Z'){
					ch -= 'A';
					if (draw){
						g.setClip(x + offset, y, upperWidths[ch], h);
						// The uppercase row is the top row of the image, so no vertical shift is
						// needed.
						g.drawImage(fontImage, x - upperOffsets[ch] + offset, y, Graphics.TOP | Graphics.LEFT);
					}
					offset += upperWidths[ch] + fontSpacing;
				}else if(ch >= '[' && ch <= '`'){
					ch = (ch - '[') + 15;
					if (draw){
						g.setClip(x + offset, y, symbolWidths[ch], h);
						g.drawImage(fontImage, x - symbolOffsets[ch] + offset, y - (h << 1) - h - 3, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				}else if(ch >= 'a' && ch <= 'z'){
					ch -= 'a';
					if (draw){
						g.setClip(x + offset, y, lowerWidths[ch], h);
						// The lowercase row starts at h + 1, so the image is drawn that far above
						// y.
						g.drawImage(fontImage, x - lowerOffsets[ch] + offset, y - h - 1, Graphics.TOP | Graphics.LEFT);
					}
					offset += lowerWidths[ch] + fontSpacing;
				}else if(ch >= '{' && ch <= '~'){
					ch = (ch - '{') + 21;
					if (draw){
						g.setClip(x + offset, y, symbolWidths[ch], h);
						g.drawImage(fontImage, x - symbolOffsets[ch] + offset, y - (h << 1) - h - 3, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				}else if(ch == 163){
					// there was one higher order char we handled
					ch = (ch - 163) + 25;
					if (draw){
						g.setClip(x + offset, y, symbolWidths[ch], h);
						g.drawImage(fontImage, x - symbolOffsets[ch] + offset, y - (h << 1) - h - 3, Graphics.TOP | Graphics.LEFT);
					}
					offset += symbolWidths[ch] + fontSpacing;
				}else{
					// No symbol found, going to ignore it
					System.out.println("Warning: No symbol for " + chars[i] + " (" + ch + ")");
				}
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
		// This is 1 plus the number of newlines in the drawn string.
		return lines;
	}


	/**
	 * Return the width of the given string
	 * @param str
	 * @return int
	 */
	public int stringWidth(String str) {
		return stringWidth(str.toCharArray());
	}

    /**
     * Each glyph adds its width plus fontSpacing, a space adds only spaceWidth, and newlines and
     * unknown characters add 0. "Ab" with widths 5 and 4 and spacing 1 measures 11. Summing from
     * the end gives the same total.
     */
    public int stringWidth(char[] chars) {
		int offset = 0;
		int ch = 0;
        // Any exception ends the sum, and the width counted so far is returned.
        try {
            int i = chars.length;
            for (; i != 0; i--) {
				ch = chars[i - 1];
				if (ch == ' '){
					// space
					offset += spaceWidth;
				} else if (ch >= '!' && ch <= '/') {
					ch -= '!';
					offset += symbolWidths[ch] + fontSpacing;
				} else if (ch >= '0' && ch <= '@') {
					ch -= '0';
					offset += numberWidths[ch] + fontSpacing;
				} else if (ch >= 'A' && ch <= 'Z') {
					ch -= 'A';
					offset += upperWidths[ch] + fontSpacing;
				} else if (ch >= '[' && ch <= '`') {
					ch = (ch - '[') + 15;
					offset += symbolWidths[ch] + fontSpacing;
				} else if (ch >= 'a' && ch <= 'z') {
					ch -= 'a';
					offset += lowerWidths[ch] + fontSpacing;
				} else if (ch >= '{' && ch <= '~') {
					ch = (ch - '{') + 21;
					offset += symbolWidths[ch] + fontSpacing;
				} else if (ch == 163) {
					// there was one higher order char we handled
					ch = (ch - 163) + 25;
					offset += symbolWidths[ch] + fontSpacing;
				}
			}
		} catch (Exception e) {
            System.out.println("offset=" + ch);
		}
		return offset;
	}


	/**
	 *  Return the width of the given character as an int
	 *
	 *@param  ch  Character to check
	 *@return     int Width of the given character
	 */
	public int charWidth(char ch) {
		// This follows the same rules as stringWidth for one character, and unknown characters
		// return 0.
		int offset = 0;
		int index = ch;

		if (ch == ' ') {
			// space
			offset = spaceWidth;
		} else if (ch >= '!' && ch <= '/') {
			index -= '!';
			offset = symbolWidths[index] + fontSpacing;
		} else if (ch >= '0' && ch <= '@') {
			index -= '0';
			offset = numberWidths[index] + fontSpacing;
		} else if (ch >= 'A' && ch <= 'Z') {
			index -= 'A';
			offset = upperWidths[index] + fontSpacing;
		} else if (ch >= '[' && ch <= '`') {
			index = (ch - '[') + 15;
			offset = symbolWidths[index] + fontSpacing;
		} else if (ch >= 'a' && ch <= 'z') {
			index -= 'a';
			offset = lowerWidths[index] + fontSpacing;
		} else if (ch >= '{' && ch <= '~') {
			index = (ch - '{') + 21;
			offset = symbolWidths[index] + fontSpacing;
		} else if (ch == 163) {
			// there was one higher order char we handled
			index = (ch - 163) + 25;
			offset = symbolWidths[index] + fontSpacing;
		}
		return offset;
	}


	/**
	 * Return the height of the font
	 *
	 * @return int font height
	 */
	public int getFontHeight() {
		return fontHeight;
	}


	/**
	 * Return the height of the font
	 *
	 * @return int font height
	 */
	public int getHeight() {
		return fontHeight;
	}


	/**
	 * Sets the font spacing between characters
	 */
	public void setFontSpacing(int h) {
		fontSpacing = h;
	}


	/**
	 * Return the font spacing between characters
	 *
	 * @return int font spacing
	 */
	public int getFontSpacing() {
		return fontSpacing;
	}


	/**
	 *  Sets the width of a space character
	 *
	 *@param  w  The new spaceWidth value
	 */
	public void setSpaceWidth(int w) {
		spaceWidth = w;
	}


	/**
	 *  Get the width of a space character
	 *
	 *@return   int width in pixels
	 */
	public int getSpaceWidth() {
		return spaceWidth;
	}


	/**
	 *  Returns a string with the contents of resource
	 *
	 *@param  resource  Name of a text resource file
	 *@return           String of the text contents
	 */
	private String readResource(String resource) {
		// Each byte becomes one char, so only single-byte text is read as written. Any failure
		// returns "".
		StringBuffer resourceBuf = new StringBuffer();
		InputStream in;
		try {
			in = getClass().getResourceAsStream(resource);
			if (in == null) {
				System.out.println("Unable to load text resource: " + resource);
				return "";
			}
			int ch;
			while ((ch = in.read()) != -1) {
				resourceBuf.append((char)ch);
			}
			in.close();
		} catch (Exception e) {
			System.out.println("Unable to load text resource: " + resource);
			return "";
		}
		return resourceBuf.toString();
	}


	/**
	 *  This is a method to split a basic string based on a string token
	 *
	 *@param  delim  Token to delimit the string by
	 *@param  str    String (text) to split
	 *@return        String Vector of the split out tokens or fields
	 */
	public static Vector splitString(String delim, String str) {
		// Consecutive delimiters give empty elements, but a trailing delimiter adds none.
		// splitString(",", "a,,b,") gives "a", "", "b", and an empty string gives an empty Vector.
		Vector v = new Vector();
		int c = str.length();
		int i;

		while (c != 0) {
			i = str.indexOf(delim);
			if (i >= 0) {
				v.addElement(str.substring(0, i));
				str = str.substring(i + delim.length(), str.length());
				// c limits the loop to at most str.length() splits, which also ends it when delim
				// is empty.
				c--;
			} else {
				// At the end of the string, there is still data to use
				if (str.length() > 0)
					v.addElement(str);
				break;
			}
		}
		return v;
	}


	/**
	 *  This is a method to split a basic string based on a string token
	 *
	 *@param  delim  Token to delimit the string by
	 *@param  str    String (text) to split
	 *@return        String array of the split out tokens or fields
	 */
	public static String[] splitStringToArray(String delim, String str) {
		Vector v = splitString(delim, str);
		String strArray[] = new String[v.size()];
		int i = 0;
		while (!v.isEmpty()) {
			strArray[i++] = (String)v.firstElement();
			v.removeElementAt(0);
		}
		return strArray;
	}


	/**
	 * Wraps the specified string at wrapWidth and returns the resulting lines
	 * as a String array.
	 * @param s
	 * @param wrapWidth
	 * @return String[]
	 */
	public String[] wrap(String s, int wrapWidth){
		// wrapString ends with no newline, so the array has no empty last element.
		return splitStringToArray("\n", wrapString(s, wrapWidth));
	}

	/**
	 * Wraps a string along the specified width. If a word exceeds the
	 * remaining line width it will be moved to the next line; words wider than
	 * wrapWidth are broken with hyphens.
	 *
	 *@param  s          Text string to wrap
	 *@param  wrapWidth  Width in pixels
	 *@return            Wrapped text string delimited with \n
	 */
	public String wrapString(String s, int wrapWidth) {
		StringBuffer newLine = new StringBuffer("");
		Vector vLines = splitString("\n", s);
		int i;
		int lineWidth;
		int count;
		int wordCount;
		int len;
		Vector vWords;

		count = vLines.size();
		for (len = 0; len < count; len++) {
			// Each line is trimmed and split on single spaces. A run of spaces yields empty words
			// of width 0, and each one still adds a space.
			vWords = splitString(" ", ((String)vLines.elementAt(len)).trim());
			lineWidth = 0;
			for (i = 0, wordCount = vWords.size(); i < wordCount; i++) {
				String str = (String)vWords.elementAt(i);
				int wordWidth = stringWidth(str);

				// spaceWidth is counted even at the start of a line, and an exact fit also wraps.
				// With wrapWidth 50 and spaceWidth 4, a 16-pixel word after 30 pixels of text goes
				// to the next line.
				if (lineWidth + spaceWidth + wordWidth >= wrapWidth) {
					// a word that starts a line needs no break before it
					if (lineWidth > 0) {
						newLine.append('\n');
					}
					// Only a word wider than the whole column is broken; shorter words move to a
					// fresh line whole.
					if (wordWidth > wrapWidth) {
						String broken = breakWord(str, wrapWidth);
						newLine.append(broken);
						// only the last piece of the broken word stands on this line
						lineWidth = stringWidth(broken.substring(broken.lastIndexOf('\n') + 1));
					} else {
						newLine.append(str);
						lineWidth = wordWidth;
					}
				} else {
					if (lineWidth > 0) {
						newLine.append(' ');
						lineWidth += spaceWidth;
					}

					newLine.append(str);
					lineWidth += wordWidth;
				}
			}
			// lines are delimited, so the last one ends with no newline
			if (len < count - 1) {
				newLine.append("\n");
			}
		}
		return newLine.toString();
	}

	// Breaks a word that is too wide for one line, inserting a hyphen and a
	// newline wherever the next character would overflow wrapWidth
	private String breakWord(String word, int wrapWidth) {
		StringBuffer newLine = new StringBuffer("");
		int i;
		int lineWidth = 0;
		char ch;
		int wordLength;
		// Room for the hyphen is kept on every piece. With 6-pixel characters, a 4-pixel hyphen
		// and wrapWidth 20, two characters fit per piece, since a third would need 12 + 4 + 6 = 22
		// pixels.
		int minusWidth = charWidth('-');
		for (i = 0, wordLength = word.length(); i < wordLength; i++) {
			ch = word.charAt(i);
			int width = charWidth(ch);
			if (lineWidth + minusWidth + charWidth(ch) > wrapWidth) {
				newLine.append('-');
				newLine.append('\n');
				newLine.append(ch);
				lineWidth = width;
			} else {
				newLine.append(ch);
				lineWidth += width;
			}

		}
		return newLine.toString();
	}

    /**
     * This drops the width arrays and the images so they can be collected.
     */
    public void purge(){
        // dereference all image resources
        fontImage = null;
        upperWidths = null;
        upperOffsets = null;
        lowerWidths = null;
        lowerOffsets = null;
        numberWidths = null;
        numberOffsets = null;
        symbolWidths = null;
        symbolOffsets = null;
		if(advanced){
			if (upperImages != null){
				for(int i = 0; i < upperImages.length; i++)
					upperImages[i] = null;
			}
			if (lowerImages != null){
				for(int i = 0; i < lowerImages.length; i++)
					lowerImages[i] = null;
			}
			if (numberImages != null){
				for(int i = 0; i < numberImages.length; i++)
					numberImages[i] = null;
			}
			if (symbolImages != null){
				for(int i = 0; i < symbolImages.length; i++)
					symbolImages[i] = null;
			}
			symbolImages = null;
			numberImages = null;
			lowerImages = null;
			upperImages = null;
		}
    }
}
