// Stand-in for the on-screen keyboard library (convene.kb, not served by any registry), written
// from its callers: receives the state changes of the Windows touch keyboard.
package convene.kb;

public interface KeyboardEventHandler {

	void handleHidden();

	void handleShown();

	void handleFloating();

	void handleDocked();

	void handleBoundsChange(int left, int right, int top, int bottom);
}
