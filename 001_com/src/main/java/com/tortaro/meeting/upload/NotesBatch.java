/*
 * Holds one batch of agenda notes together with the session, user and shared upload id that
 * NotesUploadClient sends with it. The upload id and each added agenda are checked for null at
 * once, but the session and user ids may be null. getAgendas returns the live list, so changes to
 * it change the batch.
 */
package com.tortaro.meeting.upload;

import com.tortaro.convene.minutes.MinutesRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotesBatch {

    private final String sessionId;
    private final String userId;
    private final List<MinutesRecord> agendas;
    private final String uploadId;

    public NotesBatch(String sessionId, String userId, String uploadId) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.agendas = new ArrayList<>();
        this.uploadId = Objects.requireNonNull(uploadId);
    }

    public void addAgenda(final MinutesRecord value) {
        agendas.add(Objects.requireNonNull(value));
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUploadId() {
        return this.uploadId;
    }

    public List<MinutesRecord> getAgendas() {
        return this.agendas;
    }
}
