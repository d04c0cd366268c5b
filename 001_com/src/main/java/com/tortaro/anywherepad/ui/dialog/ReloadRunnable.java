/*
 * Runnable that calls the MeetingDetailView's ensureRemoteMeetingId with its currentMeeting,
 * reached through the owning listener.
 */
package com.tortaro.anywherepad.ui.dialog;

class ReloadRunnable implements Runnable {
    final RunLaterSelectionListener owner;

    ReloadRunnable(RunLaterSelectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.ensureRemoteMeetingId(owner.owner.currentMeeting);
    }
}
