package com.tortaro.anywherepad.session3;

import com.tortaro.anywherepad.net.socket.ConnectionState;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;
import com.tortaro.anywherepad.socket.AbstractSocketClient;
import com.tortaro.anywherepad.socket.DownloadFile;
import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.crypto.RsaCipher;
import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.events2.CompositeListener;
import com.tortaro.anywherepad.events2.MeetingEventHandler;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.net.message.model.FileInfo;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.constants.ModuleType;
import com.tortaro.anywherepad.meeting4.MessageDispatcher;
import com.tortaro.anywherepad.transfer.FileServer;
import com.tortaro.anywherepad.transfer.OutgoingFileClient;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.net.socket.SocketConnection;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandQueue;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandSender;
import com.tortaro.anywherepad.ui.laser.LaserPointQueue;
import com.tortaro.anywherepad.ui.laser.LaserPointSender;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.pad.page.index.Page;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An outgoing connection (client mode)
 */
public class ServerConnection extends AbstractSocketClient {
	/** Get the log. */
	public static final Logger LOG = LoggerFactory.getLogger(ServerConnection.class);

	private RemoteMeetingDetails settings;
	private PingThread pingThread;
	private LaserPointSender receiveThread;
	private FreehandSender statusThread;
	private MeetingDetails user;
	private DownloadFile fileTransfer;
	private FileInfo serverInfo;
	private OutgoingFileClient fileClient;
	private RsaCipher localInfo;
	private RsaCipher remoteInfo;
	private AesCipher localState;
	private String currentId;
	private int currentPosition;
	private int pingCount;
	private Map<String, ConnectionInfo> channels;
	private ModuleType mode = null;
	private String localName = null;
	private String remoteName = null;
	private String hostId = null;
	private String sessionKey = null;
	private String address = null;
	private String token = null;
	private String secret = null;
	private String extraInfo = null;
	private int retryLimit = 3;
	private CompositeListener listeners;
	
	private FileServer fileHandler;

	private boolean connected = false;
	private boolean embedded;


	/**
	 * Without a socket the connection starts in library mode, with encryption disabled and the
	 * listener composite created.
	 */
	public ServerConnection() {

		listeners = new CompositeListener();
		setLibraryMode();
		disableEncryption();
	}

	/**
	 * Opens a socket connection.
	 * 
	 * @throws IOException
	 *             if the connection could not be established.
	 */
	public ServerConnection(String host, int port) throws IOException {
		// Opening the socket happens before any field is set, so a failed connect throws and no
		// instance is created.
		this(new SocketConnection(host, port));
	}


	/**
	 * Create a connection through the given proxy.
	 * @param host host address for the connection
	 * @param proxy any proxy information
	 * @return The connection
	 */
	public static ServerConnection connectHttp(final String host, final ProxyData proxy) {
		LOG.info("Creating socket connection via " + proxy.getProxyType());
		return new ServerConnection(connect(host, proxy));
	}

	/**
	 * Create the connection using the given transport.
	 * 
	 * @param socket
	 *            The socket
	 */
	ServerConnection(final Connection2 socket) {
		// A socket-backed connection always starts in screen-share mode, with encryption disabled
		// and a ping count of zero.
		super(socket);
		listeners = new CompositeListener();
		setScreenShareMode();
		disableEncryption();
		resetPingCount();
	}

	/**
	 * Replaces the listener manager with a new one.
	 */
	public void startThreads() {
		// Handlers registered on the previous composite are no longer reached through this
		// connection.
		listeners = new CompositeListener();
	}

	/**
	 * Opens the client for downloading files.
	 *
	 * @param host
	 *            The file server host
	 * @param port
	 *            The file server port
	 * @throws IOException
	 */
	public void openFileClient(final String host, final int port) throws IOException {
		this.fileClient = new OutgoingFileClient(this, host, port);
	}

	/**
	 * Retrieve the file client.
	 *
	 *
	 * @return the file client or null if it doesn't exist
	 */
	public OutgoingFileClient getFileClient() {
		return fileClient;
	}

	public void disconnect() {

		// Only mutes the listeners; the socket, threads and ciphers are left as they are.
		setListenersEnabled(false);
	}

	/**
	 * Enables or disables the listeners.
	 */
	public void setListenersEnabled(boolean enabled) {

		listeners.setEnabled(enabled);
	}

	/**
	 * Reconnect to the server. Disconnects first if the connection is not already closing.
	 */
	public void restart(final String name) {

		// Skips the disconnect when one is already in progress, so teardown does not run twice
		// before reconnecting.
		if (!isClosing()) {
			disconnect(true);
		}

		super.reconnect();
	}

	/**
	 * Connects with a new remote cipher and starts the worker threads.
	 *
	 * @param settings The server connection details
	 * @param localUser The current user name
	 * @param remoteUser The remote user name
	 * @param hostId host ID
	 * @param sessionKey session key
	 */
	public void connectEncrypted(final MeetingDetails settings, final String localUser, final String remoteUser,
			final String hostId, final String sessionKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

		// A fresh remote RSA cipher is created on every call, replacing any earlier one.
		this.remoteInfo = new RsaCipher();
		this.localName = localUser;
		this.remoteName = remoteUser;
		this.sessionKey = sessionKey;
		this.hostId = hostId;
		this.user = settings;
		// The code-1 request goes out without a cipher, ahead of the pair request and before any
		// worker thread runs.
		sendRequestWithCode(1);
		sendPairRequest(localUser, remoteUser);
		startPingThread();
		startReceiveThread();
		startStatusThread();
	}

	/**
	 * Connects, sends the login details and starts the worker threads.
	 *
	 * @param localUser The current user name
	 * @param remoteUser The remote user name
	 * @param hostId host ID
	 * @param sessionKey session key
	 */
	/** Opens the live session (connectSession). */
	public void openSession(final String localUser, final String remoteUser,
			final String hostId, final String sessionKey) {
		connectSession(localUser, remoteUser, hostId, sessionKey);
	}

	public void connectSession(final String localUser, final String remoteUser,
			final String hostId, final String sessionKey) {

		this.localName = localUser;
		this.remoteName = remoteUser;
		this.sessionKey = sessionKey;
		this.hostId = hostId;

		// The pair request is queued before the login, so it reaches the queue first.
		sendPairRequest(localUser, remoteUser);
		// The login carries whichever cipher getCurrentInfo selects, which may be null when
		// encryption is off.
		sendDmsLogin(getHostId(), getSessionKey(), getStoredAddress(), getToken(), getSecret(), getExtraInfo(), getCurrentInfo());
		startPingThread();
		startReceiveThread();
		startStatusThread();
	}

	/**
	 * Starts a thread only when none exists, so repeated connects do not start duplicates.
	 * Disconnect nulls the field, so the next connect starts a new one.
	 */
	private void startPingThread() {
		if (pingThread == null) {
			pingThread = new PingThread(this);
			pingThread.start();
		}
	}

	private void startReceiveThread() {
		if (receiveThread == null) {
			receiveThread = new LaserPointSender(this);
			receiveThread.start();
		}
	}

	private void startStatusThread() {
		if (statusThread == null) {
			statusThread = new FreehandSender(this);
			statusThread.start();
		}
	}

	public void sendPairRequest(final String localUser, final String remoteUser) {
		enqueueReceive(RequestFactory.pairRequest(localUser, remoteUser));
	}

	public void resumeSession() {
		enqueueReceive(RequestFactory.emptyRequest());
		startPingThread();
		startReceiveThread();
		startStatusThread();
	}

	public final void sendStatusRequest(final int status) {
		enqueueReceive(RequestFactory.statusRequest(status));
	}

	public final void sendOpenRequest() {
		enqueueReceive(RequestFactory.openRequest(getUser().getProtocolName(), getLocalState()));
	}

	public final void sendDeleteByIdRequest() {
		enqueueReceive(RequestFactory.deleteByIdRequest(this.user.getProtocolName(), getLocalState()));
	}

	public final void sendZoomRequest(final int position) {
		enqueueReceive(RequestFactory.zoomRequest(position, getLocalState()));
	}

	public final void sendRotateRequest(final int degrees) {
		enqueueReceive(RequestFactory.rotateRequest(degrees, getLocalState()));
	}

	public final void sendRequestWithCode(final int code) {
		enqueueReceive(RequestFactory.requestWithCode(code, (SymmetricCipher) null));
	}

	/** Forces the presenter control over to the attendee with this id (message 1001). */
	public final void handle(final String attendeeId) {
		enqueueReceive(RequestFactory.fileOpenRequest(attendeeId, getLocalState()));
	}

	/** @return is currentUser */
	public boolean isCurrentUser() {

		// localName, hostId and user must be set before this call, or it throws. Connections that
		// are neither file nor HTTP always report false.
		if (isFileConnection()) {
			return this.localName.equals(this.user.getDeviceId());
		} else if (isHttpConnection()) {
			return this.hostId.equals(this.user.getOwnerName());
		}

		return false;
	}

	/**
	 * Disconnect from the server.
	 */
	@Override
	public void disconnect(boolean notify) {
		disconnect(notify, false);
	}

	/**
	 * The current id is cleared first, which also resets the current position to 0.
	 */
	public void disconnect(boolean notify, final boolean inRefresh) {

		setCurrentId(null);
		setChannels((Map<String, ConnectionInfo>) null);

		super.disconnect(notify);

		// stop the ping thread
		if (pingThread != null) {

			// The ping thread is stopped by flag, not interrupted, so it exits only after its
			// current sleep ends.
			pingThread.setRunning(false);
			pingThread = null;
		}

		// kill the receive thread
		if (receiveThread != null) {

			receiveThread.interrupt();
			receiveThread = null;

			// The laser point queue is shared through a static getter, so clearing it drops
			// entries queued by any connection.
			LaserPointQueue.getQueue().clear();
		}

		if (fileClient != null) {

			// The file client is closed with the same notify flag as this connection.
			fileClient.disconnect(notify);
		}

		if (fileHandler != null) {

			// The file handler is stopped but its reference is kept, so getFileHandler still
			// returns it.
			fileHandler.stop();
		}

		// The cipher state is dropped, so sendAck and every encrypted send have no cipher until it
		// is set again.
		localState = null;
		localInfo = null;
		remoteInfo = null;
		fileClient = null;

		resetPingCount();
		setScreenShareMode();

		// Listeners hear of the disconnect only when it is under way and was not asked for by
		// closeConnection.
		if (isClosing() && !isDisconnectRequested()) {

			listeners.notifyDisconnected(this);
		}

		if (RemoteMeetingFileDownloader.getInstance() != null) {

			RemoteMeetingFileDownloader.getInstance().cancel(true);
		}
	}

	@Override
	protected void clearMessages() {

		// The status thread is stopped here and not in disconnect, so a plain disconnect leaves it
		// running.
		super.clearMessages();

		// kill the status thread
		if (statusThread != null) {

			statusThread.interrupt();
			statusThread = null;

			FreehandQueue.getQueue().clear();
		}
	}

	/** Opens the file client that receives the file (openFileTransfer). */
	public void openFileClient(String localPath, long size) throws IOException {
		openFileTransfer(localPath, size);
	}

	public void openFileTransfer(String localPath, long size) throws IOException {

		fileTransfer = new DownloadFile(user.getProtocolName(),
				user.getProtocolName(), localPath, size);
	}

	public DownloadFile getFileTransfer() {

		return fileTransfer;
	}

	/**
	 * @return The user
	 */
	public MeetingDetails getUser() {

		return user;
	}

	public final void setUser(final MeetingDetails user) {

		this.user = user;
	}

	/** The details of the meeting (or document) this connection is for: the value getUser returns. */
	public final void setMeetingDetails(final MeetingDetails details) {
		setUser(details);
	}

	/**
	 * Close the file client.
	 */
	public final void closeFileClient() {

		// Does nothing when there is no client or it is already closing.
		if (fileClient != null && !fileClient.isClosing()) {

			fileClient.sendCancelRequest();
			// The short pause gives the cancel request time to go out before the client
			// disconnects.
			CommonUtils.pauseBriefly();

			fileClient.disconnect(true);
		}
	}

	public final void closeConnection() {

		// This is set first so the disconnect below does not notify listeners.
		setDisconnectRequested(true);
		// The reload request is queued and given a moment to send before the queues are cleared.
		enqueueReceive(RequestFactory.reloadRequest(getCurrentInfo()));
		CommonUtils.pauseBriefly();

		clearMessages();
		disconnect(true);
	}

	/**
	 * Increment the ping count.
	 */
	public final void incrementPing() {

		pingCount++;
	}

	public final int getPingCount() {

		return pingCount;
	}

	public final void decrementPingCount() {

		// The count never goes below zero.
		if (pingCount > 0) {

			pingCount--;
		}
	}

	public final void resetPingCount() {

		pingCount = 0;
	}


	public void sendHighlightAdd(final String userId, final ArrayList<String> groupIds, final boolean addFirst, final String selectionBoundsStr, final int annotationType, final String selectedText,
			int visiblePage, final LocalDateTime dateTime, final Long timeMillis, final String penData, int groupId, int elementId, PostItData postItData) {
		// A negative page means the page currently shown in the viewer.
		if (visiblePage < 0) {
			visiblePage = getDefaultPosition();
		}
		sendIfScreenShare(RequestFactory.highlightAddRequest(userId, groupIds, addFirst, selectionBoundsStr, annotationType, selectedText, timeMillis, toPageOrder(visiblePage),
				dateTime, penData, groupId, getPage(visiblePage), getLocalState(), elementId, postItData));
	}

	public void removeHighlight(final String highlightId, final int groupId) {
		sendIfScreenShare(RequestFactory.highlightRemoveRequest(highlightId, groupId, this.getLocalState()));
	}

	public final void setHighlightColor(final String groupId, final int annotationType, final int color) {
		// Page order and page always come from the viewer's current page, whatever the caller
		// passes.
		sendIfScreenShare(RequestFactory.highlightColorRequest(groupId, toPageOrder(getDefaultPosition()), color, getPage(getDefaultPosition()), getLocalState()));
	}

	public final void highlightPostIt(final String groupId, final int visiblePage, final PostItData postItData) {
		sendIfScreenShareLocal(RequestFactory.highlightPostItRequest(groupId, toPageOrder(getDefaultPosition()), postItData, getLocalState()));
	}

	/** Sends the post-it of a highlight (or note) id to the meeting: the add-post-it message 603 (updateHighlightPostIt). */
	public final void showPostIt(final String id, final int visiblePage, final PostItData postItData) {
		updateHighlightPostIt(id, visiblePage, postItData);
	}

	public final void updateHighlightPostIt(final String id, int visiblePage, final PostItData postItData) {
		sendIfScreenShare(RequestFactory.highlightUpdateRequest(id, toPageOrder(visiblePage), postItData, getPage(visiblePage), getLocalState()));
	}

	public final void highlightUser(final String userName, final int freehandId) {
		sendIfScreenShareLocal(RequestFactory.highlightUserRequest(userName, toPageOrder(getDefaultPosition()), getLocalState()));
	}

	public final void requestPageInfo() {
		// The openers load a document's pages before its viewer exists: no page to tell about then.
		if (SwtUtils.getCurrentViewer() != null) {
			sendIfScreenShareLocal(RequestFactory.pageInfoRequest(toPageOrder(getDefaultPosition()), getLocalState()));
		}
	}

	/** Tells the session the pages again after the document's pages changed. */
	public final void refresh() {
		requestPageInfo();
	}

	/** The notes' default request, sent as highlightUser (AnnotationNotifier.addNote). */
	public final void addNoteDefault(final String key, final int defaultKey) {
		highlightUser(key, defaultKey);
	}

	/** The request after the notes were cleared (AnnotationNotifier.clearNotes), sent as requestPageInfo. */
	public final void sendNext() {
		requestPageInfo();
	}

	/** Removes a note's highlight from the session (see removeHighlight). */
	public final void deleteNote(final String highlightId, final int groupId) {
		removeHighlight(highlightId, groupId);
	}

	public final void highlightCheck(final String currentId, final int currentPosition) {
		sendIfScreenShareLocal(RequestFactory.highlightCheckRequest(currentId, toPageOrder(getDefaultPosition()), getLocalState()));
	}

	public final void highlightSync(final String groupId, final int order) {
		sendIfScreenShareLocal(RequestFactory.highlightSyncRequest(groupId, toPageOrder(getDefaultPosition()), getLocalState()));
	}

	/** Tells the meeting a note was taken off (sent as highlightSync). */
	public final void removeNote(final String key, final int defaultKey) {
		highlightSync(key, defaultKey);
	}

	/** Tells the meeting a note moved (sent as highlightCheck). */
	public final void moveNote(final String key, final int defaultKey) {
		highlightCheck(key, defaultKey);
	}

	/** Sends a note's data to the meeting (sent as highlightPostIt). */
	public final void updateNote(final String key, final int defaultKey, final PostItData callback) {
		highlightPostIt(key, defaultKey, callback);
	}

	/** Sends an added note with its data to the meeting (sent as updateHighlightPostIt). */
	public final void addNoteWithCallback(final String key, final int defaultKey, final PostItData callback) {
		updateHighlightPostIt(key, defaultKey, callback);
	}

	public final void addFreehand(final String serial, final List<String> penData, final int type, final String extra, final Long id, final String undoName, final String redoName,
			final String user) {
		// type is used as the page index for both the page order and the page lookup.
		sendIfScreenShare(RequestFactory.freehandAddRequest(serial, penData, toPageOrder(type), extra, id, undoName, redoName, user, getPage(type), getLocalState()));
	}

	public final void sendFreehand(final BaseAnnotation annotation, final List<String> penData, final int groupId) {
		sendIfScreenShare(RequestFactory.freehandSendRequest(annotation, penData, toPageOrder(groupId), getPage(groupId), getLocalState()));
	}

	public final void sendFreehandStroke(final ArrayList<Object> data, final int page, final Float width, final Float height) {
		sendIfScreenShare(RequestFactory.freehandStrokeRequest(data, page, width, height, getLocalState()));
	}

	/** Sends the points of a freehand stroke still being drawn (sendFreehandStroke). */
	public final void sendTemporaryFreehand(final ArrayList<Object> data, final int page, final Float width, final Float height) {
		sendFreehandStroke(data, page, width, height);
	}

	/**
	 * Sends a finished freehand annotation with its points (sendFreehand); an eraser stroke goes out as the eraser
	 * message (addFreehand, 609), as the older client's sendEraser.
	 */
	public final void sendFreehandAnnotation(final BaseAnnotation annotation, final List<String> penData, final int groupId) {
		if (annotation.isErase()) {
			addFreehand(annotation.getTitle(), penData, groupId, annotation.getAuthorNameOrPlaceholder(), annotation.getAuthorId(),
					annotation.getMeetingId(), java.util.UUID.randomUUID().toString(), annotation.getDocumentId());
			return;
		}
		sendFreehand(annotation, penData, groupId);
	}

	/**
	 * Sends the annotation colour id picked in the colour selector to the meeting (message 612),
	 * under the same condition as the other annotation sends.
	 */
	public final void setSelectedIndex(final int colorId) {
		sendIfScreenShare(RequestFactory.freehandVersionRequest(colorId, getLocalState()));
	}

	public final void removeFreehand(final int serial) {
		sendIfScreenShare(RequestFactory.freehandRemoveRequest(serial, getLocalState()));
	}

	public final void sendFreehandPage(final int groupId, final String pageId) {
		sendIfScreenShare(RequestFactory.freehandPageRequest(toPageOrder(groupId), pageId, getPage(groupId), getLocalState()));
	}

	public final void requestThumbnail(final String id, final int pageName) {
		sendIfScreenShare(RequestFactory.thumbnailRequest(id, toPageOrder(pageName), getLocalState()));
	}

	public final void sendPageMetrics(final PageMetrics pageMetrics) {
		sendIfScreenShare(RequestFactory.strokeMessageRequest(this.isLocalUser(), pageMetrics, getLocalState()));
	}

	/** Sends the queued laser points (sendMessageList). */
	public final void sendLaserPoints(final ArrayList<Object> points) {
		sendMessageList(points);
	}

	public final void sendMessageList(final ArrayList<Object> messages) {
		sendIfScreenShare(RequestFactory.messageListRequest(this.isLocalUser(), messages, getRemoteName(), getLocalState()));
	}

	public final void requestThumbnailPage(final int group) {
		enqueueReceive(RequestFactory.thumbnailPageRequest(toPageOrder(group), getPage(group), getLocalState()));
	}

	public final void linkFreehand(final String groupId, final String linkId) {
		sendIfScreenShare(RequestFactory.freehandLinkRequest(groupId, linkId, getLocalState()));
	}

	public final void scrollAndFit(final int scroll, final int fit) {
		// fit is queued before scroll, so the peer applies them in that order.
		sendIfScreenShareLocal(RequestFactory.fitRequest(fit, getLocalState()));
		sendIfScreenShareLocal(RequestFactory.scrollRequest(scroll, getLocalState()));
	}

	public final void sendLinks(final List<PingStatus> links) {
		enqueueReceive(RequestFactory.linksRequest(links, this.getLocalState()));
	}

	public final void sendPing() {
		// Unlike most requests this uses the send queue, and it is encrypted with the current
		// local cipher.
		enqueueSend(RequestFactory.meetingInfoRequest(getCurrentInfo()));
	}

	/** Asks the others to follow this user to the page (gotoPage). */
	public final void sendFollowPage(final int page) {
		gotoPage(page);
	}

	public final void gotoPage(final int page) {
		// Sent only when another user holds the current id. The current id then becomes the local
		// user, so isLocalUser is true afterwards.
		sendIfRemoteAndNotWhiteboard(RequestFactory.gotoPageRequest(page, getLocalState()));
		setCurrentId(this.localName);
		setCurrentPosition(page);
	}

	public final void sendClose() {
		sendIfScreenShare(RequestFactory.firstPageRequest(getLocalState()));
		// Clearing the id also resets the current position to 0.
		setCurrentId(null);
	}

	public final void sendFirst() {
		sendIfRemoteAndNotWhiteboard(RequestFactory.textRequest(this.localName, getLocalState()));
	}

	public final void reloadFile() {
		sendIfRemoteAndNotWhiteboard(RequestFactory.reloadFileRequest(this.localName, getLocalState()));
	}

	public final void setPageRange(final String ranges, final int totalPages, final int currentPage) {
		sendIfScreenShare(RequestFactory.pageRangeRequest(ranges, totalPages, currentPage, getLocalState()));
	}

	/** Sends the action to the screen share with its count and the viewer's flag, as setPageRange does. */
	public final void dispatch(final String action, final int count, final int flag) {
		setPageRange(action, count, flag);
	}

	/** Sends the presenter's id with the page that was selected meanwhile, as setPageRange does. */
	public final void sendTimerUpdate(final String id, final int count, final int page) {
		setPageRange(id, count, page);
	}

	/** Sends the presenter's laser pointer setting, as sendLpsRequest. */
	public final void sendLaserPointer(final String code) {
		sendLpsRequest(code);
	}

	/** Tells the meeting that this presenter stops sharing, as sendClose. */
	public final void stopSharing() {
		sendClose();
	}

	/** Locks (true) or frees the participants' navigation, as lockNavigation. */
	public final void setLocked(final boolean locked) {
		lockNavigation(locked);
	}

	/**
	 * The presenter's page change (DocumentViewerData.setCurrentPageIfAllowed): the page index goes
	 * out as gotoPage sends it; the display page is the annotation page the caller has just set.
	 */
	public final void sendPage(final int displayPage, final int page) {
		gotoPage(page);
	}

	/** Takes the presenter role at the page index, as gotoPage. */
	public final void assignPresenter(final int pageIndex) {
		gotoPage(pageIndex);
	}

	public final void saveFile(final String addViewerModeMessage) {
		sendIfScreenShare(RequestFactory.fileSaveRequest(addViewerModeMessage, getLocalState()));
	}

	public final void requestPageText(final String pageText) {
		sendIfScreenShare(RequestFactory.pageTextRequest(pageText, getLocalState()));
	}

	/** Declines the presenter request of the attendee with this id (message 306, as requestPageText). */
	public final void declineRequest(final String requesterId) {
		requestPageText(requesterId);
	}

	public final void sendReset() {
		enqueueReceive(RequestFactory.unknownRequest());
		enqueueReceive(RequestFactory.listAllRequest(getLocalState()));
		enqueueReceive(RequestFactory.audioResetRequest());
		// The three requests keep this order, and the ping count restarts from zero.
		resetPingCount();
	}

	public final void sendAck() {
		// Throws when no remote RSA cipher exists, for example after a disconnect.
		enqueueReceive(RequestFactory.sessionRequest(getRemoteInfo().getPublicKeyPem()));
	}

	public final void sendStop() {
		sendIfScreenShare(RequestFactory.lastPageRequest(getLocalState()));
	}

	public final void setDescription(final String description) {
		this.user.setDescription(description);
		// The local user detail is updated before the request is queued, and the request uses the
		// local RSA cipher instead of the AES one.
		enqueueReceive(RequestFactory.leaveRequest(description, getLocalInfo()));
	}

	public final void sendRefresh() {
		enqueueReceive(RequestFactory.cancelRequest(getLocalState()));
	}

	public final void sendSync() {
		enqueueReceive(RequestFactory.refreshRequest(getLocalState()));
	}

	public final void sendUser() {
		enqueueReceive(RequestFactory.deleteByIdRequest(getUser().getProtocolName(), getLocalState()));
	}

	public final void removeById(final int start, final String end) {
		enqueueReceive(RequestFactory.removeByIdRequest(start, end, getLocalState()));
	}

	public final void sendResume(final SymmetricCipher encrypter) {
		enqueueReceive(RequestFactory.resumeRequest(encrypter));
	}

	public final void sendDmsLogin(final String hostId, final String sessionKey, final String ip, final String port, final String attendeeName,
			final String publicKeyPem, final SymmetricCipher cipher) {
		enqueueReceive(RequestFactory.dmsLoginRequest(hostId, sessionKey, ip, port, attendeeName, publicKeyPem, cipher));
	}

	public final void sendStatus() {
		enqueueSend(RequestFactory.stopRequest(getLocalState()));
	}

	public final void sendPointerUpdate(final boolean enabled, final Point point, final int index, final Rectangle rectangle, final String text) {
		enqueueReceive(RequestFactory.pointerRequest(enabled, this.localName, point, index, rectangle, text, getLocalState()));
	}

	public final void sendInfo(final String info) {
		enqueueReceive(RequestFactory.infoRequest(info, getLocalState()));
	}

	public final void sendData(final String data) {
		enqueueReceive(RequestFactory.dataRequest(data, getLocalState()));
	}

	public final void sendMute() {
		enqueueReceive(RequestFactory.pauseSessionRequest(getLocalState()));
	}

	/** Sends the viewer's view-only state (the flag request: setFlag). */
	public final void setViewOnly(final boolean viewOnly) {
		setFlag(viewOnly);
	}

	public final void setFlag(final boolean flagged) {
		enqueueReceive(RequestFactory.flagRequest(flagged, getLocalState()));
	}

	public final void lockNavigation(final boolean lock) {
		enqueueReceive(RequestFactory.lockNavigationRequest(lock, getLocalState()));
	}

	public final void requestResource(final String relativePath) {
		enqueueReceive(RequestFactory.resourceRequest(relativePath));
	}

	/**
	 * Calls the meeting to the vote of this resolution: the members' FocusVoteLoader (op 1400, key
	 * "resId") focuses their viewers on it.
	 */
	public final void refreshResolution(final String resolutionId) {
		requestResource(resolutionId);
	}

	/**
	 * Asks the meeting to show the note with this key on the given page (the message the viewer's
	 * note notifier sends to show a note, AnnotationNotifier.addNote).
	 */
	public final void showNote(final com.tortaro.anywherepad.watermark.DocumentViewerData session, final String key,
			final int pageIndex) {
		highlightUser(key, pageIndex);
	}

	/** Sends the page info of the current page, so the members' viewers are brought up to date. */
	public final void update() {
		requestPageInfo();
	}

	public final void startAudio(final String path, final long duration, final long timestamp) {
		enqueueReceive(RequestFactory.audioStartRequest(path, duration, timestamp));
	}

	public final void sendUnmute() {
		enqueueReceive(RequestFactory.audioStopRequest());
	}

	public final void sendAudioId(final String audioId) {
		enqueueReceive(RequestFactory.audioIdRequest(audioId));
	}

	public final void sendHide() {
		enqueueReceive(RequestFactory.audioResetRequest());
	}

	private final void setMode(final ModuleType mode) {
		this.mode = mode;
	}

	public final void setScreenShareMode() {
		setMode(ModuleType.SCREEN_SHARE);
	}

	public final void setWhiteboardMode() {

		setMode(ModuleType.WHITEBOARD);
	}

	public final void setLibraryMode() {

		setMode(ModuleType.LIBRARY);
	}

	private final boolean isMode(final ModuleType mode) {

		// mode is set by every constructor and only to a constant, so it is not null here.
		return this.mode.equals(mode);
	}

	public final boolean isLibraryMode() {

		return isMode(ModuleType.LIBRARY);
	}

	public final boolean isWhiteboardMode() {

		return isMode(ModuleType.WHITEBOARD);
	}

	public final boolean isScreenShareMode() {

		return isMode(ModuleType.SCREEN_SHARE);
	}

	@Override
	protected AbstractSocketReader createProcessor(final Connection2 socket) {

		return new MessageDispatcher(socket, this);
	}

	private final void sendIfScreenShareLocal(final NetMessage request) {

		// Needs screen-share mode and the local user holding the current id.
		if (isScreenShareMode() && isLocalUser()) {

			enqueueReceive(request);
		}
	}

	private final void sendIfScreenShare(final NetMessage request) {

		if (isScreenShareMode()) {

			enqueueReceive(request);
		}
	}

	private final void sendIfRemoteAndNotWhiteboard(final NetMessage request) {

		// Skipped when the local user holds the current id or the mode is whiteboard.
		if (!isLocalUser()) {

			if (!isWhiteboardMode()) {

				enqueueReceive(request);
			}
		}
	}

	public final RsaCipher getLocalInfo() {
		return localInfo;
	}

	public final void setLocalInfo(final RsaCipher localInfo) {
		this.localInfo = localInfo;
	}

	public final RsaCipher getRemoteInfo() {
		return remoteInfo;
	}

	public final void setRemoteInfo(final RsaCipher remoteInfo) {

		this.remoteInfo = remoteInfo;
	}

	public final AesCipher getLocalState() {

		return localState;
	}

	public final void setLocalState(final AesCipher localState) {

		this.localState = localState;
	}

	public final SymmetricCipher getCurrentInfo() {

		// AES wins over RSA. Null means messages go without a cipher.
		return isAesEncryption() ? getLocalState() : isRsaEncryption() ? getLocalInfo() : null;
	}

	public final SymmetricCipher getRemoteCurrentInfo() {

		// A peer on AES shares the local AES cipher; a peer on RSA uses the remote RSA cipher.
		return isPeerAes() ? getLocalState() : isPeerRsa() ? getRemoteInfo() : null;
	}

	public final void upgradeEncryption() {

		// Moves one step per call, from none to RSA to AES. A peer already on AES is left as is.
		if (isPeerNone()) {

			usePeerRsa();

		} else if (isPeerRsa()) {

			usePeerAes();
		}
	}

	public final String getCurrentId() {

		return currentId;
	}

	public final void setCurrentId(final String currentId) {

		this.currentId = currentId;

		// A null id means no one holds the position, so it resets to 0.
		if (currentId == null) {

			setCurrentPosition(0);
		}
	}

	public final int getCurrentPosition() {

		return currentPosition;
	}

	public final boolean isLocalUser() {

		// False when no current id is set. localName must not be null.
		return this.localName.equals(getCurrentId());
	}

	public final void setCurrentPosition(final int currentPosition) {

		this.currentPosition = currentPosition;
	}

	public final void clearProcessorSuspend() {

		setProcessorSuspended(false);
	}

	/**
	 * The cast holds because createProcessor always builds a MessageDispatcher.
	 */
	public final void setProcessorSuspended(final boolean suspend) {

		((MessageDispatcher) getProcessor()).suspend(suspend);
	}

	public final void resumeProcessor() {

		((MessageDispatcher) getProcessor()).resume();
	}

	public final int getProcessorPendingValue() {

		return ((MessageDispatcher) getProcessor()).getPendingValue();
	}

	/** Sync restarts: the message processor is no longer held (clearProcessorSuspend). */
	public final void resetSync() {
		clearProcessorSuspend();
	}

	/** The catch-up is done: the held messages are processed (resumeProcessor). */
	public final void sendResync() {
		resumeProcessor();
	}

	/** The version the sync waits for: the processor's pending value. */
	public final int getServerVersion() {
		return getProcessorPendingValue();
	}

	/** Passes the viewer's page and the given data on (removeById request). */
	public final void sendNavigation(final int pageNo, final String data) {
		removeById(pageNo, data);
	}

	/** Sends this viewer's position: page number and page index (scroll and fit requests). */
	public final void sendPosition(final int pageNo, final int pageIndex) {
		scrollAndFit(pageNo, pageIndex);
	}

	/** Answers a request with the page range (page range request). */
	public final void sendRequest(final String data, final int totalPages, final int currentPage) {
		setPageRange(data, totalPages, currentPage);
	}

	public final boolean isProcessorPaused() {

		return ((MessageDispatcher) getProcessor()).isPaused();
	}

	/**
	 * @return the channels
	 */
	public final Map<String, ConnectionInfo> getChannels() {
		return channels;
	}

	/**
	 * @param channels the channels to set
	 */
	public final void setChannels(final Map<String, ConnectionInfo> channels) {
		this.channels = channels;
	}

	public final void sendAnnotationTargetVersion(final int targetAnnotations) {

		enqueueReceive(RequestFactory.annotationVersionRequest(targetAnnotations, getLocalState()));
	}

	@Override
	public String getAddress() {
		// Returns this machine's IP address. The stored address field is read through getStoredAddress.
		return CommonUtils.getLocalIpAddress();
	}

	/** @return Client info */
	@Override
	public String toString() {
		return "Outgoing ," + super.toString() + ", should be closed: " + isDisconnectRequested();
	}

	public final FileInfo getServerInfo() {
		return serverInfo;
	}

	public final void setServerInfo(final FileInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getLocalName() {
		return localName;
	}

	/** The user the connection signs in as again on a reconnect (kept as the local name, setLocalName). */
	public void setUserName(String userName) {
		setLocalName(userName);
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public int getRetryLimit() {

		return retryLimit;
	}

	public void setRetryLimit(int retryLimit) {

		this.retryLimit = retryLimit;
	}
	
	public void addListener(MeetingEventHandler listener) {
		listeners.addListener(listener);
	}

	public void removeListener(MeetingEventHandler listener) {
		listeners.removeListener(listener);
	}

	public FileServer getFileHandler() {
		return fileHandler;
	}

	/** Attaches the file server that serves the downloaded file (setFileHandler). */
	public void attachFileServer(FileServer fileServer) {
		setFileHandler(fileServer);
	}

	/** Tells the session that the file server is up (sendOpenRequest). */
	public final void notifyFileServerStarted() {
		sendOpenRequest();
	}

	/** Sets the transfer progress on the listeners (getListeners().setProgress). */
	public void setTransferProgress(int progress) {
		getListeners().setProgress(this, progress);
	}

	public void setFileHandler(FileServer fileHandler) {
		this.fileHandler = fileHandler;
	}

	public CompositeListener getListeners() {
		return listeners;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
	
	public String getStoredAddress() {
		return address;
	}
	
	public String getToken() {
		return token;
	}
	
	public String getSecret() {
		return secret;
	}

	/**
	 * Needs a current viewer. The index is looked up in that viewer's pageable.
	 */
	private static Page getPage(final int groupId) {
		return SwtUtils.getCurrentViewer().getPageable().getPage(groupId);
	}

	private static int getDefaultPosition() {
		return SwtUtils.getCurrentViewer().getPageable().getCurrentPage();
	}

	/** The data of the viewer this connection sends for (the current viewer's). */
	public com.tortaro.anywherepad.watermark.DocumentViewerData getViewer() {
		return SwtUtils.getCurrentViewer().getViewerData();
	}

	public RemoteMeetingDetails getSettings() {
		return settings;
	}

	/** The meeting this connection is opened for (see setSettings). */
	public void setMeeting(RemoteMeetingDetails meeting) {
		setSettings(meeting);
	}

	public void setSettings(RemoteMeetingDetails settings) {
		this.settings = settings;
	}

	public int toPageOrder(int groupId) {
		return SwtUtils.getCurrentViewer().getPageable().getPageOrder(groupId);
	}

	public void sendSignatureCreate(String user, int type, String key, Long uniqueId, String createdBy, String image, LocalDateTime createdOn, int oldWidth, int oldHeight, int width, int height) {
		sendIfScreenShare(RequestFactory.signatureCreateRequest(user, type, key, uniqueId, createdBy, image, createdOn, oldWidth, oldHeight, width, height, getLocalState()));
	}

	/** Sends a signature annotation record to the meeting (sendSignatureCreate). */
	public void sendAnnotation(String user, int type, String key, Long uniqueId, String createdBy, String image, LocalDateTime createdOn, int oldWidth, int oldHeight, int width, int height) {
		sendSignatureCreate(user, type, key, uniqueId, createdBy, image, createdOn, oldWidth, oldHeight, width, height);
	}

	public void deleteSignature(String user, String key, String documentId) {
		sendIfScreenShare(RequestFactory.signatureDeleteRequest(user, key, documentId, this.getLocalState()));
	}

	public void createAgenda(final String id, final AgendaItem agendaItem) {
		enqueueReceive(RequestFactory.agendaCreateRequest(getUser().getMeetingId(), id, agendaItem));
	}

	public void modifyAgenda(final String id, final AgendaItem agendaItem) {
		enqueueReceive(RequestFactory.agendaModifyRequest(getUser().getMeetingId(), id, agendaItem));
	}

	public void deleteAgenda(final String agendaId, final String parentAgendaId, final String sourceId) {
		enqueueReceive(RequestFactory.agendaDeleteRequest(agendaId, parentAgendaId, sourceId));
	}

	public void sendTextBox(final TextAnnotation textAnnotation, final Page page) {
		sendIfScreenShare(RequestFactory.textBoxRequest(textAnnotation, page, getLocalState()));
	}

	public void updateTextBox(final String newText, final int visiblePage, final String id, final int annotationType) {
		sendIfScreenShare(RequestFactory.textBoxUpdateRequest(newText, visiblePage, id, annotationType));
	}

	/** Sends a text annotation's new change count to the shared screen (the text box update message). */
	public void sendAnnotationUpdate(final String docId, final int page, final String tid, final int changeCount) {
		updateTextBox(docId, page, tid, changeCount);
	}

	/**
	 * Set when the connection is the current viewer's one, reused by an embedded meeting.
	 */
	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Reflects only what was last passed to setConnected, not the socket's state.
	 */
	public boolean isMarkedConnected() {
		return connected;
	}

	/** Whether the connection was lost: it is no longer marked connected. */
	public boolean isConnectionLost() {
		return !isMarkedConnected();
	}

	/** Marks the meeting of this connection as in progress (setConnected). */
	public void setInProgress(boolean inProgress) {
		setConnected(inProgress);
	}

	/** Whether the connection is not (or no longer) connected. */
	public boolean isClosed() {
		return !isMarkedConnected();
	}

	/**
	 * CONNECTED after setConnected(true), else CLOSED.
	 */
	public ConnectionState getConnectionState() {
		return connected ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
	}

	public void sendLpsRequest(final String penData) {
		sendIfScreenShare(RequestFactory.lpsRequest(penData));
	}

	/**
	 * Puts the session's messages under AES with the given key again (after a rejoin), as
	 * PasswordResolveHandler does when the host accepts the meeting passcode: the key's sample
	 * bytes are the initialisation vector.
	 */
	public final void setEncryptionKey(final byte[] key) {
		setLocalState(new AesCipher(key, com.tortaro.anywherepad.network.async.CommonUtils.sampleBytes(key)));
		useAesEncryption();
	}

	/**
	 * The presenter's page change: the page (its index in the session, counting inserted covers)
	 * goes to the other participants as the speaker's page (300, as gotoPage sends it), while this
	 * client is the local presenter of a shared screen; pageNumber is the page within its document.
	 */
	public final void sendPageChange(final int pageIndex, final int pageNumber) {
		sendIfScreenShareLocal(RequestFactory.gotoPageRequest(pageIndex, getLocalState()));
		setCurrentPosition(pageIndex);
	}
}
