package com.tortaro.anywherepad.ui.tooltip;

import com.tortaro.viewer.event.CodedEvent;

/**
 * Hides the tooltip described by the event's extra payload, which must be a TooltipData;
 * ViewerDataHandler runs it on a one-second UI timer.
 */
class HideTooltipTask implements Runnable {

    final CodedEvent event;

    final ViewerDataHandler handler;

    HideTooltipTask(ViewerDataHandler handler, CodedEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        handler.owner.hideTooltip((TooltipData)event.getExtra());
    }

}
