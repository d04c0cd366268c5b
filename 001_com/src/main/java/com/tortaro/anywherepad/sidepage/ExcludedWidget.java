package com.tortaro.anywherepad.sidepage;

/**
 * Mark widgets whose clicks should not close the side viewer.
 * See {@link SideViewerFocusFilter}.
 */
public interface ExcludedWidget {

}
