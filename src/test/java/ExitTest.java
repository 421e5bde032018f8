/*
 * Opens the closing screen from the main menu's exit item and checks that the MIDlet reports its
 * end by itself about five seconds later.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

// Exit from the menu, the closing screen for 5 s, then the MIDlet ends
public class ExitTest
{
    @Test
    public void exitShowsTheClosingScreenForFiveSecondsThenEndsTheMidlet() throws Exception
    {
        Quiz quiz = Handset.startToMenu();
        Handset.press(quiz.menu, Canvas.UP);
        assertEquals(6, quiz.menu.getSelectedIndex());
        Handset.press(quiz.menu, Canvas.FIRE);
        Handset.waitFor("closingScreen");
        long shown = System.currentTimeMillis();
        assertFalse(Handset.ended());
        // Polls every 50 ms under a 10 s cap, so a MIDlet that never ends fails the next
        // assertion; 4500 allows for timer slack.
        while(!Handset.ended() && System.currentTimeMillis() - shown < 10000)
            Thread.sleep(50);
        assertTrue(Handset.ended());
        assertTrue(System.currentTimeMillis() - shown >= 4500);
    }
}
