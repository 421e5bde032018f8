import javax.microedition.lcdui.Canvas;

/**
 * CanvasEventListener
 * <p/>
 * Interface for the AnimatedImageCanvas class.
 */

public interface CanvasEventListener
{

    public void triggeredEvent(Canvas source);
}
