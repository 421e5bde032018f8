import org.junit.Test;

import static org.junit.Assert.*;

// The right soft key on the menu exits, and a key ends the closing screen
public class ExitByKeysTest
{
    @Test
    public void rightSoftKeyOnTheMenuExitsAndAKeyEndsTheClosingScreen() throws Exception
    {
        Quiz quiz = Handset.startToMenu();
        quiz.menu.keyPressed(Handset.RSK);
        Handset.waitFor("closingScreen");
        // The closing screen alone does not end the MIDlet; only a key pressed on it does.
        assertFalse(Handset.ended());
        quiz.closingScreen.keyPressed(Handset.LSK);
        assertTrue(Handset.ended());
    }
}
