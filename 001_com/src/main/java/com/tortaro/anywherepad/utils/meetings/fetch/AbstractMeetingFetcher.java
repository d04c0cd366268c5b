/*
 * Fetches meeting lists from the DMS server page by page. Each pass builds a URL from the base,
 * the subclass path, extra params and subclass sync params, then connects, parses the reply with a
 * Digester and merges the parsed MeetingList into one accumulator. Subclasses call setDone from
 * addMeetings to end the loop and keep the state that getSyncParams reads for the next request.
 * Each page goes to the optional callback, and after the loop the completion callback gets the
 * final deltaId. The done flag is never reset here, so a second fetchMeetings call on the same
 * instance skips the loop.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingSchedDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.google.common.base.Function;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.digester3.Digester;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Base class for retrieving meeting details from the server,
 * one request after another until done.
 */
public abstract class AbstractMeetingFetcher extends AbstractMeetingsProvider {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractMeetingFetcher.class);

	private boolean done;
	/**
	 * Starts empty and is refreshed from the accumulator after each page; DeltaMeetingsFetcher
	 * seeds it in its constructor and sends it as its sync param.
	 */
	protected String deltaId = "";
	
	private Function<String, Void> onComplete;

	/**
	 * For example, base + path + "?INCL_REVIEW_RM=Y" + "&DATETIME=1500"; the "&" is added only
	 * when sync params are non-empty, so a first date request ends at the extra params.
	 */
	protected String buildUrl() {
		StringBuilder sb = new StringBuilder(getBaseUrl());

		sb.append(getPath()).append("?");

		sb.append(getExtraParams());

		String syncParams = getSyncParams();
		if (!StringUtils.isEmpty(syncParams)) {
			sb.append("&").append(syncParams);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Iterated URL is: " + sb.toString());
		}

		return sb.toString();
	}

	protected String getBaseUrl() {
		return AppContext.getDmsUrl();
	}

	/**
	 * A hook method in getting the URL for the URL path
	 * i.e. whole URL following the base
	 *
	 * @return the path
	 */
	protected abstract String getPath();

	protected String getExtraParams() {
		return "INCL_REVIEW_RM=Y";
	}
	
	/**
	 * A hook method for retrieving for sync related parameters
	 * @return sync related params
	 */
	protected abstract String getSyncParams();

	protected boolean isDone() {
		return done;
	}

	protected void setDone(boolean done) {
		logger.debug("isDone flag is set to: " + done);
		this.done = done;
	}

	protected Digester createDigester() {

		return new MeetingSchedDigester(AppContext.getLoginUser());

	}

	/**
	 * With a MeetingList root, non-blank delta and server ids are copied into the accumulator, so
	 * a later page with blank ids keeps the earlier values. With an ErrorResponse root an
	 * exception is thrown, and any other root yields null.
	 */
	@SneakyThrows
	protected MeetingList accumulate(MeetingList accumulator, Digester digester) {

		logger.trace("Accumulating meeting details...");

		Object parsedObj = digester.getRoot();

		MeetingList retObj = null;
		if (parsedObj instanceof MeetingList) {
			retObj = (MeetingList) parsedObj;

			// Transfer deltaId and serverId
			if (StringUtils.isNotBlank(retObj.getDeltaId())) {
				accumulator.setDeltaId(retObj.getDeltaId());
			}
			if (StringUtils.isNotBlank(retObj.getServerId())) {
				accumulator.setServerId(retObj.getServerId());
			}

			ArrayList<RemoteMeetingDetails> meetingDetails = retObj.getMeetings();

			// Called before the page's meetings are appended, so the subclass sees this page alone
			// and decides here whether fetching is done.
			addMeetings(retObj, meetingDetails);

			logger.trace("Adding meeting details into accumulated list");
			// Transfer meeting details
			accumulator.getMeetings().addAll(meetingDetails);
			logger.trace("Done adding meeting details into accumulated list");

			logger.trace("Done accumulating meeting details");
		} else if (parsedObj instanceof ErrorResponse){
			ErrorResponse error = (ErrorResponse) parsedObj;

			throw new Exception("An error was thrown by the server while retrieving meetings/review rooms. The digester being run was " + digester.getClass().getSimpleName() +
					". The error bean's contents are: \n" + error.getCode() + ": + " + error.getMessage());
		}

		return retObj;
	}

	protected abstract void addMeetings(MeetingList meetingList, List<RemoteMeetingDetails> meetings);

	@Override
	@SneakyThrows
	public MeetingList fetchMeetings() {

		MeetingList accumulator = new MeetingList();

		// Ends only when a subclass sets done; a request failure ends it instead by throwing out
		// of the method.
		while (!isDone()) {

			String url;

			url = buildUrl();
			logger.debug("Iterated URL: " + url);

			HttpURLConnection connection = null;
			try {

				connection = DmsConnector.openConnectionNoRetry(RequestData.builder().url(url).build());
				// A null connection or a non-2xx status throws an IOException, which escapes
				// fetchMeetings, so onComplete is skipped and the partial accumulator is dropped.
				if (connection == null
						|| (connection.getResponseCode() < 200 || connection
								.getResponseCode() >= 300)) {

					if (logger.isInfoEnabled()) {
						if (connection == null) {
							logger.info("Connection is null");
						} else {
							logger.info("Connection response code: " + connection
									.getResponseCode());
						}
					}
					throw new IOException();
				}

				InputStream response = openStream(connection);

				Digester digester = createDigester();
				logger.debug("Digester is " + digester.getClass());

				parseStream(response, digester);

				MeetingList retObj = accumulate(accumulator, digester);
				// Updated after accumulate, so addMeetings still saw the value that was sent in
				// this request.
				deltaId = accumulator.getDeltaId();

				if (logger.isTraceEnabled()) {
					logger.trace("Meetings accumulated so far: " + accumulator);
				}

				// The callback receives only this page, flagged by shouldSaveDeltaId, and not the
				// whole accumulator.
				if (callback != null) {
				    retObj.setSaveDeltaId(shouldSaveDeltaId());
					callback.apply(retObj);
				}

			} finally {
				// Runs after both success and failure, so each page's connection is released
				// before the next request.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		
		// Reached only when the loop ends normally, and passes the last delta ID that was seen.
		if (onComplete != null) {
			onComplete.apply(deltaId);
		}

		return accumulator;

	}

	protected boolean shouldSaveDeltaId() {
	    return false;
    }

    /**
     * Falls back to the error stream when getInputStream throws.
     */
    private InputStream openStream(HttpURLConnection connection) {
		
		InputStream res;
		
		try {
			res = connection.getInputStream();
		} catch (Exception e) {
			res = connection.getErrorStream();
		}
		
		return res;
	}
	
	/**
	 * A hook so that subclasses can change how a response is parsed.
	 */
	protected void parseStream(InputStream response, Digester digester) throws IOException, SAXException {
	    digester.parse(response);
	}

	public void setCompletionCallback(Function<String, Void> callback) {
		onComplete = callback;
	}
	
}
