package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Response handler for the add post-it message. This sets a post it message on an
 * existing highlight, previously added using highlight message.
 * 
 */
public class AnnotationAddPostItResponseHandler extends
        AnnotationResponseHandler {

    public AnnotationAddPostItResponseHandler(int netMessageCode,
    		Object response,
            OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Overrides response processing behavior for annotation responses.
     *
     * @param netMessageCode the message code of the message that we want to
     * respond to.
     * @param response the data that contains annotation event info.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        Map<String, Object> responseMap = (Map<String, Object>) response;

        // HIGHLIGHT_ID, PAGE_NO and HIGHLIGHT_POST_IT_TEXT must be present; a missing key throws
        // NullPointerException here. PAGE_NO goes through toString and parseInt, so it may arrive
        // as a number or a numeric string.
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();
        int pageNo = Integer.parseInt(responseMap.get("PAGE_NO").toString());
        String postItText = responseMap.get("HIGHLIGHT_POST_IT_TEXT").toString();

        String postItDateStr = "";
        Object highlightPostItDate = responseMap.get("HIGHLIGHT_POST_IT_DATE");
        Object importantInd = responseMap.get("HIGHLIGHT_POST_IT_IMPORTANT");

        // The important flag may arrive as a Boolean or as an Integer where only 1 means true;
        // anything else, including absence, counts as false.
        Boolean important;
        if (importantInd instanceof Boolean) {
			important = (Boolean) importantInd;
		} else if (importantInd instanceof Integer) {
			important = ((Integer) importantInd).intValue() == 1;
		} else {
			important = false;
		}
        // The date key is optional; without it the string stays empty and postItDate stays null.
        if (highlightPostItDate != null) {
            postItDateStr = highlightPostItDate.toString();
        }

        Date postItDate = null;
        // Empty or missing date text is not parsed, so the event receives a null date instead of a
        // parse failure.
        if (!StringUtils.isEmpty(postItDateStr)) {
            postItDate = NetworkUtils.convertJSONDateToDate(postItDateStr);
        }

        getClient().getResponseEventManager()
                .processAddPostIt(getClient(),
                highlightId,
                pageNo,
                postItText,
                postItDate,
                important);
    }
}
