/*
 * Handles every call on a proxied HttpURLConnection and records the caller's setup so the request
 * can be rebuilt after a relogin. Setup calls are remembered and body bytes are captured through a
 * tee. On connect, ReplayingResponseHandler checks the response. If the relogin succeeds, a fresh
 * connection to the same URL is opened, the remembered calls are replayed with the Cookie header
 * replaced, the captured body is rewritten and the new connection is connected. I/O failures feed
 * the shared ConnectivityNotifier, and the body read during the check is served back from
 * responseBody.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.login.ReloginTask;
import com.tortaro.anywherepad.utils.StringSupplier;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.util.proxy.MethodHandler;

import lombok.SneakyThrows;

import org.apache.commons.io.output.TeeOutputStream;

class ReplayingConnection extends ProxyRetryHandler implements MethodHandler {

  private final ReloginRetryHandler<HttpURLConnection> reloginRetry;
  /**
   * Holds every call that invoke does not handle by name, in call order, for replay on a new
   * connection.
   */
  private final List<MethodInvocation> recordedCalls = new ArrayList<>();
  /**
   * Created on the first getOutputStream call; it then collects the bytes written through every
   * stream returned, for replay after a relogin.
   */
  private ByteArrayOutputStream replayBuffer;
  private ReloginTask sessionSource;
  /**
   * Body captured during the relogin check; while set, getInputStream returns a fresh stream over
   * it because the connection's own stream was already consumed.
   */
  byte[] responseBody;
  /**
   * Package-visible because DuplicatingOutputStream reports write failures through it.
   */
  ConnectivityNotifier connectivity;
  private LoginModeNotifier listener;
  private StringSupplier cookieProvider;

  ReplayingConnection(
      HttpURLConnection target,
      Proxy proxy,
      ReloginTask sessionSource,
      ConnectivityNotifier connectivity,
      LoginModeNotifier listener,
      StringSupplier cookieProvider) {
    super(target, proxy);
    // The response handler writes into this instance's responseBody, so each connection gets its
    // own handler.
    this.reloginRetry = findProxy();
    this.sessionSource = sessionSource;
    this.connectivity = connectivity;
    this.listener = listener;
    this.cookieProvider = cookieProvider;
  }

  private ReloginRetryHandler<HttpURLConnection> findProxy() {
    return new ReplayingResponseHandler(this);
  }

  @Override
  @SneakyThrows
  public Object invoke(Object target, Method handler, Method original, Object[] args) {
    // The real call runs first, so the cases below only post-process its result or its effects.
    Object returned = super.invoke(target, handler, original, args);

    switch (handler.getName()) {
      case "getResponseCode":
        // getResponseCode is neither recorded nor replayed; the new connection produces its own.
        break;

      case "connect":
        // Reaching this point means the real connect succeeded, so connectivity goes online before
        // any relogin check.
        connectivity.setOnline();

        if (ProxyConnectionFactory.log.isDebugEnabled()) {
          ProxyConnectionFactory.log.debug(
              String.format("Connected %s.  Raised event.", getConnection()));
        }

        boolean relogin = false;
        // The check runs only when LoginManager reports online; otherwise relogin stays false and
        // the response is left untouched.
        if (LoginManager.isOnline()) {
          try {
            relogin = reloginRetry.shouldRetry(getConnection());
          } catch (IOException ex) {
            connectivity.recordFailure();
            throw ex;
          }
        }
        if (relogin) {
          ProxyConnectionFactory.log.trace("Re-logging in.");
          SessionUser reloginResult = sessionSource.relogin();
          LoginStatus status = reloginResult.getStatus();
          if (status == LoginStatus.REMOTE_LOGIN_SUCCESS) {
            ProxyConnectionFactory.log.trace("Re-logged in.");
            listener.setOnline();

            // The old connection is dropped; only its recorded setup carries over to the new one.
            getConnection().disconnect();
            URL endpoint = getConnection().getURL();
            try {
              setConnection((HttpURLConnection) endpoint.openConnection(getProxy()));
            } catch (IOException ex) {
              connectivity.recordFailure();
              throw ex;
            }
            // Cleared because the captured body belongs to the rejected response, and the new
            // connection's stream must be read instead.
            responseBody = null;
            // Replay calls invokeWithRetry directly rather than invoke, so replayed calls are not
            // recorded a second time.
            for (MethodInvocation invoked : recordedCalls) {
              String invokedName = invoked.method.getName();
              if (ProxyConnectionFactory.log.isDebugEnabled()) {
                ProxyConnectionFactory.log.debug(
                    String.format("Replaying %s%s.", invokedName, Arrays.toString(invoked.args)));
              }
              boolean replacedCookie =
                  "addRequestProperty".equals(invokedName) || "setRequestProperty".equals(invokedName);
              // args[0] is the header name; for a Cookie header, args[1] is overwritten in place,
              // so the recorded call also keeps the new cookie.
              replacedCookie = replacedCookie && "Cookie".equals(invoked.args[0]);
              if (replacedCookie) {
                String param = cookieProvider.get();
                if (ProxyConnectionFactory.log.isDebugEnabled()) {
                  ProxyConnectionFactory.log.debug("Replaying with new cookie instead of old cookie.");
                }
                invoked.args[1] = param;
              }
              invokeWithRetry(invoked.method, invoked.args);
            }
            // replayBuffer is null when the caller never asked for an output stream, for example
            // on a GET request.
            if (replayBuffer != null) {
              byte[] buffer = replayBuffer.toByteArray();
              if (ProxyConnectionFactory.log.isDebugEnabled()) {
                ProxyConnectionFactory.log.debug("Replaying POST body " + Arrays.toString(buffer));
              }
              try {
                getConnection().getOutputStream().write(buffer);
              } catch (IOException ex) {
                connectivity.recordFailure();
                throw ex;
              }
              replayBuffer.close();
            }
            ProxyConnectionFactory.log.trace("Reconnecting.");
            try {
              // connect is called on the raw new connection, not through invoke, so the relogin
              // check does not run again for the replayed request.
              getConnection().connect();
            } catch (IOException ex) {
              connectivity.recordFailure();
              throw ex;
            }
            if (ProxyConnectionFactory.log.isTraceEnabled()) {
              ProxyConnectionFactory.log.trace("Reconnected " + getConnection());
            }

          } else if (status == LoginStatus.SMS_REQUIRED) {
            // For SMS_REQUIRED, the UI is told to prompt for a manual relogin and connectivity
            // goes offline, while the response stays as received.
            Application.raiseEvent(
                Events.newUIEvent(AppEventCode.NOTIFY_FOR_MANUAL_RELOGIN, IModel.class).build());
            connectivity.setOffline();
          } else if ((status == LoginStatus.REMOTE_LOGIN_FAILED)
              || (status == LoginStatus.UNREGISTERED_DEVICE)
              || (status == LoginStatus.ACCOUNT_LOCKED)
              || (status == LoginStatus.INVALID_REFRESH_TOKEN)) {
            // These failures pass the status and the parsed endpoint to the UI and leave
            // connectivity unchanged.
            Application.raiseEvent(
                Events.newUIEvent(
                        AppEventCode.MANUAL_RE_LOG_IN,
                        new AuthStatusEventData(status, reloginResult.getParsedEndpoint()),
                        IModel.class)
                    .build());
          } else if (status == LoginStatus.CORPORATE_PASSWORD_EXPIRED) {
            // An expired corporate password only prompts for a manual relogin, and any other
            // status falls through with no action.
            Application.raiseEvent(
                Events.newUIEvent(AppEventCode.NOTIFY_FOR_MANUAL_RELOGIN, IModel.class).build());
          }
        }
        break;

      case "getInputStream":
        if (responseBody != null) {
          // Serves the body already consumed by the relogin check; the real stream would return
          // nothing.
          returned = new ByteArrayInputStream(responseBody);
        }
        break;

      case "getOutputStream":
        // The buffer is kept across getOutputStream calls, so bytes written through every stream
        // are replayed.
        if (replayBuffer == null) {
          replayBuffer = new ByteArrayOutputStream();
        }
        OutputStream duplicator;
        // Bytes go to the real stream and to replayBuffer together, and the outer wrapper records
        // write failures on the notifier.
        duplicator = new TeeOutputStream((OutputStream) returned, replayBuffer);
        returned = new DuplicatingOutputStream(this, duplicator);
        ProxyConnectionFactory.log.debug("Duplicating body in case need to replay.");
        break;

      default:
        // The same args array is stored, so the in-place Cookie rewrite during replay also changes
        // this record.
        recordedCalls.add(new MethodInvocation(handler, args));
        if (ProxyConnectionFactory.log.isTraceEnabled()) {
          ProxyConnectionFactory.log.trace(
              String.format(
                  "Remembered %s%s in case need to replay.",
                  handler.getName(), Arrays.toString(args)));
        }
        break;
    }
    return returned;
  }

  @Override
  @SneakyThrows
  protected Object invokeWithRetry(Method handler, Object[] args) {
    try {
      return super.invokeWithRetry(handler, args);
    } catch (InvocationTargetException ex) {
      Throwable cause = ex.getCause();
      if (cause instanceof IOException) {
        // An I/O error from getInputStream whose status isRetryableStatus accepts does not count
        // toward going offline; every other I/O error does.
        boolean retryable =
            ("getInputStream".equals(handler.getName())
                && isRetryableStatus(responseCodeOf(getConnection())));
        if (!retryable) {
          connectivity.recordFailure();
          if (ProxyConnectionFactory.log.isDebugEnabled()) {
            ProxyConnectionFactory.log.debug(
                String.format("Connection problems (%s). Method %s. Raised event.", cause, handler));
          }
        }
      }
      // The cause is rethrown in every case, and non-I/O causes leave the notifier untouched.
      throw cause;
    }
  }
}
