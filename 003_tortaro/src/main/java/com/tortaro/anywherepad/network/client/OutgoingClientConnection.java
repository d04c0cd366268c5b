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
 * This class represents the Outgoing Client connection from other devices to a
 * device in OWLPad.
 */

public class OutgoingClientConnection extends ClientConnection {

	private static OutgoingClientConnection client;

	// Thread that operates for the client to ping the server.
	// This will test if the connection still exists.
	private PingHostThread pingHostThread;

	// Contains the information of the current meeting contained in this CLIENT
	// connection.
	private OwlPadServiceMeetingInfo meetingInfo;
	// The last file which will be made locally when this client is used and a
	// file is received.
	private ClientFile meetingFile;
	// The information about the meeting file.
	private MeetingFileInfo meetingFileInfo;
	// The connection to the file server which will be made outgoing when this
	// client is used and when a file will be downloaded.
	private OutgoingFileClientConnection fileClient;

	// The RSA object of the host used for encrypting signals sent to the host.
	private RSA hostRSACrypto;
	// The RSA object of this client used for decrypting signals sent by the host.
	private RSA clientRSACrypto;
	// The AES object for encrypting and decrypting data and control signals.
	private AES clientAESCrypto;
	// The device id of the device which is currently now the speaker, can be
	// null
	private String speakerDeviceId;
	// The page which is currently set by the speaker
	private int speakerPage;

	// The current ping counter of the number of ping messages sent of this
	// client.
	private int pingCounter;

	// A list of all the participants according to the device id.
	private Map<String, MeetingParticipantInfo> participantList;

	private SharingMode sharingMode = null;
	
	private String appDeviceName = null;
	private String appUserName = null;
	private String dmsUserId = null;
	private String dmsServerId = null;
	private String dmsPublicKey = null;
	private String dmsUserPost = null;
	private String dmsUserRole = null;
	private String dmsAttendeeGroup = null;
	
    /**
     * The number of peers this device offers to serve in P2P file sharing; sendPeerServeLimit
     * sends the value passed in, not this field.
     */
    private int peerServeLimit = 3;
    private ResponseEventManager manager = new ResponseEventManager();
    private FileServer fileServer;
    
	/**
	 * This constructor calls no super constructor with a socket, so it starts in library mode with
	 * no encryption and still replaces the registered static client.
	 */
	public OutgoingClientConnection() {
		setLibraryMode();
		setNoEncryption();
		setClient(this);
	}
	
	public OutgoingClientConnection(String serverIpAddress, int serverPort) throws IOException {
		this(new TCPSocketConnection(serverIpAddress, serverPort));
	}
	
	public OutgoingClientConnection(String url) throws IOException {
		this(new WebSocketConnection(url));
	}
	
	/**
	 * setClient runs last, so the previous client is only closed once this socket has been built;
	 * if building the socket throws, the old client stays registered.
	 */
	private OutgoingClientConnection(SocketConnection socket) throws IOException {
		super(socket);
		setScreenShareMode();
		// By default there's no encryption.
		setNoEncryption();
		// Initialize the ping counter to zero.
		resetPingCounter();
		setClient(this);
		start();
	}

	/**
	 * Creates the Client connection to the file of the connected OutgoingClientConnection.
	 * 
	 * @param serverAddress
	 * @param serverPort
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void initializeFileClient(String serverAddress, int serverPort) throws UnknownHostException, IOException {
		fileClient = new OutgoingFileClientConnection(this, serverAddress, serverPort);
	}

	/**
	 * Getter for the inner attribute fileClient
	 * 
	 * @return
	 */
	public OutgoingFileClientConnection getFileClient() {
		return fileClient;
	}

	/**
	 * The username argument is not used. An open connection is closed as client initiated before
	 * the base reconnect, so that close also stops the ping thread, the file client and the file
	 * server.
	 */
	public void reconnect(String username) throws IOException {
		if (!isClosed()) {
			close(true);
		}
		super.reconnect();
	}

	/**
	 * Joins a wifi meeting. This sends the protocol version and the user's info
	 * to the host (server) and starts pinging it.
	 * @param userName 
	 * @throws Exception 
	 */
	public void joinWifiMeeting(OwlPadServiceMeetingInfo meetingInfo, String deviceName, String userName, String dmsUserId, String dmsServerId) throws Exception {
		// A new RSA key pair is made for every wifi join, so the public key sent later belongs to
		// this join only.
		clientRSACrypto = new RSA();
		
		// To be used in sending speakership request of this device
		this.appDeviceName = deviceName;
		this.appUserName = userName;
		this.dmsServerId = dmsServerId;
		this.dmsUserId = dmsUserId;
		this.meetingInfo = meetingInfo;
		
		// First signal sent to the server (host).
		// It contains the required information for establishing connection.
		sendNetProtocolVersion(1);
		sendUserInfo(deviceName, userName);
		
		// Create and begin the ping thread.
		createPingHostThread();
	}
	
	public void joinRemoteMeeting(String deviceName, String userName, 
			String dmsUserId, String dmsServerId) throws Exception {
		
		// To be used in sending speakership request of this device
		this.appDeviceName = deviceName;
		this.appUserName = userName;
		this.dmsServerId = dmsServerId;
		this.dmsUserId = dmsUserId;
		sendUserInfo(deviceName, userName);
        // The extra info is read from the static client rather than from this object, so it
        // carries the values of whichever connection is registered, along with its current encrypt
        // cipher, which is null while encryption is off.
        sendUserExtraInfo(client.getDmsUserId(), client.getDmsServerId(), client.getDmsPublicKey(),client.getDmsUserPost(), 
        		client.getDmsUserRole(),  client.getDmsAttendeeGroup() , client.getCurrentEncryptCrypto());
		
		// Create and begin the ping thread.
		createPingHostThread();
	}

	/**
	 * Only one ping thread is started per connection; later calls from join or meeting info
	 * requests do nothing while it exists.
	 */
	private void createPingHostThread() {
		if (pingHostThread == null) {
			// Create and begin the ping host thread.
			pingHostThread = new PingHostThread(this);
			pingHostThread.start();
		}
	}

	/**
	 * Sends the device name and  user name to the host.
	 * 
	 * @param deviceName
	 * @param userName
	 */
	public void sendUserInfo(String deviceName, String userName) {
		NetMessage netMessage = NetMessageFactory.genUserInfoResponseMessage(
				deviceName,userName);
		addRequestMessage(netMessage);
	}
	
	/**
	 * Sends a request to get the meeting info of this connected device. (From
	 * the other device connecting to it.)
	 */
	public void sendRequestMeetingInfoForJoin() {
		NetMessage netMessage = NetMessageFactory
				.genRequestMeetingInfoMessage();
		addRequestMessage(netMessage);
		
		// Create and begin the ping host thread.
		createPingHostThread();		
	}

	public final void sendPeerServeLimit(int limit) {
		NetMessage netMessage = NetMessageFactory.genP2PServePeerMessage(limit);
		addRequestMessage(netMessage);
	}
	
	/**
	 * Tells the host that this peer has the files of the meeting document.
	 */
	public final void sendPeerHasFiles() {
		// getMeetingInfo() must not be null; the document id says which meeting document this peer
		// holds.
		NetMessage netMessage = NetMessageFactory.genP2PPeerHasFilesMessage(getMeetingInfo().getDocumentID(), getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	/**
	 * Requests a P2P download slot for the meeting document from the host.
	 */
	public final void sendRequestDownloadSlot() {
		NetMessage netMessage = NetMessageFactory.genP2PRequestDownloadSlotMessage(meetingInfo.getDocumentID(), getClientAESCrypto());
		addRequestMessage(netMessage);
	}


	// /////////////FILE, DOC AND PAGE NAVIGATION Control Signals Sending
	// Methods////////////

	public final void sendNavigateToNextPage(int pageNo) {
		NetMessage netMessage = NetMessageFactory.genNextPageMessage(pageNo,
				getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendNavigateToPrevPage(int pageNo) {
		NetMessage netMessage = NetMessageFactory.genPreviousPageMessage(pageNo,
				getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendNavigateToJumpPage(int pageNo) {
		NetMessage netMessage = NetMessageFactory.genJumpPageMessage(pageNo,
				getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendNetProtocolVersion(int version) {
		NetMessage netMessage = NetMessageFactory.genNetProtocolMessage(version,null);
		addRequestMessage(netMessage);
	}

	/**
	 * Returns TRUE if the client device of this ClientSideConnection is the
	 * Host device.
	 * 
	 * @return
	 */
	public boolean isHost() {
		
		// Wifi meetings compare the device name with the host device id, remote meetings compare
		// the DMS user id with the host user id. appDeviceName or dmsUserId must be set first, or
		// a NullPointerException is thrown.
		if (isWifiMeeting()){
			return appDeviceName.equals(meetingInfo.getDeviceId());
		}
		
		if (isRemoteMeeting()){
			return dmsUserId.equals(meetingInfo.getHostUserId());
		}
		return false;
	}

	@Override
	public void close(boolean clientInitiated) throws IOException {
		_setSpeakerDeviceId(null);
		_setParticipantList(null);
		
		super.close(clientInitiated);
		// If the ping host thread is still active at this point, end the ping
		// thread.
		if (pingHostThread != null) {
			// The thread reference is dropped after the interrupt, so a later join or meeting info
			// request builds and starts a fresh ping thread.
			pingHostThread.interrupt();
			pingHostThread = null;
		}
		// Close the inner fileClient
		if (fileClient != null) {
			fileClient.close(clientInitiated);
		}
		
		if(fileServer != null){
			fileServer.stopServer();
		}
		// Reset AES and RSA
		clientAESCrypto = null;
		hostRSACrypto = null;
		clientRSACrypto = null;
		
		fileClient = null;
		resetPingCounter();
		// Every close returns the sharing mode to screen share, whatever mode was set before.
		setScreenShareMode();
		
		// Listeners hear of a disconnection only when the socket is really closed and the close
		// was not expected; sendLeaveMeeting sets shouldBeClosed first, so leaving on purpose
		// raises no event.
		if (isClosed() && !shouldBeClosed()) {
			manager.processDisconnection(this);
		}
	}

	/**
	 * Creates the Client File Object.
	 * 
	 * @param fileName
	 * @param fileSize
	 * @throws IOException
	 */
	public void initializeMeetingFile(String fileName, long fileSize) throws IOException {
		// The file is keyed by the meeting document id, so meetingInfo must be set first.
		meetingFile = new ClientFile(meetingInfo.getDocumentID(), fileName,	fileSize);
	}

	/**
	 * Returns the inner attribute meetingFile.
	 * 
	 * @return
	 */
	public ClientFile getMeetingFile() {
		return meetingFile;
	}

	/**
	 * Returns the OwlPadServiceMeetingInfo object meetingInfo
	 * 
	 * @return
	 */
	public OwlPadServiceMeetingInfo getMeetingInfo() {
		return meetingInfo;
	}

	/**
	 * Sets the inner attribute OwlPadServiceMeetingInfo object
	 * OwlPadServiceMeetingInfo
	 * 
	 * @param meetingInfo
	 */
	public final void setMeetingInfo(OwlPadServiceMeetingInfo meetingInfo) {
		this.meetingInfo = meetingInfo;
	}

	public final void sendCancelFileDownload() {
		if (fileClient != null && !fileClient.isClosed()) {
			fileClient.sendCancelDownload();
			// Give time to send the signal and close.
			NetworkUtils.pauseThread();
			try {
				fileClient.close(true);
			} catch (IOException e) {
				getLogger().info("Error in closing fileClient.", e);
			}
		}
	}

	/**
	 * Sends a signal to the host that this device leaves the meeting, then
	 * closes the connection.
	 */
	public final void sendLeaveMeeting() {
		// The flag must be set before close so the disconnection listeners are not told of an
		// unexpected drop.
		setShouldBeClosed(true);
		NetMessage netMessage = NetMessageFactory.genLeaveMeetingMessage(getCurrentEncryptCrypto());
		addRequestMessage(netMessage);
		// Give time to send the signal and close.
		NetworkUtils.pauseThread();
		try {
			close(true);
		} catch (IOException e) {
			getLogger().error(e);
		}
	}

	public final void incPingCounter() {
		pingCounter++;
	}

	public final int getPingCounter() {
		return pingCounter;
	}

	/**
	 * The counter never goes below zero.
	 */
	public final void decPingCounter() {
		
		if (pingCounter > 0){
			//Decrement the pingCounter
			pingCounter--;	
		}
	}

	public final void resetPingCounter() {
		pingCounter = 0;
	}

	/////////////////////////////////////ANNOTATIONS/////////////////////////////////////

	/**
	 * Adds a highlight to the other device.
	 * 
	 * @param highlightId
	 * @param highlightRectangles
	 * @param isPrivate
	 * @param postIt
	 * @param color
	 * @param author
	 * @param pageNo
	 * @param postItDate
	 * @param authorId
	 * @param meetingId
	 * @param important
	 * @param changeCount
	 */
	public void sendAddHighlight(String highlightId,
			ArrayList<String> highlightRectangles, boolean isPrivate,
			String postIt, int color, String author, int pageNo,
			Date postItDate, Long authorId, String meetingId, int important,
			int changeCount) {
		// A negative page number means "use the page currently shown in the viewer".
		if (pageNo < 0)
			pageNo = getCurrentPageNo();
		sendIfSpeaker(NetMessageFactory.genAnnotationHighlightMessage(
				highlightId, highlightRectangles, isPrivate, postIt, color,
				author, authorId, pageNo, postItDate, meetingId, important,
				getPageInfo(pageNo), getClientAESCrypto(), changeCount));
	}

	public final void sendRemoveHighlight(String highlightId, int pageNo) {
		// The pageNo argument is ignored here and in the post-it realtime, start, stop, next and
		// previous sends; the viewer's current page is used instead.
		sendIfSpeaker(NetMessageFactory.genAnnotationRemoveHighlightMessage(highlightId, getCurrentPageNo(), getClientAESCrypto()));
	}

	public final void sendChangeHighlightColor(String highlightId, int pageNo, int color) {
		sendIfSpeaker(NetMessageFactory.genAnnotationChangeColorHighlightMessage(highlightId, getCurrentPageNo(), color, getPageInfo(getCurrentPageNo()), getClientAESCrypto()));
	}

	public final void sendAddPostIt(String highlightId, int pageNo, String postItText, Date postItDate, Boolean important) {
		sendIfSpeaker(NetMessageFactory.genAnnotationAddPostItMessage(highlightId, pageNo, postItText, postItDate, important, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendPostItRealtime(String highlightId, int pageNo, String postItText, Date postItDate, Boolean important) {
		sendIfSpeaker(NetMessageFactory.genAnnotationAddPostItRealtimeMessage(highlightId, getCurrentPageNo(), postItText, postItDate, important, getClientAESCrypto()));
	}

	public final void sendPostItStart(String highlightId, int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationPostItStartMessage(highlightId, getCurrentPageNo(), getClientAESCrypto()));
	}

	public final void sendPostItStop(int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationPostItStopMessage(getCurrentPageNo(), getClientAESCrypto()));
	}

	public final void sendPostItNext(String highlightId, int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationPostItNextMessage(highlightId, getCurrentPageNo(), getClientAESCrypto()));
	}

	public final void sendPostItPrevious(String highlightId, int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationPostItPreviousMessage(highlightId, getCurrentPageNo(), getClientAESCrypto()));
	}

	public final void sendEraser(String freehandID, ArrayList<String> maskPoints, 
									int pageNo, String author, Long authorId, 
									String meetingId, String relationId, String documentId) {
	
		sendIfSpeaker(NetMessageFactory.genAnnotationEraserMessage(
				freehandID, maskPoints, pageNo, author, authorId, meetingId, 
				relationId, documentId, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendFreehand(String freehandID, 
			ArrayList<String> points, int color, 
			int pageNo, String author, Long authorId, 
			String meetingId, String relationId, String documentId) {
	
		sendIfSpeaker(NetMessageFactory.genAnnotationFreehandMessage(
				freehandID, points, color, pageNo, author, 
				authorId, meetingId, relationId, documentId, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendFreehandTemp(String point, int state, int pageNo, double timestamp) {
		sendIfSpeaker(NetMessageFactory.genAnnotationFreehandTempMessage(point, state, pageNo, timestamp, getClientAESCrypto()));
	}

	public final void sendFreehandTemp(ArrayList<Object> pointsList, int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationFreehandTempMessage(pointsList, pageNo, getClientAESCrypto()));
	}

	public final void sendColorChange(int color) {
		sendIfSpeaker(NetMessageFactory.genAnnotationColorChangeMessage(color, getClientAESCrypto()));
	}

	public final void sendUndo(int pageNo,String documentId) {
		sendIfSpeaker(NetMessageFactory.genAnnotationUndoMessage(pageNo,documentId, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendFreehandThumbnail(String thumbnail, int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationFreehandThumbnailMessage(thumbnail, pageNo, getClientAESCrypto()));
	}

	public final void sendLaserDotMessage(int speakerPageno, double timestamp, double x, double y,
			double zoom) {
		sendIfSpeaker(NetMessageFactory.genLaserDotMessage(speakerPageno, timestamp, x, y, zoom,getClientAESCrypto()));
	}

	public final void sendLaserDotMessage(ArrayList<Object> values) {
		sendIfSpeaker(NetMessageFactory.genLaserDotMessage(values, getClientAESCrypto()));
	}

	public final void sendRemoveAllAnnotations(int pageNo) {
		sendIfSpeaker(NetMessageFactory.genAnnotationRemoveAllMessage(pageNo, getPageInfo(pageNo), getClientAESCrypto()));
	}

	public final void sendRemoveFreehandAnnotation(String annotId, String meetingId) {
		sendIfSpeaker(NetMessageFactory.genRemoveFreehandAnnotation(annotId, meetingId, getClientAESCrypto()));
	}

	/**
	 * Sends the given page number as a jump page message to the other devices,
	 * if this device may send annotations.
	 * 
	 * @param pageNo
	 */
	public final void sendJumpToPage(int pageNo) {
		sendIfSpeaker(NetMessageFactory.genJumpPageMessage(pageNo, getClientAESCrypto()));
	}

	public final void sendLinkToSpeaker(List<LinkInfo> pageLinkStack) {
		NetMessage netMessage = NetMessageFactory.genLinkSendToSpeakerMessage(pageLinkStack, getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	/**
	 * This method will send a Ping Message to the host.
	 */
	public final void sendPing() {
		NetMessage netMessage = NetMessageFactory.genPingMessage(getCurrentEncryptCrypto());
		addRequestMessage(netMessage);
	}

	/**
	 * Sends a request to be the new speaker.
	 * 
	 * @param pageNo
	 */
	public final void sendRequestSpeakership(int pageNo) {
		// The speaker id and page are set locally right after the request, even when
		// sendIfNotSpeaker dropped it because this device is already the speaker or the whiteboard
		// mode is on.
		sendIfNotSpeaker(NetMessageFactory.genRequestSpeakershipMessage(pageNo, getClientAESCrypto()));
		_setSpeakerDeviceId(appDeviceName);
		_setSpeakerPage(pageNo);
	}

	/**
	 * Sends a request to release the speakership.
	 */
	public final void sendReleaseSpeakership() {
		// The local speaker id is cleared even when the release message was not sent, which also
		// resets the speaker page to 0.
		sendIfSpeaker(NetMessageFactory.genRequestSpeakerClearMessage(getClientAESCrypto()));
		_setSpeakerDeviceId(null);
	}

	/**
	 * Sends a request of this device to become the speaker while the screen
	 * is being shared.
	 */
	public final void sendRequestToBeSpeakerWhileInScreenSharing() {
		sendIfNotSpeaker(NetMessageFactory.genRequestToBeSpeakerWhileInScreenSharingMessage(
				appDeviceName, getClientAESCrypto()));
	}

	/**
	 * Cancels the request to become the speaker while in screen sharing.
	 */
	public final void sendCancelRequestToBeSpeakerWhileInScreenSharing() {
		sendIfNotSpeaker(NetMessageFactory.genCancelRequestToBeSpeakerWhileInScreenSharingMessage(
				appDeviceName, getClientAESCrypto()));
	}

	/**
	 * Pass Speakership Control to another device. Only sent by the speaker.
	 * 
	 * @param passToDeviceID
	 * @param shareState
	 * @param pageNo
	 */
	public final void sendPassSpeakershipControl(String passToDeviceID,
			int shareState, int pageNo) {
		sendIfSpeaker(NetMessageFactory.genSpeakerPassControlRequestMessage(
				passToDeviceID, shareState, pageNo, getClientAESCrypto()));
	}

	/**
	 * Allows the speaker to reject the speakership request of the device with
	 * the given device id.
	 *  
	 * @param requestingDeviceID
	 */
	public final void sendRejectSpeakerRequest(String requestingDeviceID) {
		sendIfSpeaker(NetMessageFactory.genSpeakerRequestRejectResponseMessage(
				requestingDeviceID, getClientAESCrypto()));
	}

	/**
	 * Proceeds to sync this device with the Host/server.
	 */
	public final void sendSyncOnJoin() {
		NetMessage netMessage = NetMessageFactory
				.genRequestViewerSyncOnJoinMessage(getClientAESCrypto());
		addRequestMessage(netMessage);
		// Reset the ping counter since we are doing this
		resetPingCounter();
	}

	/**
	 * Sends the RSA public key of this device to the server.
	 */
	public final void sendEncryptionClientPublicKey() {
		// Needs clientRSACrypto, which only joinWifiMeeting or setClientRSACrypto provide;
		// otherwise this throws a NullPointerException.
		NetMessage netMessage = NetMessageFactory.genEncryptionClientPublicKeyMessage(getClientRSACrypto().getPublicKey());
		addRequestMessage(netMessage);
	}

	/**
	 * Notifies the other devices that the speaker changed the view.
	 */
	public final void sendSpeakerChangedView() {
		sendIfSpeaker(NetMessageFactory.genRequestSpeakerChangeViewMessage(getClientAESCrypto()));
	}
	
	/**
	 * Sends the meeting password encrypted by the RSA public key of the server.
	 * 
	 * @param password
	 */
	public final void sendEncryptionPasswordAttempt(String password) {
		//Save the password as part of the meeting info for a future reconnect
		meetingInfo.setMeetingPassword(password);
		NetMessage netMessage = NetMessageFactory.genEncryptionPasswordAttemptMessage(
				password, getHostRSACrypto());
		addRequestMessage(netMessage);
	}

	public final void sendP2PSendingDone() {
		NetMessage netMessage = NetMessageFactory.genP2PSendingDoneMessage(getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendRequestMeetingFileInfo() {
		NetMessage netMessage = NetMessageFactory.genRequestMeetingFileInfoMessage(getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendP2PRequestDownloadSlot() {
		NetMessage netMessage = NetMessageFactory
				.genP2PRequestDownloadSlotMessage(getMeetingInfo()
						.getDocumentID(), getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	/**
	 * Sends the current page to the requesterDeviceID
	 * 
	 * @param pageNo
	 * @param requesterDeviceID
	 */
	public final void sendSyncCurrentPage(int pageNo, String requesterDeviceID) {
		NetMessage netMessage = NetMessageFactory
				.genSyncCurPageResponseMessage(pageNo, requesterDeviceID,
						getClientAESCrypto());
		addRequestMessage(netMessage);

	}


	/**
	 * Sends the users extra info like {@link #dmsUserId}, {@link #dmsServerId},
	 * {@link #dmsPublicKey}, {@link #dmsUserPost}, {@link #dmsUserRole}, 
	 * {@link #dmsAttendeeGroup}
	 * 
	 * @param cipher 
	 */
	public final void sendUserExtraInfo(String DMSUserID, String DMSServerID, String DMSPublicKey, 
										String DMSUserPost, String DMSUserRole, String DMSAttendeeGroup, 
										CryptoCipher cipher) {
		NetMessage netMessage = NetMessageFactory.genUserExtraInfo
				(DMSUserID, DMSServerID, DMSPublicKey, DMSUserPost, DMSUserRole, DMSAttendeeGroup, cipher);
		addRequestMessage(netMessage);
	}
	
	/**
	 * Sends the crypto switcher message for the given cipher.
	 */
	public final void sendCryptoSwitcher(CryptoCipher cipher) {
		NetMessage netMessage = NetMessageFactory.
				genEncryptionCryptoSwitcherMessage(cipher);
		addRequestMessage(netMessage);
	}

	
	/**
	 * Sends a ping to the speaker.
	 */
	public final void sendSpeakerPing() {
		NetMessage netMessage = NetMessageFactory.genPingSpeakerMessage(getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendRequestFocus(boolean isFromLocal, Point starLoc, int currentPageNumber, 
											Rectangle visibleFrame, String username) {
		NetMessage netMessage = NetMessageFactory.genRequestFocusMessage
				(isFromLocal, appDeviceName, starLoc, currentPageNumber, 
						visibleFrame, username, getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendPostItPoof() {
		NetMessage netMessage = NetMessageFactory.genAnnotationPostItPoofMessage(getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendViewerForcePassControl(String passToDeviceId) {
		NetMessage netMessage = NetMessageFactory.genViewerForcePassControl(
				passToDeviceId, getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendViewerForcePassControlDenied(String deviceId) {
		NetMessage netMessage = NetMessageFactory.
							genViewerForcePassControlDenied(deviceId, getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	public final void sendShowPreviousMeetingAnnotations(boolean flag) {
		NetMessage netMessage = NetMessageFactory
				.genShowPreviousMeetingAnnotations(flag,
						getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	private final void setSharingMode(SharingMode sharingMode) {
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
	
	private final boolean isSpecifiedSharingMode(SharingMode sharingMode) {
		// sharingMode is set by every constructor, so this does not see null on a constructed
		// object.
		return this.sharingMode.equals(sharingMode);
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
	protected NetMessageProcessor createMessageProcessor(SocketConnection socketConnection) {
		return new IncomingResponseProcessor(socketConnection, this);
	}
	
	private final void sendIfSpeaker(NetMessage message) {
		// Java binds && tighter than ||, so this reads as (screen share and speaker) or
		// whiteboard. In whiteboard mode every device may send, speaker or not; in library mode
		// nothing is sent.
		if (isScreenShareMode() && _isSpeaker() || isWhiteBoardMode()) {
			addRequestMessage(message);
		}		
	}
	
	private final void sendIfNotSpeaker(NetMessage message) {
		// In whiteboard mode nobody needs to ask for speakership, so requests are dropped; in
		// screen share and library mode they go out only when this device is not already the
		// speaker.
		if (!_isSpeaker() && !isWhiteBoardMode() ) {
			addRequestMessage(message);
		}		
	}

	// ///////////////////////////////Crypto handing
	// methods/////////////////////////////

	/**
	 * Getter for the inner attribute hostRSACrypto.
	 * 
	 * @return
	 */
	public final RSA getHostRSACrypto() {
		return hostRSACrypto;
	}

	/**
	 * Sets the inner attribute hostRSACryto to a new object.
	 * 
	 * @param hostRSACrypto
	 */
	public final void setHostRSACrypto(RSA hostRSACrypto) {
		this.hostRSACrypto = hostRSACrypto;
	}

	/**
	 * Getter for the inner attribute clientRSACrypto.
	 * 
	 * @return
	 */
	public final RSA getClientRSACrypto() {
		return clientRSACrypto;
	}

	/**
	 * Sets the inner attribute clientRSACrypto to a new object.
	 * 
	 * @param clientRSACrypto
	 */
	public final void setClientRSACrypto(RSA clientRSACrypto) {
		this.clientRSACrypto = clientRSACrypto;
	}

	/**
	 * Getter for the inner attribute clientAESCrypto.
	 * 
	 * @return
	 */
	public final AES getClientAESCrypto() {
		return clientAESCrypto;
	}

	/**
	 * Sets the inner attribute clientAESCrypto to a new object
	 * 
	 * @param clientAESCrypto
	 */
	public final void setAesCrypto(AES clientAESCrypto) {
		this.clientAESCrypto = clientAESCrypto;
	}

	public final CryptoCipher getCurrentEncryptCrypto() {
		// Picks the cipher for outgoing data: AES when AES encryption is on, else the host RSA key
		// when RSA encryption is on, else null for plain messages.
		return isAESEncryption() ? getClientAESCrypto()
				: isRSAEncryption() ? getHostRSACrypto() : null;
	}

	public final CryptoCipher getCurrentDecryptCrypto() {
		// Incoming data in RSA mode is read with this client's own RSA key, the mirror of
		// getCurrentEncryptCrypto.
		return isAESDecryption() ? getClientAESCrypto()
				: isRSADecryption() ? getClientRSACrypto() : null;
	}

	/**
	 * Advances the decryption mode: from no decryption to RSA decryption, and
	 * from RSA decryption to AES decryption. AES decryption stays as it is.
	 */
	public final void switchDecryption() {
		// Moves one step per call, none to RSA to AES; a call in AES mode changes nothing, so
		// calling it twice from none lands on AES.
		if (isNoDecryption()) {
			setRSADecryption();
		} else if (isRSADecryption()) {
			setAESDecryption();
		}
	}

	/**
	 * Gets the device id of the speaker.
	 * 
	 * @return
	 */
	public final String getSpeakerDeviceId() {
		return speakerDeviceId;
	}

	/**
	 * Sets the device id of the speaker. If the device id is set to null, then
	 * the speaker page will be reset to 0.
	 * 
	 * @param speakerDeviceId
	 */
	public final void _setSpeakerDeviceId(String speakerDeviceId) {
		// Clearing the speaker also sets the speaker page to 0; setting a non-null id leaves the
		// page as it was.
		this.speakerDeviceId = speakerDeviceId;
		if (speakerDeviceId == null) {
			_setSpeakerPage(0);
		}
	}

	/**
	 * Gets the speaker page number.
	 * 
	 * @return
	 */
	public final int _getSpeakerPage() {
		return speakerPage;
	}

	/**
	 * Returns true if this clientConnection is the source of the speaker device.
	 * In other words, this returns true if the DeviceId of this client is the stored speaker device id.
	 * 
	 * @return
	 */
	public final boolean _isSpeaker() {
		// appDeviceName must be set, or this throws a NullPointerException; a null speaker id
		// gives false.
		return appDeviceName.equals(getSpeakerDeviceId());
	}

	/**
	 * Sets the speaker page number.
	 * 
	 * @param speakerPage
	 */
	public final void _setSpeakerPage(int speakerPage) {
		this.speakerPage = speakerPage;
	}

	/**
	 * Notifies the net message processor to not go execute messages until we
	 * have synced.
	 */
	public final void pauseNetMessages() {
		((IncomingResponseProcessor) getMessageProcessor())
				.pauseNetMessages();
	}

	/**
	 * Notifies the net message processor that we have synced.
	 * 
	 * @throws Exception
	 */
	public final void continueNetMessages() throws Exception {
		((IncomingResponseProcessor) getMessageProcessor())
				.continueNetMessages();
	}

	/**
	 * Gets the first annotation version that was recieved by the delta response
	 * message.
	 * 
	 * @return
	 */
	public final int getFirstDelayedAnnotVersion() {
		// These calls assume the processor is the IncomingResponseProcessor made by
		// createMessageProcessor; any other processor gives a ClassCastException.
		return ((IncomingResponseProcessor) getMessageProcessor())
				.getFirstDelayedAnnotVersion();
	}

	public final boolean hasRetrievedDelta() {
		return ((IncomingResponseProcessor) getMessageProcessor())
				.hasRetrievedDelta();
	}

	/**
	 * Gets the participant list of this meeting.
	 * 
	 * @return
	 */
	public final Map<String, MeetingParticipantInfo> _getParticipantList() {
		return participantList;
	}

	/**
	 * Sets the participant list.
	 * 
	 * @param participantList
	 */
	public final void _setParticipantList(
			Map<String, MeetingParticipantInfo> participantList) {
		this.participantList = participantList;
	}

	/**
	 * Sends an annotation delta request to the host.
	 * @param version 
	 */
	public final void sendAnnotationDeltaReq(int version) {
		NetMessage netMessage = NetMessageFactory.
					genAnnotationDeltaRequest(version, getClientAESCrypto());
		addRequestMessage(netMessage);
	}

	@Override
	public String getClientAddress() {
		// The address reported is this machine's local IP, not the far end of the socket.
		return NetworkUtils.getLocalIPAddress();
	}

	@Override
	public String toString() {
		return new StringBuilder( "Outgoing ," ).append( super.toString() ).append( ", should be closed: " ).append( shouldBeClosed() ).toString();
	}

	/**
	 * Getter for the inner attribute meetingFileInfo
	 * 
	 * @return
	 */
	public final MeetingFileInfo getMeetingFileInfo() {
		return meetingFileInfo;
	}

	/**
	 * Sets the inner attribute meetingFileInfo to a new object
	 * 
	 * @param meetingFileInfo
	 */
	public final void setMeetingFileInfo(MeetingFileInfo meetingFileInfo) {
		this.meetingFileInfo = meetingFileInfo;
	}

	public String getDmsUserId() {
		return dmsUserId;
	}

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
    
    public void addResponseEventListener(IResponseEventListener l){
    	manager.addResponseEventListener(l);
    }

    public void removeResponseEventListener(IResponseEventListener l){
    	manager.removeResponseEventListener(l);
    }

	public FileServer getFileServer() {
		return fileServer;
	}

	public void setFileServer(FileServer fileServer) {
		this.fileServer = fileServer;
	}

	public ResponseEventManager getResponseEventManager() {
		return manager;
	}
	
	public String getDmsPublicKey() {
		return dmsPublicKey;
	}

	public String getDmsUserPost() {
		return dmsUserPost;
	}

	public String getDmsUserRole() {
		return dmsUserRole;
	}

	public String getDmsAttendeeGroup() {
		return dmsAttendeeGroup;
	}

	public static OutgoingClientConnection getClient() {
		return client;
	}

	/**
	 * Keeps a single live connection in the static field: registering a new one first closes
	 * whichever connection was registered before, so building a second connection tears down the
	 * first. A failure while closing the old one is only printed, and the new one is registered
	 * anyway.
	 */
	private static void setClient(OutgoingClientConnection client) {
		if (OutgoingClientConnection.client != null) {
			try {
				OutgoingClientConnection.client.close(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OutgoingClientConnection.client = client;
	}
	
/**
 * Page data comes from the shared viewer, so annotation sends need an open viewer with a document
 * loaded.
 */
private static PageInfo getPageInfo(int pageNo){
	return SWTUtils.getViewer().getData().getPageInfo(pageNo);
}

private static int getCurrentPageNo(){
	return SWTUtils.getViewer().getData().getPageNo();
}

}
