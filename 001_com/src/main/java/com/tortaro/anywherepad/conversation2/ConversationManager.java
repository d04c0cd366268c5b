/*
 * Keeps one process-wide connection to the conversation server for the logged-in user. It opens a
 * websocket session, subscribes either to the overview or to one stored subscription, and caches
 * the resulting conversation lists for lookups. activate must run before the request methods,
 * because it creates the subscription manager and the session they use; deactivate tears both down
 * and replaces the session executor. Requests that return a Future are queued on one single-thread
 * executor, so they and reconnect attempts run one at a time in submit order. Fetched lists pass
 * through setOverview, which seeds the timestamp cache and empties the per-owner lookup caches so
 * they rebuild from the new data.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.app.NamedThreadFactory;
import com.tortaro.voice.VoiceCipher;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation.ConversationListMap;
import com.tortaro.anywherepad.memo.download.AttachmentDownloadParams;
import com.tortaro.anywherepad.memo.download.MemoManager;
import com.tortaro.anywherepad.subscription.SubscriptionManager;
import com.tortaro.anywherepad.event.ConversationIdEvent;
import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.ConnectionEvent;
import com.tortaro.conversations.net.ConversationsRpcFuture;
import com.tortaro.conversations.net.ConversationsRpcFuture.ConsumerCallback;
import com.tortaro.conversations.net.ConversationsSession;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationInsertResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoFetchResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadUpdateResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;
import com.tortaro.conversations.net.rpc.api.params.ConversationDeleteParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationInsertParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoFetchParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionEndParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionNotifsFetchParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationManager {

	static final Logger logger = LoggerFactory
			.getLogger(ConversationManager.class);

	/**
	 * Fallback used by loadServerVersion when the system parameter holds no version. The version
	 * decides which fetch types, such as overview and pagination, are reported as supported.
	 */
	private static final Version DEFAULT_VERSION = Version.parse("4.9");

	private SubscriptionManager subscriptionManager;
	ConversationsSession session;

	/**
	 * Single thread, so submitted tasks run strictly one after another. openConversations blocks
	 * this thread while it waits for the session to open, and every queued request waits behind
	 * it.
	 */
	private ExecutorService executor = Executors
			.newSingleThreadScheduledExecutor(new NamedThreadFactory("ConversationSession"));

	/**
	 * A new pool is created for each session in openSession and handed to it; closeSession shuts
	 * it down and nulls the field.
	 */
	protected ScheduledExecutorService downloadExecutor;

	private boolean activated = false;

	/**
	 * Null between reset and loadServerVersion. startMemoManager and subscribeOverview read it
	 * directly, so it must be loaded before they run, while supportsFeature answers false when it
	 * is null.
	 */
	private ConversationVersionInfo serverVersion;

	/**
	 * This field should be modified through calls to {@link #setSubscriptionParams(SubscriptionStartParams)}
	 */
	private SubscriptionStartParams subscriptionParams;

	/**
	 * Counts retryOpen submissions since the last activate; each ManualOpenTask receives the count
	 * as it was before the increment.
	 */
	private int manualOpenAttempts = 0;

	// Conversation ID to each Conversation's latest timestamp
	private Map<String, Long> conversationTimestamps = new HashMap<String, Long>();

	/**
	 * Lazily filled by getConversationData under the owner id it is given, and emptied by every
	 * setOverview; onConversationUpdate looks entries up by a conversation's doc id.
	 */
	private Map<String, ConversationList> conversationData = new HashMap<String, ConversationList>();
	/**
	 * Cache for getConversationName; onConversationUpdate drops the entry stored under a
	 * conversation's note.
	 */
	private Map<String, String> conversationNames = new HashMap<String, String>();

	private List<String> pendingIds = new ArrayList<String>();

	/**
	 * Types confirmed through markSubscribed, passed to fetchConversationFilter when the overview
	 * list is rebuilt; every resetSubscriptionState replaces it with an empty map.
	 */
	private Map<SubscriptionType, Boolean> subscribedTypes;

	/**
	 * The current list for the active subscription, overview or not. Once set, setOverview keeps
	 * this same object and swaps its contents, so holders of getOverview's result see later
	 * updates.
	 */
	private ConversationList overview;

	private ConversationListMap conversationProvider;

	/**
	 * Cleared by every sendSubscribe and set by OverviewSubscriptionCallback when an overview
	 * fetch ends, whether it succeeds or fails. While it is set, refreshSubscription rebuilds the
	 * overview list even though it passes false.
	 */
	boolean overviewPending = false;

	/**
	 * Started by subscribe and stopped by switchToOverview; updateSubscription hands each
	 * non-overview list to it.
	 */
	private MemoManager memoManager = null;

	private static final VersionInfoRequest helper = new VersionInfoRequest();

	private static ConversationManager instance = null;

	/**
	 * Assigning instance here as well means getInstance hands back this same object from then on.
	 */
	private ConversationManager() {
		instance = this;
	}

	public static synchronized ConversationManager getInstance(){
		if(instance == null){
			instance = new ConversationManager();
		}

		return instance;
	}

	public MemoManager getMemoManager(){
		return memoManager;
	}

	/**
	 * Reads pagination support from serverVersion, so the version must already be loaded. Repeated
	 * calls keep the first manager and its pagination setting.
	 */
	private synchronized void startMemoManager(){
		if(memoManager == null){
			boolean pagination = serverVersion.isCompatibleWith(ConversationFetchType.PAGINATION);
			memoManager =  new MemoManager(pagination);
		} else {
			logger.info("Memo manager already started.");
		}
	}

	/**
	 * Nulling the field makes the next subscribe build a new manager with the pagination support
	 * current at that time.
	 */
	private synchronized void stopMemoManager(){
		if(memoManager != null){
			logger.info("Shutting down memo manager");
			memoManager.stop();
			memoManager = null;
		}
		else{
			logger.info("Memo manager is already stopped.");
		}
	}

	/**
	 * The order matters: reset clears the version and subscription state, loadServerVersion
	 * refills the version, and the subscription manager must exist before subscribe or
	 * subscribeOverview send through it. A call while already active is ignored.
	 */
	public synchronized void activate(boolean reset) {
		if(activated) {
			logger.warn("Conversation Manager already activated.");
			return;
		}

		manualOpenAttempts = 0;
		String dmsUrl = AppContext.getDmsUrl();

		reset();

		loadServerVersion();

		conversationTimestamps.clear();

		User loginUser = AppContext.getLoginUser();
		// The stored user id must parse as a long; a non-numeric id throws NumberFormatException
		// before any session is opened.
		Long userId = Long.parseLong(loginUser.getUserId());
		String serverId = loginUser.getServerId();
		String deviceId = WipeRequestChecker.getDeviceId();

		subscriptionManager = new SubscriptionManager(this);
		openSession(userId, deviceId, serverId, dmsUrl);

		// Replaces the null provider left by reset, and is created before subscribing.
		conversationProvider = new ConversationListMap();
		// Resume the previous non-overview subscription only when asked to
		if(!reset ||  subscriptionParams == null || isOverviewSubscribed())
			subscribeOverview();
		else
			subscribe(subscriptionParams.id, SubscriptionType.getSubscriptionTypeOf(subscriptionParams.type));

		// Reached only if nothing above threw, so a failure leaves the manager inactive and a
		// later activate runs the whole sequence again.
		activated = true;
	}

	public synchronized void reset() {
		serverVersion = null;
		clearOverview();
		resetSubscriptionState();
	}

	/**
	 * Drops the confirmed types, the pending flag and the provider; activate creates a new
	 * provider afterwards.
	 */
	public synchronized void resetSubscriptionState() {
		subscribedTypes = new HashMap<SubscriptionType, Boolean>();
		overviewPending = false;
		setConversationProvider((ConversationListMap)null);
	}

	/**
	 * The memo manager is started first because updateSubscription passes non-overview lists to
	 * it. The subscription is then sent and the list rebuilt from the stored subscriptionParams.
	 */
	public synchronized void subscribe(String id, SubscriptionType type){
		
		startMemoManager();

		sendSubscribe(id, type);
		refreshSubscription();
	}

	/**
	 * Does nothing when the server version lacks overview support. Otherwise it sends the overview
	 * subscription and forces a rebuild of the overview list with true.
	 */
	final synchronized void subscribeOverview(){
		if(!serverVersion.isCompatibleWith(ConversationFetchType.OVERVIEW)) {
			logger.info("Attempted to subscribe to overview, but conversation server does not support overview.");
			return;
		}

		sendSubscribe("", SubscriptionType.OVERVIEW);
		
		updateSubscription(true);
	}

	/**
	 * The opening itself runs on the session executor, so the caller returns without waiting for
	 * the connection.
	 */
	private void openSession(final Long userId, String loginDeviceId, String serverId, String url) {

		URI uri = ConversationSessions.toWebSocketUri(url);
		String deviceId = loginDeviceId;

		downloadExecutor = Executors.newScheduledThreadPool(5, new NamedThreadFactory("ConversationDownload"));
		session = ConversationSessions.createSession(userId, deviceId, serverId, uri, downloadExecutor);

		executor.execute(this::openConversations);
	}

	/**
	 * Blocks its thread until the session opens, sending open again after each failure until one
	 * succeeds. Both callbacks notify the shared lock, so the loop wakes on either outcome and
	 * checks the flag.
	 */
	final void openConversations(){
		final AtomicBoolean opened = new AtomicBoolean(false);
		
		// Runs on the session's completion thread rather than this one, which is why the flag is
		// set and the waiter woken under the same lock the loop waits on.
		ConsumerCallback<ConversationsSession> successCallback = rawSession -> {
			logger.info("[Conversations] Conversations session successfully opened.");

			session.setRpcTimeoutMilliseconds(10000);
			loadServerVersion();

			synchronized (opened){
				opened.set(true);
				opened.notifyAll();
			}
		};

		// Wakes the loop without setting the flag, so the loop sends another open.
		ConsumerCallback<Exception> errorCallback = rawException -> {
			Exception t = rawException;
			
			logger.error("[Conversations] Failed to open session.", t);
			
			synchronized (opened) {
				opened.notifyAll();
			}
		};

		try {
			int attempt = 1;
			// The lock is held while open is sent and released only by wait. A callback that fires
			// at once therefore blocks until the wait has begun, and its notify is not lost.
			synchronized (opened) {
				while (!opened.get()){
					logger.info("[Conversations] Open conversations attempt {}", attempt);
					session.open().thenAccept(successCallback).exceptionally(errorCallback);
					opened.wait();
					attempt++;
				}
				
				logger.info("[Conversations] Done opening conversations");
			}
		} catch (InterruptedException e) {
			// Unexpected interruption
			logger.error("[Conversations] Waiting has been interrupted.");
			// Closes the half-open session; the executor thread then moves on to whatever is
			// queued.
			session.close();
		}
	}

	@Deprecated
	private void loadServerVersionLegacy(String versionString) {
		loadServerVersion();
	}

	/**
	 * Reads the system parameter on every call; a blank or absent value falls back to
	 * DEFAULT_VERSION.
	 */
	private void loadServerVersion() {
		String versionString = SysPar.CONV_VERSION.getValue();
		logger.info(String.format("[Conversations] Retrieved version from Syspar: %s", versionString));

		if (StringUtils.isNotBlank(versionString)) {
			serverVersion = new ConversationVersionInfo(Version.parse(versionString));
		} else {
			logger.info("[Conversations] No conversations version found in Syspar. Setting version to 4.9.");
			serverVersion = new ConversationVersionInfo(DEFAULT_VERSION);
		}
	}

	/**
	 * shutdownNow interrupts running download tasks, and nulling the field lets the next
	 * openSession create a fresh pool.
	 */
	protected void closeSession() {
		if(session != null) {
			session.close();
		}
		if(downloadExecutor != null) {
			downloadExecutor.shutdownNow();
			downloadExecutor = null;
		}
	}

	/**
	 * Both branches clear overviewPending, so the result of an earlier overview fetch cannot
	 * trigger a rebuild. Only an overview subscription gets a callback, and that callback sets the
	 * flag again when its fetch ends.
	 */
	private void sendSubscribe(String id, SubscriptionType type) {
		OverviewSubscriptionCallback overviewCallback = null;

		if (SubscriptionType.OVERVIEW.equals(type)) {
			overviewPending = false;
			overviewCallback = new OverviewSubscriptionCallback(this);
		}
		else {
			overviewPending = false;
		}

		subscriptionManager.subscribe(new SubscriptionData(type, id), overviewCallback);
	}

	/**
	 * Proceeds even when already inactive. shutdownNow interrupts a blocked openConversations,
	 * which then closes the session, and the new single-thread executor lets later submits run.
	 */
	public synchronized void deactivate(){
		if(!activated) logger.warn("Conversation Manager is already deactivated.");

		if(subscriptionManager != null) subscriptionManager.shutdown();
		closeSession();

		if(executor != null){
			executor.shutdownNow();
			executor = null;
			executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("ConversationSession"));
		}
		activated = false;
	}

	/**
	 * Unsubscribes from the stored subscription, after which UnsubscribeCallback subscribes to the
	 * overview. With no stored subscription, only the memo manager is stopped.
	 */
	public void switchToOverview() {
		stopMemoManager();
		resubscribe(new UnsubscribeCallback(this, subscriptionParams));
	}

	/**
	 * Throws ConversationException at once when not connected. Otherwise the queued task waits on
	 * the RPC, so the returned Future completes only after the callback has run. A null callback
	 * gets the default insert handler.
	 */
	public Future<ConversationInsertResponseData> insertConversation(final ConversationInsertParams params, ResponseCallback<ConversationInsertResponseData> callback) throws ConversationException {
		checkConnection(true);
		final ResponseCallback<ConversationInsertResponseData> _callback = callback != null ? callback : ConversationSessions.insertResponseHandler();

		return executor.submit(() -> session.conversationInsert(params)
				.thenAccept(_callback.asSuccessCallback())
				.exceptionally(_callback.asErrorCallback())
				.get());
	}

	/**
	 * Same pattern as insertConversation, with the default memo-send handler used when callback is
	 * null.
	 */
	public Future<ConversationMemoSendResponseData> sendMemo(final ConversationMemoSendParams params, ResponseCallback<ConversationMemoSendResponseData> callback) throws ConversationException {
		checkConnection(true);
		final ResponseCallback<ConversationMemoSendResponseData> _callback = callback != null ? callback : ConversationSessions.memoSendResponseHandler();

		return executor.submit(new MemoSendTask(this, params, _callback));
	}

	/**
	 * The check does not require a connection, so a missing connection only queues a reopen
	 * attempt and the fetch is still queued behind it.
	 */
	public Future<SubscriptionNotifsFetchResponseData> fetchNotifications(final SubscriptionNotifsFetchParams params, Runnable whenDone) {
		try {
			checkConnection(false);
		} catch (ConversationException e1) {
			logger.error("An unexpected error has occurred.", e1);
		}

		return executor.submit(new FetchNotifsTask(this, params, whenDone));
	}

	/**
	 * The check does not require a connection; a null callback gets the void response handler.
	 */
	public Future<Boolean> fetchMemos(final ConversationMemoFetchParams params, ResponseCallback<ConversationMemoFetchResponseData> callback) {
		try {
			return submitRequest(ConversationEvent.FETCH_MEMOS, params, callback, false);
		} catch (ConversationException e) {
			logger.error("An unexpected error has occurred", e);
			return null;
		}
	}

	/**
	 * The stored file is decrypted with the cached device id while it is streamed in 512-byte
	 * chunks, and the Future yields the file id returned by the server. The task occupies the
	 * session executor until the upload finishes.
	 */
	public Future<String> uploadFile(String filePath, String filename) throws ConversationException {
		checkConnection(true);
		final File file = new File(filePath);

		return executor.submit(() -> {
			logger.info("Creating input stream for upload..");

			try(BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(file));
					InputStream inputStream = VoiceCipher.decrypt(bufferedStream, WipeRequestChecker.getCachedDeviceId());) {

				logger.info("File upload started.");
				int outBufferSize = 512;
				int fileSize = inputStream.available();

				ConversationsRpcFuture<String> fileIdFuture = session.uploadBytes(filename, inputStream, outBufferSize, createProgressListener(fileSize));
				return fileIdFuture.get();
			}
		});
	}

	/**
	 * Overridable factory. The listener's sent-byte count is what downloadMemoAttachment compares
	 * against the expected size.
	 */
	protected ProgressWriteCallback createProgressListener(int fileSize) {
		return new ProgressWriteCallback(fileSize);
	}

	/**
	 * Runs on the caller's thread and holds the manager's lock for up to the 30-second wait, so
	 * other synchronized methods block meanwhile. An existing non-empty file counts as already
	 * downloaded. Otherwise success means the listener saw exactly the expected byte count, for
	 * example 2048 of 2048; any other count deletes the partial file.
	 */
	public synchronized boolean downloadMemoAttachment(AttachmentDownloadParams params) {
		String convId = params.getConvIdValue();
		String memoId = params.getMemoId();
		String filename = params.getFilename();
		int expectedSize = params.getSizeBytes();
		String attachmentId = params.getAttachmentId();

		try{
			checkConnection(true);

			File file = AppFiles.getConversationFile(convId, memoId, filename);
			ProgressWriteCallback callback = createProgressListener(expectedSize);

			if (file.exists() && file.length() > 0) {
				logger.info(String.format("Skipping download for convId: %s, memoId %s", convId, memoId));
				ConversationStore.updateAttachmentDownloaded(convId, attachmentId, session.serverId, session.userId, true);
				return true;
			}

			// Bytes are encrypted with the cached device id as they are written, matching the
			// decryption used by uploadFile.
			try(FileOutputStream fos = new FileOutputStream(file);
					OutputStream encryptedStream = VoiceCipher.encrypt(fos, WipeRequestChecker.getCachedDeviceId());) {

				ConversationsRpcFuture<Void> downloadFuture = session.attachmentDownload(attachmentId, encryptedStream, expectedSize, callback);
				// A timeout or transfer error is only logged here; the byte-count check below
				// decides the result.
				downloadFuture.get(30000, TimeUnit.MILLISECONDS);

			} catch (Exception e1) {
				logger.error(String.format("Failed to download %s", params), e1);
			}

			boolean success = file.exists() && callback.getSentBytes() == expectedSize;
			if(!success) {
				logger.error("Actual file size: " + file.length());
				logger.error("Server file size: " + expectedSize);
				logger.error(String.format("Download failed for convId: %s, memoId %s.", convId, memoId));
				file.delete();

				// Only forced downloads raise the UI error event; other failures are only logged.
				if(params.isForced())
					notifyDownloadError(convId);

			} else {
				ConversationStore.updateAttachmentDownloaded(convId, attachmentId, session.serverId, session.userId, true);
			}

			return success;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			if(params.isForced())
				notifyDownloadError(convId);
			return false;
		}
	}

	private void notifyDownloadError(String convId) {
		Application.raiseEvent(
			Events.newUIEvent(ConversationEvent.DISPLAY_VOICE_DOWNLOAD_ERROR, new ConversationIdEvent(convId), IModel.class)
				.build());
	}

	/**
	 * checkOnline decides whether a missing connection throws or only queues a reopen attempt.
	 */
	public Future<Boolean> deleteConversation(ConversationDeleteParams params, ResponseCallback<Void> callback, boolean checkOnline) throws ConversationException {
		return submitRequest(ConversationEvent.DELETE_CONVERSATION, params, callback, checkOnline);
	}

	public Future<Boolean> updateConversation(ConversationUpdateParams params, ResponseCallback<Void> callback) throws ConversationException {
		return submitRequest(ConversationEvent.UPDATE_CONVERSATION, params, callback, true);
	}

	/**
	 * First unsubscribes from the stored subscription with no callback, then stores the new params
	 * before the request is queued.
	 */
	public Future<Boolean> subscribeConversation(SubscriptionStartParams params, ResponseCallback<SubscriptionNotifsFetchResponseData> callback) {
		resubscribe((ResponseCallback<Void>) null);

		logger.debug("SUBSCRIBING TO: " + params);
		setSubscriptionParams(params);

		try {
			return submitRequest(ConversationEvent.SUBSCRIBE_CONVERSATION, params, callback, false);
		} catch (ConversationException e) {
			logger.error("An unexpected error has occurred", e);
			return null;
		}
	}

	private synchronized void setSubscriptionParams(SubscriptionStartParams p){
		logger.info("Subscription params has been set to: " + p);
		subscriptionParams = p;
	}

	/**
	 * Only sends an unsubscribe for the stored subscription. With none stored, nothing is sent and
	 * the callback is never called.
	 */
	public void resubscribe(ResponseCallback<Void> callback) {
		if (subscriptionParams != null){
			SubscriptionStartParams params = subscriptionParams;
			
			subscriptionManager.unsubscribe(new SubscriptionData(SubscriptionType.getSubscriptionTypeOf(params.type), params.id), callback);
		}
	}

	public Future<Boolean> unsubscribeConversation(SubscriptionEndParams params, ResponseCallback<Void> callback) {
		logger.debug("UNSUBSCRIBING FROM: " + params);
		// Cleared before the request is queued, so updateSubscription returns early from this
		// point on.
		setSubscriptionParams(null);

		try {
			return submitRequest(ConversationEvent.UNSUBSCRIBE_CONVERSATION, params, callback, false);
		} catch (ConversationException e) {
			logger.error("An unexpected error has occurred", e);
			return null;
		}
	}

	public Future<MemosReadUpdateResponseData> markMemosRead(final MemosReadUpdateParams params, MemosReadUpdateCallback callback) throws ConversationException {
		logger.debug("MARKING THE FOLLOWING AS READ: " + params);
		checkConnection(true);

		final MemosReadUpdateCallback _callback = callback != null ? callback : ConversationSessions.memosReadRequest(params);

		return executor.submit(new MemosReadUpdateTask(this, params, _callback));
	}

	/**
	 * When not connected, the callback saves the last-read memos locally, and null is returned
	 * instead of a Future.
	 */
	public Future<MemosReadUpdateResponseData> markMemosReadDefault(final MemosReadUpdateParams params) {
		final MemosReadUpdateCallback _callback = ConversationSessions.memosReadRequest(params);

		try {
			return this.markMemosRead(params, _callback);
		} catch (ConversationException e) {
			logger.warn("Found an exception on memos read update.", e);
			_callback.saveLastReadMemos();
		}

		return null;
	}

	/**
	 * Shared path for the generic requests: connection check, the void handler when callback is
	 * null, then a ConversationTask tagged with the event on the session executor.
	 */
	private Future<Boolean> submitRequest(ConversationEvent evt, Object params, ResponseCallback<?> callback, boolean checkOnline) throws ConversationException {
		checkConnection(checkOnline);
		final ResponseCallback<?> _callback = callback != null ? callback : ConversationSessions.newVoidResponseHandler();

		return executor.submit(new ConversationTask(this, evt, params, _callback));
	}

	/**
	 * True only when the store holds no conversation records for the login user on its server.
	 */
	protected boolean isUserActive() {
		User user = AppContext.getLoginUser();
		Integer userId = Integer.parseInt(user.getUserId());

		return ConversationStore.countConversationRecords(user.getServerId(), userId) == 0;
	}

	/**
	 * A null session counts as pending retry, which neither returns nor retries. DISCONNECTED and
	 * CONNECTION_PENDING queue a manual open. Any state other than CONNECTED then throws when
	 * openIfNecessary is true; for example, DISCONNECTED with true both queues a reopen and
	 * throws.
	 */
	public void checkConnection(boolean openIfNecessary) throws ConversationException {
		ConnectionEvent state = session == null
				? ConnectionEvent.CONNECTION_PENDING_RETRY
				: session.getLatestConnEvent();

		logger.trace("Verifying connection status. Current state: " + state);

		switch(state) {
		case CONNECTED:
			return;

		case DISCONNECTED:
		case CONNECTION_PENDING:
			retryOpen();
			break;

		default:
			break;

		}

		if(openIfNecessary) throw new ConversationException("Not yet connected to Conversation Server.");
	}

	/**
	 * Passes false, so any exception that still arrives is rethrown wrapped as unchecked.
	 */
	public void verifyConnection(){
		try {
			checkConnection(false);
		} catch (Exception e) {
			throw new RuntimeException("An unexpected error has occurred.", e);
		}
	}

	/**
	 * Each call queues another task behind whatever the executor is running, including a blocked
	 * openConversations.
	 */
	private void retryOpen() {
		final int retries = manualOpenAttempts;

		logger.info("[Conversations] Submitting manual attempt to open conversation. (" + retries + ")");
		executor.submit(new ManualOpenTask(this, retries));

		manualOpenAttempts++;
	}

	/**
	 * Close and reopen run on the session executor, so they follow pending requests, and the
	 * executor stays blocked until the new session opens.
	 */
	public void reopenConversations() {
		logger.info("Reopning conversations connection");

		executor.submit(() -> {
			session.close();

			try {
				openConversations();
			} catch (Exception e) {
				logger.error("Failed to reopen conversations.", e);
			}
		});
	}

	
	/**
	 * Requires subscriptionParams to be non-null; activate and updateSubscription test for null
	 * before calling it.
	 */
	public boolean isOverviewSubscribed(){
		SubscriptionType type = SubscriptionType.getSubscriptionTypeOf(subscriptionParams.type);
		return SubscriptionType.OVERVIEW == type;
	}

	public synchronized void refreshSubscription() {
		updateSubscription(false);
	}

	/**
	 * With an overview subscription, the list is rebuilt only when forced or after an overview
	 * fetch has ended. Otherwise the list for the stored params is always fetched and passed to
	 * the memo manager, which subscribe must already have started.
	 */
	public synchronized void updateSubscription(boolean overview) {

		if(subscriptionParams==null){
			logger.info("Subscription param is null. Conversation might not be available.");
			return;
		}

		if(isOverviewSubscribed()) {
			if(overview || overviewPending) {
				setOverview(ConversationSessions.fetchConversationFilter(subscribedTypes));
			}
		}
		else {
			ConversationList list = ConversationSessions.fetchConversationList(subscriptionParams);
			setOverview(list);
			
			memoManager.manageConversations(list);
		}
	}

	public void clearOverview() {
		setOverview((ConversationList)null);
	}

	/**
	 * Leaves the overview and both per-owner caches in place.
	 */
	public void clearTransientState() {
		conversationTimestamps.clear();
		pendingIds.clear();
	}
	
	public SubscriptionStartParams getSubscriptionParams(){
		return subscriptionParams;
	}

	public ConversationList getOverview() {
		return overview;
	}

	/**
	 * The overview conversation started from the given post-it (its note holds the post-it id), or
	 * null when none has it or there is no overview.
	 */
	public Conversation findConversation(String postItId) {
		if (overview == null || StringUtils.isEmpty(postItId)) {
			return null;
		}
		for (Conversation conversation : overview.getConversations()) {
			if (postItId.equals(conversation.getNote())) {
				return conversation;
			}
		}
		return null;
	}

	/**
	 * Returns an empty list rather than null before activate creates a provider or after a reset.
	 */
	public ConversationList getSubscriptionData(SubscriptionType type){
		if(conversationProvider == null)
			return new ConversationList();
		return conversationProvider.getConversationList(type);
	}

	/**
	 * The conversations of the meeting subscription whose subscription id (the reference id) is
	 * the given meeting.
	 */
	public ConversationList getListForMeeting(String meetingId) {
		ConversationList list = new ConversationList();
		for (Conversation conv : getSubscriptionData(SubscriptionType.MEETING).getConversations()) {
			if (StringUtils.equals(conv.getReferenceId(), meetingId)) {
				list.addConversation(conv);
			}
		}
		return list;
	}

	public ConversationListMap getConversationProvider() {
		return conversationProvider;
	}

	/**
	 * Timestamps are cached before the swap, and a null list clears the overview. Both lookup
	 * caches are emptied every time because they were built from the previous list.
	 */
	private void setOverview(ConversationList overview) {
		if(overview != null)
			cacheTimestamps(overview);

		if(this.overview == null || overview == null)
			this.overview = overview;
		else
			this.overview.setConversations(overview.getConversations());

		conversationData.clear();
		conversationNames.clear();
	}

	/**
	 * Evicts the changed conversation so the next lookup rebuilds it: it is removed from the list
	 * cached under its doc id, and the name cached under its note is dropped.
	 */
	public void onConversationUpdate(Conversation conv) {
		if(conv != null){
			String convId = conv.getConversationId();
			String docId = conv.getDocId();

			if(conversationData != null && conversationData.containsKey(docId)){
				ConversationList list = conversationData.get(docId);
				list.removeConversation(convId);
			}

			String note = conv.getNote();
			if(conversationNames != null) {
				conversationNames.remove(note);
			}
		}
	}

	/**
	 * Without an overview, a fresh empty list is returned and nothing is cached, so a call after
	 * the overview arrives still builds the real list.
	 */
	public ConversationList getConversationData(String ownerId){
		if(conversationData != null && conversationData.containsKey(ownerId))
			return conversationData.get(ownerId);

		ConversationList list = new ConversationList();
		if(overview != null){
			list.setConversations(overview.findConversationsByOwner(ownerId));
			conversationData.put(ownerId, list);
		}

		return list;
	}

	/**
	 * The name is the owner's latest conversation id. Without an overview, an empty string is
	 * returned and not cached.
	 */
	public String getConversationName(String ownerId) {
		if(conversationNames != null && conversationNames.containsKey(ownerId))
			return conversationNames.get(ownerId);

		String name = "";
		if(overview != null){
			name = overview.findLatestConversationId(ownerId);
			conversationNames.put(ownerId, name);
		}

		return name;
	}

	public void setConversationProvider(ConversationListMap provider) {
		this.conversationProvider = provider;
	}

	/**
	 * Keeps the first timestamp seen for each conversation id until the map is cleared. For
	 * example, a conversation first seen at 100 and later at 200 still reads 100.
	 */
	private void cacheTimestamps(ConversationList cl) {
		for (Conversation c : cl.getConversations()) {
			if (!conversationTimestamps.containsKey(c.getConversationId()))
				conversationTimestamps.put(c.getConversationId(), c.getLatestTimestamp());
		}
	}

	/**
	 * Returns null for any id not yet seen in a list.
	 */
	public Long getTimestamp(String ownerId) {
		return conversationTimestamps.get(ownerId);
	}

	/**
	 * Duplicates are ignored, so a single removePendingId clears an id.
	 */
	public void addPendingId(String ownerId) {
		if(pendingIds == null){
			pendingIds = new ArrayList<String>();
		}

		if(!pendingIds.contains(ownerId)){
			pendingIds.add(ownerId);
		}
	}

	public void removePendingId(String ownerId){

		if(pendingIds != null){
			pendingIds.remove(ownerId);
		}
	}

	public synchronized boolean isPending(String ownerId) {
		return pendingIds != null && pendingIds.contains(ownerId);
	}

	public ConversationVersionInfo getServerVersion() {
		return serverVersion;
	}

	/**
	 * Answers false until a version has been loaded.
	 */
	public boolean supportsFeature(ConversationFetchType type) {
		if(serverVersion != null)
			return serverVersion.isCompatibleWith(type);

		return false;
	}

	/**
	 * Values are only ever true, so a key's presence means that type was confirmed.
	 */
	public void markSubscribed(SubscriptionType type) {
		if(subscribedTypes == null)
			subscribedTypes = new HashMap<SubscriptionType, Boolean>();

		subscribedTypes.put(type, true);
	}
}
