/*
 * Action run when a status or sort entry is chosen in a filter menu. It lays the menu out again
 * and makes the picked value the selector's title. For a status pick, it also starts a refresh and
 * resets the sort title to the date that fits the new status. Finally, it puts the view into its
 * loading state.
 */
package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.meetingcalendar.MenuType;
import com.tortaro.ui.theme.binding.StringSupplier;

class SelectionUpdater
		implements Runnable {
	final PopupMenu listView;
	final MenuType filterState;
	final StringSupplier firstValue;
	final StringSupplier secondValue;
	final ActionItemsView owner;

	/**
	 * ActionItemsView.addFilterItem passes the entry's value as firstValue and its label as
	 * secondValue.
	 */
	SelectionUpdater(ActionItemsView owner, PopupMenu listView, MenuType status, StringSupplier firstValue, StringSupplier secondValue) {
		this.owner = owner;
		this.listView = listView;
		this.filterState = status;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	@Override
	public void run() {
		listView.relayoutItems();
		// firstValue, the picked value such as a status letter, becomes the title source of the
		// matching selector.
		owner.onFilterRemoved(filterState, firstValue, secondValue);
		if (filterState.isStatus()) {
			owner.beginRefresh();
			// The chosen letter maps to a status whose date sort is shown: completion, on-hold,
			// cancellation, or due date for any other status, matching the options that
			// buildFilterItems offers.
			ActionItemStatus st = ActionItemStatus.fromLetter(firstValue.get());
			if (st.isCompleted()) {
				owner.onFilterRemoved(owner.sortSelector.getMenuType(), ActionItemsView.SORT_COMPLETION_DATE, ActionItemsView.SORT_COMPLETION_DATE);
			} else if (st.isOnHold()) {
				owner.onFilterRemoved(owner.sortSelector.getMenuType(), ActionItemsView.SORT_DATE_ON_HOLD, ActionItemsView.SORT_DATE_ON_HOLD);
			} else if (st.isCancelled()) {
				owner.onFilterRemoved(owner.sortSelector.getMenuType(), ActionItemsView.SORT_CANCELLATION_DATE, ActionItemsView.SORT_CANCELLATION_DATE);
			} else {
				owner.onFilterRemoved(owner.sortSelector.getMenuType(), ActionItemsView.SORT_DUE_DATE, ActionItemsView.SORT_DUE_DATE);
			}
		}
		owner.setLoading(true);
	}
}
