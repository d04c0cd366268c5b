/*
 * Wraps one AgendaMenuItemFigure in a one-column grid panel and forwards title, right-hand text,
 * arrow visibility and row type to it. It also stores the page index and heading anchor that the
 * agenda list uses for navigation and scrolling.
 */
package com.tortaro.anywherepad.agenda.list;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.lists.sidepanel.InteractivePanel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.GridLayout;

public class AgendaListItem extends InteractivePanel {

	/**
	 * Page number this row navigates to when clicked; header rows use 0.
	 */
	private final int index;

	private String anchor;

	private AgendaMenuItemFigure figure;

	public AgendaListItem(int index) {
		this.index = index;

		buildLayout();
	}

	private void buildLayout() {
		GridLayout layout = FigureUtils.createGridLayout(1);
		layout.marginWidth = Messages.getIntValue("agenda_list_menu_item.side_margin");
		layout.marginHeight = Theme.agendaListMenuItemVerticalMargin;
		setLayoutManager(layout);

		figure = new AgendaMenuItemFigure();
		// The foreground colour is the resting title colour, and the highlight colour is what the
		// figure switches to in activate().
		figure.setForegroundColor(SELECTED_COLOR.getColor());
		figure.setHighlightColor(HIGHLIGHT_COLOR.getColor());
		figure.setFont(SwtUiUtils.getDefaultFont());
		add(figure, FigureUtils.createGridData(-1, -1, true, false));
		registerFigure(figure);
	}

	public void setTitle(String text) {
		figure.setText(text);
	}

	public void setRightText(String text) {
		figure.setRightText(text);
	}

	/**
	 * Only toggles the arrow icon; colour changes come from the figure's activate and deactivate.
	 */
	public void setHighlighted(boolean highlighted) {
		figure.setArrowVisible(highlighted);
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public int getIndex() {
		return index;
	}

	public String getAnchor() {
		return anchor;
	}

	public void markSectionHeader() {
		figure.setItemType(AgendaItemType.SECTION_HEADER);
	}

	public void markHelpTopic() {
		figure.setItemType(AgendaItemType.HELP_TOPIC);
	}

}
