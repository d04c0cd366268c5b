/*
 * Timer task that ends one highlight. It removes its id from the handler's shared map, restores
 * the row on the UI thread through restoreRow, and then purges and cancels its own Timer so that
 * the timer thread ends.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;

import java.util.Timer;
import java.util.TimerTask;

class HighlightTask extends TimerTask
{

    final HighlightHandler owner;

    final String actionId;

    final UIEvent event;

    final ItemActionEvent eventData;

    final Timer timer;

    HighlightTask(HighlightHandler owner, String actionId, UIEvent event, ItemActionEvent eventData, Timer timer)
    {
        this.owner = owner;
        this.actionId = actionId;
        this.event = event;
        this.eventData = eventData;
        this.timer = timer;
    }

    @Override
    public void run()
    {
        // Removing the id before restoreRow runs lets finishIfNoHighlights see it gone. It also
        // means a later cancelHighlight for the same id finds nothing to cancel.
        HighlightHandler.highlights.remove(actionId);
        SwtUtils.runOnUi(() -> {
            this.owner.restoreRow(this.event, this.eventData);
        }, true);

        HighlightHandler.log.info(String.format("Remove highlight row of action item %s", actionId));

        this.timer.purge();
        this.timer.cancel();
    }
}
