import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable page with a header image, a title, body text and a list of radio or check options,
 * plus softkey commands, an alert overlay and a countdown. The countdown is driven by its own
 * thread through Runnable.
 */
public class OptionCanvas extends Canvas implements Runnable {

	/**
	 * Command constants.
	 */
	public static int NO_COMMAND = 0;
	public static int BACK_COMMAND = 1;
	public static int SELECT_COMMAND = 2;

	/**
	 * Softkey values
	 */
	public static int LEFT_SOFTKEY = 3;
	public static int RIGHT_SOFTKEY = 4;
	public static int BACK_SOFTKEY = 5;

	/**
	 * Operating MODE Constants
	 */
	public static final int SELECT_SINGLE=0;
	public static final int SELECT_MULTI=1;

	//formatting constants
	private int lineSpacing=2;
	private int margin=5;
	private int bodyIndent=0;
	private int optionIndent=18;
	private int radioSize=12;
	private int scrollBarWidth=5;

	//values used to store scrolling position and height
	private int scrollOffset=0;
	private int scrollThumbHeight=0;
	private int contentHeight=0;
	private int layoutWidth=0;
	private int viewHeight=0;
	private int selectedOption=0;

	//vector of booleans to show which options have been chosen
	private Vector checkedStates;

	private int selectMode=SELECT_SINGLE;

	//images
	private Image radioImage;
	private Image checkImage;
	private Image headerImage=null;
	private Image bodyImage=null;
	private Image loadingImage=null;

	//loading state flag
	private boolean loading=false;

	//text buffer which is used when formatting
	private String textBuffer;

	private String titleText;

	//vectors used to store layouts.
	private Vector titleLines;
	private Vector textLines;
	private Vector optionLines;

	/**
	 * optionLines, optionOffsets and checkedStates are kept the same size; index i refers to the
	 * same option in each.
	 */
	private Vector optionOffsets;

	private int paintWidth;
	private int fullHeight;

	//command strings
	private String commandLeft =null;
	private String commandRight =null;

	//alert state
	public String alertTitle;
	public String alertText;
	public boolean displayAlert=false;

	//listener for option canvas
	private OptionCanvasListener listener=null;

	//timer image
	private Image countdownImage;
	private int countdownStep=0;
	private boolean showCountdown=false;
	private long countdownStart=0;
	private Thread countdownThread=null;
	private Quiz quiz=null;

	public void setCommands(String left, String right){
		commandLeft =left;
		commandRight =right;
		if (commandLeft ==null && commandRight ==null)
			viewHeight =fullHeight;
		else
			viewHeight =fullHeight-Common.fontRenderer.getHeight()-6;
	}

	public void drawCommands(Graphics g){
		Common.drawCommands(g,commandLeft,commandRight,getWidth(),fullHeight);
	}

	public void displayAlert(String title, String text){
		displayAlert=true;
		alertTitle=title;
		alertText =text;
		repaint();
	}

	public boolean alertOnDisplay(){
		return displayAlert;
	}

	public void hideAlert(){
		displayAlert=false;
		repaint();
	}

	/**
	 * Default constructor
	 */
	public OptionCanvas(){
		init(null);
	}

	/**
	 * Create an empty OptionCanvas using a specified image as the header image.
	 * @param headerimage
	 */
	public OptionCanvas(Image headerimage){
		init(headerimage);
	}

	/**
	 * Create OptionCanvas using text and specified header image.
	 */
	public OptionCanvas(String title, String text, Image headerimage){
		init(headerimage);
		setPageTitle(title);
		setText(text);
	}

	/**
	 * Create OptionCanvas using text without a header image.
	 */
	public OptionCanvas(String title, String text){
		init(null);
		setPageTitle(title);
		setText(text);
	}

	/**
	 * Create OptionCanvas with text and 2 option client optionNames.
	 * @param text
	 * @param option1
	 * @param option2
	 */
	public OptionCanvas(String title, String text, String option1, String option2){
		init(null);
		setPageTitle(title);
		setText(text);
		addOption(option1);
		addOption(option2);
	}

	/**
	 * Private initialisation
	 */
	private void init(Image headerimage){
		// Full screen mode is set before the size is read, so the stored sizes cover the whole
		// screen.
		this.setFullScreenMode(true);
		try {
			radioImage=Image.createImage("/ui_radio.png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Unable to load: /ui_radio.png");
		}
		try {
			checkImage=Image.createImage("/ui_check.png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Unable to load: /ui_check.png");
		}
		try {
			loadingImage=Image.createImage("/ui_loading.png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Unable to load: /ui_loading.png");
		}
		//set variables
		headerImage=headerimage;
		layoutWidth=getWidth();
		viewHeight=getHeight();
		fullHeight=getHeight();
		selectMode=SELECT_SINGLE;
		selectedOption=0;
		checkedStates=new Vector();
		clearState();
	}

	/**
	 * 
	 * @param lis optionCanvasListener to respond to an option being selected.
	 */
	public void setOptionCanvasListener(OptionCanvasListener lis){
		listener=lis;
	}

	/**
	 * Private method to set the OptionCanvas into a empty state ready for editing.
	 */
	private void clearState(){
		//clear strings
		titleText=null;
		titleLines=new Vector();
		textBuffer=null;
		textLines=new Vector(); //list of strings forming text 
		//reset selected option
		selectedOption=0;
		//list of vectors of strings forming optionNames
		optionLines=new Vector();
		//clear checks
		checkedStates=new Vector();
		//store offsets for determining visual constraints of scrolling
		optionOffsets=new Vector();
	}

	/**
	 * Clear the layout 
	 */
	public void reset(){
		clearState();
	}

	/**
	 * private method for recalculating the layout of the screen and the scroll limits.
	 */
	private void recalculateLayout(){
		//reset scrolloffset to 0.
		scrollOffset=0;
		selectedOption=0;
		//work out new contentHeight: iterate and sum heights of all elements
		int totheight=0;
		if (headerImage!=null)
			totheight=totheight+headerImage.getHeight();
		if (bodyImage!=null)
			totheight=totheight+bodyImage.getHeight();

		totheight=totheight+3;
		totheight=totheight+titleLines.size()*(Common.titleFontRenderer.getHeight()+lineSpacing);
		totheight=totheight+Common.titleFontRenderer.getHeight();
		totheight=totheight+textLines.size()*(Common.fontRenderer.getHeight()+lineSpacing);
		if (optionLines.size()>0){
			totheight=totheight+Common.fontRenderer.getHeight();
			int i=0;
			for (Enumeration e=optionLines.elements(); e.hasMoreElements();){
				Vector line=(Vector) e.nextElement();
				totheight=totheight+(line.size()*(Common.fontRenderer.getHeight()+lineSpacing));
				totheight+=(lineSpacing<<1);
				// optionOffsets[i] is the content y just below option i. It is built from the same
				// heights paint uses, so the key handling can find options on screen.
				optionOffsets.setElementAt(new Integer(totheight), i++);
			}
		}
		//set calculated content height
		contentHeight=totheight+(Common.fontRenderer.getHeight()>>2);

		//calculate scroll thumb height
		int scrollbarheight=viewHeight-2;
		try{
			// Approximates bar²/content, scaled by 100 to keep integer precision. With view 200
			// the bar is 198; content 396 gives 396*100/198=200, then 19800/200=99, half the bar.
			// If content is shorter than the bar, the divisor becomes 0, and the catch falls back
			// to half the view height.
			scrollThumbHeight=(scrollbarheight*100)/((contentHeight*100)/scrollbarheight);
			if (scrollThumbHeight>(viewHeight-2))scrollThumbHeight=viewHeight-2;
		}catch(Exception e){
			scrollThumbHeight=viewHeight>>1;
		}
		//repaint screen to show changes
		if (isShown())
			repaint();
	}

	public void setOption(int option, String optionName){
		try{
			// The option index must already exist; an out-of-range index is rethrown to the
			// caller. Unlike addOption, the text is trimmed first.
			optionLines.setElementAt(FontRenderer.splitString("\n",Common.fontRenderer.wrapString(optionName.trim(),(layoutWidth-margin-optionIndent-scrollBarWidth))),option);
			//recalculate optimal height of screen
			recalculateLayout();
		}catch(ArrayIndexOutOfBoundsException e){
			throw e;
		}
	}

	public void addOption(String optionName){
		//add client optionNames to optionLines Vector
		optionLines.addElement(FontRenderer.splitString("\n",Common.fontRenderer.wrapString(optionName,(layoutWidth-margin-optionIndent-scrollBarWidth))));
		optionOffsets.addElement(new Integer(0));
		checkedStates.addElement(new Boolean(false));
		//recalculate optimal height of screen
		recalculateLayout();
	}

	public void removeAllOptions(){
		optionLines=new Vector();
		optionOffsets=new Vector();
		checkedStates=new Vector();
		selectedOption=0;
		//recalculate optimal height of screen
		recalculateLayout();
	}

	public void setText(String text){
		if (text==null)
			textLines=new Vector();
		else{
			//trim text
			text=text.trim();
			//replace literal string "\n" with 0x0A
			textBuffer="";
			boolean parsing=true;
			int startindex=0;
			while (parsing){
				//search for next literal \n
				int index=text.indexOf("\\n",startindex);
				if (index==-1){//index was not found, put end portion of text in textBuffer
					textBuffer+=text.substring(startindex);
					parsing=false;
				}else{
					//put in all text up to index in textBuffer
					textBuffer+=text.substring(startindex,index);
					//add real newline (0x0A)to textBuffer
					textBuffer+='\n';
					//update startindex
					startindex=index+2;
				}
			}
			//split string into Vector of strings
			textLines=FontRenderer.splitString("\n",Common.fontRenderer.wrapString(textBuffer,((layoutWidth-(margin<<1)-scrollBarWidth))));
		}
		recalculateLayout();
	}

	public void setImage(Image image){
		headerImage=image;
		recalculateLayout();
	}

	public void setPageTitle(String title){
		if (title==null)
			titleLines=new Vector();
		else{
			//trim text
			titleText=title.trim();
			//split string into Vector of strings
			titleLines=FontRenderer.splitString("\n",Common.titleFontRenderer.wrapString(titleText,(layoutWidth-margin-scrollBarWidth)));
		}
		recalculateLayout();
	}

	public void setPageTitleColour(int colour){

	}

	public void setBodyImage(Image image){
		bodyImage=image;
		recalculateLayout();
	}

	public void setSelectMode(int mode){
		selectMode=mode;
		// Values above SELECT_MULTI fall back to SELECT_SINGLE.
		if (selectMode>1)selectMode=SELECT_SINGLE;
	}

	public int getSelectMode(){
		return selectMode;
	}

	public int getCheckedOption(){
		int count=0;
		for (Enumeration e=checkedStates.elements(); e.hasMoreElements();){
			if (((Boolean) e.nextElement()).booleanValue())return count;
			count++;
		}
		// Returns the first checked index, or -1 when none is checked; in multi mode later checks
		// are ignored.
		return -1;
	}

	public int getSelectedIndex(){
		return getCheckedOption();
	}

	public boolean[] getCheckedOptions(){
		//convert to boolean[] for export
		boolean[] res=new boolean[checkedStates.size()];
		int i=0;
		for (Enumeration e=checkedStates.elements(); e.hasMoreElements();){
			res[i++]=((Boolean) e.nextElement()).booleanValue();
		}
		//return results
		return res;
	}

	public void setCheckedOption(int option, boolean checked){
		try{
			if (selectMode==SELECT_SINGLE){
				//clear others if check is true
				if (checked){
					// In single mode only one option stays checked; unchecking leaves the others
					// as they are.
					int currentchecked=getCheckedOption();
					if (currentchecked>=0)checkedStates.setElementAt(new Boolean(false),currentchecked);
				}
				checkedStates.setElementAt(new Boolean(checked),option);
			}else{
				checkedStates.setElementAt(new Boolean(checked),option);
			}
		}catch(ArrayIndexOutOfBoundsException e){
			throw e;
		}
	}

	public void setSelectedIndex(int index){
		setCheckedOption(index,true);
	}

	public void paint(Graphics g){
		this.setFullScreenMode(true);
		//fetch size of canvas to paint on
		paintWidth=getWidth();
		fullHeight=getHeight();

		//set height for view and scrolling constraints
		if (commandLeft ==null && commandRight ==null)
			viewHeight=fullHeight;
		else
			viewHeight =fullHeight-Common.fontRenderer.getHeight()-6;

		//fill background
		g.setColor(0xffffff);
		g.fillRect(0,0,paintWidth,fullHeight);
		int relpospixels=0;
		if (scrollOffset<0){
			int relpos=0;
			//work out scroll bar thumb position
			//relpos represents current position relative to centre:
			//positive for above; negative for below.
			try{
				// relpos is the percentage scrolled, and relpospixels places the thumb in the free
				// track. With content 400, view 200, offset -100 and thumb 99: 100000/200=500,
				// then 500*100/1000=50%, then 101*100*50/10000=50 pixels. When contentHeight
				// equals viewHeight the division fails and the thumb stays at the top.
				relpos=(100000/(contentHeight-viewHeight))*Math.abs(scrollOffset)/1000;
				relpospixels=((viewHeight-scrollThumbHeight)*10000/100)*relpos/10000;
			}catch (Exception e){
				relpos=0;
				relpospixels=0;
			}
			if (relpos>98)relpospixels=viewHeight-scrollThumbHeight-2;
			// A thumb within 3 pixels of the bottom snaps the content to its maximum scroll, so
			// paint itself can change scrollOffset.
			if (relpospixels+scrollThumbHeight>=viewHeight-3){
				scrollOffset=-(contentHeight-viewHeight);
				//also, make sure scroll bar thumb fits
				relpospixels=viewHeight-scrollThumbHeight-2;
			}
		}else{
			if (scrollThumbHeight>(viewHeight-2))scrollThumbHeight=viewHeight-2;
		}

		//draw stuff
		int y=scrollOffset;
		if (headerImage!=null){
			//draw header image
			if ((y+headerImage.getHeight())>0)
				g.drawImage(headerImage,0,y,Graphics.LEFT|Graphics.TOP);
			y+=headerImage.getHeight();
		}

		y+=3;

		if (showCountdown){
			//countdown frames are 32 pixels wide, laid out side by side
			g.setClip(layoutWidth-margin-32-10,(y-7),32,45);
			g.drawImage(countdownImage,layoutWidth-margin-32-10-(countdownStep<<5),y-7,Graphics.LEFT|Graphics.TOP);
			g.setClip(0,0,layoutWidth,viewHeight);
		}

		if (titleLines.size()>0){
			for (Enumeration e=titleLines.elements(); e.hasMoreElements(); ){
				String line=(String) e.nextElement();
				//If obscured will not draw
				if ((y+(Common.titleFontRenderer.getHeight()))>0 && y<viewHeight)
					Common.titleFontRenderer.drawString(g,line,margin,y);
				y+=(Common.titleFontRenderer.getHeight()+lineSpacing);
			}
		}

		y=y+Common.titleFontRenderer.getHeight();

		if (bodyImage!=null){
			//draw body image
			if ((y+bodyImage.getHeight())>0)
				g.drawImage(bodyImage,margin,y,Graphics.LEFT|Graphics.TOP);
			y+=(bodyImage.getHeight()+3);
		}

		if (textLines.size()>0){
			for (Enumeration e=textLines.elements(); e.hasMoreElements(); ){
				String line=(String) e.nextElement();
				//If obscured will not draw
				if ((y+Common.fontRenderer.getHeight())>0 && (y+Common.fontRenderer.getHeight())<viewHeight)
					Common.fontRenderer.drawString(g,line,margin,y);
				y+=(Common.fontRenderer.getHeight()+lineSpacing);
			}
		}
		//draw options
		if (optionLines.size()>0){
			int cellheight=radioSize;
			int yoffset=0;
			//work out offsetinng required to place cell at correct position
			if ((Common.fontRenderer.getHeight()+lineSpacing)>cellheight)
				yoffset=((Common.fontRenderer.getHeight()+lineSpacing)-cellheight)/2;
			y+=Common.fontRenderer.getHeight();
			int optioncount=0;
			for (Enumeration e=optionLines.elements(); e.hasMoreElements();){
				Vector line=(Vector) e.nextElement();
				if (selectedOption==optioncount){
					//draw background fill
					g.setColor(0x333333);
					g.fillRect(1,y-3,layoutWidth-2,(line.size()*(Common.fontRenderer.getHeight()+lineSpacing))+6);
					//draw selection marker
					g.setClip(margin,y+yoffset,radioSize,radioSize);

					if (selectMode==SELECT_SINGLE){
						if (((Boolean) checkedStates.elementAt(optioncount)).booleanValue())
							g.drawImage(radioImage,margin-3*radioSize,y+yoffset,Graphics.LEFT|Graphics.TOP);
						else
							g.drawImage(radioImage,margin-2*radioSize,y+yoffset,Graphics.LEFT|Graphics.TOP);
					}else{
						if (((Boolean) checkedStates.elementAt(optioncount)).booleanValue())
							g.drawImage(checkImage,margin-3*radioSize,y+yoffset,Graphics.LEFT|Graphics.TOP);
						else
							g.drawImage(checkImage,margin-2*radioSize,y+yoffset,Graphics.LEFT|Graphics.TOP);
					}
				}else{
					g.setClip(margin,y+yoffset,radioSize,radioSize);
					if (selectMode==SELECT_SINGLE){
						if (((Boolean) checkedStates.elementAt(optioncount)).booleanValue())
							g.drawImage(radioImage,margin-radioSize,y+yoffset,Graphics.LEFT|Graphics.TOP);
						else
							g.drawImage(radioImage,margin,y+yoffset,Graphics.LEFT|Graphics.TOP);
					}else{
						if (((Boolean) checkedStates.elementAt(optioncount)).booleanValue())
							g.drawImage(checkImage,margin-radioSize,y+yoffset,Graphics.LEFT|Graphics.TOP);
						else
							g.drawImage(checkImage,margin,y+yoffset,Graphics.LEFT|Graphics.TOP);
					}
				}
				g.setClip(0,0,layoutWidth,viewHeight);
				for (Enumeration ee=line.elements(); ee.hasMoreElements(); ){
					String ln=(String) ee.nextElement();
					//If obscured will not draw
					if ((y+Common.fontRenderer.getHeight())>0 && y<viewHeight){
						if (selectedOption==optioncount)
							Common.inverseFontRenderer.drawString(g,ln,margin+optionIndent,(y+2));
						else
							Common.fontRenderer.drawString(g,ln,margin+optionIndent,(y+2));
					}
					y+=(Common.fontRenderer.getHeight()+lineSpacing);
				}
				y+=(lineSpacing<<1);
				optioncount++;
			}
		}
		g.setClip(0,0,layoutWidth,viewHeight);

		if (loading){
			g.drawImage(loadingImage,layoutWidth-loadingImage.getWidth()-scrollBarWidth-1,1,Graphics.LEFT|Graphics.TOP);
		}

		//draw scroll bar
		g.setColor(0xA61EAD);
		g.fillRect(layoutWidth-scrollBarWidth,0,scrollBarWidth,viewHeight);
		g.setColor(0xffffff);
		g.fillRect(layoutWidth-scrollBarWidth+1,1+relpospixels,scrollBarWidth-2,scrollThumbHeight);

		g.setClip(0,0,layoutWidth,fullHeight);
		//fill options space
		g.setColor(0xD0D0D0);
		g.fillRect(0,viewHeight,layoutWidth,(fullHeight-viewHeight));

		// The alert replaces the page's own commands with a single OK on the right.
		if (displayAlert){
			Common.drawAlert(g,alertTitle,alertText,paintWidth,viewHeight);
			Common.drawCommands(g,null,Strings.CMD_OK,paintWidth,fullHeight);
		}else
			drawCommands(g);
	}

	protected void keyPressed(int keyCode) {
		if (!loading){
			handleScrolling(keyCode);
		}
	}

	protected void keyRepeated(int keyCode) {
		if (!loading)
			handleScrolling(keyCode);
	}

	protected void handleScrolling(int keyCode){
		if (Common.isLSK(keyCode)){
			if (listener!=null){
				// Without a listener, the left softkey is not consumed and falls through to the
				// game-action checks below.
				listener.optionCanvasAction(this,LEFT_SOFTKEY);
				return;
			}
		}else if (Common.isRSK(keyCode)){
			if (listener!=null)listener.optionCanvasAction(this,RIGHT_SOFTKEY);
			return;
		}else if (Common.isBackKey(keyCode) && listener!=null){
			listener.optionCanvasAction(this,BACK_SOFTKEY);
			return;
		}
		if (this.getGameAction(keyCode)==Canvas.DOWN){
			if (selectedOption<(optionLines.size()-1)){
				// With room left to scroll, DOWN scrolls 30 pixels first and moves the highlight
				// only once the next option is high enough on screen. On the last option it only
				// scrolls.
				if ((contentHeight>viewHeight) && (Math.abs(scrollOffset)!=Math.abs(contentHeight-viewHeight))){
					scrollOffset=scrollOffset-30;
					checkConstraints();
					int bottom=((Integer) optionOffsets.elementAt(selectedOption+1)).intValue()-Math.abs(scrollOffset);
					int top=((Integer) optionOffsets.elementAt(selectedOption)).intValue()-Math.abs(scrollOffset);
					if (bottom<(viewHeight>>1) || top<0)
						selectedOption++;
				}else{
					selectedOption++;
				}
			}else{
				scrollOffset=scrollOffset-30;
				checkConstraints();
			}
			repaint();
		}else if (this.getGameAction(keyCode)==Canvas.UP){
			if (selectedOption>0){
				if ((contentHeight>viewHeight) && (Math.abs(scrollOffset)!=Math.abs(contentHeight-viewHeight))){
					scrollOffset=scrollOffset+30;
					checkConstraints();
					// The previous option is selected only once its bottom is at least 10 pixels
					// below the top of the view.
					if ((((Integer) optionOffsets.elementAt(selectedOption-1)).intValue()-Math.abs(scrollOffset))
							>=10)selectedOption--;
				}else{
					selectedOption--;
					// Without scrolling room, moving up scrolls back only when the newly selected
					// option sits within 10 pixels of the top.
					if ((((Integer) optionOffsets.elementAt(selectedOption)).intValue()-Math.abs(scrollOffset))<10){
						scrollOffset=scrollOffset+30;
						checkConstraints();
					}
				}
			}else{
				scrollOffset=scrollOffset+30;
				checkConstraints();
			}
			repaint();
		}else if (this.getGameAction(keyCode)==Canvas.FIRE){
			// The check state is updated before the listener hears SELECT_COMMAND, so it can read
			// the new choice.
			if (optionLines.size()>0){
				manualSelect();
				if (listener!=null)listener.optionCanvasAction(this,SELECT_COMMAND);
			}
		}else if (this.getGameAction(keyCode)==Canvas.LEFT){
			if (listener!=null)listener.optionCanvasAction(this,BACK_COMMAND);
		}else{
			// Unrecognised keys reach the listener as the raw key code, not as a command constant.
			if (listener!=null)listener.optionCanvasAction(this,keyCode);
		}
	}

	public void manualSelect(){
		if (selectMode==SELECT_SINGLE){
			int currentchecked=getCheckedOption();
			if (currentchecked>=0)checkedStates.setElementAt(new Boolean(false),getCheckedOption());
			checkedStates.setElementAt(new Boolean(true),selectedOption);
		}else{
			if (((Boolean) checkedStates.elementAt(selectedOption)).booleanValue()){
				checkedStates.setElementAt(new Boolean(false),selectedOption);
			}else{
				checkedStates.setElementAt(new Boolean(true),selectedOption);
			}
		}
		repaint();
	}

	protected void checkConstraints(){
		// Keeps scrollOffset between -(contentHeight-viewHeight) and 0, and pins it to 0 when
		// everything fits.
		if (contentHeight<=viewHeight){
			scrollOffset=0;
			return;
		}
		if (scrollOffset>0)scrollOffset=0;
		if (Math.abs(scrollOffset)>Math.abs(contentHeight-viewHeight)){
			scrollOffset=-(contentHeight-viewHeight);
		}
	}

	public void resetScrolling(){
		scrollOffset=0;
		selectedOption=0;
		repaint();
	}

	public void setLoading(boolean load){
		loading=load;
		// Without a loading image, loading stays off, so paint never draws a missing image.
		if (loadingImage==null)loading=false;
		repaint();
	}

	public void displayCountdown(boolean show){
		showCountdown=show;
		try {
			if (countdownImage==null)
				countdownImage=Image.createImage("/countdown.png");
		} catch (Exception e) {
			System.out.println("Unable to load timer image");
		}
	}

	public void resetCountdown(){
		countdownStep=0;
	}

	public void startCountdown(){
		if (countdownThread==null){
			if (showCountdown){
				countdownThread=new Thread(this);
				countdownThread.start();
			}
		}
		// The start time is reset on every call, even when the thread is already running, so
		// calling again restarts the count.
		countdownStart=System.currentTimeMillis();
	}

	public void stopCountdown(){
		countdownThread=null;
	}

	public void run() {
		Thread t=Thread.currentThread();
		// Clearing countdownThread in stopCountdown ends this loop at the next check.
		while (t==countdownThread){
			try{
				repaint();
				serviceRepaints();
				Thread.sleep(60L);
				//10 steps of 1.2 seconds each
				if (countdownStep<10){
					// Each step lasts 1200 ms, so ten steps take 12 seconds. Reaching step 10
					// moves the quiz on once, because the step<10 guard then stops further updates
					// until resetCountdown.
					countdownStep=(int) ((System.currentTimeMillis()-countdownStart)/1200L);
					if (countdownStep>=10){
						quiz.ontoNextQuestion();
					}
				}
			}catch(Exception e){}
		}
	}

	public void setParent(Quiz parent){
		quiz=parent;
	}

}
