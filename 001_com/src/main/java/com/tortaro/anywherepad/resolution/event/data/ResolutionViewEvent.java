/*
 * Requests a view of one resolution, storing its id and an open-viewer flag in the key-value data,
 * while the chosen DownloadAction, the resulting MeetingTask and a second open-viewer flag live in
 * plain fields that handlers can fill in and the caller can read back.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

public class ResolutionViewEvent extends EventData {

    private static final long serialVersionUID = 5133795969324659251L;

    private DownloadAction action;
    private MeetingTask result;
    /**
     * Separate from the "openResolutionViewer" key: the one-argument constructor stores false
     * under that key, yet isOpenViewer still returns true until setOpenViewer is called.
     */
    private boolean openViewer = true;

    public ResolutionViewEvent(String resolutionId) {
        set("resolutionId", resolutionId);
        set("openResolutionViewer", false);
    }

    public ResolutionViewEvent(String resolutionId, boolean openViewer) {
        set("resolutionId", resolutionId);
        set("openResolutionViewer", openViewer);
    }

    public void setAction(DownloadAction action) {
        this.action = action;
    }

    public DownloadAction getAction() {
        return this.action;
    }

    public MeetingTask getResult() {
        return result;
    }

    public void setResult(MeetingTask result) {
        this.result = result;
    }

    public boolean isOpenViewer() {
        return openViewer;
    }

    public void setOpenViewer(boolean openViewer) {
        this.openViewer = openViewer;
    }

}
