package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

/**
 * Response handler for the freehand thumbnail message. This handles server response to
 * freehand message.
 *
 */
public class AnnotationFreehandThumbnailResponseHandler extends
        AnnotationResponseHandler {

    public AnnotationFreehandThumbnailResponseHandler(int netMessageCode,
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
    @Override
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        // The response is passed on as its string form, with no map parsing; a null response
        // throws NullPointerException.
        getClient().getResponseEventManager()
                .processFreehandThumbnail(getClient(),
                response.toString());
    }
}
