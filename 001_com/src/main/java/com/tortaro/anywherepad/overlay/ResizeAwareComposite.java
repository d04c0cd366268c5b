/*
 * Page container whose layout is the document's root figure. It registers itself as its own
 * control listener, but the move and resize callbacks are both empty, so resizing triggers nothing
 * here.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageContainer;
import com.tortaro.pad.figure.BaseFigure;

public class ResizeAwareComposite extends AbstractPageContainer
		implements ControlListener {
	public ResizeAwareComposite(Composite parent, int style, DocumentViewerData documentData) {
		super(parent, style, documentData);
		addControlListener(this);
	}
	@Override
	public void controlMoved(ControlEvent e) {
	}
	@Override
	public void controlResized(ControlEvent e) {
	}
	@Override
	public BaseFigure createLayout() {
		// Hands back the document's existing root figure rather than building a new one.
		return getDocument().getRootFigure();
	}
}
