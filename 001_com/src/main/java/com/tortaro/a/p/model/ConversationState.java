package com.tortaro.a.p.model;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.lists.sidepanel.PanelMode;
import com.tortaro.anywherepad.lists.sidepanel.PanelSettings;
import com.tortaro.anywherepad.lists.sidepanel.PanelState;
import com.tortaro.anywherepad.lists.sidepanel.SidebarEntry;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.annotation.state.BaseState;

/**
 * The current state of the conversation plugin that changes at runtime due to 
 * user interactions and document actions
 */
public class ConversationState extends BaseState implements Cloneable {
	
	private boolean enabled;
	private boolean busy;
	private boolean pinned;
	private PanelSettings currentConversation;
	private PanelSettings pendingConversation;
	
	public ConversationState(DocumentViewerData session, EventDispatcher eventBus) {
		super(session, eventBus);
		this.enabled = false;
		this.currentConversation = null;
		this.pendingConversation = null;
		this.busy = false;
		this.pinned = false;
	}
	
	/**
	 * Shallow copy: the PanelSettings objects are shared, so changing a tab or state through the
	 * copy also changes the source.
	 */
	public ConversationState(ConversationState src) {
		super(src.session, src.eventBus);
		this.enabled = src.enabled;
		this.currentConversation = src.currentConversation;
		this.pendingConversation = src.pendingConversation;
		this.busy = src.busy;
		this.pinned = src.pinned;
	}
	
	/**
	 * @return whether the Conversation plugin is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Set whether the Conversation plugin is enabled (may be on but not visible)
	 * 
	 * @param enabled
	 * @param dispatchEvent
	 */
	public void setEnabled(boolean enabled, boolean dispatchEvent) {
		this.enabled = enabled;
		// Disabling also clears busy; enabling leaves busy as it was.
		if (!enabled) {
			setBusy(false);
		}
		if (dispatchEvent) {
			// Event code 1081 is sent only when the caller asks for it.
			eventBus.dispatchDataChange(new CodedEvent(this, 1081, 0, 0));
		}
	}
	
	/**
	 * Set whether the Conversation plugin is enabled (may be on but not visible)
	 * Dispatches a data change event.
	 * 
	 * @param enabled
	 */
	public void setEnabledWithNotify(boolean enabled) {
		setEnabled(enabled, true);
	}
	
	/**
	 * Update the enabled state of Conversation
	 * Dispatches a data change event
	 * 
	 * @param enabled
	 */
	public void updateEnabled(boolean enabled) {
		// Same as updateEnabledWithEvent with offlineRequired set to false.
		updateEnabledWithEvent(enabled, false);
	}
	
	/**
	 * Update the enabled state of Conversation
	 * Dispatches a data change event
	 * 
	 * @param enabled
	 * @param offlineRequired
	 */
	public void updateEnabledWithEvent(boolean enabled, boolean offlineRequired) {
		//don't disable a pinned conversation
		if (enabled || !pinned) {
			// A disable request while pinned is ignored entirely, so neither event code 1081 nor
			// 1080 is dispatched.
			setEnabledWithNotify(enabled);
			// Sent after the enabled-change event and carries the offlineRequired flag.
			eventBus.dispatchDataChange(new CodedEvent(this, 1080, null, offlineRequired));
		}
	}
	
	/**
	 * @param refreshTabData
	 * @return the current panel settings
	 */
	public PanelSettings getCurrentConversation(boolean refreshTabData) {
		// Refreshing only applies to thread and member views backed by a Conversation; other tabs
		// are returned untouched.
		if (refreshTabData && currentConversation != null) {
			PanelMode mode = currentConversation.getTab();
			if (mode == PanelMode.CONVERSATION_THREAD || mode == PanelMode.CONVERSATION_MEMBERS) {
				PanelState state = currentConversation.getState();
				if (state != null && state instanceof Conversation) {
					Conversation currentConvo = (Conversation)state;
					Conversation refreshed = ConversationManager.getInstance().getOverview().getConversationById(currentConvo.getConversationId());
					if (refreshed == null) {
						// The conversation is gone from the overview, so the held settings fall
						// back to the conversations list. This changes the object in place, and
						// copies see it too.
						currentConversation.setTab(PanelMode.LISTS);
						currentConversation.setState(new SidebarEntry(SidebarTab.CONVERSATIONS, null));
					} else {
						// Swaps in the latest instance so callers see current conversation data.
						currentConversation.setState(refreshed);
					}
				}
			}
		}
		return currentConversation;
	}

	/**
	 * Sets the current panel settings for this view
	 * 
	 * @param currentConversation
	 */
	public void setCurrentConversation(PanelSettings currentConversation) {
		this.currentConversation = currentConversation;
	}
	
	/**
	 * Defines the currently targeted PanelMode
	 * 
	 * @param currentMode
	 * @param currentState
	 */
	public void setCurrentTarget(PanelMode currentMode, PanelState currentState) {
		if (currentConversation == null) {
			// Settings are created on first use; later calls update the same object in place.
			currentConversation = new PanelSettings(currentMode, currentState);
		} else {
			currentConversation.setTab(currentMode);
			currentConversation.setState(currentState);
		}
	}
	
	/**
	 * @return the panel settings that the conversations panel should be set to when it is opened
	 */
	public PanelSettings getPendingConversation() {
		if (pendingConversation != null) { 
			//test the pending settings to make sure it is still valid
			PanelMode mode = pendingConversation.getTab();
			if (mode == PanelMode.CONVERSATION_THREAD || mode == PanelMode.CONVERSATION_MEMBERS) {
				PanelState state = pendingConversation.getState();
				if (state != null && state instanceof Conversation) {
					Conversation pendingConvo = (Conversation)state;
					Conversation check = ConversationManager.getInstance().getOverview().getConversationById(pendingConvo.getConversationId());
					if (check == null) {
						// A pending thread whose conversation no longer exists is dropped, so this
						// call and later ones return null.
						pendingConversation = null;
					}
				}
			}			
		}
		return pendingConversation;
	}
	
	/**
	 * Marks a conversation as pending (requested but not yet opened / available)
	 * 
	 * @param pendingConversation
	 */
	public void setPendingConversation(PanelSettings pendingConversation) {
		this.pendingConversation = pendingConversation;
	}
	
	/**
	 * Defines the pending targeted PanelMode
	 * 
	 * @param pendingMode
	 * @param pendingState
	 */
	public void setPendingTarget(PanelMode pendingMode, PanelState pendingState) {
		if (pendingConversation == null) {
			// Same in-place update rule as setCurrentTarget.
			pendingConversation = new PanelSettings(pendingMode, pendingState);
		} else {
			pendingConversation.setTab(pendingMode);
			pendingConversation.setState(pendingState);
		}
	}
	
	/**
	 * @return whether the Conversation plugin is busy working on a View that is not yet ready to display
	 */
	public boolean isBusy() {
		return busy;
	}

	/**
	 * Sets whether the Conversation Plugin is working on a View that is not yet ready to display
	 * 
	 * @param busy
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setPinned(boolean pinned) {
		//pinning is only applied while enabled
		if (!pinned || isEnabled()) {
			// Unpinning always goes through.
			this.pinned = pinned;
		}
	}
	
	/**
	 * @see ConversationState#copy()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public ConversationState copy() {
		return new ConversationState(this);
	}

	// Names the viewer data (DocumentViewerData) calls this state by.

	public void setToolFlag(boolean enabled) {
		setEnabledWithNotify(enabled);
	}

	public void setPanelState(PanelMode mode, PanelState state) {
		setCurrentTarget(mode, state);
	}

	public PanelSettings getCurrentPanelSettings() {
		return getPendingConversation();
	}

	public void clearPanelSettings(PanelSettings settings) {
		setPendingConversation(settings);
	}

	public void clearPanelState(PanelMode mode, PanelState state) {
		setPendingTarget(mode, state);
	}

}
