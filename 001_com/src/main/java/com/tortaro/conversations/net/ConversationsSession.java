/*
 * Client session for a conversations server, built from typed RPC calls that share one path:
 * parameters are encoded by the codec, registered with the RPC executor, given a timeout and sent
 * over the socket. Each returns a future that decodes the raw response with a codec function.
 * Incoming frames enter through onTextFrame: RPC responses complete the pending call, and every
 * other notification type is handed to its consumer through the executor with the frame's sequence
 * number. Attachment transfers first fetch a token by internal RPC, then run an HTTP call on the
 * file transfer executor that completes a separate future. The sync state, RPC executor,
 * reconnector and socket helpers all receive this session and reach its collaborators through the
 * protected getters, and open() starts the executor and socket before use.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.AttachmentDefinition;
import com.tortaro.conversations.net.rpc.api.FetchMemosRange;
import com.tortaro.conversations.net.rpc.api.RpcType;
import com.tortaro.conversations.net.rpc.api.ServerNotificationEnvelope;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.notifications.AttachmentTokenResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationInsertResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoFetchResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.FetchedNotificationsNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadUpdateResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionResyncResponseData;
import com.tortaro.conversations.net.rpc.api.params.AttachmentNewDownloadTokenParams;
import com.tortaro.conversations.net.rpc.api.params.AttachmentNewUploadTokenParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationDeleteParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationInsertParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoFetchParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadFetchParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.ReadMemos;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionEndParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionNotifsFetchParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

public class ConversationsSession {
	/**
	 * Identity of the session; in the main constructor all three come from the socket supplier,
	 * and clientId is also a path component of every attachment URL.
	 */
	public final Long userId;
	public final String clientId, serverId;

	private final URI baseUri;
	private final ConversationCrudNotificationConsumer convCrudConsumer;
	private final MemoNotificationConsumer memoNotifConsumer;
	private final FetchedConversationUpdatesConsumer fetchConversationUpdatesConsumer;
	private final FetchedMemosReadConsumer memosReadConsumer;
	private final ConnectionEventConsumer connEventConsumer;
	private final HttpUrlConnectionFunction httpFunction;
	private final AuthSupplier authSupplier;
	private final ScheduledExecutorService fileTransferExecutor;
	private final ConversationLogger logger;

	/**
	 * Helpers created in the constructor, each holding a reference back to this session.
	 */
	private final ConversationsSessionSyncState syncState;
	private final ConversationsSessionRpcExecutor rpcExecutor;
	private final ConversationsSessionReconnector reconnector;
	private final ConversationsSessionSocket socket;
	private final ConversationsSessionCodec jsonCodec;

	/**
	 * The RPC timeout is passed to socket.open; the upload and download values serve both as the
	 * get timeout of the transfer future and as the HTTP connect timeout, cast to int.
	 */
	private long rpcTimeoutMilliseconds =  3000, // milliseconds
			uploadTimeoutMilliseconds   =  5000,
			downloadTimeoutMilliseconds =  5000;

	/**
	 * Stays -1 until setServerApiVersion is called; uploadBytes compares it with 3, so an unknown
	 * version never enables the multipart formatter.
	 */
	private int serverApiVersion = -1;
	private String serverBuildNumber = null;

	public static final long DEFAULT_RPC_TIMEOUT_MILLISECONDS = 3000;

	/**
	 * Sets only the three identity values and leaves every collaborator and helper null, so the
	 * RPC, transfer and connection methods rely on the protected constructor instead.
	 */
	public ConversationsSession(Long userId, String clientId, String serverId) {
		this.userId = userId;
		this.clientId = clientId;
		this.serverId = serverId;

		baseUri = null;
		convCrudConsumer = null;
		memoNotifConsumer = null;
		fetchConversationUpdatesConsumer = null;
		memosReadConsumer = null;
		connEventConsumer = null;
		httpFunction = null;
		authSupplier = null;
		fileTransferExecutor = null;
		logger = null;

		rpcExecutor = null;
		syncState = null;
		reconnector = null;
		socket = null;
		jsonCodec = null;
	}

	/** Creates a session that is not yet connected; call {@link #open()} to connect. */
	protected ConversationsSession(ConversationCrudNotificationConsumer convCrudConsumer,
								   MemoNotificationConsumer memoNotifConsumer,
								   FetchedConversationUpdatesConsumer fetchConversationUpdatesConsumer,
								   FetchedMemosReadConsumer memosReadConsumer,
								   ConnectionEventConsumer connEventConsumer,
								   ConversationsSocketAdapter.ConversationsSocketConnectionSupplier socketSupplier,
								   HttpUrlConnectionFunction httpFunction,
								   AuthSupplier authSupplier,
								   ScheduledExecutorService backgroundExecutor,
								   Gson gson,
								   ConversationLogger logger) {
		// Identity and base URI come from the same supplier that feeds the socket, so the HTTP
		// attachment URLs point at the host the socket connects to.
		userId = socketSupplier.getUserId();
		clientId = socketSupplier.getClientId();
		serverId = socketSupplier.getServerId();

		baseUri = socketSupplier.getBaseUri();
		this.convCrudConsumer = convCrudConsumer;
		this.memoNotifConsumer = memoNotifConsumer;
		this.fetchConversationUpdatesConsumer = fetchConversationUpdatesConsumer;
		this.memosReadConsumer = memosReadConsumer;
		this.connEventConsumer = connEventConsumer;
		this.httpFunction = httpFunction;
		this.authSupplier = authSupplier;
		this.fileTransferExecutor = backgroundExecutor;
		this.logger = logger;

		// Helpers are built after every collaborator field is assigned; each gets this session so
		// it can reach consumers, logger, codec and the other helpers through the getters.
		syncState = new ConversationsSessionSyncState(fetchConversationUpdatesConsumer, this);
		rpcExecutor = new ConversationsSessionRpcExecutor(this);
		reconnector = new ConversationsSessionReconnector();
		socket = new ConversationsSessionSocket(socketSupplier, this);
		jsonCodec = new ConversationsSessionCodec(gson);
	}

	/**
	 * External callers are the public API methods; the internal path is used by the session itself
	 * for attachment tokens and for subscriptionResyncInternally. The flag is forwarded to the
	 * executor's register.
	 */
	protected ConversationsRpcFuture<RpcNotification> callRpcFromExternal(RpcType rpc, Object params) {
		return callRemoteProcedure(rpc, params, true);
	}
	protected ConversationsRpcFuture<RpcNotification> callRpcFromInternal(RpcType rpc, Object params) {
		return callRemoteProcedure(rpc, params, false);
	}
	/**
	 * Both entry points converge here, differing only in the flag passed to register.
	 */
	private ConversationsRpcFuture<RpcNotification> callRemoteProcedure(RpcType rpc, Object params,
																		boolean isExternalCaller) {
		// Steps run in order: encode, register so a response arriving through onTextFrame and
		// completeRpc can be matched, arm the timeout, and only then send the pending RPC on the
		// socket.
		ConversationsSessionCodec.RpcRequest encodedRpc = jsonCodec.newRequest(rpc, params);
		ConversationsSessionRpcExecutor.RegistrationResult registeredRpc = rpcExecutor.register(encodedRpc, isExternalCaller);
		registeredRpc.pendingRpc.scheduleTimeout();
		socket.sendMessage(registeredRpc.pendingRpc);
		return registeredRpc.future;
	}

	/**
	 * Unlike callRemoteProcedure, this only encodes and registers an internal request; it neither
	 * schedules the timeout nor sends, leaving both to the caller that receives the pending RPC
	 * and future.
	 */
	protected ConversationsSessionRpcExecutor.RegistrationResult registerInternalProcedure(RpcType rpc, Object params) {
		final ConversationsSessionCodec.RpcRequest rpcReq = jsonCodec.newRequest(rpc, params);
		return rpcExecutor.register(rpcReq, false);
	}

	/** Decodes a server notification envelope and dispatches it to the matching consumer. */
	protected void onTextFrame(final String messageJson) {
		// The envelope is decoded first to read notification_type and notification_seq_num; its
		// message field is decoded a second time into the type-specific class.
		ServerNotificationEnvelope envelope = jsonCodec.deserialize.fromJson(messageJson, ServerNotificationEnvelope.class);

		switch (envelope.notification_type) {
			// RPC responses go straight to completeRpc with the sequence number, while every other
			// branch wraps the consumer call in a Runnable and passes it to executeConsumption
			// instead of calling the consumer on this thread.
			case rpc_response:
				final RpcNotification rpcNotif = jsonCodec.deserialize.fromJson(envelope.message, RpcNotification.class);
				rpcExecutor.completeRpc(rpcNotif, envelope.notification_seq_num);
				break;
			case memo:
				final MemoNotification memoNotif = jsonCodec.deserialize.fromJson(envelope.message, MemoNotification.class);
				rpcExecutor.executeConsumption(new Runnable() { public void run() {
					memoNotifConsumer.acceptMemo(memoNotif);
				}}, envelope.notification_seq_num);
				break;
			// The five conversation change types share one decoder; the consumer gets the
			// notification_type so it can tell insert, update, delete, leave and summary apart.
			case conversation_inserted:
			case conversation_updated:
			case conversation_deleted:
			case conversation_left:
			case conversation_summary:
				final ConversationCrudNotification crudNotif = jsonCodec.deserialize.conversationCrud(envelope.message);
				rpcExecutor.executeConsumption(new Runnable() { public void run() {
					convCrudConsumer.acceptConversationCrud(envelope.notification_type, crudNotif);
				}}, envelope.notification_seq_num);
				break;
			// Besides the sequence number, this branch also passes the batch's rpc_id, tying the
			// fetched notifications to the RPC that requested them.
			case fetched_notifications:
				final FetchedNotificationsNotification batchedNotif = jsonCodec.deserialize.fromJson(envelope.message, FetchedNotificationsNotification.class);
				rpcExecutor.executeConsumption(new Runnable() { public void run() {
					fetchConversationUpdatesConsumer.acceptUpdates(batchedNotif);
				}}, envelope.notification_seq_num, batchedNotif.rpc_id);
				break;
			case fetched_memos_read:
				final MemosReadFetchNotification markedReadNotif = jsonCodec.deserialize.fromJson(envelope.message, MemosReadFetchNotification.class);
				rpcExecutor.executeConsumption(new Runnable() { public void run() {
					memosReadConsumer.acceptMemo(markedReadNotif);
				}}, envelope.notification_seq_num);
				break;
			// Unknown types are only logged; the frame is dropped and no exception reaches the
			// socket.
			default:
				logger.error("Got unknown notification type "+ envelope.notification_type);
		}
	}

	/**
	 * Public calls follow one pattern: send as an external RPC, then thenApply a decoder from the
	 * codec that turns the raw RpcNotification into typed data.
	 */
	public ConversationsRpcFuture<ConversationInsertResponseData> conversationInsert(ConversationInsertParams params) {
		return callRpcFromExternal(RpcType.conversation_insert, params)
				.thenApply(jsonCodec.deserialize.conversationInsert);
	}

	/**
	 * toVoid is used for calls whose response carries no payload the caller needs.
	 */
	public ConversationsRpcFuture<Void> conversationUpdate(ConversationUpdateParams params) {
		return callRpcFromExternal(RpcType.conversation_update, params)
				.thenApply(jsonCodec.deserialize.toVoid);
	}

	/**
	 * Convenience overloads like this one only wrap their arguments in the params object and
	 * delegate.
	 */
	public ConversationsRpcFuture<Void> conversationDelete(String conversationId) {
		return conversationDelete(new ConversationDeleteParams(conversationId));
	}
	public ConversationsRpcFuture<Void> conversationDelete(ConversationDeleteParams params) {
		return callRpcFromExternal(RpcType.conversation_delete, params)
				.thenApply(jsonCodec.deserialize.toVoid);
	}

	/** Sends a memo text without any attachments. */
	public ConversationsRpcFuture<ConversationMemoSendResponseData> conversationMemoSend(String conversationId,
																						 String memoText) {
		return conversationMemoSend(new ConversationMemoSendParams(conversationId, memoText));
	}

	/**
	 * The varargs become a list, so calling with no attachments sends an empty list, whereas the
	 * two-argument overload uses the constructor without an attachment list.
	 */
	public ConversationsRpcFuture<ConversationMemoSendResponseData> conversationMemoSend(String conversationId,
																						 String memoText,
																						 AttachmentDefinition... attachments) {
		return conversationMemoSend(new ConversationMemoSendParams(conversationId, memoText, Arrays.asList(attachments)));
	}

	public ConversationsRpcFuture<ConversationMemoSendResponseData> conversationMemoSend(ConversationMemoSendParams params) {
		return callRpcFromExternal(RpcType.conversation_memo_send, params)
				.thenApply(jsonCodec.deserialize.conversationMemoSend);
	}

	public ConversationsRpcFuture<ConversationMemoFetchResponseData> conversationMemoFetch(String conversationId,
																						   int memoNumberFrom,
																						   int memoNumberTo) {
		// The int bounds are boxed into Long because the params class takes Long values.
		return conversationMemoFetch(new ConversationMemoFetchParams(conversationId,new Long(memoNumberFrom),new Long(memoNumberTo) ));
	}

	public ConversationsRpcFuture<ConversationMemoFetchResponseData> conversationMemoFetch(ConversationMemoFetchParams params) {
		return callRpcFromExternal(RpcType.conversation_memo_fetch, params)
				.thenApply(jsonCodec.deserialize.conversationMemoFetch);
	}

	/** Starts a subscription; it is also registered with the reconnector so it can be restored. */
	public ConversationsRpcFuture<SubscriptionNotifsFetchResponseData> subscriptionStart(SubscriptionType type,
																						 String id) {
		return subscriptionStart(new SubscriptionStartParams(type, id));
	}

	public ConversationsRpcFuture<SubscriptionNotifsFetchResponseData> subscriptionStartAndFetchNotifs(
			SubscriptionType type, String id, Object timestamp, FetchMemosRange fetchMemosFlag) {
		return subscriptionStart(new SubscriptionStartParams(type, id, timestamp, fetchMemosFlag));
	}
	/**
	 * The start is recorded with the reconnector before the RPC is sent, so it is tracked even if
	 * the call later fails or times out.
	 */
	public ConversationsRpcFuture<SubscriptionNotifsFetchResponseData> subscriptionStart(SubscriptionStartParams params) {
		reconnector.registerSubscriptionStart(params);
		return callRpcFromExternal(RpcType.subscription_start, params)
				.thenApply(jsonCodec.deserialize.subscriptionNotifsFetch);
	}

	public ConversationsRpcFuture<Void> subscriptionEnd(SubscriptionType type, String id) {
		return subscriptionEnd(new SubscriptionEndParams(type, id));
	}
	public ConversationsRpcFuture<Void> subscriptionEnd(SubscriptionEndParams params) {
		// The end is recorded with the reconnector before sending, mirroring subscriptionStart so
		// the reconnector's record reflects both calls.
		reconnector.registerSubscriptionEnd(params);
		return callRpcFromExternal(RpcType.subscription_end, params)
				.thenApply(jsonCodec.deserialize.toVoid);
	}

	/**
	 * Fetches notifications for a subscription.
	 * @param type The type of subscription this fetch concerns
	 * @param id The associated id with the subscription.
	 * @param updateTimestamp The timestamp to fetch notifications from; sent as its string form.
	 */
	public ConversationsRpcFuture<SubscriptionNotifsFetchResponseData> subscriptionNotifsFetch(SubscriptionType type,
																				 		 	   String id,
																				 		 	   Object updateTimestamp,
																				 		 	   FetchMemosRange fetchMemos) {
		// The timestamp is sent as its toString form; a null timestamp throws NullPointerException
		// here, before any RPC is registered.
		return subscriptionNotifsFetch(new SubscriptionNotifsFetchParams(type, id, updateTimestamp.toString(), fetchMemos));
	}
	public ConversationsRpcFuture<SubscriptionNotifsFetchResponseData> subscriptionNotifsFetch(SubscriptionNotifsFetchParams params) {
		return callRpcFromExternal(RpcType.subscription_notifs_fetch, params)
				.thenApply(jsonCodec.deserialize.subscriptionNotifsFetch);
	}

	public ConversationsRpcFuture<SubscriptionResyncResponseData> subscriptionResync() {
		// The resync RPC takes no arguments, so an empty map stands for its parameters.
		return callRpcFromExternal(RpcType.subscription_resync, new HashMap<>())
				.thenApply(jsonCodec.deserialize.subscriptionResync);
	}

	/** Same as {@link #subscriptionResync()}, but issued as an internal RPC. */
	protected  ConversationsRpcFuture<SubscriptionResyncResponseData> subscriptionResyncInternally() {
		return callRpcFromInternal(RpcType.subscription_resync, new HashMap<>())
				.thenApply(jsonCodec.deserialize.subscriptionResync);
	}

	/** Updates the last read memo number for a single conversation. */
	public ConversationsRpcFuture<MemosReadUpdateResponseData> memosReadUpdate(String conversationId, Long memoNumber) {
		// Wraps one conversation into a one-element list of ReadMemos, with the third field left
		// null.
		return memosReadUpdate(new MemosReadUpdateParams(
				Collections.singletonList(new ReadMemos(conversationId, memoNumber, null))));
	}
	public ConversationsRpcFuture<MemosReadUpdateResponseData> memosReadUpdate(MemosReadUpdateParams params) {
		return callRpcFromExternal(RpcType.memos_read_update, params)
				.thenApply(jsonCodec.deserialize.memosReadUpdate);
	}

	public ConversationsRpcFuture<Void> clientReset() {
		return callRpcFromExternal(RpcType.client_reset, Collections.emptyMap())
				.thenApply(jsonCodec.deserialize.toVoid);
	}

	/** Returns a new batch of RPCs bound to this session. */
	public RpcBatch newBatch() {
		return new RpcBatch(this);
	}

	@Deprecated
	public ConversationsRpcFuture<Void> memosReadFetch(Long markedReadTimestamp) {
		return memosReadFetch(new MemosReadFetchParams(markedReadTimestamp));
	}
	@Deprecated
	public ConversationsRpcFuture<Void> memosReadFetch(MemosReadFetchParams params) {
		return callRpcFromExternal(RpcType.memos_read_fetch, params)
				.thenApply(jsonCodec.deserialize.toVoid);
	}

	/**
	 * Requests a new upload token, then uploads the stream to the attachment upload URL on the file transfer
	 * executor. The returned future completes when the upload finishes.
	 */
	public ConversationsRpcFuture<String> uploadBytes(String uploadToken, final InputStream inputStream,
													  final int bufferSize, final WriteCallback writeCallback) {
		// The returned future is created up front and completes on the file transfer executor,
		// with its get timeout taken from the current upload timeout.
		final ConversationsRpcFutureImpl<String> uploadFuture = new ConversationsRpcFutureImpl<String>("upload completion")
				.setGetTimeoutMilliseconds(uploadTimeoutMilliseconds)
				.setCompletionExecutor(fileTransferExecutor);
		final ConversationsRpcFuture.ConsumerCallback<AttachmentTokenResponseData> tokenCallback = new ConversationsRpcFuture.ConsumerCallback<AttachmentTokenResponseData>() {
			// Runs once the token RPC succeeds: builds the upload URL from clientId and the fresh
			// token, opens the connection through httpFunction and submits the upload call, which
			// receives uploadFuture to complete.
			public void accept(AttachmentTokenResponseData tokenResponse) throws Exception {
				URL uploadUrl = newHttpUrl("attach", "upload", clientId, tokenResponse.token);
				HttpURLConnection conn = httpFunction.get(uploadUrl);
				conn.setConnectTimeout( (int) uploadTimeoutMilliseconds );
				AttachmentUploadCall uploadCall = new AttachmentUploadCall(conn, inputStream, bufferSize, writeCallback,
						tokenResponse.token, uploadFuture);
				// Multipart formatting is enabled only for server API version 3 or later; with the
				// default of -1 it stays off.
				if (getServerApiVersion() >= 3) {
					uploadCall.enableMultipartFormatter();
				}
				fileTransferExecutor.submit(uploadCall);
			}
		};
		ConversationsRpcFuture.ConsumerCallback<Exception> errorCallback = new ConversationsRpcFuture.ConsumerCallback<Exception>() {
			// Failures in the token chain complete uploadFuture exceptionally, so the caller sees
			// them through the single returned future.
			public void accept(Exception result) throws Exception {
				uploadFuture.completeExceptionally(result);
			}
		};
		// The token request is internal, so it does not go through the public API path, and its
		// chain is not returned; only uploadFuture is.
		callRpcFromInternal(RpcType.attachment_new_upload_token, new AttachmentNewUploadTokenParams(uploadToken))
				.thenApply(jsonCodec.deserialize.attachmentNewToken)
				.thenAccept(tokenCallback)
				.exceptionally(errorCallback);
		return uploadFuture;
	}

	@Deprecated
	public ConversationsRpcFuture<Void> attachmentDownload(OutputStream outputChannel, int bufferSize,
														   String attachmentId, WriteCallback callback) {
		// Older argument order; it only reorders the arguments and delegates.
		return attachmentDownload(attachmentId, outputChannel, bufferSize, callback);
	}
	public ConversationsRpcFuture<Void> attachmentDownload(String attachmentId, OutputStream outputChannel,
														   final int bufferSize, final WriteCallback callback) {

		// Same flow as uploadBytes with the download timeout: fetch a download token, then run the
		// download call on the file transfer executor, which writes into outputChannel and
		// completes downloadFuture.
		final ConversationsRpcFutureImpl<Void> downloadFuture = new ConversationsRpcFutureImpl<Void>("download completion")
				.setGetTimeoutMilliseconds(downloadTimeoutMilliseconds)
				.setCompletionExecutor(fileTransferExecutor);

		final ConversationsRpcFuture.ConsumerCallback<AttachmentTokenResponseData> tokenCallback = new ConversationsRpcFuture.ConsumerCallback<AttachmentTokenResponseData>() {
			public void accept(AttachmentTokenResponseData tokenResponse) throws Exception {
				URL downloadUrl = newHttpUrl("attach", "download", clientId, tokenResponse.token);
				HttpURLConnection conn = httpFunction.get(downloadUrl);
				conn.setConnectTimeout( (int) downloadTimeoutMilliseconds );
				AttachmentDownloadCall downloadCall = new AttachmentDownloadCall(conn, outputChannel, bufferSize,
						callback, downloadFuture);
				fileTransferExecutor.submit(downloadCall);
			}
		};
		ConversationsRpcFuture.ConsumerCallback<Exception> errorCallback = new ConversationsRpcFuture.ConsumerCallback<Exception>() {
			public void accept(Exception result) throws Exception {
				downloadFuture.completeExceptionally(result);
			}
		};
		// Token errors, like upload token errors, reach the caller only through downloadFuture via
		// errorCallback.
		callRpcFromInternal(RpcType.attachment_new_download_token, new AttachmentNewDownloadTokenParams(attachmentId))
				.thenApply(jsonCodec.deserialize.attachmentNewToken)
				.thenAccept(tokenCallback)
				.exceptionally(errorCallback);
		return downloadFuture;
	}

	/** Builds an http(s) URL on the socket's host from the base path and the given path components. */
	private URL newHttpUrl (String... path) {
		// Maps the socket scheme to HTTP: "wss" (any case) becomes https and every other scheme
		// becomes http.
		String scheme = baseUri.getScheme().toLowerCase();
		String newScheme;
		if ("wss".equals(scheme)) {
			newScheme = "https";
		} else {
			newScheme = "http";
		}

		StringBuilder pathBuilder = new StringBuilder();
		String basePath = baseUri.getPath();
		// An empty base path still gets a slash, so it yields a path starting with "/"; a base
		// path already ending in "/" is not doubled.
		if (basePath != null) {
			pathBuilder.append(basePath);
			if (! basePath.endsWith("/")) {
				pathBuilder.append("/");
			}
		}
		// Example: base path "/conv" with components attach, upload, c1, t1 builds
		// "/conv/attach/upload/c1/t1/" before the trailing slash is removed below.
		for (String pathComponent: path) {
			pathBuilder.append(pathComponent).append("/");
		}
		// Only strips the slash added after the last component; with no components the base path
		// keeps its trailing slash.
		if (path.length > 0) {
			pathBuilder.deleteCharAt(pathBuilder.length() - 1);
		}

		try {
			// Host and port are copied from the base URI; a port of -1 means none was given and
			// the URI omits it. User info, query and fragment are not carried over.
			URI httpUri = new URI (newScheme, null, baseUri.getHost(), baseUri.getPort(),
					pathBuilder.toString(), null, null);
			return httpUri.toURL();
		} catch (URISyntaxException e) {
			// The checked URI and URL exceptions are rethrown unchecked, so the varargs helper can
			// be called from callbacks without declaring them.
			throw new RuntimeException(e);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The executor is opened before the socket; socket.open receives the current RPC timeout and
	 * its future yields this session.
	 */
	public ConversationsRpcFuture<ConversationsSession> open() {
		rpcExecutor.open();
		return socket.open(rpcTimeoutMilliseconds);
	}

	public ConversationsSession close() {
		// Shutdown runs in the same order as open, executor first and socket second, and returns
		// this session for chaining.
		rpcExecutor.close();
		socket.close();
		return this;
	}

	/** Sends a ping over the socket. */
	public ConversationsSession ping() {
		socket.ping();
		return this;
	}

	protected ConnectionEventConsumer getConnEventConsumer() {
		return connEventConsumer;
	}

	protected ConversationsSessionSyncState getSyncState() {
		return syncState;
	}
	protected ConversationsSessionReconnector getReconnector() {
		return reconnector;
	}

	protected ConversationsSessionSocket getSocket() {
		return socket;
	}

	protected ConversationsSessionCodec getJsonCodec() {
		return jsonCodec;
	}

	protected AuthSupplier getAuthSupplier() {
		return authSupplier;
	}

	protected ConversationLogger getLogger() {
		return logger;
	}

	/**
	 * Public, unlike the build number setter; its value controls the multipart choice in
	 * uploadBytes.
	 */
	public void setServerApiVersion(int serverApiVersion) {
		this.serverApiVersion = serverApiVersion;
	}
	protected void setServerBuildNumber(String serverBuildNumber) {
		this.serverBuildNumber = serverBuildNumber;
	}

	/**
	 * Setters return this for chaining; the RPC timeout is read by open and through
	 * getRpcTimeoutMilliseconds.
	 */
	public ConversationsSession setRpcTimeoutMilliseconds(long rpcTimeoutMilliseconds) {
		this.rpcTimeoutMilliseconds = rpcTimeoutMilliseconds;
		return this;
	}

	/**
	 * The transfer timeouts are read when each transfer starts and again in its token callback, so
	 * a change affects later transfers rather than ones whose connection is already open.
	 */
	public ConversationsSession setUploadTimeoutMilliseconds(long uploadTimeoutMilliseconds) {
		this.uploadTimeoutMilliseconds = uploadTimeoutMilliseconds;
		return this;
	}

	public ConversationsSession setDownloadTimeoutMilliseconds(long downloadTimeoutMilliseconds) {
		this.downloadTimeoutMilliseconds = downloadTimeoutMilliseconds;
		return this;
	}

	/**
	 * Ping interval, retries and delay are not stored here; they are forwarded directly to the
	 * socket or reconnector.
	 */
	public ConversationsSession setPingIntervalMilliseconds(int pingIntervalMilliseconds) {
		this.socket.setPingIntervalMilliseconds(pingIntervalMilliseconds);
		return this;
	}

	public ConversationsSession setReconnectRetries(int reconnectRetries) {
		this.reconnector.setReconnectRetries(reconnectRetries);
		return this;
	}

	public ConversationsSession setReconnectionDelayMillis(long reconnectionDelayMillis) {
		this.reconnector.setReconnectionDelayMillis(reconnectionDelayMillis);
		return this;
	}

	/** Returns the most recent connection event of the socket. */
	public ConnectionEvent getLatestConnEvent () {
		return socket.getLastConnEvent();
	}

	protected long getRpcTimeoutMilliseconds() {
		return rpcTimeoutMilliseconds;
	}

	public int getServerApiVersion() {
		return serverApiVersion;
	}
	public String getServerBuildNumber() {
		return serverBuildNumber;
	}
}
