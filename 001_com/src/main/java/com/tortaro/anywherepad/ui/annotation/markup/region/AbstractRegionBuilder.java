package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Base of the strategies that turn text lines into highlight boxes for one selection.
 */
public abstract class AbstractRegionBuilder implements HighlightStrategy {

	private final Selection context;
	private final ShapeHolder shapeHandler;

	protected AbstractRegionBuilder(Selection context, ShapeHolder shapeHandler) {
		this.context = context;
		this.shapeHandler = shapeHandler;
	}

	protected Selection getContext() {
		return context;
	}

	/** A copy of the line's bounds. */
	protected Rectangle toRectangle(HighlightSpan line) {
		Rectangle bounds = line.getBounds();
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}
}
