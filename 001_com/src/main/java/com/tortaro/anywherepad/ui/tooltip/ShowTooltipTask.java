package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.core.viewer.data.change.ViewerDataEvent;

class ShowTooltipTask implements Runnable {
    final ViewerDataEvent event;

    final ViewerDataHandler handler;

    ShowTooltipTask(ViewerDataHandler handler, ViewerDataEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        // The event extra must be a TooltipData; any other type throws ClassCastException here.
        handler.owner.showTooltip((TooltipData)event.getExtra());
    }
}
