package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Page jumper over the whole viewer: a 1-based content page number goes to its index past the cover
 * pages (DocumentViewerData.getRelativePage), so behind one cover page the number is the index.
 */
public class SequentialPageSource extends AbstractPageJumper {
    public SequentialPageSource(DocumentViewerData viewerData) {
        super(viewerData);
    }

    @Override
    public int getPageCount() {
        return getViewerData().getPageTotal();
    }

    @Override
    public int pageToIndex(int page) {
        return getViewerData().getRelativePage(page);
    }

    @Override
    public boolean isDocumentJump() {
        return false;
    }
}
