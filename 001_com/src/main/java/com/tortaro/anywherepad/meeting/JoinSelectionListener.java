/*
 * Handles the invitation popup's join button. It marks the popup dismissed, resumes bulk meeting
 * downloads, and hides the popup, main menu, changes prompt and quick tour. Then, on the UI
 * thread, it leaves any current meeting before joining the invited one with the popup's meeting
 * details.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.dialog.QuickTourModal;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class JoinSelectionListener extends SelectionAdapter {
    final InvitationPopup dialog;

    /**
     * @param dialog the invitation popup this listener belongs to
     */
    JoinSelectionListener(InvitationPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.dialog.dismissed = true;
        MeetingListDownloader.getInstance().resumeBulkDownload();
        InvitationPopup.hide();
        MainMenuPad.getInstance().setVisible(false);
        MeetingChangesPrompt.getInstance().closePrompt();
        QuickTourModal.getInstance().close();
        // Both calls run inside one UI task, so the leave always precedes the join.
        SwtUtils.runOnUi(() -> {
            MeetingWindowManager.leaveMeeting(true, false);
            MeetingManager.joinMeeting(this.dialog.meetingModel.getMeetingDetails().getId(),
                    this.dialog.meetingModel.getMeetingDetails());
        }, true);
    }
}
