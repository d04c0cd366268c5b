/*
 * Ends a hosted meeting and wipes the saved hosted, joined and rejoin preferences. Menu selection
 * does not use endMeeting; it calls LeaveMeetingItemStateListener.leaveMeeting with endMeeting set
 * instead.
 */
package com.tortaro.owlpad.ui.listeners.action;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;

public class EndMeetingItemStateListener extends ActionStateListener {

    @Override
    public void doSelectItem() {
        LeaveMeetingItemStateListener.leaveMeeting(true, true);
    }

    /**
     * Does nothing for a non-host client. For a host it sends the leave message first, then resets
     * every listed preference, using -1 for the schedule and 0 for the page. It persists them all
     * in one savePref call.
     */
    public static void endMeeting() {

        OutgoingClientConnection client = OutgoingClientConnection.getClient();

        UserPreference userPref = UserPreference.getInstance();
        if (client.isHost()) {
            client.sendLeaveMeeting();
            userPref.setJoinedNotExit(false);
            userPref.setSavedHostedDocumentId(null);
            userPref.setSavedHostedMeetingId(null);
            userPref.setSavedHostedMeetingTitle(null);
            userPref.setSavedHostedMeetingSchedule(-1L);
            userPref.setSavedHostedMeetingFile(null);
            userPref.setSavedHostedMeetingBroadcastType(null);
            userPref.setSavedHostedMeetingPassword(null);
            userPref.setSavedJoinedMeetingId(null);
            userPref.setSavedJoinedMeetingTitle(null);
            userPref.setSavedJoinedPage(0);
            userPref.setToBeRejoinedMeetingId(null);
            userPref.setToBeRejoinedMeetingTitle(null);
            userPref.savePref();
        }
    }

}
