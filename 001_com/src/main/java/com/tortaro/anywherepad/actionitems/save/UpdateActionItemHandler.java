/*
 * Toggles an action item's status, stamps its modification time, writes the status to the device
 * database and queues the change for upload. If anything fails before the local write, the
 * in-memory toggle is reverted so the item matches what is stored. A failure after the write
 * leaves the new status. In every case it then raises a scheduled refresh event carrying the
 * panel, a completed flag derived from the item's final status, and the caller's notification and
 * refresh flags.
 */
package com.tortaro.anywherepad.actionitems.save;

import com.tortaro.anywherepad.actionitem2.ItemActionEvent;
import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.document.DocumentItemType;
import com.tortaro.upload.sync.UploadSynchronizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateActionItemHandler extends DatabaseEventHandler {
  private static final Logger log = LoggerFactory.getLogger(UpdateActionItemHandler.class);

  @Override
  public void handleEvent(DatabaseEvent event) {
    ActionItemUpdateData actionItemUpdateData = (ActionItemUpdateData) event.getEventData();
    updateActionItem(actionItemUpdateData);
  }

  private void updateActionItem(ActionItemUpdateData actionItemUpdateData) {
    AgendaItem dataItem = actionItemUpdateData.getActionItem();
    String actionItemKey = dataItem.getActionItemKey();
    // Records whether the database write succeeded, which decides whether an error later should
    // undo the toggle.
    boolean savedLocally = false;
    
    try {
      //Save action item to local db first, then queue it for upload
      dataItem.setLastModified(String.valueOf(System.currentTimeMillis()));
      dataItem.toggleStatus();

      ActionItemTable.updateStatus(dataItem);
      savedLocally = true;
      log.info(String.format("Saved action item %s updates to local db. Changed status to %s", actionItemKey,
          dataItem.getStatus()));

      // Queued with "U" only after the local write; requestUpload then asks the synchronizer to
      // upload agenda action items.
      ActionItemUpload.queueActionItem("U", dataItem);
      log.info(String.format("Upload action item %s update to db", actionItemKey));
      UploadSynchronizer.getInstance().requestUpload(DocumentItemType.AGENDA_ACTION_ITEM);

    } catch (Exception e) {
      log.error(String.format("Unable to update action item status '%s'", actionItemKey), e);
      // A second toggle undoes the first, but only when the status never reached the database.
      if (!savedLocally) {
        dataItem.toggleStatus();
      }
    }

    //Schedule a refresh of the action item screen afterwards
    boolean status = ActionItemStatus.fromLetter(dataItem.getStatus()).isCompleted();
    // The completed flag is read after any revert, so the refresh reflects the status actually
    // kept.
    ItemActionEvent ev = new ItemActionEvent(actionItemUpdateData.getSyncData(), status,
        actionItemUpdateData.isSendNotification(), actionItemKey, actionItemUpdateData.isRefreshScreen());
    Application.raiseEvent(Events.newUIEvent(ActionItemEvent.SCHEDULED_REFRESH_ACTION_ITEM_SCREEN, ev, ActionItemModel.class)
        .build());
  }

}
