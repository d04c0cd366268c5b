/*
 * Page jumper limited to the pages recorded under one name: the count is the number of page infos
 * for that name, and a 1-based page is looked up at position page - 1, its page number then
 * converted to a viewer index.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Objects;

public class MappedPageSource extends AbstractPageJumper {
    private final String name;

    public MappedPageSource(DocumentViewerData viewerData, String name) {
        super(viewerData);
        this.name = Objects.requireNonNull(name);
    }

    @Override
    public int getPageCount() {
        return getViewerData().getPageInfosFor(name).size();
    }

    @Override
    public int pageToIndex(int page) {
        int pageNumber = getViewerData().findPageInfo(name, page - 1).getPageNumber();
        return getViewerData().toIndex(pageNumber);
    }

    @Override
    public boolean isDocumentJump() {
        return true;
    }
}
