/*
 * Fetches a MeetingList with one request to a subclass URL and parses it with a subclass Digester.
 * The result is flagged for delta ID saving and passed to the optional callback. A null connection
 * or non-2xx status returns null instead of throwing, while parse errors still propagate through
 * SneakyThrows.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;

import java.io.InputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.apache.commons.digester3.Digester;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SingleRequestFetcher extends AbstractMeetingsProvider {

	private static final Logger logger = LoggerFactory.getLogger(SingleRequestFetcher.class);

	protected abstract String getUrl();
	protected abstract Digester createDigester();

	@Override
	@SneakyThrows
	public MeetingList fetchMeetings() {

		String url = getUrl();

		HttpURLConnection connection = null;
		try {

			connection = DmsConnector.openConnectionNoRetry(RequestData.builder().url(url).build());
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
				// Callers must handle null here, unlike the paged fetcher, which throws in this
				// case.
				return null;
			}

			InputStream response = openStream(connection);

			Digester digester = createDigester();
			logger.debug("Digester is " + digester.getClass());

			digester.parse(response);

			if (logger.isTraceEnabled()) {
				logger.trace("Done parsing response");
			}

			// The cast assumes the parsed root is a MeetingList; any other root type throws
			// ClassCastException.
			MeetingList retObj = (MeetingList) digester.getRoot();
			
			retObj.setSaveDeltaId(true);

			if (callback != null) {
				callback.apply(retObj);
			}

			return retObj;

		} finally {
			// Also runs on the early null return, so the connection is always disconnected.
			if (connection != null) {
				connection.disconnect();
			}
		}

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

}
