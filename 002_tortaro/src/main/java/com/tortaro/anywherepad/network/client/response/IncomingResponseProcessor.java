/*
 * Routes each message received on a client connection to a handler object chosen by its message
 * code, and can hold messages back for a while. processMessage looks the code up in a static table
 * and builds the handler through a cached reflective constructor that takes the code, the payload
 * and the client. The handler then runs at once on the receiving thread or is passed to a
 * single-thread pool. Between pauseNetMessages and continueNetMessages, most messages are copied
 * into a list and replayed in arrival order on resume, and the payload of the first delta version
 * seen is kept for getFirstDelayedAnnotVersion. One lock, retrievedDeltaLock, guards the pause
 * flag, the queue, the constructor cache and all dispatch.
 */
package com.tortaro.anywherepad.network.client.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationAddPostItResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationChangeHighlightColorResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationColorResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationDeltaResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationDeltaVersionResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationEraserResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationFreehandRemoveResponseHandler;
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
import com.tortaro.anywherepad.network.client.response.handler.LockNavigationHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingCoverNavigationHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingFileInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingInviteParticipantsResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingParticipantsResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.MeetingUpdatedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.P2PDownloadFileInfoResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.P2PQueryPeerServeLimitResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.P2PQueuedForDownloadResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PageNavigationResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PingResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PingSpeakerDisconnectedResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.PingSpeakerResponseHandler;
import com.tortaro.anywherepad.network.client.response.handler.SharedFocusLaserResponseHandler;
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
import com.tortaro.anywherepad.network.client.response.handler.ViewerForcePassControlUnableResponseHandler;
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
import com.tortaro.anywherepad.network.constants.NetMessageCode;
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

/**
 * Implementation for processing clients incoming response message
 * 
 * 
 */
public class IncomingResponseProcessor extends NetMessageProcessor {

    /**
     * Passed to every handler constructor as its third argument. The decrypt cipher, the ping
     * counter reset, the thread name and closing in stop also come from it.
     */
    private OutgoingClientConnection client;
    /**
     * Static and filled once in the static block, then only read, so every processor instance
     * shares the same code-to-class table.
     */
    private static Map<String, Class<? extends IncomingResponseHandler>> responseHandlers;

    /**
     * Messages held back while paused, kept in arrival order. They are added in processMessage and
     * drained in continueNetMessages, both under retrievedDeltaLock.
     */
    private final List<NetMessage> delayedResponses = new ArrayList<NetMessage>();
    /**
     * True means messages go straight to handleMessage, and false means pause mode. It starts
     * true, so nothing is queued until pauseNetMessages is called.
     */
    private boolean retrievedDelta = true;
    /**
     * A dedicated monitor for the flag and the queue. Because handleMessage only ever runs while
     * it is held, it also serializes use of the constructor cache.
     */
    private final Object retrievedDeltaLock = new Object();
    /**
     * This holds -1 until the first AZANNOT_DELTA_VERSION arrives during a pause.
     */
    private int firstDelayedAnnotVersion = -1;

    /**
     * Cache keyed by the code string, not by class, so the three page navigation codes that share
     * PageNavigationResponseHandler each get their own entry. It is a plain HashMap, but every
     * access happens inside handleMessage, which always runs under retrievedDeltaLock.
     */
    private HashMap<String, Constructor<?>> constructors;
    /**
     * One worker thread, so handlers sent here run one at a time rather than in parallel.
     */
    private ExecutorService service;

    static {
        // The key is the message code as a decimal string. Several codes can map to the same
        // class, as AZDOC_NEXT_PAGE to AZDOC_JUMP_PAGE do, and each handler receives the code so it can tell them apart. A
        // duplicate key replaces the earlier entry.
        responseHandlers = new HashMap<String, Class<? extends IncomingResponseHandler>>();
        responseHandlers.put(String.valueOf(NetMessageCode.AZPING), PingResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZPING_SPEAKER), PingSpeakerResponseHandler.class);
        responseHandlers
                .put(String.valueOf(NetMessageCode.AZPING_SPEAKER_DISCONNECTED), PingSpeakerDisconnectedResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZRESP_MEETING_INFO), MeetingInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZMEETING_PARTICIPANTS), MeetingParticipantsResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZMEETING_INVITE_PARTICIPANTS), MeetingInviteParticipantsResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZRESP_MEETING_FILE_INFO), MeetingFileInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZP2P_DOWNLOAD_FILE_INFO), P2PDownloadFileInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZP2P_QUEUED_FOR_DOWNLOAD), P2PQueuedForDownloadResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZP2P_QRY_PEER_SERVE_LIMIT), P2PQueryPeerServeLimitResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZRESP_CLIENT_CANNOT_JOIN), ClientCannotJoinResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZRESP_ATTENDEE_INFO_END), AttendeeInfoResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_ASSIGNED), SpeakerAssignedResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_CLEAR), SpeakerClearResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_CHANGED_VIEW), SpeakerChangedViewResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_REJECT_REQUEST), SpeakerRejectRequestResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZSPEAKER_PASS_CONTROL), SpeakerPassControlResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_REQUEST_TO_BE_SPEAKER), ViewerRequestToBeSpeakerResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_CANCEL_REQUEST), ViewerCancelRequestResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_NO_SPEAKER_ASSIGNED), ViewerNoSpeakerAssignedResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_SYNC_CURRENT_PAGE), ViewerSynchronizeCurrentPageResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_LOCK_NAVIGATION), LockNavigationHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZDOC_NEXT_PAGE), PageNavigationResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZDOC_PREV_PAGE), PageNavigationResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZDOC_JUMP_PAGE), PageNavigationResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZDOC_JUMP_MEETING_COVER), MeetingCoverNavigationHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZEND_MEETING), HostEndMeetingResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZMEETING_UPDATE), MeetingUpdatedResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_HIGHLIGHT), AnnotationHighlightResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_REMOVE_HIGHLIGHT), AnnotationRemoveHighlightResponseHandler.class);
        responseHandlers
                .put(String.valueOf(NetMessageCode.AZANNOT_CHANGE_HIGHLIGHT_COLOR), AnnotationChangeHighlightColorResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_ADD_POSTIT), AnnotationAddPostItResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_REALTIME), AnnotationPostItRealtimeResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_START), AnnotationPostItStartResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_STOP), AnnotationPostItStopResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_NEXT), AnnotationPostItNextResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_PREV), AnnotationPostItPrevResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_POSTIT_POOF), AnnotationPostItPoofResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_ERASER), AnnotationEraserResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND), AnnotationFreehandResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND_TEMP), AnnotationFreehandTempResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND_REMOVED), AnnotationFreehandRemoveResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_COLOR), AnnotationColorResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_UNDO), AnnotationUndoResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_FREEHAND_THUMBNAIL), AnnotationFreehandThumbnailResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_REMOVE_ALL), AnnotationRemoveAllResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_DELTA_RESP), AnnotationDeltaResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_DELTA_VERSION), AnnotationDeltaVersionResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_SHOW_AUTHOR_NAMES), ShowAuthorsResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZANNOT_SHOW_PREVIOUS_ANNOT), ShowPrevAnnotationsResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZFOCUS_LASER_DOT), FocusLaserResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZFOCUS_SHARED_LASER_DOT), SharedFocusLaserResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZFOCUS_REQUEST), FocusRequestResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZLINK_SEND_TO_SPEAKER), LinkSendToSpeakerResponseHandler.class);
        // Whether these encryption handlers run inline or on the pool is not set by this table.
        // handleMessage decides it by comparing the numeric code with the range from
        // AZENC_CLIENT_PUB_KEY to AZENC_HOST_REQ_PASS_P2.
        responseHandlers.put(String.valueOf(NetMessageCode.AZENC_AES_KEY), EncryptionAESKeyResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZENC_HOST_REQ_PASS), EncryptionHostReqPassResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZENC_HOST_REQ_PASS_P2), EncryptionHostReqPassP2ResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZENC_PASSWORD_FAILED), EncryptionPasswordFailedResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZENC_PASSWORD_SUCCESS), EncryptionPasswordSuccessResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZENC_SWITCH_CRYPTOR), EncryptionSwitchCryptorResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_FORCE_PASS_CONTROL), ViewerForcePassControlResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_FORCE_PASS_DENIED),
                ViewerForcePassControlDeniedResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZVIEWER_FORCE_PASS_UNABLE),
                ViewerForcePassControlUnableResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZBROADCAST_ADD_FILE), BroadcastAddFileResponseHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_OPEN), WebBrowserOpenHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_LOAD_URL), WebBrowserLoadUrlHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_RELOAD), WebBrowserReloadHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_GO_FORWARD), WebBrowserGoForwardHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_GO_BACK), WebBrowserGoBackHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_EXIT), WebBrowserExitHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_REQUEST_SPEAKER_URL), WebBrowserRequestUrlHandler.class);
        responseHandlers.put(String.valueOf(NetMessageCode.AZWEBBROWSER_SPEAKER_URL), WebBrowserSpeakerUrlHandler.class);
    }

    /**
     * client must not be null: the thread factory reads it when the pool creates its thread, and
     * the data observer calls it on every received chunk.
     */
    public IncomingResponseProcessor(SocketConnection socketConnection, OutgoingClientConnection client) {
        super(socketConnection);
        constructors = new HashMap<String, Constructor<?>>();
        this.client = client;
        // Core size 1. The thread name joins the prefix and the client's simple class name with no
        // separator; for a client of class OutgoingClientConnection the thread is named
        // MESSAGE_PROC_POOLOutgoingClientConnection.
        service = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, new StringBuilder("MESSAGE_PROC_POOL").append(
                        IncomingResponseProcessor.this.client.getClass().getSimpleName()).toString());
            }
        }) {
            // execute on a ScheduledThreadPoolExecutor wraps the task in a Future, so an exception
            // thrown by a handler is stored in that Future and t arrives here as null. Calling get
            // rethrows it as an ExecutionException so that it can be logged. Without this step,
            // handler failures on the pool would pass silently.
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                if (t == null && r instanceof Future<?>) {
                    try {
                        Future<?> future = (Future<?>) r;
                        // The task has finished by the time afterExecute runs, and this check
                        // makes sure get never blocks the worker thread.
                        if (future.isDone()) {
                            future.get();
                        }
                    } catch (InterruptedException e) {
                        // ignore/reset
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        // ExecutionException, or CancellationException for a cancelled task, ends
                        // up here. What gets logged is the wrapper, and its cause is the handler's
                        // own exception.
                        t = e;
                    }
                }
                if (t != null) {
                    getLogger().error(t.getMessage(), t);
                }
            }
        };
        // Each onDataReceived callback resets the client's ping counter, whatever happens to the
        // message later, even if it is queued.
        setConnectionObserver(new ConnectionObserver() {
            @Override
            public void onDataReceived() {
                client.resetPingCounter();
            }
        });
    }

    @Override
    protected void processMessage(NetMessage message) throws Exception {
        int key = message.getMessageCode();
        Object payload = message.getPayload();

        // The check, the queueing and the dispatch all happen under one lock. A message that
        // arrives while continueNetMessages is replaying waits until the queue is drained and the
        // flag is true, so it cannot overtake older queued messages.
        synchronized (retrievedDeltaLock) {
            // While paused, every message except AZANNOT_DELTA_RESP, AZPING and AZPING_SPEAKER is copied into delayedResponses so
            // that continueNetMessages can hand it to the handlers later. The copy keeps only the
            // code and payload and passes null as the third NetMessage argument.
            if (retrievedDelta == false && (key != NetMessageCode.AZANNOT_DELTA_RESP) && (key != NetMessageCode.AZPING) && (key != NetMessageCode.AZPING_SPEAKER)) {
                // Only the first AZANNOT_DELTA_VERSION seen since the last pauseNetMessages is recorded. A later one
                // does not overwrite it because the field is no longer -1. For example, if it
                // arrives with payload 42 and then with 45, the field stays 42.
                if ((firstDelayedAnnotVersion == -1) && (key == NetMessageCode.AZANNOT_DELTA_VERSION)) {
                    // The cast assumes an AZANNOT_DELTA_VERSION payload is an Integer. Any other type throws
                    // ClassCastException here, outside the catch in handleMessage, so the
                    // exception reaches the caller of processMessage.
                    firstDelayedAnnotVersion = (Integer) payload;
                }
                delayedResponses.add(new NetMessage(key, payload, null));
                return;
            }

            // This runs only for messages that were not queued above. Holding the lock keeps it in
            // order with the replay in continueNetMessages and with setRetrievedDelta.
            handleMessage(message);
        }

    }

    @Override
    public void stop() {
        try {
            // The client is closed only if it is still open. The pool is shut down after that, so
            // queued handlers are dropped and running ones are interrupted. If close throws
            // IOException, the error is logged and the pool is still shut down.
            if (!client.isClosed()) {
                client.close(client.shouldBeClosed());
            }
        } catch (IOException e) {
            getLogger().info("Error in closing client", e);
        } finally {
            service.shutdownNow();
        }
    }

    /**
     * Always returns true, whatever the state of the client or the pause mode.
     */
    @Override
    protected boolean isActive() {
        return true;
    }

    /**
     * Nothing is cached here. Each call asks the client, so the cipher used is whatever the client
     * reports at that moment.
     */
    @Override
    public CryptoCipher getDecryptCipher() {
        return client.getCurrentDecryptCrypto();
    }

    /**
     * Setting true through this method alone does not replay anything: queued messages stay in
     * delayedResponses until continueNetMessages runs. Setting false alone starts queueing without
     * resetting firstDelayedAnnotVersion.
     */
    public final void setRetrievedDelta(boolean retrievedDelta) {
        synchronized (retrievedDeltaLock) {
            this.retrievedDelta = retrievedDelta;
        }
    }

    /**
     * This reads the flag under retrievedDeltaLock, the same lock used by the setter.
     */
    public final boolean hasRetrievedDelta() {
        synchronized (retrievedDeltaLock) {
            return retrievedDelta;
        }
    }

    /**
     * Starts queueing incoming messages, apart from AZANNOT_DELTA_RESP, AZPING and AZPING_SPEAKER, until continueNetMessages is
     * called.
     */
    public final void pauseNetMessages() {
        // The version is reset before pausing so that the first AZANNOT_DELTA_VERSION received after this call gets
        // recorded.
        firstDelayedAnnotVersion = -1;
        // The flag changes under the lock. If a processMessage call already holds the lock, it
        // finishes first, and every message processed after this returns is checked against the
        // paused state.
        setRetrievedDelta(false);
    }

    /**
     * Replays on the caller's thread while holding the lock, so incoming processMessage calls
     * block until the queue is drained. Replayed messages follow the same inline-or-pool rule as
     * live ones. If handleMessage throws partway through, for example from a reflective lookup,
     * the loop stops, the list is not cleared and the flag stays false, so queueing continues.
     */
    public final void continueNetMessages() throws Exception {
        synchronized (retrievedDeltaLock) {
            // delayedResponses is cleared once every queued message has been replayed.
            for (NetMessage message : delayedResponses) {
                handleMessage(message);
            }
            delayedResponses.clear();
            // This re-enters retrievedDeltaLock, which is allowed because synchronized is
            // reentrant. firstDelayedAnnotVersion is not reset here; it keeps its value until the
            // next pauseNetMessages.
            setRetrievedDelta(true);
        }
    }

    /**
     * Looks up the handler class, builds an instance through the cached constructor, then runs it
     * inline or on the pool. Callers must hold retrievedDeltaLock; processMessage and
     * continueNetMessages both do.
     */
    private void handleMessage(NetMessage message) throws Exception {

        try {
            int key = message.getMessageCode();
            Object payload = message.getPayload();

            // A code with no entry is logged at info level and dropped without throwing.
            Class<? extends IncomingResponseHandler> responseHandlerClass =
                    responseHandlers.get(String.valueOf(key));
            if (responseHandlerClass == null) {
                getLogger().info("responseHandlerClass is null for key " + key + ",value =" + payload);
                return;
            }
            getLogger().info("found responseHandlerClass for key " + key + ",value =" + payload);
            // Only the first message for a given code pays for the reflective lookup. Later
            // messages with that code reuse the stored constructor.
            Constructor<?> constructor = constructors.get(String.valueOf(key));
            if (constructor == null) {
                // The handler class needs a public constructor whose parameters are exactly (int,
                // Object, OutgoingClientConnection). Otherwise NoSuchMethodException propagates
                // out, because only ClassCastException is caught below.
                constructor =
                        responseHandlerClass.getConstructor(new Class[] {int.class, Object.class,
                                OutgoingClientConnection.class});
                constructors.put(String.valueOf(key), constructor);
            }
            // The int key is autoboxed here and unboxed again for the int parameter. An exception
            // thrown inside the handler's constructor arrives wrapped in InvocationTargetException
            // and propagates. If the class does not implement Runnable, the cast throws
            // ClassCastException, which is caught below.
            Runnable responseHandler = (Runnable) constructor.newInstance(key, payload, client);
            // pings and encryption handshake messages run on the receiving thread
            if (key != NetMessageCode.AZPING && key != NetMessageCode.AZPING_SPEAKER && (key < NetMessageCode.AZENC_CLIENT_PUB_KEY || key > NetMessageCode.AZENC_HOST_REQ_PASS_P2)) {
                service.execute(responseHandler);
            } else {
                // Runs on the caller's thread, inside retrievedDeltaLock. Exceptions it throws
                // propagate to the caller of processMessage or continueNetMessages, except
                // ClassCastException.
                responseHandler.run();
            }
        } catch (ClassCastException e) {
            // Catches a ClassCastException from the Runnable cast or from an inline run; it is
            // logged at info level and the message is dropped. Exceptions from pooled handlers
            // never reach this point, because afterExecute logs them instead.
            getLogger().info("Classcast Exception ignored, Message: " + message, e);
        }

    }

    @Override
    protected String getClientInfo() {
        return client.toString();
    }

    /**
     * Returns -1 if no AZANNOT_DELTA_VERSION was queued since the last pauseNetMessages. Otherwise
     * it returns the first such payload, which is still readable after continueNetMessages until
     * the next pause.
     */
    public final int getFirstDelayedAnnotVersion() {
        return firstDelayedAnnotVersion;
    }

}
