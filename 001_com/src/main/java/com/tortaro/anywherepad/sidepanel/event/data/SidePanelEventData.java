package com.tortaro.anywherepad.sidepanel.event.data;

import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.azelf.event.data.EventData;

/**
 * Event data carrying a {@link SidebarTab} and its {@link SidePanelView}.
 */
public class SidePanelEventData extends EventData {

    /**
     * Generated Serial Version
     */
    private static final long serialVersionUID = -1315506968008789989L;

    /**
     * The keys "sidePanelTab" and "sidePanelView" must match the keys SidePanelEventHandler reads
     * back from this data.
     */
    public SidePanelEventData(SidebarTab tab, SidePanelView view) {
        this.set("sidePanelTab", tab);
        this.set("sidePanelView", view);
    }
}
