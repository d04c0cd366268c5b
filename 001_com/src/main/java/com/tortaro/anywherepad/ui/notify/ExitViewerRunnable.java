/*
 * Last UI step of leaving a viewer, queued by LeaveMeetingRunnable. On a redirecting leave it
 * refreshes the login session while the DMS is online, returns to the pad, and resets the UI when
 * the DMS is offline and the menu is showing. In every case it then closes the viewer, leaves full
 * screen and redraws the invitation popup.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.ResumeUIEventHandler;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.InvitationPopup;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.utils.SwtUtils;

class ExitViewerRunnable implements Runnable {

    final LeaveMeetingRunnable task;

    final NewViewerPanel session;

    ExitViewerRunnable(LeaveMeetingRunnable task, NewViewerPanel session) {
        this.task = task;
        this.session = session;
    }

    @Override
    public void run() {
        // session is the viewer captured before leaving, and returnToPad uses it to choose where
        // to go.
        if (this.task.redirect) {
            if(!AppContext.isDmsOffline()) {
            	LoginManager.refreshSession();
            }
            this.task.leaver.returnToPad(session);
            if(AppContext.isDmsOffline() && MainMenuPad.isShowing(MenuControlComposite.class)) {
            	MeetingLeaver.log.trace("Displaying offline banner.");
            	new ResumeUIEventHandler().resetUi();
            }
        }

        SwtUtils.closeViewer();

        SwtUtils.setFullScreen(SwtUtils.getMainShell(), false);

        InvitationPopup.redrawPopup();
    }
}
