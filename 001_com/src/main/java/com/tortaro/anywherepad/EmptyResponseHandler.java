/*
 * A UnregisteredDeviceNotifier whose unregistered-device error display does nothing, so that error
 * is dropped silently.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.login.UnregisteredDeviceNotifier;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;

class EmptyResponseHandler extends UnregisteredDeviceNotifier {

  @Override
  protected void showUnregisteredDeviceError(String code, ErrorResponse ce) {}
}
