/*
 * Runs on the UI thread: if an action items view is found for the event, asks it to request its
 * items again, passing true.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.ui.participants.AbstractActionItemHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.actionitem.ui.ActionItemsView;

public class ManualRefreshHandler extends AbstractActionItemHandler 
{

    @Override
    public void handleEvent(UIEvent uiEvent) 
    {
        SwtUtils.runOnUi(() -> {
            ActionItemsView itemsView = getSurveyView(uiEvent);
            if (itemsView != null) {
                itemsView.requestItems(true);
            }
        }, true);
    }
}
