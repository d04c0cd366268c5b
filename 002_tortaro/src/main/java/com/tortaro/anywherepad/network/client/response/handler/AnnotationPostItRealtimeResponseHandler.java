package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class handles the post-it annotation broadcasted in real-time.
 */
public class AnnotationPostItRealtimeResponseHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationPostItRealtimeResponseHandler(int netMessageCode, Object response,
        OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the post-it annotation broadcasted in real-time.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processResponse(int netMessageCode, Object response) {
        // The viewer state is flagged open and given the highlight id before the event manager is
        // called, so listeners already see the current note.
        SWTUtils.getViewer().getData().setPresenterNoteOpen(true);

        Map<String, Object> responseMap = (Map<String, Object>) response;
        // The received page is converted to the local page, as the post-it start and stop
        // handlers have it converted by their base class.
        int pageNo = SWTUtils.getViewer().getData().convertReceivedPageNo((Integer) responseMap.get("PAGE_NO"));
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();
        String postItText = responseMap.get("HIGHLIGHT_POST_IT_TEXT").toString();
        String postItDateStr = responseMap.get("HIGHLIGHT_POST_IT_DATE").toString();
        Object importantInd = responseMap.get("HIGHLIGHT_POST_IT_IMPORTANT");

        SWTUtils.getViewer().getData().setPresenterNoteHighlightId(highlightId);

        Boolean important;

        // The important flag may arrive as a Boolean or as an Integer where only 1 means true;
        // anything else, including null, counts as not important.
        if (importantInd instanceof Boolean) {
            important = (Boolean) importantInd;
        } else if (importantInd instanceof Integer) {
            important = ((Integer) importantInd).intValue() == 1;
        } else {
            important = false;
        }

        Date postItDate = null;
        // An empty date string leaves postItDate null; a missing key already threw at the toString
        // above.
        if (StringUtils.isNotEmpty(postItDateStr)) {
            postItDate = NetworkUtils.convertJSONDateToDate(postItDateStr);
        }
        getClient().getResponseEventManager().processPostItRealtime(getClient(), highlightId, pageNo, postItText,
            postItDate, important);
    }
}
