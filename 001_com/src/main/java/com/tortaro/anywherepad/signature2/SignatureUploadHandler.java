/*
 * Posts an upload form and turns the reply into a SignatureUploadResult. The two parse hooks cast
 * the params and hand the body to parseSuccess or parseError, and isSuccessCode sets which codes
 * count as success.
 */
package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.digester3.Digester;
import org.simpleframework.xml.core.Persister;
import org.xml.sax.SAXException;

/**
 * Performs the upload service itself - /jsp/ad/servlet/uploadSignature
 */
public class SignatureUploadHandler extends UrlEncodedNetworkService {
	
	
    @Override
	protected Object parseBody(final InputStream responseBody, final RequestParams params) {
		return parseSuccess(responseBody, (SignatureRequestParams) params);
	}
	
	@Override
	protected Object parseFailure(final InputStream responseBody, final RequestParams params) {

		return parseError(responseBody, (SignatureRequestParams) params);
	}
	
	/**
	 * For example, 200 and 204 pass, and 500 passes too, so a 500 body is read as a response
	 * envelope; 300, 404 and 503 do not pass.
	 */
	@Override
	protected boolean isSuccessCode(final int responseCode) {
		// 2xx and 500 are both accepted
		return (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR;
	}
	
	@Override
	protected String getEndpoint() {
		
		return "/jsp/ad/servlet/uploadSignature";
	}
	
	/**
	 * An error body that cannot be read still yields a failure, with a null ErrorResponse, so
	 * callers must allow for getError returning null.
	 */
	protected SignatureUploadResult parseError(final InputStream responseBody, final SignatureRequestParams params) {
		
		Digester digesterOut = null;
		ErrorResponse error = null;
		
		try {
			
			digesterOut = new ErrorDigester();
			
			//Get the stream, and construct the error object.
			error = (ErrorResponse) digesterOut.parse(responseBody);
		
		} catch (IOException | SAXException e) {
			LOGGER.error("Failed to parse error of uploadSignature.", e);
			return SignatureUploadResult.ofFailure(null);
		}
		
		return SignatureUploadResult.ofFailure(error);
	}
	
	/**
	 * Reads the body as a ResponseEnvelope with Simple XML. Only status 1 gives a success, with
	 * the envelope's params value cast to SignatureXml. Any other status, or any exception,
	 * returns null rather than a failure result.
	 */
	protected SignatureUploadResult parseSuccess(final InputStream responseBody, final SignatureRequestParams params) {
		
		try {
			final ResponseEnvelope envelope = new Persister().read(ResponseEnvelope.class, responseBody);
			if (envelope.getStatus() == 1) {
				SignatureXml item = (SignatureXml) envelope.getParams().getValue();
				return SignatureUploadResult.ofSuccess(item);
			}

			return null;
			
		} catch (Exception e) {
			LOGGER.error("Failed to parse response of uploadSignature", e);
		}
		return null;
	}
}
