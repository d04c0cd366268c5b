package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Handles DocumentViewerData; isReady covers the handler's own state, canHandle a given item.
 */
public interface ItemActionHandler {

    /**
     * @return whether the handler is ready for handling
     */
    boolean isReady();

    /**
     * @param viewerData data to check
     * @return <code>true</code> if the data can be handled
     */
    boolean canHandle(DocumentViewerData viewerData);

    /**
     * Returns the handler to its starting state; no viewer data is passed in.
     */
    void reset();

    /**
     * Process document viewer data.
     * 
     * @param viewerData data to process
     */
    void handle(DocumentViewerData viewerData);
}
