/*
 * On the switch-online UI event, uploads diagnostic logs tagged SWITCH_ONLINE, then has
 * OfflineLoginUploader upload the logins recorded while offline.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.diagnostics.UploadEvent;
import com.tortaro.anywherepad.login.OfflineLoginUploader;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class SwitchOnlineEventHandler extends UIEventHandler
{

  private OfflineLoginUploader controller;

  public SwitchOnlineEventHandler()
  {
    this(new OfflineLoginUploader());
  }

  /**
   * Accepts a given uploader; the public constructor creates a new one.
   */
  SwitchOnlineEventHandler(OfflineLoginUploader controller)
  {
    this.controller = controller;
  }

  @Override
  public void handleEvent(UIEvent event)
  {
    LogUploader.uploadLogs(UploadEvent.SWITCH_ONLINE);
    controller.uploadOfflineLogins();
  }

}
