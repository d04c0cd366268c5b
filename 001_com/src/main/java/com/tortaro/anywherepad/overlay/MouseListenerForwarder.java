/*
 * Forwards draw2d mouse presses, releases and double clicks to the page at the document model's
 * current index, cast to ResolutionDisplayer, which does the handling. Presses pass only while the
 * model is interactive; releases and double clicks always pass.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener.Stub;

class MouseListenerForwarder extends Stub {
	MouseListenerForwarder(PageViewer host) {
		super();
		this.host = host;
	}
	final PageViewer host;
	@Override
	public void mouseReleased(MouseEvent me) {
		((ResolutionDisplayer) host.getPage(host.getDocumentModel().getCurrentPageIndex())).handleMouseReleased(me);
	}
	@Override
	public void mousePressed(MouseEvent me) {
		if (host.getDocumentModel().isInteractive()) {
			((ResolutionDisplayer) host.getPage(host.getDocumentModel().getCurrentPageIndex())).handleMousePressed(me);
		}
	}
	@Override
	public void mouseDoubleClicked(MouseEvent me) {
		((ResolutionDisplayer) host.getPage(host.getDocumentModel().getCurrentPageIndex())).handleMouseDoubleClicked(me);
	}
}
