/*
 * Checks the Get More Games menu item against a host whose platformRequest answer each test can
 * replace. The game starts once for the class, and the tests run in name order: the first uses the
 * real host, the second makes the request fail, and the third makes it succeed with the exit flag
 * both ways. A dynamic proxy wraps the saved host, and the @After hook puts the saved host back.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.*;

// Get More Games asks the host to open the JAD's URL
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GetMoreGamesTest
{
    static Quiz quiz;
    static MicroEmulator host;

    @BeforeClass
    public static void startGame() throws Exception
    {
        quiz = Handset.startToMenu();
        host = MIDletBridge.getMicroEmulator();
    }

    @After
    public void restoreHost()
    {
        MIDletBridge.setMicroEmulator(host);
    }

    // The host answers a platform request with the given result, or fails it when null
    static void platformAnswers(final Boolean result)
    {
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                // Calls other than platformRequest go to the real host, so the emulator keeps
                // working while wrapped.
                if(!method.getName().equals("platformRequest")) return method.invoke(host, args);
                if(result == null) throw new ConnectionNotFoundException();
                return result;
            }
        }));
    }

    static void selectGetMoreGames() throws Exception
    {
        quiz.displayList();
        Handset.waitFor("menu");
        // Setting index 3 and pressing DOWN checks that the Get More Games slot, index 4, can be
        // reached by key before it is chosen.
        quiz.menu.selectedIndex = 3;
        Handset.press(quiz.menu, javax.microedition.lcdui.Canvas.DOWN);
        assertEquals(4, quiz.menu.getSelectedIndex());
        quiz.menu.keyPressed(Handset.LSK);
    }

    @Test
    public void aPlatformRequestOpensTheJadUrlAndTheMenuStays() throws Exception
    {
        final Vector messages = new Vector();
        // The request's URL is expected back as the text of a host message; the loop waits up to 5
        // s (100 × 50 ms) for one.
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable throwable)
            {
                messages.addElement(text);
            }
        });
        assertTrue(GMG.DISPLAY_GET_MORE_GAMES_LINK);
        assertEquals("Play More Games", GMG.GET_MORE_GAMES_LABEL);
        selectGetMoreGames();
        for(int loop = 0; loop < 100 && messages.isEmpty(); loop++)
            Thread.sleep(50);
        assertTrue(messages.toString().indexOf("http://www.moregames.example") >= 0);
        Handset.stays("menu");
        assertFalse(quiz.menu.alertOnDisplay());
    }

    @Test
    public void bFailedRequestShowsNetworkError() throws Exception
    {
        platformAnswers(null);
        selectGetMoreGames();
        // A ConnectionNotFoundException from the host should leave the menu with a Network Error
        // alert, which the right soft key closes.
        assertTrue(quiz.menu.alertOnDisplay());
        assertEquals("Network Error", quiz.menu.alertTitle);
        quiz.menu.keyPressed(Handset.RSK);
        assertFalse(quiz.menu.alertOnDisplay());
        Handset.stays("menu");
    }

    @Test
    public void cGameExitsOnlyWhenThePlatformAsksAndTheJadDoesNotIgnoreIt() throws Exception
    {
        platformAnswers(Boolean.TRUE);
        // With the flag set, a request answered true leaves the menu up; with it cleared, the same
        // answer leads to the closing screen.
        GMG.IGNORE_PLATFORM_REQUEST_EXIT = true;
        selectGetMoreGames();
        Handset.stays("menu");

        GMG.IGNORE_PLATFORM_REQUEST_EXIT = false;
        selectGetMoreGames();
        Handset.waitFor("closingScreen");
    }
}
