/*
 * Maps each play-button state to an icon file. The ImageResource is built once per constant, and
 * getImage delegates to it.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.graphics.Image;

import com.tortaro.ui.theme.resource.ImageResource;

public enum ButtonIcon {
  DOWNLOAD("conversation_iconDownload.png"),
  PLAY("conversation_iconPlay.png"),
  DISABLED("conversation_iconPlay_disabled.png"),
  STOP("conversation_iconStop.png");

  private final ImageResource icon;

  private ButtonIcon(String fileName) {
    icon = new ImageResource(fileName);
  }

  public Image getImage() {
    return icon.getImage();
  }
}
