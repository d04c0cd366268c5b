package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.util.Date;
import java.util.Map;

/**
 * Handles annotation request response.
 */
public abstract class AnnotationResponseHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     * @param client - This relayMeetingClient.
     */
    public AnnotationResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Converts the response to pdf-specific page numbers, then executes any processing of annotations.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     */
    protected void processResponse(int netMessageCode, Object response) {
        // Non-map responses skip page conversion and are passed on unchanged.
        if (response instanceof Map) {
            Map<String, Object> responseMap = (Map<String, Object>) response;

            ViewerData data = SWTUtils.getViewer().getData();
            // FHPageNum takes precedence over PAGE_NO; the converted value is written back under
            // both keys, so subclasses read the local page from either one.
            Integer pageNo = (Integer) responseMap.get("FHPageNum");
            if (pageNo == null) {
                pageNo = (Integer) responseMap.get("PAGE_NO");
            }
            if (pageNo != null) {
                pageNo = data.convertReceivedPageNo(pageNo);
                responseMap.put("FHPageNum", pageNo);
                responseMap.put("PAGE_NO", pageNo);
            }
        }
        processAnnotationResponse(netMessageCode, response);
    }

    /**
     * Executes any processing of annotations.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     */
    protected abstract void processAnnotationResponse(int netMessageCode, Object response);

    /**
     * Gets the default creation date of the annotation object.
     * 
     * @param responseMap - this response map.
     * @return Date - the creation date.
     */
    protected Date getCreateDate(Map<String, ?> responseMap) {
        // A stored value that is not a Date throws ClassCastException, which falls back to the
        // current time; a missing key returns null, not now.
        try {
            return (Date) responseMap.get("FHCreateDate");
        } catch (Exception e) {
            return new Date();
        }
    }
}
