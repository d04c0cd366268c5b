/*
 * Event storing a side panel view name under "sidePanelViewId" and a Boolean under "recreateList".
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.event.data.EventData;

public class SidePanelRecreateEvent extends EventData {

    private static final long serialVersionUID = 3148187307158540484L;

    public SidePanelRecreateEvent(String sidePanelViewId, Boolean recreateList) {
        set("sidePanelViewId", sidePanelViewId);
        set("recreateList", recreateList);
    }

    /**
     * With no explicit id, uses the view name of SidePanelView.current() at construction time.
     */
    public SidePanelRecreateEvent(Boolean recreateList) {
        this(SidePanelView.current().getViewName(), recreateList);
    }

}
