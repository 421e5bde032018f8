import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * VservManager
 * <p/>
 * Stand-in for the Vserv ad SDK, which is not part of this project: it shows
 * no ad, it only starts the game at the start and ends it at the end.
 */
public class VservManager
{
    public static boolean startMainApp = false;

    private MIDlet midlet;

    //---
    // VservManager
    //---
    public VservManager(MIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    //---
    // showAtStart
    //---
    public void showAtStart()
    {
        startMainApp = true;
        ((Quiz) midlet).constructorMainApp();
        ((Quiz) midlet).startMainApp();
    }

    //---
    // showAtEnd
    //---
    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
