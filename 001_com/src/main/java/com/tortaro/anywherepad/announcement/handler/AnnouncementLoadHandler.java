/*
 * Reloads the logged-in user's announcements from the local database into AnnouncementRegistry,
 * then raises two UI events so the badge and the list are refreshed. handleEvent calls
 * reloadAnnouncements. That method runs loadAnnouncements inside a database action and then raises
 * UPDATE_ANNOUNCEMENT_BADGE and DISPLAY_ANNOUNCEMENTS, in that order. loadAnnouncements reads
 * every announcement row for the user's server and creator, attaches its files through
 * queryAttachments, and carries over the read flag from the registry. It then hands the whole
 * collection to AnnouncementRegistry.load. Failures are logged and not rethrown.
 */
package com.tortaro.anywherepad.announcement.handler;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.announcement.model.Announcements;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.Announcement;
import com.tortaro.anywherepad.dao.tables.AnnouncementFile;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnouncementLoadHandler extends DatabaseEventHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(AnnouncementLoadHandler.class);
  
  @Override
  public void handleEvent(DatabaseEvent event) {
    // Any failure during the reload is logged and swallowed here, so the handler never throws back
    // to the event dispatcher.
    try {
      reloadAnnouncements();
    } catch (Exception e) {
      LOGGER.error("Cannot get the announcement from the database", e);
    }
  }
  
  @SneakyThrows
  private void reloadAnnouncements() {
    
    // The UI events are raised only after the load, so they see the refreshed registry. If execute
    // throws, neither UI event is raised.
    Database.execute((SqlAction) ( connection ) -> loadAnnouncements(connection));
    
    Application.raiseEvent(
        Events.newUIEvent(AnnouncementEvent.UPDATE_ANNOUNCEMENT_BADGE, new EventData(), IModel.class).build());
    Application.raiseEvent(
        Events.newUIEvent(AnnouncementEvent.DISPLAY_ANNOUNCEMENTS, new EventData(), IModel.class).build());
  }
  
  protected void loadAnnouncements(Connection connection) {
    
    Announcements announcements = new Announcements();

    User user = AppContext.getLoginUser();
    String userId = user.getUserId();
    String serverId = user.getServerId();
    
    Announcement recordCondition = new Announcement();

    // The condition is keyed on server and creator rather than on one announcement id, so every
    // announcement stored for this user on this server matches.
    recordCondition.clearPKFields();
    recordCondition.addPKField("SERVER_ID");
    recordCondition.addPKField("CREATE_BY");
    recordCondition.setValue("SERVER_ID", serverId);
    recordCondition.setValue("CREATE_BY", userId);
    
    // Rows come back in PUBLISH_DT order, and they are added to the collection in that same order.
    recordCondition.setOrderBy("PUBLISH_DT");
    
    for (Announcement record : TableRecord.findAllByFields(connection, recordCondition, "SERVER_ID", "CREATE_BY")) {
      com.tortaro.anywherepad.announcement.model.Announcement announcement =
          new com.tortaro.anywherepad.announcement.model.Announcement(record);
      
      // One attachment query is issued per announcement row.
      List<AnnouncementFile> files = queryAttachments(connection, announcement.getId());
      for (AnnouncementFile file : files) {
        announcement.loadFile(file);
      }
      
      // keep the read flag of the announcement already held in the registry
      com.tortaro.anywherepad.announcement.model.Announcement existing = 
          AnnouncementRegistry.findById(announcement.getId());
      // An announcement not yet in the registry keeps the model's default read flag, which is
      // true.
      if (existing != null) {
        announcement.setRead(existing.isRead());
      }
      announcements.addAnnouncement(announcement);
    }
    
    // The registry receives the collection only after every row and its files have been processed.
    AnnouncementRegistry.load(announcements);
  }
  
  /**
   * Appends each stored attachment row to the announcement's file list. Files already loaded are
   * kept, so calling this twice adds the same files twice.
   */
  protected void loadAttachments(Connection connection, com.tortaro.anywherepad.announcement.model.Announcement announcement) {
    
    List<AnnouncementFile> attachments = queryAttachments(connection, announcement.getId());
    
    for (AnnouncementFile record : attachments) {
      announcement.loadFile(record);
    }
  }
  
  /**
   * CREATE_BY is bound as a long parsed from AppContext.getUserIdValue(). A non-numeric value
   * throws NumberFormatException, which aborts the whole reload.
   */
  protected List<AnnouncementFile> queryAttachments(Connection connection, String announcementId) {
    String serverId = AppContext.getLoginUser().getServerId();
    long userId = Long.parseLong(AppContext.getUserIdValue());
    
    AnnouncementFile recordCondition = new AnnouncementFile();
    recordCondition.clearPKFields();
    recordCondition.addPKField("ANNOUNCEMENT_ID");
    recordCondition.addPKField("SERVER_ID");
    recordCondition.addPKField("CREATE_BY");
    recordCondition.setValue("ANNOUNCEMENT_ID", announcementId);
    recordCondition.setValue("SERVER_ID", serverId);
    recordCondition.setValue("CREATE_BY", userId);
    return TableRecord.findAllByFields(connection, recordCondition, "ANNOUNCEMENT_ID", "SERVER_ID", "CREATE_BY");
  }
}
