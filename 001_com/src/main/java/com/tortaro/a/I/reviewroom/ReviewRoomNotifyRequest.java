/*
 * Sends the organiser notification and turns the server's XML reply into a ResponseEnvelope.
 * parseBody buffers the reply, parses it with Simple XML's Persister and, if that throws, reparses
 * it with ErrorDigester into an envelope of status 0. Any failure there yields null, and
 * parseFailure always yields null.
 */
package com.tortaro.a.I.reviewroom;

import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.xml.ResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.core.Persister;

public class ReviewRoomNotifyRequest extends AbstractServiceRequest {

	public static final Version VERSION = new Version(5, 2);

	{
		// This instance initializer gives every request a 10-second timeout, since 10 * 1000 ms is
		// 10 s.
		setTimeoutMs(10 * 1000);
	}

	@Override
	public Version getConfig() {
		return VERSION;
	}

	protected ResponseEnvelope<Void> parseResponse(InputStream responseInputStream, IdRequest requestParams) {
		return null;
	}

	/**
	 * Reads the whole stream into bytes so a failed parse can be retried on the same data. A
	 * status other than 1 is only logged, with empty strings when the message is missing, and the
	 * envelope is still returned.
	 */
	protected ResponseEnvelope<Void> notifyOrganisers(InputStream responseInputStream, IdRequest requestParams) {
		try {
			byte[] responseBytes = IOUtils.toByteArray(responseInputStream);
			ResponseEnvelope<Void> response = parseResponseBytes(responseBytes);
			if (response.getStatus() != 1) {
				ResponseMessage error = response.getMessage();
				LOGGER.error("An error occurred when trying to notify review room organisers. Error code: {} Error message: {}",
						(null == error) ? "" : error.getCode(), (null == error) ? "" : error.getDisplayText());
			}
			return response;
		} catch (Exception e) {
			LOGGER.error("Unable to notify review room organisers.", e);
			return null;
		}
	}

	private ResponseEnvelope<Void> parseResponseBytes(byte[] responseBytes) {
		ResponseEnvelope<Void> response;
		try (ByteArrayInputStream responseStream = new ByteArrayInputStream(responseBytes)) {
			response = new Persister().read(ResponseEnvelope.class, responseStream);
		} catch (Exception e) {
			LOGGER.error("Failed to parse input of web service for notifying resolution organiser.", e);
			response = parseFallbackBytes(responseBytes);
		}
		return response;
	}

	/**
	 * SneakyThrows rethrows checked parse errors unchecked, and they reach the catch in
	 * notifyOrganisers. Status 0 marks the built envelope as not notified.
	 */
	@SneakyThrows
	private ResponseEnvelope<Void> parseFallbackBytes(byte[] responseBytes) {
		try (ByteArrayInputStream responseStream = new ByteArrayInputStream(responseBytes)) {
			ErrorResponse errorResponse = (ErrorResponse) new ErrorDigester().parse(responseStream);
			ResponseEnvelope<Void> responseEnvelope = new ResponseEnvelope<>();
			responseEnvelope.setStatus(0);
			ResponseMessage svError = new ResponseMessage();
			svError.setCode(errorResponse.getCode());
			svError.setText(errorResponse.getMessage());
			responseEnvelope.setMessage(svError);

			return responseEnvelope;
		}
	}

	@Override
	protected String getEndpoint() {
		return "/jsp/rr/servlet/notifyReviewRoomOrganisers";
	}

	@Override
	protected Object parseBody(InputStream responseInputStream, RequestParams requestParams) {
		return notifyOrganisers(responseInputStream, (IdRequest) requestParams);
	}

	@Override
	protected Object parseFailure(InputStream responseInputStream, RequestParams requestParams) {
		return parseResponse(responseInputStream, (IdRequest) requestParams);
	}
}
