/*
 * Event data that asks for a resolution download. The resolution id, DownloadAction, update flag
 * and an optional semaphore go into the keyed store. A MeetingTask progress value is kept in a
 * plain field and filled in later through setProgressInfo.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;

public class ResolutionDownloadEvent extends EventData {

    private static final long serialVersionUID = -5445513466956297461L;

    /**
     * This field is not in the keyed store, so get never returns it; it is null until
     * setProgressInfo is called.
     */
    private MeetingTask progressInfo;

    public ResolutionDownloadEvent(final String resId, final DownloadAction downloadAction, final boolean updateAvailable) {
        // Passes a null semaphore, so releaseProgress does nothing for events built this way.
        this(resId, downloadAction, updateAvailable, null);
    }

    public ResolutionDownloadEvent(final String resId, final DownloadAction downloadAction, final boolean updateAvailable, Semaphore semaphore) {
        set("resolutionId", resId);
        set("downloadAction", downloadAction);
        set("updateAvailable", updateAvailable);
        set("ProgressSemaphore", semaphore);
    }

    public Semaphore getProgressSemaphore() {
        return (Semaphore)get("ProgressSemaphore");
    }

    /**
     * Releases one permit so a thread blocked in acquire on the same semaphore can go on. With no
     * semaphore stored, the call is a no-op.
     */
    public void releaseProgress() {
        Semaphore semaphore = (Semaphore)get("ProgressSemaphore");
        if (semaphore != null) {
            semaphore.release();
        }
    }

    public MeetingTask getProgressInfo() {
        return progressInfo;
    }

    public void setProgressInfo(MeetingTask progressInfo) {
        this.progressInfo = progressInfo;
    }
}
