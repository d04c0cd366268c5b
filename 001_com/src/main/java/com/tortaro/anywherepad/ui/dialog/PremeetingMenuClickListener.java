/*
 * Switches the main menu pad to one premeeting item on click: the header text supplier is
 * replaced, the menu reset and the item opened. Depending on the current mode the item is
 * registered with MeetingListDownloader for meetings, review rooms or resolutions, and a refresh
 * is forced. Then the item is populated unless the pad is detached, the content is laid out again,
 * a meeting detail view active before the switch is disposed, and the view panel may be expanded.
 */
package com.tortaro.anywherepad.ui.dialog;


import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.preferences.UserPreference;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.resolution.list.ResolutionsView;
import com.tortaro.a.E.b.a.viewmode.ReviewRoomScreen;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Control;

class PremeetingMenuClickListener implements ClickListener {
    final MainMenuPad owner;
    final Supplier supplierRef;
    final MenuControlComposite item;

    PremeetingMenuClickListener(MainMenuPad owner, Supplier headerTextSupplier, MenuControlComposite item) {
        this.owner = owner;
        supplierRef = headerTextSupplier;
        this.item = item;
    }

    @Override
    public void onClick() {
        owner.headerTextSupplier = supplierRef;
        owner.resetMenu();
        // Captured before openMenu so the control that was active before the switch can still be
        // checked and disposed afterwards.
        Control control = MainMenuPad.getInstance().getActiveControl();
        MainMenuPad.openMenu(item);
        MainMenuPad.LOG.info((new StringBuilder()).append("[Opening Premeeting Menu] ").append(item).toString());
        if (MainMenuPad.isMeetingMode()) {
            MeetingListDownloader.setMeetingType(MeetingType2.MEETING);
            // The cast must match the mode: in meeting mode the item has to be a
            // MeetingScheduleScreen, or a ClassCastException is thrown here.
            MeetingListDownloader.addListener((MeetingScheduleScreen) item);
            MeetingListDownloader.forceRefresh();
        } else if (MainMenuPad.isReviewRoomMode()) {
            MeetingListDownloader.setMeetingType(MeetingType2.REVIEW_ROOM);
            MeetingListDownloader.addListener((ReviewRoomScreen) item);
            MeetingListDownloader.forceRefresh();
        } else if (MainMenuPad.isResolutionsShowing()) {
            MeetingListDownloader.setMeetingType(MeetingType2.RESOLUTION);
            MeetingListDownloader.addListener((ResolutionsView) item);
            MeetingListDownloader.forceRefresh();
        }
        if (!MainMenuPad.isDetached())
            item.populate();
        MainMenuPad.getContentComposite().layout();
        if (control instanceof MeetingDetailView)
            control.dispose();
        if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isFalse() && owner.getViewPanel().isCollapsed()
                && !AppContext.getLoginUser().isGuest())
            owner.getViewPanel().setCollapsed(false);
    }
}
