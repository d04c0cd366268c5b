/*
 * Forwards mouse gestures to a PageHighlighter. A press sets the start point, each drag or move
 * extends the temporary highlight, and a release turns it into an annotation. Each handler does
 * nothing while no highlighter is set. Subclasses can override getPoint to map event coordinates.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HighlightMouseListener extends MouseAdapter {

	protected PageHighlighter pageHighlighter;

	public HighlightMouseListener() {
		super();
	}
	
	public HighlightMouseListener(PageHighlighter pageHighlighter) {
		super();
		this.pageHighlighter = pageHighlighter;
	}

	public void setPageHighlighter(PageHighlighter pageHighlighter) {
		this.pageHighlighter = pageHighlighter;
	}

	public PageHighlighter getPageHighlighter() {
		return pageHighlighter;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (pageHighlighter != null)
			pageHighlighter.startHighlight(getPoint(e));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (pageHighlighter != null)
			pageHighlighter.changeTempHighlightToAnnotation();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pageHighlighter != null)
			pageHighlighter.highlightTemporarily(getPoint(e));
	}

	/**
	 * A move before any press has no start point, so the rebuilt highlight is empty and the
	 * temporary annotation is cleared.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		if (pageHighlighter != null)
			pageHighlighter.highlightTemporarily(getPoint(e));
	}


	/**
	 * Returns the raw component point; override it when the event coordinates need mapping first.
	 */
	protected Point getPoint(MouseEvent e) {
		return e.getPoint();
	}

}
