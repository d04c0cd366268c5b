/*
 * Switches back to the panel's MeetingScheduleScreen: shows it through MainMenuPad, lays out the
 * panel's parent again, then unsubscribes the screen and lays it out.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Composite;

class RefreshSearchRunnable implements Runnable {
    final MeetingSearchPanel owner;

    RefreshSearchRunnable(MeetingSearchPanel owner) {
        this.owner = owner;
    }

    public void run() {
        Composite contentHolder = owner.getParent();
        MainMenuPad.showControl(owner.searchPanel);
        contentHolder.layout();
        owner.searchPanel.unsubscribe();
        owner.searchPanel.layout();
    }
}
