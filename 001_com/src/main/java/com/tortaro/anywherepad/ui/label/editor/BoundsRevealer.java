/*
 * Declares one callback that receives a reference figure and caret bounds to reveal.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;

public interface BoundsRevealer {
	public void revealBounds(Figure positionReference, Rectangle caretBounds);
}
