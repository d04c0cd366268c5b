package com.tortaro.anywherepad.resolution;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.MeetingManager;

import java.util.ArrayList;
import java.util.List;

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

  /**
   * The files of the resolution that this action downloads for the user: every file for ALL,
   * otherwise the files that are not yet on the device at their expected size (the converted size,
   * else the original size).
   */
  public List<MeetingFile> resolveFiles(Meeting resolution, User user) {
    List<MeetingFile> files = new ArrayList<>();
    if (resolution == null || resolution.getFiles() == null) {
      return files;
    }
    for (MeetingFile file : resolution.getFiles()) {
      if (this == ALL || !AppFiles.hasDocFileOfSizeFor(file.getDocId(), file.getDocId(),
          MeetingManager.parseFirstNonZero(file.getConvertedSize(), file.getSize()), user)) {
        files.add(file);
      }
    }
    return files;
  }
}
