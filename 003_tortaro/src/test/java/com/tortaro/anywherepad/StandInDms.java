package com.tortaro.anywherepad;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.stubs.dms.DmsStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Test helper: the DMS stand-in of stubs/server, started once in this JVM on a free port with a fresh
 * state folder made from its data folder, and the older client pointed at it through its own DMS
 * URL setting (its local database in a fresh work directory).
 */
public final class StandInDms {

	private static String url;

	private StandInDms() {
	}

	public static synchronized String start() throws Exception {
		if (url == null) {
			File home = Files.createTempDirectory("older-client-home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			DBUtils.initAnywherePadState();
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			File state = Files.createTempDirectory("dms-state").toFile();
			DmsStandIn.main(new String[] { "--port", String.valueOf(port), "--data", "../stubs/server/data", "--state",
					new File(state, "dms").getPath() });
			url = "http://127.0.0.1:" + port;
		}
		AnywherePadEngine.setDmsUrl(url);
		return url;
	}
}
