/*
 * Marks the announcements shown under the current company filter as read, writing each one's
 * publish date as its READ_DT in the database and updating the matching registry entry. Only
 * announcements that are new or updated are written. The badge UI event is raised afterwards even
 * if the database action failed, because that failure goes to the logging callback instead of
 * propagating.
 */
package com.tortaro.anywherepad.announcement.handler;

import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.Announcement;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadDateRefreshHandler extends DatabaseEventHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(ReadDateRefreshHandler.class);
  
  @Override
  public void handleEvent(DatabaseEvent event) {
    event.getEventData();
    
    // The second lambda receives any failure, so handleEvent still continues to the badge event.
    Database.execute((SqlAction) 
        ( connection ) -> markAsRead(connection),
        (throwable) -> LOGGER.error("Failed to refresh read date of announceemnts", throwable)
        );
    
    
    Application.raiseEvent(
        Events.newUIEvent(AnnouncementEvent.UPDATE_ANNOUNCEMENT_BADGE, new EventData(), IModel.class).build()
        );
  }
  
  private void markAsRead(Connection connection) {
    String serverId = AppContext.getCurrentSessionName();
    String userId = AppContext.getUserIdValue();
    
    Announcement record = new Announcement();
    // One record is reused for every update. Only READ_DT is written, and the key values are
    // overwritten on each pass.
    record.setUpdateFields("READ_DT");
    
    for (com.tortaro.anywherepad.announcement.model.Announcement message : 
      AnnouncementRegistry.filterByCompany(MainMenuPad.getCompanyFilter())) {
      
      // For example, readDt 100 with publishDt 200 counts as updated and is rewritten to 200.
      // After that, isUpdated is false.
      if (message.isNew() || message.isUpdated()) {
        Long readDt = message.getPublishDt();
        
        record.setValue("ANNOUNCEMENT_ID", message.getId());
        record.setValue("SERVER_ID", serverId);
        record.setValue("CREATE_BY", userId);
        record.setValue("READ_DT", readDt);
        record.update(connection);
        
        // The registry entry with the same id gets the new date too, so tags and the badge
        // computed from the registry reflect the read state without a reload.
        com.tortaro.anywherepad.announcement.model.Announcement sameObject = 
            AnnouncementRegistry.findById(message.getId());
        if (sameObject != null) {
          sameObject.setReadDt(readDt);
        }
      }
    }
  }
}
