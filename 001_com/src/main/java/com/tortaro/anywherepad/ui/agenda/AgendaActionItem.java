package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.b.annotation.AnnotationMarker;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.database.Database;

import java.sql.Connection;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An action item as an agenda section lists it: the item itself and whether it is selected in the
 * list. The action item dialogs open on it and hand it back after a save.
 */
@Getter
public class AgendaActionItem implements AnnotationMarker {

    private static final Logger LOG = LoggerFactory.getLogger(AgendaActionItem.class);

    private final AgendaItem item;
    @Setter
    private boolean selected;

    public AgendaActionItem(AgendaItem item) {
        this.item = item;
    }

    /**
     * Stores an action item received for this section (AnnotationSyncListener) in the local
     * database as the given operation ("I" insert, "U" update; "D" would delete), in its own
     * transaction; a failure is logged.
     */
    public void saveItem(AgendaItem received, String operation) {
        received.setAction(operation);
        try (Connection connection = Database.getConnection(false)) {
            try {
                ActionItemTable.saveItem(connection, received);
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                throw e;
            }
        } catch (Exception e) {
            LOG.error("Unable to save the received action item " + received.getActionItemId(), e);
        }
    }

    /**
     * Stores the item's changed values in the local database and queues them for upload as an
     * update ("U"), the sequence UpdateActionItemHandler runs for a status change. Its callers change
     * an item and hand it here (AssigneeService.updateUnnotifiedAssignees, which loads the item from
     * the database first; AbstractActionItemDialog.save, which then asks the upload synchronizer to
     * send the action item queue).
     */
    public void update() {
        ActionItemTable.saveChanges(item);
        ActionItemUpload.queueActionItem("U", item);
    }
}
