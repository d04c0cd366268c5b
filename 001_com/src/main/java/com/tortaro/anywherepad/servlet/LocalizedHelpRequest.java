/*
 * Defines the remote call to the retrieveLocalizedHelp endpoint, reporting version 5.3 through
 * getConfig. parseBody sends successful bodies through an XML digester driven by a
 * MeetingsXmlParser for the login user, producing a ResponseEnvelope of MeetingList, while
 * parseFailure always yields null.
 */
package com.tortaro.anywherepad.servlet;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingsXmlParser;
import com.tortaro.anywherepad.network.AbstractRequest;
import com.tortaro.anywherepad.network.ContentHandlerDigester;
import com.tortaro.anywherepad.network.EimResponseHandler;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

/**
 * Retrieves available help keys from remote service.
 */
public class LocalizedHelpRequest extends AbstractRequest {

	private static final Logger Logger2 = LoggerFactory.getLogger(LocalizedHelpRequest.class);

	@Override
	public Version getConfig() {
		return new Version(5, 3);
	}

	/**
	 * Reads the response for retrieving localized help; no result is read this way.
	 * 
	 * @param input input stream, usually response message received from server
	 * @param params required parameters for the response
	 */
	protected ResponseEnvelope<MeetingList> readLocalizedHelp(InputStream input, LocalizedHelpParams params) {
	    return null;
	}
	
	/**
	 * Any exception while building the parser or reading the stream is logged, and null is
	 * returned, the same result a failure body gives.
	 */
	protected ResponseEnvelope<MeetingList> parseLocalizedHelp(InputStream input, LocalizedHelpParams params) {
		try {
			EimResponseHandler<MeetingList> response = new EimResponseHandler<>(new MeetingsXmlParser(AppContext.getLoginUser()));
			ContentHandlerDigester digester = new ContentHandlerDigester<>(response);
			
			digester.parse(input);
			
			// The digester root is cast without checking its element type.
			return (ResponseEnvelope<MeetingList>) digester.getRoot();
		} catch(Exception e) {
			Logger2.error("Unable to read response.", e);
			return null;
		}
	}

	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/retrieveLocalizedHelp";
	}

	@Override
	protected Object parseBody(InputStream input, RequestParams params) {
		// The params passed in must be a LocalizedHelpParams, or the cast throws
		// ClassCastException.
		return parseLocalizedHelp(input, (LocalizedHelpParams)params);
	}

	@Override
	protected Object parseFailure(InputStream input, RequestParams params) {
		return readLocalizedHelp(input, (LocalizedHelpParams)params);
	}
}
