package com.tortaro.anywherepad.ui.resize;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Abstraction of a "trackerable" object. Can establish bounds and
 * handle drags.
 */
public interface DragBounds {
	
	int MARGIN = 31;
	
	/**
	 * Set the starting bounds for this instance.
	 * @param bounds
	 * @param location
	 *   the point where the initial press happened
	 */
	void setBounds(Rectangle bounds,
			Point location, int handle);

	/**
	 * AbstractMoveTool passes the pointer's x and y here during a drag, after setBounds has set
	 * the start.
	 */
	void setSize(int width, int height);
	
	Rectangle getBounds();
}
