package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.SidePanelViewEvent;
import com.tortaro.anywherepad.conversation.resolve.ConversationResolver;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationListPresenter extends ConversationResolver<ConversationListPanel> {
	private Logger logger  = LoggerFactory.getLogger(ConversationListPresenter.class);


	public ConversationListPresenter(ConversationListPanel view, DocumentViewerData viewerData) {
		super(view, viewerData);
		registerSelectHandler();
		// Both listeners attach to getHost(); select is registered before toggle.
		registerToggleListener();

	}
	
	/**
	 * Registers the select handler.
	 */
	private void registerSelectHandler() {
		registerSelectListener();
	}

	/**
	 * Registers a handler that displays the conversation when it is selected.
	 */
	private void registerSelectListener() {
		getHost()
			.addChangeListener(new ThreadSelectHandler(this));
	}

	/**
	 * Registers a handler that toggle the resolve state upon action.
	 */
	private void registerToggleListener() {
		getHost()
			.addFilterListener(new ThreadToggleHandler(this));
	}

	/**
	 * Displays the conversation thread for the given conversation.
	 *
	 * @param conversation the conversation whose thread will be displayed
	 */
	final void displayThread(Conversation conversation) {
		// Raised as a UI event with the conversation, the side panel state and the current list;
		// the view is not updated directly.
		Application.raiseEvent(
			Events
				.newUIEvent(
					ConversationEvent.DISPLAY_CONVERSATION_THREAD,
					new SidePanelViewEvent(
						conversation, 
						SidePanelView.fromPanelState(view.getFileSource()), 
						getHost().getConversationList()),
					IModel.class
					)
				.build()
		);
	}
}
