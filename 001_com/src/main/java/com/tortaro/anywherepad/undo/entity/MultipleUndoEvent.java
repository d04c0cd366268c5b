/*
 * Groups several undo events so that they revert together as one stack entry. Its own group id is
 * -1, so undoGroup matches it for any requested group.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultipleUndoEvent extends UndoEvent {
	List<UndoEvent> undoEvents = new ArrayList<>();

	public MultipleUndoEvent(DocumentViewerData context) {
		super(context);
	}

	@Override
	protected void applyUndo() {
		// Children run in insertion order, each through its own undo, so each child's condition
		// and follow-up still apply. The parent's manager is handed down first because undo needs
		// one to switch recording.
		for (UndoEvent undoEvent : undoEvents) {
			undoEvent.setUndoManager(getUndoManager());
			undoEvent.undo();
		}
	}

	@Override
	protected void afterUndo() {
	}

	@Override
	protected boolean shouldRunAfter() {
		// Follow-up work is left to each child.
		return false;
	}

	public void addEvent(UndoEvent undoEvent) {
		undoEvents.add(undoEvent);
	}

	public void addEvents(Collection<UndoEvent> undoEvents) {
		this.undoEvents.addAll(undoEvents);
	}

	public boolean isEmpty() {
		return undoEvents.isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MultipleUndoEvent [list=").append(undoEvents).append("]");
		return builder.toString();
	}

	Iterable<UndoEvent> getEvents() {
		return undoEvents;
	}
}
