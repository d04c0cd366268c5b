package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the remove highlight message. This removes a highlight
 * from an existing page.
 * 
 */
public class AnnotationRemoveHighlightResponseHandler extends AnnotationResponseHandler {

    public AnnotationRemoveHighlightResponseHandler(int netMessageCode,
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

        // HIGHLIGHT_ID is required; a missing key throws NullPointerException on toString.
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();
        // PAGE_NO must be an Integer; the base class has already jumped to this page before the
        // highlight is removed.
        int pageNo = (Integer) responseMap.get("PAGE_NO");

        getClient().getResponseEventManager()
                .processRemoveHighlight(getClient(),
                highlightId,
                pageNo);
    }
}
