/*
 * Passes each paint event of the size preview to its paintDot method, which draws with the event's
 * GC.
 */
package com.tortaro.anywherepad.ui.tools.size;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PreviewPaintListener implements PaintListener{

	final SizePreview preview;
	PreviewPaintListener( SizePreview preview){
		this.preview = preview;
	}
	@Override
	public void paintControl(PaintEvent e) {
		preview.paintDot(e);
	}

}
