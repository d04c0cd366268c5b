/*
 * On selection, a join-now view ensures the current meeting has a remote meeting id, otherwise it
 * raises the view-meeting event; joinNow is read at click time.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter {
    final MeetingDetailView owner;

    ToggleSelectionListener(MeetingDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (owner.joinNow) owner.ensureRemoteMeetingId(owner.currentMeeting);
        else owner.raiseViewMeetingEvent();
    }
}
