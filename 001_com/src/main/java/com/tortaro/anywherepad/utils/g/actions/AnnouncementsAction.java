/*
 * Handles a URL by raising two events in order. The first is a network event that asks the portal
 * for announcements and carries the announcement ID from the URL details. The second is a UI event
 * that displays the announcements.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.event2.AnnouncementRefreshEvent;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL action that refreshes the announcements from the portal and displays them.
 */
public class AnnouncementsAction extends UriAction {
  public static final Logger logger = LoggerFactory.getLogger(AnnouncementsAction.class);

  @Override
  public void execute() {
    Application.raiseEvent(Events.newNetworkEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL,
        new AnnouncementRefreshEvent(this.getDetails().getAnnouncementId())).build());

    // This event carries empty EventData, so the announcement ID travels only with the network
    // event raised before it.
    Application.raiseEvent(Events.newUIEvent(AnnouncementEvent.DISPLAY_ANNOUNCEMENTS, new EventData(), IModel.class).build());

  }
}
