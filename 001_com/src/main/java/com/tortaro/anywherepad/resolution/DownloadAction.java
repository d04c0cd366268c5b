package com.tortaro.anywherepad.resolution;

/**
 * Why a resolution is being fetched or opened; carried as "downloadAction" in the resolution
 * download and view events, and read by the handlers to choose whether files are downloaded and
 * which view is opened.
 */
public enum DownloadAction {
  ALL,
  UPDATE,
  REFRESH,
  RESTART,
  VIEW,
  RESOLUTION_VIEW,
  VIEW_RESOLUTION_DASHBOARD,
  VIEW_DOWNLOAD_LATER,
  VIEW_FROM_EMAIL,
  VIEW_FROM_SEARCH;
}
