/**
 * Callback through which an OptionCanvas reports an action, passing itself and an integer action
 * code.
 */
public interface OptionCanvasListener {
	public void optionCanvasAction(OptionCanvas canvas, int action);
}
