package com.tortaro.anywherepad.network.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.UserInfo;
import com.tortaro.anywherepad.network.conn.ConnectionObserver;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.host.request.handler.MeetingFileInfoRequestHandler;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import flexjson.JSONDeserializer;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * When a participant asks the Wi-Fi host for the meeting file (105), the host sends every
 * joined participant the participant list (202) under the meeting's key, from which the viewers
 * name the presenter.
 */
public class MeetingParticipantsBroadcastTest {

	@BeforeClass
	public static void signedIn() throws Exception {
		StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
	}

	@Test(timeout = 30000)
	public void fileInfoRequestSendsTheParticipantList() throws Exception {
		final BlockingQueue<NetMessage> sent = new LinkedBlockingQueue<NetMessage>();
		final Map<Integer, CryptoCipher> ciphers = new ConcurrentHashMap<Integer, CryptoCipher>();
		final CountDownLatch closed = new CountDownLatch(1);
		SocketConnection socket = new SocketConnection() {
			public byte[] read(CryptoCipher cipher) throws Exception {
				closed.await();
				return null;
			}

			public void write(byte[] message, CryptoCipher cipher) throws Exception {
				NetMessage sentMessage = NetMessage.getDataFromPacket(message, new JSONDeserializer<Map<String, Object>>());
				if (cipher != null) {
					ciphers.put(sentMessage.getMessageCode(), cipher);
				}
				sent.add(sentMessage);
			}

			public void close() {
				closed.countDown();
			}

			public void connect() {
			}

			public void setObserver(ConnectionObserver parent) {
			}

			public String getClientAddress() {
				return "127.0.0.1";
			}
		};
		MeetingHost host = new MeetingHost();
		host.setBroadcastType("WIFI");
		host.startBroadcast();
		IncomingClientConnection bob = new IncomingClientConnection(socket, new MeetingHostHandler(host));
		try {
			bob.setUserInfo(new UserInfo("S-STANDIN-01/1002", "Bob Lim"));
			host.addJoinedClient(bob);
			new MeetingFileInfoRequestHandler(105, "", bob).run();
			NetMessage message = sent.take();
			while (message.getMessageCode() != 202) {
				message = sent.take();
			}
			Map<?, ?> bobsEntry = (Map<?, ?>) ((Map<?, ?>) message.getPayload()).get("S-STANDIN-01/1002");
			assertEquals("Bob Lim", bobsEntry.get("USER_NAME"));
			// under the meeting's key, which the participants read it with
			assertSame(host.getHostAESCrypto(), ciphers.get(202));
		} finally {
			closed.countDown();
			host.stopBroadcast();
		}
	}
}
