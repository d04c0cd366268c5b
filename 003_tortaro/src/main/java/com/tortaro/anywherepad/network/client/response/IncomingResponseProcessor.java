/*
 * Dispatches each incoming message to a handler class chosen by its numeric code, building a new
 * handler by reflection for every message. A handler runs either on the receiving thread or on a
 * one-thread pool. Between pauseNetMessages and continueNetMessages, most messages are queued
 * instead of handled: codes 618, 0 and 1 still pass through, and the payload of the first 619 is
 * recorded. The replay takes the same lock that processMessage holds, so no new message is
 * dispatched in the middle of it. Received data also resets the ping counter that PingHostThread
 * raises, and stop closes the client and shuts the pool down.
 */
package com.tortaro.anywherepad.network.client.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationAddPostItResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationChangeHighlightColorResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationColorResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationDeltaResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationDeltaVersionResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationEraserResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationFreehandResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationFreehandTempResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationFreehandThumbnailResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationHighlightResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItNextResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItPoofResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItPrevResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItRealtimeResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItStartResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItStopResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationRemoveAllResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationRemoveHighlightResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationUndoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AttendeeInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.BroadcastAddFileResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ClientCannotJoinResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.EncryptionAESKeyResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.EncryptionHostReqPassP2ResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.EncryptionHostReqPassResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.EncryptionPasswordFailedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.EncryptionPasswordSuccessResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.EncryptionSwitchCryptorResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.FocusLaserResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.FocusRequestResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.HostEndMeetingResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.LinkSendToSpeakerResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingFileInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingParticipantsResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.P2PDownloadFileInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.P2PQueryPeerServeLimitResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.P2PQueuedForDownloadResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PageNavigationResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PingResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PingSpeakerDisconnectedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PingSpeakerResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ShowAuthorsResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ShowPrevAnnotationsResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.SpeakerAssignedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.SpeakerChangedViewResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.SpeakerClearResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.SpeakerPassControlResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.SpeakerRejectRequestResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ViewerCancelRequestResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ViewerForcePassControlDeniedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ViewerForcePassControlResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ViewerNoSpeakerAssignedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ViewerRequestToBeSpeakerResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.ViewerSynchronizeCurrentPageResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserExitHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserGoBackHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserGoForwardHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserLoadUrlHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserOpenHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserReloadHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserRequestUrlHandler;
import com.tortaro.anywherepad.network.client.response.handler.WebBrowserSpeakerUrlHandler;
import com.tortaro.anywherepad.network.conn.ConnectionObserver;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class IncomingResponseProcessor extends NetMessageProcessor {
    private OutgoingClientConnection client;

    /**
     * Maps a message code, written as a decimal string, to its handler class. The map is static
     * and filled once in the static block, so every instance shares it. A repeated put for the
     * same code would silently replace the earlier class.
     */
    private static Map<String, Class<? extends IncomingResponseHandler>> responseHandlers =
        new HashMap<String, Class<? extends IncomingResponseHandler>>();
    
    static {
        responseHandlers.put(String.valueOf(0), PingResponseHandler.class);
        responseHandlers.put(String.valueOf(1), PingSpeakerResponseHandler.class);
        responseHandlers.put(String.valueOf(2), PingSpeakerDisconnectedResponseHandler.class);
        
        responseHandlers.put(String.valueOf(5), MeetingInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(202), MeetingParticipantsResponseHandler.class);
        responseHandlers.put(String.valueOf(106), MeetingFileInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(112),
            P2PDownloadFileInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(111),
            P2PQueuedForDownloadResponseHandler.class);
        responseHandlers.put(String.valueOf(113),
            P2PQueryPeerServeLimitResponseHandler.class);
        responseHandlers.put(String.valueOf(126), ClientCannotJoinResponseHandler.class);
        responseHandlers.put(String.valueOf(129), AttendeeInfoResponseHandler.class);
        
        responseHandlers.put(String.valueOf(302), SpeakerAssignedResponseHandler.class);
        responseHandlers.put(String.valueOf(303), SpeakerClearResponseHandler.class);
        responseHandlers.put(String.valueOf(304), SpeakerChangedViewResponseHandler.class);
        responseHandlers.put(String.valueOf(306), SpeakerRejectRequestResponseHandler.class);
        responseHandlers.put(String.valueOf(305), SpeakerPassControlResponseHandler.class);
        
        responseHandlers.put(String.valueOf(400), ViewerRequestToBeSpeakerResponseHandler.class);
        responseHandlers.put(String.valueOf(401), ViewerCancelRequestResponseHandler.class);
        responseHandlers.put(String.valueOf(404), ViewerNoSpeakerAssignedResponseHandler.class);
        responseHandlers.put(String.valueOf(403), ViewerSynchronizeCurrentPageResponseHandler.class);
        
        // Three navigation codes share one handler class; the code is passed as the first
        // constructor argument, so the handler can tell the three apart.
        responseHandlers.put(String.valueOf(500),
            PageNavigationResponseHandler.class);
        responseHandlers.put(String.valueOf(501),
            PageNavigationResponseHandler.class);
        responseHandlers.put(String.valueOf(502),
            PageNavigationResponseHandler.class);
        
        responseHandlers.put(String.valueOf(200),
            HostEndMeetingResponseHandler.class);
        
        responseHandlers.put(String.valueOf(600),
            AnnotationHighlightResponseHandler.class);
        responseHandlers.put(String.valueOf(601),
            AnnotationRemoveHighlightResponseHandler.class);
        responseHandlers.put(String.valueOf(602),
            AnnotationChangeHighlightColorResponseHandler.class);
        responseHandlers.put(String.valueOf(603),
            AnnotationAddPostItResponseHandler.class);
        responseHandlers.put(String.valueOf(604),
            AnnotationPostItRealtimeResponseHandler.class);
        responseHandlers.put(String.valueOf(605),
            AnnotationPostItStartResponseHandler.class);
        responseHandlers.put(String.valueOf(606),
            AnnotationPostItStopResponseHandler.class);
        responseHandlers.put(String.valueOf(607),
            AnnotationPostItNextResponseHandler.class);
        responseHandlers.put(String.valueOf(608),
            AnnotationPostItPrevResponseHandler.class);
        responseHandlers.put(String.valueOf(616),
            AnnotationPostItPoofResponseHandler.class);
        responseHandlers.put(String.valueOf(609),
            AnnotationEraserResponseHandler.class);
        responseHandlers.put(String.valueOf(610),
            AnnotationFreehandResponseHandler.class);
        responseHandlers.put(String.valueOf(611),
            AnnotationFreehandTempResponseHandler.class);
        responseHandlers.put(String.valueOf(612),
            AnnotationColorResponseHandler.class);
        responseHandlers.put(String.valueOf(613),
            AnnotationUndoResponseHandler.class);
        responseHandlers.put(String.valueOf(614),
            AnnotationFreehandThumbnailResponseHandler.class);
        responseHandlers.put(String.valueOf(615),
            AnnotationRemoveAllResponseHandler.class);
        responseHandlers.put(String.valueOf(618),
            AnnotationDeltaResponseHandler.class);
        responseHandlers.put(String.valueOf(619),
            AnnotationDeltaVersionResponseHandler.class);
        responseHandlers.put(String.valueOf(620),
            ShowAuthorsResponseHandler.class);
        responseHandlers.put(String.valueOf(621),
            ShowPrevAnnotationsResponseHandler.class);
        
        //focus
        responseHandlers.put(String.valueOf(802),
            FocusLaserResponseHandler.class);
        responseHandlers.put(String.valueOf(801),
            FocusRequestResponseHandler.class);
        
        //link
        responseHandlers.put(String.valueOf(701),
            LinkSendToSpeakerResponseHandler.class);
        
        //encryption
        responseHandlers.put(String.valueOf(901),
            EncryptionAESKeyResponseHandler.class);
        responseHandlers.put(String.valueOf(902),
            EncryptionHostReqPassResponseHandler.class);
        responseHandlers.put(String.valueOf(907),
            EncryptionHostReqPassP2ResponseHandler.class);
        responseHandlers.put(String.valueOf(905),
            EncryptionPasswordFailedResponseHandler.class);
        responseHandlers.put(String.valueOf(904),
            EncryptionPasswordSuccessResponseHandler.class);
        responseHandlers.put(String.valueOf(906),
            EncryptionSwitchCryptorResponseHandler.class);
        
        //force pass control
        responseHandlers.put(String.valueOf(1001),
            ViewerForcePassControlResponseHandler.class);
        responseHandlers.put(String.valueOf(1002),
            ViewerForcePassControlDeniedResponseHandler.class);
        
        //broadcast file
        responseHandlers.put(String.valueOf(206),
            BroadcastAddFileResponseHandler.class);
        
        // web browser
        responseHandlers.put(String.valueOf(1100),
            WebBrowserOpenHandler.class);
        responseHandlers.put(String.valueOf(1101),
            WebBrowserLoadUrlHandler.class);
        responseHandlers.put(String.valueOf(1102),
            WebBrowserReloadHandler.class);
        responseHandlers.put(String.valueOf(1104),
            WebBrowserGoForwardHandler.class);
        responseHandlers.put(String.valueOf(1103),
            WebBrowserGoBackHandler.class);
        responseHandlers.put(String.valueOf(1105),
            WebBrowserExitHandler.class);
        responseHandlers.put(String.valueOf(1106),
            WebBrowserRequestUrlHandler.class);
        responseHandlers.put(String.valueOf(1107),
            WebBrowserSpeakerUrlHandler.class);
    }
    
    /**
     * This list is only read and written under retrievedDeltaLock. It is cleared once its
     * messages have been replayed, so a second pause and resume replays only newer messages.
     */
    private final List<NetMessage> delayedResponses = new ArrayList<NetMessage>();
    
    /**
     * has been retrieve delta yet
     */
    private boolean retrievedDelta = true;
    /**
     * Guards retrievedDelta and delayedResponses, and also serializes processMessage,
     * setRetrievedDelta and continueNetMessages against each other.
     */
    private final Object retrievedDeltaLock = new Object();
    
    /**
     * -1 means that no 619 message has arrived since the last pauseNetMessages. The value is not
     * cleared by continueNetMessages, so it stays readable after the replay.
     */
    private int firstDelayedAnnotVersion = -1;

    /**
     * ScheduledThreadPoolExecutor keeps a fixed pool of its core size, here one thread, so pooled
     * handlers run one after another in the order they were submitted.
     */
    private ExecutorService service = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Threads are created lazily on the first execute, after the constructor has assigned
            // client, so reading client here does not see null. Example name: MESSAGE_PROC_POOL
            // followed by the client's simple class name.
            return new Thread(r, "MESSAGE_PROC_POOL"
                + client.getClass().getSimpleName());
        }
    }) {
        // ScheduledThreadPoolExecutor wraps a task given to execute in a future, so an exception
        // thrown by a handler is captured there and arrives here with t null.
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            if (t == null && r instanceof Future<?>) {
                try {
                    Future<?> future = (Future<?>) r;
                    // Calling get on the finished future rethrows the handler's failure as an
                    // ExecutionException, which is then logged below.
                    if (future.isDone())
                        future.get();
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag that get cleared, so the worker thread still
                    // sees the interrupt.
                    Thread.currentThread().interrupt(); // ignore/reset
                } catch (Exception e) {
                    t = e;
                }
            }
            if (t != null)
                getLogger().error(t.getMessage(), t);
        }
    };

    public IncomingResponseProcessor(SocketConnection socketConnection, OutgoingClientConnection client) {
        super(socketConnection);
        this.client = client;
        // Any data from the host resets the client's ping counter, which keeps PingHostThread from
        // reaching its threshold while the host is still sending.
        setConnectionObserver(new ConnectionObserver() {
            @Override
            public void onDataReceived() {
                client.resetPingCounter();
            }
        });
    }

    @Override
    protected void processMessage(NetMessage message) throws Exception {
        // The whole check-and-dispatch runs under the lock. A concurrent pause or resume therefore
        // takes effect either before or after a message, never partway through it.
        int key = message.getMessageCode();
        Object payload = message.getPayload();
        synchronized (retrievedDeltaLock) {
            // while waiting for the delta, keep a copy of every message except the delta itself and pings
            if (!retrievedDelta 
                && 618 != key
                && 0 != key
                && 1 != key) {
                // Only the first 619 seen during a pause is recorded. For example, if 619 messages
                // with payloads 42 and then 43 arrive while paused, the stored value is 42. Both
                // messages are still queued for replay.
                if (firstDelayedAnnotVersion == -1
                    && 619 == key) {
                    // The payload of a 619 message must be an Integer here; any other type would
                    // throw out of processMessage.
                    firstDelayedAnnotVersion = ((Integer) payload).intValue();
                }
                // A copy is stored with a null third argument and handled only on replay.
                delayedResponses.add(new NetMessage(key, payload, null));
                // A queued message is neither dispatched nor logged now; it is handled only when
                // continueNetMessages replays it.
                return;
            }
            // Reached when no pause is in effect, or for the pass-through codes 618, 0 and 1.
            // Inline handlers therefore run while this lock is held.
            handleMessage(message);
        }
    }
    
    /**
     * The client is closed first, and only if it is not already closed. If close throws
     * IOException, the error is logged and the pool is still shut down.
     */
    @Override
    public void stop() {
        try {
            if (!client.isClosed()) {
                client.close(client.shouldBeClosed());
            }
        } catch (IOException e) {
            getLogger().info("Error in closing client", e);
        } finally {
            // shutdownNow interrupts the worker thread and discards pooled handlers that have not
            // started yet, so their messages are never handled.
            service.shutdownNow();
        }
    }
    
    @Override
    protected boolean isActive() {
        return true;
    }
    
    @Override
    public CryptoCipher getDecryptCipher() {
        // Asks the client on every call instead of keeping a copy, so the cipher returned always
        // matches the client's current one.
        return client.getCurrentDecryptCrypto();
    }
    
    /**
     * set has been retrieve delta or not
     * @param retrieved
     */
    public final void setRetrievedDelta(boolean retrieved) {
        // Because processMessage holds the same lock, changing the flag waits until any dispatch
        // already in progress has finished.
        synchronized (retrievedDeltaLock) {
            this.retrievedDelta = retrieved;
        }
    }
    
    /**
     * has been retrieve delta yet
     * @return whether has been retrieve delta yet
     */
    public final boolean hasRetrievedDelta() {
        // This is read under the same lock used by the setter.
        synchronized (retrievedDeltaLock) {
            return this.retrievedDelta;
        }
    }
    
    public final void pauseNetMessages() {
        // Clears the recorded version so the first 619 of this new pause sets it again. This write
        // is not made under retrievedDeltaLock.
        firstDelayedAnnotVersion = -1;
        setRetrievedDelta(false);
    }

    /**
     * continue process net messages
     * 
     * @throws Exception
     */
    public final void continueNetMessages() throws Exception {
        // Holding the lock through the whole replay makes processMessage wait until it ends, so
        // queued messages are dispatched before any message that arrives during the replay.
        synchronized (retrievedDeltaLock) {
            // Replayed messages go straight to handleMessage without the pause check, in the order
            // they were queued. If one of them throws, the loop stops, the list is not cleared and
            // the flag stays false.
            for (NetMessage message : delayedResponses) {
                handleMessage(message);
            }
            delayedResponses.clear();
            // Java monitors are reentrant, so setRetrievedDelta can take retrievedDeltaLock again
            // while this thread already holds it.
            setRetrievedDelta(true);
        }
    }

    private void handleMessage(NetMessage message) throws  Exception {
        try {
            int key = message.getMessageCode();
            Object payload = message.getPayload();
            // The int code is turned into its decimal string to match the map keys; for example,
            // 602 becomes "602". A code with no entry is logged and dropped.
            Class<? extends IncomingResponseHandler> responseHandlerClass = responseHandlers.get(String.valueOf(key));
            if (responseHandlerClass == null) {
                getLogger().info("responseHandlerClass is null for key " + key + ",value =" + payload);
                return;
            }
            getLogger().info("found responseHandlerClass for key " + key + ",value =" + payload);
            // Every mapped class needs a public constructor taking (int, Object,
            // OutgoingClientConnection). If one lacks it, NoSuchMethodException propagates to the
            // caller and the message is not handled.
            Constructor<?> constructor = responseHandlerClass.getConstructor(
                int.class, Object.class, OutgoingClientConnection.class);
            // A new handler is built for every message, so no handler state carries over between
            // messages. The cast to Runnable is what lets the handler run inline or be given to
            // the pool.
            Runnable responseHandler = (Runnable) constructor.newInstance(key, payload, client);
            // pings and encryption messages run on the calling thread, the rest on the pool
            if (key == 0
                || key == 1
                || (key >= 900
                    && key <= 907)) {
                // Example: code 904 falls inside 900 to 907 and runs here on the receiving thread,
                // while code 1001 goes to the pool. Codes 900 and 903 fall inside the range but
                // have no entry, so they never reach this point.
                responseHandler.run();
            } else {
                service.execute(responseHandler);
            }
        } catch (ClassCastException e) {
            // This also catches a ClassCastException thrown by a handler that ran inline. The
            // message is then logged and not handled, and processing continues.
            getLogger().info("Classcast Exception ignored, Message: " + message, e);
        }
    }

    @Override
    protected String getClientInfo() {
        return client.toString();
    }
    
    /**
     * Returns -1 if no 619 message arrived during the most recent pause; otherwise returns the
     * payload of the first one.
     */
    public final int getFirstDelayedAnnotVersion() {
        return firstDelayedAnnotVersion;
    }
}
