/*
 * CLabel used on the toolbar. It hides tooltips on touch screens and forwards note, meeting-state
 * and pair registrations and events to the EventBus singleton.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.Displayable;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.annotation.event.EventBus;
import com.tortaro.annotation.event.note.MeetingStateEvent;
import com.tortaro.annotation.event.note.NoteListener;
import com.tortaro.viewer.pair.PairEvent;
import com.tortaro.viewer.pair.PairListener;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class ToolbarLabel extends CLabel implements Displayable {

	public ToolbarLabel(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void setToolTipText(String string) {
		// On touch-enabled screens every tooltip text is dropped.
		if (ScreenInfo.isTouchEnabled()) {
			return;
		}
		super.setToolTipText(string);
	}

	public void addModeListener(NoteListener listener) {
		EventBus.getInstance().addActionItemListener(listener);
	}

	public void removeModeListener(NoteListener listener) {
		EventBus.getInstance().removeActionItemListener(listener);
	}

	/**
	 * Despite its name, this method does not register anything; it passes the event to the
	 * meeting-state listeners.
	 */
	public void addModeHandler(MeetingStateEvent event) {
		EventBus.getInstance().notifyMeetingStateListeners(event);
	}

	public void addPairModeListener(PairListener listener) {
		EventBus.getInstance().addPairListener(listener);
	}

	public void removePairModeListener(PairListener listener) {
		EventBus.getInstance().removePairListener(listener);
	}

	/**
	 * Sends the pair event out through the EventBus instead of adding a listener.
	 */
	public void addPairModeHandler(PairEvent event) {
		EventBus.getInstance().dispatchPairEvent(event);
	}
}
