/*
 * Starts the meeting on the client when the server says so. If the meeting-changes prompt is
 * showing, the handler only flags that a download is required and stops. Otherwise it marks the
 * participant in progress and waits for the recorder popover to close. It then queues UI work to
 * close the browser, windows, popovers and prompts, hide the viewer and close the recorder.
 * Finally it queues LoadPageTask to join the meeting, using a callback built from a copy of the
 * viewer data.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting.AgendaItem;
import com.tortaro.anywherepad.meeting.FileChange;
import com.tortaro.anywherepad.meeting.FileChangeType;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

import org.apache.commons.lang3.StringUtils;

public class StartMeetingHandler extends ResponseHandler {

  public StartMeetingHandler(int eventId, Object data, ServerConnection participant) {
    super(eventId, data, participant);
  }

  @Override
  protected void handleResponse(int eventId, Object data) {
    if (MeetingChangesPrompt.isShowing()) {
      if (!MeetingChangesPrompt.isDownloadRequired()) {
        MeetingChangesPrompt.setDownloadRequired(true);
      }
      return;
    }

    getParticipant().setInProgress(true);

    DocumentViewerData viewer = SwtUtils.getViewer().getEventBus();

    // Polls every 200 ms on the calling thread with no timeout. An interrupt is only logged, and
    // the loop keeps waiting.
    while (viewer.isRecorderPopoverOpen()) {
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        log.error("Unable to wait until recorder popover is closed.", e);
      }
    }

    closePopovers();

    // true hides the viewer helper, as SetBrowserTask inverts the flag.
    applyBrowserState(true);
    viewer.getRecorder().stop();
    SwtUtils.runOnUi(viewer::closeRecorder, false);

    // The copy is taken after the recorder is stopped, and it is the copy, not the live viewer
    // data, that the join callback receives.
    DocumentViewerData viewerData = viewer.copyViewerData();
    RemoteMeetingDetails meetingDetails = getParticipant().getSettings();

    MeetingActions load = createLoadTask(viewerData, meetingDetails);

    Runnable setPage = new LoadPageTask(this, load);

    SwtUtils.runOnUi(setPage, false);
  }

  private void closePopovers() {
    Runnable closePopoverRunnable = new ResetUiTask(this);

    SwtUtils.runOnUi(closePopoverRunnable, false);

    Application.raiseEvent(Events
        .newUIEvent(VotingEvent.CLOSE_POPOVER, new EventData(), IModel.class)
        .build());

    Application.raiseEvent(Events
        .newUIEvent(VotingEvent.CLOSE_PROMPT, new EventData(), IModel.class)
        .build());
  }

  private void applyBrowserState(boolean show) {
    applyBrowserStateFor(show, null);
  }

  void applyBrowserStateFor(boolean show, DocumentViewerData data) {
    Runnable updateBrowserState = new SetBrowserTask(this, show, data);

    SwtUtils.runOnUi(updateBrowserState, false);
  }

  /**
   * Builds the join callback from this handler, the viewer data copy and the meeting settings.
   */
  public MeetingActions createLoadTask(DocumentViewerData data,
      RemoteMeetingDetails updatedMeetingDetails) {
    return new SwitchSessionTaskFactory(this, data, updatedMeetingDetails);
  }

  public Runnable createRunnable(
      DocumentViewerData data,
      RemoteMeetingDetails updatedMeetingDetails
  ) {
    return new SwitchSessionTask(this, data, updatedMeetingDetails);
  }

  /**
   * Walks the sub-items of every agenda item in order and takes the first NEW change that either
   * matches the current meeting id by doc id (ignoring case) or is marked important. Its notes
   * become the current session id and are returned. When nothing matches, the result is an empty
   * string and the session id is left unchanged.
   */
  String findNewEntryId(MeetingDetails meetingDetails) {
    for (AgendaItem agendaItem : meetingDetails.getAgenda()) {
      for (FileChange fileChange : agendaItem.getSubItems()) {
        if (!FileChangeType.NEW.equals(fileChange.getChangeType())) {
          continue;
        }

        if (StringUtils.isNotEmpty(ResolutionRegistry.getCurrentMeetingId())
            && ResolutionRegistry.getCurrentMeetingId().equalsIgnoreCase(fileChange.getDocId())) {
          ResolutionRegistry.setCurrentSessionId(fileChange.getNotes());
          return fileChange.getNotes();
        }

        if (fileChange.isImportant()) {
          ResolutionRegistry.setCurrentSessionId(fileChange.getNotes());
          return fileChange.getNotes();
        }
      }
    }

    return "";
  }
}
