/*
 * Client side of a meeting connection: it queues requests for a host and tracks this device's
 * meeting, speaker, file-transfer and cipher state. Each constructor registers the new instance as
 * the static current client, closing whichever one was current before. Requests are built by
 * NetMessageFactory and queued with addRequestMessage, mostly encrypted with the client AES
 * cipher. Annotation and speaker messages pass a gate that checks the sharing mode and whether
 * this device is speaker. Replies are handled by the IncomingResponseProcessor from
 * createMessageProcessor. close tears down the ping thread, file client, file server and ciphers,
 * and returns to screen-share mode.
 */
package com.tortaro.anywherepad.network.client;

import com.tortaro.anywherepad.network.ClientConnection;
import com.tortaro.anywherepad.network.ClientFile;
import com.tortaro.anywherepad.network.client.response.IncomingResponseProcessor;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.conn.TCPSocketConnection;
import com.tortaro.anywherepad.network.conn.WebSocketConnection;
import com.tortaro.anywherepad.network.constants.SharingMode;
import com.tortaro.anywherepad.network.event.IResponseEventListener;
import com.tortaro.anywherepad.network.event.ResponseEventManager;
import com.tortaro.anywherepad.network.file.FileServer;
import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.network.security.CryptoCipher;
import com.tortaro.anywherepad.network.security.RSA;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.page.PageInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Methods not declared here, such as addRequestMessage, isClosed, start, getLogger and the
 * encryption-state queries and setters, are inherited from ClientConnection.
 */
public class OutgoingClientConnection extends ClientConnection {
	/**
	 * Null until a constructor runs. isSpecifiedSharingMode calls equals on it, so every mode
	 * query needs it set first, and both constructors set it.
	 */
	private SharingMode sharingMode = null;

	private String appDeviceName = null;
	private String appUserName = null;

	private String dmsUserId = null;

	private String dmsServerId = null;

	/**
	 * The DMS public key, post, role and attendee group are only read in this class, through their
	 * getters.
	 */
	private String dmsPublicKey = null;
	private String dmsUserPost = null;
	private String dmsUserRole = null;
	private String dmsAttendeeGroup = null;

	/**
	 * Only read and written through its accessors. sendPeerServeLimit sends the value it is given,
	 * not this field.
	 */
	private int peerServeLimit = 3;

	private OwlPadServiceMeetingInfo meetingInfo;
	private ClientFile meetingFile;
	private OutgoingFileClientConnection fileClient;

	/**
	 * The host RSA cipher encrypts outgoing data while RSA encryption is active, and the client
	 * RSA cipher decrypts while RSA decryption is active. The AES cipher takes over for both once
	 * AES is selected. close nulls all three.
	 */
	private RSA hostRSACrypto;
	private RSA clientRSACrypto;
	private AES clientAESCrypto;

	/**
	 * Compared with appDeviceName in _isSpeaker. Null means no speaker is known, and setting it to
	 * null also resets speakerPage to 0.
	 */
	private String speakerDeviceId;

	private int speakerPage;

	private PingHostThread pingHostThread;

	/**
	 * Changed by callers through the inc, dec and reset methods. It never drops below zero, and it
	 * is reset on construction, on close and after sendSyncOnJoin.
	 */
	private int pingCounter;

	private Map<String, MeetingParticipantInfo> participantList;

	private ResponseEventManager manager = new ResponseEventManager();
	private FileServer fileServer;

	/**
	 * The one current client, reachable statically through getClient. setClient closes the
	 * previous value before replacing it.
	 */
	private static OutgoingClientConnection client;

	/**
	 * Static, so it is shared by every instance and outlives close and the replacement of the
	 * current client.
	 */
	private static RemoteMeetingDetails remoteMeetingDetails;

	private MeetingFileInfo meetingFileInfo;

	/**
	 * Builds a connection without a socket, in library mode with no encryption, and makes it the
	 * current client.
	 */
	public OutgoingClientConnection() {
		super();
		setLibraryMode();
		setNoEncryption();
		setClient(this);

	}

	/**
	 * Connects over plain TCP to the given host and port.
	 */
	public OutgoingClientConnection(String serverIpAddress, int serverPort) throws IOException {
		this(new TCPSocketConnection(serverIpAddress, serverPort));
	}

	/**
	 * Connects over a WebSocket to the given URL.
	 */
	public OutgoingClientConnection(String url) throws IOException {
		this(new WebSocketConnection(url));
	}

	/**
	 * super(socket) must run first. Mode, encryption, ping counter and current-client registration
	 * follow, and start() is called last, so this state is already in place when it runs.
	 */
	private OutgoingClientConnection(SocketConnection socket) throws IOException {
		super(socket);
		setScreenShareMode();
		setNoEncryption();
		resetPingCounter();
		setClient(this);
		start();
	}

	/**
	 * The file client is a second connection to its own address and port, separate from the
	 * message socket.
	 */
	public void initializeFileClient(String serverAddress, int serverPort) throws UnknownHostException, IOException {
		fileClient = new OutgoingFileClientConnection(this, serverAddress, serverPort);
	}

	public OutgoingFileClientConnection getFileClient() {
		return fileClient;
	}

	/**
	 * Closes the connection if still open and reconnects.
	 * 
	 * @param username
	 * @throws IOException
	 */
	public void reconnect(String username) throws IOException {
		// close(true) runs the full teardown below (speaker state, ping thread, file client,
		// ciphers) before the base class reconnects.
		if (!isClosed()) {
			close(true);
		}

		super.reconnect();
	}

	public void joinWifiMeeting(OwlPadServiceMeetingInfo meetingInfo, String selectedDevice, String userName, String dmsUserId, String dmsServerId) throws Exception {

		// A fresh RSA key pair is made for every Wi-Fi join. sendEncryptionClientPublicKey later
		// sends its public key.
		clientRSACrypto = new RSA();
		appDeviceName = selectedDevice;
		appUserName = userName;

		this.dmsServerId = dmsServerId;
		this.dmsUserId = dmsUserId;
		this.meetingInfo = meetingInfo;

		// Protocol version 1 is queued before the user info, and neither carries a cipher
		// argument. The ping thread starts only after both are queued.
		sendNetProtocolVersion(1);
		sendUserInfo(selectedDevice, userName);

		createPingHostThread();
	}

	/**
	 * Unlike the Wi-Fi join, this leaves meetingInfo as it is and sends no protocol version.
	 */
	public void joinRemoteMeeting(String selectedDevice, String userName, String dmsUserId, String dmsServerId) throws Exception {
		appDeviceName = selectedDevice;
		appUserName = userName;

		this.dmsServerId = dmsServerId;
		this.dmsUserId = dmsUserId;

		sendUserInfo(selectedDevice, userName);

		// Reads the DMS fields through the static current client, which is this instance unless
		// another was constructed since. It passes whatever cipher is currently selected for
		// encryption.
		sendUserExtraInfo(client.getDmsUserId(), client.getDmsServerId(), client.getDmsPublicKey(), client.getDmsUserPost(), client.getDmsUserRole(), client.getDmsAttendeeGroup(),
				client.getCurrentEncryptCrypto());

		createPingHostThread();

	}

	/**
	 * Create pingHostThread and start, current design is only create new thread
	 * when not created yet.
	 */
	private void createPingHostThread() {
		// Starts at most one ping thread per connection session. close interrupts it and nulls the
		// field, so the next join starts a new one.
		if (pingHostThread == null) {
			pingHostThread = new PingHostThread(this);
			pingHostThread.start();
		}
	}

	/**
	 * Client identifies first to server with device name and username.
	 * 
	 * @param userName
	 */
	public void sendUserInfo(String selectedDevice, String userName) {
		// Has no cipher argument, so the identification can be sent before any key exchange.
		addRequestMessage(NetMessageFactory.genUserInfoResponseMessage(selectedDevice, userName));
	}

	public void sendRequestMeetingInfoForJoin() {
		addRequestMessage(NetMessageFactory.genRequestMeetingInfoMessage());
		// The ping thread is ensured here as well, so a join that starts with a meeting-info
		// request is also kept alive.
		createPingHostThread();
	}

	public final void sendPeerServeLimit(int value) {
		addRequestMessage(NetMessageFactory.genP2PServePeerMessage(value));
	}

	public final void sendPeerHasFiles() {
		// Needs meetingInfo set, because the document ID tags the message.
		addRequestMessage(NetMessageFactory.genP2PPeerHasFilesMessage(getMeetingInfo().getDocumentID(), getClientAESCrypto()));
	}

	public final void sendRequestDownloadSlot() {
		addRequestMessage(NetMessageFactory.genP2PRequestDownloadSlotMessage(meetingInfo.getDocumentID(), getClientAESCrypto()));
	}

	public final void sendNavigateToNextPage(int pageNo) {
		addRequestMessage(NetMessageFactory.genNextPageMessage(pageNo, getClientAESCrypto()));
	}

	public final void sendNavigateToPrevPage(int pageNo) {
		addRequestMessage(NetMessageFactory.genPreviousPageMessage(pageNo, getClientAESCrypto()));
	}

	public final void sendNetProtocolVersion(int version) {
		// The null cipher argument sends the version with no encryption.
		addRequestMessage(NetMessageFactory.genNetProtocolMessage(version, null));
	}

	/**
	 * Needs meetingInfo set, and also appDeviceName for Wi-Fi or dmsUserId for remote; a null one
	 * throws NullPointerException. For any other meeting type it answers false.
	 */
	public boolean isHost() {

		if (isWifiMeeting()) {
			// A Wi-Fi host is recognised by this device's name matching the meeting's device ID.
			return appDeviceName.equals(meetingInfo.getDeviceId());
		} else if (isRemoteMeeting()) {
			// A remote host is recognised by the DMS user ID matching the meeting's host user ID.
			return dmsUserId.equals(meetingInfo.getHostUserId());
		}
		return false;
	}

	@Override
	public void close(boolean shouldClose) throws IOException {

		// Clearing the speaker also sets speakerPage to 0. Speaker and participant state is
		// cleared before the base class closes the socket.
		_setSpeakerDeviceId(null);
		_setParticipantList(null);

		super.close(shouldClose);

		if (pingHostThread != null) {

			// The thread is interrupted and the reference dropped, so createPingHostThread can
			// start a new one after a reconnect.
			pingHostThread.interrupt();
			pingHostThread = null;
		}

		if (fileClient != null) {

			// The file client is closed with the same flag as this connection.
			fileClient.close(shouldClose);
		}

		if (fileServer != null) {
			// The file server is stopped, but its reference stays set.
			fileServer.stopServer();
		}

		// The ciphers are dropped so a new session must set them again. Until then, messages are
		// built with a null cipher.
		clientAESCrypto = null;
		hostRSACrypto = null;
		clientRSACrypto = null;
		fileClient = null;

		resetPingCounter();

		// switch sharing mode to screen share (reset to default sharing mode)
		setScreenShareMode();

		// Listeners hear of a disconnection only if the socket is closed without shouldBeClosed
		// set. sendLeaveMeeting sets that flag first, so a deliberate leave raises no event.
		if (isClosed() && !shouldBeClosed()) {

			manager.processDisconnection(this);
		}
	}

	/**
	 * Call to Viewer when download file from server.
	 * 
	 * @throws IOException
	 */
	public void initializeMeetingFile(String downloadDirectoryPath, long fileSize) throws IOException {

		// Needs meetingInfo set, because the document ID identifies the downloaded file.
		meetingFile = new ClientFile(meetingInfo.getDocumentID(), downloadDirectoryPath, fileSize);
	}

	/**
	 * @return the meetingFile
	 */
	public ClientFile getMeetingFile() {
		return meetingFile;
	}

	/**
	 * @return the meetingInfo
	 */
	public OwlPadServiceMeetingInfo getMeetingInfo() {
		return meetingInfo;
	}

	/**
	 * @param meetingInfo the meetingInfo to set
	 */
	public final void setMeetingInfo(OwlPadServiceMeetingInfo meetingInfo) {
		this.meetingInfo = meetingInfo;
	}

	public final void sendCancelFileDownload() {
		// Does nothing unless a file client exists and is open. The cancel request is queued, and
		// then the thread pauses before closing, giving the request a chance to go out. A close
		// failure is logged and swallowed.
		if (fileClient != null && !fileClient.isClosed()) {

			fileClient.sendCancelDownload();

			NetworkUtils.pauseThread();

			try {
				fileClient.close(true);
			} catch (IOException exp) {
				getLogger().info("Error in closing fileClient.", exp);
			}
		}
	}

	public final void sendLeaveMeeting() {

		// The flag is set before close so that close does not report this as an unexpected
		// disconnection.
		setShouldBeClosed(true);

		// Uses the currently selected encrypt cipher rather than AES, so leaving works at any
		// stage of the key exchange.
		addRequestMessage(NetMessageFactory.genLeaveMeetingMessage(getCurrentEncryptCrypto()));

		NetworkUtils.pauseThread();

		try {
			close(true);
		} catch (IOException exp) {
			getLogger().error(exp);
		}
	}

	public final void incPingCounter() {
		pingCounter++;
	}

	public final int getPingCounter() {
		return pingCounter;
	}

	public final void decPingCounter() {
		// The counter has a floor of zero: at 0 this call leaves it at 0.
		if (pingCounter > 0) {
			pingCounter--;
		}
	}

	public final void resetPingCounter() {
		pingCounter = 0;
	}

	public void sendAddHighlight(String id, ArrayList<String> rects, boolean isPrivate, String postIt, int color, String author, //
			int pageNumber, Date modifiedDate, Long authorId, String meetingId, int important, int version) {

		// A negative page means the viewer's current local page. For example, -1 with the viewer
		// on page 5 sends page 5 after conversion, and page info is looked up with the local
		// number 5.
		if (pageNumber < 0) {
			pageNumber = getCurrentPageNo();
		}

		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationHighlightMessage(id, rects, isPrivate, postIt, color, author, authorId, //
				convertPageNoForSending(pageNumber), modifiedDate, meetingId, important, getPageInfo(pageNumber), getClientAESCrypto(), version));
	}

	public final void sendRemoveHighlight(String id, int pageNo) {
		// The page number is passed as given, without convertPageNoForSending.
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationRemoveHighlightMessage(id, pageNo, getClientAESCrypto()));
	}

	public final void sendChangeHighlightColor(String id, int pageNo, int newColor) {
		// The page sent and its page info both come from the viewer's current local page.
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationChangeColorHighlightMessage(id, //
				convertPageNoForSending(getCurrentPageNo()), newColor, getPageInfo(getCurrentPageNo()), getClientAESCrypto()));
	}

	public final void sendAddPostIt(String id, int pageNo, String content, Date modifiedDate, Boolean isSend) {
		// The page number sent is the converted current local page, while the page info is looked
		// up for pageNo.
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationAddPostItMessage(id, convertPageNoForSending(getCurrentPageNo()), content, modifiedDate, isSend, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendPostItRealtime(String id, int pageNo, String content, Date modifiedDate, Boolean isSend) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationAddPostItRealtimeMessage(id, convertPageNoForSending(getCurrentPageNo()), content, modifiedDate, isSend, getClientAESCrypto()));
	}

	public final void sendPostItStart(String id, int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationPostItStartMessage(id, convertPageNoForSending(getCurrentPageNo()), getClientAESCrypto()));
	}

	public final void sendPostItStop(int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationPostItStopMessage(convertPageNoForSending(getCurrentPageNo()), getClientAESCrypto()));
	}

	public final void sendPostItNext(String id, int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationPostItNextMessage(id, convertPageNoForSending(getCurrentPageNo()), getClientAESCrypto()));
	}

	public final void sendPostItPrevious(String id, int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationPostItPreviousMessage(id, convertPageNoForSending(getCurrentPageNo()), getClientAESCrypto()));
	}

	/**
	 * Eraser and freehand messages convert pageNo for sending and attach the page info for the
	 * local pageNo.
	 */
	public final void sendEraser(String id, ArrayList<String> rects, int pageNo, String author, Long authorId, String meetingId, String relationId, String documentId) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory
				.genAnnotationEraserMessage(id, rects, convertPageNoForSending(pageNo), author, authorId, meetingId, relationId, documentId, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendFreehand(String id, ArrayList<String> points, int context, int pageNo, String author, Long authorId, String meetingId, String relationId, String documentId) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationFreehandMessage(id, points, context, convertPageNoForSending(pageNo), author, authorId, meetingId, relationId, documentId,
				getPageInfo(pageNo), getClientAESCrypto()));
	}

	/**
	 * Sends the in-progress stroke as a point string with its length and scale; the overload below
	 * sends a generic list instead.
	 */
	public final void sendFreehandTemp(String points, int len, int pageNo, double scale) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationFreehandTempMessage(points, len, convertPageNoForSending(pageNo), scale, getClientAESCrypto()));
	}

	public final void sendFreehandTemp(ArrayList<Object> arrList, int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationFreehandTempMessage(arrList, convertPageNoForSending(pageNo), getClientAESCrypto()));
	}

	public final void sendColorChange(int colorIndex) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationColorChangeMessage(colorIndex, getClientAESCrypto()));
	}

	public final void sendUndo(int pageNo, String meetingId) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationUndoMessage(convertPageNoForSending(pageNo), meetingId, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendFreehandThumbnail(String points, int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationFreehandThumbnailMessage(points, convertPageNoForSending(pageNo), getClientAESCrypto()));
	}

	/**
	 * Coordinates are relative values sent together with the page width and height.
	 */
	public final void sendLaserDotMessage(int index, double relativeValueX, double relativeValueY, double pageWidth, double pageHeight) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genLaserDotMessage(index, relativeValueX, relativeValueY, pageWidth, pageHeight, getClientAESCrypto()));
	}

	public final void sendLaserDotMessage(ArrayList<Object> arrlist) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genLaserDotMessage(arrlist, getClientAESCrypto()));
	}

	public final void sendRemoveAllAnnotations(int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genAnnotationRemoveAllMessage(convertPageNoForSending(pageNo), getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendRemoveFreehandAnnotation(String annotId, String meetingId) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genRemoveFreehandAnnotation(annotId, meetingId, getClientAESCrypto()));
	}

	/**
	 * The cover-index jump is queued before the page jump. Both use sendIfSpeaker, so shared
	 * annotation alone does not let either through.
	 */
	public final void sendJumpToPage(int pageNo, int index) {
		sendIfSpeaker(NetMessageFactory.genJumpMeetingCoverMessage(index, getClientAESCrypto()));
		sendIfSpeaker(NetMessageFactory.genJumpPageMessage(pageNo, getClientAESCrypto()));
	}

	/**
	 * The page jump alone, sent only while this device is speaker in screen share mode.
	 */
	public final void sendJumpToPage(int pageNo) {
		sendIfSpeaker(NetMessageFactory.genJumpPageMessage(pageNo, getClientAESCrypto()));
	}

	/**
	 * Viewer -> Speaker.
	 */
	public final void sendLinkToSpeaker(List<LinkInfo> pageLinkList) {
		// Sent with no mode or speaker check.
		addRequestMessage(NetMessageFactory.genLinkSendToSpeakerMessage(pageLinkList, getClientAESCrypto()));
	}

	/**
	 * Ping current connection (keep alive).
	 */
	public final void sendPing() {
		// Uses the current encrypt cipher, so keep-alives work before AES is set up.
		addRequestMessage(NetMessageFactory.genPingMessage(getCurrentEncryptCrypto()));
	}

	public final void sendRequestSpeakership(int speakerPage) {
		// Local speaker state is set whether or not the request was queued. The gate skips the
		// request when this device is already speaker or in whiteboard mode.
		sendIfNotSpeaker(NetMessageFactory.genRequestSpeakershipMessage(speakerPage, getClientAESCrypto()));
		_setSpeakerDeviceId(appDeviceName);
		_setSpeakerPage(speakerPage);
	}

	public final void sendReleaseSpeakership() {
		// The request is sent before the speaker ID is cleared. Clearing first would make
		// _isSpeaker false, and the gate would drop the message unless shared annotation is on.
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genRequestSpeakerClearMessage(getClientAESCrypto()));
		_setSpeakerDeviceId(null);
	}

	public final void sendRequestToBeSpeakerWhileInScreenSharing() {
		sendIfNotSpeaker(NetMessageFactory.genRequestToBeSpeakerWhileInScreenSharingMessage(appDeviceName, getClientAESCrypto()));
	}

	public final void sendCancelRequestToBeSpeakerWhileInScreenSharing() {
		sendIfNotSpeaker(NetMessageFactory.genCancelRequestToBeSpeakerWhileInScreenSharingMessage(appDeviceName, getClientAESCrypto()));
	}

	public final void sendPassSpeakershipControl(String passToDeviceID, int reconnectToSpeaker, int pageNo) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genSpeakerPassControlRequestMessage(passToDeviceID, reconnectToSpeaker, pageNo, getClientAESCrypto()));
	}

	public final void sendUnableSpeakerRequest(String requestedClientDeviceID) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genViewerForcePassControlUnable(requestedClientDeviceID, getClientAESCrypto()));
	}

	public final void sendRejectSpeakerRequest(String requestedClientDeviceID) {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genSpeakerRequestRejectResponseMessage(requestedClientDeviceID, getClientAESCrypto()));
	}

	public final void sendSyncOnJoin() {
		addRequestMessage(NetMessageFactory.genRequestViewerSyncOnJoinMessage(getClientAESCrypto()));
		// The ping counter restarts at zero after the sync request is queued.
		resetPingCounter();
	}

	public final void sendEncryptionClientPublicKey() {
		// Needs clientRSACrypto, which joinWifiMeeting creates. The public key is sent with no
		// cipher argument.
		addRequestMessage(NetMessageFactory.genEncryptionClientPublicKeyMessage(getClientRSACrypto().getPublicKey()));
	}

	public final void sendSpeakerChangedView() {
		sendIfSpeakerOrSharedEnable(NetMessageFactory.genRequestSpeakerChangeViewMessage(getClientAESCrypto()));
	}

	public final void sendEncryptionPasswordAttempt(String password) {

		// The password is stored in meetingInfo before sending and is encrypted with the host RSA
		// cipher, which must be set through setHostRSACrypto beforehand.
		meetingInfo.setMeetingPassword(password);

		addRequestMessage(NetMessageFactory.genEncryptionPasswordAttemptMessage(password, getHostRSACrypto()));
	}

	public final void sendP2PSendingDone() {
		addRequestMessage(NetMessageFactory.genP2PSendingDoneMessage(getClientAESCrypto()));
	}

	public final void sendRequestMeetingFileInfo() {
		addRequestMessage(NetMessageFactory.genRequestMeetingFileInfoMessage(getClientAESCrypto()));
	}

	public final void sendP2PRequestDownloadSlot() {
		addRequestMessage(NetMessageFactory.genP2PRequestDownloadSlotMessage(getMeetingInfo().getDocumentID(), getClientAESCrypto()));
	}

	public final void sendSyncCurrentPage(int pageNumber, String deviceId) {
		addRequestMessage(NetMessageFactory.genSyncCurPageResponseMessage(pageNumber, deviceId, getClientAESCrypto()));
	}

	public final void sendCryptoSwitcher(CryptoCipher cryptoSwitcher) {
		addRequestMessage(NetMessageFactory.genEncryptionCryptoSwitcherMessage(cryptoSwitcher));
	}

	public final void sendUserExtraInfo(String DMSUserID, String DMSServerID, String DMSPublicKey, String DMSUserPost, String DMSUserRole, String DMSAttendeeGroup, CryptoCipher currentEncryptCrypto) {
		addRequestMessage(NetMessageFactory.genUserExtraInfo(DMSUserID, DMSServerID, DMSPublicKey, DMSUserPost, DMSUserRole, DMSAttendeeGroup, currentEncryptCrypto));
	}

	public final void sendSpeakerPing() {
		addRequestMessage(NetMessageFactory.genPingSpeakerMessage(getClientAESCrypto()));
	}

	public final void sendRequestFocus(boolean moveToDevice, Point location, int pageNumber, Rectangle visibleRectInCoord, String deviceName) {
		// Sends both this device's name as sender and the given deviceName.
		addRequestMessage(NetMessageFactory.genRequestFocusMessage(moveToDevice, appDeviceName, location, pageNumber, visibleRectInCoord, deviceName, getClientAESCrypto()));
	}

	/**
	 * Viewer remove local post-it from sender's screen.
	 */
	public final void sendPostItPoof() {
		addRequestMessage(NetMessageFactory.genAnnotationPostItPoofMessage(getClientAESCrypto()));
	}

	public final void sendViewerForcePassControl(String requestedClientDeviceID) {
		addRequestMessage(NetMessageFactory.genViewerForcePassControl(requestedClientDeviceID, getClientAESCrypto()));
	}

	public final void sendViewerForcePassControlDenied(String requestedClientDeviceID) {
		addRequestMessage(NetMessageFactory.genViewerForcePassControlDenied(requestedClientDeviceID, getClientAESCrypto()));
	}

	public final void sendShowPreviousMeetingAnnotations(boolean isShow) {
		addRequestMessage(NetMessageFactory.genShowPreviousMeetingAnnotations(isShow, getClientAESCrypto()));
	}

	public final void sendMeetingDocumentViewerLoaded() {
		addRequestMessage(NetMessageFactory.genDocumentLoadedMessage(getClientAESCrypto()));
	}

	public final void sendNavigationLock(boolean isLockNavigation) {
		addRequestMessage(NetMessageFactory.genLockNavigationMessage(isLockNavigation, getClientAESCrypto()));
	}

	// ================================================================================
	// Connecting Type Methods
	// ================================================================================

	private final void setSharingMode(SharingMode sharingMode) {
		// Exactly one mode is held at a time. Constructors and close set screen-share or library
		// mode, and the whiteboard setter is public.
		this.sharingMode = sharingMode;
	}

	public final void setScreenShareMode() {
		setSharingMode(SharingMode.SCREEN_SHARE);
	}

	public final void setWhiteBoardMode() {
		setSharingMode(SharingMode.WHITEBOARD);
	}

	public final void setLibraryMode() {
		setSharingMode(SharingMode.LIBRARY);
	}

	private final boolean isSpecifiedSharingMode(SharingMode type) {
		// Throws NullPointerException if no mode has been set yet.
		return this.sharingMode.equals(type);
	}

	public final boolean isLibraryMode() {
		return isSpecifiedSharingMode(SharingMode.LIBRARY);
	}

	public final boolean isWhiteBoardMode() {
		return isSpecifiedSharingMode(SharingMode.WHITEBOARD);
	}

	public final boolean isScreenShareMode() {
		return isSpecifiedSharingMode(SharingMode.SCREEN_SHARE);
	}

	@Override
	protected NetMessageProcessor createMessageProcessor(SocketConnection socketConn) {
		// pauseNetMessages, continueNetMessages and the delta queries cast the processor to
		// IncomingResponseProcessor, so they rely on this override returning that type.
		return new IncomingResponseProcessor(socketConn, this);
	}

	private final void sendIfSpeaker(NetMessage request) {
		// Queues only in screen-share mode, and only while this device is speaker.
		if (isScreenShareMode()) {
			if (_isSpeaker()) {
				addRequestMessage(request);
			}
		}
	}

	private final void sendIfSpeakerOrSharedEnable(NetMessage request) {
		// Works out to screen-share mode and (speaker or shared annotation on). For example, in
		// screen-share mode as a non-speaker with shared annotation on, the message is sent; in
		// whiteboard or library mode it never is. Because of short-circuiting, the viewer is
		// queried only in screen-share mode when not speaker.
		if ((isScreenShareMode() && _isSpeaker()) || (isScreenShareMode() && isSharedAnnotationEnable())) {
			addRequestMessage(request);
		}
	}

	private boolean isSharedAnnotationEnable() {
		// Reads the viewer through SWTUtils, so a viewer must exist when this is reached.
		return SWTUtils.getViewer().getData().isSharedAnnotationEnabled();
	}

	private final void sendIfNotSpeaker(NetMessage request) {
		// Queues when this device is not speaker and the mode is not whiteboard, so unlike the
		// other gates it also sends in library mode.
		if (!_isSpeaker()) {
			if (!isWhiteBoardMode()) {
				addRequestMessage(request);
			}
		}
	}

	// ================================================================================
	// Security methods
	// ================================================================================

	public final RSA getHostRSACrypto() {
		return hostRSACrypto;
	}

	public final void setHostRSACrypto(RSA hostRSAEncrypt) {
		this.hostRSACrypto = hostRSAEncrypt;
	}

	public final RSA getClientRSACrypto() {
		return clientRSACrypto;
	}

	public final void setClientRSACrypto(RSA clientRSAEncrypt) {
		this.clientRSACrypto = clientRSAEncrypt;
	}

	public final AES getClientAESCrypto() {
		return clientAESCrypto;
	}

	public final void setAesCrypto(AES aesEncrypt) {
		this.clientAESCrypto = aesEncrypt;
	}

	public final CryptoCipher getCurrentEncryptCrypto() {

		// AES takes priority. Under RSA the host's key encrypts, and with neither selected the
		// result is null.
		return isAESEncryption() ? getClientAESCrypto() : isRSAEncryption() ? getHostRSACrypto() : null;
	}

	public final CryptoCipher getCurrentDecryptCrypto() {

		// Under RSA, decryption uses this client's own key pair rather than the host's.
		return isAESDecryption() ? getClientAESCrypto() : isRSADecryption() ? getClientRSACrypto() : null;
	}

	public final void switchDecryption() {
		// Moves one step per call: none to RSA, then RSA to AES; once at AES it stays there. For
		// example, two calls starting from no decryption end at AES.
		if (isNoDecryption()) {
			setRSADecryption();
		} else if (isRSADecryption()) {
			setAESDecryption();
		}
	}

	public final String getSpeakerDeviceId() {
		return speakerDeviceId;
	}

	public final void _setSpeakerDeviceId(String speakerDeviceId) {
		this.speakerDeviceId = speakerDeviceId;
		if (speakerDeviceId == null) {
			_setSpeakerPage(0);
		}
	}

	public final int _getSpeakerPage() {
		return speakerPage;
	}

	public final boolean _isSpeaker() {
		// A null speaker ID gives false. A null appDeviceName throws NullPointerException.
		return appDeviceName.equals(getSpeakerDeviceId());
	}

	public final void _setSpeakerPage(int speakerPage) {
		this.speakerPage = speakerPage;
	}

	/**
	 * The cast depends on createMessageProcessor above.
	 */
	public final void pauseNetMessages() {
		((IncomingResponseProcessor) getMessageProcessor()).pauseNetMessages();
	}

	public final void continueNetMessages() throws Exception {
		((IncomingResponseProcessor) getMessageProcessor()).continueNetMessages();
	}

	public final int getFirstDelayedAnnotVersion() {
		return ((IncomingResponseProcessor) getMessageProcessor()).getFirstDelayedAnnotVersion();
	}

	public final boolean hasRetrievedDelta() {
		return ((IncomingResponseProcessor) getMessageProcessor()).hasRetrievedDelta();
	}

	public final Map<String, MeetingParticipantInfo> _getParticipantList() {
		return participantList;
	}

	public final void _setParticipantList(Map<String, MeetingParticipantInfo> _participantList) {
		this.participantList = _participantList;
	}

	public final void sendAnnotationDeltaReq(int version) {
		addRequestMessage(NetMessageFactory.genAnnotationDeltaRequest(version, getClientAESCrypto()));
	}

	@Override
	public String getClientAddress() {
		// Reports the local machine's IP from NetworkUtils rather than an address read from the
		// socket.
		return NetworkUtils.getLocalIPAddress();
	}

	@Override
	public String toString() {
		return new StringBuilder("Outgoing ,") //
				.append(super.toString()) //
				.append(", should be closed: ").append(shouldBeClosed()) //
				.toString();
	}

	/**
	 * @return the meetingFileInfo
	 */
	public final MeetingFileInfo getMeetingFileInfo() {
		return meetingFileInfo;
	}

	/**
	 * @param meetingFileInfo the meetingFileInfo to set
	 */
	public final void setMeetingFileInfo(MeetingFileInfo meetingFileInfo) {
		this.meetingFileInfo = meetingFileInfo;
	}

	/**
	 * @return the dmsUserId
	 */
	public String getDmsUserId() {
		return dmsUserId;
	}

	/**
	 * @param dmsUserId the dmsUserId to set
	 */
	public void setDmsUserId(String dmsUserId) {
		this.dmsUserId = dmsUserId;
	}

	public String getDmsServerId() {
		return dmsServerId;
	}

	public void setDmsServerId(String dmsServerId) {
		this.dmsServerId = dmsServerId;
	}

	public String getAppDeviceName() {
		return appDeviceName;
	}

	public void setAppDeviceName(String appDeviceName) {
		this.appDeviceName = appDeviceName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;

	}

	public int getPeerServeLimit() {
		return peerServeLimit;
	}

	public void setPeerServeLimit(int peerServeLimit) {
		this.peerServeLimit = peerServeLimit;
	}

	public void addResponseEventListener(IResponseEventListener l) {
		manager.addResponseEventListener(l);
	}

	public void removeResponseEventListener(IResponseEventListener l) {
		manager.removeResponseEventListener(l);
	}

	/**
	 * @return the fileServer
	 */
	public FileServer getFileServer() {
		return fileServer;
	}

	/**
	 * @param fileServer the fileServer to set
	 */
	public void setFileServer(FileServer fileServer) {
		this.fileServer = fileServer;
	}

	public ResponseEventManager getResponseEventManager() {
		return manager;
	}

	/**
	 * @return the dmsPublicKey
	 */
	public String getDmsPublicKey() {
		return dmsPublicKey;
	}

	/**
	 * @return the dmsUserPost
	 */
	public String getDmsUserPost() {
		return dmsUserPost;
	}

	/**
	 * @return the dmsUserRole
	 */
	public String getDmsUserRole() {
		return dmsUserRole;
	}

	/**
	 * @return the dmsAttendeeGroup
	 */
	public String getDmsAttendeeGroup() {
		return dmsAttendeeGroup;
	}

	public static OutgoingClientConnection getClient() {
		return client;
	}

	private static void setClient(OutgoingClientConnection client) {
		// Replacing the current client first closes the previous one with close(true). An
		// IOException is printed and the replacement still happens.
		if (OutgoingClientConnection.client != null) {
			try {
				OutgoingClientConnection.client.close(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OutgoingClientConnection.client = client;
	}

	private static PageInfo getPageInfo(int pageNumber) {
		// Looks up page info through the viewer, so a viewer must be present when annotation
		// messages are built.
		return SWTUtils.getViewer().getData().getPageInfo(pageNumber);
	}

	private static int getCurrentPageNo() {
		return SWTUtils.getViewer().getData().getLocalPageNo();
	}

	/**
	 * @return the remoteMeetingDetails
	 */
	public RemoteMeetingDetails getRemoteMeetingDetails() {
		return remoteMeetingDetails;
	}

	/**
	 * @param remoteMeetingDetails the remoteMeetingDetails to set
	 */
	public void setRemoteMeetingDetails(RemoteMeetingDetails remoteMeetingDetails) {
		// Writes a static field through an instance method, so the value is seen by every
		// instance.
		OutgoingClientConnection.remoteMeetingDetails = remoteMeetingDetails;
	}

	/**
	 * Converts the local page number to the page number expected by the
	 * receiving side.
	 */
	public int convertPageNoForSending(int appLocalPageNo) {
		// Delegates to the viewer's data, so the mapping from local to sent page numbers is
		// defined there.
		return SWTUtils.getViewer().getData().convertPageNoForSending(appLocalPageNo);
	}

}
