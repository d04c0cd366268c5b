/*
 * Three download states with boolean helpers. Each helper compares by enum identity.
 */
package com.tortaro.anywherepad.L.widgets.thread;

public enum DownloadState {
  DOWNLOADING,
  DOWNLOAD_FAILED,
  DOWNLOADED;

  public boolean isDownloading() {
    return equals(DOWNLOADING);
  }

  public boolean isDownloadFailed() {
    return equals(DOWNLOAD_FAILED);
  }

  public boolean isDownloaded() {
    return equals(DOWNLOADED);
  }
}
