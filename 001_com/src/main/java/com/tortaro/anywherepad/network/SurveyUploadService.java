/*
 * Uploads survey responses to the DMS uploadSurveyResponses servlet as a URL-encoded request and
 * turns the reply into a Result. A single lazily created instance is shared, and upload blocks the
 * calling thread until the Future completes. A success-coded body is first read as a
 * ResponseEnvelope and, if that fails, as an ErrorResponse, so either outcome becomes a Result. A
 * failure-coded body or an unreadable stream yields null, which upload turns into
 * InvalidResponseException.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.feature.survey.exception.InvalidResponseException;
import com.tortaro.survey.model.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.core.Persister;

/**
 * This handles the survey upload request
 *
 */
public class SurveyUploadService extends UrlEncodedNetworkService<Result, RequestParams> {
    /**
     * Created on the first call to getInstance.
     */
    private static SurveyUploadService instance = null;

    private SurveyUploadService() {
    }

    public static SurveyUploadService getInstance() {
        if (instance == null) {
            instance = new SurveyUploadService();
        }
        return instance;
    }

    @SneakyThrows
    public Result upload(final RequestParams params) {
        Result result = sendRequest(AppContext.getDmsUrl(), params)
                .get();
        if (result == null) {
            throw new InvalidResponseException();
        }
        return result;
    }

    /**
     * Ignores the stream, so a failure body is never read.
     */
    protected Result emptyParse(InputStream in, RequestParams params) {
        return null;
    }

    protected Result parseSurveyResponse(InputStream in, RequestParams params) {
        try {
            // Read bytes
            byte[] rawBytes = IOUtils.toByteArray(in);

            // Try parsing with success parser
            try (ByteArrayInputStream bais = new ByteArrayInputStream(rawBytes)) {
                // The bytes are buffered because a stream cannot be read twice. Each parser gets
                // its own ByteArrayInputStream over the same array.
                return new Result(new Persister().read(ResponseEnvelope.class, bais));
            } catch (Exception e) {
                // If fail reset stream and parse with failure parser
                try (ByteArrayInputStream bais = new ByteArrayInputStream(rawBytes)) {
                    // The cast expects ErrorDigester to return an ErrorResponse. A
                    // ClassCastException or a parse error here falls to the outer catch and yields
                    // null.
                    return new Result((ErrorResponse) new ErrorDigester().parse(bais));
                }
            }
        } catch (Exception e) {
            // Covers both a failed read of the stream and a body that neither parser accepts.
            LOGGER.error("Error while reading survey input stream ", e);
            return null;
        }
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/uploadSurveyResponses";
    }

    @Override
    protected Result parseBody(InputStream in, RequestParams params) {
        return parseSurveyResponse(in, params);
    }

    @Override
    protected Result parseFailure(InputStream in, RequestParams params) {
        return emptyParse(in, params);
    }
}
