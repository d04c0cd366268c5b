/*
 * Base for click handlers tied to one item of a DocumentViewerData host: refreshHost activates the
 * item at the stored index, and execute queues work on one executor.
 */
package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractClickHandler {

    /**
     * Static with a single thread, so commands from every handler run one at a time in submission
     * order.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(1);

    public static final String IGNORE_CLICK_KEY = "IGNORE_MOUSE_CLICK";

    private DocumentViewerData host;

    private int index;

    public AbstractClickHandler(DocumentViewerData host, int index) {
        this.host = host;
        this.index = index;
    }

    public void execute(Runnable command) {
        EXECUTOR.execute(command);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public DocumentViewerData getHost() {
        return host;
    }

    public void setHost(DocumentViewerData host) {
        this.host = host;
    }

    void refreshHost() {
        host.activateItem(index);
    }

}
