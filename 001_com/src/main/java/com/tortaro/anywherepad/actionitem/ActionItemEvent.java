/*
 * Names the event codes that action-item handlers are registered against: fetching from the
 * portal, notifying assignees, saving to the device database and refreshing the screen.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.azelf.core.IEventCode;

public enum ActionItemEvent implements IEventCode
{
    SELECT_ACTION_ITEM_MENU,

    DISPLAY_ACTION_ITEMS,

    SCHEDULED_REFRESH_ACTION_ITEM_SCREEN,

    REFRESH_ACTION_ITEM_LIST,

    GET_ACTION_ITEMS_FROM_PORTAL,
    
    NOTIFY_ASSIGNEES,
    
    SAVE_PORTAL_ACTION_ITEMS_TO_DEVICE_DB,
    
    UPDATE_ACTION_ITEM_STATUS;

}
