/*
 * Hides the pull-handle layer while the side panel is open and shows it while the panel is closed.
 * It reacts only to events of type 1022 and ignores every other type.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class SidePanelListener implements CodedListener {

    final SidePanelLayer layer;
    
    SidePanelListener(SidePanelLayer layer) {
        this.layer = layer;
    }

    @Override
    public void viewerDataChange(CodedEvent e) {
        switch(e.getType()) {
            case 1022:
                layer.setVisible(!layer.getContext().isSidePanelOpen()); 
                break;
        }
    }
}
