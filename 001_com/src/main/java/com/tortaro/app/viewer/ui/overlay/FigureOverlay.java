package com.tortaro.app.viewer.ui.overlay;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.swt.widgets.Display;

/**
 * Provides a convenient base class for figures that appear as overlays in the
 * viewer.
 */
public abstract class FigureOverlay {

	private Locator locator;
	/**
	 * Package-private so VisibilityTask can read it when it runs on the UI thread.
	 */
	IFigure figure;
	private final Layer layer;
	private final DocumentViewerData context;

	/**
	 * Creates a new instance.
	 * 
	 * @param context          the viewer context
	 * @param eventBusExternal the event bus to listen to
	 * @param layer            the layer on which the figure will be added (if visible)
	 */
	public FigureOverlay(DocumentViewerData context, EventDispatcher eventBusExternal, Layer layer) {
		this.context = context;
		this.layer = layer;

		// These hooks run from the superclass constructor, before subclass field initialisers, so
		// overrides must not rely on subclass fields.
		this.figure = createFigure();
		this.locator = createLocator();
		// Binding runs last so listeners can already rely on the figure and locator.
		bindModel(eventBusExternal);
	}

	protected abstract void bindModel(EventDispatcher eventBusExternal);
	protected abstract IFigure createFigure();
	protected abstract Locator createLocator();

	public DocumentViewerData getContext() {
		return context;
	}

	public IFigure getFigure() {
		return figure;
	}

	/*
	 * Shows or hides the figure, moving to the UI thread when called from
	 * another thread.
	 */
	public void setVisible(boolean visible) {
		if (figure != null) {
			if (Display.getCurrent() == null) {
				SwtUtils.runOnUi(new VisibilityTask(this, visible), true);
			} else {
				applyVisibility(visible);
			}
		} 
	}

	/**
	 * Showing adds the figure to the layer with its locator; hiding removes it from its current
	 * parent and does nothing if it is already detached.
	 */
	protected void applyVisibility(boolean visible) {
		if (visible) {
			layer.add(figure, locator);
		} else if (figure.getParent() != null) {
			figure.getParent().remove(figure);
		}
	}
}
