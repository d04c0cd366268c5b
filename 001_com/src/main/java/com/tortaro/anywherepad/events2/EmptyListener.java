/*
 * Implements MeetingEventHandler with an empty body for each callback it declares, so an instance
 * ignores those events and a subclass can override only the ones it needs. Instances can be passed
 * to CompositeListener.addListener like any handler, and the events CompositeListener maps onto
 * interface callbacks land in these methods. onDownloadFailed, onBytesReceived, onClear,
 * onHighlightList and onPageSelected are not overridden here. For those the class relies on
 * implementations inherited from its interfaces, which must exist because the class is not
 * abstract.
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
 * The class is not final and has no fields, so subclasses carry no inherited state and may
 * override any subset of callbacks while the rest stay silent.
 */
public class EmptyListener implements MeetingEventHandler {
    @Override
    public void setMeetingInfo(ServerConnection connection, MeetingDetails details) {
    }

    @Override
    public void notifyJoined(ServerConnection connection) {
    }

    @Override
    public void notifyLeft(ServerConnection connection) {
    }

    @Override
    public void notifyMuted(ServerConnection connection) {
    }

    @Override
    public void notifyStateChanged(ServerConnection connection, FileInfo fileInfo) {
    }

    @Override
    public void notifyStarted(ServerConnection connection) {
    }

    @Override
    public void setDuration(ServerConnection connection, long duration) {
    }

    @Override
    public void notifyEnded(ServerConnection connection) {
    }

    @Override
    public void notifyResumed(ServerConnection connection) {
    }

    @Override
    public void setVideoEnabled(ServerConnection connection, boolean enabled) {
    }

    @Override
    public void notifyRecording(ServerConnection connection) {
    }

    /**
     * CompositeListener.onIntReceived delivers its bare int here as statusCode.
     */
    @Override
    public void setStatusCode(ServerConnection connection, int statusCode) {
    }

    @Override
    public void setPayload(ServerConnection connection, Object payload) {
    }

    /**
     * CompositeListener.notifyListeners(connection, String) delivers its string here as name.
     */
    @Override
    public void setName(ServerConnection connection, String name) {
    }

    /**
     * The participant map from CompositeListener.notifyListeners(connection, Map) arrives here.
     */
    @Override
    public void setParticipants(ServerConnection connection, Map<String, ConnectionInfo> participants) {
    }

    @Override
    public void setParticipantRole(ServerConnection connection, String participantId, int role) {
    }

    @Override
    public void notifyReconnecting(ServerConnection connection) {
    }

    @Override
    public void notifyDisconnected(ServerConnection connection) {
    }

    @Override
    public void notifyAccepted(ServerConnection connection) {
    }

    @Override
    public void notifyRejected(ServerConnection connection) {
    }

    @Override
    public void setProgress(ServerConnection connection, int progress) {
    }

    @Override
    public void notifyCleared(ServerConnection connection) {
    }

    @Override
    public void setTitle(ServerConnection connection, String title) {
    }

    @Override
    public void setSubject(ServerConnection connection, String subject) {
    }

    @Override
    public void notifyClosed(ServerConnection connection) {
    }

    @Override
    public void setIndex(ServerConnection connection, int index) {
    }

    @Override
    public void setLevel(ServerConnection connection, int level) {
    }

    @Override
    public void setVolume(ServerConnection connection, int volume) {
    }

    @Override
    public void setMode(ServerConnection connection, int mode) {
    }

    @Override
    public void onColorChanged(ServerConnection connection, int colorId) {
    }

    @Override
    public void setServerInfo(ServerConnection connection, boolean secure, String host, String address, int port, String version, String serverName) {
    }

    @Override
    public void setPageMetrics(ServerConnection connection, PageMetrics metrics) {
    }

    @Override
    public void setMessages(ServerConnection connection, List<PingStatus> statuses) {
    }

    @Override
    public void setMuted(ServerConnection connection, boolean muted) {
    }

    @Override
    public void setLocked(ServerConnection connection, boolean locked) {
    }

    /**
     * CompositeListener.onHighlightCreated lands here. An override reads highlightId from
     * meetingId, the highlight colour from type, the page number from duration and the document id
     * from notes.
     */
    @Override
    public void setMeetingSchedule(ServerConnection connection, String meetingId, ArrayList<String> attendees, boolean recurring, String title, int type, String location, Long startTime, int duration, LocalDateTime dateTime, String organizer, boolean reminder, String notes, int status, int pageCount, PostItData postIt) {
    }

    /**
     * Highlight moves arrive here, with highlightId as message and the page number as type.
     */
    @Override
    public void notifyMessage(ServerConnection connection, String message, int type) {
    }

    /**
     * Highlight colour changes arrive here: current holds the page number and total holds the new
     * colour.
     */
    @Override
    public void notifyProgress(ServerConnection connection, String id, int current, int total) {
    }

    /**
     * Highlight post-it saves arrive here, where type holds the page, page holds pageNumber and
     * sender holds documentId.
     */
    @Override
    public void notifyRequest(ServerConnection connection, String id, int type, PostItData postIt, int page, String sender) {
    }

    @Override
    public void notifyPrompt(ServerConnection connection, String id, int type, PostItData postIt) {
    }

    @Override
    public void notifyNotice(ServerConnection connection, String notice, int type) {
    }

    /**
     * Highlight deselection arrives here carrying only the page number, as frameRate.
     */
    @Override
    public void setFrameRate(ServerConnection connection, int frameRate) {
    }

    @Override
    public void notifyAlert(ServerConnection connection, String alert, int type) {
    }

    @Override
    public void notifyWarning(ServerConnection connection, String warning, int type) {
    }

    @Override
    public void notifyFinished(ServerConnection connection) {
    }

    /**
     * Mask annotations arrive here: files holds the points, title the author, owner the meeting id
     * and dateTime the time.
     */
    @Override
    public void setRecordingInfo(ServerConnection connection, String id, ArrayList<String> files, int type, int status, String title, Long size, String owner, String path, String format, LocalDateTime dateTime) {
    }

    /**
     * Points annotations arrive here: type holds the colour, x and y hold size and opacity, and
     * caption holds the version string.
     */
    @Override
    public void setMediaInfo(ServerConnection connection, String id, ArrayList<String> files, int type, int status, int page, String title, Long size, String owner, String path, String format, LocalDateTime dateTime, Float x, Float y, String caption) {
    }

    /**
     * Point updates arrive here: width is the colour, height the page, and x and y the size and
     * opacity.
     */
    @Override
    public void setViewport(ServerConnection connection, String id, int width, int height, Float x, Float y) {
    }

    @Override
    public void setAttribute(ServerConnection connection, String key, String value) {
    }

    @Override
    public void setAudioLevel(ServerConnection connection, int level) {
    }

    @Override
    public void setVideoLevel(ServerConnection connection, int level) {
    }

    @Override
    public void setData(ServerConnection connection, Object data) {
    }

    @Override
    public void setResult(ServerConnection connection, Object result) {
    }

    @Override
    public void setHost(ServerConnection connection, String host) {
    }

    @Override
    public void setUser(ServerConnection connection, String user) {
    }

    @Override
    public void notifyPaused(ServerConnection connection) {
    }

    @Override
    public void setSessionInfo(ServerConnection connection, String sessionId, boolean active, boolean host, String title, String owner, String location, String status, String type, Map<String, Object> settings, Map<String, Object> permissions, Map<String, Object> extras, String token) {
    }

    @Override
    public void setError(ServerConnection connection, String error) {
    }

    /**
     * Added annotations arrive here. title holds imageData, page holds the annotation's x, and x,
     * y and status hold its y, width and height.
     */
    @Override
    public void setDetailedInfo(ServerConnection connection, String id, String title, int type, String owner, Long size, String path, String format, LocalDateTime dateTime, int page, int x, int y, int status) {
    }

    /**
     * Annotation deletions arrive here, with the annotation id as source, the meeting id as target
     * and the document id as via.
     */
    @Override
    public void setRoute(ServerConnection connection, String source, String target, String via) {
    }

    @Override
    public void setDeviceList(ServerConnection connection, int type, ArrayList<String> devices) {
    }

    @Override
    public void notifyRefresh(ServerConnection connection) {
    }

    /**
     * Resets arrive with no connection, because CompositeListener.onReset drops it before calling
     * this.
     */
    @Override
    public void notifyReset() {
    }

    @Override
    public void setStatus(ServerConnection connection, String status) {
    }

    @Override
    public void setRange(ServerConnection connection, String id, long start, long end) {
    }

    @Override
    public void setTimestamp(ServerConnection connection, String id, long timestamp) {
    }

    @Override
    public void setAuthorization(ServerConnection connection, boolean authorized, String token, Map<String, ProgressInfo> progress) {
    }

    @Override
    public void setPermission(ServerConnection connection, String id, AgendaItem permission) {
    }

    @Override
    public void notifyInvite(ServerConnection connection, String sender, String recipient, String message) {
    }

    /**
     * One of the callbacks without a connection; CompositeListener forwards it only while enabled.
     */
    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void logMessage(String message) {
    }

    /**
     * Comment deletions arrive here: id is the comment, name holds documentId, width the page
     * number and height the change count.
     */
    @Override
    public void setBounds(ServerConnection connection, String id, String name, int width, int height) {
    }

    /**
     * Added comments arrive here as the TextAnnotation itself, routed from
     * CompositeListener.notifyCommentAdded.
     */
    @Override
    public void setConfig(ServerConnection connection, TextAnnotation annotation) {
    }

    /** A document of the viewer is to be opened; the queue of signature downloads takes it. */
    public void queueDocument(String docId) {
    }
}
