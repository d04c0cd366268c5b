/*
 * Positions the announcements view after an event. It looks up the native announcements view and
 * the main menu pad. Then, on the UI thread, it either scrolls to the meeting id left in
 * AnnouncementRegistry and clears that id, or restores the earlier scroll position. Without an
 * announcements view it does nothing; a missing menu pad only skips the focus step.
 */
package com.tortaro.anywherepad.announcement.ui;

import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.announcement.model2.AnnouncementsView;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.a.E.b.a.announcements.AnnouncementView;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementsUIHandler extends UIEventHandler {
    private static final Logger logger = LoggerFactory
            .getLogger(AnnouncementsUIHandler.class);

    @Override
    public void handleEvent(UIEvent event) {
        showAnnouncements(event);
    }

    private void showAnnouncements(UIEvent event) {
        AnnouncementView announcement = getAnnouncementsView(event);
        if (announcement == null) {
            return;
        }
        MainMenuPad mainMenuPad = getMainMenuPad(event);
        SwtUtils.runOnUi(() -> {
            // Read inside the runnable, so the id is the one present when the UI thread runs, not
            // when the event arrived.
            String meetingId = AnnouncementRegistry.getMeetingId();
            if (StringUtils.isNotEmpty(meetingId)) {
                if (mainMenuPad != null) {
                    mainMenuPad.focusAnnouncements();
                }
                announcement.scrollToItem(meetingId);
                // Cleared so the next pass restores the scroll position instead of jumping to the
                // same item again.
                AnnouncementRegistry.setMeetingId(null);
            } else {
                announcement.restoreScroll();
            }
        }, true);
    }

    private AnnouncementView getAnnouncementsView(UIEvent event) {
        View announcement = event.getView(AnnouncementsView.class);
        if (announcement != null) {
            Object nativeView = announcement.getNativeView();
            if (nativeView instanceof AnnouncementView) {
                return (AnnouncementView) nativeView;
            }
        }
        // The new exception is logged only to record the call stack; null is returned and the
        // caller stops there.
        logger.error("Failed to get announcements object.",
                new RuntimeException());
        return null;
    }

    private MainMenuPad getMainMenuPad(UIEvent event) {
        // Same lookup as getAnnouncementsView; a null result only skips focusing the
        // announcements.
        View v = event.getView(MenuBarModel.class);
        if (v != null && v.getNativeView() instanceof MainMenuPad) {
            return (MainMenuPad) v.getNativeView();
        }
        logger.error("Failed to get mainMenuPad object.", new RuntimeException());
        return null;
    }
}
