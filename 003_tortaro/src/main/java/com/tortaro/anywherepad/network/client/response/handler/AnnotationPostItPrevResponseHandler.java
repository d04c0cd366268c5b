package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the previous post-it message. This goes to the previous post it
 * of an existing page.
 * 
 */
public class AnnotationPostItPrevResponseHandler extends AnnotationResponseHandler {

    public AnnotationPostItPrevResponseHandler(int netMessageCode, Object response,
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

        // PAGE_NO must be an Integer; the base class has already used it to jump to this page
        // before moving to the previous post-it.
        int pageNo = (Integer) responseMap.get("PAGE_NO");
        // HIGHLIGHT_ID is required; a missing key throws NullPointerException on toString.
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();

        getClient().getResponseEventManager()
                .processPostItPrev(getClient(),
                highlightId,
                pageNo);
    }
}
