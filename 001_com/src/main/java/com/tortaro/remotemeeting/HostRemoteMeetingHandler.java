/*
 * Sends the host-remote-meeting request to its servlet endpoint and turns the reply into a
 * ServiceResult. Normal and failure bodies both go through parseMeetingResponse. That method reads
 * the stream with a StatusDigester, making a StatusResponse a success and an ErrorResponse a
 * failure.
 */
package com.tortaro.remotemeeting;

import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.response.core.common.StatusDigester;
import com.tortaro.anywherepad.response.core.common.StatusResponse;
import com.tortaro.convene.security.ServiceResult;

import java.io.InputStream;
import java.util.concurrent.Future;

public class HostRemoteMeetingHandler extends UrlEncodedNetworkService {
	
	protected ServiceResult<StatusResponse> parseResponse(InputStream source, HostRemoteMeetingParams meetingParams) {
		return parseMeetingResponse(source, meetingParams);
	}

	protected ServiceResult<StatusResponse> parseMeetingResponse(InputStream source, HostRemoteMeetingParams meetingParams) {
		try {
			// Parse meeting response
			StatusDigester meetingParser = new StatusDigester("SUCCESS");
			Object meetingResponse = meetingParser.parse(source);
			if (meetingResponse instanceof StatusResponse) {
				return ServiceResult.success((StatusResponse) meetingResponse);
			} else if (meetingResponse instanceof ErrorResponse) {
				return ServiceResult.failure((ErrorResponse) meetingResponse);
			} else {
				// Any other parsed object yields null rather than a result, so callers must handle
				// a null ServiceResult.
				return null;
			}
		} catch (Exception e) {
			// Parse exceptions are logged and swallowed; the caller sees null, the same as for an
			// unrecognized response.
			LOGGER.error("Failed to process host remote meeting response", e);
			return null;
		}
	}

	/** Sends the host-meeting request; the future gives the parsed result (request). */
	@SuppressWarnings("unchecked")
	public Future<ServiceResult<StatusResponse>> hostMeeting(HostRemoteMeetingParams params) {
		return request(params);
	}

	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/hostRemoteMeeting";
	}

	@Override
	protected Object parseBody(InputStream source, RequestParams params) {
		return parseMeetingResponse(source, (HostRemoteMeetingParams) params);
	}

	@Override
	protected Object parseFailure(InputStream source, RequestParams params) {
		// Failure bodies take the same parsing path through parseResponse, so an ErrorResponse in
		// an error reply still becomes a failed ServiceResult.
		return parseResponse(source, (HostRemoteMeetingParams) params);
	}

}
