package com.tortaro.anywherepad.network.host.request;

import com.tortaro.anywherepad.network.conn.ConnectionObserver;
import com.tortaro.anywherepad.network.conn.SocketConnection;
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

	private IncomingClientConnection client;

	/**
	 * Keys are message codes as decimal strings, e.g. code 612 is stored under "612". The map is
	 * static and filled once, so every processor shares it.
	 */
	private static Map<String, Class<?>> requestHandlers = new HashMap<String, Class<?>>();

	/** Single-threaded executor that runs request handlers off the reading thread. */
	private ExecutorService service = new ScheduledThreadPoolExecutor(1,
			new ThreadFactory() {

				@Override
				public Thread newThread(Runnable r) {
					// The thread name includes the client class name to tell pools apart in thread
					// dumps; it reads the field, so client must be set before the first task runs.
					return new Thread(r, "MESSAGE_PROC_POOL" + client.getClass().getSimpleName());
				}
			}) {
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			// Tasks given to execute are not normally wrapped in a Future; this branch covers a
			// Future being passed in, whose exception would otherwise stay hidden inside it.
			if (t == null && r instanceof Future<?>) {
				try {
					Future<?> future = (Future<?>) r;
					if (future.isDone())
						future.get();
				} catch (InterruptedException ie) {
					// Restores the interrupt flag so the pool thread can still see it during
					// shutdownNow.
					Thread.currentThread().interrupt(); // ignore/reset
				} catch (Exception e) {
					t = e;
				}
			}
			if (t != null)
				getLogger().error(t.getMessage(), t);
		}
	};

	/**
	 * Maps message codes to the handler classes that process them.
	 */
	static {

	requestHandlers.put(String.valueOf(-1), NetProtocolVersionRequestHandler.class);
	requestHandlers.put(String.valueOf(0), PingRequestHandler.class);
	requestHandlers.put(String.valueOf(1), PingSpeakerRequestHandler.class);
	requestHandlers.put(String.valueOf(4), MeetingInfoRequestHandler.class);
	
	requestHandlers.put(String.valueOf(202), ClientSleepRequestHandler.class);

	requestHandlers.put(String.valueOf(3), ClientUserInfoRequestHandler.class);

	//P2P download related
	requestHandlers.put(String.valueOf(105), MeetingFileInfoRequestHandler.class);
	
	requestHandlers.put(String.valueOf(108), P2PSendingDoneRequestHandler.class);
	requestHandlers.put(String.valueOf(109), P2PPeerHasFilesRequestHandler.class);
	requestHandlers.put(String.valueOf(110), P2PRequestDLSlotRequestHandler.class);
	requestHandlers.put(String.valueOf(114), P2PPeerServeLimitRequestHandler.class);
	
	/** requests related to user extra info */
	requestHandlers.put(String.valueOf(6), UserExtraInfoRequestHandler.class);

	/** requests related to viewer activities*/
	requestHandlers.put(String.valueOf(402), ViewerSynchronizeOnJoinRequestHandler.class);
	requestHandlers.put(String.valueOf(403), ViewerSynchronizeCurrentPageRequestHandler.class);

	/** requests related to speaker mode */
	requestHandlers.put(String.valueOf(300), SpeakerRequestHandler.class);
	// Several codes can map to one handler class, which tells them apart by the code it receives.
	requestHandlers.put(String.valueOf(301), SpeakerRequestHandler.class);
	requestHandlers.put(String.valueOf(303), SpeakerClearRequestHandler.class);
	requestHandlers.put(String.valueOf(304), SpeakerChangedViewRequestHandler.class);
	requestHandlers.put(String.valueOf(305), SpeakerPassControlRequestHandler.class);
	requestHandlers.put(String.valueOf(306), SpeakerRejectRequestHandler.class);
	/** requests related to viewer */
	requestHandlers.put(String.valueOf(400), ViewerRequestToBeSpeakerRequestHandler.class);
	requestHandlers.put(String.valueOf(401), ViewerCancelRequestHandler.class);

	/** requests related to leaving meeting */
	requestHandlers.put(String.valueOf(201), MeetingLeaveRequestHandler.class);

	/** requests related to navigation */
	requestHandlers.put(String.valueOf(502), PageNavigationRequestHandler.class);
	requestHandlers.put(String.valueOf(500), PageNavigationRequestHandler.class);
	requestHandlers.put(String.valueOf(501), PageNavigationRequestHandler.class);
	
	/** requests related to annotations */
	requestHandlers.put(String.valueOf(603), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(607), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(608), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(604), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(605), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(606), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(616), AnnotationRequestHandler.class);
	
	requestHandlers.put(String.valueOf(600), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(601), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(602), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(609), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(610), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(611), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(612), AnnotationColorRequestHandler.class);
	requestHandlers.put(String.valueOf(613), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(614), AnnotationSaveDeltaRequestHandler.class);
	requestHandlers.put(String.valueOf(615), AnnotationRequestHandler.class);
	requestHandlers.put(String.valueOf(617), AnnotationDeltaRequestHandler.class);
	/** requests related to focus */
	requestHandlers.put(String.valueOf(802), FocusRequestHandler.class);
	requestHandlers.put(String.valueOf(801), FocusRequestHandler.class);

	//encryption related requests
	requestHandlers.put(String.valueOf(900), EncryptionClientPublicKeyRequestHandler.class);
	requestHandlers.put(String.valueOf(903), EncryptionPasswordAttemptRequestHandler.class);
	requestHandlers.put(String.valueOf(906),EncryptionSwitchCryptorRequestHandler.class );
	
	}

	public IncomingRequestProcessor(SocketConnection socketConnection, IncomingClientConnection client) {
		super(socketConnection);
		this.client = client;
		setConnectionObserver(new ConnectionObserver() {
			
			@Override
			public void onDataReceived() {
				// Any incoming data counts as liveness, not only ping replies, which keeps
				// isActive true while a client is sending.
				client.setLastPingReplyTime(System.currentTimeMillis());
			}
		});
	}
	
	@Override
	protected void processMessage(NetMessage message) throws Exception {
		try {
			int key = message.getMessageCode();
			Object payload = message.getPayload();
			// An unmapped code is only logged at debug level and dropped; the client gets no error
			// back.
			Class<?> requestHandlerClass = requestHandlers.get(String.valueOf(key));

			if (requestHandlerClass != null) {

				getLogger().debug("requestHandlerClass is found for key " + key + ",value =" + payload);
				// Every mapped class must declare a public (int, Object, IncomingClientConnection)
				// constructor; without it this throws NoSuchMethodException and the message fails
				// before any handler runs.
				Constructor<?> constructors = requestHandlerClass.getConstructor(int.class, Object.class, IncomingClientConnection.class);
				// The cast requires each handler to be a Runnable; a ClassCastException here is
				// caught below and only logged.
				Runnable responseHandler = (Runnable) constructors.newInstance(key, payload, this.client);
				
				// ping and encryption messages are handled immediately instead of through the executor
				if (key == 0 
						|| key == 1
						|| (key >= 900
						   && key <= 907)) {
					// Runs on the calling thread, ahead of any queued work, so ping replies and
					// key or cipher changes take effect before later messages are read.
					responseHandler.run();
				} else {
					// The executor has a single thread, so all other requests from this client run
					// one at a time in arrival order.
					service.execute(responseHandler);
				}
			} else {
					getLogger().debug("requestHandlerClass is null for key " + key + ",value =" + payload);
				
			}
		} catch (ClassCastException e) {
			// Only ClassCastException is absorbed here; reflection failures and handler exceptions
			// thrown inline go up to the caller.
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
			getLogger().info("Error in closing client", e);
		} finally {
			// shutdownNow interrupts the running handler and drops queued requests without running
			// them.
			service.shutdownNow();
		}
	}
	

	@Override
	protected boolean isActive() {
		long lastPingReply = client.getLastPingReplyTime();
		// -1 means no data has been seen yet, so the connection counts as active. Otherwise it
		// goes inactive once more than 28 whole seconds have passed; integer division means 28.9 s
		// still counts as 28.
		if (lastPingReply != -1 && (System.currentTimeMillis() - lastPingReply) / 1000 > 28){
			return false;
		}
		return true;
	}

	@Override
	protected String getClientInfo() {
		return client.toString();
	}

	@Override
	public CryptoCipher getDecryptCipher() {
		// Gives the base class this client's current decrypt cipher, so a cipher switch handled
		// inline takes effect for the next message read.
		return client.getCurrentDecryptCrypto();
	}
	
}
