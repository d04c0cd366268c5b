package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.viewer.event.CodedEvent;

/**
 * Shows the tooltip described by the event's extra payload, which must be a TooltipData, through
 * the handler's TooltipLayer; ViewerDataHandler runs it on the UI thread.
 */
class ShowTooltipTask implements Runnable {
    final CodedEvent event;

    final ViewerDataHandler handler;

    ShowTooltipTask(ViewerDataHandler handler, CodedEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        handler.owner.showTooltip((TooltipData)event.getExtra());
    }
}
