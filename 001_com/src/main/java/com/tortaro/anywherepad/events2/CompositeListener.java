/*
 * Fans meeting events out to registered MeetingEventHandler listeners through a single delegate.
 * CompositeListener2.join rebuilds that delegate on each addListener, and
 * CompositeListener2.difference rebuilds it on each removeListener. Every interface callback
 * forwards its arguments unchanged to the delegate, but only while a delegate is set and the
 * volatile enabled flag is true; otherwise the call is dropped and not kept for later. A second
 * group of event-named methods, such as onHighlightCreated, holds no logic. Each calls one
 * interface callback with its own arguments in the same order, so it passes the same gate and
 * listeners see the event under that callback's name.
 */
package com.tortaro.anywherepad.events2;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.net.message.model.FileInfo;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.net.message.model.ProgressInfo;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Final, so no subclass can override a forwarder and skip its gate. Because it implements
 * MeetingEventHandler itself, an instance can be passed wherever a handler is expected, including
 * another composite's addListener.
 */
public final class CompositeListener implements MeetingEventHandler {
    /**
     * Null while nothing is registered, both initially and after clear; otherwise it is the value
     * last returned by CompositeListener2.join or difference. It is the only listener reference
     * held here, so each forwarder makes exactly one call, on this reference.
     */
    private MeetingEventHandler delegate;

    /**
     * While false, callbacks are dropped as if no listener were registered.
     */
    private volatile boolean enabled = true;

    /**
     * Only flips the gate and leaves the delegate as it is. setEnabled(false) followed by
     * setEnabled(true) resumes delivery to the same listeners, and events that arrived in between
     * are lost. The field is volatile, so a change made on one thread is seen by the next check on
     * any other thread.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A null listener returns early, so the delegate stays unchanged and join never receives a
     * null listener.
     */
    public void addListener(MeetingEventHandler listener) {
        if (listener == null) {
            return;
        }
        // The current delegate, which is null on the first add, is combined with the new listener
        // and the result replaces it. Delivery to the new listener starts with the next callback,
        // still subject to enabled.
        this.delegate = CompositeListener2.join(this.delegate, listener);
    }

    /**
     * Removes every registered listener; later callbacks are dropped until one is added again.
     */
    public void clear() {
        // enabled is not touched. If it was false, a later addListener still delivers nothing
        // until setEnabled(true).
        this.delegate = null;
    }

    /**
     * Null returns early as in addListener, so difference is never called with a null listener.
     */
    public void removeListener(MeetingEventHandler listener) {
        if (listener == null) {
            return;
        }
        // Whatever difference returns becomes the delegate. If that is null, every forwarder drops
        // calls from then on, just as after clear.
        this.delegate = CompositeListener2.difference(this.delegate, listener);
    }

    @Override
    public void setMeetingInfo(ServerConnection connection, MeetingDetails details) {
        // This is the gate repeated in each forwarder below. The null test protects the call, and
        // the enabled test applies the flag. A call that fails either test returns silently, with
        // nothing queued or replayed.
        if (this.delegate != null && this.enabled) {
            this.delegate.setMeetingInfo(connection, details);
        }
    }

    @Override
    public void notifyJoined(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyJoined(connection);
        }
    }

    @Override
    public void notifyLeft(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyLeft(connection);
        }
    }

    @Override
    public void notifyMuted(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyMuted(connection);
        }
    }

    @Override
    public void notifyStateChanged(ServerConnection connection, FileInfo fileInfo) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyStateChanged(connection, fileInfo);
        }
    }

    @Override
    public void notifyStarted(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyStarted(connection);
        }
    }

    @Override
    public void setDuration(ServerConnection connection, long duration) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setDuration(connection, duration);
        }
    }

    @Override
    public void notifyEnded(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyEnded(connection);
        }
    }

    @Override
    public void notifyPaused(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyPaused(connection);
        }
    }

    @Override
    public void notifyResumed(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyResumed(connection);
        }
    }

    @Override
    public void setVideoEnabled(ServerConnection connection, boolean enabled) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setVideoEnabled(connection, enabled);
        }
    }

    @Override
    public void notifyRecording(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyRecording(connection);
        }
    }

    @Override
    public void onDownloadFailed(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.onDownloadFailed(connection);
        }
    }

    @Override
    public void onBytesReceived(ServerConnection connection, long position) {
        if (this.delegate != null && this.enabled) {
            this.delegate.onBytesReceived(connection, position);
        }
    }

    @Override
    public void setStatusCode(ServerConnection connection, int statusCode) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setStatusCode(connection, statusCode);
        }
    }

    @Override
    public void setPayload(ServerConnection connection, Object payload) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setPayload(connection, payload);
        }
    }

    @Override
    public void setName(ServerConnection connection, String name) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setName(connection, name);
        }
    }

    @Override
    public void setParticipants(ServerConnection connection, Map<String, ConnectionInfo> participants) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setParticipants(connection, participants);
        }
    }

    @Override
    public void setParticipantRole(ServerConnection connection, String participantId, int role) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setParticipantRole(connection, participantId, role);
        }
    }

    @Override
    public void notifyReconnecting(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyReconnecting(connection);
        }
    }

    @Override
    public void notifyDisconnected(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyDisconnected(connection);
        }
    }

    @Override
    public void notifyAccepted(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyAccepted(connection);
        }
    }

    @Override
    public void notifyRejected(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyRejected(connection);
        }
    }

    @Override
    public void setProgress(ServerConnection connection, int progress) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setProgress(connection, progress);
        }
    }

    @Override
    public void notifyCleared(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyCleared(connection);
        }
    }

    @Override
    public void setTitle(ServerConnection connection, String title) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setTitle(connection, title);
        }
    }

    @Override
    public void setSubject(ServerConnection connection, String subject) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setSubject(connection, subject);
        }
    }

    @Override
    public void notifyClosed(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyClosed(connection);
        }
    }

    @Override
    public void setIndex(ServerConnection connection, int index) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setIndex(connection, index);
        }
    }

    @Override
    public void setLevel(ServerConnection connection, int level) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setLevel(connection, level);
        }
    }

    @Override
    public void setVolume(ServerConnection connection, int volume) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setVolume(connection, volume);
        }
    }

    @Override
    public void setMode(ServerConnection connection, int mode) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setMode(connection, mode);
        }
    }

    @Override
    public void onColorChanged(ServerConnection connection, int colorId) {
        if (this.delegate != null && this.enabled) {
            this.delegate.onColorChanged(connection, colorId);
        }
    }

    @Override
    public void setServerInfo(ServerConnection connection, boolean secure, String host, String address, int port, String version, String serverName) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setServerInfo(connection, secure, host, address, port, version, serverName);
        }
    }

    @Override
    public void setPageMetrics(ServerConnection connection, PageMetrics metrics) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setPageMetrics(connection, metrics);
        }
    }

    @Override
    public void setMessages(ServerConnection connection, List<PingStatus> statuses) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setMessages(connection, statuses);
        }
    }

    @Override
    public void setMuted(ServerConnection connection, boolean muted) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setMuted(connection, muted);
        }
    }

    @Override
    public void setLocked(ServerConnection connection, boolean locked) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setLocked(connection, locked);
        }
    }

    /**
     * onHighlightCreated is routed through here, so listeners see highlight creations as
     * setMeetingSchedule calls, with the highlight's fields placed in these parameters by
     * position.
     */
    @Override
    public void setMeetingSchedule(ServerConnection connection, String meetingId, ArrayList<String> attendees, boolean recurring, String title, int type, String location, Long startTime, int duration, LocalDateTime dateTime, String organizer, boolean reminder, String notes, int status, int pageCount, PostItData postIt) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setMeetingSchedule(connection, meetingId, attendees, recurring, title, type, location, startTime, duration, dateTime, organizer, reminder, notes, status, pageCount, postIt);
        }
    }

    @Override
    public void notifyMessage(ServerConnection connection, String message, int type) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyMessage(connection, message, type);
        }
    }

    @Override
    public void notifyProgress(ServerConnection connection, String id, int current, int total) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyProgress(connection, id, current, total);
        }
    }

    @Override
    public void notifyRequest(ServerConnection connection, String id, int type, PostItData postIt, int page, String sender) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyRequest(connection, id, type, postIt, page, sender);
        }
    }

    @Override
    public void notifyPrompt(ServerConnection connection, String id, int type, PostItData postIt) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyPrompt(connection, id, type, postIt);
        }
    }

    @Override
    public void notifyNotice(ServerConnection connection, String notice, int type) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyNotice(connection, notice, type);
        }
    }

    @Override
    public void setFrameRate(ServerConnection connection, int frameRate) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setFrameRate(connection, frameRate);
        }
    }

    @Override
    public void notifyAlert(ServerConnection connection, String alert, int type) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyAlert(connection, alert, type);
        }
    }

    @Override
    public void notifyWarning(ServerConnection connection, String warning, int type) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyWarning(connection, warning, type);
        }
    }

    @Override
    public void notifyFinished(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyFinished(connection);
        }
    }

    @Override
    public void setRecordingInfo(ServerConnection connection, String id, ArrayList<String> files, int type, int status, String title, Long size, String owner, String path, String format, LocalDateTime dateTime) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setRecordingInfo(connection, id, files, type, status, title, size, owner, path, format, dateTime);
        }
    }

    @Override
    public void setMediaInfo(ServerConnection connection, String id, ArrayList<String> files, int type, int status, int page, String title, Long size, String owner, String path, String format, LocalDateTime dateTime, Float x, Float y, String caption) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setMediaInfo(connection, id, files, type, status, page, title, size, owner, path, format, dateTime, x, y, caption);
        }
    }

    @Override
    public void setViewport(ServerConnection connection, String id, int width, int height, Float x, Float y) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setViewport(connection, id, width, height, x, y);
        }
    }

    @Override
    public void setAttribute(ServerConnection connection, String key, String value) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setAttribute(connection, key, value);
        }
    }

    @Override
    public void setAudioLevel(ServerConnection connection, int level) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setAudioLevel(connection, level);
        }
    }

    @Override
    public void setVideoLevel(ServerConnection connection, int level) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setVideoLevel(connection, level);
        }
    }

    @Override
    public void setData(ServerConnection connection, Object data) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setData(connection, data);
        }
    }

    @Override
    public void setResult(ServerConnection connection, Object result) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setResult(connection, result);
        }
    }

    @Override
    public void setHost(ServerConnection connection, String host) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setHost(connection, host);
        }
    }

    @Override
    public void setUser(ServerConnection connection, String user) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setUser(connection, user);
        }
    }

    @Override
    public void setSessionInfo(ServerConnection connection, String sessionId, boolean active, boolean host, String title, String owner, String location, String status, String type, Map<String, Object> settings, Map<String, Object> permissions, Map<String, Object> extras, String token) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setSessionInfo(connection, sessionId, active, host, title, owner, location, status, type, settings, permissions, extras, token);
        }
    }

    @Override
    public void setError(ServerConnection connection, String error) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setError(connection, error);
        }
    }

    @Override
    public void setDetailedInfo(ServerConnection connection, String id, String title, int type, String owner, Long size, String path, String format, LocalDateTime dateTime, int page, int x, int y, int status) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setDetailedInfo(connection, id, title, type, owner, size, path, format, dateTime, page, x, y, status);
        }
    }

    @Override
    public void setRoute(ServerConnection connection, String source, String target, String via) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setRoute(connection, source, target, via);
        }
    }

    @Override
    public void setDeviceList(ServerConnection connection, int type, ArrayList<String> devices) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setDeviceList(connection, type, devices);
        }
    }

    @Override
    public void notifyRefresh(ServerConnection connection) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyRefresh(connection);
        }
    }

    /**
     * This is one of three forwarders without a connection argument, the others being setActive
     * and logMessage. onReset below drops its connection before calling it, so listeners cannot
     * tell which connection the reset came from.
     */
    @Override
    public void notifyReset() {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyReset();
        }
    }

    @Override
    public void setStatus(ServerConnection connection, String status) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setStatus(connection, status);
        }
    }

    @Override
    public void setRange(ServerConnection connection, String id, long start, long end) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setRange(connection, id, start, end);
        }
    }

    @Override
    public void setTimestamp(ServerConnection connection, String id, long timestamp) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setTimestamp(connection, id, timestamp);
        }
    }

    @Override
    public void setAuthorization(ServerConnection connection, boolean authorized, String token, Map<String, ProgressInfo> progress) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setAuthorization(connection, authorized, token, progress);
        }
    }

    @Override
    public void setPermission(ServerConnection connection, String id, AgendaItem permission) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setPermission(connection, id, permission);
        }
    }

    @Override
    public void notifyInvite(ServerConnection connection, String sender, String recipient, String message) {
        if (this.delegate != null && this.enabled) {
            this.delegate.notifyInvite(connection, sender, recipient, message);
        }
    }

    @Override
    public void setActive(boolean active) {
        if (this.delegate != null && this.enabled) {
            // The same gate applies although no connection is involved, so activity changes made
            // while disabled are lost.
            this.delegate.setActive(active);
        }
    }

    @Override
    public void logMessage(String message) {
        if (this.delegate != null && this.enabled) {
            // Log lines sent while disabled, or before any listener is added, never reach a
            // listener.
            this.delegate.logMessage(message);
        }
    }

    @Override
    public void setBounds(ServerConnection connection, String id, String name, int width, int height) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setBounds(connection, id, name, width, height);
        }
    }

    @Override
    public void setConfig(ServerConnection connection, TextAnnotation annotation) {
        if (this.delegate != null && this.enabled) {
            this.delegate.setConfig(connection, annotation);
        }
    }

    // The meeting's message handlers call these by what happened; each reaches the listeners
    // through the callback of the interface that its listeners implement.

    public void onHighlightCreated(ServerConnection connection, String highlightId, ArrayList<String> rectangles, boolean isPrivate, String postIt, int color, String author, Long createBy, int pageNo, LocalDateTime dueDate, String meetingId, boolean important, String documentId, int pageNumber, int changeCount, PostItData postItData) {
        // Arguments pass by position. Listeners receive highlightId as meetingId, rectangles as
        // attendees, isPrivate as recurring, postIt as title, color as type and author as
        // location. They also receive createBy as startTime, pageNo as duration, dueDate as
        // dateTime, meetingId as organizer, important as reminder, documentId as notes, pageNumber
        // as status, changeCount as pageCount and postItData as postIt. A listener must read
        // highlight fields through these interface names.
        setMeetingSchedule(connection, highlightId, rectangles, isPrivate, postIt, color, author, createBy, pageNo, dueDate, meetingId, important, documentId, pageNumber, changeCount, postItData);
    }

    public void onHighlightMoved(ServerConnection connection, String highlightId, int pageNo) {
        // Listeners get highlightId as notifyMessage's message and pageNo as its type.
        notifyMessage(connection, highlightId, pageNo);
    }

    public void onHighlightColorChanged(ServerConnection connection, String highlightId, int pageNo, int color) {
        // Through notifyProgress, pageNo arrives as current and color as total. For example, a
        // highlight on page 3 recoloured to 7 gives current 3 and total 7.
        notifyProgress(connection, highlightId, pageNo, color);
    }

    public void onHighlightPostItSaved(ServerConnection connection, String highlightId, int pageNo, PostItData postIt, int pageNumber, String documentId) {
        // In notifyRequest, pageNo becomes type, pageNumber becomes page and documentId becomes
        // sender, while postIt passes as is.
        notifyRequest(connection, highlightId, pageNo, postIt, pageNumber, documentId);
    }

    public void onHighlightNoteSaved(ServerConnection connection, String highlightId, int pageNo, PostItData postItData) {
        // pageNo is delivered as notifyPrompt's type, alongside the same highlightId and
        // PostItData.
        notifyPrompt(connection, highlightId, pageNo, postItData);
    }

    public void onHighlightSelected(ServerConnection connection, String highlightId, int pageNo) {
        // notifyNotice receives highlightId as notice and pageNo as type.
        notifyNotice(connection, highlightId, pageNo);
    }

    public void onHighlightDeselected(ServerConnection connection, int pageNo) {
        // Only the page number is passed on: setFrameRate gets pageNo as frameRate, and no
        // highlight id reaches listeners.
        setFrameRate(connection, pageNo);
    }

    public void onHighlightDeleted(ServerConnection connection, String highlightId, int pageNo) {
        // notifyAlert receives highlightId as alert and pageNo as type. A listener tells a
        // deletion apart from other highlight events only by which callback fired.
        notifyAlert(connection, highlightId, pageNo);
    }

    public void onHighlightHidden(ServerConnection connection, String highlightId, int pageNo) {
        // Hidden highlights reach listeners as notifyWarning, with highlightId as warning and
        // pageNo as type.
        notifyWarning(connection, highlightId, pageNo);
    }

    public void onMaskAnnotation(ServerConnection connection, String id, ArrayList<String> points, int pageNo, int pageNumber, String author, Long authorId, String meetingId, String relationId, String documentId, LocalDateTime time) {
        // By position, setRecordingInfo gets points as files, pageNo as type, pageNumber as status
        // and author as title. It also gets authorId as size, meetingId as owner, relationId as
        // path, documentId as format and time as dateTime.
        setRecordingInfo(connection, id, points, pageNo, pageNumber, author, authorId, meetingId, relationId, documentId, time);
    }

    public void onPointsAnnotation(ServerConnection connection, String id, ArrayList<String> points, int color, int pageNo, int pageNumber, String author, Long authorId, String meetingId, String relationId, String documentId, LocalDateTime time, Float size, Float opacity, String annotSysVersion) {
        // setMediaInfo receives points as files, color as type, pageNo as status, pageNumber as
        // page and author as title. It also receives authorId as size, meetingId as owner,
        // relationId as path, documentId as format and time as dateTime. Finally, size arrives as
        // x, opacity as y and annotSysVersion as caption.
        setMediaInfo(connection, id, points, color, pageNo, pageNumber, author, authorId, meetingId, relationId, documentId, time, size, opacity, annotSysVersion);
    }

    public void onIntReceived(ServerConnection connection, int value) {
        // The int is handed on as setStatusCode's statusCode with no range check, so any value,
        // negative ones included, reaches listeners.
        setStatusCode(connection, value);
    }

    public void notifyListeners(ServerConnection connection, Map<String, ConnectionInfo> participants) {
        // The same participant map reference goes to setParticipants. Java picks this overload
        // when the second argument's static type is a Map.
        setParticipants(connection, participants);
    }

    public void notifyCommentAdded(ServerConnection connection, TextAnnotation annotation) {
        // The TextAnnotation reaches listeners through setConfig, unchanged.
        setConfig(connection, annotation);
    }

    public void notifyAnnotationDeleted(ServerConnection connection, String id, String meetingId, String documentId) {
        // setRoute gets id as source, meetingId as target and documentId as via.
        setRoute(connection, id, meetingId, documentId);
    }

    public void onAgendaActionItemSaved(ServerConnection connection, String meetingId, AgendaItem item) {
        // meetingId is delivered as setPermission's id and the AgendaItem as its permission.
        setPermission(connection, meetingId, item);
    }

    public void onAnnotationMeetingSelected(ServerConnection connection, String id, String meetingId) {
        // setAttribute receives id as key and meetingId as value, so a listener sees it as a key
        // and value pair.
        setAttribute(connection, id, meetingId);
    }

    public void notifyCommentDeleted(ServerConnection connection, String commentId, String documentId, int pageNo, int changeCount) {
        // setBounds receives commentId as id, documentId as name, pageNo as width and changeCount
        // as height. For example, a comment on page 4 after 2 changes arrives as width 4 and
        // height 2.
        setBounds(connection, commentId, documentId, pageNo, changeCount);
    }

    public void onPathList(ServerConnection connection, int pageNo, ArrayList<String> paths) {
        // pageNo is passed as setDeviceList's type and the path list as devices.
        setDeviceList(connection, pageNo, paths);
    }

    public void onPointsUpdated(ServerConnection connection, String id, int color, int pageNo, Float size, Float opacity) {
        // setViewport receives color as width, pageNo as height, size as x and opacity as y.
        setViewport(connection, id, color, pageNo, size, opacity);
    }

    public void notifyPageMetrics(ServerConnection connection, PageMetrics metrics) {
        // The PageMetrics goes to setPageMetrics unchanged.
        setPageMetrics(connection, metrics);
    }

    public void onReset(ServerConnection connection) {
        // connection is not used, because notifyReset takes no arguments.
        notifyReset();
    }

    public void notifyListeners(ServerConnection connection, String data) {
        // This overloads notifyListeners(connection, Map) above, and Java picks between them by
        // the static type of the second argument. A bare null literal fits both, so the caller
        // must cast it. The string reaches listeners as setName's name.
        setName(connection, data);
    }

    public void notifyAnnotationAdded(ServerConnection connection, String id, String imageData, int pageNo, String authorName, Long createById, String meetingId, String documentId, LocalDateTime createDate, int x, int y, int width, int height) {
        // setDetailedInfo takes imageData as title, pageNo as type, authorName as owner,
        // createById as size, meetingId as path, documentId as format and createDate as dateTime.
        // It then takes x as page, y as x, width as y and height as status. For example, x 10, y
        // 20, width 30 and height 40 arrive as page 10, x 20, y 30 and status 40.
        setDetailedInfo(connection, id, imageData, pageNo, authorName, createById, meetingId, documentId, createDate, x, y, width, height);
    }

    @Override
    public void onClear(ServerConnection connection, Object data) {
        // This is a plain forwarder under the same null and enabled gate, and data passes through
        // untyped as Object.
        if (this.delegate != null && this.enabled) {
            this.delegate.onClear(connection, data);
        }
    }

    @Override
    public void onHighlightList(ServerConnection connection, Object data) {
        if (this.delegate != null && this.enabled) {
            this.delegate.onHighlightList(connection, data);
        }
    }

    @Override
    public void onPageSelected(ServerConnection connection, int pageNo) {
        // pageNo is forwarded unchanged under the same gate.
        if (this.delegate != null && this.enabled) {
            this.delegate.onPageSelected(connection, pageNo);
        }
    }
}
