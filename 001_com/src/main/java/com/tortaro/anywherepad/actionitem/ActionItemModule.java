/*
 * Binds action-item event codes to their handler classes when run as a Task. execute registers
 * three groups in turn: portal fetch and assignee notification, then device database save and
 * status update, then the screen handlers. The screen group also binds three VotingEvent codes to
 * handlers from the participants and events UI packages. These cover starting and stopping the
 * refresh animation and opening the add-action-item view.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.actionitems.refresh.NotifyAssigneesHandler;
import com.tortaro.anywherepad.actionitems.refresh.RefreshActionItemsHandler;
import com.tortaro.anywherepad.actionitems.save.SaveActionItemsHandler;
import com.tortaro.anywherepad.actionitems.save.UpdateActionItemHandler;
import com.tortaro.anywherepad.actionitem2.ActionItemViewHandler;
import com.tortaro.anywherepad.actionitem2.HighlightHandler;
import com.tortaro.anywherepad.actionitem2.ManualRefreshHandler;
import com.tortaro.anywherepad.actionitem2.RefreshItemsHandler;
import com.tortaro.anywherepad.ui.participants.ActionCloseHandler;
import com.tortaro.anywherepad.ui.participants.ActionRefreshHandler;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.anywherepad.ui.events.DocumentEventHandler;

public class ActionItemModule implements Task
{

    @Override
    public void execute()
    {
        registerPortalHandlers();

        registerDeviceDbHandlers();

        //register screen
        registerScreenHandlers();
    }

    private void registerPortalHandlers()
    {
        // Portal group: fetching items and notifying assignees both go to handlers in the refresh
        // package.
        Application.registerHandler(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL, RefreshActionItemsHandler.class);

        Application.registerHandler(ActionItemEvent.NOTIFY_ASSIGNEES, NotifyAssigneesHandler.class);
    }

    private void registerDeviceDbHandlers()
    {
        Application.registerHandler(ActionItemEvent.SAVE_PORTAL_ACTION_ITEMS_TO_DEVICE_DB, SaveActionItemsHandler.class);
        
        Application.registerHandler(ActionItemEvent.UPDATE_ACTION_ITEM_STATUS , UpdateActionItemHandler.class);
    }

    private void registerScreenHandlers()
    {

        // Each screen event maps to one handler from the actionitem2 package, covering menu
        // selection, display, scheduled refresh and manual list refresh.
        Application.registerHandler(ActionItemEvent.SELECT_ACTION_ITEM_MENU, ActionItemViewHandler.class);

        Application.registerHandler(ActionItemEvent.DISPLAY_ACTION_ITEMS, RefreshItemsHandler.class);

        Application.registerHandler(ActionItemEvent.SCHEDULED_REFRESH_ACTION_ITEM_SCREEN, HighlightHandler.class);

        Application.registerHandler(ActionItemEvent.REFRESH_ACTION_ITEM_LIST, ManualRefreshHandler.class);


        // These three codes belong to VotingEvent, not ActionItemEvent, yet they are registered
        // alongside the action-item screen handlers.
        Application.registerHandler(VotingEvent.START_REFRESH_ANIMATION, ActionRefreshHandler.class);
        Application.registerHandler(VotingEvent.STOP_REFRESH_ANIMATION, ActionCloseHandler.class);
        Application.registerHandler(VotingEvent.OPEN_ADD_ACTION_ITEM, DocumentEventHandler.class);

    }


}
