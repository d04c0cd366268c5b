package com.tortaro.meeting.upload;

import com.tortaro.convene.minutes.MinutesRecord;

import java.util.List;

/**
 * The minutes of one meeting that a MinutesUploader is to save: the parameters of one save, still
 * without an upload id (the uploader builds the UploadRequest(s) it sends from them).
 */
public class MinutesUploadRequest extends UploadRequest {

    public MinutesUploadRequest(String userId, String sessionId, String meetingId, String modDt, boolean released, List<MinutesRecord> agendas) {
        super(userId, sessionId, meetingId, modDt, released, agendas);
    }
}
