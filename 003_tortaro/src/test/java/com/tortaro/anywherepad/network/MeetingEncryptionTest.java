package com.tortaro.anywherepad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tortaro.anywherepad.network.conn.TCPSocketConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.network.security.CryptoCipher;
import com.tortaro.anywherepad.network.security.RSA;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * A Wi-Fi meeting's messages go over the socket encrypted. The host hands its AES key to a
 * participant under the participant's RSA public key, and both ends then derive the same AES
 * cipher from that key string.
 */
public class MeetingEncryptionTest {

	private static byte[] send(NetMessage message) throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		TCPSocketConnection.write(wire, NetMessage.getPacket(message, new JSONSerializer()), message.getCipher());
		return wire.toByteArray();
	}

	private static NetMessage receive(byte[] wire, CryptoCipher cipher) throws Exception {
		byte[] data = TCPSocketConnection.read(new ByteArrayInputStream(wire), cipher, null);
		return NetMessage.getDataFromPacket(data, new JSONDeserializer<Map<String, Object>>());
	}

	private static AES aesFrom(String key) throws Exception {
		byte[] sk = NetworkUtils.sha256Hash(key.getBytes("UTF-8"));
		return new AES(sk, NetworkUtils.getInitVector(sk));
	}

	@Test
	public void keyHandedOverUnderRsaThenMessagesUnderAes() throws Exception {
		RSA participant = new RSA();
		RSA participantKeyAtHost = new RSA(participant.getPublicKey());
		String hostKey = NetworkUtils.generate256LengthRandomString();

		NetMessage keyMessage = receive(send(NetMessageFactory.genEncryptionAESKeyMessage(hostKey, participantKeyAtHost)),
				participant);
		assertEquals(901, keyMessage.getMessageCode());
		assertEquals(hostKey, keyMessage.getPayload());

		NetMessage jump = receive(send(NetMessageFactory.genJumpPageMessage(7, aesFrom(hostKey))),
				aesFrom((String) keyMessage.getPayload()));
		assertEquals(NetMessageFactory.genJumpPageMessage(7, null).getMessageCode(), jump.getMessageCode());
		assertEquals(7, ((Number) jump.getPayload()).intValue());
	}

	@Test
	public void messageArrivingInPiecesIsReadWholeAndOneCutShortFails() throws Exception {
		byte[] wire = send(NetMessageFactory.genJumpPageMessage(5, null));
		ByteArrayInputStream byteByByte = new ByteArrayInputStream(wire) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		byte[] data = TCPSocketConnection.read(byteByByte, null, null);
		assertEquals(5, ((Number) NetMessage.getDataFromPacket(data, new JSONDeserializer<Map<String, Object>>()).getPayload()).intValue());
		try {
			TCPSocketConnection.read(new ByteArrayInputStream(Arrays.copyOf(wire, wire.length - 1)), null, null);
			fail("a message cut short was read as whole");
		} catch (IOException expected) {
		}
	}

	@Test
	public void messageUnderAnotherMeetingsKeyIsDropped() throws Exception {
		byte[] wire = send(NetMessageFactory.genJumpPageMessage(3, aesFrom("meeting-one")));
		assertNull(receive(wire, aesFrom("meeting-two")));
	}
}
