/*
 * Builds the agenda tab of the side panel: a meeting-title header, then one row per agenda section
 * separated by dividers, or an empty-agenda message when there are none. createItem appends every
 * row to items in creation order, so a row's position in items matches the count kept by
 * updateSelection, with position 0 being the title header. updateSelection highlights the help
 * topic covering the current page and remembers the section header before it. onHide then performs
 * the deferred smooth scroll to that header. Clicking a row clears the selection and jumps to the
 * row's page.
 */
package com.tortaro.anywherepad.agenda.list;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.lists.sidepanel.AbstractTabContent;
import com.tortaro.anywherepad.lists.sidepanel.TabState;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Composite;

public class AgendaListPanel extends AbstractTabContent {

	/**
	 * Rows in creation order; position 0 is the title header, and positions 1 to n follow the
	 * agenda sections.
	 */
	private List<AgendaListItem> items;

	/**
	 * Position in items to scroll to on the next onHide: the section header preceding the selected
	 * topic.
	 */
	private int scrollTargetIndex;

	private int selectedIndex;

	/**
	 * Set when the selected row changes and cleared once onHide has scrolled.
	 */
	private boolean scrollPending;

	public AgendaListPanel(Composite parent, DocumentViewerData model, EventDispatcher eventBus) {
		super(parent, model, eventBus);
	}

	@Override
	protected void populate(Panel contents) {
		items = new ArrayList<>();

		addHeader(contents, getModel().getMeeting().getTitle());

		Map<?, ? extends AgendaSection> agendaItems = getModel().getAgendaItems();
		if (agendaItems == null || agendaItems.isEmpty()) {
			addSpacer(contents, 0);
			addHeader(contents, UiText.VIEWER_AGENDA_EMPTY.getDisplayText());
			addSpacer(contents, 0);
			return;
		}

		// Controls divider indentation: only a divider between two consecutive help topics gets
		// the extra topic indent.
		boolean previousIsSectionHeader = false;
		List<AgendaSection> values = new ArrayList<>(agendaItems.values());
		for (AgendaSection section : values) {
			// A non-empty ref marks a section header; an empty or null ref marks a help topic.
			boolean isSectionHeader = StringUtils.isNotEmpty(section.getRef());

			int page = section.getPages();
			if (isSectionHeader) {
				// a section header links to the page of the first following help topic
				List<AgendaSection> nested = values.subList(values.indexOf(section), values.size());
				// The sublist starts at the header itself, which the filter skips, so this finds
				// the first help topic after it, even past later headers. If none exists, the
				// header keeps its own page.
				Optional<AgendaSection> extra = nested
						.stream()
						.filter(e -> StringUtils.isEmpty(e.getRef()))
						.findFirst();

				if (extra.isPresent()) {
					page = extra.get().getPages();
				}
			}

			addSpacer(contents,
					!isSectionHeader && !previousIsSectionHeader
							? AgendaMenuItemFigure.HELP_TOPIC_INDENT
							: 0);
			addAgendaItem(contents, section, page, isSectionHeader);

			previousIsSectionHeader = isSectionHeader;
		}

		addSpacer(contents, 0);

		// Must run after all rows exist, because updateSelection indexes into items.
		updateSelection(getModel().getCurrentPage());
	}

	@Override
	public void focusCanvas() {
		refreshContents();
		super.focusCanvas();
	}

	@Override
	public void onHide() {
		if (scrollPending) {
			// Scrolls to the header row's location rather than the selected topic's.
			AgendaListItem item = items.get(scrollTargetIndex);

			if (item != null) {
				Point loc = item.getLocation();
				canvas.scrollSmoothTo(loc.x, loc.y);
			}

			scrollPending = false;
		}
	}

	/**
	 * Walks sections in order, stopping at the first one whose page exceeds pageNo, and counts row
	 * positions along the way. The last help topic with a positive page reached becomes
	 * selectedIndex, and the latest header before it becomes scrollTargetIndex. Example: sections
	 * [header p0, topic p3, topic p7] with pageNo 5 give header previousIndex 1, then topic p3
	 * sets 2 and 1, then p7 breaks. Row 2 is highlighted and row 1 is the scroll target. Pages
	 * before the cover page count, or no matching topic, leave both at 0, the title header.
	 */
	private void updateSelection(int pageNo) {
		int firstSectionHeaderIndex = 0;
		int firstHelpTopicIndex = 0;

		if (pageNo >= getModel().getCoverPageCount()) {
			// item indexes start at 1, index 0 is the list header
			int index = 0;
			int previousIndex = 0;
			List<AgendaSection> values = new ArrayList<>(getModel().getAgendaItems().values());
			for (AgendaSection section : values) {
				int page = section.getPages();
				if (pageNo < page) {
					break;
				}

				index++;

				if (StringUtils.isNotEmpty(section.getRef())) {
					previousIndex = index;
				} else if (page > 0) {
					firstHelpTopicIndex = index;
					firstSectionHeaderIndex = previousIndex;
				}
			}
		}

		int previousSelectedIndex = selectedIndex;

		selectedIndex = firstHelpTopicIndex;
		scrollTargetIndex = firstSectionHeaderIndex;

		// selectedIndex survives a repopulate, so it is checked against the rebuilt list's size
		// before use.
		if (previousSelectedIndex < items.size()) {
			items.get(previousSelectedIndex).setHighlighted(false);
		}
		items.get(selectedIndex).setHighlighted(true);

		// Only a changed selection schedules a scroll, so moving between pages of the same topic
		// leaves the scroll position alone.
		if (selectedIndex != previousSelectedIndex) {
			scrollPending = true;
		}
	}

	private AgendaListItem createHeaderItem() {
		return createItem(0);
	}

	/**
	 * Appending here keeps items in the same order as the figures added to contents. Header rows
	 * carry 0, so the index check still lets a header click go to page 0.
	 */
	private AgendaListItem createItem(final int index) {
		AgendaListItem item = new AgendaListItem(index);
		items.add(item);

		item.setClickAction(() -> {
			if (index >= 0) {
				clearSelection();

				getModel().goToPage(index);
			}
		});

		return item;
	}

	private void addAgendaItem(Figure contents, AgendaSection item, int page, boolean isSectionHeader) {
		String title = item.isRestricted() ? UiText.VIEWER_AGENDA_RESTRICTED.getDisplayText() : item.getTitle();
		String heading = item.getHeading();

		// The row carries the resolved page, so clicking a section header jumps to its first
		// following topic.
		AgendaListItem control = createItem(page);
		control.setAnchor(heading);
		control.setTitle(SwtUiUtils.flattenNewlines(title));

		if (isSectionHeader) {
			control.markSectionHeader();
		} else {
			// Topics with a page of 0 or less show no page number on the right.
			if (page > 0) {
				control.setRightText(String.valueOf(getModel().getDisplayPageNumber(page)));
			}

			control.markHelpTopic();
		}

		contents.add(control, FigureUtils.createGridData(-1, -1, true, false));
	}

	private void addSpacer(Figure contents, int horizontalIndent) {
		Figure divider = FigureUtils.createDivider(false, null, false, true);
		GridData data = FigureUtils.createFillGridData(true, false);
		// Aligns the divider's start with row text: arrow width plus side margin plus arrow
		// spacing, plus the optional topic indent.
		data.horizontalIndent = AgendaMenuItemFigure.ARROW_ICON.getImage().getBounds().width
				+ Messages.getIntValue("agenda_list_menu_item.side_margin")
				+ AgendaMenuItemFigure.ARROW_SPACING
				+ horizontalIndent;
		contents.add(divider, data);
	}

	private void addHeader(Figure contents, String title) {
		AgendaListItem item = createHeaderItem();
		item.setBackgroundColor(getSelectedBackgroundColor());

		item.setTitle(title);
		contents.add(item, FigureUtils.createGridData(-1, -1, true, false));
	}

	@Override
	public void setItem(TabState state) {
	}

	@Override
	public TabState createItem() {
		return null;
	}

}
