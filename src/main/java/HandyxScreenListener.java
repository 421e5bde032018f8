/**
 * HandyxScreenListener
 * <p/>
 * Interface for the HandyxScreen class.
 */

public interface HandyxScreenListener
{

    public void screenCleared(HandyxScreen screen);
}
