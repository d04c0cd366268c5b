package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The action items added in a viewer, by the id of the document they were added to
 * (AddActionItemDialog.save fills in an item's ids and owner "before it is cached and posted").
 * Caching an item also keeps it on the device: it is stored in the local database as a new item
 * ("I", as AnnotationSyncListener.setPermission stores a new agenda action item) under the
 * viewer's meeting, and queued for upload, where AgendaItemSyncTask (which AddActionItemDialog.save
 * has just asked the upload synchronizer to run) reads it.
 */
public class ActionItemCache {

    private final DocumentViewerData viewer;
    private final Map<String, AgendaItem> items = new HashMap<>();

    public ActionItemCache(DocumentViewerData viewer) {
        this.viewer = viewer;
    }

    /** Keeps, stores and queues the new item; returns the item cached before for that document, if any. */
    public AgendaItem put(String documentId, AgendaItem item) {
        item.setMeetingId(viewer.getMeetingId());
        new AgendaActionItem(item).saveItem(item, "I");
        ActionItemUpload.queueActionItem("I", item);
        return items.put(documentId, item);
    }
}
