/*
 * Keeps a caret in step with scrolling and with moves of its figure. When an ancestor is added, it
 * walks from that figure up the parent chain and registers a FocusRefreshListener for viewLocation
 * on every Viewport found; removal walks the same chain and unregisters. A move of the watched
 * figure itself refreshes the caret only while the caret is visible.
 */
package com.tortaro.anywherepad.ui.label.editor;

import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;

class ViewportAncestorListener implements AncestorListener {

	private final Set<Viewport> viewports = new HashSet<>();
	private final PropertyChangeListener viewLocationListener;
	private final EditorFigure figure;
	private final EditableTextFlow editor;

	/**
	 * Constructor.
	 * 
	 * @param editor
	 *            the editor to attach to
	 * @param figure the figure whose moves trigger a caret refresh
	 */
	ViewportAncestorListener(EditorFigure figure, EditableTextFlow editor) {
		this.figure = figure;
		this.editor = editor;
		viewLocationListener = new FocusRefreshListener(this, editor);
	}

	@Override
	public void ancestorRemoved(IFigure ancestor) {
		removeViewports(ancestor);
	}

	@Override
	public void ancestorMoved(IFigure ancestor) {
		if (!ancestor.equals(figure)) return;
		if (editor.isCaretVisible()) {
			// update the caret position after the figure moved
			editor.refreshCaret();
		}
	}

	@Override
	public void ancestorAdded(IFigure ancestor) {
		addViewports(ancestor);
	}

	private void addViewports(IFigure figure) {
		IFigure f = figure;
		do {
			if (f instanceof Viewport) {
				Viewport port = (Viewport) f;
				// Set add returns false for a viewport already tracked, so no listener is
				// registered twice on the same viewport.
				if (viewports.add(port)) {
					port.addPropertyChangeListener("viewLocation", viewLocationListener);
				}
			}
			f = f.getParent();
		} while (f != null);
	}

	private void removeViewports(IFigure figure) {
		IFigure f = figure;
		do {
			if (f instanceof Viewport) {
				Viewport port = (Viewport) f;
				if (viewports.remove(port)) {
					port.removePropertyChangeListener("viewLocation", viewLocationListener);
				}
			}
			f = f.getParent();
		} while (f != null);
	}
}
