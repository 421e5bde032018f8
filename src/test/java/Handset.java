import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game the way the host does, in MicroEmulator's headless mode,
 * and reads what the game's screens hold.
 */
public class Handset
{
    public static final int LSK = Common.LSK_VALUES[0];
    public static final int RSK = Common.RSK_VALUES[0];

    static Quiz quiz;

    // Starts the MIDlet once in this JVM and waits for the splash; the test JVM outlives the MIDlet's end
    public static Quiz start() throws Exception
    {
        // The MIDlet starts only once, so every test class in this JVM shares one MIDlet and its
        // record stores.
        if(quiz == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "--device", "stubs/device.xml",
                    "--propertiesjad", "Quiz.jad", "Quiz"});
            quiz = (Quiz) MIDletBridge.getCurrentMIDlet();
            // Without this, the emulator would end the JVM when the MIDlet is destroyed, and the
            // test run would end with it.
            field(MIDletBridge.getMicroEmulator(), "exitOnMIDletDestroy").set(MIDletBridge.getMicroEmulator(), Boolean.FALSE);
            waitFor("splashScreen");
        }
        return quiz;
    }

    // Starts the MIDlet and presses a key on the splash
    public static Quiz startToMenu() throws Exception
    {
        start();
        quiz.splashScreen.keyPressed(Canvas.KEY_NUM5);
        waitFor("menu");
        return quiz;
    }

    // Whether the MIDlet has told the host that it ended
    public static boolean ended() throws Exception
    {
        // The field is read by reflection, and field() also finds it on a superclass of Quiz.
        return ((Boolean) field(quiz, "destroyed").get(quiz)).booleanValue();
    }

    // Waits until the screen the Quiz holds under that name is shown
    public static void waitFor(String screen) throws Exception
    {
        // 300 tries of 50 ms give each screen about 15 s to appear.
        for(int loop = 0; loop < 300; loop++)
        {
            Object shown = quiz.display.getCurrent();
            // The name must be a public field of Quiz, or getField throws. A null current screen
            // never matches, even when the field is null.
            if(shown != null && shown == Quiz.class.getField(screen).get(quiz)) return;
            Thread.sleep(50);
        }
        fail("Waited for " + screen + ", showing " + quiz.display.getCurrent());
    }

    // Checks that the screen is still shown a moment later
    public static void stays(String screen) throws Exception
    {
        Thread.sleep(300);
        // The screen name doubles as the failure message.
        org.junit.Assert.assertSame(screen, Quiz.class.getField(screen).get(quiz), quiz.display.getCurrent());
    }

    public static void press(Canvas canvas, int gameAction)
    {
        // Maps the game action to this canvas's key code, so tests do not depend on the device's
        // key layout.
        tap(canvas, canvas.getKeyCode(gameAction));
    }

    // Presses and releases a key on a screen
    public static void tap(Canvas canvas, int keyCode)
    {
        // SettingsMenuCanvas acts only on a press followed by its release, so both are sent. Any
        // other canvas not matched here must be a MenuCanvas, or the cast throws.
        if(canvas instanceof SettingsMenuCanvas)
        {
            ((SettingsMenuCanvas) canvas).keyPressed(keyCode);
            ((SettingsMenuCanvas) canvas).keyReleased(keyCode);
        }else if(canvas instanceof OptionCanvas)
            ((OptionCanvas) canvas).keyPressed(keyCode);
        else
            ((MenuCanvas) canvas).keyPressed(keyCode);
    }

    // Selects a main menu item with the left soft key and waits for the screen it opens
    public static void select(int item, String screen) throws Exception
    {
        waitFor("menu");
        quiz.menu.selectedIndex = item;
        quiz.menu.keyPressed(LSK);
        waitFor(screen);
    }

    // Starts a round from the main menu and waits for its first question
    public static void startRound() throws Exception
    {
        select(0, "questionForm");
    }

    // Checks the right or a wrong answer on the question screen and presses Next Question
    public static void answer(boolean right) throws Exception
    {
        int correct = quiz.currentQuestionObj.getCorrectAnswer();
        // A wrong choice is 0, or 1 when 0 is right. DOWN counts from the top, so the form must
        // open on option 0.
        int choice = right ? correct : (correct == 0 ? 1 : 0);
        for(int loop = 0; loop < choice; loop++)
            press(quiz.questionForm, Canvas.DOWN);
        press(quiz.questionForm, Canvas.FIRE);
        quiz.questionForm.keyPressed(RSK);
    }

    // The lines of text a canvas was given, joined with newlines
    public static String text(Object canvas, String name) throws Exception
    {
        // The field must hold a Vector. Every element gets a trailing newline, so "a", "b" gives
        // "a\nb\n".
        Vector lines = (Vector) field(canvas, name).get(canvas);
        StringBuffer buffer = new StringBuffer();
        for(int loop = 0; loop < lines.size(); loop++)
            buffer.append(lines.elementAt(loop)).append('\n');
        return buffer.toString();
    }

    public static String readResource(String name) throws Exception
    {
        java.io.InputStream in = Handset.class.getResourceAsStream(name);
        StringBuffer buffer = new StringBuffer();
        for(int ch = in.read(); ch != -1; ch = in.read())
            buffer.append((char) ch);
        return buffer.toString();
    }

    static Field field(Object object, String name) throws Exception
    {
        // Walks up from the runtime class, so fields declared on superclasses are found; the
        // nearest declaration wins.
        for(Class type = object.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            }catch(NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
