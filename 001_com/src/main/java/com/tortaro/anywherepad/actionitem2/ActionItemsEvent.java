/*
 * Event payload carrying a list of agenda items. The list is stored as given and returned by
 * getItems without a copy.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.azelf.event.data.EventData;

import java.util.List;

public class ActionItemsEvent extends EventData
{
    private static final long serialVersionUID = 8090544965490822102L;
    
    private final List<AgendaItem> items;

    public ActionItemsEvent(List<AgendaItem> items)
    {
        this.items = items;
    }

    public List<AgendaItem> getItems()
    {
        return items;
    }
}
