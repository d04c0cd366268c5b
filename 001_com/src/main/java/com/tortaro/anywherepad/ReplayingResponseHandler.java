/*
 * Adapts ReloginRetryHandler to HttpURLConnection for one ReplayingConnection. Status, content
 * type and body come straight from the connection, and the captured body is written into the
 * owner's responseBody so the owner's getInputStream can serve it.
 */
package com.tortaro.anywherepad;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

class ReplayingResponseHandler extends ReloginRetryHandler<HttpURLConnection> {

  final ReplayingConnection owner;

  ReplayingResponseHandler(ReplayingConnection replayer) {
    super();

    this.owner = replayer;
  }

  @Override
  @SneakyThrows
  protected int getResponseCode(HttpURLConnection response) {
    return response.getResponseCode();
  }

  @Override
  protected InputStream openBody(HttpURLConnection response) throws IOException {
    return response.getInputStream();
  }

  @Override
  protected void storeBody(HttpURLConnection response, byte[] body) {
    owner.responseBody = body;
  }

  @Override
  protected String getContentType(HttpURLConnection response) {
    return response.getContentType();
  }
}
