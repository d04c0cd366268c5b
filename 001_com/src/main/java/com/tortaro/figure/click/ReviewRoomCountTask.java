package com.tortaro.figure.click;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.MeetingManager;

/**
 * Background thread for checking if there is a newer version of the current Review Room file
 */
class ReviewRoomCountTask extends NetworkTask {

    final ReviewRoomClickHandler handler;

    ReviewRoomCountTask(ReviewRoomClickHandler handler) {
        this.handler = handler;
    }

    /**
     * Calls the synchronization thread
     */
    public Integer computeStatus() {
       // The result is the status that performAction compares against 1 and 4.
       return MeetingManager.syncMeetingFromServer(handler.document.getId(), true, true, true);
    }

    @Override
    public Object call() {
        // The boxed Integer is what checkForUpdates' Future delivers.
        return computeStatus();
    }
}
