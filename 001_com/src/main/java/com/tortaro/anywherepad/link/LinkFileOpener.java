package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.L.i.openevents.OpenDocumentEventData;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.fileinfo.DocumentLinkHandler;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.viewer.event.CodedEvent;

import java.util.Objects;

/**
 * Opens the web link or linked file of a {@code SearchHit}.
 */
public class LinkFileOpener extends DocumentLinkHandler {
    private final DocumentViewerData document;
    private final SearchHit link;

    /**
     * Both arguments must be non-null; a null fails here rather than when a link is opened.
     */
    LinkFileOpener(DocumentViewerData document, SearchHit link) {
        this.document = Objects.requireNonNull(document);
        this.link = Objects.requireNonNull(link);
    }

    /**
     * Opens a link that goes to an internet address, on the UI thread. If the attached
     * side viewer is visible, it is shown instead.
     */
    @Override
    protected void openUrl(String url) {
        // The task is handed to runOnUi, so every branch touches the viewer and browser from the
        // UI thread.
        var task = (Runnable) () -> {
            if (document.canOpenDocument() && !document.isSideViewerDetached() && document.isSideViewerVisible()) {
                document.setSideViewerVisible(true);
            } else if (SwtUtils.getCurrentViewer() == null) {
                BrowserLauncher.openWebBrowser(url, "");
            } else {
                BrowserLauncher.openInMeetingBrowser(url, link.getTooltip(), link.getDescription(), true, false);
            }
        };
        SwtUtils.runOnUi(task, true);
    }

    /**
     * Opens a linked file in another viewer. If the file is the current document of a
     * shared session or editable view, a go-to-page request is sent on the event bus.
     */
    @Override
    protected void openFile(FileSystemObject file, int pageIndex) {
        // Only in a shared session or editable view, and only for the current document, is a
        // go-to-page event with code 302 dispatched instead of opening the file.
        if (document.isSharedSession() || document.isEditableView()) {
            if (document.getCurrentDocumentId().equals(file.getDocId())) {
                document.getEventBus()
                        .dispatchDataChange(new CodedEvent(this, 302, null, pageIndex));
                return;
            }
        }

        // All other cases raise an application-wide open event carrying the file and page.
        var eventData = new OpenDocumentEventData(file, pageIndex, document);
        var event = Events.newLogicEvent(ViewerEventCode.OPEN_DOCUMENT_LINK_FILE, eventData, null).build();

        Application.raiseEvent(event);
    }
}
