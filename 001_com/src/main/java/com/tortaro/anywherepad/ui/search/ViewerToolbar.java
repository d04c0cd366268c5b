package com.tortaro.anywherepad.ui.search;

/**
 * Marks the toolbar shown along the top of the document viewer.
 */
public interface ViewerToolbar {
}
