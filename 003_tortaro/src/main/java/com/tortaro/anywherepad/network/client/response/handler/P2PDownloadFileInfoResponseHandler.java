package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;

public class P2PDownloadFileInfoResponseHandler extends IncomingResponseHandler {

    public P2PDownloadFileInfoResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is positional: file name, host address, port, then document ID. A shorter
        // list or a different element type throws before the try block, so it is not logged here.
        ArrayList<?> responseArray = (ArrayList<?>) response;
        String fileName = (String) responseArray.get(0);
        String ipAddress = (String) responseArray.get(1);
        int port = (Integer) responseArray.get(2);
        String documentID = (String) responseArray.get(3);

        try {
            OutgoingClientConnection client = getClient();
            // The file client must be initialized with the peer's address before it is fetched,
            // since getFileClient returns the connection this call sets up.
            client.initializeFileClient(ipAddress, port);
            OutgoingFileClientConnection fileClient = client.getFileClient();
            fileClient.sendRequestMeetingFile(documentID, fileName);
        } catch (Exception e) {
            SWTUtils.logError(e);
            getLogger().error("Error in initializing file client.");
        }
    }
}
