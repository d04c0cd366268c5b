/*
 * UI-thread Runnable that applies the recreateList flag through setConversationMode, or logs an
 * error when the panel is already disposed.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;

class SidePanelRecreateTask implements Runnable {
	final ListsSidePanel sidePanelView;
	final Boolean recreateList;
	final SidePanelRecreateHandler handler;

	SidePanelRecreateTask(SidePanelRecreateHandler handler, ListsSidePanel sidePanelView, Boolean recreateList ) {
		this.handler = handler;
		this.sidePanelView = sidePanelView;
		this.recreateList = recreateList;
	}

	@Override
	public void run() {
		if ( !sidePanelView.isDisposed() ) {
			// Unboxing throws NullPointerException if the event carried no recreateList flag.
			sidePanelView.setConversationMode(this.recreateList.booleanValue());
		} else {
			SidePanelRecreateHandler.logger.error( "Side panel has been disposed already." );
		}
	}
	
}
