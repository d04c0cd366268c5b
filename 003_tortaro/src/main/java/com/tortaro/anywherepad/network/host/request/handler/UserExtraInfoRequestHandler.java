/*
 * Stores the DMS user and server ids a client sends, then picks the next step of the encryption
 * handshake. If the meeting has a password and the host does not accept those ids as
 * authenticated, the client is asked for the password again. Otherwise the AES key and crypto
 * switcher are sent and the connection is switched to AES.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UserExtraInfoRequestHandler extends IncomingRequestHandler {

    public UserExtraInfoRequestHandler(int netMessageCode, Object message, IncomingClientConnection client) {
        super(netMessageCode, message, client);
    }

    @Override
    protected void processRequest(int netMessageCode, Object message) {

        // Unchecked cast: a non-map payload throws ClassCastException, and missing keys give null
        // ids, which are still stored on the client.
        Map<String, Object> messages = (Map<String, Object>) message;
        String userId = (String) messages.get("DMS_USER_ID");
        String serverId = (String) messages.get("DMS_SERVER_ID");
        IncomingClientConnection client = getClient();
        MeetingHost meetingHost = client.getMeetingHost();
        
        client.setDMSUserID(userId);
        client.setDMSServerID(serverId);

        // StringUtils.isEmpty is true for null or "", so a meeting without a password never calls
        // isAuthenticatedUser.
        if (!StringUtils.isEmpty(client.getMeetingHost().getPassword()) &&
                 !meetingHost.isAuthenticatedUser(client, userId, serverId)) {

            client.sendEncryptionHostReqPass2();

        } else {
            // The key and the crypto switcher are both sent before setAESEncryption is called.
            client.sendEncryptionAESKey();
            client.sendCryptoSwitcher(client.getCurrentEncryptCrypto());
            client.setAESEncryption();
            
        }

    }
}
