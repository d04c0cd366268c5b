/*
 * Sends a password change request and turns the server's XML reply into a ServiceResult. A
 * successful body goes through parseBody. It is first read as an error, and only when no error is
 * found is it read as UserPasswordInfo. A failed call goes through parseFailure, which yields null
 * without reading the stream.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.convene.security.ServiceResult;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.core.Persister;

public class ChangePasswordTask extends UrlEncodedNetworkService {

	/**
	 * Failure responses map to a null result regardless of the stream or request contents.
	 */
	protected ServiceResult<UserPasswordInfo> parseNullResponse(InputStream inputStream, PasswordChangeRequest request){
		return null;
	}
	
	/**
	 * Any exception while reading or parsing is logged and becomes a null result, so callers must
	 * handle null as well as a failure result.
	 */
	@SuppressWarnings("unchecked")	
	protected ServiceResult<UserPasswordInfo> parseChangePasswordResponse(InputStream inputStream, PasswordChangeRequest request){
		try {
			String responseXml = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
			/*
			 * Here we parse the error response first
			 * If error is null, then, parse the user password info
			 */
			ErrorResponse errorResponse = new ErrorDigester().parse(new StringReader(responseXml));
			if (errorResponse !=null){
				return (ServiceResult<UserPasswordInfo>) ServiceResult.failure(errorResponse);
			}else{
				// Parses the buffered string, because IOUtils already consumed the stream when the
				// error check ran.
				UserPasswordInfo result = new Persister().read(UserPasswordInfo.class, responseXml);
				return (ServiceResult<UserPasswordInfo>) ServiceResult.success(result);	
			}
		} catch (Exception e) {
			LOGGER.error("Failed to process change password response", e);
		}
		
		return null;
	}
	@Override
	protected String getEndpoint() {
		// The path is relative to the server base that the base class puts in front of it.
		return "/jsp/dm/servlet/changePassword";
	}

	@Override
	protected Object parseBody(InputStream inputStream, RequestParams requestParams) {
		return parseChangePasswordResponse(inputStream, (PasswordChangeRequest) requestParams);
	}

	@Override
	protected Object parseFailure(InputStream inputStream, RequestParams requestParams) {
		return parseNullResponse(inputStream, (PasswordChangeRequest)requestParams);
	}

}
