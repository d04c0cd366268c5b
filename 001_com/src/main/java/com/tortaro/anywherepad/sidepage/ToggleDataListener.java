/*
 * Shows the side viewer toggle only while the side viewer is not floating, and re-checks this
 * whenever event 1022 arrives.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ToggleDataListener implements CodedListener {

    final SideViewerToggle toggle;

    ToggleDataListener(SideViewerToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        if (event.getType() == 1022) {
            toggle.setVisible(!toggle.getContext().isSideViewerFloating());
        }
    }
}
