package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem.AgendaItem;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;

/**
 * Action items list of a tab: each row shows the due date column and, below the subject, the
 * meeting the item came from.
 */
public class ActionItemListView extends ActionItemListPanel {

	public ActionItemListView(FigureCanvas canvas, List<AgendaItem> items, ActionItemSorter state, int page) {
		super(canvas, items, state, page);
	}

	@Override
	protected ActionItemFigure createRow(AgendaItem item) {
		return new ActionItemFigure(item, this) {
			@Override
			protected void addHeader(Figure parent, AgendaItem agendaItem) {
				model.addDateHeader(parent, agendaItem.getDueLocalDate(), agendaItem.getDueLocalDate() != null);
			}

			@Override
			protected String getSubtitle(AgendaItem agendaItem) {
				return agendaItem.getLocalizedMeetingTitle();
			}
		};
	}
}
