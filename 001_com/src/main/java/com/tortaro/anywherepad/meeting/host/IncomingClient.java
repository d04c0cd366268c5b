package com.tortaro.anywherepad.meeting.host;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.socket.AbstractSocketClient;
import com.tortaro.anywherepad.socket.DeviceInfo;
import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.crypto.RsaCipher;
import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.meeting.host.handler.RequestDispatcher;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.net.socket.Connection2;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * A client connected to the local host.
 */
public class IncomingClient extends AbstractSocketClient {

	private final List<IncomingClient> allClients;
	private final Map<String, IncomingClient> clientsByDevice;
	private final ServerManager server;

	private int ackCount = 0;
	private int pendingCount = 0;

	private boolean transferring = false;
	private boolean transferPending = false;
	private boolean standby = false;
	private long lastUpdate = -1;

	private final Object countLock = new Object();
	private final Object timeLock = new Object();

	private RsaCipher folder;
	private int mode = 0;
	private String deviceName;
	private String userName;
		
	public IncomingClient(Connection2 connection, MeetingHostListener listener) {
		super(connection);
		this.server = listener.getHost();
		this.allClients = this.server.getClients();
		this.clientsByDevice = this.server.getClientsById();
		this.initialize();
	}

	/** A new client starts without encryption, until the key exchange sets it. */
	private void initialize() {
		disableEncryption();
	}

	@Override
	protected AbstractSocketReader createProcessor(Connection2 connection) {
		return new RequestDispatcher(connection, this);
	}

	public final void sendFileRequest(String path, String releaseNote, int port, String fileName) {
		enqueueReceive(RequestFactory.attendeeRequest(path, releaseNote, port, fileName, this.getKey()));
	}

	public final void sendInfo(String info) {
		enqueueReceive(RequestFactory.pathRequest(info, this.getKey()));
	}

	public final void startThreads() {
		enqueueReceive(RequestFactory.sessionCloseRequest());
	}

	public final void sendStatus(int status) {
		enqueueReceive(RequestFactory.pageSelectRequest(status, this.getKey()));
	}

	public final void sendEmptyPath() {
		enqueueReceive(RequestFactory.pageTextRequest("", this.getKey()));
	}

	public final void sendText(String path) {
		enqueueReceive(RequestFactory.textRequest(path, this.getKey()));
	}

	public final void sendPathAdded(String path) {
		enqueueReceive(RequestFactory.pathChangeRequest(path, this.getKey()));
	}

	public final void sendPathChanged(String path) {
		enqueueReceive(RequestFactory.pathChangeRequest(path, this.getKey()));
	}

	public final void sendFileOffer(String path) {
		enqueueReceive(RequestFactory.removeRequest(path, this.getKey()));
	}

	public final void sendCodedText(int code, String path) {
		enqueueReceive(RequestFactory.moveRequest(code, path, this.getKey()));
	}

	public final void sendCancel() {
		enqueueReceive(RequestFactory.clearAllRequest(this.getKey()));
	}

	public final void sendRemoteStatus() {
		enqueueReceive(RequestFactory.syncRequest(this.getPreferredTarget()));
	}

	public final void sendFullFileInfo(MeetingDetails details, String ipAddress, LocalDateTime localDateTime, String fileName, String userName, LocalDateTime releaseNotes, long keepAlive, long lastRefresh, String deviceId, String presentationName, LocalDateTime contentVersion) {
		enqueueReceive(RequestFactory.documentInfoRequest(details, ipAddress, localDateTime, fileName, userName, releaseNotes, keepAlive, lastRefresh, deviceId, presentationName, contentVersion, this.getKey()));
	}

	public final void sendFileInfo() {
		enqueueReceive(RequestFactory.meetingInfoRequest(this.getSettings()));
	}

	public final void sendDirectoryList() {
		enqueueReceive(RequestFactory.hostRequest(this.getServer().getServerName(), this.getFolder()));
	}

	public final void sendFolderList() {
		enqueueReceive(RequestFactory.joinRequest(this.getServer().getFolder().getPublicKeyPem(), this.getFolder()));
	}

	public final void sendFolderStatus() {
		enqueueReceive(RequestFactory.shutdownRequest(this.getFolder()));
	}

	public final void sendFolderUpdate() {
		enqueueReceive(RequestFactory.pingRequest(this.getFolder()));
	}

	public final void sendFolderRemove() {
		enqueueReceive(RequestFactory.stopSessionRequest(this.getFolder()));
	}

	public final void sendTarget(SymmetricCipher key) {
		enqueueReceive(RequestFactory.resumeRequest(key));
	}

	public final void sendTargetInfo() {
		enqueueReceive(RequestFactory.targetInfoRequest(this.getPreferredTarget()));
	}

	/** After the key exchange the session goes on under AES (see useAesEncryption). */
	public final void sendReady() {
		useAesEncryption();
	}

	public final void sendAck() {
		enqueueReceive(RequestFactory.stopRequest(this.getKey()));
	}

	public final void sendProgress(int progress) {
		enqueueReceive(RequestFactory.freehandVersionRequest(progress, this.getKey()));
	}

	public final void sendCancelCode(int code) {
		enqueueReceive(RequestFactory.freehandRemoveRequest(code, this.getKey()));
	}

	public final MeetingDetails getSettings() {
		return server.getSettings();
	}

	public final ServerManager getServer() {
		return this.server;
	}

	public final String getDeviceName() {
		return this.deviceName;
	}

	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public final String getUserName() {
		return this.userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final int getAckCount() {
		return this.ackCount;
	}

	public final void setAckCount(int ackCount) {
		this.ackCount = ackCount;
	}

	public final boolean isTransferring() {
		return this.transferring;
	}

	public final void setTransferring(boolean transferring) {
		this.transferring = transferring;
		this.transferPending = !transferring;
	}

	public final boolean isTransferPending() {
		return this.transferPending;
	}

	public final void setTransferPending(boolean transferPending) {
		this.transferPending = transferPending;
	}

	public final boolean isAckOutstanding() {
		return this.transferring && this.ackCount > this.getPendingCount();
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getPendingCount() {
		synchronized (countLock) {
			return this.pendingCount;
		}
	}

	public final void incrementPendingCount() {
		synchronized (countLock) {
			this.pendingCount += 1;
		}
	}

	public final void decrementPendingCount() {
		synchronized (countLock) {
			if (this.pendingCount > 0) {
				this.pendingCount -= 1;
			}
		}
	}

	public final Object getCountLock() {
		return this.countLock;
	}

	public final long getLastUpdate() {
		synchronized (timeLock) {
			return this.lastUpdate;
		}
	}

	public final void setLastUpdate(long lastUpdate) {
		synchronized (timeLock) {
			this.lastUpdate = lastUpdate;
		}
	}

	public final boolean isStandby() {
		return this.standby;
	}

	public final void setStandby(boolean standby) {
		this.standby = standby;
	}

	public boolean isLocal() {
		DeviceInfo info = getDeviceInfo();
		if (info == null) {
			return false;
		} else {
			return AppContext.getServerUserId().equals(info.getDeviceId());
		}
	}

	@Override
	public void disconnect(boolean tellRemoteToClose) {
		super.disconnect(tellRemoteToClose);
		allClients.remove(this);
		DeviceInfo info = getDeviceInfo();
		if (info != null) {
			IncomingClient remove = clientsByDevice.get(info.getDeviceId());
			if (this == remove) {
				clientsByDevice.remove(info.getDeviceId());
			}
		}
		if (!isDisconnectRequested()) {	
			this.resendState();
		}
	}
	
	public final AesCipher getKey() {
		return this.server.getKey();
	}

	public final RsaCipher getLocalFolder() {
		return this.server.getFolder();
	}

	public void resendState() {
		DeviceInfo info = getDeviceInfo();
		if (info != null) {
			NetMessage batch = RequestFactory.batchRequest(this.server.getClientInfo(), this.getKey());
			String otherId = info.getDeviceId();
			if (otherId.equals(this.server.getSelectedPeer())) {
				this.server.setSelectedPeer(null);
				this.server.setTransferProgress( 0);
				this.server.broadcastExcept(otherId, RequestFactory.pauseRequest(this.getKey()), batch);
			} else {
				this.server.broadcastExcept(otherId, RequestFactory.pathChangeRequest(otherId, this.getKey()), batch);
			}
		}
	}

	public final RsaCipher getFolder() {
		return folder;
	}

	public final void setFolder(RsaCipher folder) {
		this.folder = folder;
	}

	public final SymmetricCipher getPreferredTarget() {
		return this.isAesEncryption() ? this.getKey() : isRsaEncryption() ? this.getFolder() : null;
	}

	public final SymmetricCipher getAlternativeTarget() {
		return this.isPeerAes() ? this.getKey() : this.isPeerRsa() ? this.getLocalFolder() : null;
	}

	public final void updateStatus() {
		if (this.isPeerNone()) {
			if (!this.isAesEncryption()) {
				this.usePeerRsa();
			} else {
				this.usePeerAes();
			}
		} else if (this.isPeerRsa()) {
			this.usePeerAes();
		}
	}

	public final boolean isIncomplete() {
		return deviceName == null || userName == null || deviceName.equals("0") || userName.equals("");
	}

	@Override
	public String toString() {
		String deviceInfo = "";
		if (getDeviceInfo() != null) {
			deviceInfo = ", device id:" + getDeviceInfo().getDeviceId() + ", user name:" + getDeviceInfo().getUserName();
		}
		return "Incoming, " + super.toString() + deviceInfo + ", should be closed: " + (this.isDisconnectRequested());
	}
}
