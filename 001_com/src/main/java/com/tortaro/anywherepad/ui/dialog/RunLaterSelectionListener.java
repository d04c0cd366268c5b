/*
 * Selection handler that passes a new ReloadRunnable to SwtUtils.runOnUi with a false flag, so
 * that selecting leads to ensureRemoteMeetingId for the view's current meeting.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunLaterSelectionListener extends SelectionAdapter {
    final MeetingDetailView owner;

    RunLaterSelectionListener(MeetingDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        SwtUtils.runOnUi(new ReloadRunnable(this), false);
    }
}
