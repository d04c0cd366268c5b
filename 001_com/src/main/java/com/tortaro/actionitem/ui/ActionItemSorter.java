package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.meetingcalendar.SearchCategory;
import com.tortaro.meetingcalendar.SortableItem;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The action item list's filter state: the tab, the selected status (its letter, or the "all"
 * title), the selected sort title and the search text. ActionItemsView.buildState fills it.
 */
public class ActionItemSorter extends SortableItem<SearchCategory> {

	private String titleFilter;
	/** The status selector's text: a status letter, or the "all" entry. */
	private String owner;
	/** The sort selector's text. */
	private String searchText;
	private String tabKey;

	public void setTitleFilter(String titleFilter) {
		this.titleFilter = titleFilter;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public void setTabKey(String tabKey) {
		this.tabKey = tabKey;
	}

	public String getTabKey() {
		return tabKey;
	}

	/** The items of the selected status that hold the search text, in the selected order. */
	public List<AgendaItem> apply(List<AgendaItem> items) {
		boolean allStatuses = StringUtils.equals(owner, ActionItemsView.STATUS_FILTER_ALL.getText());
		String status = ActionItemStatus.fromLetter(owner).getLetter();
		List<AgendaItem> result = new ArrayList<>();
		for (AgendaItem item : items) {
			if ((allStatuses || status.equals(ActionItemStatus.fromLetter(item.getStatusCode()).getLetter()))
					&& (StringUtils.isEmpty(titleFilter) || StringUtils.containsIgnoreCase(item.getMessage(), titleFilter))) {
				result.add(item);
			}
		}
		result.sort(comparator());
		return result;
	}

	/** Date added sorts newest first; the other titles sort by the status's date, earliest first. */
	private Comparator<AgendaItem> comparator() {
		if (StringUtils.equals(searchText, ActionItemsView.SORT_DATE_ADDED.getText())) {
			return (a, b) -> compareStrings(a.getCreatedTime(), b.getCreatedTime(), true, false);
		}
		return (a, b) -> {
			if (ActionItemStatus.fromLetter(a.getStatusCode()).isOutstanding()) {
				return compareValues(a.getDueLocalDate(), b.getDueLocalDate(), true);
			}
			LocalDateTime da = a.getCompletionDateTime();
			return compareValues(da, b.getCompletionDateTime(), true);
		};
	}
}
