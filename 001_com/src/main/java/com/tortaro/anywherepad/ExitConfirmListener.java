/*
 * Decides whether a request to close the application may go ahead by setting event.doit. While the
 * active viewer is busy, it asks for OK or Cancel once, keeping that dialog in
 * app.exitConfirmDialog so repeated requests are refused instead of opening a second prompt. The
 * exit then also waits on the minutes window being ready. Only when both checks pass does it allow
 * the close and request shutdown.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Exit confirm listener.
 */
class ExitConfirmListener implements Listener {

    final AnywherePadMain app;

    ExitConfirmListener(AnywherePadMain app) {
        this.app = app;
    }

    @Override
    public void handleEvent(final Event event) {
        if (SwtUtils.isActiveViewerBusy()) {

            if (app.exitConfirmDialog != null) {
                event.doit = false;
                return;
            }

            app.exitConfirmDialog = DialogFactory.askOkCancel(MessageKey.EXIT_APPLICATION_IN_MEETING_PROMPT, BareText.EMPTY,
                    true);
            final int returnCode = app.exitConfirmDialog.open();
            /* User cancelled exit */
            if (1 == returnCode) {
                event.doit = false;
                app.exitConfirmDialog = null;
                return;
            }
        }

        // Only allow the exit to proceed when minutes window reports it's ready.
        if (!MeetingMinutesManager.isWindowReady()) {
            AnywherePadMain.LOG.info("Exiting of app was stopped due to minutes window not closing.");
            event.doit = false;
            // Cleared here too, so the next attempt shows the prompt again rather than being
            // refused as a duplicate.
            app.exitConfirmDialog = null;
            return;
        }

        event.doit = true;
        SwtUtils.requestShutdown();
    }
}
