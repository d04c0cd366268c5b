/*
 * Supplies the app's current cookies as one semicolon-joined string, which ReplayingConnection
 * uses for the Cookie header when it replays a request.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.StringSupplier;

import org.apache.commons.lang3.StringUtils;

class CookieStringSupplier implements StringSupplier {
  @Override
  public String get() {
    return StringUtils.join(AppContext.getCookies(), ";");
  }
}
