/*
 * Mutable record of one meeting as advertised or hosted: identity, title, timing, shared file,
 * connection and protocol data, security and URL settings, and document metadata. Some setters
 * have side effects: setFile derives the file name, and setting a file name fixes the transport to
 * "P". Several getters are aliases: getTransportKind reads the same field as getTransport, getUrl
 * reads the host URL, and getHostId and getHostUserName read deviceId and userId. isWifi and
 * isBluetooth are derived from the connection-type string.
 */
package com.tortaro.anywherepad.network.discovery;

import java.io.File;
import java.time.LocalDateTime;

public class MeetingDetails {
    private String deviceId;

    private String userId;

    private String meetingTitle;

    private LocalDateTime schedule;

    private String fileName;

    private String meetingId;

    private File file;

    private String connectionType;

    private String meetingType;

    private String transport;

    private String protocolName;

    private LocalDateTime lastSeen;
    
    /**
     * Stays 0 until setNetProtocolVersion is called.
     */
    private int netProtocolVersion = 0;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public LocalDateTime getSchedule() {
        return schedule;
    }

    public void setSchedule(LocalDateTime schedule) {
        this.schedule = schedule;
    }

    public String getFileName() {
        return fileName;
    }
    
    public final String getMeetingType() {
        return this.meetingType;
    }

    public final void setMeetingType(String type) {
        this.meetingType = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Setting any file name, null included, also sets transport to "P". Transport has no other
        // setter.
        this.transport = "P";
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setFile(File file) {
        this.file = file;
        // The file must be non-null, because its name is read here. The name then goes through
        // setFileName, so transport becomes "P" too.
        setFileName(file.getName());
    }

    public File getFile() {
        return file;
    }

    public final String getConnectionType() {
        return connectionType;
    }

    public final void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public final String getTransport() {
        return transport;
    }

    public final String getTransportKind() {
        // Returns the same field as getTransport.
        return transport;
    }

    public final String getProtocolName() {
        return protocolName;
    }

    public final void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public final LocalDateTime getLastSeen() {
        return lastSeen;
    }

    public final void setLastSeen(LocalDateTime value) {
        this.lastSeen = value;
    }

    public boolean isWifi() {
        // Exact, case-sensitive match. A null or other connection type makes both isWifi and
        // isBluetooth false.
        return "WIFI".equals(this.connectionType);
    }

    public boolean isBluetooth() {
        return "BT".equals(this.connectionType);
    }

    @Override
    public String toString() {
        // Only identity, title, schedule, file name, meeting id, connection type, meeting type and
        // protocol version are printed. Security settings, URLs and the passcode are left out.
        return (new StringBuilder())
            .append("DeviceId=").append(deviceId)
            .append(", MeetingTitle=").append(meetingTitle)
            .append(", Schedule=").append(schedule)
            .append(", FileName=").append(fileName)
            .append(", MeetingId=").append(meetingId)
            .append(", ConnectionType=").append(connectionType)
            .append(", MeetingType =").append(meetingType)
            .append(", NetProtocolVersion =").append(netProtocolVersion)
            .toString();
    }

    public final int getNetProtocolVersion() {
        return netProtocolVersion;
    }

    public final void setNetProtocolVersion(int oegProtocolVersion) {
        this.netProtocolVersion = oegProtocolVersion;
    }

    /**
     * These fields are plain properties with no defaults or cross-field rules; the booleans start
     * false.
     */
    private boolean secure;
    private String passcode;
    private boolean recordable;
    private String hostUrl;
    private String joinUrl;
    private String ownerName;
    private String description;

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean value) {
        secure = value;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String value) {
        passcode = value;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public void setRecordable(boolean value) {
        recordable = value;
    }

    /** The meeting host's URL (getHostUrl). */
    public String getUrl() {
        return getHostUrl();
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String value) {
        hostUrl = value;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public void setJoinUrl(String value) {
        joinUrl = value;
    }

    /** The host's id: the device id, which the host sets to its server user id (ServerManager.initSettings). */
    public String getHostId() {
        return deviceId;
    }

    /** The host's user name: the user id field, which the host sets to the session's user name (ServerManager.setDisplayName). */
    public String getHostUserName() {
        return userId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String value) { ownerName = value; }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) { description = value; }

    /** The shared document's id, its DMS meeting id, when it was created and its file type. */
    private String documentId;
    private String onlineMeetingId;
    private LocalDateTime createDate;
    private String fileType;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String value) { documentId = value; }

    public String getOnlineMeetingId() {
        return onlineMeetingId;
    }

    public void setOnlineMeetingId(String value) { onlineMeetingId = value; }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime value) { createDate = value; }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String value) { fileType = value; }

}
