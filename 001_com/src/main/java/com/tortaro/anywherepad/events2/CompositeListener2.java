/*
 * Fans out meeting, connection and media events to a binary tree of MeetingEventHandler objects.
 * join and difference are the public way to build and shrink that tree. pair never wraps a null
 * side, and subtract and remove walk the tree comparing handlers by identity. Removal builds new
 * nodes and leaves existing ones unchanged. Each event method forwards the call to both children.
 * For most events the order is first then second, so with join(join(a, b), c) the handlers a, b
 * and c are reached depth-first, left to right.
 */
package com.tortaro.anywherepad.events2;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.net.message.model.FileInfo;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.net.message.model.ProgressInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chains two handlers and forwards every event to both of them.
 */
public class CompositeListener2 implements MeetingEventHandler {

    /**
     * The two subtrees of this node, and either may itself be a CompositeListener2. Only the
     * constructor assigns them, so removal has to build new nodes, and a tree already handed out
     * keeps dispatching to the same handlers.
     */
    private MeetingEventHandler first;
    private MeetingEventHandler second;

    /**
     * The arguments are stored without null checks. When the node is built through pair, neither
     * side is null, because pair returns the other handler instead of wrapping a null. A null side
     * would make the forwarding methods throw NullPointerException on the first event.
     */
    protected CompositeListener2(MeetingEventHandler handler1, MeetingEventHandler handler2) {
        this.first = handler1;
        this.second = handler2;
    }

    /**
     * Returns the tree that remains after taking handler out of this node, comparing by identity
     * rather than equals. A direct child match short-circuits: only that child is dropped, and the
     * other child is returned as it is, even if handler also occurs inside it. For example,
     * removing a from C(C(a, b), a) returns C(a, b).
     */
    protected MeetingEventHandler remove(MeetingEventHandler handler) {
        if (handler == first) {
            return second;
        }
        if (handler == second) {
            return first;
        }
        // There is no direct match, so both subtrees are searched, and a handler present in each
        // is removed from both. For example, C(C(a, b), C(a, c)) minus a gives a on the left
        // reduced to b, on the right reduced to c, and so C(b, c).
        MeetingEventHandler remainingFirst = subtract(first, handler);
        MeetingEventHandler remainingSecond = subtract(second, handler);
        // When both results are the very same objects, handler was not found anywhere. Returning
        // this then skips building a node and lets a caller see by reference equality that nothing
        // changed.
        if (remainingFirst == first && remainingSecond == second) {
            return this;
        }
        // Example: C(C(a, b), c) minus b turns the left side into a and keeps c on the right, so a
        // new node C(a, c) is built while the old tree is left untouched.
        return pair(remainingFirst, remainingSecond);
    }

    /**
     * Public entry for removing handler2 from the tree handler1. The result is null when nothing
     * is left, as in difference(a, a). It is handler1 itself when handler2 is not found, or when
     * handler1 is a plain handler other than handler2.
     */
    static public MeetingEventHandler difference(MeetingEventHandler handler1, MeetingEventHandler handler2) {
        return subtract(handler1, handler2);
    }

    /**
     * Public entry for adding a handler. join(null, h) returns h itself, so a single listener
     * needs no wrapper node, and join(join(a, b), c) builds C(C(a, b), c). Joining the same
     * handler twice is accepted, and that handler then receives each event twice.
     */
    static public MeetingEventHandler join(MeetingEventHandler handler1, MeetingEventHandler handler2) {
        return pair(handler1, handler2);
    }

    /**
     * A null on either side yields the other side unchanged, and two nulls yield null. Only two
     * non-null handlers get a new node, which keeps the constructor's fields non-null.
     */
    static protected MeetingEventHandler pair(MeetingEventHandler handler1, MeetingEventHandler handler2) {
        if (handler1 == null) {
            return handler2;
        }
        if (handler2 == null) {
            return handler1;
        }
        return new CompositeListener2(handler1, handler2);
    }

    /**
     * handler1 is the tree and handler2 the handler to take out. Equality is by reference, so a
     * composite handler2 is removed only when that very node is part of the tree; its members are
     * not removed one by one.
     */
    static protected MeetingEventHandler subtract(MeetingEventHandler handler1, MeetingEventHandler handler2) {
        // Covers both an exact match and an empty tree; two nulls also give null.
        if (handler1 == handler2 || handler1 == null) {
            return null;
        } else if (handler1 instanceof CompositeListener2) {
            // Delegates to remove, so only the nodes on the path to a match are rebuilt.
            return ((CompositeListener2) handler1).remove(handler2);
        } else {
            // A plain handler that is not handler2 is kept as it is.
            return handler1;
        }
    }

    @Override
    public void setMeetingInfo(ServerConnection sender, MeetingDetails info) {
        // Calls run synchronously and in sequence, so if first throws, second does not get the
        // event. Both receive the same info reference, so any change first makes to it is seen by
        // second.
        first.setMeetingInfo(sender, info);
        second.setMeetingInfo(sender, info);
    }

    @Override
    public void notifyJoined(ServerConnection sender) {
        first.notifyJoined(sender);
        second.notifyJoined(sender);
    }

    @Override
    public void notifyLeft(ServerConnection sender) {
        first.notifyLeft(sender);
        second.notifyLeft(sender);
    }

    @Override
    public void notifyMuted(ServerConnection sender) {
        first.notifyMuted(sender);
        second.notifyMuted(sender);
    }

    @Override
    public void notifyStateChanged(ServerConnection sender, FileInfo info) {
        first.notifyStateChanged(sender, info);
        second.notifyStateChanged(sender, info);
    }

    @Override
    public void notifyStarted(ServerConnection sender) {
        first.notifyStarted(sender);
        second.notifyStarted(sender);
    }

    @Override
    public void setDuration(ServerConnection sender, long duration) {
        first.setDuration(sender, duration);
        second.setDuration(sender, duration);
    }

    @Override
    public void notifyEnded(ServerConnection sender) {
        first.notifyEnded(sender);
        second.notifyEnded(sender);
    }

    @Override
    public void notifyPaused(ServerConnection sender) {
        first.notifyPaused(sender);
        second.notifyPaused(sender);
    }

    @Override
    public void notifyResumed(ServerConnection sender) {
        first.notifyResumed(sender);
        second.notifyResumed(sender);
    }

    @Override
    public void setVideoEnabled(ServerConnection sender, boolean status) {
        first.setVideoEnabled(sender, status);
        second.setVideoEnabled(sender, status);
    }

    @Override
    public void notifyRecording(ServerConnection sender) {
        first.notifyRecording(sender);
        second.notifyRecording(sender);
    }

    @Override
    public void onDownloadFailed(ServerConnection sender) {
        first.onDownloadFailed(sender);
        second.onDownloadFailed(sender);
    }

    /**
     * position is passed through unchanged, so each handler sees the same value and keeps its own
     * progress state.
     */
    @Override
    public void onBytesReceived(ServerConnection sender, long position) {
        first.onBytesReceived(sender, position);
        second.onBytesReceived(sender, position);
    }

    @Override
    public void setStatusCode(ServerConnection sender, int code) {
        first.setStatusCode(sender, code);
        second.setStatusCode(sender, code);
    }

    @Override
    public void setPayload(ServerConnection sender, Object payload) {
        first.setPayload(sender, payload);
        second.setPayload(sender, payload);
    }

    @Override
    public void setName(ServerConnection sender, String name) {
        first.setName(sender, name);
        second.setName(sender, name);
    }

    @Override
    public void setParticipants(ServerConnection sender, Map<String, ConnectionInfo> participants) {
        // The same Map instance reaches both handlers, so a handler that modifies it changes what
        // the next one sees.
        first.setParticipants(sender, participants);
        second.setParticipants(sender, participants);
    }

    @Override
    public void setParticipantRole(ServerConnection sender, String userId, int role) {
        first.setParticipantRole(sender, userId, role);
        second.setParticipantRole(sender, userId, role);
    }

    @Override
    public void notifyReconnecting(ServerConnection sender) {
        first.notifyReconnecting(sender);
        second.notifyReconnecting(sender);
    }

    @Override
    public void notifyDisconnected(ServerConnection sender) {
        first.notifyDisconnected(sender);
        second.notifyDisconnected(sender);
    }

    @Override
    public void notifyAccepted(ServerConnection sender) {
        first.notifyAccepted(sender);
        second.notifyAccepted(sender);
    }

    @Override
    public void notifyRejected(ServerConnection sender) {
        first.notifyRejected(sender);
        second.notifyRejected(sender);
    }

    @Override
    public void setProgress(ServerConnection sender, int progress) {
        first.setProgress(sender, progress);
        second.setProgress(sender, progress);
    }


    @Override
    public void notifyCleared(ServerConnection sender) {
        first.notifyCleared(sender);
        second.notifyCleared(sender);
    }

    @Override
    public void setTitle(ServerConnection sender, String content) {
        first.setTitle(sender, content);
        second.setTitle(sender, content);
    }

    @Override
    public void setSubject(ServerConnection sender, String subid) {
        first.setSubject(sender, subid);
        second.setSubject(sender, subid);
    }

    @Override
    public void notifyClosed(ServerConnection sender) {
        first.notifyClosed(sender);
        second.notifyClosed(sender);
    }

    @Override
    public void setIndex(ServerConnection sender, int index) {
        first.setIndex(sender, index);
        second.setIndex(sender, index);
    }

    @Override
    public void setLevel(ServerConnection sender, int level) {
        first.setLevel(sender, level);
        second.setLevel(sender, level);
    }

    @Override
    public void setVolume(ServerConnection sender, int volume) {
        first.setVolume(sender, volume);
        second.setVolume(sender, volume);
    }

    @Override
    public void setMode(ServerConnection sender, int modeCode) {
        first.setMode(sender, modeCode);
        second.setMode(sender, modeCode);
    }

    @Override
    public void onColorChanged(ServerConnection sender, int colorId) {
        first.onColorChanged(sender, colorId);
        second.onColorChanged(sender, colorId);
    }

    @Override
    public void setServerInfo(ServerConnection sender, boolean flag, String protocol, String address, int port,
            String key1, String key2) {
        // No filtering happens here: key1, key2 and the address reach every handler in the tree.
        first.setServerInfo(sender, flag, protocol, address, port, key1, key2);
        second.setServerInfo(sender, flag, protocol, address, port, key1, key2);
    }

    @Override
    public void setPageMetrics(ServerConnection sender, PageMetrics metrics) {
        first.setPageMetrics(sender, metrics);
        second.setPageMetrics(sender, metrics);
    }

    @Override
    public void setMessages(ServerConnection sender, List<PingStatus> messages) {
        first.setMessages(sender, messages);
        second.setMessages(sender, messages);
    }

    @Override
    public void setMuted(ServerConnection sender, boolean status) {
        first.setMuted(sender, status);
        second.setMuted(sender, status);
    }

    @Override
    public void setLocked(ServerConnection sender, boolean status) {
        first.setLocked(sender, status);
        second.setLocked(sender, status);
    }

    @Override
    public void setMeetingSchedule(ServerConnection sender, String meetingId, ArrayList<String> attendees, boolean recurring, String title, int type,
            String location, Long startTime, int duration, LocalDateTime dateTime, String organizer, boolean reminder, String notes, int status, int pageCount, PostItData data) {
        // Each argument, including the attendees list and the PostItData, goes to each handler in
        // the same order and as the same reference.
        first.setMeetingSchedule(sender, meetingId, attendees, recurring, title, type, location, startTime, duration, dateTime, organizer, reminder, notes, status,
                pageCount, data);
        second.setMeetingSchedule(sender, meetingId, attendees, recurring, title, type, location, startTime, duration, dateTime, organizer, reminder, notes, status,
                pageCount, data);
    }

    @Override
    public void notifyMessage(ServerConnection sender, String message, int code) {
        first.notifyMessage(sender, message, code);
        second.notifyMessage(sender, message, code);
    }

    @Override
    public void notifyProgress(ServerConnection sender, String message, int value, int total) {
        // value and total are forwarded raw; no range check is applied and no ratio is computed
        // here.
        first.notifyProgress(sender, message, value, total);
        second.notifyProgress(sender, message, value, total);
    }

    @Override
    public void notifyRequest(ServerConnection sender, String content, int requestType, PostItData data, int page,
            String requester) {
        first.notifyRequest(sender, content, requestType, data, page, requester);
        second.notifyRequest(sender, content, requestType, data, page, requester);
    }

    @Override
    public void notifyPrompt(ServerConnection sender, String message, int promptType, PostItData data) {
        first.notifyPrompt(sender, message, promptType, data);
        second.notifyPrompt(sender, message, promptType, data);
    }

    @Override
    public void notifyNotice(ServerConnection sender, String message, int noticeType) {
        first.notifyNotice(sender, message, noticeType);
        second.notifyNotice(sender, message, noticeType);
    }

    @Override
    public void setFrameRate(ServerConnection sender, int rate) {
        first.setFrameRate(sender, rate);
        second.setFrameRate(sender, rate);
    }

    @Override
    public void notifyAlert(ServerConnection sender, String message, int alertType) {
        first.notifyAlert(sender, message, alertType);
        second.notifyAlert(sender, message, alertType);
    }

    @Override
    public void notifyWarning(ServerConnection sender, String message, int type) {
        first.notifyWarning(sender, message, type);
        second.notifyWarning(sender, message, type);
    }

    @Override
    public void notifyFinished(ServerConnection sender) {
        first.notifyFinished(sender);
        second.notifyFinished(sender);
    }

    @Override
    public void setRecordingInfo(ServerConnection sender, String id, ArrayList<String> files, int type, int status, String title,
            Long size, String owner, String path, String format, LocalDateTime dateTime) {
        // The files list is shared by reference, so later handlers see any entries an earlier one
        // adds or removes.
        first.setRecordingInfo(sender, id, files, type, status, title, size, owner, path, format, dateTime);
        second.setRecordingInfo(sender, id, files, type, status, title, size, owner, path, format, dateTime);
    }

    @Override
    public void setMediaInfo(ServerConnection sender, String id, ArrayList<String> files, int type, int status, int page,
            String title, Long size, String owner, String path, String format, LocalDateTime dateTime, Float x, Float y,
            String caption) {
        first.setMediaInfo(sender, id, files, type, status, page, title, size, owner, path, format, dateTime, x, y, caption);
        second.setMediaInfo(sender, id, files, type, status, page, title, size, owner, path, format, dateTime, x, y, caption);
    }

    @Override
    public void setViewport(ServerConnection sender, String id, int zoom, int pan, Float x, Float y) {
        second.setViewport(sender, id, zoom, pan, x, y);
        first.setViewport(sender, id, zoom, pan, x, y);
    }

    @Override
    public void setAttribute(ServerConnection sender, String attrName, String attrValue) {
        first.setAttribute(sender, attrName, attrValue);
        second.setAttribute(sender, attrName, attrValue);
    }

    @Override
    public void setAudioLevel(ServerConnection sender, int level) {
        first.setAudioLevel(sender, level);
        second.setAudioLevel(sender, level);
    }

    @Override
    public void setVideoLevel(ServerConnection sender, int level) {
        first.setVideoLevel(sender, level);
        second.setVideoLevel(sender, level);
    }

    @Override
    public void setData(ServerConnection sender, Object data) {
        first.setData(sender, data);
        second.setData(sender, data);
    }

    @Override
    public void setResult(ServerConnection sender, Object result) {
        first.setResult(sender, result);
        second.setResult(sender, result);
    }

    @Override
    public void setHost(ServerConnection sender, String host) {
        first.setHost(sender, host);
        second.setHost(sender, host);
    }

    @Override
    public void setUser(ServerConnection sender, String user) {
        first.setUser(sender, user);
        second.setUser(sender, user);
    }

    @Override
    public void setSessionInfo(ServerConnection sender, String sessionId, boolean active, boolean host, String title,
            String owner, String location, String status, String type, Map<String, Object> settings, Map<String, Object> permissions,
            Map<String, Object> extras, String token) {
        // The settings, permissions and extras maps are not copied; all handlers in the tree share
        // them.
        first.setSessionInfo(sender, sessionId, active, host, title, owner, location, status, type, settings, permissions, extras, token);
        second.setSessionInfo(sender, sessionId, active, host, title, owner, location, status, type, settings, permissions, extras, token);
    }

    @Override
    public void setError(ServerConnection sender, String error) {
        first.setError(sender, error);
        second.setError(sender, error);
    }

    @Override
    public void setDetailedInfo(ServerConnection sender, String id, String title, int type, String owner, Long size,
            String path, String format, LocalDateTime dateTime, int page, int x, int y, int status) {
        first.setDetailedInfo(sender, id, title, type, owner, size, path, format, dateTime, page, x, y, status);
        second.setDetailedInfo(sender, id, title, type, owner, size, path, format, dateTime, page, x, y, status);
    }

    @Override
    public void setRoute(ServerConnection sender, String source, String target, String via) {
        first.setRoute(sender, source, target, via);
        second.setRoute(sender, source, target, via);
    }

    @Override
    public void logMessage(String message) {
        // This event has no sender, unlike most events here, but it still fans out to the whole
        // tree.
        first.logMessage(message);
        second.logMessage(message);
    }

    @Override
    public void setDeviceList(ServerConnection sender, int deviceType, ArrayList<String> devices) {
        first.setDeviceList(sender, deviceType, devices);
        second.setDeviceList(sender, deviceType, devices);
    }

    @Override
    public void notifyRefresh(ServerConnection sender) {
        first.notifyRefresh(sender);
        second.notifyRefresh(sender);
    }

    @Override
    public void notifyReset() {
        // Like logMessage, this event carries no connection, so every handler is reset regardless
        // of which server it serves.
        first.notifyReset();
        second.notifyReset();
    }

    @Override
    public void setStatus(ServerConnection sender, String status) {
        first.setStatus(sender, status);
        second.setStatus(sender, status);
    }

    @Override
    public void setRange(ServerConnection sender, String fileId, long start, long end) { //NOSONAR
        first.setRange(sender, fileId, start, end);
        second.setRange(sender, fileId, start, end);
    }

    @Override
    public void setTimestamp(ServerConnection sender, String id, long timestamp) {
        first.setTimestamp(sender, id, timestamp);
        second.setTimestamp(sender, id, timestamp);
    }

    @Override
    public void setAuthorization(ServerConnection sender, boolean status, String token,
            Map<String, ProgressInfo> attachments) {  //NOSONAR
        // The token and the attachments map reach both handlers as the same references.
        first.setAuthorization(sender, status, token, attachments);
        second.setAuthorization(sender, status, token, attachments);
    }

    @Override
    public void setPermission(ServerConnection sender, String fileId, AgendaItem file) {
        first.setPermission(sender, fileId, file);
        second.setPermission(sender, fileId, file);
    }

    @Override
    public void notifyInvite(ServerConnection sender, String inviter, String recipient, String message) {
        first.notifyInvite(sender, inviter, recipient, message);
        second.notifyInvite(sender, inviter, recipient, message);
    }

    @Override
    public void setActive(boolean active) {
        // The flag is pushed to every handler in the tree, nested composites included, because a
        // nested node forwards it again to its own two children.
        first.setActive(active);
        second.setActive(active);
    }

    @Override
    public void setBounds(ServerConnection sender, String id, String name, int width, int height) {
        first.setBounds(sender, id, name, width, height);
        second.setBounds(sender, id, name, width, height);
    }

    @Override
    public void setConfig(ServerConnection sender, TextAnnotation textAnnotation) {
        first.setConfig(sender, textAnnotation);
        second.setConfig(sender, textAnnotation);
    }

    @Override
    public void onClear(ServerConnection sender, Object data) {
        first.onClear(sender, data);
        second.onClear(sender, data);
    }

    @Override
    public void onHighlightList(ServerConnection sender, Object data) {
        first.onHighlightList(sender, data);
        second.onHighlightList(sender, data);
    }

    @Override
    public void onPageSelected(ServerConnection sender, int pageNo) {
        // As with the other events, a nested node repeats this forwarding for its own children.
        // The page number therefore reaches each handler once for every time it was joined.
        first.onPageSelected(sender, pageNo);
        second.onPageSelected(sender, pageNo);
    }
}
