/*
 * Starts an immediate meeting by posting host, title, versions, time zone and optional document
 * and attendee arrays to the meet-now servlet, then waits for the result through get() on what
 * sendRequest returns. Commons Digester turns the reply XML into objects: MeetNowDigester handles
 * the body, and ErrorDigester handles an error stream, whose ErrorResponse is attached to a new
 * MeetNowResponse. Neither parse path returns null. A parse failure is logged and an empty or
 * error-less response comes back instead.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MinimumVersion;
import com.tortaro.anywherepad.response.MeetNowDigester;
import com.tortaro.anywherepad.response.MeetNowResponse;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

public class QuickMeetingRequest extends UrlEncodedNetworkService<MeetNowResponse, RequestParams> {

    private static final String HOST = "HOST";
    private static final String MEETING_TITLE = "MEETING_TITLE";
    private static final String MIN_VERSION = "MIN_VERSION";
    private static final String APP_VERSION = "APP_VERSION";
    private static final String EMPTY_MEETING = "EMPTY_MEETING";
    private static final String SCHEDULE_MILLIS = "SCHEDULE_MILLIS";
    private static final String TIMEZONE_SECONDS = "TIMEZONE_SECONDS";
    private static final String TZ_LOCATION = "TZ_LOCATION";
    private static final String DOC_ID = "DOC_ID";
    private static final String ATTENDEES = "ATTENDEES";
    private static final String REL_COMPANY_ID = "REL_COMPANY_ID";

    /** Sends the meet-now request and waits for the response (startQuickMeeting). */
    public MeetNowResponse send(String host, String meetingTitle, String relCompanyId, String[] docIds, String[] attendees)
                    throws InterruptedException,
                    ExecutionException {
        return startQuickMeeting(host, meetingTitle, relCompanyId, docIds, attendees);
    }

    /**
     * Starts a quick meeting and waits for the response. The meeting is marked
     * empty when no document ids are given.
     */
    public MeetNowResponse startQuickMeeting(String host, String meetingTitle, String relCompanyId, String[] docIds, String[] attendees)
                    throws InterruptedException,
                    ExecutionException {

        // A fresh parameter set per call, so repeated meetings never share values.
        final RequestParams params = new RequestParams();

        // Only a null docIds array marks the meeting empty; an empty array gives EMPTY_MEETING "N"
        // and an empty DOC_ID array.
        this.addMeetingParams(params, host, meetingTitle, relCompanyId, docIds == null);

        this.addDocumentParams(params, docIds, attendees);

        // get() waits for the request to finish; its InterruptedException and ExecutionException
        // reach the caller unchanged.
        return sendRequest(AppContext.getDmsUrl(), params).get();

    }

    private void addMeetingParams(RequestParams params, String host, String meetingTitle, String relCompanyId, boolean isEmptyMeeting) {
        params.setValue(HOST, host);
        params.setValue(MEETING_TITLE, meetingTitle);
        params.setValue(MIN_VERSION, MinimumVersion.DEFAULT_MIN_VERSION.getVersion());
        params.setValue(APP_VERSION, AppContext.getAppVersion().toString());
        params.setValue(EMPTY_MEETING, isEmptyMeeting ? "Y" : "N");
        params.setValue(REL_COMPANY_ID, relCompanyId);

        // The schedule time is the current instant in epoch milliseconds, so the meeting is
        // scheduled for now.
        final long nowInMillis = new Date().getTime();
        // The raw offset ignores daylight saving. For a zone at UTC+05:30 it is 19800000 ms, sent
        // as 19800 seconds, and zones west of UTC give a negative value.
        final int rawOffsetSeconds = TimeZone.getDefault().getRawOffset() / 1000;
        params.setValue(SCHEDULE_MILLIS, String.valueOf(nowInMillis));
        params.setValue(TIMEZONE_SECONDS, String.valueOf(rawOffsetSeconds));
        params.setValue(TZ_LOCATION, TimeZone.getDefault().getID());
    }

    private void addDocumentParams(RequestParams params, String[] docIds, String[] attendees) {
        // Null arrays are left out entirely rather than sent as empty values.
        if (docIds != null) {
            params.setArray(DOC_ID, docIds);
        }
        if (attendees != null) {
            params.setArray(ATTENDEES, attendees);
        }
    }

    /**
     * Parses an error stream.
     */
    protected MeetNowResponse parseMeetNowError(InputStream error, RequestParams params) {
        final MeetNowResponse response = new MeetNowResponse();
        try {
            // The digester root is cast to ErrorResponse; if parsing fails, the returned response
            // simply has no error set.
            final ErrorResponse errorResponse = (ErrorResponse) new ErrorDigester().parse(error);
            response.setError(errorResponse);
        }
        catch (IOException | SAXException e) {
            LOGGER.error("Error while processing error stream when starting a quick meeting", e);
        }
        return response;
    }

    /**
     * Parses the response body {@link InputStream}.
     */
    protected MeetNowResponse parseMeetNowBody(InputStream body, RequestParams params) {
        try {
            final Digester digester = new MeetNowDigester();
            digester.parse(body);
            // The root object built by MeetNowDigester is the result; on an IO or SAX failure an
            // empty MeetNowResponse is returned instead of null.
            return (MeetNowResponse) digester.getRoot();
        }
        catch (IOException | SAXException e) {
            LOGGER.error("Error while processing input stream when starting a quick meeting", e);
        }
        return new MeetNowResponse();
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/meetnow";
    }

    @Override
    protected boolean isMultipart() {
        // Returns true so the base class treats this request as multipart.
        return true;
    }

    @Override
    protected MeetNowResponse parseBody(InputStream body, RequestParams params) {
        return this.parseMeetNowBody(body, params);
    }

    @Override
    protected MeetNowResponse parseFailure(InputStream error, RequestParams params) {
        return this.parseMeetNowError(error, params);
    }

}
