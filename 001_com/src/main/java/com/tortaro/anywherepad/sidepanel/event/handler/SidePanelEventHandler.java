/*
 * Handles a UI event whose data holds a SidebarTab under "sidePanelTab" and a SidePanelView under
 * "sidePanelView". It looks up the view by the SidePanelView's name, and when that view's native
 * widget is a ListsSidePanel, it schedules a SidePanelRefreshTask on the UI thread to show the
 * tab.
 */
package com.tortaro.anywherepad.sidepanel.event.handler;

import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class SidePanelEventHandler extends UIEventHandler {
    @Override
    public void handleEvent(UIEvent event) {
        EventData eventData = (EventData) event.getEventData();
        final SidebarTab tab = (SidebarTab) eventData.get("sidePanelTab");

        SidePanelView sidePanelView = (SidePanelView) eventData.get("sidePanelView");
        // The data must contain a SidePanelView, because getViewName is called on it without a
        // null check.
        final View sidePanel = event.getView(sidePanelView.getViewName());

        // A missing view, or a native widget of any other type, makes the event do nothing.
        if (sidePanel != null && sidePanel.getNativeView() instanceof ListsSidePanel) {
            final ListsSidePanel nativePanel = (ListsSidePanel) sidePanel.getNativeView();

            SwtUtils.runOnUi(new SidePanelRefreshTask(this, nativePanel, tab), true);
        }
    }
}
