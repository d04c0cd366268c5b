package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.reviewroom.ReviewRoomEventCode;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.anywherepad.utils.meeting.ReviewRoomOpener;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

/**
 * URL action that selects the review room menu and opens the review room of the meeting.
 */
public class ReviewRoomAction extends UriAction {

  @Override
  public void execute() {
    // The menu is selected before the review room is opened, so the opener runs after the menu
    // event has been raised.
    Application.raiseEvent(Events.newUIEvent(ReviewRoomEventCode.SELECT_REVIEW_ROOM_MENU, new EventData(), IModel.class).build());
    new ReviewRoomOpener(this.getDetails().getMeetingId()).execute();
  }
}
