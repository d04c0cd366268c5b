/*
 * Handles a reset UI event. It hides the banner and clears the DMS and resolution offline flags.
 * It then restarts loading for whichever main-menu view is showing: the meeting lists, the
 * resolutions or the meeting detail.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.model.IModel;

public class ResetUIEventHandler extends UIEventHandler
{

	@Override
	public void handleEvent(UIEvent event)
	{
		SwtUiUtils.dismissBanner();
		AppContext.setDmsOffline(false);
		ResolutionRegistry.setOfflineMode(false);

		// The flags above are reset either way; nothing is refreshed unless the menu composite is
		// on top.
		if (MainMenuPad.isShowing(MenuControlComposite.class))
		{
			// The branches are exclusive and checked in this order, so if several checks held,
			// only the meeting lists would refresh.
			if (MainMenuPad.isCurrentMeetingsShown() || MainMenuPad.isPastMeetingsShown())
			{
				MeetingListDownloader.forceRefresh();
			}
			else if (MainMenuPad.isResolutionsShown())
			{
				// Resolutions refresh in two steps: a UI event starts the agenda refresh
				// animation, then a logic event replays the resolution-menu click.
				Application.raiseEvent(Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, new EventData(), AgendaModel.class).build());
				Application.raiseEvent(Events.newLogicEvent(VotingEvent.CLICK_RESOLUTION_MENU_EVENT, new EventData(), IModel.class).build());
			}
			else if (MainMenuPad.isMeetingDetailShown())
			{
				MainMenuPad.findView(MeetingDetailView.class).restartRefreshThread();
			}
		}
	}

}
