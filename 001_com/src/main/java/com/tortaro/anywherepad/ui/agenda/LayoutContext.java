package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.ui.search2.ResultSink;
import com.tortaro.anywherepad.ui.search2.SearchController;

import org.jpedal.exception.PdfException;

/**
 * Source of the {@link LayoutElement}s of a document, indexed by page.
 */
public interface LayoutContext {

    int getPageCount();

    /**
     * ElementCache creates these on demand and caches them per index.
     */
    LayoutElement getElement(int inIndex);

    int getMaxWidth();

    void clear();

    String getPrimaryLabel();

    String getSecondaryLabel();

    /** The document's text as shown (its title): the primary label. */
    default String getText() {
        return getPrimaryLabel();
    }

    OutlineNode getFooter();

    /** The root of the document's bookmarks: its outline, as getFooter. */
    default OutlineNode loadRootBookmark() {
        return getFooter();
    }

    void addEntry(String inLabel, SearchController inController, ResultSink inSink) throws PdfException, InterruptedException;
}
