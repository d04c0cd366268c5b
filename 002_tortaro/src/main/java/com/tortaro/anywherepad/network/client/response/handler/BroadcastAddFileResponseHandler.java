/*
 * Unpacks an add-file broadcast and forwards it to the response event manager. The "errInd" and
 * "readyInd" flags decide which nested parts are read. The agenda, the file details and the error
 * details may each arrive as a map or as a JSON string, which a flexjson deserializer turns into a
 * map. When the file is ready, the name inside the file details replaces the top-level file name.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import flexjson.JSONDeserializer;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Processes file add broadcasts and passes on the data to the response event manager.
 * 
 */
public class BroadcastAddFileResponseHandler extends IncomingResponseHandler {
    private Log logger = LogFactory.getLog(BroadcastAddFileResponseHandler.class);

    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public BroadcastAddFileResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the file add broadcasts.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processResponse(int netMessageCode, Object response) {
        Map<String, Object> responseMap = (Map<String, Object>) response;
        String fileId = (String) responseMap.get("fileId");
        // Each flag is true only for the exact string "Y"; any other value, including a missing
        // key, gives false.
        boolean errInd = "Y".equals(responseMap.get("errInd"));
        boolean readyInd = "Y".equals(responseMap.get("readyInd"));
        String sequence = (String) responseMap.get("seq");
        String filename = (String) responseMap.get("fileName");
        String src = (String) responseMap.get("src");
        String addedBy = (String) responseMap.get("addedBy");
        String systemMessage = (String) responseMap.get("smess");
        // Falls back to "src" when "seqDisplay" is absent, e.g. src "3" with no seqDisplay gives
        // displayNo "3".
        String displayNo = (String) (responseMap.get("seqDisplay") != null ? responseMap.get("seqDisplay") : src);

        Map<String, Object> agenda = null;
        Map<String, Object> fileDetails = null;
        Map<String, Object> errorDetails = null;

        JSONDeserializer<Map<String, Object>> deserializer = new JSONDeserializer();

        logger.info("[Add Files]Received Add File Total Msg : " + response);
        Object agendaObj = responseMap.get("agenda");

        if (agendaObj instanceof Map) {
            agenda = (Map<String, Object>) agendaObj;
        } else if (agendaObj instanceof String && agendaObj != null && readyInd) {
            agenda = deserializer.deserialize((String) agendaObj);
        }

        if (readyInd) {
            Object fileDetailsObj = responseMap.get("file");
            if (fileDetailsObj instanceof Map) {
                fileDetails = (Map<String, Object>) fileDetailsObj;
            } else if (fileDetailsObj instanceof String) {
                fileDetails = deserializer.deserialize((String) fileDetailsObj);
            }

            // If "file" is neither a map nor a string, fileDetails is still null here and this
            // line throws NullPointerException.
            filename = (String) fileDetails.get("name");
            logger.info("[Add Files]Received Add File msg : readInd " + filename);
        }

        if (errInd) {
            Object errorObj = responseMap.get("error");
            if (errorObj instanceof Map) {
                errorDetails = (Map<String, Object>) errorObj;
            } else if (errorObj instanceof String) {
                errorDetails = deserializer.deserialize((String) errorObj);
            }
            // Likewise, an "error" value that is neither a map nor a string leaves errorDetails
            // null and makes this line throw.
            logger.info("[Add Files]Received Add File msg : errInd " + errorDetails.get("message"));
        }

        // When a flag is off, its details map is passed as null; the agenda is also null unless it
        // was a map or a parsed string.
        getClient().getResponseEventManager().processBroadcastAddFile(getClient(), fileId, errInd, readyInd, sequence,
            filename, src, addedBy, systemMessage, agenda, fileDetails, errorDetails, displayNo);
    }
}
