package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the undo message. This undoes the last annotation.
 * 
 */
public class AnnotationUndoResponseHandler extends AnnotationResponseHandler {

    public AnnotationUndoResponseHandler(int netMessageCode,
    		Object data,
            OutgoingClientConnection client) {
        super(netMessageCode, data, client);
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
        Map<String, ?> responseMap = (Map<String, ?>) response;
        // FHPageNum must be present as an Integer; the base class has already jumped to this page
        // before the undo.
        int pageNo = (Integer) responseMap.get("FHPageNum");
        
        getClient().getResponseEventManager()
            .processUndo(getClient(), pageNo);
    }
}
