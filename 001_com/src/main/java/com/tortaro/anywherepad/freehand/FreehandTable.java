/*
 * Holds the freehand strokes of one document page and connects them to the database and the event
 * dispatcher. apply maps loaded FREEHAND rows into FreehandRecord items. New strokes enter through
 * addRecord, which lists them, may publish a change and inserts them through Database.execute. The
 * base layer's database hooks route to updateRecord, saveRecord and insertRecord. Events with code
 * 2030 reach viewerDataChange, which releases read-only records and clears the list.
 */
package com.tortaro.anywherepad.freehand;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation2.AnnotationLayer;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.ExtendedListener;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreehandTable extends AnnotationLayer implements ExtendedListener {

    private static final Logger LOG = LoggerFactory.getLogger(FreehandTable.class);

    private HighlightController listener;

    public FreehandTable(DocumentViewerData viewerData, EventDispatcher dispatcher, AnnotationBase owner) {
        super(viewerData, dispatcher, owner);
        // Registers for event code 2030, which viewerDataChange handles.
        dispatcher.addListener(this, 2030);
    }

    @Override
    public synchronized void viewerDataChange(CodedEvent e) {
        // The event's extra must be a List, and the items are cleared only when its size equals
        // the current item count. Read-only records are emptied and released first; then all
        // records are removed from the list.
        List list = (List) e.getExtra();
        List<BaseAnnotation> records = items;
        if (list.size() == records.size()) {
            for (BaseAnnotation record : records) {
                if (record.isReadOnly()) {
                    record.clearPoints();
                    record.waitAndRelease();
                }
            }
            records.clear();
        }
    }

    public void setListener(HighlightController listener) {
        this.listener = listener;
    }

    public HighlightController getListener() {
        return listener;
    }

    /** Every freehand record set of the page: the record set of each of the layer's groups. */
    public List<FreehandRecord> getAll() {
        // Groups whose record set is null are skipped.
        List<FreehandRecord> all = new java.util.ArrayList<>();
        for (Object group : getGroups()) {
            FreehandRecord set = ((com.tortaro.anywherepad.annotation2.AnnotationCollection<?>) group).getAnnotationSet();
            if (set != null) {
                all.add(set);
            }
        }
        return all;
    }

    /**
     * The page's strokes are saved: the count of strokes added since (incrementCounter) starts again.
     */
    public void markSaved() {
        resetCounter();
    }

    /**
     * The page's freehand collections, one per visibility, author and name (the layer's groups).
     */
    @SuppressWarnings("unchecked")
    public List<com.tortaro.anywherepad.annotation2.AnnotationCollection> getCollections() {
        return getGroups();
    }

    /**
     * The page's freehand collections of one visibility and author (the layer's groups of those keys).
     */
    @SuppressWarnings("unchecked")
    public List<com.tortaro.anywherepad.annotation2.AnnotationCollection> getCollections(AnnotationVisibility visibility, long authorId) {
        return findGroups(visibility, authorId);
    }

    @Override
    protected void apply(Connection conn, List records) {
        // Rebuilds the item list from scratch; a row whose mapped record has no points is not
        // added.
        clearItems();
        for (Freehand freehand : (List<Freehand>) records) {
            FreehandRecord record = AnnotationMapper.toAnnotation(freehand);
            if (!record.getPoints().isEmpty()) {
                addToList(record);
            }
        }
    }

    public void addRecord(FreehandRecord freehand) {
        // Incoming strokes start with no gesture in progress.
        freehand.setMode(GestureState.STATE_NONE);
        // Only records for this layer's document are listed, comparing ids case-insensitively, but
        // the insert below runs for every record.
        if (getDocumentId().equalsIgnoreCase(freehand.getDocumentId())) {
            addToList(freehand);
        }
        // publishChange is skipped when the stroke's creator value equals the session's last
        // active value.
        if (freehand.getCreatedAt() != SessionInfo.getCurrent().getLastActive()) {
            publishChange();
        }
        // The insert is handed to Database.execute; a failure reaches the error callback, which
        // logs it with the stroke title.
        Database.execute((SqlAction) freehand::insert, ex -> LOG.error(String.format("Failed to insert freehand annotation %s", freehand.getTitle()), ex));
    }

    public void addItem(FreehandRecord record) {
        addRecord(record);
        addToList(record);
    }

    /**
     * Calls deleteByFields matching document, page and annotation mode. It also matches AUTHOR_ID
     * unless authorId is -1, which covers every author.
     */
    @Override
    protected void loadFiltered(Connection conn, AnnotationVisibility filter, long authorId) {
        Freehand criteria = new Freehand();
        SessionInfo session = SessionInfo.getCurrent();
        criteria.setServerId(session.getServerUrl());
        criteria.setCreateBy(Long.valueOf(session.getLastActive()));
        criteria.setPrivate(getContext().isPrivateMode());
        criteria.setAnnotMode(filter.getCode());
        criteria.setDocumentId(getDocumentId());
        criteria.setPageNo(getFilePageNumber());
        if (authorId == -1) {
            criteria.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE");
        } else {
            criteria.setAuthorId(Long.valueOf(authorId));
            criteria.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE",
                    "AUTHOR_ID");
        }
    }

    @Override
    protected String getTableName() {
        return "FREEHAND";
    }

    protected void saveRecord(Connection conn, FreehandRecord freehand) {
        // Increments the change count, updates the row, then deletes it; deleteFromDb uses this
        // path.
        freehand.incrementChangeCount();
        freehand.update(conn);
        freehand.delete(conn);
    }

    protected void updateRecord(Connection conn, FreehandRecord freehand) {
        freehand.incrementChangeCount();
        freehand.update(conn);
    }

    protected void insertRecord(Connection conn, FreehandRecord freehand) {
        freehand.insert(conn);
    }

    @Override
    protected void applyChange(Annotation record) {
        // Dispatches a data-change event with code 2010 that carries the record.
        getQueryType().dispatchDataChange(
                new CodedEvent(this, 2010, null, record));
    }

    @Override
    public int getStatus() {
        // Reports the number of visible items as the status.
        return visibleCount();
    }

    /**
     * Works on a copy of the items and sends to the server connection each one whose color mode
     * equals the given visibility.
     */
    @Override
    protected void applyFilterUi(ServerConnection conn, AnnotationVisibility mode) {
        ((List<BaseAnnotation>) copyItems()).stream().filter(record -> record.getColorMode().equals(mode)).forEach(r -> sendItem(conn, r));
    }

    @Override
    protected void resetState() {
        // Releases each record on a copy of the items, waiting briefly on busy ones, then resets
        // zoom and finishes every group.
        for (BaseAnnotation record : (List<BaseAnnotation>) copyItems()) {
            record.waitAndRelease();
        }
        resetZoom();
        finishAllGroups();
    }

    @Override
    protected void updateInDb(Connection conn, Annotation record) {
        updateRecord(conn, (FreehandRecord) record);
    }

    @Override
    protected void deleteFromDb(Connection conn, Annotation record) {
        saveRecord(conn, (FreehandRecord) record);
    }

    @Override
    protected void insertIntoDb(Connection conn, Annotation record) {
        insertRecord(conn, (FreehandRecord) record);
    }
}
