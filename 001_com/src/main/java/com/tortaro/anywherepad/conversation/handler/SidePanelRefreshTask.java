/*
 * Runnable that switches a lists side panel back to its default content. It skips a null or
 * disposed panel, so it does nothing if the panel has gone by the time it runs.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;

class SidePanelRefreshTask implements Runnable {

    /**
     * {@link #SidePanelRefreshTask(ListsSidePanel)}.
     */
    private final ListsSidePanel sidePanel;

    SidePanelRefreshTask (final ListsSidePanel sidePanel) {
        this.sidePanel = sidePanel;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        if (this.sidePanel != null && ! this.sidePanel.isDisposed())
        {
            this.sidePanel.showDefaultContent();
        }
    }
}
