/*
 * Callback that draws a rectangle from coordinates. It lets paintBorder share its steps across
 * rounded or square shapes and stroke or fill calls.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import org.eclipse.swt.graphics.Rectangle;

@FunctionalInterface
interface RectanglePainter {
	default void paintRectangle(Rectangle rect) {
		paintRectangle(rect.x, rect.y, rect.width, rect.height);
	}

	void paintRectangle(int x, int y, int width, int height);
}
