/*
 * Reads a shared-focus request from a map and forwards the device, star location, page, visible
 * frame, user name and an is-local flag to the response event manager.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import java.util.Map;

public class FocusRequestResponseHandler extends IncomingResponseHandler {
    public FocusRequestResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        @SuppressWarnings("unchecked")
        Map<String, Object> responseMap = (Map<String, Object>) response;
        Object focusViewState = responseMap.get("FocusNoteViewState");

        // Each of these keys must be present, because a missing one makes toString throw a
        // NullPointerException; FocusPageNo must hold an Integer.
        String focusDeviceId = responseMap.get("FocusDeviceId").toString();
        String focusStarLoc = responseMap.get("FocusStarLoc").toString();
        String focusVisibleFrame = responseMap.get("FocusVisibleFrame").toString();
        String focusUserName = responseMap.get("FocusUserName").toString();
        int pageNo = (Integer) responseMap.get("FocusPageNo");

        // Only an Integer 0 marks the request as local; a Long 0, the string "0" or any other
        // value gives false, and a missing view state throws.
        boolean isFromLocal = focusViewState.equals(0);

        this.getClient().getResponseEventManager().processShareFocusRequest(this.getClient(), isFromLocal, focusDeviceId, focusStarLoc,
                pageNo, focusVisibleFrame, focusUserName);

    }
}
