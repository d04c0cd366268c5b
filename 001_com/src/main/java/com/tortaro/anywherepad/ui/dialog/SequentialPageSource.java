package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Page jumper where page numbers are used directly as indexes.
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
        return page;
    }

    @Override
    public boolean isDocumentJump() {
        return false;
    }
}
