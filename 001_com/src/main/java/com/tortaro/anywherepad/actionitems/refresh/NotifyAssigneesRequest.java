/*
 * Posts URL-encoded parameters to the notifyAssignees servlet under the DMS URL with a 10 second
 * timeout, and blocks on the returned future. A successful body is parsed as an XML
 * ResponseEnvelope with Simple XML, while a failure body always parses to null. A parse error is
 * logged and also yields null, so a caller cannot tell an unreadable success body from a failure.
 */
package com.tortaro.anywherepad.actionitems.refresh;

import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyAssigneesRequest extends UrlEncodedNetworkService {

  private static final Logger logger = LoggerFactory.getLogger(NotifyAssigneesRequest.class);

  {
    // The instance initializer runs for every construction, so each request gets the timeout
    // without a constructor.
    this.setTimeoutMs(10_000); // 10 seconds
  }

  public void send(RequestParams params) throws InterruptedException, ExecutionException {
    // get() blocks the calling thread until the request finishes; a failed request surfaces as
    // ExecutionException.
    sendRequest(AppContext.getDmsUrl(), params).get();
  }

  protected ResponseEnvelope<Void> readResponse(InputStream stream, RequestParams params) {
    return null;
  }

  protected ResponseEnvelope<Void> readPortalResponse(InputStream stream, RequestParams params) {
    try {
      Persister persister = new Persister();
      return persister.read(ResponseEnvelope.class, stream);
    } catch (Exception e) {
      logger.error("Error while reading portal response for Notify Assignee", e);
    }

    return null;
  }

  @Override
  protected String getEndpoint() {
    return "/jsp/dm/servlet/notifyAssignees";
  }

  @Override
  protected Object parseBody(InputStream stream, RequestParams params) {
    return readPortalResponse(stream, params);
  }

  @Override
  protected Object parseFailure(InputStream stream, RequestParams params) {
    return readResponse(stream, params);
  }

}
