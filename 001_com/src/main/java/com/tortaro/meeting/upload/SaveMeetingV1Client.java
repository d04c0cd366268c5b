/*
 * Performs the final save of a meeting's minutes as a multipart POST to the versioned save servlet
 * and parses the XML reply into a MeetingMinutesResult. With an empty upload id the notes are
 * rendered into the payload. With a non-empty one they are left out, and the id goes in its own
 * part, the same id the earlier batches carried. The upload token and key are made from the server
 * time and the user and session ids, as in NotesUploadClient. The call blocks on the submitted
 * task, and failures leave as exceptions rather than as a null result.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.minutes.MinutesDigester;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.convene.security.UploadKeyGenerator;
import com.tortaro.convene.security.UploadKeys;

import java.io.StringReader;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class SaveMeetingV1Client implements MinutesSaver {

    private static final String userIdKey = "userId";
    private static final String timestampKey = "timestamp";
    private static final String uploadIdKey = "uploadId";

    private static final String meetingIdKey = "MEETING_ID";
    private static final String payloadKey = "PAYLOAD";
    private static final String uploadKeyKey = "uploadKey";
    private static final String uploadTokenKey = "uploadToken";

    private final UploadKeyGenerator authService;
    /**
     * Package-visible because SaveMeetingV1Task reads it to do the actual send.
     */
    final DmsConnector httpSender;
    private final MinutesTemplateRenderer minutesRenderer;

    public SaveMeetingV1Client() {
        this(new UploadKeyGenerator(), new DmsConnector(), new MinutesTemplateRenderer());
    }

    SaveMeetingV1Client(
            UploadKeyGenerator authService,
            DmsConnector httpSender,
            MinutesTemplateRenderer minutesRenderer
    ) {
        this.authService = authService;
        this.httpSender = httpSender;
        this.minutesRenderer = minutesRenderer;
    }

    @Override
    public String getPath() {
        return "/jsp/dm/servlet/saveMeeting/v1";
    }

    @Override
    @SneakyThrows
    public MeetingMinutesResult save(UploadRequest request) {
        String userId = request.getUserId();
        String sessionId = request.getSessionId();
        // Never null, since UploadRequest rejects a null upload id. The single check below is
        // therefore enough.
        String uploadId = request.getUploadId();
        String payloadXml;

        // notes already sent in batches under an upload id are left out of the payload
        if (uploadId.isEmpty()) {
            // Full template: the notes travel inside this payload.
            payloadXml = this.minutesRenderer.render(request);
        } else {
            payloadXml = this.minutesRenderer.renderWithoutNotes(request);
        }

        UploadKeys keys = this.authService.generateKeys(this.httpSender.getServerTime(), userId, sessionId);
        String uploadToken = keys.getToken();
        String uploadKey = keys.getKey();

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addTextBody(payloadKey, payloadXml);
        builder.addTextBody(meetingIdKey, request.getMeetingId());
        builder.addTextBody(uploadTokenKey, uploadToken);
        builder.addTextBody(uploadKeyKey, uploadKey);

        // Sent only for batched uploads, matching the template choice above.
        if (!uploadId.isEmpty()) {
            builder.addTextBody(uploadIdKey, uploadId);
        }

        HttpEntity entity = builder.build();

        String url = AppContext.getDmsUrl() + getPath();
        RequestData httpRequest = RequestData.builder().url(url).build();
        // Blocks until the task finishes. The raw XML response is cast to String.
        String xmlString =
                (String) RequestSubmitter.submit(new SaveMeetingV1Task(this, httpRequest, entity)).get();
        // A null response makes StringReader throw NullPointerException. Parse errors from the
        // digester also leave undeclared through @SneakyThrows.
        MinutesDigester digester = new MinutesDigester();
        try (StringReader reader = new StringReader(xmlString)) {
            return (MeetingMinutesResult) digester.parse(reader);
        }
    }
}
