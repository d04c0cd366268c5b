/*
 * Startup task that binds each of the six announcement event codes to a handler class through
 * Application.registerHandler, in database, portal and display groups.
 */
package com.tortaro.anywherepad.announcement;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.announcement.handler.AnnouncementLoadHandler;
import com.tortaro.anywherepad.announcement.handler.AnnouncementSyncHandler;
import com.tortaro.anywherepad.announcement.handler.ReadDateRefreshHandler;
import com.tortaro.anywherepad.announcement.sync.AnnouncementsSyncHandler;
import com.tortaro.anywherepad.announcement.ui.AnnouncementsUIHandler;
import com.tortaro.anywherepad.announcement.ui.AnnouncementsViewHandler;
import com.tortaro.azelf.core.Application;

/**
 * Registers the announcement event handlers.
 */
public class AnnouncementModule implements Task
{
    @Override
    public void execute()
    {
        // Runs the four groups in a fixed order, and each event code is registered exactly once
        // across them.
        registerBasicHandlers();
        registerPlaceholder();
        registerPortalHandlers();
        registerDisplayHandlers();
    }
    
    private void registerBasicHandlers()
    {
        // Handler classes are passed, not instances, so Application decides which object handles
        // each event.
        Application.registerHandler(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_DB, AnnouncementLoadHandler.class);
        Application.registerHandler(AnnouncementEvent.REFRESH_ANNOUNCEMENTS_READ_DATE, ReadDateRefreshHandler.class);
        Application.registerHandler(AnnouncementEvent.UPDATE_PORTAL_ANNOUNCEMENT_TO_DEVICE_DB, AnnouncementSyncHandler.class);
    }
    
    /**
     * Registers nothing. Because execute already calls it, a registration added here needs no
     * other change.
     */
    private void registerPlaceholder()
    {
        
    }
    
    private void registerPortalHandlers()
    {
        // The portal fetch uses AnnouncementsSyncHandler. This is a different class from
        // AnnouncementSyncHandler, which handles UPDATE_PORTAL_ANNOUNCEMENT_TO_DEVICE_DB above.
        Application.registerHandler(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL, AnnouncementsSyncHandler.class);
    }
    
    private void registerDisplayHandlers()
    {
        Application.registerHandler(AnnouncementEvent.DISPLAY_ANNOUNCEMENTS, AnnouncementsUIHandler.class);
        Application.registerHandler(AnnouncementEvent.UPDATE_ANNOUNCEMENT_BADGE, AnnouncementsViewHandler.class);
    }

}
