package com.tortaro.anywherepad.meeting.host;

import com.tortaro.anywherepad.transfer.ClientAcceptor;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread which checks connected clients for pending file transfers once a
 * second. If the local address is known, a pending client is pointed to the
 * local file server whenever it has a free slot; otherwise, when the local file
 * server has no free slot, the client is pointed to another remote client that
 * has acknowledgements outstanding.
 */
public class DownloadCoordinator extends Thread {

	private final Map<String, IncomingClient> incomingClients;
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private final String deviceId;
	private final String userName;
	private final String targetDeviceId;
	private final ClientAcceptor transferState;
	private final Object transferLock;

	public DownloadCoordinator(ServerManager manager) {
		super("FILE DOWNLOAD COORDINATOR");
		this.incomingClients = manager.getClientsById();
		this.deviceId = manager.getSettings().getFileName();
		this.userName = manager.getSettings().getProtocolName();
		this.transferState = manager.getFileServer().getHandler();
		this.targetDeviceId = manager.generateToken();
		this.transferLock = transferState.getLock();
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this.incomingClients) {
					for (String id : this.incomingClients.keySet()) {
						IncomingClient client = this.incomingClients.get(id);
						if (client.isTransferPending()) {
							if (targetDeviceId != null) {
								synchronized (this.transferLock) {
									if (transferState.hasFreeSlot()) {
										client.setTransferPending(false);
										client.sendFileRequest(this.deviceId, targetDeviceId, 55300, this.userName);
										transferState.acquireSlot();
									}
								}
							} else {
								if (!transferState.hasFreeSlot()) {
									for (String peerId : this.incomingClients.keySet()) {
										IncomingClient peer = this.incomingClients.get(peerId);
										if (!peer.isLocal()) {
											synchronized (peer.getCountLock()) {
												if (peer.isAckOutstanding()) {
													client.setTransferPending(false);
													client.sendFileRequest(this.deviceId, peer.getAddress(), 55300, this.userName);
													peer.incrementPendingCount();
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				Thread.sleep(1000l);
			}
		} catch (InterruptedException e) {
			log.info("Thread is interrupted", e);
		}
	}
}
