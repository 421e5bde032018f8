import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * GMG
 * <p/>
 * Class to contain settings for the GMG facility.
 */
public class GMG
{
    public static String GMG_CONNECTION_TEXT = "Sorry, there was a connection problem.\n\nPlease check your network settings or contact your service provider.";
    public static boolean DISPLAY_GET_MORE_GAMES_LINK = false;
    public static String GET_MORE_GAMES_URL = "http://www.moregames.example";
    public static String GET_MORE_GAMES_LABEL = "Play More Games";
    public static boolean IGNORE_PLATFORM_REQUEST_EXIT = false;

    /**
     * Each JAD property that is absent keeps its current default. A value of "disable" hides the
     * link. IgnoreExitRequest is case-insensitive, and values other than true or false are
     * ignored.
     */
    public static void getJadParameters(MIDlet midlet)
    {
        try
        {
            String value;

            // Get the get more games URL, or "disable" to hide the link...
            value = midlet.getAppProperty("Sprite-GMG-URL");
            if(value != null)
            {
                String url = value.trim();

                // This comparison is case-sensitive and made after trimming.
                if(url.equals("disable"))
                {
                    DISPLAY_GET_MORE_GAMES_LINK = false;
                }else
                {
                    DISPLAY_GET_MORE_GAMES_LINK = true;
                    GET_MORE_GAMES_URL = url;
                }
            }

            // Get the string to determine if we should ignore the platform
            // request to terminate...
            value = midlet.getAppProperty("Sprite-GMG-IgnoreExitRequest");
            if(value != null)
            {
                String ignoreExit = value.toLowerCase();
                ignoreExit = ignoreExit.trim();

                if(ignoreExit.equals("true"))
                {
                    IGNORE_PLATFORM_REQUEST_EXIT = true;
                }else if(ignoreExit.equals("false"))
                {
                    IGNORE_PLATFORM_REQUEST_EXIT = false;
                }
            }

            // Get the label of the get more games menu item...
            value = midlet.getAppProperty("Sprite-GMG-Label");
            if(value != null)
            {
                GET_MORE_GAMES_LABEL = value.trim();
            }

        }catch(Exception e)
        {
            // Values already read before a failure stay set.
            e.printStackTrace();
        }
    }

    //---
    // doGMG
    //---
    public static void doGMG(Quiz midlet, Display display)
    {
        try
        {           
            // MIDP returns true when the MIDlet must exit before the request can be served. The
            // exit is skipped only when the JAD asks for it.
            if(midlet.platformRequest(GET_MORE_GAMES_URL) && !IGNORE_PLATFORM_REQUEST_EXIT)
            {
                midlet.exitApplication();
            }
        }catch(Exception e)
        {
            // Any failure, including an unreachable URL, shows the error instead of exiting.
            midlet.displayGMGError();
        }
    }
}
