/*
 * Gathers callbacks, transport dependencies and timing options, and newSession turns them into a
 * ConversationsSession. newSession first checks that five dependencies are present: the socket
 * supplier, the HTTP function, the auth supplier, the background executor and the logger. It then
 * builds a plain Gson and a second Gson that registers custom deserializers for
 * ConversationCrudNotification and MemoNotification, each given the plain instance, and passes the
 * second to the session. Notification and connection consumers start as no-op implementations.
 * Each setter returns the builder for chaining, and every newSession call builds a fresh session
 * from the current settings.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.ServerNotificationType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;
import com.tortaro.conversations.net.rpc.api.notifications.FetchedNotificationsNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.ScheduledExecutorService;

public class ConversationsSessionBuilder {
	
	/**
	 * Default consumers ignore every notification, so a session built without custom consumers
	 * still gets a consumer for each kind of event.
	 */
	private ConversationCrudNotificationConsumer convCrudConsumer = new ConversationCrudNotificationConsumer() {
		@Override
		public void acceptConversationCrud(ServerNotificationType crudType,
				ConversationCrudNotification crudNotif) {
			// nop
		}
	};
	private MemoNotificationConsumer memoNotifConsumer = new MemoNotificationConsumer() {
		@Override
		public void acceptMemo(MemoNotification memoNotif) {
			// nop
		}
	};
	private FetchedConversationUpdatesConsumer fetchedConversationUpdatesConsumer = new FetchedConversationUpdatesConsumer() {
		@Override
		public void acceptUpdates(FetchedNotificationsNotification updates) {
			// nop
		}
	};
	private FetchedMemosReadConsumer memosReadConsumer = new FetchedMemosReadConsumer() {
		@Override
		public void acceptMemo(MemosReadFetchNotification memosReadNotif) {
			// nop
		}
	};
	private ConnectionEventConsumer connEventConsumer = new ConnectionEventConsumer() {
		@Override
		public void acceptConnectionEvent(ConnectionEvent memosReadNotif) {
			// nop
		}
	};
	/**
	 * These five dependencies are required, including the logger below; validateMandatory rejects
	 * a build while any of them is null.
	 */
	private ConversationsSocketAdapter.ConversationsSocketConnectionSupplier socketSupplier;
	private HttpUrlConnectionFunction httpFunction;
	private AuthSupplier authSupplier;
	
	private ScheduledExecutorService backgroundExecutor;

	/**
	 * Defaults: each RPC waits up to 3000 ms, and the session pings every 7000 ms.
	 */
	private long rpcTimeoutMillis = 3000;
	private long pingIntervalMilliseconds = 7000;
	/**
	 * Taken from the reconnector's constants: 10 reopen attempts, 30 seconds apart.
	 */
	private int reopenConnectionRetries = ConversationsSessionReconnector.DEFAULT_REOPEN_CONNECTION_RETRIES;
	private long reconnectionDelayMillis = ConversationsSessionReconnector.DEFAULT_REOPEN_CONNECTION_DELAY_MILLIS;
	
	private ConversationLogger logger;

	
	public ConversationsSession newSession() {
		validateMandatory();
		
		// This instance has none of the custom adapters, so the deserializers that receive it
		// parse through Gson's default field mapping.
		Gson baseGson = newBaseGson().create();

		Gson customGson = newBaseGson()
				.registerTypeAdapter(ConversationCrudNotification.class, ConversationCrudNotification.newDeserializer(baseGson))
				.registerTypeAdapter(MemoNotification.class, MemoNotification.newDeserializer(baseGson))
				.create();
		
		// pingIntervalMilliseconds is held as a long but can only be set from an int, so this cast
		// loses nothing.
		ConversationsSession session = new ConversationsSession(convCrudConsumer, memoNotifConsumer, fetchedConversationUpdatesConsumer, memosReadConsumer, connEventConsumer, socketSupplier, httpFunction, authSupplier, backgroundExecutor, customGson, logger)
				.setPingIntervalMilliseconds((int) pingIntervalMilliseconds)
				.setReconnectRetries(reopenConnectionRetries)
				.setReconnectionDelayMillis(reconnectionDelayMillis)
				.setRpcTimeoutMilliseconds(rpcTimeoutMillis);
		
		return session;
	}
	
	
	private GsonBuilder newBaseGson() {
		return new GsonBuilder()
		.disableHtmlEscaping()
		;
	}
	
	/**
	 * The checks run in a fixed order and stop at the first missing dependency, so only that one
	 * is reported. The AssertionError is thrown explicitly, so it does not depend on assertions
	 * being enabled.
	 */
	private void validateMandatory()
	throws AssertionError {
		if (socketSupplier == null) {
			throw new AssertionError("Socket Supplier must be specified.");
		}
		if (httpFunction == null) {
			throw new AssertionError("Http Function must be specified.");
		}
		if (authSupplier == null) {
			throw new AssertionError("Auth Supplier must be specified.");
		}
		if (backgroundExecutor == null) {
			throw new AssertionError("Background Executor must be specified.");
		}
		if (logger == null) {
			throw new AssertionError("Logger must be specified.");
		}
	}
	
	
	/**
	 * These getters return the current consumers, which remain the no-op defaults until a setter
	 * replaces them.
	 */
	public MemoNotificationConsumer getMemoNotifConsumer() {
		return memoNotifConsumer;
	}
	public FetchedConversationUpdatesConsumer getFetchedConversationUpdatesConsumer() {
		return fetchedConversationUpdatesConsumer;
	}
	public FetchedMemosReadConsumer getMemosReadConsumer() {
		return memosReadConsumer;
	}
	public ConversationCrudNotificationConsumer getConvCrudConsumer() {
		return convCrudConsumer;
	}
	public ConnectionEventConsumer getConnEventConsumer() {
		return connEventConsumer;
	}

	/** Specify an instance, eg. via a method reference. Defaults to a no-operation implementation. */
	public ConversationsSessionBuilder setConversationCrudConsumer(
			ConversationCrudNotificationConsumer convCrudConsumer) {
		this.convCrudConsumer = convCrudConsumer;
		return this;
	}
	/** Specify an instance, eg. via a method reference. Defaults to a no-operation implementation. */
	public ConversationsSessionBuilder setMemoNotificationConsumer(
			MemoNotificationConsumer memoNotifConsumer) {
		this.memoNotifConsumer = memoNotifConsumer;
		return this;
	}
	/** Specify an instance, eg. via a method reference. Defaults to a no-operation implementation. */
	public ConversationsSessionBuilder setFetchedConversationUpdatesConsumer(
			FetchedConversationUpdatesConsumer fetchConsumer) {
		this.fetchedConversationUpdatesConsumer = fetchConsumer;
		return this;
	}
	/** Specify an instance, eg. via a method reference. Defaults to a no-operation implementation. */
	public ConversationsSessionBuilder setMemosReadConsumer(
			FetchedMemosReadConsumer memosReadConsumer) {
		this.memosReadConsumer = memosReadConsumer;
		return this;
	}
	/** Specify an instance, eg. via a method reference. Defaults to a no-operation implementation. */
	public ConversationsSessionBuilder setConnEventConsumer(
			ConnectionEventConsumer connEventConsumer) {
		this.connEventConsumer = connEventConsumer;
		return this;
	}
	/** Defaults to 7000. */
	public ConversationsSessionBuilder setPingIntervalMilliseconds(int pingIntervalMilliseconds) {
		this.pingIntervalMilliseconds = pingIntervalMilliseconds;
		return this;
	}
	/** Optional. Defaults to {@value ConversationsSessionReconnector#DEFAULT_REOPEN_CONNECTION_RETRIES}. */
	public ConversationsSessionBuilder setReopenConnectionRetries(
			int reopenConnectionRetries) {
		this.reopenConnectionRetries = reopenConnectionRetries;
		return this;
	}
	/** Optional. Defaults to 30 seconds. */
	public ConversationsSessionBuilder setReconnectionDelayMillis(
			long reconnectionDelayMillis) {
		this.reconnectionDelayMillis = reconnectionDelayMillis;
		return this;
	}
	/** Optional. Defaults to 3000 milliseconds. */
	public ConversationsSessionBuilder setRpcTimeoutMillis(
			long rpcTimeoutMillis) {
		this.rpcTimeoutMillis = rpcTimeoutMillis;
		return this;
	}
	/**
	 * Required; newSession fails with an AssertionError if this was never set.
	 */
	public ConversationsSessionBuilder setSocketSupplier(
			ConversationsSocketAdapter.ConversationsSocketConnectionSupplier socketSupplier) {
		this.socketSupplier = socketSupplier;
		return this;
	}
	public ConversationsSessionBuilder setHttpFunction(
			HttpUrlConnectionFunction httpFunction) {
		this.httpFunction = httpFunction;
		return this;
	}
	public ConversationsSessionBuilder setAuthSupplier(
			AuthSupplier authSupplier) {
		this.authSupplier = authSupplier;
		return this;
	}
	/**
	 * Required; it is handed to the session unchanged.
	 */
	public ConversationsSessionBuilder setBackgroundExecutor(
			ScheduledExecutorService executor) {
		this.backgroundExecutor = executor;
		return this;
	}

	/**
	 * Required, like the four dependencies above.
	 */
	public ConversationsSessionBuilder setConversationLogger(
			ConversationLogger logger) {
		this.logger = logger;
		return this;
	}
}
