package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Live meeting handshake: after the host's AES key (901) the client sends under that key. */
public class AesKeyGenHandlerTest {

    @Test
    public void clientEncryptsWithTheKeyTheHostSent() throws Exception {
        ServerConnection client = new ServerConnection();

        new AesKeyGenHandler(901, "host-session-key", client).run();

        assertTrue(client.isAesEncryption());
        byte[] sent = client.getCurrentInfo().encrypt("page 3".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("page 3".getBytes(StandardCharsets.UTF_8), AesCipher.decryptWithKey("host-session-key", sent));
    }
}
