/*
 * Packs a resolution, the download action, the login user and a progress semaphore into the
 * key-value data for a download or refresh; VoteRefreshHandler builds it with
 * DownloadAction.REFRESH and a null semaphore, so receivers must allow a missing semaphore.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;

public class ResolutionDownloadEvent extends EventData {

    private static final long serialVersionUID = 5592090036052122641L;

    /**
     * Not part of the key-value data; a handler can store its MeetingTask here after the event is
     * built, and the code that raised the event reads it back through getDownloadResult.
     */
    private MeetingTask downloadResult;

    public ResolutionDownloadEvent(Meeting resolution, DownloadAction downloadAction, User loginUser, Semaphore progressSemaphore) {
        set("resolution", resolution);
        set("downloadAction", downloadAction);
        set("loginUser", loginUser);
        set("ProgressSemaphore", progressSemaphore);
    }

    public MeetingTask getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(MeetingTask downloadResult) {
        this.downloadResult = downloadResult;
    }

}
