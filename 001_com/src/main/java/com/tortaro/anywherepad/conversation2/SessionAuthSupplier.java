/*
 * Supplies the logged-in user's session id as the auth token, reading AppContext on each call, and
 * returns an empty string when nobody is logged in.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.conversations.net.AuthSupplier;

final class SessionAuthSupplier implements AuthSupplier {

  @Override
  public String getAuth() {
    return currentSessionId();
  }

  private String currentSessionId() {
    User loginUser = AppContext.getLoginUser();
    return loginUser != null ? loginUser.getSessionId() : "";
  }

  @Override
  public String getAuthOnReject(String currentAuth) {
    ConversationSessions.LOGGER.error("Auth has been rejected.");
    return currentSessionId();
  }
}
