/*
 * Starts the game through the headless host and checks the splash shows with the font and menu
 * image ready, then that a key builds the other screens, drops the splash and shows the menu at
 * item 0.
 */
import org.junit.Test;

import static org.junit.Assert.*;

// The host starts Quiz; the splash, then a key, then the main menu
public class StartTest
{
    @Test
    public void startShowsTheSplashThenAKeyBuildsTheScreensAndShowsTheMenu() throws Exception
    {
        Quiz quiz = Handset.start();
        assertSame(quiz.splashScreen, quiz.display.getCurrent());
        assertTrue(Common.fontRenderer.getHeight() > 0);
        assertNotNull(quiz.menuImage);

        quiz.splashScreen.keyPressed(0);
        Handset.waitFor("menu");
        assertNull(quiz.splashScreen);
        assertNotNull(quiz.theQuestions);
        assertNotNull(quiz.settingsMenu);
        assertNotNull(quiz.questionForm);
        assertEquals(0, quiz.menu.getSelectedIndex());
    }
}
