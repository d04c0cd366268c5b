/*
 * Lifecycle, page-range and text-resolving callbacks that drive the jump-to-page modal.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.app.ResultPair;

public interface JumpToPageHandler {
    void onOpen();

    void onClose();

    int getFirstPage();

    int getPageCount();

    ResultPair resolvePage(String s);
}
