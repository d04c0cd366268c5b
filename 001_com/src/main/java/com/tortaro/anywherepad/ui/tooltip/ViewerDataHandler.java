package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerDataHandler implements CodedListener {

    final TooltipLayer owner;

    ViewerDataHandler(TooltipLayer owner) {
        this.owner = owner;
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
        // show tooltip
        case 1061:
            // Showing creates and adds figures, so it is passed to the UI thread.
            SwtUtils.runOnUi(new ShowTooltipTask(this, event), true);
            break;
        // hide tooltip after a delay
        case 1062:
            HideTooltipTask hideTooltipTask = new HideTooltipTask(this, event);
            // The hide runs one second later on the UI thread, after any show queued before it.
            SwtUtils.runOnUi(() -> SwtUtils.getDisplay().timerExec(1000, hideTooltipTask), true);
            break;
        // hide all tooltips
        case 1063:
            // Hiding removes figures, so it is passed to the UI thread.
            SwtUtils.runOnUi(() -> owner.hideAll(), true);
            break;
        default:
            break;
        }

    }
}
