/*
 * Applies the speaker's navigation lock to this participant's viewer. It reads the new lock state,
 * waits while an annotation is in progress, then stores the state. When locking, it leaves an open
 * browser and moves the local page to the speaker's page. A callout appears only for non-speakers
 * and only when the state actually changed.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadCallout;

import java.util.HashMap;

/**
 * Handles the locking and unlocking of navigation by the speaker.
 */
public class LockNavigationHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode message code.
     * @param response response message.
     * @param client - This relayMeetingClient.
     */
    public LockNavigationHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Updates the navigation lock state at the participant's end and shows a callout when it changes.
     * 
     * @param netMessageCode message code.
     * @param response response message.
     */
    protected void processResponse(int netMessageCode, Object response) {
        try {
            HashMap<String, Object> message = (HashMap<String, Object>) response;
            // parseBoolean yields true only for "true" in any case; null or any other text means
            // unlocked.
            boolean isNavLocked = Boolean.parseBoolean((String) message.get("lock_navigation"));

            ViewerData data = SWTUtils.getViewer().getData();
            // Computed before setNavLocked so it compares with the old state: old false and new
            // true gives true, while a repeated lock gives true^true, false, and no callout.
            final boolean displayNavLock = isNavLocked ^ data.isNavLocked();
            String msg = isNavLocked ? "viewer.presenter.lock_msg" : "viewer.presenter.unlock_msg";

            // Polls every 300 ms so the lock is not applied in the middle of an annotation; the
            // handling thread stays blocked for as long as annotating continues.
            while (AnywherePadEngine.isAnnotating()) {
                Thread.sleep(300);
            }
            data.setNavLocked(isNavLocked);

            if (BrowserUtils.isBrowserOpen() && isNavLocked) {
                SWTUtils.execute(new Runnable() {
                    public void run() {
                        BrowserUtils.backToViewer();
                    }
                }, false);
            }

            // Only when locking and the pages differ does the viewer jump to the speaker's page,
            // converted to a local number, and turn following on.
            if (data.getConvertedLocalPageNo() != data.getSpeakerPageNo() && isNavLocked) {
                data.setLocalPageNo(data.convertReceivedPageNo(data.getSpeakerPageNo()));
                data.setFollowing(true);
            }

            if (!data.isSpeaker() && displayNavLock) {
                PadCallout co = new PadCallout();
                co.setCalloutDelay(3000);
                co.setReference(SWTUtils.getViewer().getScreen().getToolbar().getAgendaListToggleButton());
                co.setCalloutText(ResourceUtils.getLabel(msg));
                co.showCallout();
            }
        } catch (Exception e) {
            // Any failure, such as a cast error or an interrupted sleep, is printed and the rest
            // of the message is dropped.
            e.printStackTrace();
        }
    }
}
