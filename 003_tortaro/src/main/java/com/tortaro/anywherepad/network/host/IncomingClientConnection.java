/*
 * Host-side end of one participant's connection: it queues outgoing messages, tracks the
 * participant's file-sharing and encryption state, and cleans up when the connection closes. The
 * constructor links it to the host's shared client list and device-ID map, turns encryption off
 * and starts it. Each send method builds a message with NetMessageFactory and queues it through
 * addRequestMessage, most of them encrypted with the host's AES cipher. The file-sharing fields
 * (hasFile, the queued flag, the serve limit and the served count) are read and changed by the
 * download coordinator. The coordinator holds the count lock across its capacity check and its
 * increment.
 */
package com.tortaro.anywherepad.network.host;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.ClientConnection;
import com.tortaro.anywherepad.network.UserInfo;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestProcessor;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.network.security.CryptoCipher;
import com.tortaro.anywherepad.network.security.RSA;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IncomingClientConnection extends ClientConnection {
	/**
	 * Shared list of the host's connections; close removes this connection from it.
	 */
	private final List<IncomingClientConnection> clients;
	private final MeetingHost meetingHost;
	//including guests and meeting hosts
	private final Map<String, IncomingClientConnection> connectedClients;

	/**
	 * Zero until setPeerServeLimit gives a positive value, so canServeFile stays false until then.
	 */
	private int peerServeLimit = 0;
	/**
	 * Within this class it is read and changed only under numOfPeersCurrentlyServedLock.
	 */
	private int numOfPeersCurrentlyServed = 0;

	private boolean hasFile = false;
	/**
	 * setHasFile keeps this flag the opposite of hasFile, and it is cleared once a download source
	 * is assigned.
	 */
	private boolean queuedForDownload = false;
	private boolean syncOnJoin = false;

	//time of the last ping reply, -1 if none yet
	private long lastPingReplyTime = -1L;
	/**
	 * Handed out so that callers can hold it across canServeFile and incNumOfPeersCurrentlyServed;
	 * Java monitors are reentrant, so the nested locking inside those methods does not block.
	 */
	private final Object numOfPeersCurrentlyServedLock = new Object();
	private final Object lastPingReplyTimeLock = new Object();

	/**
	 * The client's RSA cipher; null until setClientRSACrypto runs, and used by the handshake
	 * messages and by RSA-mode encryption.
	 */
	private RSA RSACrypto;
	private int netProtocolVersion = 0;
	private String DMSUserID;
	private String DMSServerID;

	public IncomingClientConnection(SocketConnection sConn, MeetingHostHandler meetingHostHandler)
			throws IOException {
		super(sConn);

		meetingHost = meetingHostHandler.getMeetingHost();
		clients = meetingHost.getClients();
		connectedClients = meetingHost.getConnectedClients();
		// The connection starts unencrypted; switchDecryption later moves decryption on to RSA or
		// AES.
		setNoEncryption();
		// Called last, so the host lists and the plain mode are already set when it runs.
		start();
	}

	@Override
	protected NetMessageProcessor createMessageProcessor(SocketConnection socketConnection) {
		// Each connection gets its own request processor bound to this object.
		return new IncomingRequestProcessor(socketConnection, this);
	}

	public final void sendPeerDownloadFileInfo(String fileName, String address, int port,String documentID) {
		// Tells this client the address and port to download the document from, encrypted with the
		// host's AES cipher.
		addRequestMessage(NetMessageFactory.genP2PPeerDownloadInfoMessage(fileName, address, port,documentID, getHostAESCrypto()));
	}

	public final void sendQueuedForDownload(String documentID) {
		addRequestMessage(NetMessageFactory.genP2PQueuedForDownload(documentID, getHostAESCrypto()));
	}

	public final void sendQueryPeerServeLimit() {
		// Built without a cipher argument, unlike most messages here.
		addRequestMessage(NetMessageFactory.genP2PQueryServePeerMessage());
	}

	public final void sendSpeakerPassControl(int speakerPage) {
		addRequestMessage(NetMessageFactory.genSpeakerPassControlRequestMessage(speakerPage, getHostAESCrypto()));
	}

	public final void sendViewerRequestToBeSpeakerWhileInScreenSharing() {
		// Answers with a speaker-request reject that carries an empty string.
		addRequestMessage(NetMessageFactory.genSpeakerRequestRejectResponseMessage("",getHostAESCrypto()));
	}

	public final void sendRequestToBeSpeakerWhileInScreenSharingMessage(String deviceId) {
		addRequestMessage(NetMessageFactory.genRequestToBeSpeakerWhileInScreenSharingMessage(deviceId, getHostAESCrypto()));
	}

	public final void sendViewerCancelRequestToBeSpeaker(String viewerDeviceId) {
		addRequestMessage(NetMessageFactory.genCancelRequestToBeSpeakerWhileInScreenSharingMessage(viewerDeviceId, getHostAESCrypto()));
	}

	/**
	 * Builds the same cancel message as sendViewerCancelRequestToBeSpeaker; only the device ID
	 * passed in differs.
	 */
	public final void sendSpeakerCancelRequestToBeSpeaker(String speakerDeviceId) {
		addRequestMessage(NetMessageFactory.genCancelRequestToBeSpeakerWhileInScreenSharingMessage(speakerDeviceId, getHostAESCrypto()));
	}

	public final void sendRequestSyncCurPage(String speakerDeviceId) {
		addRequestMessage(NetMessageFactory.genRequestSyncCurPageMessage(speakerDeviceId, getHostAESCrypto()));
	}

	public final void sendSpeakerAssignedMessage(int currentPage, String deviceID) {
		addRequestMessage(NetMessageFactory.genSpeakerAssignedResponseMessage(currentPage, deviceID, getHostAESCrypto()));
	}

	public final void sendNoSpeakerAssignedMessage() {
		addRequestMessage(NetMessageFactory.genNoSpeakerAssignedResponseMessage(getHostAESCrypto()));
	}

	public final void sendEndMeetingMessage() {
		// Uses the current encryption mode rather than always AES; in plain mode the cipher passed
		// is null.
		addRequestMessage(NetMessageFactory.genEndMeetingMessage(getCurrentEncryptCrypto()));
	}

	public final void sendMeetingFileInfoMessage(OwlPadServiceMeetingInfo meeting, String lastModifiedBy, Date lastModifiedDt, String uploadedBy, String description, Date uploadedDt, long objectId, long convertedFileSize, String fileVersion, String serverId, Date lastRefreshDt) {
		addRequestMessage(NetMessageFactory.genMeetingFileInfoResponseMessage(meeting, lastModifiedBy, lastModifiedDt, uploadedBy, description, uploadedDt, objectId, convertedFileSize, fileVersion, serverId, lastRefreshDt, getHostAESCrypto()));
	}

	public final void sendMeetingInfoMessage() {
		// Sent without a cipher.
		addRequestMessage(NetMessageFactory.genMeetingInfoResponseMessage(getMeetingInfo()));
	}

	public final void sendEncryptionAESKey() {
		// Sends the meeting's AES key with the client's RSA cipher, which stays null until
		// setClientRSACrypto runs.
		addRequestMessage(NetMessageFactory.genEncryptionAESKeyMessage(getMeetingHost().getAESKey(), getClientRSACrypto()));
	}

	public final void sendEncryptionHostReqPass() {
		// Sends the host's RSA public key, with the client's RSA cipher as the message cipher.
		addRequestMessage(NetMessageFactory.genEncryptionHostRequiredPassMessage(getMeetingHost().getHostRSACrypto().getPublicKey(), getClientRSACrypto()));
	}

	public final void sendEncryptionHostReqPass2() {
		addRequestMessage(NetMessageFactory.genEncryptionHostRequiredPass_2Message(getClientRSACrypto()));
	}

	public final void sendEncryptionPasswordSuccess() {
		addRequestMessage(NetMessageFactory.genEncryptionPasswordSuccessMessage(getClientRSACrypto()));
	}

	public final void sendEncryptionPasswordFail() {
		addRequestMessage(NetMessageFactory.genEncryptionPasswordFailedMessage(getClientRSACrypto()));
	}

	public final void sendCryptoSwitcher(CryptoCipher crypto) {
		addRequestMessage(NetMessageFactory.genEncryptionCryptoSwitcherMessage(crypto));
	}

	public final void sendPing() {
		// Like sendEndMeetingMessage, this follows the current encryption mode.
		addRequestMessage(NetMessageFactory.genPingMessage(getCurrentEncryptCrypto()));
	}

	public final void sendSpeakerDisconnected() {
		// Builds a ping-speaker message encrypted with the host's AES cipher.
		addRequestMessage(NetMessageFactory.genPingSpeakerMessage(getHostAESCrypto()));
	}

	public final void sendAnnotationDeltaVersion(int annDVersion) {
		addRequestMessage(NetMessageFactory.genAnnotationDeltaVersion(annDVersion, getHostAESCrypto()));
	}

	public final void sendAnnotationColorMessage(int color) {
		addRequestMessage(NetMessageFactory.genAnnotationColorChangeMessage(color, getHostAESCrypto()));
	}

	public final OwlPadServiceMeetingInfo getMeetingInfo() {
		return meetingHost.getMeetingInfo();
	}

	public final MeetingHost getMeetingHost() {
		return meetingHost;
	}

	public final String getDMSUserID() {
		return DMSUserID;
	}

	public final void setDMSUserID(String dMSUserID) {
		DMSUserID = dMSUserID;
	}

	public final String getDMSServerID() {
		return DMSServerID;
	}

	public final void setDMSServerID(String dMSServerID) {
		DMSServerID = dMSServerID;
	}

	public final int getPeerServeLimit() {
		return peerServeLimit;
	}

	public final void setPeerServeLimit(int peerServeLimit) {
		this.peerServeLimit = peerServeLimit;
	}

	public final boolean hasFile() {
		return hasFile;
	}

	public final void setHasFile(boolean hasFile) {
		this.hasFile = hasFile;
		// setHasFile(false) queues the client for a download, and setHasFile(true) takes it off
		// the queue.
		queuedForDownload = !hasFile;
	}

	public final boolean isQueuedForDownload() {
		return queuedForDownload;
	}

	public final void setQueuedForDownload(boolean queuedForDownload) {
		this.queuedForDownload = queuedForDownload;
	}

	/** returns whether this client can serve the file to another peer */
	public final boolean canServeFile() {
		// True only with the file and spare capacity. With a limit of 2, serving 1 gives true and
		// serving 2 gives false. A limit of 0 always gives false.
		return ((hasFile && (peerServeLimit > getNumOfPeersCurrentlyServed())));
	}

	public final int getNetProtocolVersion() {
		return netProtocolVersion;
	}

	public final void setNetProtocolVersion(int netProtocolVersion) {
		this.netProtocolVersion = netProtocolVersion;
	}

	public final int getNumOfPeersCurrentlyServed() {
		synchronized (numOfPeersCurrentlyServedLock) {
			return numOfPeersCurrentlyServed;
		}
	}

	public final void incNumOfPeersCurrentlyServed() {
		synchronized (numOfPeersCurrentlyServedLock) {
			numOfPeersCurrentlyServed++;
		}
	}

	public final void decNumOfPeersCurrentlyServed() {
		synchronized (numOfPeersCurrentlyServedLock) {
			// Never drops below zero, so an extra decrement is ignored.
			if (numOfPeersCurrentlyServed > 0)
				numOfPeersCurrentlyServed--;
		}
	}

	public final Object getNumOfPeersCurrentlyServedLock() {
		return numOfPeersCurrentlyServedLock;
	}

	public final long getLastPingReplyTime() {
		synchronized (lastPingReplyTimeLock) {
			return lastPingReplyTime;
		}
	}

	public final void setLastPingReplyTime(final long lastPingReplyTime) {
		synchronized (lastPingReplyTimeLock) {
			this.lastPingReplyTime = lastPingReplyTime;
		}
	}

	public final boolean hasSyncOnJoin() {
		return syncOnJoin;
	}

	public final void setSyncOnJoin(boolean syncOnJoin) {
		this.syncOnJoin = syncOnJoin;
	}



	public boolean isHost() {
		// A connection counts as the host's own when its client device ID equals this device's ID;
		// before user info exists it does not.
		UserInfo clientInfo = this.getUserInfo();
		if(clientInfo == null)
			return false;

		String myDeviceId = AnywherePadEngine.getDeviceId();
		String clientId = clientInfo.getClientDeviceId();
		return myDeviceId.equals(clientId);
	}

	@Override
	public void close(boolean hostCloseConnection) throws IOException {
		super.close(hostCloseConnection);
		// The superclass close runs first; then this connection leaves the host's list.
		clients.remove(this);

		UserInfo userInfo = this.getUserInfo();
		// remove this client from connected clients list
		if(userInfo != null && this == connectedClients.get(userInfo.getClientDeviceId()))
			connectedClients.remove(userInfo.getClientDeviceId());

		// not close by host - send notification to other clients
		if (!shouldBeClosed()) {
			broadcastLeaveMeetingMessages();
		}
	}

	public final AES getHostAESCrypto() {
		return getMeetingHost().getHostAESCrypto();
	}

	public final RSA getHostRSACrypto() {
		return getMeetingHost().getHostRSACrypto();
	}

	public void broadcastLeaveMeetingMessages() {
		UserInfo userInfo = this.getUserInfo();
		// Nothing is broadcast for a connection that has no user info.
		if(userInfo != null ) {
			// updated participant list
			NetMessage msg = NetMessageFactory.genMeetingParticipantsResponseMessage(
					meetingHost.getClientDeviceIdUserMap(), getHostAESCrypto());
			// When called from close, the participant list above is built after this connection
			// has left both host lists.
			String deviceId = userInfo.getClientDeviceId();
			//leave if speaker
			if(deviceId.equals(meetingHost.getSpeakerDeviceId())){
				//clear the speaker on the meeting host
				meetingHost.setSpeakerId(null);
				// The speaker page goes back to 0 along with the cleared speaker.
				meetingHost.setSpeakerPage(0);
				NetMessage message = NetMessageFactory.genSpeakerDisconnectedMessage(getHostAESCrypto());
				// Both messages go to every client except the leaving device.
				meetingHost.broadcastMessagesExceptClient(deviceId,message,msg);
			}else{
				//not the speaker: cancel any pending request to be speaker
				NetMessage message = NetMessageFactory.genCancelRequestToBeSpeakerWhileInScreenSharingMessage(deviceId, getHostAESCrypto());
				meetingHost.broadcastMessagesExceptClient(deviceId,message,msg);
			}
		}
	}

	public final RSA getClientRSACrypto() {
		return RSACrypto;
	}

	public final void setClientRSACrypto(RSA rSACrypto) {
		RSACrypto = rSACrypto;
	}

	public final CryptoCipher getCurrentEncryptCrypto() {
		// Outgoing traffic uses the host's AES cipher in AES mode and the client's RSA cipher in
		// RSA mode; null means plain.
		return isAESEncryption() ? getHostAESCrypto() :
				isRSAEncryption() ? getClientRSACrypto() : null;
	}

	public final CryptoCipher getCurrentDecryptCrypto() {
		// Incoming RSA traffic is decrypted with the host's RSA cipher, the counterpart to sending
		// with the client's RSA cipher.
		return isAESDecryption() ? getHostAESCrypto() :
				isRSADecryption() ? getHostRSACrypto() : null;
	}
	
	public final void switchDecryption() {
    	// From plain, decryption becomes AES if encryption is already AES and RSA otherwise; from
    	// RSA it becomes AES; in AES mode nothing changes.
    	if (this.isNoDecryption()) {
    		if (!this.isAESEncryption()) {
    			this.setRSADecryption();
    		} else {
    			this.setAESDecryption();
    		}
    	} else if (this.isRSADecryption()) {
    		this.setAESDecryption();
    	}
    }


	public final boolean isGuest() {
		// A guest is any connection missing either ID, with user ID "0", or with an empty server
		// ID.
		return (DMSUserID == null || DMSServerID == null || DMSUserID.equals
                ("0") || DMSServerID.equals("")) ? true : false;
	}

	@Override
	public String toString() {
		// The device ID and user name appear only once user info exists.
		String userDetail=getUserInfo()==null?"":", device id:" + getUserInfo().getClientDeviceId() +
				", user name:" + getUserInfo().getClientUserName();
		return new StringBuilder("Incoming, ")
				.append(super.toString())
				.append(userDetail)
				.append(", should be closed: ")
				.append(shouldBeClosed()).toString();
	}
}
