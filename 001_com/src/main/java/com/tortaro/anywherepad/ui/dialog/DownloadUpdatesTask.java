/*
 * Network task that calls MeetingManager.syncMeetingData with the server connection settings of
 * the viewer's current document, logging and swallowing any exception and always returning null.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;

class DownloadUpdatesTask extends NetworkTask {
    final PromptCloseListener listener;

    DownloadUpdatesTask(PromptCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        try {
            MeetingManager.syncMeetingData(SwtUtils.getViewer().getDocument().getServerConnection().getSettings());
        } catch (Exception e) {
            logger.error("Error in downloading updates", e);
        }
        return null;
    }
}
