/*
 * Asks the server's /info endpoint for its version and turns the JSON reply into a
 * ConversationVersionInfo: parseJson hands the object to parseVersion, which reads the "version"
 * string and parses it with Version.parse.
 */
package com.tortaro.anywherepad.conversation2;

import com.google.gson.JsonObject;

import com.tortaro.anywherepad.network.AbstractJsonRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.version.Version;

import java.io.InputStream;

public class VersionInfoRequest extends AbstractJsonRequest {

  private static final String INFO_PATH = "/info";
  private static final String VERSION_KEY = "version";

  protected ConversationVersionInfo parseVersion(JsonObject json) {
    // Gson returns null for a missing member, so a reply without "version" fails here with a
    // NullPointerException.
    String versionString = json.get(VERSION_KEY).getAsString();
    return new ConversationVersionInfo(Version.parse(versionString));
  }

  /**
   * Whatever the stream or params hold, a failure body yields null rather than a version info
   * object.
   */
  protected ConversationVersionInfo parseVersionStream(InputStream stream, RequestParams params) {
    return null;
  }

  @Override
  protected String getEndpoint() {
    return INFO_PATH;
  }

  @Override
  protected Object parseJson(JsonObject json) {
    return parseVersion(json);
  }

  @Override
  protected Object parseFailure(InputStream stream, RequestParams params) {
    return parseVersionStream(stream, params);
  }
}
