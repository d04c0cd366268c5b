/*
 * Selecting the attached control starts the detail view's meeting flow; the selection event's
 * details are not read.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionActionListener extends SelectionAdapter {
    final MeetingDetailView owner;

    SelectionActionListener(MeetingDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.startMeetingFlow();
    }
}
