/*
 * Runs after the password is accepted and derives the AES key from the meeting password in the
 * client's meeting info. The SHA-256 hash of the password's UTF-8 bytes gives the key, and the
 * init vector is derived from that hash. The client then sends the switch notice, switches to AES,
 * requests the meeting file info and fires the password-success event, in that order.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

public class EncryptionPasswordSuccessResponseHandler extends IncomingResponseHandler {
    public EncryptionPasswordSuccessResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        final OutgoingClientConnection client = getClient();
        try {
            try {
                final byte[] sk = NetworkUtils.sha256Hash(client.getMeetingInfo().getMeetingPassword().getBytes("UTF-8"));
                client.setAesCrypto(new AES(sk, NetworkUtils.getInitVector(sk)));
            } catch (Exception e) {
                client.close(false);
                getLogger().debug("Cannot generate aes key", e);
            }
            client.sendCryptoSwitcher(client.getCurrentEncryptCrypto());
            client.setAESEncryption();

            client.sendRequestMeetingFileInfo();

            this.getClient().getResponseEventManager().processPasswordSuccess(this.getClient());

        } catch (Exception e) {
            getLogger().info("Error resolving password", e);
        }
    }

}
