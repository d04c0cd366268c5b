/*
 * Carries the input for opening an earlier revision: the source viewer as a typed field and
 * everything else as string-keyed entries that PreviousFileHandler reads back by the same keys.
 */
package com.tortaro.anywherepad.L.i.openevents;

import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.lists.sidepanel.PanelSettings;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.event.data.EventData;

/**
 * Event data that is used to pass input for the opening of a previous file
 * revision.
 */
public class PreviousFileEventData extends EventData {

    private static final long serialVersionUID = -8414466496388606569L;
    private final DocumentViewerData sourceWindow;

    public PreviousFileEventData(
            String filesListHolderId, FileRevision fileRevision,
            DocumentViewerData sourceWindow) {
        // Defaults to no side panel and no saved panel state.
        this(filesListHolderId, fileRevision, false, null, sourceWindow);
    }

    public PreviousFileEventData(
            String filesListHolderId, FileRevision fileRevision,
            Boolean displaySidePanel, PanelSettings sidePanelState,
            DocumentViewerData sourceWindow) {
        this.sourceWindow = sourceWindow;
        set("filesListHolderId", filesListHolderId);
        set("fileRevision", fileRevision);
        set("displaySidePanel", displaySidePanel);
        set("sidePanelState", sidePanelState);
    }

    public DocumentViewerData getSourceWindow() {
        return sourceWindow;
    }

}
