/*
 * Sets the endpoint path for UrlEncodedNetworkService and turns the reply into a ParamsResponse. A
 * normal body is parsed by ParamsDigester, while a failure body yields null, as does any parse
 * error, which is logged.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.response.core.common.ParamsDigester;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;

import java.io.InputStream;

public class RemoteMeetingTask extends UrlEncodedNetworkService {

	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/remoteMeetingUtil";
	}

	protected ParamsResponse parseEmpty(InputStream is, AddAttendeeRequest args) {
		return null;
	}

	protected ParamsResponse parseXml(InputStream is, AddAttendeeRequest args) {
		try {
			final ParamsDigester parser = new ParamsDigester();
			return (ParamsResponse) parser.parse(is);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected Object parseBody(InputStream stream, RequestParams inputValues) {
		// The cast means only AddAttendeeRequest parameters are accepted; any other RequestParams
		// throws ClassCastException.
		return parseXml(stream, (AddAttendeeRequest) inputValues);
	}

	@Override
	protected Object parseFailure(InputStream stream, RequestParams inputValues) {
		return parseEmpty(stream, (AddAttendeeRequest) inputValues);
	}

}
