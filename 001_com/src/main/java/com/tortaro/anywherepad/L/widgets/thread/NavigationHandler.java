/*
 * Handles back, previous and next requests from the thread panel. Before moving, it cancels any
 * voice recording, sends read markers and refreshes the conversation. BACK then raises an event
 * that rebuilds the conversations list for the panel's side-panel view, while PREV and NEXT step
 * through the presenter's current page.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.SidePanelRecreateEvent;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.navigation.NavigationListener;
import com.tortaro.anywherepad.navigation.NavigationRequest;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

class NavigationHandler implements NavigationListener {

  final ConversationThreadPresenter owner;

  NavigationHandler(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  @Override
  public void onNavigate(final NavigationRequest request) {
    if (owner.threadView.isVoiceRecording()) {
      owner.threadView.cancelVoiceRecording();
    }
    owner.threadView.sendReadMarkers();
    owner.threadView.refreshConversation();
    // A direction other than these three gets only the preparation steps above, with no
    // navigation.
    switch (request.direction) {
      case BACK:
        Application.raiseEvent(
                               Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATIONS_LIST, new SidePanelRecreateEvent(
                                       SidePanelView.fromPanelState(owner.view.getFileSource()).getViewName(), false), IModel.class)
                    .build());
        break;
      case PREV:
        owner.showPreviousConversation();
        break;
      case NEXT:
        owner.showNextConversation();
        break;
    }
  }
}
