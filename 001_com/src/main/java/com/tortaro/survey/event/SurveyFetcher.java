/*
 * Requests the survey list from the DMS server's getSurveys servlet and turns the response into a
 * SurveyList. appendEndpoint builds the request parameters, sends them through the base network
 * service and blocks on the returned future. The parse hooks it overrides turn a body into a
 * SurveyList and a failure into an empty one. A body that does not parse as a SurveyList is parsed
 * as an ErrorResponse and wrapped in an otherwise empty list, so SurveyRefreshHandler checks
 * hasError rather than catching an exception.
 */
package com.tortaro.survey.event;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.BaseNetworkService;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.model.SurveyList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.core.Persister;

public class SurveyFetcher extends BaseNetworkService {
    private static SurveyFetcher instance;

    private SurveyFetcher() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    protected static SurveyFetcher getInstance() {
        if (instance == null) {
            instance = new SurveyFetcher();
        }
        return instance;
    }

    protected SurveyList appendEndpoint(String surveyId) throws InterruptedException, ExecutionException {
        RequestParams requestParams = new RequestParams();
        // A blank id leaves SURVEY_ID out of the request.
        if (!StringUtils.isBlank(surveyId)) {
            requestParams.setValue("SURVEY_ID", surveyId);
        }

        // Only a positive delta id is sent. For example, a stored delta of 7 sends DELTA_ID=7,
        // while 0 leaves the parameter out.
        int deltaId = SurveyManager.getSurveyDeltaId();
        if (deltaId > 0) {
            requestParams.setValue("DELTA_ID", String.valueOf(deltaId));
        }
        Future<?> result = sendRequest(AppContext.getDmsUrl(), requestParams);
        // Blocks until the request completes. The cast relies on the future yielding the
        // SurveyList built by parseBody or parseFailure.
        return (SurveyList) result.get();
    }

    @Override
    protected Object parseBody(InputStream inputStream, RequestParams requestParams) {
        return parseSurvey(inputStream, requestParams);
    }

    @Override
    protected Object parseFailure(InputStream inputStream, RequestParams requestParams) {
        // A failed response always yields an empty SurveyList, and the stream is not read.
        return createEmptySurvey(inputStream, requestParams);
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/getSurveys";
    }

    protected SurveyList createEmptySurvey(InputStream inputStream, RequestParams requestParams) {
        return new SurveyList();

    }

    protected SurveyList parseSurvey(InputStream inputStream, RequestParams requestParams) {
        try {
    		//check if SurveyList can be retrieved from Persister, else digest into ErrorResponse
    		byte[] surveyResponseBytes = IOUtils.toByteArray(inputStream);
			// The body is read into memory first so the same bytes can be parsed twice: once as a
			// SurveyList, and again as an error if that fails.
			inputStream.close();
    		
    		try (ByteArrayInputStream listStream = new ByteArrayInputStream(surveyResponseBytes);) {
    			Persister persister = new Persister();
    			return persister.read(SurveyList.class, listStream);
    		}
    		catch (Exception e) {
    			LOGGER.error("Error while reading Survey through persister. Will now use errorDigester.", e);
    		}
	        // Second attempt on the same bytes: the body is parsed as an ErrorResponse and
	        // returned inside an empty list, so hasError reports it.
	        try (ByteArrayInputStream errorStream = new ByteArrayInputStream(surveyResponseBytes);) {
            	ErrorResponse als = (ErrorResponse) new ErrorDigester().parse(errorStream);
    			SurveyList result = new SurveyList();
    			result.setError(als);
                return result;
	        }
        }
        catch (Exception e) {
            LOGGER.error("Error while reading survey input stream ", e);
        }
        // Reached only when reading the stream or the error parse throws.
        return new SurveyList();
    }
}
