/*
 * Sets up AES encryption from a key string the server sends. The SHA-256 hash of the key text's
 * UTF-8 bytes becomes the AES key and the source of the init vector. The client then sends the
 * switch notice, turns on AES for its own sending and asks for the meeting file info, in that
 * order.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

public class EncryptionAESKeyResponseHandler extends IncomingResponseHandler {
    public EncryptionAESKeyResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        // set cryptor
        String aesKey = response.toString();

        try {
            OutgoingClientConnection client = getClient();
            final byte[] sk = NetworkUtils.sha256Hash(aesKey.getBytes("UTF-8"));
            client.setAesCrypto(new AES(sk, NetworkUtils.getInitVector(sk)));
            // The switch notice goes out with the cryptor that is current before setAESEncryption
            // runs.
            client.sendCryptoSwitcher(client.getCurrentEncryptCrypto());
            client.setAESEncryption();

            client.sendRequestMeetingFileInfo();
        } catch (Exception e) {
            getLogger().debug("error in generate aes key", e);
        }

    }
}
