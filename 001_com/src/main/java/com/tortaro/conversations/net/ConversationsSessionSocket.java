/*
 * Manages one websocket connection for a session as a state machine of three delegates
 * (disconnected, pre-auth and connected) held in an atomic reference. Every public call and the
 * socket poller forward to whichever delegate is current. open() creates the executors and asks
 * the current delegate to open. The disconnected delegate installs a pre-auth delegate, which on
 * the housekeeping thread replaces the socket, starts a poller and sends the authenticate RPC;
 * success installs the connected delegate, which starts keepalive pings and completes the open
 * future. Errors either retry through the reconnector after its delay or fall back to the
 * disconnected delegate. Delegates schedule work on housekeepingExecutor, so open() must run
 * before any state other than disconnected is reached.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.exceptions.ConnectionCancelledException;
import com.tortaro.conversations.net.exceptions.ConnectionFailedException;
import com.tortaro.conversations.net.exceptions.ConnectionRetriesExhaustedException;
import com.tortaro.conversations.net.exceptions.RpcException;
import com.tortaro.conversations.net.rpc.api.RpcType;
import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;
import com.tortaro.conversations.net.rpc.api.params.AuthenticateParams;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ConversationsSessionSocket {

	private final ConversationsSocketAdapter.ConversationsSocketConnectionSupplier socketSupplier;
	private ConversationsSocketAdapter socket;
	
	/**
	 * Written only by dispatchConnectionEvent and read back by getLastConnEvent(); it reports
	 * DISCONNECTED until the first dispatch.
	 */
	private ConnectionEvent lastConnEvent = ConnectionEvent.DISCONNECTED;
	
	private final ConversationsSessionSyncState syncState;
	private final ConversationsSessionReconnector reconnector;
	private final ConversationLogger logger;
	private final ConversationsSession session;

	private final SocketDelegate closedConnDelegate;
	/**
	 * The same reference is handed to every poller, which reads it for each frame, so swapping the
	 * delegate immediately changes where incoming text and read errors are routed.
	 */
	private final AtomicReference<SocketDelegate> currentSocketDelegate;
	
	/**
	 * Starts as NULL_POLLER, whose stopPolling returns at once because it has no future, so
	 * closeUnderlyingSocket works before any socket exists.
	 */
	private ConversationsSessionSocketPoller currentSocketPoller;
	
	/**
	 * Guards creating executors in open() against shutting them down in close() from another
	 * thread.
	 */
	private final Object executorLock = new Object();
	private ExecutorService socketPollExecutor = null;
	private ScheduledExecutorService housekeepingExecutor = null;

	private long pingIntervalMilliseconds = DEFAULT_PING_INTERVAL_MILLISECONDS;
	/**
	 * Default gap between keepalive pings; with 7000 the first ping goes out 7 s after connecting,
	 * then every 7 s.
	 */
	public final static long DEFAULT_PING_INTERVAL_MILLISECONDS = 7000;

	protected ConversationsSessionSocket(
			ConversationsSocketAdapter.ConversationsSocketConnectionSupplier socketSupplier, 
			ConversationsSession session) {
		
		currentSocketPoller = ConversationsSessionSocketPoller.NULL_POLLER;
		
		this.socketSupplier = socketSupplier;
		this.syncState = session.getSyncState();
		this.reconnector = session.getReconnector();
		this.logger = session.getLogger();
		this.session = session;
		
		closedConnDelegate = new ClosedConnectionDelegate();
		currentSocketDelegate = new AtomicReference<SocketDelegate>(closedConnDelegate);
	}
	
	/**
	 * The reference is set before the hook runs, so the hook and anything it starts, such as a
	 * poller reading frames, already see the new state.
	 */
	private void setDelegate(SocketDelegate delegate) {
		currentSocketDelegate.set(delegate);
		delegate.onDelegateChanged();
	}
	
	/**
	 * Synchronized so replacements run one at a time; the old poller is stopped and its socket
	 * closed before the new socket gets its own poller, leaving one reader per socket.
	 */
	private synchronized void replaceSocket() throws Exception {
		closeUnderlyingSocket();
		this.socket = socketSupplier.newSocketConnection();
		currentSocketPoller = ConversationsSessionSocketPoller.newPoller(currentSocketDelegate, socket, socketPollExecutor, session.getLogger());
	}
	
	/**
	 * Stopping the poller first marks it cancelled, so the read failure that closing the socket
	 * causes is dropped instead of being reported through onConnectionError as a new connection
	 * error. Close failures are only logged.
	 */
	private void closeUnderlyingSocket() {
		currentSocketPoller.stopPolling();
		
		try {
			if (socket != null) socket.close();
		} catch (Exception ex) {
			logger.debug("Error closing discarded socket. This is probably harmless because the socket has been discarded.", ex);
		}
	}
	
	/**
	 * The event is recorded before the consumer is called, so a consumer calling
	 * getLastConnEvent() sees the event it is handling.
	 */
	private void dispatchConnectionEvent(ConnectionEvent event) {
		lastConnEvent = event;
		session.getConnEventConsumer().acceptConnectionEvent(event);
	}
		
	// PUBLIC INTERFACE
	
	public ConversationsRpcFuture<ConversationsSession> open(long loginTimeoutMillis) {
		// Each explicit open starts with a full retry budget, even after an earlier attempt used
		// it up.
		reconnector.resetRetriesRemaining();
		
		synchronized (executorLock) {
			// An executor shut down by an earlier close() is replaced, which lets the same object
			// be opened again.
			if (socketPollExecutor == null || socketPollExecutor.isShutdown()) {
				socketPollExecutor = Executors.newSingleThreadExecutor();
			}
			
			if (housekeepingExecutor == null || housekeepingExecutor.isShutdown()) {
				housekeepingExecutor = Executors.newSingleThreadScheduledExecutor();
			}
		}

		// The current delegate decides the result: disconnected starts a new attempt, pre-auth
		// restarts authentication at once and returns its existing future, and connected returns
		// its already completed future.
		return currentSocketDelegate.get()
				.openSocket(null)
				.setGetTimeoutMilliseconds(loginTimeoutMillis);
	}
	
	public void close() {
		// Delegates run first, so completions they submit (such as the pre-auth cancellation) are
		// queued before shutdown; ExecutorService.shutdown still runs tasks that are already
		// queued.
		currentSocketDelegate.get().closeSocket();

		synchronized (executorLock) {
			if (socketPollExecutor != null) socketPollExecutor.shutdown();
			if (housekeepingExecutor != null) housekeepingExecutor.shutdown();
		}
	}

	public void ping() {
		currentSocketDelegate.get().pingSocket();
	}

	public void sendMessage(PendingRpcRequest rpc) {
		try {
			// Exceptions such as ConnectionRetriesExhaustedException from the disconnected state
			// fail only this request's future instead of reaching the caller.
			currentSocketDelegate.get().sendSocketMessage(rpc);
		} catch (Exception e) {
			rpc.completeExceptionally(e);
		}
	}
	
	public boolean isClosedAndOutOfRetries() {
		// True only in the disconnected state once the reconnector refuses further attempts; a
		// pre-auth retry loop still counts as open.
		if (currentSocketDelegate.get() == closedConnDelegate 
				&& !reconnector.shouldReconnect()) 
					return true;
		else 
			return false;
	}

	public ConversationsSessionSocket setPingIntervalMilliseconds(long pingIntervalMilliseconds) {
		this.pingIntervalMilliseconds = pingIntervalMilliseconds;
		// The connected state reschedules pings at the new interval at once; the other states
		// ignore this, and the stored value is used when keepalive is next set up.
		currentSocketDelegate.get().setupKeepalive();
		return this;
	}
	
	public ConnectionEvent getLastConnEvent() {
		return lastConnEvent;
	}

	// CONNECTION STATES DELEGATES
	
	interface SocketDelegate {
		void onDelegateChanged();
		void sendSocketMessage(PendingRpcRequest message);
		ConversationsRpcFutureImpl<ConversationsSession> openSocket(ConversationsRpcFutureImpl<ConversationsSession> retryFuture);
		void closeSocket();
		void pingSocket();
		void setupKeepalive();
		void onTextMessage(String text);
		void onConnectionError(Exception ex);
	}
	
	/**
	 * Disconnected state: opening creates a pre-auth state, and outgoing messages are held by the
	 * reconnector while it still allows reconnecting.
	 */
	private class ClosedConnectionDelegate implements SocketDelegate {
		
		@Override
		public void onDelegateChanged() {
			currentSocketPoller.stopPolling();
			closeUnderlyingSocket();
			dispatchConnectionEvent(ConnectionEvent.DISCONNECTED);
		}
		
		@Override
		public ConversationsRpcFutureImpl<ConversationsSession> openSocket(
				ConversationsRpcFutureImpl<ConversationsSession> outerFuture) {
			
			ConversationsRpcFutureImpl<ConversationsSession> openFuture;
			// A null argument means a fresh attempt with a new future; a non-null one is carried
			// over so completion reaches the waiter who already holds it.
			if (outerFuture == null) {
				openFuture = new ConversationsRpcFutureImpl<ConversationsSession>("opening socket");
			} else {
				openFuture = outerFuture;
			}
			
			PreAuthDelegate preAuthDelegate = new PreAuthDelegate(openFuture);
			setDelegate(preAuthDelegate);
			return preAuthDelegate.openFuture;
		}

		@Override
		public void sendSocketMessage(PendingRpcRequest message) {
			if (reconnector.shouldReconnect()) {
				if (logger.isDebugEnabled())
					logger.debug(this + " enqueued text: " + message.rpc.getJson());
				reconnector.enqueueUndeliveredMessage(message);
			} else {
				// Reached once the reconnector refuses reconnecting; sendMessage turns this into a
				// failure of the request.
				throw new ConnectionRetriesExhaustedException();
			}
		}

		@Override
		public void closeSocket() {
			// already closed
		}

		@Override
		public void pingSocket() {
			// already closed
		}

		@Override
		public void onTextMessage(String text) {
			// no point
		}

		@Override
		public void onConnectionError(Exception ex) {
			// no point
		}

		@Override
		public void setupKeepalive() {
			// nothing to cancel
		}
		
		@Override
		public String toString() {
			return "Disconnected State";
		}
		
	}
	
	/**
	 * Socket open but not yet authenticated: only the authenticate RPC is written, other requests
	 * go to the reconnector, and incoming frames already reach the session so the auth reply can
	 * arrive.
	 */
	private class PreAuthDelegate implements SocketDelegate {

		private static final String AUTH_REJECT = "auth_reject";
		
		protected final ConversationsRpcFutureImpl<ConversationsSession> openFuture;
		
		/**
		 * Handle of the scheduled auth attempt, set when this delegate is installed; it is
		 * cancelled on error, on close and on a repeated open.
		 */
		private ScheduledFuture<?> delayedReconnect;
		
		public PreAuthDelegate(ConversationsRpcFutureImpl<ConversationsSession> openFuture) {
			this.openFuture = openFuture;
		}

		@Override
		public void onDelegateChanged() {
			dispatchConnectionEvent(ConnectionEvent.CONNECTION_PENDING);
			// The first attempt waits the reconnector's current delay before connecting.
			sendAuthInBackground(reconnector.getReconnectionDelayMillis());
		}
		
		private void sendAuthInBackground(long delayMillis) {
			delayedReconnect = housekeepingExecutor.schedule(new Runnable() {
				@Override
				public void run() {
					try {
						// The new socket and its poller must exist before the authenticate RPC is
						// sent, because the reply only arrives through the poller.
						replaceSocket();
						
						final String authValue = session.getAuthSupplier().getAuth();
						ConversationsRpcFuture.ConsumerCallback<Exception> errorCallback = new ConversationsRpcFuture.ConsumerCallback<Exception>(){
							@Override
							public void accept(Exception ex) throws Exception {
								// A rejection gets one retry with new credentials; any other
								// failure takes the normal retry-or-abort path.
								if (RpcException.isErrorCode(AUTH_REJECT, ex)) {
									retryWithNewCredentials(authValue);
								} else {
									onConnectionError(ex);
								}
							}
						};
						
						attemptAuthRpc(authValue).exceptionally(errorCallback);
						
					} catch (Exception ex) {
						onConnectionError(ex);
					}
				}
			}, delayMillis, TimeUnit.MILLISECONDS);
		}

		
		/**
		 * On success the reply must contain server_api_version; server_build_number is optional
		 * and stored as null when absent or JSON null. The state then switches to connected,
		 * carrying the same openFuture.
		 */
		private ConversationsRpcFuture<RpcNotification> attemptAuthRpc(String authValue) {
			ConversationsRpcFuture.ConsumerCallback<RpcNotification> authenticateCallback = new ConversationsRpcFuture.ConsumerCallback<RpcNotification>(){
				@Override
				public void accept(RpcNotification notif) throws Exception {
					JsonObject authResponse = notif.response_data.getAsJsonObject();
					final int apiVersion = authResponse.get("server_api_version").getAsInt();
					
					final JsonElement buildNumber = authResponse.get("server_build_number");
					session.setServerApiVersion(apiVersion);
					session.setServerBuildNumber((buildNumber != null && !buildNumber.isJsonNull())
							? buildNumber.getAsString()
							: null);
					
					setDelegate(new ActiveConnectionDelegate(openFuture));
				}
			};
			
			return session.callRpcFromInternal(RpcType.authenticate, new AuthenticateParams(authValue)).thenAccept(authenticateCallback);
		}
		
		/**
		 * A second failure goes to onConnectionError, which aborts when the error is auth_reject,
		 * so each attempt asks for new credentials at most once.
		 */
		public void retryWithNewCredentials(String rejectedAuthValue) {
			String authValue;
			try {
				authValue = session.getAuthSupplier().getAuthOnReject(rejectedAuthValue);
			} catch (Exception e) {
				onConnectionError(e);
				return;
			}
			
			ConversationsRpcFuture.ConsumerCallback<Exception> errorCallback = new ConversationsRpcFuture.ConsumerCallback<Exception>(){
				@Override
				public void accept(Exception ex) throws Exception {
					onConnectionError(ex);
				}
			};
			
			attemptAuthRpc(authValue).exceptionally(errorCallback);
		}

		@Override
		public void onConnectionError(final Exception ex) {
			cancelDelayedReconnect();
			
			// Example: with retries left, an I/O error registers an attempt, schedules a new one
			// after the delay and emits CONNECTION_PENDING_RETRY; an auth_reject or an exhausted
			// budget switches to disconnected and fails openFuture with ConnectionFailedException.
			if (reconnector.shouldReconnect() && !RpcException.isErrorCode(AUTH_REJECT, ex)) {
				reconnector.registerReconnectAttempted();
				logger.debug("Retrying connection during pre-auth.");
				sendAuthInBackground(reconnector.getReconnectionDelayMillis());
				dispatchConnectionEvent(ConnectionEvent.CONNECTION_PENDING_RETRY);
				
			} else {
				logger.warn("Aborting connection during pre-auth.");
				setDelegate(closedConnDelegate);
				
				// The failure is completed on the housekeeping thread, so the future's callbacks
				// do not run on the thread that reported the error.
				housekeepingExecutor.submit(new Runnable() {
					@Override
					public void run() {
						openFuture.completeExceptionally(ConnectionFailedException.newInstance(ex));	
					}
				});
				
			}
		}
		
		@Override
		public void closeSocket() {
			cancelDelayedReconnect();
			
			setDelegate(closedConnDelegate);
			
			housekeepingExecutor.submit(new Runnable() {
				@Override
				public void run() {
					openFuture.completeExceptionally(new ConnectionCancelledException());	
				}
			});
		}

		private void cancelDelayedReconnect() {
			// A task that has already run or been cancelled is left alone; a pending one is
			// interrupted if it is running.
			if (!delayedReconnect.isDone())
				delayedReconnect.cancel(true); // stop reconnection
		}

		
		@Override
		public void sendSocketMessage(PendingRpcRequest message) {
			try {
				switch (message.rpc.rpc) {
				case authenticate:
					// the payload carries the credentials, so it is not logged
					if (logger.isDebugEnabled())
						logger.debug(this + " sent authentication request");
					socket.write(message.rpc.getJson());
					break;
				default:
					// Requests other than authenticate are handed to the reconnector instead of
					// being written before the session is authenticated.
					reconnector.enqueueUndeliveredMessage(message);
				}
				
			} catch (Exception e) {
				message.completeExceptionally(e);
			}
		}

		@Override
		public void onTextMessage(String text) {
			session.onTextFrame(text);
		}
		@Override
		public ConversationsRpcFutureImpl<ConversationsSession> openSocket(
				ConversationsRpcFutureImpl<ConversationsSession> newFuture) {
			
			// Drops a pending delayed attempt without interrupting one already running and starts
			// a new one at once; the argument is ignored and the caller gets the existing future.
			delayedReconnect.cancel(false);
			sendAuthInBackground(0);
			return openFuture;
		}
		@Override
		public void pingSocket() {
			// no keepalive before authentication
		}
		@Override
		public void setupKeepalive() {
			// nothing to cancel
		}
		@Override
		public String toString() {
			return "Pre-auth State";
		}
		
	}
	
	/**
	 * Authenticated state: writes requests straight to the socket, sends periodic pings and turns
	 * write or read failures into a reconnect or a shutdown.
	 */
	private class ActiveConnectionDelegate implements SocketDelegate {

		private ScheduledFuture<?> keepaliveBackgroundTask = null;
		private final ConversationsRpcFutureImpl<ConversationsSession> sessionFuture;
		
		/**
		 * Used only to log a ping when its sequence number differs from the previous one.
		 */
		private int lastPingSeq = -1;
		
		public ActiveConnectionDelegate(
				ConversationsRpcFutureImpl<ConversationsSession> sessionFuture) {
			
			this.sessionFuture = sessionFuture;
		}

		@Override
		public void onDelegateChanged() {
			// The work runs on the housekeeping thread, after the state has already been switched
			// by setDelegate.
			housekeepingExecutor.submit(new Runnable() {
				@Override
				public void run() {
					setupKeepalive();
					
					try {
						reconnector.initializeReconnect(session);
						// A successful connection restores the full retry budget, so a later drop
						// can use every retry again.
						reconnector.resetRetriesRemaining();
						
						dispatchConnectionEvent(ConnectionEvent.CONNECTED);
						
						sessionFuture.complete(session);
						
					} catch(Exception ex) {
						sessionFuture.completeExceptionally(ex);
					}
				}
			});
		}

		@Override
		public void onConnectionError(Exception ex) {
			cancelKeepalive();
			
			if (reconnector.shouldReconnect()) {
				logger.debug("Reconnecting after error on active connection.");
				// Calls the disconnected delegate's openSocket directly, which installs a new
				// pre-auth state with a new future; no DISCONNECTED event is sent, only the
				// CONNECTION_PENDING from the pre-auth state.
				closedConnDelegate.openSocket(null);
				
			} else {
				logger.warn("Aborting connection during active connection.");
				setDelegate(closedConnDelegate);
			}
		}

		@Override
		public void closeSocket() {
			logger.info("Conversations websocket closed by client.");
			
			cancelKeepalive();
			
			setDelegate(closedConnDelegate);
		}

		private void cancelKeepalive() {
			if (keepaliveBackgroundTask != null) 
				keepaliveBackgroundTask.cancel(true);
		}

		@Override
		public void pingSocket() {
			// The ping carries the latest sequence number as an acknowledgement, for example "42",
			// or the text "keepalive" when no sequence number exists.
			Integer seqNum = syncState.getLatestSequenceNumber();
			String pingMessage; 
			if (seqNum == null) {
				pingMessage = "keepalive";
			} else {
				if (logger.isDebugEnabled() && lastPingSeq != (int) seqNum) {
					logger.debug("Pinging with acked notif " + seqNum);
				}
				pingMessage = seqNum.toString(); 
				lastPingSeq = seqNum;
			}
			try {
				socket.writePing(pingMessage);
				
			} catch (Exception ex) {
				onConnectionError(ex);
			}
		}
		
		@Override
		public void setupKeepalive() {
			// Cancelling the previous task keeps a change of interval from leaving two ping loops
			// running.
			if (keepaliveBackgroundTask != null)
				keepaliveBackgroundTask.cancel(true);
			
			keepaliveBackgroundTask = housekeepingExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// Goes through the current delegate, so if the state has changed, the ping
					// does nothing.
					ping();
				}
			}, pingIntervalMilliseconds, pingIntervalMilliseconds, TimeUnit.MILLISECONDS);
		}
		
		@Override
		public void sendSocketMessage(PendingRpcRequest message) {
			try {
				if (logger.isDebugEnabled())
					logger.debug(this + " sent text: " + message.rpc.getJson());
				socket.write(message.rpc.getJson());
			} catch (Exception e) {
				// The failed request is kept for redelivery before error handling starts a
				// reconnect or closes.
				reconnector.enqueueUndeliveredMessage(message);
				onConnectionError(e);
			}
		}

		@Override
		public ConversationsRpcFutureImpl<ConversationsSession> openSocket(
				ConversationsRpcFutureImpl<ConversationsSession> openFuture) {

			// Already connected, so the completed session future is returned and the argument is
			// ignored.
			return sessionFuture;
		}

		@Override
		public void onTextMessage(String text) {
			session.onTextFrame(text);
		}

		@Override
		public String toString() {
			return "Connected State";
		}

	}

	/**
	 * Writes straight to the current socket without going through any delegate state.
	 */
	protected void sendTextMessage(String textPayload) throws Exception {
		socket.write(textPayload);
	}

	protected ConversationsSocketAdapter getSocket() {
		return this.socket;
	}
	
}
