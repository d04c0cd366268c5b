/*
 * Pairs a wrapped string with its measured pixel extent. ColorMenuPainter reads x as the width and
 * y as the height.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.graphics.Point;

class MeasuredText {

	private final String text;
	private final Point extent;

	MeasuredText(
		String text,
		Point extent) {

		this.text = text;
		this.extent = extent;
	}

	final String getText() {

		return text;
	}

	final Point getExtent() {

		return extent;
	}

}
