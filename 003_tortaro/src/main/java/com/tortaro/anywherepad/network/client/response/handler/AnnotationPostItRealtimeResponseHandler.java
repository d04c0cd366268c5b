/*
 * Reads a flat post-it map and forwards the page, highlight id, text, parsed date and important
 * flag to processPostItRealtime. Unlike the AnnotationResponseHandler subclasses, this class
 * extends IncomingResponseHandler directly, so no jump to PAGE_NO happens before dispatch.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Response handler for the realtime post-it message. This sets a post it message
 * on an existing highlight, previously added using highlight message.
 * 
 */
public class AnnotationPostItRealtimeResponseHandler extends IncomingResponseHandler {

    public AnnotationPostItRealtimeResponseHandler(int netMessageCode,
    		Object response,
            OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processResponse(int netMessageCode, Object response) {
        Map<String, Object> responseMap = (Map<String, Object>) response;

        int pageNo = (Integer) responseMap.get("PAGE_NO");
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();
        String postItText = responseMap.get("HIGHLIGHT_POST_IT_TEXT").toString();

        // HIGHLIGHT_POST_IT_DATE must be present, because toString is called on it without a null
        // check. It may still be an empty string.
        String postItDateStr = responseMap.get("HIGHLIGHT_POST_IT_DATE").toString();
        Object importantInd = responseMap.get("HIGHLIGHT_POST_IT_IMPORTANT");
        // A Boolean is used as is and the Integer 1 means true. Any other value, including an
        // absent key, gives false.
        Boolean important;
        if (importantInd instanceof Boolean) {
			important = (Boolean) importantInd;
		} else if (importantInd instanceof Integer) {
			important = ((Integer) importantInd).intValue() == 1;
		} else {
			important = false;
		}
		Date postItDate = null;
        // An empty date string leaves postItDate null instead of being converted.
        if (StringUtils.isNotEmpty(postItDateStr)) {
            postItDate = NetworkUtils.convertJSONDateToDate(postItDateStr);
        }

        getClient().getResponseEventManager()
                .processPostItRealtime(getClient(),
                highlightId,
                pageNo,
                postItText,
                postItDate,
                important);
    }
}
