/*
 * Calls the update-resolution-status endpoint and turns its XML reply into a ResponseEnvelope of
 * Voter2. A normal body goes from parseBody to parseResponseStream and then to parseXmlResponse,
 * which reads the envelope with Simple XML's Persister. If that read fails, the same bytes are
 * read again in the error format by parseLegacyResponse. A failure body goes from parseFailure to
 * parseErrorStream, which uses the error format directly. Any read or parse problem is logged and
 * the method returns null instead of an envelope.
 */
package com.tortaro.anywherepad.resolution2;

import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class UpdateResolutionStatusService extends AbstractServiceRequest {

    private static final Logger logger = LoggerFactory.getLogger(UpdateResolutionStatusService.class);

    @Override
    public Version getConfig() {
        return null;
    }

    protected ResponseEnvelope<Voter2> parseErrorStream(InputStream in,
            ResolutionVoteRequest request) {
        // A missing error stream gives the same null result as a read or parse failure below.
        if (in == null) {
            logger.error("Error stream is null.");
            return null;
        }

        try {
            // The body is buffered into a byte array because parseLegacyResponse works on bytes,
            // not on a stream.
            byte[] body = IOUtils.toByteArray(in);
            return parseLegacyResponse(body);
        } catch (IOException | SAXException e) {
            logger.error("There was a problem reading the error response.", e);
        }

        return null;
    }

    protected ResponseEnvelope<Voter2> parseResponseStream(InputStream inputStream,
            ResolutionVoteRequest request) {
        ResponseEnvelope<Voter2> result;
        try {
            // Buffering the body first lets parseXmlResponse read the same bytes a second time for
            // the fallback; a stream could be consumed only once.
            result = parseXmlResponse(IOUtils.toByteArray(inputStream));
        } catch (Exception e) {
            logger.error(
                    "Error while reading returned input stream of web service for updating resolution status. ",
                    e);
            result = null;
        }

        return result;
    }

    private ResponseEnvelope<Voter2> parseXmlResponse(byte[] body) throws IOException, SAXException {
        ResponseEnvelope<Voter2> result;
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(body)) {
            Persister serializer = new Persister();
            result = serializer.read(ResponseEnvelope.class, inputStream);
        } catch (Exception e) {
            logger.error("Failed to parse input of web service for updating resolution status.", e);
            // Fall back to the error response format
            result = parseLegacyResponse(body);
        }

        return result;
    }

    private ResponseEnvelope<Voter2> parseLegacyResponse(byte[] body) throws IOException, SAXException {
        ResponseEnvelope<Voter2> result;
        try (ByteArrayInputStream bis = new ByteArrayInputStream(body)) {

            ErrorDigester digester = new ErrorDigester();

            ErrorResponse response = (ErrorResponse) digester.parse(bis);

            // Every envelope built here has status 0. Its message is the error's code and text, so
            // callers get one type back for both reply formats.
            result = new ResponseEnvelope<>();
            result.setStatus(0);

            ResponseMessage msg = new ResponseMessage();
            msg.setCode(response.getCode());
            msg.setText(response.getMessage());

            result.setMessage(msg);
        }

        return result;
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/rr/servlet/updateResolutionStatus";
    }

    @Override
    protected void checkResponseCode(int responseCode, String responseMessage) {
        // A 500 response is only logged as a warning. Every other code is passed to the base class
        // check.
        if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            logger.warn("[DMSUpdateResolutionStatusService] An internal server error was encountered. Message: {}", responseMessage);
        } else {
            super.checkResponseCode(responseCode, responseMessage);
        }
    }

    @Override
    protected Object parseBody(InputStream in, RequestParams params) {
        // The cast requires params to be a ResolutionVoteRequest; any other type throws
        // ClassCastException.
        return parseResponseStream(in, (ResolutionVoteRequest) params);
    }

    @Override
    protected Object parseFailure(InputStream in, RequestParams params) {
        return parseErrorStream(in, (ResolutionVoteRequest) params);
    }

}
