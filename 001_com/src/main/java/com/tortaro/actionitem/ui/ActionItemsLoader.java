/*
 * Splits a list of agenda items into the two tab lists of an ActionItemsView.
 * ActionItemsView.loadItemsAsync queues it on a single worker thread, where run() rebuilds the
 * view's itemsByTab entries and earliestItem and then hands the unsplit list to showItems.
 */
package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class ActionItemsLoader
		implements Runnable {
	final List items;
	final boolean notifyOnly;
	final ActionItemsView owner;

	ActionItemsLoader(ActionItemsView owner, List items, boolean isLaunching) {
		this.owner = owner;
		this.items = items;
		this.notifyOnly = isLaunching;
	}

	@Override
	public void run() {
		String currentUserId = AppContext.getUserIdValue();
		List<AgendaItem> myActionItems = new ArrayList<>();
		List<AgendaItem> allActionItems = new ArrayList<>();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Cleared first so trackEarliestItem compares only items from this list.
		owner.earliestItem = null;
		for (AgendaItem actionItem : (List<AgendaItem>)items) {
			LocalDate meetingDate = DateTimeUtil.parseLocalDate(actionItem.getMeetingSchedule());
			if (meetingDate == null) {
				// A missing or unparsable schedule counts as the earliest possible date, so the
				// item passes the date test below.
				meetingDate = LocalDate.MIN;
			}

			// All tab: any meeting status other than "U" dated today or earlier; a meeting dated
			// tomorrow is left out.
			if (!StringUtils.equals(actionItem.getMeetingStatus(), "U") && meetingDate.isBefore(tomorrow)) {
				allActionItems.add(actionItem);
			}

			// Hidden items were already added to the All tab above; they are kept out of the My
			// tab only.
			if (actionItem.getVisibility().isHidden()) {
				continue;
			}

			if (currentUserId.equals(actionItem.getOwnerId())) {
				myActionItems.add(actionItem);
				owner.trackEarliestItem(actionItem);
			} else {
				// Check attendees
				for (Attendee attendee : actionItem.getAttendeeList()) {
					if (currentUserId.equals(attendee.getId())) {
						myActionItems.add(actionItem);
						owner.trackEarliestItem(actionItem);
						// Stops at the first matching attendee, so an item is added once even if
						// the user is listed twice.
						break;
					}
				}
			}
		}
		owner.itemsByTab.put(ActionItemsView.MY_ACTIONS_TAB, myActionItems);
		owner.itemsByTab.put(ActionItemsView.ALL_ACTIONS_TAB, allActionItems);
		owner.showItems(items, notifyOnly, true, true);
	}

}
