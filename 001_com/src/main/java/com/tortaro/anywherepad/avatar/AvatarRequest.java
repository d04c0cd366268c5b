/*
 * Sends the getAccountPhoto web request through AbstractRequest and turns a successful response
 * body into a ResponseEnvelope holding one AvatarData. parseBody and parseFailure cast the generic
 * params back to AvatarRequestParams. This lets the user id and size sent with the request be
 * copied into the result.
 */
package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.network.AbstractRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.utils.Base64InputStream;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

class AvatarRequest extends AbstractRequest {

	public static final Version VERSION = new Version(4, 9);

	@Override
	public Version getConfig() {
		return VERSION;
	}

	protected ResponseEnvelope<AvatarData> failureResponse(InputStream inputStream, AvatarRequestParams params) {
		// A failure response produces no envelope at all.
		return null;
	}

	protected ResponseEnvelope<AvatarData> successResponse(InputStream inputStream, AvatarRequestParams params) {
		try  {
			// The raw body is read through Base64InputStream into one string, which becomes the
			// image text; try-with-resources closes the wrapper.
			try (InputStream in = new Base64InputStream(inputStream, 1)) {
				String base64Image = IOUtils.toString(in);
				AvatarData data = new AvatarData();
				data.setImageData(base64Image);
				// Size and user id come from the request params, not from the body, so the result
				// always matches what was asked for.
				data.setPhotoSize(params.getPhotoSize());
				data.setUserId(params.getUserId());
				Params<AvatarData> responseParams = new Params<>();
				responseParams.setValue(data);
				ResponseEnvelope<AvatarData> envelope = new ResponseEnvelope<>();
				envelope.setParams(responseParams);
				return envelope;
			}
		} catch (Exception e) {
			// Any read or build error is logged and gives null, the same result as a failure
			// response.
			LOGGER.error("Failed to process input of web service getAccountPhoto", e);
			return null;
		}
	}

	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/getAccountPhoto";
	}

	@Override
	protected Object parseBody(InputStream inputStream, RequestParams requestParams) {
		return successResponse(inputStream, (AvatarRequestParams) requestParams);
	}

	@Override
	protected Object parseFailure(InputStream inputStream, RequestParams requestParams) {
		return failureResponse(inputStream, (AvatarRequestParams) requestParams);
	}
}
