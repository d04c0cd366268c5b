package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the next post-it message. This goes to the next post it of
 * an existing page.
 * 
 */
public class AnnotationPostItNextResponseHandler extends AnnotationResponseHandler {

    public AnnotationPostItNextResponseHandler(int netMessageCode,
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

        // PAGE_NO must be an Integer; the base class has already used it to jump to this page
        // before moving to the next post-it.
        int pageNo = (Integer) responseMap.get("PAGE_NO");
        // HIGHLIGHT_ID is required and may be any type; its string form is used.
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();

        getClient().getResponseEventManager()
                .processPostItNext(getClient(),
                highlightId,
                pageNo);
    }
}
