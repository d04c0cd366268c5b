/*
 * Decides from a finished response whether the session must be re-established, for any response
 * type T from which subclasses can read a status, content type and body. A 504 status means
 * relogin outright. A 200 status with an XML body is parsed as an error response and means relogin
 * only if its code is "504". The body consumed for this check is captured and handed back through
 * storeBody so the caller can still read it.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.output.TeeOutputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * This is responsible for parsing error responses into the relevant structure. Thereafter, the
 * response code is evaluated if it should be regarded as an issue requiring re-login. Parsed
 * responses which are XML are assumed to be error response.
 */
abstract class ReloginRetryHandler<T> {

  private static final Logger log = LoggerFactory.getLogger(ReloginRetryHandler.class);

  protected boolean shouldRetry(T response) throws IOException {
    // Returns false without touching the response when no user is logged in.
    if (AppContext.getLoginUser() == null) {
      log.warn("User is no longer logged in in the app. Ignoring relogin.");
      return false;
    }

    boolean relogin = false;
    // Statuses other than 504 and 200 fall through and return false without reading the body.
    switch (getResponseCode(response)) {
      case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
        relogin = true;
        break;
      case HttpURLConnection.HTTP_OK:
        // XML means error in our case.
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        ByteArrayOutputStream originalCopy = null;
        final OutputStream duplicator;
        // copy always collects the body for storeBody, and in debug mode the tee adds a second
        // copy that is used only for logging afterwards.
        if (log.isDebugEnabled()) {
          originalCopy = new ByteArrayOutputStream();
          duplicator = new TeeOutputStream(copy, originalCopy);
        } else {
          duplicator = copy;
        }
        // closedBy receives the frame that closed the tee stream, so the catch below can tell
        // whether the parser closed the body early.
        MutableObject<StackTraceElement> closedBy = new MutableObject<>();
        try (InputStream body =
            new StackTracingTeeInputStream(this, openBody(response), duplicator, true, closedBy)) {
          try {
            String contentType = getContentType(response);
            if (StringUtils.contains(contentType, "xml")) {
              ErrorResponse errorResponse = (ErrorResponse) new ErrorDigester().parse(body);
              if (errorResponse != null) {
                String responseCode = errorResponse.getCode();
                // The |= leaves relogin false for any other code, a null code included.
                relogin |= "504".equals(responseCode);
              }
            } else {
              log.warn("Content type is not xml but " + contentType);
              // A non-XML body is sent into the same catch as a parse failure so that its
              // remaining bytes are still drained.
              throw new SAXException("Just treat as parse issue");
            }
          } catch (SAXException ex) {
            // Couldn't parse => not an error => avoid re-login.
            StackTraceElement endedBy = closedBy.getValue();
            if (endedBy == null) {
              log.debug(
                  "Body stream still open even after parsing error." + "  Copying remaining bytes.");
              // Draining reads the rest of the body through the tee, so copy holds the whole body
              // and storeBody does not receive a truncated one.
              while (body.read() != -1) {}
            } else {
              if (log.isWarnEnabled()) {
                log.warn(
                    String.format(
                        "Body stream closed by %s after parsing error." + "  %d bytes copied.",
                        endedBy,
                        copy.size()));
              }
            }
          }
        }
        // The original body stream has been consumed by this point, so these stored bytes are what
        // the subclass must offer to later readers.
        storeBody(response, copy.toByteArray());

        if (log.isDebugEnabled()) {
          String original = (originalCopy == null) ? "" : new String(originalCopy.toByteArray());
          log.debug("Response body checked: " + original);
        }

        break;
    }
    return relogin;
  }

  protected abstract int getResponseCode(T response);

  protected abstract InputStream openBody(T response) throws IOException;

  protected abstract void storeBody(T response, byte[] body);

  protected abstract String getContentType(T response);
}
