/*
 * Carries the inputs of one resolution download. DownloadResolutionHandler reads back by key the
 * resolution id, the download action, the wait-window and progress semaphores, the viewer flag and
 * the login user. It reads the attached MeetingTask through getDocument.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;

/**
 * This class acts as an event data when downloading resolution from resolution portal.
 */
public class DownloadResolutionData extends EventData {

    private static final long serialVersionUID = 6883301214214783052L;
    /**
     * Held as a plain field rather than a keyed entry, so it must be attached with setDocument
     * after construction; until then it is null.
     */
    private MeetingTask document;

    public DownloadResolutionData(String resolutionId, DownloadAction downloadAction, Semaphore closeWaitWindow) {
        this(resolutionId, downloadAction, closeWaitWindow, false);
    }

    public DownloadResolutionData(String resolutionId, DownloadAction downloadAction, Semaphore closeWaitWindow, boolean openResolutionViewer) {
        // Takes the login user from AppContext at construction time and passes no progress
        // semaphore, so that key holds null.
        this(resolutionId, downloadAction, closeWaitWindow, openResolutionViewer, AppContext.getLoginUser(), null);
    }

    /**
     * openResolutionViewer is a primitive, so the stored value is never null; the handler's
     * unboxing cast relies on that.
     */
    public DownloadResolutionData(String resolutionId, DownloadAction downloadAction, Semaphore closeWaitWindow, boolean openResolutionViewer, User loginUser,
            Semaphore progressSemaphore) {
        set("resolutionId", resolutionId);
        set("downloadAction", downloadAction);
        set("closeWaitWindow", closeWaitWindow);
        set("loginUser", loginUser);
        set("openResolutionViewer", openResolutionViewer);
        set("ProgressSemaphore", progressSemaphore);
    }

    public MeetingTask getDocument() {
        return document;
    }

    public void setDocument(MeetingTask option) {
        this.document = option;
    }
}
