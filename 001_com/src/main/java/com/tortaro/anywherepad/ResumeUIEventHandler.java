/*
 * Handles a resume UI event. When the main menu's composite is showing, it refreshes the banner,
 * sets any showing refresh pane to idle for meeting lists or resolutions, and re-requests the
 * current meeting type. Last, it marks DMS and resolutions offline.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.ui.dialog.AbstractRefreshComposite;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class ResumeUIEventHandler extends UIEventHandler
{

	@Override
	public void handleEvent(UIEvent event)
	{
		if (SwtUtils.getScreenStack().isShowing(MainMenuPad.class))
		{
			if (MainMenuPad.getStackLayout().isShowing(MenuControlComposite.class))
			{
				resetUi();

				AbstractRefreshComposite refreshPane = MainMenuPad.getStackLayout().getShowingOfType(AbstractRefreshComposite.class);
				// refreshPane is null when no AbstractRefreshComposite is showing; resolutions
				// only get the idle state.
				if (refreshPane != null && (MainMenuPad.isCurrentMeetingsShown() || MainMenuPad.isPastMeetingsShown() || MainMenuPad.isResolutionsShown()))
				{
					SwtUtils.runOnUi(refreshPane::showIdle, true);
					refreshState();
				}
			}
		}
		// Set on every call, after the UI work, even when the main menu is not showing.
		AppContext.setDmsOffline(true);
		ResolutionRegistry.setOfflineMode(true);
	}

	private void refreshState()
	{
		// Checked again because resolutions also pass the caller's test, but only meeting lists
		// are reloaded here.
		if (MainMenuPad.isCurrentMeetingsShown() || MainMenuPad.isPastMeetingsShown())
		{
			MeetingListDownloader.getInstance().refreshMeetingType(MeetingListDownloader.getMeetingType());
		}
	}

	public void resetUi()
	{
		SwtUiUtils.refreshBanner();
	}

}
