/*
 * Declares the callbacks through which connection events reach a listener: meeting state,
 * participants, media, recording, annotations and server details. Nearly every method takes a
 * ServerConnection as its first argument; logMessage, notifyReset and setActive do not. Only the
 * default methods need no implementation. onDownloadFailed, onBytesReceived, onClear and
 * onHighlightList do nothing by default, and onPageSelected forwards to onColorChanged.
 */
package com.tortaro.anywherepad.events2;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.net.message.model.FileInfo;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.net.message.model.ProgressInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Any class implementing this must supply every abstract method. Adding a method without a default
 * body therefore breaks each existing implementation, while adding a default method does not.
 */
public interface MeetingEventHandler {

    void setMeetingInfo(ServerConnection conn, MeetingDetails details);

    void notifyJoined(ServerConnection conn);

    void notifyLeft(ServerConnection conn);

    void notifyMuted(ServerConnection conn);

    void notifyStateChanged(ServerConnection conn, FileInfo info);

    void notifyStarted(ServerConnection conn);

    void setDuration(ServerConnection conn, long duration);

    void notifyEnded(ServerConnection conn);

    void notifyPaused(ServerConnection conn);

    void notifyResumed(ServerConnection conn);

    void setVideoEnabled(ServerConnection conn, boolean videoTurnedOn);

    void notifyRecording(ServerConnection conn);

    /** A file download from the meeting host failed: the file on disk is not the one expected. */
    default void onDownloadFailed(ServerConnection conn) {
    }

    /** Bytes of a file from the meeting host were written; position is the file's length so far. */
    default void onBytesReceived(ServerConnection conn, long position) {
    }

    void setStatusCode(ServerConnection conn, int statusCode);

    void setPayload(ServerConnection conn, Object payload);

    void setName(ServerConnection conn, String newName);

    void setParticipants(ServerConnection conn, Map<String, ConnectionInfo> participants);

    void setParticipantRole(ServerConnection conn, String name, int role);

    void notifyReconnecting(ServerConnection conn);

    void notifyDisconnected(ServerConnection conn);

    void notifyAccepted(ServerConnection conn);

    void notifyRejected(ServerConnection conn);

    void setProgress(ServerConnection conn, int percent);

    void notifyCleared(ServerConnection conn);

    void setTitle(ServerConnection conn, String title);

    void setSubject(ServerConnection conn, String subject);

    void notifyClosed(ServerConnection conn);

    void setIndex(ServerConnection conn, int index);

    void setLevel(ServerConnection conn, int currentLevel);

    void setVolume(ServerConnection conn, int volumeLevel);

    void setMode(ServerConnection conn, int mode);

    /** The annotation colour was changed by the presenter (message 612, the colour id). */
    void onColorChanged(ServerConnection conn, int colorId);

    /**
     * token, host, serverName and region are all Strings, so passing two of them in swapped order
     * still compiles. Only the parameter order keeps them apart.
     */
    void setServerInfo(ServerConnection conn, boolean isSecured, String token, String host, int port, String serverName, String region);

    void setPageMetrics(ServerConnection conn, PageMetrics pageMetrics);

    void setMessages(ServerConnection conn, List<PingStatus> msgInfoSet);

    void setMuted(ServerConnection conn, boolean muted);

    void setLocked(ServerConnection conn, boolean locked);

    /**
     * This takes sixteen positional parameters, including the connection. message, castContent,
     * meetingScheduleTitle, tokenData and tokenId are all Strings, and type and capacity are
     * adjacent ints, so a misordered call still compiles. The boxed Long id can receive null, but
     * the int and boolean parameters cannot.
     */
    void setMeetingSchedule(ServerConnection conn, String message, ArrayList<String> parties, boolean castSupport, String castContent, int participantRole, String meetingScheduleTitle, Long id, int prevMode, LocalDateTime prevTime, String tokenData, boolean isRecurringEnabled, String tokenId, int type, int capacity, PostItData meetingScheduleMetaData);

    void notifyMessage(ServerConnection conn, String sender, int index);

    void notifyProgress(ServerConnection conn, String sessionId, int positiveCount, int neutralCount);

    void notifyRequest(ServerConnection conn, String sessionId, int role, PostItData meetingData, int hostStatus, String recordingName);

    void notifyPrompt(ServerConnection conn, String sessionId, int index, PostItData meetingData);

    void notifyNotice(ServerConnection conn, String sessionId, int waitForAck);

    void setFrameRate(ServerConnection conn, int fps);

    void notifyAlert(ServerConnection conn, String sessionId, int waitForAck);

    void notifyWarning(ServerConnection conn, String sessionId, int message);

    void notifyFinished(ServerConnection conn);

    /**
     * title, owner, path and format are Strings, and type and status are ints, so mixed-up
     * arguments compile. size is a boxed Long and can receive null.
     */
    void setRecordingInfo(ServerConnection conn, String id, ArrayList<String> files, int type, int status, String title, Long size, String owner, String path, String format, LocalDateTime dateTime);

    /**
     * x and y are boxed Floats and id is a boxed Long, so all three can receive null.
     * durationSeconds, width and height are plain ints in that order.
     */
    void setMediaInfo(ServerConnection conn, String sessionId, ArrayList<String> devices, int durationSeconds, int width, int height, String progress, Long id, String identifier, String displayName, String status, LocalDateTime createdAt, Float x, Float y, String signatureType);

    /**
     * left and width are ints, while right and bottom are boxed Floats, so only the last two
     * accept null.
     */
    void setViewport(ServerConnection conn, String sessionId, int left, int width, Float right, Float bottom);

    void setAttribute(ServerConnection conn, String sessionId, String data);

    void setAudioLevel(ServerConnection conn, int audioLevel);

    void setVideoLevel(ServerConnection conn, int videoLevel);

    void setData(ServerConnection conn, Object data);

    void setResult(ServerConnection conn, Object data);

    void setHost(ServerConnection conn, String host);

    void setUser(ServerConnection conn, String userName);

    /**
     * Three maps from String to Object follow one another: settings, then attributes, then
     * metaInfo. Passing them in another order compiles without complaint.
     */
    void setSessionInfo(ServerConnection conn, String sessionId, boolean isFeatureOn, boolean isActive, String title, String subject, String userName, String groupName, String organization, Map<String, Object> settings, Map<String, Object> attributes, Map<String, Object> metaInfo, String accessToken);

    void setError(ServerConnection conn, String message);

    /**
     * The ints width, top, height, width1 and height1 are spread across the list, so only their
     * positions tell them apart.
     */
    void setDetailedInfo(ServerConnection conn, String deviceType, String deviceVersion, int width, String requestedChannel, Long ownerTenantId, String recordingId, String productName, LocalDateTime createdAt, int top, int height, int width1, int height1);

    /**
     * This is one of three callbacks without a ServerConnection, along with notifyReset and
     * setActive, so it receives nothing that identifies a connection.
     */
    void logMessage(String message);

    void setDeviceList(ServerConnection conn, int selectedIndex, ArrayList<String> deviceNames);

    void notifyRefresh(ServerConnection conn);

    void setRoute(ServerConnection conn, String fromUser, String toUrl, String path);

    void notifyReset();

    /**
     * startTime arrives as a String, while both durations are longs, with totalDuration before
     * segmentDuration.
     */
    void setRange(ServerConnection conn, String startTime, long totalDuration, long segmentDuration);

    void setTimestamp(ServerConnection conn, String time, long totalDuration);

    void setStatus(ServerConnection conn, String status);

    void setAuthorization(ServerConnection conn, boolean top, String isHost, Map<String, ProgressInfo> isModerator);

    void setPermission(ServerConnection conn, String host, AgendaItem guestInfo);

    void notifyInvite(ServerConnection conn, String source, String target, String message);

    void setActive(boolean active);

    void setBounds(ServerConnection conn, String fileName, String scopeDescription, int height, int width);

    void setConfig(ServerConnection conn, TextAnnotation textConfig);

    /** The presenter's clear (message 615); the data is passed on as it came. */
    default void onClear(ServerConnection conn, Object data) {
    }

    /** The presenter's highlight list (message 614); the data is passed on as it came. */
    default void onHighlightList(ServerConnection conn, Object data) {
    }

    /** The presenter's annotation colour id (message 612), as onColorChanged. */
    default void onPageSelected(ServerConnection conn, int colorId) {
        // The id is forwarded unchanged. An implementation that overrides only onColorChanged
        // therefore receives both calls, and one that overrides onPageSelected ends the
        // forwarding.
        onColorChanged(conn, colorId);
    }
}
