package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.ProgressWindowBase;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.annotation.state.FileSource;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a review room with a proper network handling. It executes the network tasks on a
 * background thread and opens the room synchronously on the UI thread.
 *
 */
public class ReviewRoomOpener
      implements MeetingTask {

   /**
    * Package-visible so LoadRoomCallable can read it.
    */
   String roomId;
   private FileSource roomType;
   /**
    * The login user is captured at construction and used when saving fetched rooms.
    */
   final User roomHandle;
   private com.tortaro.meetings.MeetingTask listener;

   static final Logger logger = LoggerFactory.getLogger(ReviewRoomOpener.class);

   public ReviewRoomOpener(String roomId) {

      this(roomId, FileSource.REVIEW_RM);
   }

   public ReviewRoomOpener(String id, FileSource type) {

      roomId = id;
      roomType = type;
      roomHandle = AppContext.getLoginUser();
   }

   public void setListener(com.tortaro.meetings.MeetingTask listener) {

      this.listener = listener;
   }

   @Override public void execute() {

      loadRoom();
   }

   private void loadRoom() {

      // The lookup starts on the background submitter before the UI call, so the progress window
      // waits on a request that is already running.
      Future<?> future = submitFetch();

      // wait for the room lookup while showing a progress window
      SwtUtils.runOnUi(() -> {

         // An interrupted or failed lookup leaves this null, and unless cancelled it is reported
         // as not found.
         RemoteMeetingDetails roomDetails = null;
         try {

            roomDetails = (RemoteMeetingDetails) BuilderFactory.newTaskBuilder(
                  MessageKey.REVIEW_ROOM_DOWNLOADING.getText()).awaitResult(future);
         } catch (InterruptedException e) {
            logger.error("Future task was interrupted", e);
         } catch (ExecutionException e) {
            logger.error("Future task raised an unhandled exception", e);
         }

         // Cancellation is checked before the null check, so a cancelled lookup closes the window
         // without a warning.
         if (ProgressBarDialog.isCancelled()) {
            ProgressWindowBase.closeAll();
            return;
         }

         if (roomDetails == null) {
            // The new exception only records a stack trace in the log.
            logger.error("Review room {} was not found.", roomId, new RuntimeException());
            DialogFactory.showWarning(MessageKey.REVIEW_ROOM_NOT_FOUND);
            return;
         }

         // if the minimum version required to view the room is specified, check its compatibility
         if (VersionUtils.isBlankOrAtLeast(roomDetails.getMinVersion()))
            openRoom(roomId, roomDetails.getRegion(), roomType);
         else
            DialogFactory.showInstallerLink(UiText.RESOLUTION_UNABLE_TO_VIEW,
                                            MessageKey.RESOLUTION_REQUIRED_VERSION_VIEW
                                                  .bindLegacy(roomDetails.getMinVersion()));

      }, false);
   }

   private Future<?> submitFetch() {

      return RequestSubmitter.submit(new LoadRoomCallable(this));
   }

   /**
    * Performs the room opening operation. This method must be called on UI thread as it may bring
    * up dialogs.
    *
    * @param meetingId               the meeting ID
    * @param region                  the meeting region
    * @param type                    the room type to open
    */
   private void openRoom(String meetingId, String region, FileSource type) {

      try {
         // A second, blocking task loads the room in the background while this runs on the UI
         // thread.
         RemoteMeetingDetails details = BuilderFactory.newTaskBuilder(
               MessageKey.PROGRESSBAR_LOADING_REVIEW_RM.getText()).setBlocking(true)
               .awaitResult(submitLoad());

         // A null result shows the offline download error instead.
         if (details != null)
            SwtUtils.runOnUi(() -> MeetingManager.openMeetingDocsAsync(details, type, listener),
                             false);
         else
            DialogFactory.showModalInfo(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR);
      } catch ( InterruptedException |  ExecutionException e) {
         // Errors are only logged; no dialog is shown.
         logger.error("An error occurred while opening the review room.", e);
      }
   }

   private NetworkTask<RemoteMeetingDetails> createLoader() {

      return new ReviewRoomLoader(this);
   }

   private Future<RemoteMeetingDetails> submitLoad() {

      return RequestSubmitter.submit(createLoader());
   }
}
