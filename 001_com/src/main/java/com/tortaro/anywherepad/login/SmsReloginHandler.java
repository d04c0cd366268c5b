/*
 * On a UI event, switches LoginManager offline and shows a warning built from the SMS 2FA offline
 * message key, followed by a whitespace token and the relogin message's text.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.richtext.SuffixedLabel;

public class SmsReloginHandler extends UIEventHandler {

  @Override
  public void handleEvent(UIEvent uiEvent) {
    LoginManager.setOnline(false);
    DialogFactory.showWarning(new SuffixedLabel(MessageKey.SMS_2FA_REQUIRE_LOGIN_OFFLINE,
        AppConstants.WHITESPACE_TOKEN + MessageKey.SMS_2FA_REQUIRE_RELOGIN_MESSAGE.getText()));
  }
}
