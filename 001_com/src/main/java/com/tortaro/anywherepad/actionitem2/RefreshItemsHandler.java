/*
 * Loads the logged-in user's action items from the server on the calling thread. It then shows
 * them in the action items view on the UI thread, and skips the display when no view is found for
 * the event.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.participants.AbstractActionItemHandler;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.actionitem.ui.ActionItemsView;

import java.util.List;

public class RefreshItemsHandler extends AbstractActionItemHandler 
{

    @Override
    public void handleEvent(UIEvent uiEvent) 
    {
        User currentUser = AppContext.getLoginUser();
        // The fetch runs before the UI runnable is built, so the lambda only captures the finished
        // list. The server and user ids come from the current login user.
        List<AgendaItem> items =  ServerDataUtils.listActionItems(currentUser.getServerId(), currentUser.getUserId());
        SwtUtils.runOnUi(() -> {
            ActionItemsView itemsView = getSurveyView(uiEvent);
            if (itemsView != null) {
                itemsView.showItems(items, false, true);
            }
        }, true);
    }
}
