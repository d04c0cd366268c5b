/*
 * Writes a batch of action items received from the portal into the device database. It does
 * nothing when no user is logged in or the batch is null. Otherwise, in one transaction, it looks
 * up each item's assignee name and applies the item by its sync action: "I" and "U" both lead to a
 * full save, with "U" first carrying notify flags over from the stored row, while "D" deletes the
 * item. Only a fully successful transaction advances the user's sync date, so the refresh handler
 * asks again from the same date after a failure.
 */
package com.tortaro.anywherepad.actionitems.save;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitem.ActionItemKeys;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AgendaType;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.dao.tables.ActionItemAssignee;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sync.SyncInfo;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveActionItemsHandler extends DatabaseEventHandler {
  private static final Logger log = LoggerFactory.getLogger(SaveActionItemsHandler.class);

  @Override
  public void handleEvent(DatabaseEvent event) {
    SyncInfo actionItems = (SyncInfo) event.getEventData().get(ActionItemKeys.tableName);
    saveActionItems(actionItems);
  }

  private void saveActionItems(SyncInfo actionItems) {
    
    User currentUser = AppContext.getLoginUser();
    if (currentUser == null) {
      log.info("No logged in user. Ignore saving of action items.");
      return;
    }

    if (actionItems == null) {
      log.info("actionItemsBo is null. Nothing to save.");
      return;
    }

    String serverId = currentUser.getServerId();
    String userId = currentUser.getUserId();
    // Set inside the transaction only after every item is processed, so it stays false if any item
    // throws.
    AtomicBoolean success = new AtomicBoolean();
    List<AgendaItem> dataList = actionItems.getEntries();

    Database.runInTransaction(con -> {

      for (AgendaItem item: dataList) {
        // Looked up on the same connection before saving, so the stored name comes from the device
        // db rather than the portal.
        String assigneeName = AssigneeService.queryUserName(con, item.getAssigneeId());
        item.setAssigneeName(assigneeName);
        saveActionItem(con, item, serverId, userId);
      }

      success.set(true);

      log.info("Successfully saved " + dataList.size() + " action items.");
    }, e -> {
      log.error("Error processing action items", e);
    });

    // When saving failed the old sync date is kept, so the next refresh sends the previous
    // SYNC_DATE again.
    if (success.get()) {
      currentUser.setActionItemTrackerSyncDate(actionItems.getSyncDate());
    }

    // The redisplay depends only on MainMenuPad.SURVEYS_TAB(), not on whether saving succeeded.
    if (MainMenuPad.SURVEYS_TAB()) {
      Application.raiseEvent(Events.newUIEvent(ActionItemEvent.DISPLAY_ACTION_ITEMS, ActionItemModel.class).build());
    }

  }

  private void saveActionItem(Connection con, AgendaItem dataItem, String serverId, String userId) {
    String actionItemKey = dataItem.getActionItemKey();
    String agendaId = dataItem.getAgendaId();

    if (StringUtils.isBlank(dataItem.getItemType())) {
      dataItem.setItemType(AgendaType.AGENDA_ACTION_ITEM.getCode());
    }

    // determine the type of action item, preparation for saving to db
    switch (dataItem.getSyncAction()) {
    // A null sync action makes this String switch throw NullPointerException; an unknown code
    // reaches default and is not saved.
    case "I":
      break;
    case "U":
      // The old row must be read before the new one is saved so its notify-triggered state can be
      // copied; with no old row the item is saved as it came.
      AgendaItem oldItem = ActionItemTable.loadItem(con, actionItemKey);
      if (oldItem != null) {
        List<Attendee> newAssignees = dataItem.getAssignees();
        AssigneeService.copyNotifyTriggered(newAssignees, oldItem.getAssignees());
        // The item-level notify flag goes only to the first new assignee, and only if the old row
        // has a notification date, e.g. date set and three new assignees: only index 0 changes.
        if (!newAssignees.isEmpty() && StringUtils.isNotBlank(oldItem.getNotificationDate())) {
          Attendee firstAssignee = newAssignees.get(0);
          firstAssignee.setNotifyTriggered(oldItem.getNotifyTriggered());
        }
      }
      break;
    case "D":
      // The return skips the full save below, so a deleted item writes only these three changes.
      ActionItemTable.deleteRow(con, actionItemKey, agendaId, serverId, userId);
      ActionItemHelper.deleteActionItem(con, actionItemKey);
      ActionItemHelper.saveActionItemKey(con, actionItemKey, serverId, userId);
      return;
    default: // invalid type, return
      return;
    }

    // save to device db
    ActionItemTable table = new ActionItemTable();
    // Companies, localizations and assignees are written on the same connection before the main
    // row itself is saved.
    table.populateFromItem(dataItem);
    ActionItemHelper.saveCompanies(con, actionItemKey, dataItem.getCompanies());
    ActionItemHelper.saveLocalizations(con, actionItemKey, dataItem.getMeetingI18ns(),
        dataItem.getArFrI18ns(), serverId, userId);
    ActionItemAssignee.saveAssigneesWithSeq(con, actionItemKey, dataItem.getAssignees());
    table.save(con);
  }


}
