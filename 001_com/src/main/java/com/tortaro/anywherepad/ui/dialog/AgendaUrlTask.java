/*
 * Opens the agenda item's URL in a web browser, reading it from the listener's detail and
 * normalising it with BrowserLauncher.toUri first.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.BrowserLauncher;

class AgendaUrlTask implements Runnable {
    final ItemHighlightListener listener;

    AgendaUrlTask(ItemHighlightListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BrowserLauncher.openWebBrowser(BrowserLauncher.toUri(listener.detail.getUrl()).toString(), "");
    }
}
