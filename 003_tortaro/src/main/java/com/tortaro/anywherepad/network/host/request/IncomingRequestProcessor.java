/*
 * Routes each message read from one client's socket to a handler built for that message. A static
 * table maps message codes to handler classes, and processMessage creates a new handler for each
 * message by reflection, passing the code, the payload and the client. Ping handlers and handlers
 * whose code falls in the encryption range run at once on the calling thread. All other handlers
 * go to a one-thread executor, so they run one at a time in the order they arrived. The client
 * connection is shared by the thread factory, the data-received observer, the liveness check and
 * stop, which closes the client and then shuts the executor down.
 */
package com.tortaro.anywherepad.network.host.request;

import com.tortaro.anywherepad.network.conn.ConnectionObserver;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.handler.AnnotationColorRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.AnnotationDeltaRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.AnnotationRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.AnnotationSaveDeltaRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.ClientSleepRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.ClientUserInfoRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.EncryptionClientPublicKeyRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.EncryptionPasswordAttemptRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.EncryptionSwitchCryptorRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.FocusRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.MeetingFileInfoRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.MeetingInfoRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.MeetingLeaveRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.NetProtocolVersionRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.P2PPeerHasFilesRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.P2PPeerServeLimitRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.P2PRequestDLSlotRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.P2PSendingDoneRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.PageNavigationRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.PingRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.PingSpeakerRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.SpeakerChangedViewRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.SpeakerClearRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.SpeakerPassControlRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.SpeakerRejectRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.SpeakerRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.UserExtraInfoRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.ViewerCancelRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.ViewerRequestToBeSpeakerRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.ViewerSynchronizeCurrentPageRequestHandler;
import com.tortaro.anywherepad.network.host.request.handler.ViewerSynchronizeOnJoinRequestHandler;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Dispatches incoming requests from clients to their handlers.
 */
public class IncomingRequestProcessor extends NetMessageProcessor {

	/**
	 * The thread factory below reads this field only when the executor creates its thread, not
	 * when the executor object itself is built during field initialization.
	 */
	private IncomingClientConnection client;

	/**
	 * Shared by every processor and filled once in the static block. Keys are the decimal text of
	 * a code, so 7 is stored as "7", and lookups must build the key the same way with
	 * String.valueOf. Many codes map to the same class, and a second put with an equal key would
	 * replace the first entry.
	 */
	private static Map<String, Class<?>> requestHandlers = new HashMap<String, Class<?>>();

	/** Single-threaded executor that runs request handlers off the reading thread. */
	private ExecutorService service = new ScheduledThreadPoolExecutor(1,
			new ThreadFactory() {

				// The core pool size is 1, so this factory makes one worker thread per processor,
				// named with the prefix followed directly by the client's simple class name, with
				// no separator.
				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "MESSAGE_PROC_POOL" + client.getClass().getSimpleName());
				}
			}) {
		// ScheduledThreadPoolExecutor wraps tasks passed to execute in a future, which captures
		// any exception from run. So t arrives null even when a handler failed.
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			// The exception is pulled back out of a finished future through get, which throws it
			// wrapped in an ExecutionException. Without this, handler failures would vanish
			// without a log entry.
			if (t == null && r instanceof Future<?>) {
				try {
					Future<?> future = (Future<?>) r;
					// The isDone check keeps get from blocking the worker thread.
					if (future.isDone())
						future.get();
				} catch (InterruptedException ie) {
					// Restores the interrupt flag so that shutdownNow can still stop the worker.
					Thread.currentThread().interrupt(); // ignore/reset
				} catch (Exception e) {
					// Reassigning the parameter routes the extracted exception, or a
					// CancellationException, into the same log call as a direct failure.
					t = e;
				}
			}
			// Only logged: a failed handler does not stop the executor from running the handlers
			// queued after it.
			if (t != null)
				getLogger().error(t.getMessage(), t);
		}
	};

	/**
	 * Maps message codes to the handler classes that process them.
	 */
	static {

	// The code -1 is written here as a literal rather than taken from NetMessageCode.
	requestHandlers.put(String.valueOf(-1), NetProtocolVersionRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZPING), PingRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZPING_SPEAKER), PingSpeakerRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZREQ_MEETING_INFO), MeetingInfoRequestHandler.class);
	
	requestHandlers.put(String.valueOf(NetMessageCode.AZCLIENT_SLEEP), ClientSleepRequestHandler.class);

	requestHandlers.put(String.valueOf(NetMessageCode.AZRESP_USER_INFO), ClientUserInfoRequestHandler.class);

	//P2P download related
	requestHandlers.put(String.valueOf(NetMessageCode.AZREQ_MEETING_FILE_INFO), MeetingFileInfoRequestHandler.class);
	
	requestHandlers.put(String.valueOf(NetMessageCode.AZP2P_SENDING_DONE), P2PSendingDoneRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZP2P_PEER_HAS_FILES), P2PPeerHasFilesRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZP2P_REQUEST_DL_SLOT), P2PRequestDLSlotRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZP2P_PEER_SERVE_LIMIT), P2PPeerServeLimitRequestHandler.class);
	
	/** requests related to user extra info */
	requestHandlers.put(String.valueOf(NetMessageCode.AZUSER_EXTRA_INFO), UserExtraInfoRequestHandler.class);

	/** requests related to viewer activities*/
	requestHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_SYNC_ON_JOIN), ViewerSynchronizeOnJoinRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_SYNC_CURRENT_PAGE), ViewerSynchronizeCurrentPageRequestHandler.class);

	/** requests related to speaker mode */
	requestHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_REQUEST), SpeakerRequestHandler.class);
	// Each handler receives its message code in the constructor, so a class registered under
	// several codes, as here and in the navigation and annotation groups, can tell the codes
	// apart.
	requestHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_REQUEST_SINGLE_PAGE), SpeakerRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_CLEAR), SpeakerClearRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_CHANGED_VIEW), SpeakerChangedViewRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_PASS_CONTROL), SpeakerPassControlRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_REJECT_REQUEST), SpeakerRejectRequestHandler.class);
	/** requests related to viewer */
	requestHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_REQUEST_TO_BE_SPEAKER), ViewerRequestToBeSpeakerRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_CANCEL_REQUEST), ViewerCancelRequestHandler.class);

	/** requests related to leaving meeting */
	requestHandlers.put(String.valueOf(NetMessageCode.AZLEAVE_MEETING), MeetingLeaveRequestHandler.class);

	/** requests related to navigation */
	requestHandlers.put(String.valueOf(NetMessageCode.AZDOC_JUMP_PAGE), PageNavigationRequestHandler.class);
	// All three navigation codes reach the same handler class, which is told which code it got.
	requestHandlers.put(String.valueOf(NetMessageCode.AZDOC_NEXT_PAGE), PageNavigationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZDOC_PREV_PAGE), PageNavigationRequestHandler.class);
	
	/** requests related to annotations */
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_ADD_POSTIT), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_NEXT), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_PREV), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_REALTIME), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_START), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_STOP), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_POOF), AnnotationRequestHandler.class);
	
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_HIGHLIGHT), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_REMOVE_HIGHLIGHT), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_CHANGE_HIGHLIGHT_COLOR), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_ERASER), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND_TEMP), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_COLOR), AnnotationColorRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_UNDO), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND_THUMBNAIL), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_REMOVE_ALL), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZANNOT_DELTA_REQ), AnnotationDeltaRequestHandler.class);
	/** requests related to focus */
	requestHandlers.put(String.valueOf(NetMessageCode.AZFOCUS_LASER_DOT), FocusRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZFOCUS_REQUEST), FocusRequestHandler.class);

	//encryption related requests
	requestHandlers.put(String.valueOf(NetMessageCode.AZENC_CLIENT_PUB_KEY), EncryptionClientPublicKeyRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZENC_PASSWORD_ATTEMPT), EncryptionPasswordAttemptRequestHandler.class);
	requestHandlers.put(String.valueOf(NetMessageCode.AZENC_SWITCH_CRYPTOR),EncryptionSwitchCryptorRequestHandler.class );
	
	}

	/**
	 * The observer installed here stamps the current time on the client whenever any data arrives,
	 * and isActive reads that stamp.
	 */
	public IncomingRequestProcessor(SocketConnection socketConnection, IncomingClientConnection client) {
		super(socketConnection);
		this.client = client;
		setConnectionObserver(new ConnectionObserver() {
			
			@Override
			public void onDataReceived() {
				// This updates on every received message, not only on ping replies, so any traffic
				// keeps the connection counted as active.
				client.setLastPingReplyTime(System.currentTimeMillis());
			}
		});
	}
	
	@Override
	protected void processMessage(NetMessage message) throws Exception {
		try {
			// The code is used both as the lookup key and as the first constructor argument of the
			// handler.
			int key = message.getMessageCode();
			Object payload = message.getPayload();
			Class<?> requestHandlerClass = requestHandlers.get(String.valueOf(key));

			if (requestHandlerClass != null) {

				getLogger().debug("requestHandlerClass is found for key " + key + ",value =" + payload);
				// Every registered class needs a public constructor taking (int, Object,
				// IncomingClientConnection). If it is missing, NoSuchMethodException leaves this
				// method, because only ClassCastException is caught below.
				Constructor<?> constructors = requestHandlerClass.getConstructor(int.class, Object.class, IncomingClientConnection.class);
				// A new handler is created for every message, so handlers share no state through
				// their instances. A class that is not Runnable fails this cast and ends in the
				// ClassCastException branch.
				Runnable responseHandler = (Runnable) constructors.newInstance(key, payload, this.client);
				
				// ping and encryption messages are handled immediately instead of through the executor
				if (key == NetMessageCode.AZPING 
						|| key == NetMessageCode.AZPING_SPEAKER
						|| (key >= NetMessageCode.AZENC_CLIENT_PUB_KEY
						   && key <= NetMessageCode.AZENC_HOST_REQ_PASS_P2)) {
					// Run on the reading thread, so these messages are not queued behind slow
					// handlers. Exceptions other than ClassCastException propagate out of
					// processMessage. The range test depends on how the constants are ordered
					// numerically: any code between the two bounds runs inline.
					responseHandler.run();
				} else {
					// After stop has called shutdownNow, the executor rejects new tasks and
					// execute throws RejectedExecutionException.
					service.execute(responseHandler);
				}
			} else {
					// Codes with no registered handler are dropped, with only a debug log entry.
					getLogger().debug("requestHandlerClass is null for key " + key + ",value =" + payload);
				
			}
		} catch (ClassCastException e) {
			// This also catches ClassCastException thrown inside handlers that ran inline, logging
			// it at info level with the message.
			getLogger().info("Classcast Exception ignored, Message: " + message, e);
		}
		
	}

	@Override
	public void stop() {
		try {
			// Closes the client first; shutdownNow still runs afterwards even if that throws
			// IOException.
			client.close(client.shouldBeClosed());
		} catch (IOException e) {
			// A failed close is only logged, so stop does not throw it.
			getLogger().info("Error in closing client", e);
		} finally {
			// shutdownNow interrupts the running handler and discards queued ones; the list of
			// unrun tasks it returns is not used.
			service.shutdownNow();
		}
	}
	

	@Override
	protected boolean isActive() {
		long lastPingReply = client.getLastPingReplyTime();
		// A stamp of -1 counts as active. The division truncates: 28999 ms elapsed gives 28, which
		// is still active, while 29000 ms gives 29, which is inactive. So the connection fails
		// this check only after at least 29 whole seconds without data.
		if (lastPingReply != -1 && (System.currentTimeMillis() - lastPingReply) / 1000 > 28){
			return false;
		}
		return true;
	}

	@Override
	protected String getClientInfo() {
		// Delegates to the client's toString on every call.
		return client.toString();
	}

	@Override
	public CryptoCipher getDecryptCipher() {
		// Read from the client on every call, so a cipher changed on the client takes effect at
		// the next call.
		return client.getCurrentDecryptCrypto();
	}
	
}
