/*
 * Makes a clickable figure that hands its library item to an ItemAction when clicked. Its pressed,
 * hover and normal colours are read from a DisplaySettings.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.figure.click.FigureClickHandler;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Color;

public class ColoredItemFigure extends FigureClickHandler {
	private ItemAction context;
	private LibraryItem item;
	private DisplaySettings style;
	
	public ColoredItemFigure(LibraryItem item, ItemAction context, DisplaySettings style, Figure container, boolean includeHeader, Figure... otherFigures) {
		super(container, includeHeader, otherFigures);
		this.context = context;
		this.item = item;
		this.style = style;
	}

	@Override
	protected void performAction() {
		// A click passes the item to the action. In DocumentBrowserView.accept, for example, this
		// goes up a level, enters a folder or opens a document.
		context.accept(item);
	}

	@Override
	protected Color getPressedForegroundColor() {
		// Pressed foreground and background map to the header and footer styles, normal background
		// to the label style, and hover foreground to the value style. Colours are looked up on
		// each call, not cached.
		return style.getHeaderStyle().getColor();
	}

	@Override
	protected Color getPressedBackgroundColor() {
		return style.getFooterStyle().getColor();
	}

	@Override
	protected Color getNormalBackgroundColor() {
		return style.getLabelStyle().getColor();
	}

	@Override
	protected Color getHoverForegroundColor() {
		return style.getValueStyle().getColor();
	}
}
