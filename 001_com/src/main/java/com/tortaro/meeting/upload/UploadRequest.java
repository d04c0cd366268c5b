package com.tortaro.meeting.upload;

import com.tortaro.convene.minutes.MinutesRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Carries everything one minutes save needs. All string fields are required to be non-null. The
 * agenda list is copied at construction, so later changes to the caller's list do not reach the
 * request. getAgendas returns that copy itself, not a read-only view.
 */
public class UploadRequest {

    private final String userId;
    private final String sessionId;
    private final String uploadId;
    private final String meetingId;
    private final String modDt;
    private final boolean released;
    private final List<MinutesRecord> agendas;

    /**
     * Passes an empty upload id, which SaveMeetingV1Client takes to mean that the notes were not
     * sent in batches and must go in the payload.
     */
    public UploadRequest(String userId, String sessionId, String meetingId, String modDt, boolean released, List<MinutesRecord> agendas) {
        this("", userId, sessionId, meetingId, modDt, released, agendas);
    }

    public UploadRequest(String uploadId, String userId, String sessionId, String meetingId, String modDt, boolean released, List<MinutesRecord> agendas) {
        this.uploadId = Objects.requireNonNull(uploadId);
        this.userId = Objects.requireNonNull(userId);
        this.sessionId = Objects.requireNonNull(sessionId);
        this.meetingId = Objects.requireNonNull(meetingId);
        this.modDt = Objects.requireNonNull(modDt);
        this.released = released;
        // A null list makes the ArrayList constructor throw NullPointerException. Null elements
        // are copied without a check.
        this.agendas = new ArrayList<>(agendas);
    }

    public String getUploadId() {
        return this.uploadId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public String getModDt() {
        return this.modDt;
    }

    public boolean isReleased() {
        return this.released;
    }

    public List<MinutesRecord> getAgendas() {
        return this.agendas;
    }
}
