package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the remove all annotations message. This removes all
 * annotations of an existing page.
 * 
 */
public class AnnotationRemoveAllResponseHandler extends AnnotationResponseHandler {

    public AnnotationRemoveAllResponseHandler(int netMessageCode,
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

        // This message keys the page as FHPageNum, not PAGE_NO. It must be present as an Integer,
        // and the base class has already jumped to that page.
        int pageNo = (Integer) responseMap.get("FHPageNum");
        getClient().getResponseEventManager()
                .processRemoveAll(getClient(),
                pageNo);
    }
}
