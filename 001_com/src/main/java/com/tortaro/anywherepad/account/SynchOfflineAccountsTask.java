/*
 * Asks the server to synchronize offline accounts and parses the XML reply. A successful body is
 * read by Persister into a ResponseEnvelope. Its items become a result only when its status is 1.
 * A failed call is parsed as an error response instead. This request does not follow redirects.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class SynchOfflineAccountsTask extends UrlEncodedNetworkService {
	
	private static final Logger LOG = LoggerFactory.getLogger(SynchOfflineAccountsTask.class);
	
	/**
	 * Failure path. It returns an error result in every case, with a null error when the body
	 * cannot be parsed, so it never returns null itself.
	 */
	protected SynchOfflineAccountsResult parseSynchResultXml(InputStream inputStream, SynchOfflineAccountsRequest synchOfflineAccountsRequest) {
		try {
			ErrorDigester errorDigester = (ErrorDigester) new ErrorDigester();
			return SynchOfflineAccountsResult.ofError(errorDigester.parse(inputStream));
		} catch (IOException | SAXException e) {
			LOG.error("Failed to parse error of synch offline accounts.", e);
		}
		
		return SynchOfflineAccountsResult.ofError(null);
	}
	
	@SuppressWarnings("unchecked")	
	protected SynchOfflineAccountsResult parseSynchResultPersister(InputStream inputStream, SynchOfflineAccountsRequest synchOfflineAccountsRequest) {
		try {
			ResponseEnvelope envelope = (ResponseEnvelope) new Persister().read(ResponseEnvelope.class, inputStream);
			// Any status other than 1 yields null rather than an error result, as does any
			// exception below, so callers of parseBody must check for null.
			if (envelope.getStatus() != 1) {
				return null;
			}
			
			// A reply without items becomes an empty list, because ofItems rejects null.
			List<UserProfile> items = (List<UserProfile>) ObjectUtils.firstNonNull(envelope.getParams().getItems(), Collections.emptyList());
			return SynchOfflineAccountsResult.ofItems(items);
		} catch (Exception e) {
			LOG.error("Failed to parse response of synch offline accounts", e);
		}
		
		return null;
	}
	
	@Override
	protected boolean isFollowRedirects(){
		// Turns off redirect following for this request.
		return false;
	}
	
	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/accountUtil";
	}

	@Override
	protected Object parseBody(InputStream inputStream, RequestParams requestParams) {
		return parseSynchResultPersister(inputStream, (SynchOfflineAccountsRequest) requestParams);
	}

	@Override
	protected Object parseFailure(InputStream inputStream, RequestParams requestParams) {
		return parseSynchResultXml(inputStream, (SynchOfflineAccountsRequest)requestParams);
	}
	
}
