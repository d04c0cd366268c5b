package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import java.util.Map;

/**
 * Base handler for all annotation-related commands. It's called
 * when the server executes methods involving annotations.
 * 
 */
public abstract class AnnotationResponseHandler extends IncomingResponseHandler {

    public AnnotationResponseHandler(int netMessageCode,
    		Object response,
            OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Process a response with respect to the specified message.
     *
     * @param netMessageCode the message code of the message that we want to
     * respond to.
     * @param response the server response to be processed.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void processResponse(int netMessageCode, Object response) {
        // For every map response, the view jumps to the annotation's page before the concrete
        // handler runs; non-map responses skip the jump.
        if ( response instanceof Map){
            Map<String, ?> responseMap = (Map<String, ?>) response;
            // FHPageNum, used by freehand messages, wins over PAGE_NO, used by highlight messages;
            // if both are absent, no jump is made.
            Integer pageNo = (Integer) responseMap.get("FHPageNum");
            if ( pageNo == null ){
                pageNo = (Integer) responseMap.get("PAGE_NO");
            }

            if ( pageNo != null ){
                getClient().getResponseEventManager().processJumpToPage(getClient(), pageNo);
            }
        }
        // This always runs after any jump, including when no page was found.
        processAnnotationResponse(netMessageCode, response);
    }

    /**
     * Processes annotaion related responses. To be overridden by concrete
     * handlers.
     *
     * @param netMessageCode the messageCode of the message that is being
     * responded to.
     * @param response the data that contains annotation event info.
     */
    protected abstract void processAnnotationResponse(int netMessageCode, Object response);

}
