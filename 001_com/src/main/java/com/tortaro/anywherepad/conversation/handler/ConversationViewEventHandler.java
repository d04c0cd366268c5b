/*
 * Base for handlers of an event keyed by the convId string. For each SidePanelView with a
 * ListsSidePanel, it shows a plain dialog pairing the subclass's error key with a network-check
 * message when that panel is open and showing a thread. It then calls handleMatch for the
 * container's thread panel if that panel is live and shows convId. The dialog does not depend on
 * which conversation the panel holds, so several open panels can raise several dialogs.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.richtext.Label2;

import org.apache.commons.lang3.StringUtils;

public abstract class ConversationViewEventHandler extends UIEventHandler {

	@Override
	public void handleEvent( UIEvent event ) {
		String convId = (String) event.getEventData().get( "convId" );
		for ( SidePanelView svp : SidePanelView.values() ) {
			
			View sidepanelView = event.getView( svp.getViewName() );
			if ( sidepanelView != null && sidepanelView.getNativeView() instanceof ListsSidePanel ) { 
				ListsSidePanel sidePanel = (ListsSidePanel) sidepanelView.getNativeView();
				if (sidePanel != null && !sidePanel.isDisposed()) {
					if (sidePanel.isPanelOpen() && sidePanel.isThreadShown()) {
						DialogFactory.showPlainDialog( getErrorKey() , MessageKey.NETWORK_CONNECTION_CHECK );
					}
				}
				
				// The container lookup runs even when the side panel is disposed; only the thread
				// panel's own disposal is checked before handleMatch.
				View panelView = event.getView( svp.getContainerView().getName() );
				if ( panelView != null && panelView.getNativeView() instanceof ConversationThreadPanel3 ) { 
					ConversationThreadPanel3 panel = (ConversationThreadPanel3) panelView.getNativeView();
					if ( panel != null && !panel.isDisposed() ) {
						Conversation conversation = panel.getConversation();
						if ( conversation != null && StringUtils.equals( conversation.getConversationId(), convId ) ) {
							handleMatch(event, panel);
						}
					}
				}
			}
			
		}
	}
	
	protected abstract Label2 getErrorKey();

	protected abstract void handleMatch(UIEvent event, ConversationThreadPanel3 panel);

}
