/*
 * Opens the meeting named in a URL, or joins it when the server lists it as ongoing. execute looks
 * the ID up among the ongoing meetings, replaces the meeting ID in the details on a match, and
 * records the outcome. It then queues dispatchMeetingAction through SwtUtils.runOnUi.
 * dispatchMeetingAction either delegates to the wrapped MeetingJoinAction or downloads updates and
 * opens the meeting on a new thread.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingDownloadException;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.anywherepad.utils.action.UriDetails;
import com.tortaro.meetingcalendar.MeetingOpener;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to open a meeting through a URL, joining it instead when it is ongoing.
 */
public class MeetingOpenAction extends UriAction {
  private static final Logger logger = LoggerFactory.getLogger(MeetingOpenAction.class);
  private MeetingJoinAction joinAction;
  /**
   * execute sets this flag and dispatchMeetingAction reads it, so execute must run before each
   * dispatch.
   */
  private boolean hasOngoingMeeting;

  public MeetingOpenAction() {
    this(new MeetingJoinAction());
  }

  MeetingOpenAction(MeetingJoinAction joinAction) {
    this.joinAction = joinAction;
  }

  @Override
  public void execute() {
    // Reset first so that a result from an earlier run of this instance cannot carry over.
    hasOngoingMeeting = false;
    RemoteMeetingDetails meeting = findOngoingMeeting();
    if (meeting != null) {
      // The URL's ID matched an online meeting ID, so it is swapped for the meeting's own ID
      // before joining.
      this.getDetails().setMeetingId(meeting.getId());
      hasOngoingMeeting = true;
    }
    SwtUtils.runOnUi(this::dispatchMeetingAction, false);
  }

  protected void dispatchMeetingAction() {
    UriDetails details = getDetails();
    if (hasOngoingMeeting) {
      joinMeeting(details);
    } else {
      viewMeeting(details);
    }
  }

  private void joinMeeting(UriDetails details) {
    logger.debug("Joining " + details.getMeetingId());
    // The join action shares these details, including the swapped meeting ID.
    joinAction.setDetails(details);
    joinAction.run();
  }

  void viewMeeting(UriDetails details) {
    String meetingId = details.getMeetingId();
    logger.debug("Viewing " + meetingId);
    // The meeting list opens only when the download reports an update or the fallback below allows
    // it.
    if (downloadMeetingUpdates(meetingId)) {
      new Thread(() -> openMeetingList(meetingId), "URL Open Meeting Thread").start();
    }
  }

  protected boolean downloadMeetingUpdates(String meetingId) {
    RemoteMeetingDetails meeting = ServerDataUtils.findMeetingById(meetingId);
    try {
      logger.trace("Retrieving scheduled meetings from the server.");
      // Runs the fetcher as an indeterminate progress task and unboxes the result as a Boolean.
      boolean updated = (Boolean) BuilderFactory.newTaskBuilder(MessageKey.PROGRESSBAR_RETRIEVE_MTG_INFO.getText())
          .setIndeterminate(true)
          .runTask(RequestSubmitter.submit(MeetingManager.createBooleanFetcher(meetingId)));
      logger.trace("Retrieved scheduled meetings from the server.  Updated: " + updated);
      return updated;
    } catch (Exception e) {
      // A MeetingDownloadException wrapped as the cause shows its own error before the fallback
      // decision below.
      if (e.getCause() instanceof MeetingDownloadException) {
        ((MeetingDownloadException)e.getCause()).showError();
      }
      logger.error("Failed to download meeting updates", e);
      // A meeting that is known locally and not marked for download can still be opened
      if (meeting == null || meeting.isForDownload()) {
        // For example, a meeting missing locally returns false here, after an offline dialog if
        // the DMS is offline. A local meeting that is not for download returns true.
        if (AppContext.isDmsOffline()) {
          SwtUtils.runOnUi(() -> DialogFactory.showModalInfo(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR), false);
        }
        return false;
      }
      return true;
    }
  }

  void openMeetingList(String meetingId) {
    try {
      RemoteMeetingDetails meeting = ServerDataUtils.findMeetingById(meetingId);
      // A meeting still missing after the download gets an error dialog and the opener is never
      // called.
      if (meeting == null) {
        DialogFactory.showErrorDialog(MessageKey.MEETING_SCHEDULE_NOT_FOUND, MessageKey.TRY_AGAIN);
        return;
      }
      // UUID.fromString throws for an ID that is not in UUID form, and that failure is only logged
      // below.
      MeetingContext request = new MeetingContext(UUID.fromString(meeting.getId()), false, AppContext.getLoginUser());
      SwtUtils.runOnUi(() -> MeetingOpener.open(meeting, request, true, TriState2.CONDITIONAL), false);
    } catch (Exception e) {
      logger.error("Failed to download meeting list", e);
    }
  }

  private boolean isMeetingOngoing() {
    return findOngoingMeeting() != null;
  }

  @Override
  public boolean isSilent() {
    // Each call here and in resetsScreenAfterRun queries the ongoing list again instead of reading
    // hasOngoingMeeting.
    return isMeetingOngoing();
  }

  @Override
  public boolean resetsScreenAfterRun() {
    return !isMeetingOngoing();
  }

  /**
   * Returns the ongoing meeting whose online meeting ID equals the meeting ID in the details. It
   * returns null when nothing matches or when the list cannot be fetched. For example, ID abc
   * matches the meeting with online ID abc, and that meeting's getId may differ from abc.
   */
  private RemoteMeetingDetails findOngoingMeeting() {
    String meetingId = getDetails().getMeetingId();
    MeetingList meetingList = null;
    try {
      meetingList = DmsConnector.getOngoingMeetings();
    } catch (Exception e) {
      logger.warn("Could not retrieve list of ongoing meetings.", e);
      return null;
    }

    if (logger.isDebugEnabled()) {
      logger.debug(String.format("Looking for %s in list of ongoing meetings.", meetingId));
    }
    for (RemoteMeetingDetails meeting : meetingList.getMeetings()) {
      String onlineMeetingId = meeting.getOnlineMeetingId();
      if (logger.isDebugEnabled()) {
        logger.debug(String.format("Found ongoing meeting with ID %s and online meeting ID %s.", meeting.getId(), onlineMeetingId));
      }
      if (meetingId.equals(onlineMeetingId)) {
        return meeting;
      }
    }
    return null;
  }
}
