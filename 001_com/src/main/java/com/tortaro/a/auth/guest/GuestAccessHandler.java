/*
 * Request handler for the account-utility endpoint. It turns a response body into an envelope
 * holding a parsed ErrorResponse and turns a failure response into null. Its overrides of
 * parseBody and parseFailure cast the request to CheckGuestAccessRequest, so it works only with
 * that request type.
 */
package com.tortaro.a.auth.guest;

import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class GuestAccessHandler extends AbstractServiceRequest {

	@SuppressWarnings("unchecked")
	protected ResponseEnvelope<ErrorResponse> parseGuestAccessResponse(
			InputStream stream, CheckGuestAccessRequest request) {
		ErrorDigester digester = new ErrorDigester();
		ResponseEnvelope<ErrorResponse> envelope = null;
		// If parsing throws, the error is logged and null is returned, the same result as a
		// failure response.
		try {
			ErrorResponse error = (ErrorResponse) digester.parse(stream);
			envelope = new ResponseEnvelope<ErrorResponse>();
			Params<ErrorResponse> params = new Params<ErrorResponse>();
			// A null parse result still yields an envelope, just with empty params. A caller can
			// therefore tell a parse exception (null envelope) from a parse that found nothing.
			if (error != null) {
				params.setValue(error);
			}
			envelope.setParams(params);
		} catch (IOException | SAXException e) {
			LOGGER.error("Unable to process input stream for guest account validity.", e);
		}

		return envelope;
	}

	/**
	 * Always returns no response.
	 * 
	 * @param stream
	 * @param request
	 * @return null
	 */
	protected ResponseEnvelope<ErrorResponse> parseNullResponse(
			InputStream stream, CheckGuestAccessRequest request) {
		return null;
	}

	@Override
	public Version getConfig() {
		// No version configuration for this request
		return null;
	}

	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/accountUtil";

	}

	@Override
	protected Object parseBody(InputStream stream, RequestParams request) {
		// Any other RequestParams subtype makes this cast throw ClassCastException.
		return parseGuestAccessResponse(stream, (CheckGuestAccessRequest) request);
	}
	@Override
	protected Object parseFailure(InputStream stream, RequestParams request) {
		return parseNullResponse(stream, (CheckGuestAccessRequest) request);
	}

}
