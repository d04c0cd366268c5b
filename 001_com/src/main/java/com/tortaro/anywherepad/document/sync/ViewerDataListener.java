/*
 * Registers itself on the dispatcher for event code 300 when constructed. On each viewer data
 * change, it marks the document id carried in the event as read, but only when that document is
 * not the current one and is still unread.
 */
package com.tortaro.anywherepad.document.sync;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

public class ViewerDataListener implements CodedListener {
    public static final String IS_MANUAL = "isManual";
    public static final String DOC_ID = "docId";
    public static final String IS_UNREAD = "isUnread";
    private DocumentViewerData documentManager;
    private EventDispatcher dataProvider;

    public ViewerDataListener(DocumentViewerData viewerData, EventDispatcher eventDispatcher) {
        this.documentManager = viewerData;
        this.dataProvider = eventDispatcher;
        // listen for viewer data changes (event code 300)
        dataProvider.addListener(this, 300);
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        // The event extra must be an Integer. A null extra makes unboxing throw
        // NullPointerException, and any other type throws ClassCastException.
        int docId = (Integer) event.getExtra();

        if ((!documentManager.isCurrent(docId)) && documentManager.isUnread(docId)) {
            documentManager.setUnread(docId, false);
        }
    }
}
