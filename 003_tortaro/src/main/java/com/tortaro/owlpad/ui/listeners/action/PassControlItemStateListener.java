/*
 * Passes meeting control to a participant, after first checking that the device is still in the
 * participant list.
 */
package com.tortaro.owlpad.ui.listeners.action;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;

public class PassControlItemStateListener extends ActionStateListener {

    /**
     * A remote meeting host forces the pass; otherwise speakership is passed along with the
     * speaker's current page number. The link stack is cleared only after a send, and an unknown
     * device id only shows the disconnected dialog.
     */
    public static void passControl(final ViewerData data, final String deviceId) {

        if (data.getParticipantList().containsKey(deviceId)) {
			if (AnywherePadEngine.isRemoteMeetingHost()) {
				OutgoingClientConnection.getClient().sendViewerForcePassControl(deviceId);
			} else {
				OutgoingClientConnection.getClient().sendPassSpeakershipControl(deviceId, 1,
                    data.getSpeakerPageNo());
			}
            data.clearLinkStack();
        } else {
            PadOptionPane.showAttendeeDisconnectedDialog();
        }
    }

    @Override
    public void doSelectItem() {
    }
}
