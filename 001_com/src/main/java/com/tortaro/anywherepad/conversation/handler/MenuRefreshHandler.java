/*
 * Refreshes the main menu. It first raises a UI event to update the overview menu badges, then, on
 * the UI thread, checks which main-menu page is visible and refreshes only that content. A
 * meetings or meeting-details page forces a full download of the meeting list. A resolutions page
 * raises a start-animation event and then a resolution-menu click event. Nothing else happens when
 * the menu control composite is not showing.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.model.IModel;

public class MenuRefreshHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_OVERVIEW_MAIN_MENU_BADGES, IModel.class).build());

        // The page checks happen inside the queued task, so they see the menu state at the moment
        // it runs. The badge event has already been raised on the calling thread by then.
        SwtUtils.runOnUi((Runnable) () -> {
            if (MainMenuPad.isShowing(MenuControlComposite.class))
            {
                if (MainMenuPad.isMeetingsPageShown() || MainMenuPad.isMeetingDetailsShown())
                {
                    MeetingListDownloader.forceFullRefresh();
                }
                else if (MainMenuPad.isResolutionsPageShown())
                {
                    // The animation event is raised before the click logic event.
                    Application.raiseEvent(Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, new EventData(), AgendaModel.class)
                            .build());
                    Application.raiseEvent(Events.newLogicEvent(VotingEvent.CLICK_RESOLUTION_MENU_EVENT, new EventData(), IModel.class)
                            .build());
                }
            }
        }, true);
    }
}
