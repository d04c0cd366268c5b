/*
 * Saves minutes by rendering the whole request, notes included, to XML and posting it with the
 * meeting id to the save-meeting servlet at the configured DMS URL. MinutesDigester turns the
 * reply into a MeetingMinutesResult. The user and session ids are not sent and no upload key or
 * token is added. Any exception from rendering, posting or parsing is logged and turned into a
 * null result, so callers must treat null as a failed save.
 */
package com.tortaro.meeting.upload;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.minutes.MinutesDigester;
import com.tortaro.anywherepad.utils.DmsConnector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacySaveClient implements MinutesSaver {

    private static final Logger logger = LoggerFactory.getLogger(LegacySaveClient.class);

    private static final String meetingIdKey = "MEETING_ID";
    private static final String payloadKey = "PAYLOAD";

    private final MinutesTemplateRenderer renderer;

    public LegacySaveClient() {
        this(new MinutesTemplateRenderer());
    }

    LegacySaveClient(MinutesTemplateRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public String getPath() {
        return "/jsp/dm/servlet/saveMeeting";
    }

    @Override
    public MeetingMinutesResult save(UploadRequest request) {
        try {
            // A failed render throws and ends in the null below, so no empty or partial payload is sent.
            String payload = this.renderer.render(request);
            Map<String, String> params = new HashMap<>();
            // The meeting id is sent twice: here as a form parameter and again below as a query
            // parameter on the URL.
            params.put("MEETING_ID", request.getMeetingId());
            params.put("PAYLOAD", payload);
            // The URL is the DMS base URL plus the same path that getPath() reports, with
            // MEETING_ID appended as a query parameter. The reply is parsed with MinutesDigester
            // and cast to the result type.
            MeetingMinutesResult result =
                    (MeetingMinutesResult) DmsConnector.postForResult(
                            DmsConnector.appendQueryParams(
                                    AppContext.getDmsUrl() + "/jsp/dm/servlet/saveMeeting",
                                    Collections.singletonMap("MEETING_ID", request.getMeetingId())
                            ),
                            params,
                            MinutesDigester.class
                    );

            return result;
        } catch (Exception err) {
            // Falls through to the null return, so callers cannot tell a render failure from a
            // network or parse failure.
            logger.error("Error uploading meeting minutes", err);
        }

        return null;
    }
}
