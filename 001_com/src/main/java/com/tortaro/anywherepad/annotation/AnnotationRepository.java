/*
 * Keeps the in-memory list of one page's annotations for one record type and mirrors changes to
 * the database and the UI. Loading fetches rows using a filter built from the session and the
 * page. An edit changes the list first, calls applyChange unless a load is running, and writes to
 * the database on the given connection or asynchronously. It then dispatches a page view event.
 * Filtered reloads write delete audit rows for the matching rows, let the subclass reload, and
 * drop matching items from the list.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.ViewEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a collection of annotations that belong to a page. It handles the collection, notifies the UI and
 * updates the in-memory representation.
 *
 *
 * @param <R> record to save
 * @param <S> annotation class to work on
 */
public abstract class AnnotationRepository<R extends com.tortaro.anywherepad.sql.entity.Annotation, S extends Annotation> extends PageAnnotations<R>
{
    private static final Logger LOG = LoggerFactory.getLogger(AnnotationRepository.class);

    /**
     * True only while load runs, so notifyChanged skips applyChange for items added during
     * loading.
     */
    private boolean loading;

    /**
     * A synchronized list that the copy constructor shares by reference. Code iterating it should
     * use copyItems, because iterating a synchronized list needs manual locking.
     */
    protected final List<S> items;

    public AnnotationRepository(DocumentViewerData documentViewerData, EventDispatcher uiEventDispatcher,
        AnnotationBase filter)
    {
        super(documentViewerData, uiEventDispatcher, filter);
        this.items = Collections.synchronizedList(new ArrayList<>());
    }

    public AnnotationRepository(AnnotationRepository repository)
    {
        super(repository);
        // The new repository shares the same list object, so edits made through either repository
        // are seen by both.
        this.items = repository.items;
    }

    @Override
    protected List<R> fetch(Connection connection)
    {
        return loadAll(connection);
    }

    private List<R> loadAll(Connection connection)
    {
        // A null visibility and a user id of -1 add no extra filter: all rows for the document,
        // server, creator and page are returned.
        return queryByFilter(connection, null, -1);
    }

    /**
     * Builds a query-by-example record and the list of columns to match. Example: PRIVATE with
     * user 42 matches ANNOT_MODE plus AUTHOR_ID set to the session's last active value, and 42 is
     * ignored. Another mode with 42 matches that mode and AUTHOR_ID 42. Null with -1 matches only
     * the four base columns.
     */
    protected List<R> queryByFilter(
        Connection connection, AnnotationVisibility type, long currentUserId)
    {
        SessionInfo sessionInfo = SessionInfo.getCurrent();
        R recordToQuery = createRecord();
        List<String> filterAttributes = new LinkedList<>();

        recordToQuery.setValue("DOCUMENT_ID", getDocumentId());
        filterAttributes.add("DOCUMENT_ID");

        recordToQuery.setValue("SERVER_ID", sessionInfo.getServerUrl());
        filterAttributes.add("SERVER_ID");

        recordToQuery.setValue("CREATE_BY", sessionInfo.getLastActive());
        filterAttributes.add("CREATE_BY");

        recordToQuery.setValue("PAGE_NO", getFilePageNumber());
        filterAttributes.add("PAGE_NO");

        if(type != null)
        {
            recordToQuery.setValue("ANNOT_MODE", type.getCode());
            filterAttributes.add("ANNOT_MODE");

            if(AnnotationVisibility.PRIVATE.equals(type))
            {
                recordToQuery.setValue("AUTHOR_ID", sessionInfo.getLastActive());
                filterAttributes.add("AUTHOR_ID");
            }
        }
        if(currentUserId != -1 && !AnnotationVisibility.PRIVATE.equals(type))
        {
            recordToQuery.setValue("AUTHOR_ID", currentUserId);
            filterAttributes.add("AUTHOR_ID");
        }

        // Freehand rows are ordered by creation date, then by sequence number.
        if(recordToQuery instanceof Freehand)
        {
            recordToQuery.setOrderBy("CREATE_DATE", "SEQUENCE_NO");
        }

        return TableRecord.findAllUsingFields(connection, recordToQuery, filterAttributes);
    }

    /**
     * The flag brackets super.load, so per-item notifications are suppressed. One applyChange with
     * null and one published update then cover the whole load. If super.load throws, loading stays
     * true.
     */
    @Override
    public void load(Connection connection)
    {
        this.loading = true;
        super.load(connection);
        this.loading = false;
        notifyChanged(null);
        publishUpdate();
    }

    private void notifyChanged(Annotation annotation)
    {
        if(!this.loading)
        {
            applyChange(annotation);
        }
    }

    protected void clearItems()
    {
        this.items.clear();
    }

    /**
     * Drops items whose mode equals type; unless currentUserId is -1, their author id must also
     * match. The -1 check short-circuits, so author ids are not unboxed in that case.
     */
    protected void removeItems(AnnotationVisibility type, long currentUserId)
    {
        this.items.removeIf(annotation -> (currentUserId == -1 || annotation.getAuthorId() == currentUserId)
            && annotation.getColorMode().equals(type));
    }

    /**
     * Snapshot copy; changing it does not touch the repository's list.
     */
    public List<S> copyItems()
    {
        return new ArrayList<>(items);
    }

    public void removeItem(S item)
    {
        items.remove(item);
    }

    /**
     * Linear search by title over a snapshot that returns the first match or null.
     * StringUtils.equals treats two nulls as equal, so a null id matches an item with a null
     * title.
     */
    public S findById(String id)
    {
        for(Annotation annotation : copyItems())
        {
            if(StringUtils.equals(annotation.getTitle(), id))
            {
                @SuppressWarnings("unchecked")
                S returnVal= (S) annotation;
                return returnVal;
            }
        }
        return null;
    }

    protected abstract void applyChange(Annotation annotation);

    protected abstract void loadFiltered(Connection connection, AnnotationVisibility type, long currentUserId);

    /**
     * Writes one delete audit row per matching database row, with CHANGE_COUNT set one above the
     * row's count and the type code taken from the record class.
     */
    private void deleteRows(Connection connection, AnnotationVisibility type, long currentUserId)
    {
        for(R row : queryByFilter(connection, type, currentUserId))
        {   
            final UploadedAnnotation audit = new UploadedAnnotation();
            audit.setValue("ANNOTATION_ID", row.getRecordId());
            audit.setValue("ANNOTATION_TYPE", AnnotationType
                .fromRecordClass(getRecordClass())
                .getCode());
            audit.setValue("CREATE_BY", row.getLong("CREATE_BY"));
            audit.setValue("AUTHOR_ID", row.getAuthorId());
            audit.setValue("AUTHOR_NAME", row.getAuthorName());
            audit.setValue("DOCUMENT_ID", row.getDocumentId());
            audit.setValue("LAST_ACTION", "D");
            audit.setValue("PAGE_NO", row.getPageNo());
            audit.setValue("SERVER_ID", row.getServerId());
            audit.setValue("CHANGE_COUNT", row.getChangeCount() + 1);
            audit.setValue("MEETING_ID", row.getMeetingId());
            audit.save(connection);
        }
       
    }

    /**
     * Order matters: audit rows are written from the database rows still present, then the
     * subclass reloads the same filter, then matching items leave the list.
     */
    public void deleteByFilter(Connection connection, AnnotationVisibility type, long currentUserId)
    {
        deleteRows(connection, type, currentUserId);
        loadFiltered(connection, type, currentUserId);
        removeItems(type, currentUserId);
    }

    /**
     * Only items of this repository's document join the list, but the database insert runs for
     * every item, on the given connection, before publishing. getDocumentId must be non-null,
     * since equalsIgnoreCase is called on it.
     */
    public void insertItem(Connection connection, S item)
    {
        if(getDocumentId().equalsIgnoreCase(item.getDocumentId()))
        {
            addAndNotify(item);
        }

        insertIntoDb(connection, item);
        publishUpdate();
    }

    /**
     * Like insertItem, but the insert runs asynchronously and may still be pending on return. The
     * update is published only when the item's getCreatedAt differs from the session's last active
     * value.
     */
    public void addAndSave(S item)
    {
        if(getDocumentId().equalsIgnoreCase(item.getDocumentId()))
        {
            addAndNotify(item);
        }

        insertAsync(item);
        if(item.getCreatedAt() != SessionInfo.getCurrent().getLastActive())
            publishUpdate();
    }

    private void addAndNotify(S item)
    {
        addToList(item);
        notifyChanged(item);
    }

    public void addToList(S annotation)
    {
        items.add(annotation);
    }

    protected abstract void insertIntoDb(Connection connection, S item);

    /**
     * A failure is logged with the annotation type and title and is not rethrown, so the item
     * stays in the list.
     */
    protected void insertAsync(S item)
    {
        Database.executeAsync(connection -> {
            insertIntoDb(connection, item);
        }, exception -> {
            LOG.error("An error occurred while inserting {} annotation {} to DB.", item.getAnnotationType(),
                item.getTitle(), exception);
        });
    }

    /**
     * Removes the item from the list and notifies first, then deletes it on the caller's
     * connection and publishes.
     */
    public void deleteItemWith(Connection connection, S item)
    {
        removeLocally(item);
        deleteFromDb(connection, item);
        publishUpdate();
    }

    /**
     * Same as deleteItemWith, except that the database delete is queued asynchronously and
     * publishing does not wait for it.
     */
    public void deleteItem(S item)
    {
        removeLocally(item);
        deleteFromDbAsync(item);
        publishUpdate();
    }

    private void removeLocally(S item)
    {
        removeItem(item);
        notifyChanged(item);
    }

    protected abstract void deleteFromDb(Connection connection, S item);

    public void deleteFromDbAsync(S item)
    {
        Database.executeAsync(connection -> {
            deleteFromDb(connection, item);
        }, exception -> {
            LOG.error("An error occurred while removing {} annotation {} from DB.", item.getAnnotationType(),
                item.getTitle(), exception);
        });
    }

    /**
     * Removing and then re-adding moves the item to the end of the list and triggers a change
     * notification. Items of other documents only get the database update.
     */
    public void updateItem(S item)
    {
        if(getDocumentId().equalsIgnoreCase(item.getDocumentId()))
        {
            removeItem(item);
            addAndNotify(item);
        }
        updateAsync(item);
        publishUpdate();
    }

    protected void updateAsync(S item)
    {
        Database.executeAsync(connection -> {
            updateInDb(connection, item);
        }, exception -> {
            LOG.error("An error occurred while updating {} annotation {} to DB.", item.getAnnotationType(),
                item.getTitle(), exception);
        });
    }

    protected abstract void updateInDb(Connection connection, S item);

    public void reloadForFilter(AnnotationTypeSet annotationTypes, Connection connection,
        AnnotationVisibility annotationTypeToReload, long selectedUserId)
    {
        // Runs the UI filter hook with the server connection only for non-private visibilities,
        // before deleteByFilter does the audit, reload and list removal.
        if(!annotationTypeToReload.isPrivate())
        {
            applyFilterUi(getContext().getServerConnection(), annotationTypeToReload);
        }
        deleteByFilter(connection, annotationTypeToReload, selectedUserId);
    }

    /**
     * Calls reloadForFilter once per AnnotationVisibility value, in declaration order, with the
     * same user id.
     */
    public void reloadAll(AnnotationTypeSet annotationTypes, Connection connection, long selectedUserId)
    {
        for(AnnotationVisibility annotationType : AnnotationVisibility.values())
        {
            reloadForFilter(annotationTypes, connection, annotationType, selectedUserId);
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    protected void applyFilterUi(ServerConnection connection, AnnotationVisibility annotationTypeToReload)
    {
    }

    public void publishChange()
    {
        publishUpdate();
    }

    /**
     * Drops matching items from the list and publishes, without touching the database.
     */
    public void removeItemAndPublish(AnnotationVisibility type, long currentUserId)
    {
        removeItems(type, currentUserId);
        publishChange();
    }

    /**
     * Reloads the page's items of this visibility for the user: they are dropped from the list and
     * the change is published, as removeItemAndPublish does.
     */
    public void reload(AnnotationVisibility type, long currentUserId)
    {
        removeItemAndPublish(type, currentUserId);
    }

    public boolean hasItems()
    {
        return !items.isEmpty();
    }

    /**
     * Compares userId with each item's author id, not with an item id, over a snapshot of the
     * list.
     */
    public boolean hasItemWithId(long userId)
    {
        return copyItems()
            .stream()
            .anyMatch(annotation -> annotation.getAuthorId() == userId);
    }

    private void publishUpdate()
    {
        // Dispatches a ViewEvent for this repository and its page number, with code 127, through
        // getQueryType's dispatcher.
        getQueryType().dispatchDataChange(new ViewEvent(this, 127, getPageNumber(), null, null));
    }

    protected abstract Class<R> getRecordClass();

    protected abstract R createRecord();

    protected abstract String getTableName();


    // ---- Used by annotation/list/AnnotationListPanel.java
    /** The document the repository's annotations belong to, by its document id. */
    public String getDocument() {
        return getDocumentId();
    }
}
