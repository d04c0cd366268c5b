package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.core.viewer.data.change.ViewerDataEvent;

class HideTooltipTask implements Runnable {

    final ViewerDataEvent event;

    final ViewerDataHandler handler;

    HideTooltipTask(ViewerDataHandler handler, ViewerDataEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        // Lookup is by id, so an extra that is a different TooltipData with the same id still
        // hides the figure.
        handler.owner.hideTooltip((TooltipData)event.getExtra());
    }

}
