package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.DmsKeepAliveRunnable;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils.LOGIN_STATUS;
import com.tortaro.anywherepad.utils.DMSUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Offline: after an online sign-in has stored the DMS's answer on the device, a sign-in as the
 * login thread makes it (verify locally) with the DMS unreachable is checked against that stored
 * answer: the right password signs in locally, a wrong one does not.
 */
public class OfflineSignInTest {

	private Cable cable;

	@After
	public void plugBack() throws Exception {
		if (cable != null) {
			cable.close();
		}
		AnywherePadEngine.setDmsOffline(false);
		AnywherePadEngine.setDmsOfflineServerId(null);
		StandInDms.start();
	}

	private static LOGIN_STATUS signIn(String password) {
		// as LoginThread asks
		return LoginUtils.verifyLogin("alice@example.org", password, true, new ErrorBean(), false).getLoginStatus();
	}

	@Test
	public void theStoredAnswerLetsTheRightPasswordInWhileTheDmsIsUnreachable() throws Exception {
		int port = URI.create(StandInDms.start()).getPort();
		// the DMS reached through a cable the test can pull, so that its address stays the one signed in to
		cable = new Cable(port);
		AnywherePadEngine.setDmsUrl("http://127.0.0.1:" + cable.front.getLocalPort());
		// the address typed on the sign-in screen
		AnywherePadEngine.setEmailAddress("alice@example.org");
		assertEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("Welcome1"));
		// the keep-alive that sign-in started ends first: its ping through a pulled cable fails into a timeout logout
		DmsKeepAliveRunnable keepAlive = AnywherePadEngine.getKeepAliveRunnable();
		DMSUtils.endKeepAliveThread();
		keepAlive.join(10000);

		cable.close();
		assertNotEquals("a wrong password with the DMS unreachable", LOGIN_STATUS.LOCAL_LOGIN_SUCCESS, signIn("Wrong999"));
		assertEquals("the right password with the DMS unreachable", LOGIN_STATUS.LOCAL_LOGIN_SUCCESS, signIn("Welcome1"));
	}

	/** A loopback relay to the stand-in; closing it closes every connection through it and the port. */
	private static final class Cable {
		final ServerSocket front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		private final List<Socket> open = new ArrayList<>();
		private boolean pulled;

		Cable(int port) throws IOException {
			daemon(() -> {
				try {
					while (true) {
						Socket in = front.accept();
						Socket out = new Socket(InetAddress.getLoopbackAddress(), port);
						synchronized (open) {
							// a connection accepted while the cable was being pulled (the keep-alive thread) goes too
							if (pulled) {
								in.close();
								out.close();
								return;
							}
							open.add(in);
							open.add(out);
						}
						pipe(in, out);
						pipe(out, in);
					}
				} catch (IOException closed) {
					// pulled
				}
			});
		}

		private static void pipe(Socket from, Socket to) {
			daemon(() -> {
				try (InputStream in = from.getInputStream()) {
					OutputStream out = to.getOutputStream();
					in.transferTo(out);
					to.shutdownOutput();
				} catch (IOException closed) {
					// pulled
				}
			});
		}

		private static void daemon(Runnable r) {
			Thread t = new Thread(r, "cable");
			t.setDaemon(true);
			t.start();
		}

		void close() throws IOException {
			synchronized (open) {
				pulled = true;
				front.close();
				for (Socket s : open) {
					s.close();
				}
			}
		}
	}
}
