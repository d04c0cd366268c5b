/*
 * A meeting task that, once started, hands a document search query to its observer as a
 * data-change event with code 1800, sourced from the owning presenter.
 */
package com.tortaro.a.E.b.a.search;

import com.tortaro.anywherepad.ui.search2.SearchQuery;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.lifecycle.LifecycleEvent;

class DocumentViewTask extends MeetingTask {
	
	final SearchPresenter owner;
	final SearchQuery item;

	DocumentViewTask(SearchPresenter owner, SearchQuery item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void onStart(LifecycleEvent event) {
		// Code 1800 below marks a document query, while MeetingViewTask uses 1801 for annotation
		// groups.
		SearchQuery item = this.item;
		// Passes the document query to the observer on the UI thread
		SwtUtils.runOnUi((Runnable) () -> getObserver().dispatchDataChange(new CodedEvent(owner, 1800, null, item)), true);
	}	
}
