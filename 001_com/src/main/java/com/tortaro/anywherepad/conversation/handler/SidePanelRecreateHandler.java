/*
 * Switches a side panel's conversation mode. It reads the recreateList flag and the view id stored
 * under sidePanelViewId. When that view is a ListsSidePanel it queues a SidePanelRecreateTask on
 * the UI thread, and otherwise does nothing. The task uses the shared logger to report a disposed
 * panel.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SidePanelRecreateHandler extends UIEventHandler {
	
	static final Logger logger = LoggerFactory.getLogger(SidePanelRecreateHandler.class);

	@Override
	public void handleEvent(UIEvent event) {
		EventData data = (EventData) event.getEventData();
		final Boolean recreateList = (Boolean) data.get( "recreateList" ); 
		final View view = event.getView( (String) data.get("sidePanelViewId") );
		if ( view != null && view.getNativeView() instanceof ListsSidePanel ) {
			ListsSidePanel sidePanel = (ListsSidePanel) view.getNativeView();
			SwtUtils.runOnUi( new SidePanelRecreateTask(this, sidePanel, recreateList), true );
		}
	}
}
