/*
 * Shows a warning dialog about an unsupported version. canRun is overridden to return true, so the
 * base class's check cannot block the action.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.action.UriAction;

/**
 * URL action that warns about an unsupported version.
 */
public class UnsupportedVersionAction extends UriAction {

  @Override
  public void execute() {
    DialogFactory.showWarning(MessageKey.NOT_SUPPORTED_VERSION_ERROR);
  }

  @Override
  protected boolean canRun() {
    return true;
  }
}
