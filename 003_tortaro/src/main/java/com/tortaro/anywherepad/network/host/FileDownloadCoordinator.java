/*
 * Background loop that, once a second, gives each client waiting for the meeting file a source to
 * download it from. Settings are copied from the MeetingHost in the constructor, while the
 * connected-clients map stays shared and is locked for each pass. The host's own file server is
 * used when the host has a local address. Otherwise the first non-host peer with spare capacity is
 * chosen. A client that finds no source stays queued for the next pass.
 */
package com.tortaro.anywherepad.network.host;

import com.tortaro.anywherepad.network.file.FileServerHandler;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileDownloadCoordinator extends Thread {
	private final Map<String, IncomingClientConnection> clients;
	private final String fileName;
	private final String documentID;
	private final String hostAddress;
	private final Object hostFilePeerCountMutex;
	private final Log logger = LogFactory.getLog(getClass());
	private final FileServerHandler fileServerHandler;

	private static final int FILE_PEER_DELEGATION_INTERVAL = 1000; /* 1 second */

	public FileDownloadCoordinator(MeetingHost meetingHost) {
		super("FILE DOWNLOAD COORDINATOR");

		clients = meetingHost.getConnectedClients();
		fileName = meetingHost.getMeetingInfo().getMeetingFileName();
		documentID=meetingHost.getMeetingInfo().getDocumentID();
		fileServerHandler = meetingHost.getFileServer().getFileServerHandler();
		hostAddress = meetingHost.getLocalAddress();
		hostFilePeerCountMutex = fileServerHandler.getNumOfPeersCurrentlyServedLock();
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (clients) {
					for (String cID : clients.keySet()) {
						IncomingClientConnection curClient = clients.get(cID);

						if (!curClient.isQueuedForDownload())
							continue;

						// Host has a local address: serve the file from the host itself
						if (hostAddress != null) {
							// The capacity check and the increment both run under the file
							// server's count lock, so code that uses that lock cannot slip in
							// between them.
							synchronized(hostFilePeerCountMutex) {
								if (fileServerHandler.canServeFile()) {
									curClient.setQueuedForDownload(false);
									curClient.sendPeerDownloadFileInfo(fileName, hostAddress, 55300, documentID);
									fileServerHandler.incNumOfPeersCurrentlyServed();
								}
								// Skips the peer search even when the host is full, so the client
								// stays queued and is retried on the next pass.
								continue;
							}
						} else { // No host address: delegate to another peer that has the file
							// Peers are searched because the host has no address to serve from.
							if (hostAddress == null) {
								for (String pID : clients.keySet()) {
									IncomingClientConnection curPeer = clients.get(pID);

									if (curPeer.isHost())
										continue;

									// The check and the increment share the peer's count lock, so
									// another thread's increment cannot push the peer past its
									// serve limit.
									synchronized (curPeer.getNumOfPeersCurrentlyServedLock()) {
										if (curPeer.canServeFile()) {
											curClient.setQueuedForDownload(false);
											curClient.sendPeerDownloadFileInfo(fileName, curPeer.getClientAddress(),
													55300, documentID);
											curPeer.incNumOfPeersCurrentlyServed();
											break;
										}
									}
								}
							}
						}
					}
				}
				Thread.sleep(FILE_PEER_DELEGATION_INTERVAL);
			}
		} catch (InterruptedException e) {
			// An interrupt, including one during the sleep, ends the loop for good.
			logger.info("Thread is interrupted", e);
		}
	}
}
