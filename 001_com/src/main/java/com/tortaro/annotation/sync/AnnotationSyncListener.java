/*
 * Applies server-connection callbacks to the viewer state held in one DocumentViewerData, keeping
 * local annotations, presenter and follow state, page navigation, agenda files and agenda action
 * items in step with the meeting. The main data path is setPayload: a batch of annotation changes
 * is saved with its version, and each change goes either to a ResponseHandler registered under its
 * numeric code or, by annotation type, to the freehand, highlight or signature routine that writes
 * the database row and the page's in-memory store; a refresh task is then queued on the UI thread.
 * Presenter and notice-bar changes run through applyState, resolveUserRole and notifyViewState,
 * which read and set flags on the shared host. A ReconnectThread is started, reused or shut down
 * inside synchronized methods. The constructor subscribes to the connection and the event bus, and
 * unregisterListener removes the connection subscription and stops the loop.
 */
package com.tortaro.annotation.sync;

import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.invite.MessageTask;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.request.control.DisplayRegion;
import com.tortaro.request.control.Request;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.pad.page.index.Page;
import com.tortaro.util.MeetingStore;
import com.tortaro.constants.ViewerDefaults;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.RectUtils;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.annotation.postit.PostItAnnotation;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.annotation.signature.SignatureAnnotationDao;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.Meeting;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.logging.LogMasker;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.meeting.actions.AgendaItemSaveHandler;
import com.tortaro.anywherepad.meeting.actions.CommentHandler;
import com.tortaro.anywherepad.meeting.actions.DeleteAgendaItemAction;
import com.tortaro.anywherepad.events2.MeetingEventHandler;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.net.message.model.FileInfo;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.net.message.model.ProgressInfo;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.handler2.AddVotersHandler;
import com.tortaro.anywherepad.resolution.handler2.CastVoteBroadcastHandler;
import com.tortaro.anywherepad.resolution.handler2.EndVoteBroadcastHandler;
import com.tortaro.anywherepad.resolution.handler2.FocusVoteLoader;
import com.tortaro.anywherepad.resolution.handler2.RecordVoteBroadcaster;
import com.tortaro.anywherepad.resolution.handler2.RestartVoteBroadcaster;
import com.tortaro.anywherepad.actionitem.AgendaActionItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.ui.search2.SearchController;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.DocumentRecords;
import com.tortaro.anywherepad.utils.ResourceLoader;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.meeting.FileUpdateSaver;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements every MeetingEventHandler callback; many of them return at once, so those server
 * messages have no effect on this viewer.
 */
public class AnnotationSyncListener implements MeetingEventHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AnnotationSyncListener.class);
    /**
     * Current reconnect loop, or null before setActive or resetReconnect first runs. It is read
     * and replaced in the synchronized methods setActive, isReconnecting and resetReconnect;
     * unregisterListener also shuts it down.
     */
    private ReconnectThread reconnectThread = null;
    /**
     * Participant keys that have already been picked for a join dialog in setParticipants. Keys
     * are only ever added, so each key can be announced at most once for the life of this
     * listener.
     */
    private List<String> processedKeys = new ArrayList<>();
    /**
     * Viewer whose connection, event bus, page stores and presenter flags all callbacks read and
     * update.
     */
    final DocumentViewerData host;
    /**
     * Set true once setParticipants has sent a join request, so later participant updates do not
     * resend it while it stays true; a DelayedFlagResetThread given this listener is started at
     * the same moment.
     */
    boolean joinRequested = false;
    /**
     * Annotation visibility saved by setVideoEnabled, taken before applyViewState changes the
     * view, and stored only when that call starts the reconnect loop.
     */
    AnnotationVisibility previousRole;

    /**
     * Delta handlers keyed by the numeric code carried in a delta's "code" field;
     * saveAnnotationDeltas consults this map before falling back to routing by annotation type.
     * Filled by registerHandlers during construction.
     */
    private final Map<Integer, ResponseHandler> handlers = new HashMap<Integer, ResponseHandler>();

    /**
     * Wires the listener up in three steps: subscribe to the host's connection, fill the handler
     * map, then add the event-bus listener. The handler map must be filled before an annotation
     * batch is processed, or coded deltas would fall through to type routing.
     */
    public AnnotationSyncListener(DocumentViewerData host) {
        this.host = host;
        registerListener();
        registerHandlers();
        registerEventHandler();
    }

    public DocumentViewerData getHost() {
        return this.host;
    }

    /**
     * Subscribes this object to the host's connection so the MeetingEventHandler callbacks below
     * are delivered to it; unregisterListener reverses it.
     */
    protected void registerListener() {
        getHost().getConnection().addListener(this);
    }

    /**
     * Adds a ViewerDataListener bound to this instance to the host's event bus, passing 1010 along
     * with it as given.
     */
    private void registerEventHandler() {
        getHost().getEventBus().addListener(new ViewerDataListener(this), 1010);
    }

    /**
     * Removes the connection subscription and shuts down any reconnect loop. The field keeps the
     * stopped thread, so isReconnecting afterwards depends on that thread's isActive, and a later
     * setActive starts a fresh loop only if the old one reports inactive.
     */
    public void unregisterListener() {
        getHost().getConnection().removeListener(this);
        if (reconnectThread != null) {
            reconnectThread.shutdown();
        }
    }

    /**
     * Registers one handler per coded delta: codes 1400 to 1405 go to the vote handlers, 680 and
     * 681 share the agenda-item save handler type, 682 deletes an agenda item, and 650 and 654
     * both go to CommentHandler. Each handler receives its own code, null and the host's
     * connection; a code not listed here is treated as an annotation delta.
     */
    private void registerHandlers() {
        ServerConnection server = getHost().getConnection();
        handlers.put(1400, new FocusVoteLoader(1400, null, server));
        handlers.put(1401, new CastVoteBroadcastHandler(1401, null, server));
        handlers.put(1402, new EndVoteBroadcastHandler(1402, null, server));
        handlers.put(1403, new RecordVoteBroadcaster(1403, null, server));
        handlers.put(1404, new RestartVoteBroadcaster(1404, null, server));
        handlers.put(1405, new AddVotersHandler(1405, null, server));
        handlers.put(680, new AgendaItemSaveHandler(680, null, server));
        handlers.put(681, new AgendaItemSaveHandler(681, null, server));
        handlers.put(682, new DeleteAgendaItemAction(682, null, server));
        handlers.put(650, new CommentHandler(650, null, server));
        handlers.put(654, new CommentHandler(654, null, server));
    }

    /**
     * Handles meeting details sent back by the server. When the meeting id matches the user's
     * current one, it reconnects over an encrypted connection with the server user id, session
     * user name, session last-active value as a string and server URL; otherwise it shows the
     * cannot-reconnect dialog, clears the pending notice flag and disconnects. A failure of the
     * reconnect or disconnect call is only logged at debug level.
     */
    @Override
    public void setMeetingInfo(ServerConnection server, MeetingDetails details) {
        MeetingDetails newDetails = details;
        MeetingDetails me = server.getUser();
        if (me.getMeetingId().equals(newDetails.getMeetingId())) {
            try {
                server.connectEncrypted(me, AppContext.getServerUserId(),
                        SessionInfo.getCurrent().getUserName(),
                        String.valueOf(SessionInfo.getCurrent().getLastActive()),
                        SessionInfo.getCurrent().getServerUrl());
            } catch (Exception ex) {
                LOG.debug("Error during meeting info request processing", ex);
            }
        } else {
            MeetingDialogs.showCannotReconnect();
            getHost().setNotifyPending(false);
            try {
                server.disconnect(true);
            } catch (RuntimeException ex) {
                LOG.debug("Error during meeting info request processing", ex);
            }
        }
    }

    /**
     * Restarts annotation sync after the session ends: it reads the stored annotation version for
     * the user's meeting, resets sync on the connection and sends that version as the annotation
     * target, the same request setPayload sends when more changes remain. Non-presenters also send
     * a reset, and the viewer is marked as reloading while pending downloads restart.
     */
    @Override
    public void notifyEnded(ServerConnection server) {
        int deltaVersion = MeetingStore.getAnnotVersion(server.getUser().getMeetingId());
        server.resetSync();
        server.sendAnnotationTargetVersion(deltaVersion);
        getHost().setPendingUpdateFlag(true);
        if (!getHost().isPresenter()) {
            getHost().getConnection().sendReset();
        }
        getHost().setReloading(true);
        ResourceLoader.restartPending();
    }

    /**
     * Unlike notifyEnded, it requests no annotation version and sends the reset whether or not
     * this user is the presenter; it also clears the pending notice flag first.
     */
    @Override
    public void notifyResumed(ServerConnection server) {
        getHost().setNotifyPending(false);
        getHost().getConnection().sendReset();
        getHost().setReloading(true);
        ResourceLoader.restartPending();
    }

    /**
     * Rebuilds the annotation view: clears the notice bar when the viewer is pending, resets
     * presenter state through applyViewState, clears annotations and layout, and ends the
     * reloading and updating flags. The pending notice flag becomes the inverse of allowPostIts,
     * and only a false value starts the reconnect loop and records previousRole. The executor is
     * shut down as the last step.
     */
    @Override
    public void setVideoEnabled(ServerConnection server, boolean allowPostIts) {
        if (getHost().isPendingState()) {
            getHost().setNoticeBarMode(NoticeBarMode.NONE);
        }

        // Captured before applyViewState and clearAnnotations run, so previousRole holds the
        // visibility from before this rebuild.
        AnnotationVisibility oldState = getHost().getAnnotationVisibility();
        applyViewState(true);
        getHost().clearAnnotations();
        getHost().resetLayout();
        getHost().setReloading(false);
        getHost().setNotifyPending(!allowPostIts);
        getHost().setUpdating(false);
        if (!allowPostIts) {
            startSync();
            previousRole = oldState;
        }
        ResourceLoader.shutdownExecutor();
    }

    public void startSync() {
        setActive(true);
    }

    /**
     * Passes the flag to a running reconnect loop, or starts a new loop with it when none is
     * active. Being synchronized, two callers cannot both see no active loop and start two
     * threads.
     */
    @Override
    public synchronized void setActive(boolean flag) {
        if (reconnectThread != null && reconnectThread.isActive()) {
            reconnectThread.requestReconnect(flag);
        } else {
            reconnectThread = new ReconnectThread(this, flag);
            reconnectThread.start();
        }
    }

    /** A reconnect loop is running for this viewer. */
    public synchronized boolean isReconnecting() {
        return reconnectThread != null && reconnectThread.isActive();
    }

    /**
     * Restarts the reconnect loop: the running one is stopped and a new one starts with the
     * reconnecting dialog shown.
     */
    public synchronized void resetReconnect() {
        // Unlike setActive, the current loop is shut down and replaced even while it is active,
        // and the new loop always starts with true.
        if (reconnectThread != null) {
            reconnectThread.shutdown();
        }
        reconnectThread = new ReconnectThread(this, true);
        reconnectThread.start();
    }

    /**
     * Clears the pending notice flag and schedules OnlineCheckTask for this listener on the UI
     * thread, passing false to runOnUi.
     */
    final void resetStateAndDownload() {
        getHost().setNotifyPending(false);
        SwtUtils.runOnUi(new OnlineCheckTask(this), false);
    }

    /**
     * Sends a join request in the form the connection type needs: file connections call
     * connectEncrypted with the user plus local name, remote name, host id and session key; HTTP
     * connections call connectSession with the same values minus the user. A connection of neither
     * type sends nothing. The crypto exceptions propagate, and setParticipants catches them.
     */
    final void requestJoinMeeting(ServerConnection server)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        if (server.isFileConnection()) {
            server.connectEncrypted(server.getUser(), server.getLocalName(),
                    server.getRemoteName(), server.getHostId(), server.getSessionKey());
        } else if (server.isHttpConnection()) {
            server.connectSession(server.getLocalName(), server.getRemoteName(),
                    server.getHostId(), server.getSessionKey());
        }
    }

    /**
     * Records the version in its own transaction: a failure rolls back and is rethrown only to the
     * outer catch, which logs it, so the caller sees no exception. saveDeltaVersionInTransaction
     * does the same but lets the SQLException reach its caller.
     */
    @Override
    public void setStatusCode(ServerConnection server, int deltaVersion) {
        try (Connection conn = Database.open(false)) {
            try {
                saveDeltaVersionRecord(conn, deltaVersion);
                conn.commit();
            } catch (Exception ex) {
                conn.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            LOG.error("Error saving delta version.", ex);
        }
    }

    /**
     * Writes the meeting's annotation version row on the given connection; the caller commits. The
     * key joins meeting id and user id into one string: meeting id "M7" with user id value 42
     * gives "M742". The document id is "-", the type "J", and ANNOT_VERSION is the field named for
     * update.
     */
    private void saveDeltaVersionRecord(Connection conn, int deltaVersion) {
        Meeting mtg = new Meeting();
        mtg.setValue("MEETING_ID", getHost().getConnection().getUser().getMeetingId()
                + AppContext.getUserIdValue());
        mtg.setValue("ANNOT_VERSION", Integer.valueOf(deltaVersion));
        mtg.setValue("CREATE_BY", AppContext.getUserIdValue());
        mtg.setValue("MEETING_TYPE", "J");
        mtg.setValue("DOCUMENT_ID", "-");
        mtg.setValue("MEETING_TYPE", "J");
        mtg.setUpdateFields("ANNOT_VERSION");
        mtg.save(conn);
    }

    /**
     * Handles a batch of annotation changes whose "annotLatestVersion" must be an Integer and
     * whose "annotChanges" is a list of maps. After saving the batch it either finishes sync or
     * asks for more; any exception, including a bad cast on the version, is logged and then
     * nothing is sent to the server for this batch.
     */
    @Override
    public void setPayload(ServerConnection server, Object data) {
        try {
            Map<String, Object> message = (Map) data;
            int deltaVersion = (int) message.get("annotLatestVersion");
            List<Map<String, Object>> deltaList = (List<Map<String, Object>>) message.get("annotChanges");
            saveAnnotationDeltas(deltaVersion, deltaList);
            // Sync finishes when the batch is empty or the server's version is at most one above
            // the batch's: server 10 with batch version 9 gives 10 <= 10, so the pending flag
            // clears and a resync is sent; server 10 with batch version 7 gives 10 > 8, so version
            // 7 is sent as the next target.
            if (deltaList == null || deltaList.isEmpty() || server.getServerVersion() <= deltaVersion + 1) {
                getHost().setPendingUpdateFlag(false);
                server.sendResync();
            } else {
                server.sendAnnotationTargetVersion(deltaVersion);
            }
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }

    /**
     * Saves the version first, in its own transaction; if that throws, the outer catch logs it and
     * the whole batch, including the UI refresh, is skipped. Each delta is then handled on its
     * own, and each non-coded delta gets its own connection and commit, so a later failure does
     * not undo deltas already committed.
     */
    private void saveAnnotationDeltas(int deltaVersion, List<Map<String, Object>> deltaList) {

        String meetingId = getHost().getConnection().getUser().getMeetingId();
        String serverUrl = SessionInfo.getCurrent().getServerUrl();
        // The session's last-active value, used below as the CREATE_BY value in the freehand and
        // highlight table lookups and as the default author id.
        Long systemVersion = SessionInfo.getCurrent().getLastActive();

        try {
            saveDeltaVersionInTransaction(deltaVersion);
            if (deltaList != null && !deltaList.isEmpty()) {
                for (Map deltas : deltaList) {
                    // Holds the delta map's monitor while it is read and applied, so another
                    // thread synchronizing on the same map waits.
                    synchronized (deltas) {
                        LOG.debug("processing delta: " + deltas.toString());
                        // A missing or empty "code" yields 0, which has no handler, so plain
                        // annotation deltas go to the type routing below.
                        int code = extractDeltaCode(deltas);
                        LOG.info("processing delta code: " + code);
                        if (handlers.containsKey(code)) {
                            handlers.get(code).handle(code, deltas);
                        } else {
                            String freehandType = AnnotationType.FREEHAND.getCode();
                            String highlightType = AnnotationType.HIGHLIGHT.getCode();
                            String signatureType = AnnotationType.SIGNATURE.getCode();
                            try (Connection conn = Database.open(false)) {
                                try {
                                    String docId = extractDocumentId(deltas);
                                    String annotType = extractAnnotationType(deltas);
                                    // Defaults to systemVersion and is replaced only when
                                    // "FHAuthorId" is a numeric String; a non-String, unparsable
                                    // or missing value keeps the default without any log.
                                    long authorId = systemVersion;
                                    try {
                                        authorId = Long.parseLong((String) deltas.get("FHAuthorId"));
                                    } catch (Exception e) {
                                    }
                                    // An annotation type other than freehand, highlight or
                                    // signature matches no branch, and the connection is still
                                    // committed with nothing written.
                                    if (freehandType.equals(annotType)) {
                                        try {
                                            saveFreehandDelta(conn, deltas, docId, meetingId, serverUrl, systemVersion, authorId);
                                        } catch (Exception ex) {
                                            LOG.error("Error in saving freehand", ex);
                                        }
                                    } else if (highlightType.equals(annotType)) {
                                        try {
                                            saveHighlightDelta(conn, deltas, docId, meetingId, serverUrl, systemVersion, authorId);
                                        } catch (Exception ex) {
                                            LOG.error("Error in saving highlight", ex);
                                        }
                                    } else if (signatureType.equals(annotType)) {
                                        try {
                                            saveSignatureDelta(conn, deltas, meetingId, serverUrl);
                                        } catch (Exception ex) {
                                            LOG.error("Error in saving signature", ex);
                                        }
                                    }
                                    // Each save above catches its own exceptions, so the rollback
                                    // here is reached only when commit throws SQLException; a
                                    // RuntimeException, such as a non-String document id, escapes
                                    // to the outer catch and stops the rest of the batch.
                                    conn.commit();
                                } catch (SQLException ex) {
                                    conn.rollback();
                                    LOG.error("Error while processing", ex);
                                }
                            }
                        }
                    }
                }
            }
            // Queued only after every delta in the batch has been processed, with true passed to
            // runOnUi.
            SwtUtils.runOnUi(new RefreshViewerTask(this), true);
        } catch (Exception ex) {
            LOG.error("error in saving annotation delta", ex);
        }

    }

    /**
     * Unlike setStatusCode, it rethrows the SQLException after rollback, letting
     * saveAnnotationDeltas abandon the batch.
     */
    private void saveDeltaVersionInTransaction(int deltaVersion) throws SQLException {
        try (Connection conn = Database.open(false)) {
            try {
                saveDeltaVersionRecord(conn, deltaVersion);
                conn.commit();
            } catch (SQLException ex) {
                conn.rollback();
                throw ex;
            }
        }
    }

    /**
     * Tries "FHPageDocId", then "PAGE_DOC_ID", then "documentId", moving on whenever the value is
     * null or empty; the last value is returned as is, so the result may be null or empty. Each
     * value must be a String or the cast throws.
     */
    private String extractDocumentId(Map<String, Object> annot) {
        String docId = (String) annot.get("FHPageDocId");
        if (StringUtils.isEmpty(docId)) {
            docId = (String) annot.get("PAGE_DOC_ID");
        }
        if (StringUtils.isEmpty(docId)) {
            docId = (String) annot.get("documentId");
        }
        return docId;
    }

    /**
     * "annotType" wins when non-empty; otherwise the "type" value is returned as is, possibly
     * null.
     */
    private String extractAnnotationType(Map<String, Object> annot) {
        String annotType = (String) annot.get("annotType");
        if (StringUtils.isEmpty(annotType)) {
            annotType = (String) annot.get("type");
        }
        return annotType;
    }

    /**
     * A non-numeric code throws NumberFormatException, which reaches the outer catch in
     * saveAnnotationDeltas and ends processing of the remaining deltas and the UI refresh. A
     * non-String code fails the cast the same way.
     */
    private int extractDeltaCode(Map<String, Object> annot) {
        String codeStr = (String) annot.get("code");
        if (!StringUtils.isEmpty(codeStr)) {
            return Integer.valueOf(codeStr);
        }
        return 0;
    }

    /**
     * Applies one freehand delta. Action "D" removes the stroke from the database and the page's
     * store; any other action inserts a stroke or eraser record unless it is an "I" for a row
     * already present.
     */
    private void saveFreehandDelta(Connection conn, Map<String, Object> annot, String docId,
            String meetingId, String serverUrl, Long systemVersion, long authorId) {
        String action = (String) annot.get("annotAction");
        int pageNo = resolvePageNo(AnnotationType.FREEHAND, annot, docId);

        // The delete id comes from "annotId", falling back to "FHUUID". The lookup row is keyed on
        // annotation id, document, meeting, server URL and CREATE_BY; when no such row exists the
        // delete is ignored.
        if ("D".equals(action)) {
            String fhId = (String) annot.get("annotId");
            if (StringUtils.isEmpty(fhId)) {
                fhId = (String) annot.get("FHUUID");
            }
            Freehand sqlFHTable = new Freehand();
            sqlFHTable.setAnnotationId(fhId);
            sqlFHTable.setDocumentId(docId);
            sqlFHTable.setMeetingId(meetingId);
            sqlFHTable.setServerId(serverUrl);
            sqlFHTable.setCreateBy(systemVersion);
            if (!sqlFHTable.exists(conn)) {
                return;
            }

            // Built from the delta first, then overwritten with the stored row's document, author
            // and page after load, so the delete targets what was saved rather than what the delta
            // states.
            FreehandRecord freehand = new FreehandRecord();
            freehand.setName(fhId);
            freehand.setMeetingId(meetingId);
            freehand.setServerId(serverUrl);
            freehand.setCreatedAt(systemVersion.longValue());
            freehand.setDocumentId(docId);

            try {
                sqlFHTable.load(conn);
                freehand.setDocumentId(sqlFHTable.getDocumentId());
                freehand.setAuthorId(sqlFHTable.getCreateBy());
                freehand.setAuthorName(sqlFHTable.getAuthorName());
                freehand.setPageNo(sqlFHTable.getPageNo());
                // A 0 result, which resolvePageNo also gives when FHPageNum is missing, is
                // recomputed from the stored row's document and page number before the store is
                // reached.
                if (pageNo == 0) {
                    pageNo = host.getPageNumberInDocument(sqlFHTable.getDocumentId(), sqlFHTable.getPageNo());
                }
                FreehandTable fhStore = host.getPageInfo(pageNo).getContent().getFileDao(conn);
                // A RuntimeException while loading or removing from the in-memory store is only
                // logged; the database delete after this try still runs.
                fhStore.removeItem(fhStore.findById(fhId));
            } catch (RuntimeException ex) {
                LOG.error(ex.getMessage(), ex);
            }
            freehand.delete(conn);
        } else {
            // Inserts read the id from "FHUUID" only. A missing or empty "FHAuthor" becomes the
            // guest label, and "FHAuthorId" may be any type whose string form is a number; absent,
            // it stays null.
            String fhId = (String) annot.get("FHUUID");
            String authorName = StringUtils.defaultIfEmpty((String) annot.get("FHAuthor"),
                    UiText.GUEST.getText());
            Object authorIdObj = annot.get("FHAuthorId");
            Long deltaAuthorId = authorIdObj == null ? null : Long.valueOf(authorIdObj.toString());
            Freehand sqlFHTable = new Freehand();
            sqlFHTable.setAnnotationId(fhId);
            sqlFHTable.setDocumentId(docId);
            sqlFHTable.setMeetingId(meetingId);
            sqlFHTable.setServerId(serverUrl);
            sqlFHTable.setCreateBy(systemVersion);

            // Only an "I" for an existing row is skipped; other actions go on to the insert path
            // below for the same id.
            if (sqlFHTable.exists(conn) && "I".equals(action)) {
                return;
            }

            Object fhPoint = annot.get("FHPoints");
            Object fhSize = annot.get("FHSize");
            Object opacityObj = annot.get("FHOpacity");
            String sysVer = StringUtils.defaultString((String) annot.get("annotSysVersion"));

            Float fhSizeF = null, opacityF = null;
            // Size and opacity are parsed only when both are present; if either is missing both
            // stay null. A value such as "2.5" or 2.5 parses to 2.5f.
            if (fhSize != null && opacityObj != null) {
                fhSizeF = Float.valueOf(fhSize.toString());
                opacityF = Float.valueOf(opacityObj.toString());
            }
            FreehandTable fhStore = host.getPageInfo(pageNo).getContent().getFileDao(conn);
            // A store belonging to a different document is left untouched, compared without case:
            // store document "ABC" accepts delta document "abc".
            if (!StringUtils.equalsIgnoreCase(fhStore.getDocumentId(), docId)) {
                LOG.info(String.format("Ignoring freehand delta annotation %s with different doc ID. page doc: %s, annotDoc: %s", fhId, fhStore.getDocumentId(), docId));
                return;
            }
            // pageNum is the page number the page info reports and is stored on the record, while
            // pageNo stays the viewer index used to look the page up.
            int pageNum = host.getPageInfo(pageNo).getPageNumber();
            LocalDateTime fhDate = LocalDateTime.now();
            try {
                // A missing or unparsable "FHCreateDate" keeps the current local time set just
                // above.
                fhDate = TimeUtils.parseTimestamp((String) annot.get("FHCreateDate"));
            } catch (Exception ex) {
                LOG.info("Can't parse date, Shared annotation might be disabled.");
            }

            // With "FHPoints" present the record is a stroke whose color id comes from
            // "FHPointsColor" and must be an Integer; without it the record is an eraser built
            // from "FHMaskPoints" with the default red color and erase set true.
            if (fhPoint != null) {
                Map fhPoints = (Map) fhPoint;
                int color = (int) fhPoints.get("FHPointsColor");
                ArrayList pts = (ArrayList) fhPoints.get("FHPointsPoints");

                FreehandRecord freehand = new FreehandRecord();
                freehand.setAuthorId(deltaAuthorId);
                freehand.setAuthorName(authorName);
                freehand.setColor(HighlightColor.findColorById(color));
                freehand.setDocumentId(docId);
                freehand.setMeetingId(meetingId);
                freehand.setPageNo(pageNum);
                freehand.setPrivate(false);
                freehand.setName(fhId);
                freehand.setErase(false);
                freehand.setPoints(pts);
                freehand.setCreateDate(fhDate);
                freehand.setSize(fhSizeF);
                freehand.setOpacity(opacityF);
                freehand.setSysVersion(sysVer);

                // Written to the database first, then added to the page's in-memory store, so the
                // store gains the record only when the insert did not throw.
                freehand.insert(conn);
                fhStore.addRecord(freehand);
            } else {
                ArrayList fhMask = (ArrayList) annot.get("FHMaskPoints");
                FreehandRecord freehand = new FreehandRecord();
                freehand.setAuthorName(authorName);
                freehand.setColor(ViewerDefaults.getRedColor());
                freehand.setDocumentId(docId);
                freehand.setPageNo(pageNum);
                freehand.setPrivate(false);
                freehand.setName(fhId);
                freehand.setErase(true);
                freehand.setPoints(fhMask);
                freehand.setMeetingId(meetingId);
                freehand.setAuthorId(deltaAuthorId);
                freehand.setCreateDate(fhDate);
                freehand.setSize(fhSizeF);
                freehand.setOpacity(opacityF);
                freehand.setSysVersion(sysVer);
                freehand.insert(conn);
                fhStore.addRecord(freehand);
            }
        }
    }

    /**
     * Applies one highlight or post-it delta. The page info is fetched before the action is
     * examined, so every delta needs a resolvable page. A "changeCount" check may reject stale
     * deltas first; then "D" deletes, and other actions store either a post-it with no highlight
     * area or a highlight with an optional attached post-it.
     */
    private void saveHighlightDelta(Connection conn, Map<String, Object> annot, String docId,
            String meetingId, String serverUrl, Long systemVersion, long authorId) {
        String action = (String) annot.get("annotAction");
        int pageNo = resolvePageNo(AnnotationType.HIGHLIGHT, annot, docId);
        Boolean important = null;
        Page pageInfo = host.getPageInfo(pageNo);
        int pageNum = pageInfo.getPageNumber();

        // When the delta carries "changeCount" it also needs a non-empty "annotId" and an Integer
        // count, or it is logged and dropped. The stored count decides: stored 5 with incoming 4
        // rejects the delta, while incoming 5 or 6 lets it through.
        if (annot.containsKey("changeCount")) {
            String annotId = "";
            int changeCount;
            try {
                annotId = (String) annot.get("annotId");
                if (StringUtils.isEmpty(annotId)) {
                    LOG.error(String.format("No annot id found for delta response. Doc id: %s", docId));
                    return;
                }
                changeCount = (int) annot.get("changeCount");
            } catch (Exception ex) {
                LOG.error(String
                        .format("Improper change count found for delta response. Annot id: %s, Doc id: %s",
                                annotId, docId));
                return;
            }
            // isDeltaOutdated returns true when no stored row has a higher count, and only then
            // does the delta proceed.
            if (!isDeltaOutdated(conn, systemVersion, serverUrl, docId, annotId, changeCount)) {
                LOG.error(String.format(
                        "Annotation map with a later version is already in the DB. Annot id: %s, Doc id: %s",
                        annotId, docId));
                return;
            }
        }

        // Both tables are probed with the same id, since the delete may name either a highlight or
        // a post-it.
        if ("D".equals(action)) { // delete
            String hlId = (String) annot.get("annotId");
            Highlight sqlHLTable = new Highlight();
            sqlHLTable.setAnnotationId(hlId);
            sqlHLTable.setMeetingId(meetingId);
            sqlHLTable.setDocumentId(docId);
            sqlHLTable.setServerId(serverUrl);
            sqlHLTable.setCreateBy(systemVersion);

            PostIt sqlPITable = new PostIt();
            sqlPITable.setAnnotationId(hlId);
            sqlPITable.setMeetingId(meetingId);
            sqlPITable.setDocumentId(docId);
            sqlPITable.setServerId(serverUrl);
            sqlPITable.setCreateBy(systemVersion);

            if (sqlHLTable.exists(conn) || sqlPITable.exists(conn)) {
                try {
                    // The catch below treats a RuntimeException with an SQLException cause as a
                    // missing highlight row and retries the delete as a post-it.
                    sqlHLTable.load(conn);
                    int pageIndex = host.getPageNumberInDocument(sqlHLTable.getDocumentId(), sqlHLTable.getPageNo());
                    HighlightStore hStore = host.getPageInfo(pageIndex).getContent().getFolderDao(conn);

                    HighlightAnnotation hl = (HighlightAnnotation) hStore.findById(sqlHLTable.getAnnotationId());
                    // When the highlight is on the page, it is removed from the store and any
                    // post-it linked to it is removed from the page and deleted from the database.
                    if (hl != null) {
                        sqlPITable.setAnnotationId(hl.getPostItId());
                        hStore.removeHighlight(hl);

                        String postItId = hl.getPostItId();
                        if (postItId != null) {
                            PostItManager postItStore = host.getPageInfo(pageIndex).getContent()
                                    .getPageDao(conn);
                            StickyNote pi = postItStore.findNoteById(postItId);
                            if (pi != null) {
                                postItStore.removeItem(pi);
                                pi.delete(conn);
                            }
                        }
                    } else {
                        // When the highlight is not on the page, a green highlight with the
                        // delta's ids carries the save below.
                        hl = new HighlightAnnotation(HighlightColor.GREEN);
                        hl.setId(hlId);
                        hl.setMeetingId(meetingId);
                        hl.setDocumentId(docId);
                        hl.setServerId(serverUrl);
                    }
                    // The highlight is saved with a count one above the stored row's: stored 3
                    // becomes 4, so a late delta still carrying changeCount 3 then fails the check
                    // at the top of this method.
                    hl.setChangeCount(sqlHLTable.getChangeCount() + 1);
                    hl.save(conn);
                } catch (RuntimeException ex) {
                    if (ex.getCause() instanceof SQLException) {
                        LOG.info("Unable to find highlight record, will look in post it instead annotID: " + hlId);
                    } else {
                        LOG.error(
                                "Something happened while retrieving/deleting highlight. Deleting Post it record instead.",
                                ex);
                    }
                    try {
                        sqlPITable.load(conn);
                        int pageIndex = host.getPageNumberInDocument(sqlPITable.getDocumentId(),
                                sqlPITable.getPageNo());
                        PostItManager postItStore = host.getPageInfo(pageIndex).getContent().getPageDao(conn);
                        // Looks up the post-it by the deleted id; when it is not in the page
                        // store, a new StickyNote with the delta's ids is saved instead, again
                        // with the stored count plus one.
                        StickyNote pi = postItStore.findNoteById(hlId);
                        if (pi != null) {
                            postItStore.removeItem(pi);
                        } else {
                            pi = new StickyNote();
                            pi.setId(hlId);
                            pi.setMeetingId(meetingId);
                            pi.setDocumentId(docId);
                        }
                        pi.setChangeCount(sqlPITable.getChangeCount() + 1);
                        pi.save(conn);
                    } catch (RuntimeException postItEx) {
                        LOG.error(postItEx.getMessage(), postItEx);
                    }
                }
            }
        } else {
            // Non-delete deltas name the highlight with "highlightId", not "annotId". A missing
            // "changeCount" becomes -1, which the later changeCount > -1 checks skip, and a
            // missing "color" becomes -1; both must be Integers when present.
            String hlId = (String) annot.get("highlightId");
            int changeCount = -1;
            if (annot.get("changeCount") != null) {
                changeCount = (int) annot.get("changeCount");
            }
            String hlAuthor = (String) annot.get("author");
            Object createByObj = annot.get("createBy");
            Long createBy = createByObj == null ? null : Long.valueOf(createByObj.toString());
            String postItText = (String) annot.get("postIt");
            int color = (int) (annot.get("color") != null ? annot.get("color") : -1);
            List<HighlightRect> highlightRects = RectUtils.parseRects((ArrayList) annot
                    .get("highlightRects"));
            LocalDateTime piDate = null;
            // The post-it date is parsed only when there is post-it text; otherwise it stays null.
            if (!StringUtils.isEmpty(postItText)) {
                piDate = CommonUtils.parseTimestamp((String) annot.get("postItDate"));
            }
            // "important" may arrive as a Boolean or as an Integer where only 1 means true; any
            // other type, or a missing key, gives false.
            if (annot.containsKey("important")) {
                Object importantObject = annot.get("important");
                if (importantObject instanceof Boolean) {
                    important = (Boolean) annot.get("important");
                } else if (importantObject instanceof Integer) {
                    important = (Integer) annot.get("important") == 1;
                } else {
                    important = false;
                }
            } else {
                important = false;
            }

            Object lastModByObj = annot.get("lastModBy");
            Long lastModBy = null;
            // A blank "lastModBy" is treated as absent and leaves the value null.
            if (lastModByObj != null && !StringUtils.isBlank(lastModByObj.toString())) {
                lastModBy = Long.valueOf(lastModByObj.toString());
            }

            PostItAnnotation pi = null;

            Highlight sqlHLTable = new Highlight();
            sqlHLTable.setAnnotationId(hlId);
            sqlHLTable.setDocumentId(docId);
            sqlHLTable.setServerId(serverUrl);
            sqlHLTable.setCreateBy(systemVersion);
            sqlHLTable.setMeetingId(meetingId);

            try {
                // For an update the stored row supplies the author, creator and, when it maps, the
                // rectangles, so an update keeps the stored position and author. A load failure is
                // only logged, and the delta's own values are used.
                if ("U".equals(action)) {
                    sqlHLTable.load(conn);
                    hlAuthor = sqlHLTable.getAuthorName();
                    createBy = sqlHLTable.getCreateBy();

                    // keep the stored highlight locations on update
                    HighlightAnnotation oldHl = AnnotationMapper.toPostItAnnotation(sqlHLTable);
                    if (oldHl != null) {
                        highlightRects = oldHl.getAllItems();
                    }
                }
            } catch (Exception e) {
                LOG.error("Error retrieving old highlight record", e);
            }

            // isAllValid is true only when every rectangle is empty, and for an empty list. The
            // first case is stored as a post-it without a highlight area; the second is skipped.
            if (isAllValid(highlightRects)) {
                PostItAnnotation pii = new PostItAnnotation(annot, hlId);

                if (highlightRects == null || highlightRects.isEmpty()) {
                    LOG.info("Postit does not have highlight locations", new RuntimeException());
                    return;
                }

                // Only the first rectangle places the post-it, with both coordinates negated: a
                // rectangle at x 120, y 45 gives the point (-120, -45).
                HighlightRect locRect = highlightRects.get(0);

                pii.setDocumentId(StringUtils.isEmpty(docId) ? "-" : docId);
                pii.setMeetingId(meetingId);
                pii.setLocation(new Point(-locRect.getX(), -locRect.getY()));
                pii.setId(hlId);
                pii.setPageNumber(pageNum);
                pii.setAuthorId(createBy);
                pii.setAuthorName(hlAuthor);
                pii.setPrivate(false);
                pii.setImportant(important);
                pii.setDate(piDate);
                pii.setLastModifiedBy(lastModBy);

                // The delta's count is applied only when it was present; otherwise the post-it
                // keeps its own.
                if (changeCount > -1) {
                    pii.setChangeCount(changeCount);
                }
                // An insert builds a second post-it, pi, from the delta rather than using pii.
                // setLastModifiedBy is called twice, so the value left on it is the session's
                // last-active value, not "lastModBy"; its server id is the current session name.
                if ("I".equals(action)) {
                    LOG.info("Inserting dummy post it.");
                    PostItManager postItStore = host.getPageInfo(pageNo).getContent().getPageDao(conn);
                    pi = new PostItAnnotation(annot, hlId);
                    pi.setId(hlId);
                    pi.setAuthorId(createBy);
                    pi.setAuthorName(hlAuthor);
                    pi.setPrivate(false);
                    pi.setChangeCount(changeCount);
                    pi.setDocumentId(docId);
                    pi.setImportant(important);
                    pi.setLastModifiedBy(lastModBy);
                    pi.setServerId(AppContext.getCurrentSessionName());
                    pi.setLastModifiedBy(SessionInfo.getCurrent().getLastActive());
                    pi.setPageNumber(pageNum);
                    pi.setLocation(new Point(-locRect.getX(), -locRect.getY()));
                    pi.setText(StringUtils.defaultIfEmpty(postItText, ""));
                    pi.setDate(piDate);
                    // The insert goes ahead only when the page store's document matches the
                    // delta's, ignoring case; otherwise the post-it is dropped without error.
                    if (StringUtils.equalsIgnoreCase(postItStore.getDocumentId(), docId)) {
                        postItStore.insertItem(conn, pi);
                    }
                } else {
                    // For any other action the count is raised to the stored post-it row's count
                    // plus one when that row exists, replacing the delta's count.
                    pii.setText(StringUtils.defaultIfEmpty(postItText, ""));

                    PostIt sqlPITable = new PostIt();
                    sqlPITable.setAnnotationId(hlId);
                    sqlPITable.setMeetingId(meetingId);
                    sqlPITable.setDocumentId(docId);
                    sqlPITable.setServerId(serverUrl);
                    sqlPITable.setCreateBy(systemVersion);

                    if (sqlPITable.exists(conn)) {
                        sqlPITable.load(conn);
                        pii.setChangeCount(sqlPITable.getChangeCount() + 1);
                    }

                    PostItManager postItStore = host.getPageInfo(pageNo).getContent().getPageDao(conn);
                    StickyNote postIt = postItStore.findNoteById(hlId);
                    // A post-it not yet on the page is inserted and handed to the store only when
                    // the documents match exactly, with case counting here; one already on the
                    // page is updated in memory only, with no database write in this method.
                    if (postIt == null && StringUtils.equals(postItStore.getDocumentId(), pii.getDocumentId())) {
                        pii.insert(conn);
                        postItStore.updateItem(pii);
                    } else if (postIt != null) {
                        postIt.setLocation(new Point(-locRect.getX(), -locRect.getY()));
                        postIt.setText(postItText);
                        postIt.setDate(piDate);
                        postIt.setImportant(pii.isImportant());
                        postIt.setDetails(pii.getDetails());
                        postIt.setLastModifiedBy(pii.getLastModifiedBy());
                    }
                }
            } else {
                // A color of -1, from a missing "color", is passed to colorFromValue like any
                // other value.
                HighlightAnnotation hl = new HighlightAnnotation(AnnotationMapper.colorFromValue(Integer.valueOf(color)));
                hl.setPageNumber(pageNum);
                hl.setId(hlId);
                hl.setAuthor(hlAuthor);
                hl.setPrivate(false);
                hl.setMeetingId(meetingId);
                hl.setDocumentId(docId);
                // Rectangles that are missing or print as blank give a zero-size box; otherwise
                // their string form is stored.
                if (highlightRects == null || StringUtils.isBlank(highlightRects.toString())) {
                    hl.setBounds(0, 0, 0, 0);
                } else {
                    hl.setRects(highlightRects.toString());
                }
                hl.setActive(true);
                hl.setCreateBy(createBy);

                if (changeCount > -1) {
                    hl.setChangeCount(changeCount);
                }

                // Attached post-it text replaces earlier post-its: rows with this HIGHLIGHT_ID,
                // server and CREATE_BY are deleted, then a new post-it with a random id, SHARED
                // visibility and a link back to the highlight is built. It is inserted and added
                // to the store only when the store's document matches.
                if (!StringUtils.isEmpty(postItText)) {
                    PostItManager postItStore = pageInfo.getContent().getPageDao(conn);
                    PostIt sqlPITable = new PostIt();
                    sqlPITable.setCreateBy(systemVersion);
                    sqlPITable.setServerId(serverUrl);
                    sqlPITable.setDocumentId(docId);
                    sqlPITable.setMeetingId(meetingId);
                    sqlPITable.setValue("HIGHLIGHT_ID", hlId);
                    sqlPITable.deleteByFields(conn, "HIGHLIGHT_ID", "SERVER_ID", "CREATE_BY");
                    pi = new AnnotationSaver(this, annot, "");
                    pi.setId(CommonUtils.randomUuid());
                    pi.getDetails().setAnnotationId(pi.getAnnotationId());
                    pi.setPageNumber(pageNum);
                    pi.setAuthorName(hlAuthor);
                    pi.setVisibility(AnnotationVisibility.SHARED);
                    pi.setMeetingId(meetingId);
                    pi.setDocumentId(StringUtils.isEmpty(docId) ? "-" : docId);
                    pi.setText(postItText);
                    pi.setDate(piDate);
                    pi.setHighlightId(hlId);
                    pi.setServerId(serverUrl);
                    pi.setImportant(important);
                    pi.setAuthorId(createBy);
                    pi.setLastModifiedBy(lastModBy);
                    if (StringUtils.equals(postItStore.getDocumentId(), pi.getDocumentId())) {
                        pi.insert(conn);
                        postItStore.add(pi);
                    }
                }

                pageInfo = host.getPageInfo(pageNo);
                HighlightStore hStore = pageInfo.getContent().getFolderDao(conn);

                // Links the highlight to the post-it created above, or to none when there was no
                // text.
                hl.setPostItId(pi != null ? pi.getAnnotationId() : null);

                // A highlight not yet in the store is inserted and added only when its document
                // matches the store's; an existing one gets the new owner, post-it link and parent
                // in memory, after the post-it found by its old link is refreshed in the page
                // store.
                HighlightAnnotation existingHl = (HighlightAnnotation) hStore.findById(hlId);
                if (existingHl == null && StringUtils.equals(hStore.getDocumentId(), hl.getDocumentId())) {
                    hl.insert(conn);
                    hStore.addHighlight(hl);
                } else if (existingHl != null) {
                    existingHl.setOwner(hl.getOwner());
                    PostItManager postItStore = host.getPageInfo(pageNo).getContent().getPageDao(conn);
                    StickyNote postIt = postItStore.findNoteById(existingHl.getPostItId());
                    if (postIt != null) {
                        postItStore.updateItem(postIt);
                    }
                    existingHl.setPostItId(hl.getPostItId());
                    existingHl.setParent(hl);
                }
            }
        }
    }

    /**
     * Returns true, meaning the delta may be applied, unless a stored highlight or post-it row has
     * a higher change count than the delta's. Equal counts and missing rows pass: stored 4 against
     * incoming 4 gives true, stored 5 against 4 gives false.
     */
    private boolean isDeltaOutdated(Connection conn, Long systemVersion, String serverUrl,
            String docId, String annotId, int changeCount) {
        Highlight sqlHLTable = new Highlight();
        sqlHLTable.setAnnotationId(annotId);
        sqlHLTable.setCreateBy(systemVersion);
        sqlHLTable.setServerId(serverUrl);
        sqlHLTable.setDocumentId(docId);

        if (sqlHLTable.exists(conn)) {
            sqlHLTable.load(conn);
            if (sqlHLTable.getChangeCount() > changeCount) {
                return false;
            }
        }

        PostIt sqlPITable = new PostIt();
        sqlPITable.setAnnotationId(annotId);
        sqlPITable.setCreateBy(systemVersion);
        sqlPITable.setServerId(serverUrl);
        sqlPITable.setDocumentId(docId);

        if (sqlPITable.exists(conn)) {
            sqlPITable.load(conn);
            if (sqlPITable.getChangeCount() > changeCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a delta to a viewer page index. "pageFilePageId" counts pages from 1 within the
     * document, so "3" or 3 becomes 2 before the host translates (docId, 2) into a viewer index.
     * Without it, freehand uses "FHPageNum" and highlights use "PAGE_NO" through getPageForIndex;
     * any other type, or a freehand lacking FHPageNum, gets 0.
     */
    private int resolvePageNo(AnnotationType type, Map<String, Object> annot, String docId) {
        int pageNo;
        if (annot.containsKey("pageFilePageId")) {
            Object num = annot.get("pageFilePageId");
            // Any value other than an Integer must be a numeric String; another type fails the
            // cast.
            if (num instanceof Integer) {
                // starts at index 1
                pageNo = (int) num - 1;
            } else {
                // starts at index 1
                pageNo = Integer.valueOf((String) num) - 1;
            }
            LOG.info("Retrieving page no for " + type.getCode() + " via document: " + docId
                    + ", pageNo: " + pageNo);

            pageNo = host.getPageNumberInDocument(docId, pageNo);
        } else {
            LOG.info("Retrieving page no via old behavior...");
            if (AnnotationType.FREEHAND.equals(type)) {
                if (annot.containsKey("FHPageNum")) {
                    pageNo = host.getPageForIndex((int) annot.get("FHPageNum"));
                } else {
                    LOG.error("FHPageNum missing for freehand annotation, action: "
                            + annot.get("annotAction"));
                    pageNo = 0;
                }
            } else if (AnnotationType.HIGHLIGHT.equals(type)) {
                // "PAGE_NO" must be present and an Integer; unlike FHPageNum there is no fallback
                // to 0.
                pageNo = host.getPageForIndex((int) annot.get("PAGE_NO"));
            } else {
                LOG.error("Unable to retrieve proper pageNo of annotation, action: "
                        + annot.get("annotAction"));
                pageNo = 0;
            }
        }
        LOG.info("Page No retrieved: " + pageNo);
        return pageNo;
    }

    /**
     * Signature deltas use their own keys, "action" and "id", and do not go through resolvePageNo.
     * Only "I" and "D" are handled; other actions do nothing.
     */
    private void saveSignatureDelta(Connection conn, Map<String, Object> annot, String meetingId,
            String serverUrl) {
        String action = (String) annot.get("action");
        String sigUUID = (String) annot.get("id");

        if ("I".equals(action)) {
            int x, y, w, h, pageNo;
            String docId = (String) annot.get("docId");
            // Coordinates and page pass through toInt, so numbers parsed as Double are truncated
            // and unexpected types become 0.
            x = toInt(annot.get("x"));
            y = toInt(annot.get("y"));
            w = toInt(annot.get("w"));
            h = toInt(annot.get("h"));
            pageNo = toInt(annot.get("pageNo"));
            String sigImg = (String) annot.get("sigImg");
            String username = (String) annot.get("createByName");
            long createBy = Long.valueOf((String) annot.get("createBy"));
            LocalDateTime createDate = CommonUtils.parseTimestamp((String) annot.get("annotDt"));
            // pageNo is passed as given, without the minus-one step resolvePageNo applies to
            // "pageFilePageId".
            int pageIndex = host.getPageNumberInDocument(docId, pageNo);
            SignatureAnnotationDao store = host.getPageInfo(pageIndex).getContent().getNoteDao(conn);

            // A signature already in the page store is not inserted again, so a repeated insert
            // delta has no effect.
            SignatureRecord signature = (SignatureRecord) store.findById(sigUUID);

            if (signature != null) {
                return;
            }
            signature = new SignatureRecord();
            signature.setName(sigUUID);
            signature.setDocumentId(docId);
            signature.setMeetingId(meetingId);
            signature.setServerId(serverUrl);
            signature.setSignatureImage(sigImg);
            signature.setOriginX(x);
            signature.setOriginY(y);
            signature.setWidth(w);
            signature.setHeight(h);
            signature.setPageNo(pageNo);
            signature.setTitle(username);
            signature.setAuthorId(Long.valueOf(createBy));
            signature.setCreateDate(createDate);
            // createdAt takes the current user's id, while the signer's id from "createBy", which
            // must be a numeric String, becomes the author id.
            signature.setCreatedAt(Long.valueOf(AppContext.getUserIdValue()).longValue());

            if (StringUtils.equals(store.getDocumentId(), signature.getDocumentId())) {
                store.insertItem(conn, signature);
            }
        } else if ("D".equals(action)) {
            AnnotationSignatureTable sqlSignatureTable = new AnnotationSignatureTable();
            sqlSignatureTable.setSigId(sigUUID);
            sqlSignatureTable.setServerId(serverUrl);
            sqlSignatureTable.setValue("CREATE_BY", AppContext.getUserIdValue());
            sqlSignatureTable.retrieveByFields(conn, "SIG_ID", "SERVER_ID", "CREATE_BY");
            SignatureRecord signature = new SignatureRecord();
            signature.setName(sigUUID);
            signature.setDocumentId(sqlSignatureTable.getDocumentId());
            signature.setMeetingId(meetingId);
            signature.setServerId(serverUrl);
            signature.setPageNo(sqlSignatureTable.getPageNo());
            signature.setCreatedAt((long) sqlSignatureTable.getCreateBy());
            int pageIndex = host.getPageNumberInDocument(sqlSignatureTable.getDocumentId(), sqlSignatureTable.getPageNo());
            host.getPageInfo(pageIndex).getContent().getNoteDao(conn).deleteItemWith(conn, signature);
        }
    }

    /**
     * Converts a numeric value to int, truncating decimals: 12.9 gives 12. Longs, Strings, null
     * and every other type give 0.
     */
    private int toInt(Object object) {
        int i = 0;
        if (object instanceof Double) {
            i = ((Double) object).intValue();
        } else if (object instanceof Float) {
            i = ((Float) object).intValue();
        } else if (object instanceof Integer) {
            i = (int) object;
        }
        return i;
    }

    /* checks if the rects provided is invalid, some will have 0 0 0 0 */
    public boolean isAllValid(List<HighlightRect> highlightRects) {
        // A null list gives false and an empty list true; otherwise the result is true only when
        // every rectangle's isEmpty is true, so one non-empty rectangle sends the delta down the
        // highlight branch.
        if (highlightRects == null) {
            return false;
        } else {
            for (HighlightRect hl : highlightRects) {
                if (!hl.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Reports navigation: sends the selected page index with the received data, and a presenter in
     * a collaboration session also refreshes it.
     */
    @Override
    public void setName(ServerConnection connection, String data) {
        int pageNo = getHost().getSelectedPageIndex();
        getHost().getConnection().sendNavigation(pageNo, data);
        if (getHost().isPresenter() && getHost().isCollaborating()) {
            getHost().getCollaborationHelper().refreshCollaboration();
        }
    }

    /**
     * Reads SHOW_JOIN_NOTIF_TO: "A" shows the notice, "N" hides it, "O" shows it only if the
     * document's showAll is set, and any other value, including null, shows it.
     */
    private boolean shouldShowJoinNotification() {
        String key = SysPar.SHOW_JOIN_NOTIF_TO.getValue();

        if ("A".equals(key)) {
            return true;
        }
        if ("N".equals(key)) {
            return false;
        }
        if ("O".equals(key)) {
            return getHost().getDocumentInfo().isShowAll();
        }
        return true;
    }

    /**
     * Looks for a newly joined participant to announce: the first key that is not this user,
     * contains "/", is not a document path and has not been picked before. Only one key is taken
     * per call, and it is marked processed even when no dialog follows. The dialog opens on the UI
     * thread only when that participant's host is non-empty and the join setting allows it; the
     * participants are stored on the host in every case.
     */
    @Override
    public void setParticipants(ServerConnection connection, Map<String, ConnectionInfo> nodes) {
        Map<?, ?> documentKeys = getHost().getDocumentPathMap();
        String path = null;
        if (documentKeys != null) {
            for (String key : nodes.keySet()) {
                if (!StringUtils.equals(key, AppContext.getServerUserId()) && StringUtils.contains(key, "/")
                        && !documentKeys.containsKey(key) && !processedKeys.contains(key)) {
                    processedKeys.add(key);
                    ConnectionInfo node = nodes.get(key);
                    path = node.getHost();
                    break;
                }
            }
        }
        if (!StringUtils.isEmpty(path) && shouldShowJoinNotification()) {
            SwtUtils.runOnUi(new OpenDialogTask(this, path), true);
        }
        getHost().setParticipants(nodes);
        // this will make sure it will not be executed again
        if (host.isUserMissing() && !joinRequested) {
            try {
                LOG.info("User was not detected to be in the meeting. Sending request to join.");
                // On failure joinRequested stays false, so the next participant update retries the
                // join; the exception detail is not logged.
                requestJoinMeeting(connection);
                joinRequested = true;
                new DelayedFlagResetThread(this, "Join Meeting Lock Countdown").start();
            } catch (Exception ex) {
                LOG.error("Request to join meeting failed");
            }
        }

    }

    /**
     * Applies a presenter change for the given key. With a speaker active, a repeat of the current
     * presenter only realigns followers and reports position; a new key becomes presenter and the
     * view, navigation and notice bar are updated. Without an active speaker it first waits for
     * AppContext's default flag to clear, then records the presenter and the shared page.
     */
    @Override
    public void setParticipantRole(ServerConnection connection, String key, int pageNo) {
        getHost().resetSelection();
        boolean isCurrent = key.equalsIgnoreCase(AppContext.getServerUserId());

        if (getHost().isSpeakerActive()) {
            if (getHost().getPresenterKey().equals(key)) {
                // presenter re-navigating to the same page
                if (!isCurrent && getHost().isFollowingPresenter()
                        && getHost().getActivePageIndex() != getHost().getDefaultPageIndex()) {
                    // A follower who is not the presenter and is off the default page is brought
                    // back to it.
                    getHost().setActivePage(getHost().getDefaultPageIndex());
                }
                if (isCurrent) {
                    getHost().getConnection().sendPosition(getHost().getCurrentPageNo(), getHost().getActivePageIndex());
                }
                return;
            }

            getHost().setPresenterId(key);
            // The presenter itself uses its own current page; others take the page sent in the
            // message.
            getHost().setAnnotationPage(isCurrent ? getHost().getCurrentPageNo() : pageNo);

            // Since isPublicViewing must also be false, this moves only a follower who is not
            // controlling and is off the default page.
            if (!getHost().isControlling()
                    && (getHost().isFollowingPresenter() || getHost().isPublicViewing())
                    && getHost().getActivePageIndex() != getHost().getDefaultPageIndex()
                    && !getHost().isPublicViewing()) {
                getHost().setActivePage(getHost().getDefaultPageIndex());
            }

            getHost().refreshLayout();
            getHost().updateViewState();
            getHost().refreshNavigation();
            if (!getHost().isFollowingPresenter() && !getHost().isPublicViewing()) {
                // A paused follow state keeps the not-following notice; otherwise the follow state
                // is reset. Either way the user is marked as not following.
                if (getHost().getPresenterFollowState().isPaused()) {
                    getHost().setNoticeBarMode(NoticeBarMode.NOT_FOLLOWING);
                } else {
                    getHost().resetFollowState();
                }
                getHost().setFollowing(false);
            } else {
                getHost().setNoticeBarMode(resolveUserRole(getHost().getCurrentFileSource()));
            }
            // Clearing this flag lets any thread waiting in the polling loop of the other branch
            // go on.
            AppContext.setDefaultFlag(false);
        } else {
            // Polls every 200 ms until another call clears the default flag, blocking the calling
            // thread; an interrupt is only logged and the wait goes on.
            while (AppContext.isDefaultFlag()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    LOG.error(ex.getMessage(), ex);
                }
            }
            getHost().setPresenterId(key);
            getHost().setAnnotationPage(pageNo);
            getHost().setSharedKey(pageNo, key);
        }
        // Reached by both new-presenter paths; a repeat of the current presenter returned earlier
        // and skips this and notifyViewState.
        if (isCurrent) {
            getHost().getConnection().sendPosition(getHost().getCurrentPageNo(), getHost().getActivePageIndex());
        }
        notifyViewState(true);
    }

    /**
     * Acts only when the connection is not yet marked connected. A saved page is restored once,
     * since the logged-in flag is cleared right after use; then presenter state resets and the
     * file source is chosen.
     */
    @Override
    public void notifyReconnecting(ServerConnection connection) {
        getHost().setNotifyPending(false);
        getHost().resetSelection();

        if (!getHost().getConnection().isMarkedConnected()) {
            if (UserPrefs.getInstance().isLoggedIn()) {
                getHost().setActivePage(UserPrefs.getInstance().getSavedPageIndex());
                UserPrefs.getInstance().setLoggedIn(false);
            }

            resetPresenterState();
            DocumentViewerData viewer = getHost();

            // A non-local current user without a pending shared request follows the page and views
            // the shared file; otherwise, unless the viewer is pending, it falls back to the local
            // file with no notice.
            if (!viewer.isSharedRequested() && connection.isCurrentUser() && !connection.isLocalUser()) {
                connection.sendFollowPage(viewer.getCurrentPageNo());
                viewer.setFileSource(FileSource.SHARED);
            } else if (!viewer.isPendingState()) {
                viewer.setFileSource(FileSource.LOCAL);
                viewer.setNoticeBarMode(NoticeBarMode.NONE);
            }
        }
    }

    /**
     * Clears presenter state through refreshView(false) and then notifies the view.
     */
    private void resetPresenterState() {
        refreshView(false);
    }

    /**
     * Passes false as applyState's refreshNav and its own argument as noticeMode, then sends the
     * view-state notifications with showPublic true.
     */
    private void refreshView(boolean refreshNav) {
        applyState(false, refreshNav);
        notifyViewState(true);
    }

    /**
     * Passes its argument as refreshNav and false as noticeMode, and sends no view-state
     * notifications.
     */
    private void applyViewState(boolean refreshNav) {
        applyState(refreshNav, false);
    }

    /**
     * Does nothing while the viewer is pending. Otherwise the presenter is cleared; a local
     * session switches to the local file and clears the notice unless refreshNav is true and the
     * user was presenter, while a shared session recomputes the notice from resolveUserRole.
     * Example: refreshNav true and wasPresenter true leaves the notice bar as it was.
     */
    private void applyState(boolean refreshNav, boolean noticeMode) {
        if (getHost().isPendingState()) {
            return;
        }
        // Read before the presenter is cleared below.
        boolean wasPresenter = getHost().isPresenter();
        if (getHost().isLocalSession()) {
            getHost().setPresenterId(null);
            getHost().updateViewState();
            getHost().refreshNavigation();
            getHost().setFileSource(FileSource.LOCAL);
            if (!refreshNav || !wasPresenter) {
                getHost().setNoticeBarMode(NoticeBarMode.NONE);
            }
        } else {
            getHost().setPresenterId(null);
            getHost().setNoticeBarMode(resolveUserRole(getHost().getCurrentFileSource()));
            getHost().updateViewState();
            getHost().refreshNavigation();
        }
    }

    /**
     * With showPublic true and the viewer not displayed, fires coded event 1044; whenever the
     * search controller holds a highlight, it is cleared and coded event 1043 is fired.
     */
    private void notifyViewState(boolean showPublic) {
        DocumentViewerData viewer = getHost();
        if (showPublic && !viewer.isDisplayed()) {
            viewer.getEventBus().dispatchDataChange(new CodedEvent(this, 1044, null, null));
        }
        SearchController search = viewer.getSearchController();
        if (search.hasHighlight()) {
            search.clearHighlight();
            viewer.getEventBus().dispatchDataChange(new CodedEvent(this, 1043, null, null));
        }
    }

    /**
     * Get host NoticeBar Mode by interpreting file source and host's request
     * object. Only returns based on file source if no request object is
     * available.
     */
    private NoticeBarMode resolveUserRole(FileSource fileSource) {
        // The pending request is the speaker's when the file is shared and the viewer's otherwise.
        // A request maps by name: a kind named FOCUS would give FOCUS_REQUEST, and a kind with no
        // matching mode makes valueOf throw IllegalArgumentException.
        Request request = fileSource.isShared() ? getHost().getSpeakerRequest() : getHost()
                .getViewerRequest();
        if (request != null) {
            return NoticeBarMode.valueOf(request.getKind().name() + "_REQUEST");
        }

        // Without a request, a shared file shows the presenter, follower or not-following notice;
        // a private file shows PRIVATE only while a speaker is active, else NONE.
        if (fileSource.isShared()) {
            if (getHost().isPresenter()) {
                return NoticeBarMode.PUBLIC_SPEAKER;
            } else if (getHost().isFollowingPresenter() || getHost().isRemoteViewing()) {
                return NoticeBarMode.PUBLIC_VIEWER;
            } else {
                return NoticeBarMode.NOT_FOLLOWING;
            }
        }

        if (getHost().isSpeakerActive()) {
            return NoticeBarMode.PRIVATE;
        }

        return NoticeBarMode.NONE;
    }

    /**
     * Tears down after a disconnect: collaboration stop errors are ignored, reloading ends,
     * presenter state resets, and the connection is closed here only when it is not the current
     * user's.
     */
    @Override
    public void notifyDisconnected(ServerConnection connection) {
        try {
            getHost().getCollaborationHelper().stopCollaboration();
        } catch (Exception ignored) {
        }
        getHost().setReloading(false);
        resetPresenterState();
        if (!connection.isCurrentUser()) {
            try {
                connection.disconnect(true);
            } catch (RuntimeException ex) {
                LOG.info("error closing client", ex);
            }
        }
    }

    /**
     * Handles the presenter pausing: sharing and updating stop, session and collaboration keys
     * clear, post-it modals are disabled, an open browser is cleaned up on the UI thread, and the
     * view is refreshed before the disconnect dialog is shown.
     */
    @Override
    public void notifyPaused(ServerConnection connection) {
        getHost().setUpdating(false);
        getHost().setSharing(false);
        getHost().setSessionKey("");
        getHost().getCollaborationHelper().setCollaborationKey(null);
        PostItModalHandler.setEnabled(false);
        if (BrowserLauncher.isBrowserOpen()) {
            SwtUtils.runOnUi(new CleanupTask(this), true);
        }
        refreshView(true);
        getHost().refreshNavigation();
        MeetingDialogs.showPresenterDisconnect();
    }

    /**
     * Rejection only clears presenter state and notifies the view.
     */
    @Override
    public void notifyRejected(ServerConnection connection) {
        resetPresenterState();
    }

    /**
     * Makes this user the presenter: the follow-page message goes out first, a local file switches
     * to shared, and the notice bar is recomputed. wasPresenter is read before setPresenterId, so
     * the new-presenter prompt appears only when the user was not presenter already.
     */
    @Override
    public void notifyAccepted(ServerConnection connection) {
        getHost().getConnection().sendFollowPage(getHost().getCurrentPageNo());
        boolean wasPresenter = getHost().isPresenter();
        getHost().setPresenterId(AppContext.getServerUserId());
        if (getHost().getCurrentFileSource().isLocal()) {
            getHost().setFileSource(FileSource.SHARED);
        }
        getHost().updateViewState();
        getHost().refreshNavigation();
        getHost().setNoticeBarMode(resolveUserRole(getHost().getCurrentFileSource()));
        if (!wasPresenter) {
            MeetingDialogs.showNewPresenterPrompt();
        }
    }

    /**
     * Clearing has no effect in this viewer.
     */
    @Override
    public void notifyCleared(ServerConnection connection) {
    }

    /**
     * The received key becomes the presenter speaker through updateSpeaker; setSubject sets the
     * viewer speaker instead.
     */
    @Override
    public void setTitle(ServerConnection connection, String data) {
        updateSpeaker(data, false);
    }

    /**
     * Has effect only for the presenter: public_ picks the viewer speaker over the presenter
     * speaker, then the notice bar is recomputed.
     */
    private void updateSpeaker(String key, boolean public_) {
        if (getHost().isPresenter()) {
            if (public_) {
                getHost().setViewerSpeaker(key);
            } else {
                getHost().setPresenterSpeaker(key);
            }
            getHost().setNoticeBarMode(resolveUserRole(getHost().getCurrentFileSource()));
        }
    }

    /**
     * Blocks the calling thread, polling every 300 ms, until the user stops annotating; the start
     * and end of the wait are each logged once, then the viewer speaker is set. An interrupt is
     * logged and the wait continues.
     */
    @Override
    public void setSubject(ServerConnection connection, String data) {
        boolean waited = false;
        while (AppContext.isAnnotating()) {
            if (!waited) {
                LOG.info("Waiting for user to stop annotating before processing viewer speakership request.");
                waited = true;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException ex) {
                LOG.error("processViewerSpeakershipRequest annotating check interrupted.", ex);
            }
        }
        if (waited) {
            LOG.info("Done waiting. Now processing viewer speakership request.");
        }
        updateSpeaker(data, true);
    }

    /**
     * With a pending update, refreshes view state and the notice bar, and a non-presenter gets the
     * reject notice on the UI thread.
     */
    @Override
    public void notifyStarted(ServerConnection connection) {
        if (getHost().hasPendingUpdate()) {
            getHost().updateViewState();
            getHost().setNoticeBarMode(resolveUserRole(getHost().getCurrentFileSource()));
            if (!getHost().isPresenter()) {
                SwtUtils.runOnUi(new RejectNoticeTask(this), true);
            }
        }
    }

    /**
     * Page messages differ only in offset: setIndex passes the value through, setLevel subtracts
     * one and setVolume adds one, so setLevel(5) and setVolume(3) both go to page 4.
     */
    @Override
    public void setIndex(ServerConnection connection, int data) {
        goToPage(data);
    }

    @Override
    public void setLevel(ServerConnection connection, int data) {
        goToPage(data - 1);
    }

    @Override
    public void setVolume(ServerConnection connection, int data) {
        goToPage(data + 1);
    }

    /**
     * Selects the given index directly rather than converting it as goToPage does.
     */
    @Override
    public void setMode(ServerConnection connection, int data) {
        selectPage(data);
    }

    /**
     * Color changes are ignored.
     */
    @Override
    public void onColorChanged(ServerConnection connection, int colorId) {
        return;
    }

    /**
     * Stores pageNo unchanged as the annotation page but moves the active page to the converted
     * index, and only for a follower who is not already there.
     */
    private void goToPage(int pageNo) {
        int currentPage = getHost().getPageForIndex(pageNo);
        getHost().setAnnotationPage(pageNo);
        if (getHost().getActivePageIndex() != currentPage && getHost().isFollowingPresenter()) {
            getHost().setActivePage(currentPage);
        }
    }

    /**
     * A valid index resets the annotation page to 0 and selects it, moving followers; an invalid
     * one only resets the selection.
     */
    private void selectPage(int index) {
        if (getHost().isValidPage(index)) {
            getHost().setAnnotationPage(0);
            getHost().setSelectedPage(index);
            if (getHost().getActivePageIndex() != index && getHost().isFollowingPresenter()) {
                getHost().setActivePage(index);
            }
        } else {
            getHost().resetSelection();
        }
    }

    /**
     * Applies a focus region when it is enabled or when this viewer is controlling. The previous
     * request is read before the region is set, so the focus-request notice is raised only when
     * none existed: controllers check the viewer request, others the speaker request.
     */
    @Override
    public void setServerInfo(ServerConnection connection, boolean state, String key, String type, int size, String path, String message) {
        DisplayRegion region = DisplayRegion.parse(state, key, type, size, path, message);

        if (region.isEnabled() || getHost().isControlling()) {
            Request old = getHost().isControlling() ? getHost().getViewerRequest() : getHost()
                    .getSpeakerRequest();
            getHost().setDisplayRegion(region);
            if (old == null) {
                getHost().setNoticeBarMode(NoticeBarMode.FOCUS_REQUEST);
            }
        }
    }

    /**
     * Page metrics are accepted and dropped, like the callbacks below that return at once.
     */
    @Override
    public void setPageMetrics(ServerConnection connection,
            PageMetrics metrics) {
        return;
    }

    @Override
    public void setMessages(ServerConnection connection,
            java.util.List<PingStatus> stats) {
        return;
    }

    @Override
    public void setMuted(ServerConnection connection, boolean mic) {
    }

    @Override
    public void setLocked(ServerConnection connection, boolean canAnnotate) {
    }

    /**
     * Meeting schedule data is ignored here.
     */
    @Override
    public void setMeetingSchedule(ServerConnection connection, String filename, ArrayList<String> filenames,
            boolean readonly, String authKey, int imageSize, String password,
            Long miis, int pageCount, LocalDateTime created, String filesource,
            boolean privateMode, String documentId, int agendaNo, int totalAgenda,
            PostItData poData) {
    }

    @Override
    public void notifyMessage(ServerConnection connection, String filename, int pageNo) {
        return;
    }

    @Override
    public void notifyProgress(ServerConnection connection, String message, int percentDone, int pageCount) {
        return;
    }

    @Override
    public void notifyPrompt(ServerConnection connection, String collaborationKey, int speakerCount, PostItData postItData) {
        return;
    }

    @Override
    public void notifyRequest(ServerConnection connection, String collaborationKey, int speakerCount, PostItData postItData, int participantCount, String documentTitle) {
        return;
    }

    @Override
    public void notifyNotice(ServerConnection connection, String documentTitle, int participants) {
        return;
    }

    @Override
    public void setFrameRate(ServerConnection connection, int index) {
        return;
    }

    @Override
    public void notifyAlert(ServerConnection connection, String documentId, int pageNo) {
        return;
    }

    @Override
    public void notifyWarning(ServerConnection connection, String sharedDocumentTitle, int requestCount) {
        return;
    }

    @Override
    public void notifyFinished(ServerConnection connection) {
        return;
    }

    @Override
    public void setRecordingInfo(ServerConnection connection,
            String type,
            ArrayList<String> data,
            int subdocId,
            int pages,
            String start,
            Long docSize,
            String png,
            String jpeg,
            String tif,
            LocalDateTime created) {
        return;
    }

    @Override
    public void setMediaInfo(ServerConnection connection, String documentId,
            ArrayList<String> deleted, int page, int size,
            int dimension, String start, Long duration, String formattedTime,
            String previewPath, String mediaPath, LocalDateTime regular,
            Float speed, Float volume, String root) {
        return;
    }

    @Override
    public void setViewport(ServerConnection connection, String documentId, int speakerCount, int listenerCount, Float action, Float time) {
        return;
    }

    @Override
    public void setAttribute(ServerConnection connection, String collaborationKey, String pageFileUrl) {
        return;
    }

    @Override
    public void setAudioLevel(ServerConnection connection, int data) {
        return;
    }

    @Override
    public void setVideoLevel(ServerConnection connection, int count) {
        return;
    }

    @Override
    public void setData(ServerConnection connection, Object data) {
        return;
    }

    @Override
    public void setResult(ServerConnection connection, Object data) {
        return;
    }

    @Override
    public void notifyJoined(ServerConnection connection) {
        return;
    }

    @Override
    public void notifyLeft(ServerConnection connection) {
        return;
    }

    @Override
    public void notifyMuted(ServerConnection connection) {
        return;
    }

    @Override
    public void notifyStateChanged(ServerConnection connection, FileInfo output) {
        return;
    }

    @Override
    public void notifyRecording(ServerConnection connection) {
        return;
    }

    @Override
    public void setDuration(ServerConnection connection, long data) {
        return;
    }

    
    public void notifyReady(ServerConnection connection) {
        return;
    }

    @Override
    public void notifyClosed(ServerConnection connection) {
        return;
    }

    /**
     * While the user is annotating, collaboration stops and the file is saved under this user's
     * server id instead of sending the request; otherwise the request goes out with 1 and the
     * selected page index.
     */
    @Override
    public void setHost(ServerConnection connection, String data) {
        if (AppContext.isAnnotating()) {
            getHost().getCollaborationHelper().stopCollaboration();
            connection.saveFile(AppContext.getServerUserId());
            return;
        }
        connection.sendRequest(data, 1, host.getSelectedPageIndex());
    }

    @Override
    public void setUser(ServerConnection connection, String data) {
        return;
    }

    @Override
    public void setAuthorization(ServerConnection connection, boolean status, String publicPassword, Map<String, ProgressInfo> input) {
        return;
    }

    /**
     * Handles a file added to an agenda section. Messages without a title are ignored. An error
     * marks the section failed when agendaNo is given and shows a 5-second message. Otherwise the
     * section is created if missing, and the file is either reused from local storage or
     * downloaded, or, when no download is asked for, the progress is hidden.
     */
    @Override
    public void setSessionInfo(ServerConnection server, String key, boolean error, boolean isDownload, String agendaNo, String fileName, String docId, String title, String description, Map<String, Object> otherNode, Map<String, Object> fileInfo, Map<String, Object> errorInfo, String insertMode) {
        if (title == null || title.isEmpty()) {
            return;
        }

        if (error) {
            LOG.info("Could not add file " + LogMasker.mask(fileName) + " for agenda#" + agendaNo
                    + ", error: " + errorInfo.get("message"));
            if (!StringUtils.isEmpty(agendaNo)) {
                getHost().markFileFailed(Integer.valueOf(agendaNo).intValue());
            }
            MessageTask task = new MessageTask(getHost(), getHost().getEventBus(),
                    UiText.VIEWER_TOOLBAR_AGENDA_NEW_FILE_ERROR, 0, fileName,
                    errorInfo.get("message"));
            task.setTimeout(5000);
            task.execute();
            return;
        }
        // Without fileInfo the document id is empty, and agendaNo must be numeric here or parseInt
        // throws to the caller.
        final String documentId = fileInfo != null ? (String) fileInfo.get("docId") : "";
        final int sectionNo = Integer.parseInt(agendaNo);
        String sectionName = fileName;
        String sectionFilename = "";
        if (otherNode != null) {
            sectionFilename = (String) otherNode.get("mtgAgendaId");
            if (otherNode.get("title") != null) {
                // A title in the extra node overrides the file name as the section name after HTML
                // unescaping, so "Q&amp;A" becomes "Q&A".
                sectionName = StringEscapeUtils.unescapeHtml4((String) otherNode.get("title"));
            }
        }
        final CoverInsertMode mode = CoverInsertMode.fromString(getHost().getDocumentInfo().getAgendaCoverSheet());
        // Cover sheets go in only for INSERT_COVER_ALL or CUSTOMISED; a null mode gives no cover.
        final boolean insertCover = mode != null && (mode == CoverInsertMode.INSERT_COVER_ALL || mode == CoverInsertMode.CUSTOMISED);

        // The section and its new-file message are added only once per section number; a repeat
        // message goes straight to the download step.
        if (!getHost().getAgendaItems().containsKey(sectionNo)) {
            getHost().addAgendaItem(sectionNo, documentId, sectionName, fileName, insertCover, insertMode, sectionFilename);
            String name = StringUtils.isEmpty(title) ? UiText.SOMEONE.getText() : title;
            new MessageTask(getHost(), getHost().getEventBus(), UiText.VIEWER_TOOLBAR_AGENDA_NEW_FILE, 1, name, fileName).execute();
        }

        if (isDownload) {
            LOG.info("Ready to add new file : " + LogMasker.mask(fileName));
            // fileInfo must be present with a numeric "size" String when downloading. A non-zero
            // "convertedSize" wins: size "2048" with convertedSize "0" gives 2048, with "3072"
            // gives 3072.
            final long fileSize = Long.parseLong((String) fileInfo.get("size"));
            final String convertedSizeStr = (String) fileInfo.get("convertedSize");

            // Fills a missing uploader with the logged-in user's id, changing the caller's map
            // before it is saved or passed on.
            if (fileInfo.get("uploadBy") == null) {
                fileInfo.put("uploadBy", AppContext.getLoginUser().getUserId());
            }
            final long actualSize;
            if (StringUtils.isNotEmpty(convertedSizeStr) && Long.parseLong(convertedSizeStr) != 0) {
                actualSize = Long.parseLong(convertedSizeStr);
            } else {
                actualSize = fileSize;
            }

            // When the local copy matches the id and size, the file is reused from the server
            // directory, its record saved and added to the section; otherwise FileUpdateSaver is
            // set up as the callback and ResourceLoader fetches it.
            if (DocumentRecords.isFileCurrent(documentId, documentId, actualSize)) {
                LOG.info("File : " + LogMasker.mask(fileName) + " with document ID " + documentId + " already exist.");
                ExportOptions sourceOptions = new ExportOptions(new File(AppFiles.getServerDir(documentId), documentId));
                sourceOptions.setTitle(fileName);

                DocumentRecords.saveUploadedDocument(fileInfo);
                getHost().addAgendaDocument(sectionNo, documentId, sourceOptions, insertCover);
                new MessageTask(getHost(), getHost().getEventBus(), UiText.VIEWER_TOOLBAR_AGENDA_DOWNLOAD_FINISH, 0, fileName).execute();
            } else {
                String meetingId = server.getUser().getMeetingId();
                String meetingName = server.getUser().getDescription();
                String objId = (String) fileInfo.get("objId");
                String fileVersion = (String) fileInfo.get("fileVersion");

                LOG.info("File : " + LogMasker.mask(fileName) + " doesn't exist. Will start to download");
                FileUpdateSaver downloadCallback = new FileUpdateSaver(getHost(), server);
                downloadCallback.setItemNo(sectionNo);
                downloadCallback.setDetails(sectionFilename, sectionName, insertMode, otherNode == null ? "" : (String) otherNode.get("lastModDt"));
                downloadCallback.setFileInfo(fileInfo, fileSize, actualSize);
                ResourceLoader.load(documentId, objId, fileVersion, meetingId, meetingName,
                        fileName, downloadCallback);
            }
        } else {
            // Without a download, progress is hidden and coded event 1020 is sent with 0 and 0.
            getHost().hideProgress();
            getHost().getEventBus().dispatchDataChange(new CodedEvent(this, 1020, Integer.valueOf(0), Integer.valueOf(0)));
        }
    }

    @Override
    public void setProgress(ServerConnection connection, int percent) {
        // 305: the presenter passed control to this user, who takes it as an accepted request
        notifyAccepted(connection);
    }

    @Override
    public void setStatus(ServerConnection server, String data) {
        return;
    }

    @Override
    public void setDetailedInfo(ServerConnection connection, String subdocId, String name, int page, String title, Long version, String target, String data,
            LocalDateTime regular, int index, int count, int start, int end) {
        return;
    }

    @Override
    public void setRoute(ServerConnection connection, String name, String mode, String id) {
        return;
    }

    @Override
    public void logMessage(String ipAddress) {
        return;
    }

    /**
     * The list named cameras holds rectangle strings; they are parsed and shown as a search
     * highlight on the given page index, with false passed to highlightPage.
     */
    @Override
    public void setDeviceList(ServerConnection connection, int index, ArrayList<String> cameras) {
        List<HighlightRect> rects = RectUtils.parseRects(cameras);
        getHost().getSearchController().highlightPage(index, rects, false);
    }

    /**
     * Only clears any search highlight; with showPublic false, event 1044 is not sent from here.
     */
    @Override
    public void notifyRefresh(ServerConnection connection) {
        notifyViewState(false);
    }

    /**
     * Raises the UI event that closes the resolution wait window, with empty event data.
     */
    @Override
    public void notifyReset() {
        Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_RESOLUTION_WAIT_WINDOW,
                new EventData(), IModel.class).build());
    }

    @Override
    public void setRange(ServerConnection connection, String nick,
            long width, long height) {
        return;
    }

    @Override
    public void setError(ServerConnection connection, String data) {
        return;
    }

    @Override
    public void setTimestamp(ServerConnection connection, String data, long position) {
        return;
    }

    /**
     * Merges an action item received for an agenda. When its agenda is unknown nothing is merged,
     * but data-change event 1400 still fires. Otherwise the item is looked up across all agendas,
     * removed from the agenda holding it, added to the message's agenda, and saved as "I" when new
     * or "U" when its change count is not lower than the current one.
     */
    @Override
    public void setPermission(ServerConnection connection, String message, AgendaItem itemmtgaction) {
        final AgendaSection oldItem = getHost().getAgendaById(itemmtgaction.getAgendaId());
        AgendaSection existingItem = null;
        String id = itemmtgaction.getActionId();
        if (oldItem != null) {
            for (AgendaSection item : getHost().getAgendaItems().values()) {
                for (AgendaActionItem action : item.getActions()) {
                    // break leaves only the inner loop, so when several agendas hold the id the
                    // last one scanned is used.
                    if (StringUtils.equals(id, action.getId())) {
                        existingItem = item;
                        break;
                    }
                }
            }

            final AgendaActionItem existing;
            String operation = "U";
            // The item ends up in the agenda named by the message: both branches below add it to
            // oldItem.
            if (existingItem == null) {
                existing = oldItem.findActionItem(id);
            } else {
                existing = existingItem.findActionItem(id);
                existingItem.removeAction(id, false);
            }

            final com.tortaro.anywherepad.ui.agenda.AgendaActionItem item;
            if (existing == null) {
                operation = "I";
                item = oldItem.addAction(itemmtgaction);
            } else {
                // Equal counts are accepted; only a strictly lower count drops the message, and
                // the return skips the data-change event.
                if (itemmtgaction.getChangeCountValue() < existing.getChangeCountValue()) {
                    LOG.info(String.format("Change count received for action id: '%s' is less than the current. Will ignore message..", itemmtgaction.getActionId()));
                    return;
                }
                item = oldItem.addAction(itemmtgaction);
            }

            ActionItemHelper.loadLocalizedTitles(itemmtgaction);
            item.saveItem(itemmtgaction, operation);

        }

        getHost().getEventBus().fireDataChange(1400);
    }

    /**
     * Looks up the agenda by actionId and sets its message, then fires event 1400 whether or not
     * it was found.
     */
    @Override
    public void notifyInvite(ServerConnection connection, String message, String subdocId, String actionId) {
        AgendaSection planAgenda = getHost().getAgendaById(actionId);
        if (planAgenda != null) {
            planAgenda.setMessage(message);
        }
        getHost().getEventBus().fireDataChange(1400);
    }

    /**
     * Bounds messages are ignored.
     */
    @Override
    public void setBounds(ServerConnection connection, String userKey, String regionName, int x, int y) {
    }

    /**
     * Text annotation config messages are ignored.
     */
    @Override
    public void setConfig(ServerConnection connection, TextAnnotation item) {
        return;
    }
}
