/*
 * Looks up a review room by ID in local data and, if it is absent, downloads the review room list,
 * saves it for the opener's user and looks again; it returns the room details or null.
 */
package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.meetings.fetch.ReviewRoomMeetingsFetcher;

class LoadRoomCallable
      extends NetworkTask {

   final ReviewRoomOpener opener;

   LoadRoomCallable(ReviewRoomOpener opener) {

      this.opener = opener;
   }

   @Override
   public Object call() {

      RemoteMeetingDetails roomDetails = ServerDataUtils.findMeetingById(opener.roomId);
      if (roomDetails == null) {
         // Meeting list updates are paused before the download and force-refreshed afterwards,
         // even when saving failed.
         MeetingListDownloader.pauseUpdates();
         MeetingList meetings = new ReviewRoomMeetingsFetcher().fetchMeetings();
         try {
            ServerDataUtils.saveMeetings(meetings, true, opener.roomHandle);
         } catch (Exception e) {
            ReviewRoomOpener.logger
                  .error("An error is encountered while saving review room list to DB.", e);
         }
         roomDetails = ServerDataUtils.findMeetingById(opener.roomId);
         MeetingListDownloader.forceRefresh();
      }

      return roomDetails;
   }
}
