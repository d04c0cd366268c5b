/*
 * Turns a broadcast add-file message, a map of string fields, into typed values and hands them to
 * the client's response event manager in one call. Flags arrive as strings compared against "Y".
 * The nested agenda, file and error objects may arrive already parsed as maps or as JSON text,
 * which flexjson parses into maps. File details are read only when the ready flag is set, and
 * error details only when the error flag is set.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import flexjson.JSONDeserializer;

import java.util.Map;

public class BroadcastAddFileResponseHandler extends IncomingResponseHandler {
    public BroadcastAddFileResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        @SuppressWarnings("unchecked")
        Map<String, Object> responseMap = (Map<String, Object>) response;

        String fileId = (String) responseMap.get("fileId");
        // Only the exact string "Y" sets a flag; a missing key, null or "y" gives false.
        boolean errInd = "Y".equals(responseMap.get("errInd"));
        boolean readyInd = "Y".equals(responseMap.get("readyInd"));
        String sequence = (String) responseMap.get("seq");
        String filename = (String) responseMap.get("fileName");
        String src = (String) responseMap.get("src");
        String addedBy = (String) responseMap.get("addedBy");
        String systemMessage = (String) responseMap.get("smess");

        Map<String, Object> agenda = null;
        Map<String, Object> fileDetails = null;
        Map<String, Object> errorDetails = null;
        JSONDeserializer<Map<String, Object>> deserializer = new JSONDeserializer<Map<String, Object>>();

        // nested objects arrive either already parsed or as JSON strings
        final Object agendaObj = responseMap.get("agenda");
        // A map is taken as it is whatever readyInd says, but a JSON string is parsed only when
        // the file is ready; otherwise agenda stays null.
        if (agendaObj instanceof Map<?, ?>) {
            agenda = (Map<String, Object>) agendaObj;
        } else if (agendaObj instanceof String && agendaObj != null && readyInd) {
            agenda = deserializer.deserialize((String) agendaObj);
        }

        if (readyInd) {
            final Object fileDetailsObj = responseMap.get("file");
            if (fileDetailsObj instanceof Map<?, ?>) {
                fileDetails = (Map<String, Object>) fileDetailsObj;
            } else if (fileDetailsObj instanceof String) {
                fileDetails = deserializer.deserialize((String) fileDetailsObj);
            }

            // When ready, the name inside the file details replaces the top-level fileName value.
            filename = (String) fileDetails.get("name");
        }

        if (errInd) {
            final Object errorObj = responseMap.get("error");
            if (errorObj instanceof Map<?, ?>) {
                errorDetails = (Map<String, Object>) errorObj;
            } else if (errorObj instanceof String) {
                errorDetails = deserializer.deserialize((String) errorObj);
            }
        }

        // Nested objects that were absent or skipped reach the event manager as null.
        this.getClient().getResponseEventManager().processBroadcastAddFile(this.getClient(), fileId, errInd, readyInd, sequence, filename,
                src, addedBy, systemMessage, agenda, fileDetails, errorDetails);
    }

}
