package com.tortaro.text.wrap;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * Measures text with an SWT graphics context that uses the given font.
 * The graphics context is disposed by {@link #close()}.
 */
public class SwtTextMeasurer implements HeightMeasurer {

	private final GC gc;

	public SwtTextMeasurer(Font font) {
		// The GC holds a native handle from creation until close() disposes it.
		gc = new GC(SwtUtils.getMainShell());
		gc.setFont(font);
	}

	@Override
	public int measure(String text) {
		return com.tortaro.text.TextWrapper.measureWidth( text, gc);
	}

	@Override
	public int measureHeight(String text) {
		// Uses the height of the text extent in the font set on the GC.
		return gc.textExtent(text).y;
	}

	@Override
	public void close() {
		gc.dispose();
	}

}
