/*
 * Raises a UI event that selects the action item menu, giving IModel as the model type and no
 * event data.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

public class ActionItemMenuAction extends UriAction {

  @Override
  public void execute() {
    Application.raiseEvent(Events.newUIEvent(ActionItemEvent.SELECT_ACTION_ITEM_MENU, IModel.class).build());
  }
}
