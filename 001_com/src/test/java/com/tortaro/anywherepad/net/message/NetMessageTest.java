package com.tortaro.anywherepad.net.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.net.socket.SocketConnection;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * What the live meeting's sender (MessageSender) writes to the meeting server's websocket, the
 * other side's reader (AbstractSocketReader) reads back as the same code and payload.
 */
public class NetMessageTest {

    private static NetMessage overTheWire(NetMessage sent) {
        byte[] bytes = NetMessage.serialize(sent, new JSONSerializer());
        return NetMessage.deserialize(bytes, new JSONDeserializer<Map<String, Object>>());
    }

    @Test
    public void presenterMessagesArriveWithTheirCodeAndPayload() {
        NetMessage page = overTheWire(RequestFactory.gotoPageRequest(7, null));
        assertEquals(300, page.getCode());
        assertEquals(7, ((Number) page.getPayload()).intValue());

        NetMessage laser = overTheWire(RequestFactory.moveRequest(120, "45", null));
        assertEquals(302, laser.getCode());
        List<?> xy = (List<?>) laser.getPayload();
        assertEquals("45", xy.get(0));
        assertEquals(120, ((Number) xy.get(1)).intValue());

        NetMessage note = overTheWire(RequestFactory.textRequest("line one\nline two", null));
        assertEquals("line one\nline two", note.getPayload());
    }

    @Test
    public void aFrameThatArrivesInPiecesIsReadWhole() {
        // a local host's socket frame (SocketConnection), handed over by TCP two bytes at a time
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        SocketConnection.writeFrame(wire,
                NetMessage.serialize(RequestFactory.gotoPageRequest(7, null), new JSONSerializer()), null);
        ByteArrayInputStream pieces = new ByteArrayInputStream(wire.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 2));
            }
        };

        NetMessage page = NetMessage.deserialize(SocketConnection.readFrame(pieces, null, null),
                new JSONDeserializer<Map<String, Object>>());
        assertEquals(300, page.getCode());
        assertEquals(7, ((Number) page.getPayload()).intValue());
    }

    @Test
    public void aFrameThatIsNoMessageObjectIsDropped() {
        assertNull(NetMessage.deserialize("[1,2]".getBytes(StandardCharsets.UTF_8),
                new JSONDeserializer<Map<String, Object>>()));
        assertNull(NetMessage.deserialize(null, null));
    }
}
