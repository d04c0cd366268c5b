package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem.AgendaItem;

import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The my-actions list; it keeps the row of the earliest outstanding past item so that the view
 * can scroll to it.
 */
public class MyActionItemListView extends ActionItemListView {

	private AgendaItem earliestItem;
	private ActionItemFigure earliestRow;

	public MyActionItemListView(FigureCanvas canvas, List<AgendaItem> items, ActionItemSorter state, int page,
			AgendaItem earliestItem) {
		super(canvas, items, state, page);
		this.earliestItem = earliestItem;
		for (Object child : getChildren()) {
			if (child instanceof ActionItemFigure && ((ActionItemFigure)child).getActionItem() == earliestItem) {
				earliestRow = (ActionItemFigure)child;
			}
		}
	}

	/** Bounds of the earliest item's row once laid out; null when that item is not shown. */
	public Rectangle computeLayoutSizes() {
		if (earliestRow == null || earliestItem == null) {
			return null;
		}
		validate();
		return earliestRow.getBounds();
	}

	/** The vertical position of the earliest item's row, where the view scrolls to. */
	public int computeRowWidth() {
		return earliestRow == null ? 0 : earliestRow.getBounds().y;
	}
}
