/*
 * Asks the server to create a review room and reads the XML reply into a ResponseEnvelope with the
 * Simple XML Persister. The envelope's status, message code, display text and review room id are
 * copied into a ReviewRoomResult. That result is then stored as the params value of the same
 * envelope. Error responses are not parsed and yield null.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.minutes.ReviewRoomResult;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class ReviewRoomRequest extends AbstractServiceRequest<ReviewRoomResult, RequestParams> {

    /**
     * Returned by getConfig, so isSupported compares a given version against 4.8.
     */
    private static final Version CONFIG = new Version(4, 8);

    @Override
    public Version getConfig() {
        return CONFIG;
    }

    protected ResponseEnvelope<ReviewRoomResult> readNothing(InputStream error, RequestParams params) {
        return null;
    }

    /**
     * Parses the XML response envelope and stores a {@link ReviewRoomResult}
     * built from it as the envelope's params value.
     *
     * @param body the XML response data
     * @return an {@link ResponseEnvelope}, or {@code null} if parsing failed
     */
    protected ResponseEnvelope<ReviewRoomResult> parseReviewRoom(InputStream body, RequestParams params) {
        try {
            Persister ser = new Persister();
            ResponseEnvelope<ReviewRoomResult> response = ser.read(ResponseEnvelope.class, body);
            ReviewRoomResult createReviewRoomResult = new ReviewRoomResult();
            createReviewRoomResult.setStatus(response.getStatus());
            // A reply without a message or params element throws NullPointerException here or
            // below, which the catch turns into a logged null.
            createReviewRoomResult.setCode(response.getMessage().getCode());
            createReviewRoomResult.setMessage(response.getMessage().getDisplayText());
            Params<ReviewRoomResult> nparams = response.getParams();
            createReviewRoomResult.setReviewRoomId(response.getParams().getReviewRoomId());
            // Replaces the params value with the new result; the review room id was read from this
            // same params object just before.
            nparams.setValue(createReviewRoomResult);
            response.setParams(nparams);
            return response;
        } catch (Exception e) {
            LOGGER.error("Error processing input stream", e);
            return null;
        }
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/createReviewRoom";
    }

    @Override
    protected ResponseEnvelope<ReviewRoomResult> parseBody(InputStream body, RequestParams params) {
        return parseReviewRoom(body, params);
    }

    @Override
    protected ResponseEnvelope<ReviewRoomResult> parseFailure(InputStream error, RequestParams params) {
        return readNothing(error, params);
    }
}
