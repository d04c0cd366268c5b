/*
 * Re-applies the owning action's permission to its control from a UI task: if the control is not
 * disposed, it is enabled or disabled from isAllowed and its parent toolbar is refreshed so the
 * change shows.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.ShareTool;

class ControlEnabler implements Runnable {
    final ReviewStateAction owner;

    ControlEnabler(ReviewStateAction reviewStateAction) {
        this.owner = reviewStateAction;
    }

    @Override
    public void run() {
        if (!owner.getControl().isDisposed()) {
            owner.getControl().setEnabled(owner.isAllowed());
            ((ShareTool) owner.getControl()).getParentToolbar().refresh();
        }
    }
}
