/*
 * A meeting task that, once started, hands a list of annotation groups to its observer as a
 * data-change event with code 1801, sourced from the owning presenter; SearchPresenter creates it
 * when a selected result carries annotations.
 */
package com.tortaro.a.E.b.a.search;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.search.core.AnnotationGroup;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.lifecycle.LifecycleEvent;

import java.util.List;

class MeetingViewTask extends MeetingTask {
	
	final SearchPresenter owner;
	final List<AnnotationGroup> items;

	MeetingViewTask(SearchPresenter owner, List<AnnotationGroup> items) {
		this.owner = owner;
		this.items = items;
	}
	
	@Override
	public void onStart(LifecycleEvent event) {
		List<AnnotationGroup> items = this.items;
		// Passes the annotations to the observer on the UI thread
		SwtUtils.runOnUi((Runnable) () -> getObserver().dispatchDataChange(new CodedEvent(owner, 1801, null, items)), true);
	}	
}
