/*
 * Network task that fetches one review room, identified by the owner's roomId, from the portal and
 * returns its stored details. call delegates to loadReviewRoom. It returns null early, closing
 * progress windows, when the app is offline, the download returns nothing, or a SyncException
 * occurs. A MeetingDownloadException is shown and then rethrown.
 */
package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.ProgressWindowBase;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.MeetingDownloadException;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.sync.fetch.error.SyncException;

/**
 * Task for loading a review room from the portal.
 *
 */
class ReviewRoomLoader extends NetworkTask {

    final ReviewRoomOpener owner;

    ReviewRoomLoader(ReviewRoomOpener reviewRoomOpener) {
        this.owner = reviewRoomOpener;
    }

    /** Load given review room remotely */
    public RemoteMeetingDetails loadReviewRoom() throws MeetingDownloadException {
        // When offline the user sees a modal message, progress windows close and no download is
        // tried.
        if (AppContext.isDmsOffline()) {
            DialogFactory.showModalInfo(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR);
            ProgressWindowBase.closeAll();
            return null;
        }
        try {
            RemoteMeetingDetails reviewRoom = MeetingManager.downloadMeetingDetails(owner.roomId, MeetingType2.REVIEW_ROOM,
                    false, true, true);
            // Cancel if we couldn't load review room
            if (reviewRoom == null) {
                ReviewRoomOpener.logger.debug("Updating review room from portal failed: {}", owner.roomId);
                ProgressWindowBase.closeAll();
                return null;
            }
        } catch (SyncException e) {
            ReviewRoomOpener.logger.error("Review room can't be viewed by the current version of the app.", e);
            ProgressWindowBase.closeAll();
            return null;
        } catch (MeetingDownloadException e) {
            e.showError();
            throw e;
        }
        // The download result is only checked for null; the returned object is read back from
        // ServerDataUtils by id, marked as read and has its schedule flags updated.
        RemoteMeetingDetails reviewRoom = ServerDataUtils.findMeetingById(owner.roomId);
        reviewRoom.markAsRead();
        ServerDataUtils.updateMeetingScheduleFlags(reviewRoom);
        return reviewRoom;
    }

    @Override
    public Object call() throws MeetingDownloadException {
        return loadReviewRoom();
    }

}
