/*
 * Keeps a page's sticky notes in memory, grouped in a HashMap from SWT Point location to the notes
 * at that spot, and stores them as POST_IT rows through the AnnotationRepositoryBase hooks.
 * Loading clears the map and rebuilds it from PostIt records, skipping titles already held. Adding
 * and removing go through addToMap and removeFromMap, each of which dispatches a change event via
 * applyChange. Moves delete the note's item, change its location and insert it again before the
 * row is updated, and filter reloads delete matching notes of the current page.
 */
package com.tortaro.anywherepad.b.annotation;

import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.AnnotationQuery;
import com.tortaro.anywherepad.annotation.AnnotationRepositoryBase;
import com.tortaro.anywherepad.annotation.PostItAnnotationLoader;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation.stack.GroupedItems;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.viewer.event.CodedEvent;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostItManager extends AnnotationRepositoryBase implements GroupedItems<StickyNote>{

    private static final Logger logger = LoggerFactory.getLogger(PostItManager.class);


    /**
     * Notes at one location share one list; SWT Point compares by x and y, so any Point with equal
     * coordinates finds the group. Lists are created on first add and dropped by removeFromMap
     * once emptied.
     */
    private Map<Point, List<StickyNote>> annotationsByLocation = new HashMap<Point, List<StickyNote>>();

    /**
     * Oldest time first; used only when getAnnotationsOnPage is asked to sort.
     */
    private static final Comparator<StickyNote> ordering = Comparator.comparing(o-> o.getTime());

    public PostItManager(final DocumentViewerData viewerData, final EventDispatcher eventDispatcher, final AnnotationBase annotationBase) {
        super(viewerData, eventDispatcher, annotationBase);
    }

    protected PostItAnnotationLoader createPostItAnnotation(final long id, final String documentId, final String documentVersionHash, final int pageNumber, final long changeCountOnServer) {
        return new PostItAnnotationLoader(id, documentId, documentVersionHash, pageNumber, changeCountOnServer);
    }

    @Override
    protected AnnotationQuery createQuery(final long id, final String documentId, final String documentVersionHash, final int pageNumber, final long changeCountOnServer) {
        return createPostItAnnotation(id, documentId, documentVersionHash, pageNumber, changeCountOnServer);
    }

    @Override
    protected Class<PostIt> getRecordClass() {
        return PostIt.class;
    }

    protected PostIt newPostItRecord() {

        return new PostIt();
    }

    @Override
    protected com.tortaro.anywherepad.sql.entity.Annotation createRecord() {
        return newPostItRecord();
    }

    @Override
    protected void resetState() {
        // Nothing to reset.

    }

    @Override
    protected void apply(final Connection connection, List dbRecord) {
        // The map is cleared before loading, so if opening a connection fails the manager stays
        // empty; the SQLException is logged, not rethrown.
        annotationsByLocation.clear();

        // A caller's connection is used and left open; otherwise one is opened here and closed by
        // try-with-resources.
        if (connection != null) {
            loadAnnotations(connection, dbRecord);
            return;
        }

        try (Connection newConnection = Database.getConnection(true)) {

            loadAnnotations(newConnection, dbRecord);
        } catch (SQLException e) {
            logger.error("Error on processing post it annotation", e);
        }

    }

    /**
     * Each record becomes a StickyNote whose action item is loaded on the same connection. A note
     * whose title exactly matches a held note is logged and skipped, so loading over existing data
     * does not double it; each new note goes through add and fires its own change event.
     */
    private void loadAnnotations(final Connection connection, final List<PostIt> dbRecord) {
        dbRecord.forEach(base -> {
            final StickyNote newAnnotation = AnnotationMapper.toAnnotation((PostIt) base);
            newAnnotation.setActionItem(newAnnotation.loadActionItem(connection, newAnnotation.getTitle(),newAnnotation.getAuthorName()));
            final StickyNote postItInMemory = findNoteById(newAnnotation.getTitle());
            if (postItInMemory == null) {
                add(newAnnotation);
            } else {
                logger.info("Post It Annotation already Exist " + newAnnotation.getTitle());
            }
        });
    }

    protected void updateRecord(Connection connection, final StickyNote annotation) {
        annotation.incrementChangeCount();
        annotation.update(connection);
        annotation.delete(connection);
    }

    @Override
    protected void updateInDb(Connection connection, Annotation record) {
        refreshRecord(connection, (StickyNote)record);
    }

    protected void refreshRecord(final Connection connection, final StickyNote annotation) {
        annotation.incrementChangeCount();
        annotation.update(connection);
    }

    /**
     * Does the refreshRecord write, then calls publishChange; the log line runs only after both.
     */
    public void updateAnnotation(final Connection connection, final StickyNote annotation) {
        annotation.incrementChangeCount();
        annotation.update(connection);
        publishChange();
        logger.info(String.format("Update post it annotation %s to db. Highlight id is %s", annotation.getTitle(), annotation.getHighlightId()));
    }

    /**
     * persistLocation moves the stored item; saveToDb then writes the note's row on the same
     * connection.
     */
    public void moveAnnotation(final Connection connection, StickyNote annotation, final Point location) {
        persistLocation(connection, annotation, location);

        saveToDb(connection, annotation);
    }

    /**
     * The location changes between deleteItemWith and insertItem, so the delete sees the note at
     * its old location and the insert at the new one; swapping the steps would act on the wrong
     * position.
     */
    public void persistLocation(final Connection connection, StickyNote annotation, final Point location) {
        deleteItemWith(connection, annotation);

        annotation.setLocation(location);

        insertItem(connection, annotation);
    }

    public void saveToDb(final Connection connection, StickyNote annotation) {
        annotation.update(connection);
    }

    @Override
    protected void deleteFromDb(final Connection connection, Annotation annotation) {
        updateRecord(connection, (StickyNote) annotation);
    }

    /**
     * Saves the held notes of the given visibility (all of them when null), as
     * MarkupPresenter.writeItem does for highlights.
     */
    public void store(final Connection connection, final AnnotationVisibility visibility, final long modificationTime) {
        // Iterates a flat copy, so the writes cannot disturb the map while it is read.
        for (final StickyNote note : copyItems()) {
            if (visibility == null || visibility.equals(note.getVisibility())) {
                saveToDb(connection, note);
            }
        }
    }

    public void writeAnnotation(Connection connection, final StickyNote annotation) {
        annotation.insert(connection);
    }

    @Override
    protected void insertIntoDb(final Connection connection, Annotation annotation) {
        writeAnnotation(connection, (StickyNote) annotation);
    }

    /**
     * Keeps the note's x and takes the highlight's vertical middle as y: a note at {5, 200} with a
     * highlight whose mid-y is 340 goes to {5, 340}. This overload uses the caller's connection
     * and also rewrites the row.
     */
    public void moveToHighlight(final Connection connection, final StickyNote postIt, final HighlightAnnotation highlight) {
        int x = postIt.getLocation().x;
        int y = highlight.getMidY();
        moveAnnotation(connection, postIt, new Point(x, y));
    }

    /**
     * Same target point, but on a connection from Database.withConnection and through
     * persistLocation only, so saveToDb is not called. A failure is logged with a fixed message;
     * the exception itself is not passed on.
     */
    public void moveToHighlight(final StickyNote postIt, final HighlightAnnotation highlight) {
        int x = postIt.getLocation().x;
        int y = highlight.getMidY();

        Point destination = new Point(x, y);

        Database.withConnection((SqlAction) c -> persistLocation(c, postIt, destination), ex -> {
            logger.error("An error occurred while updating post it annotation location.");
        });
    }

    public void add(final StickyNote annotation) {
        addToMap(annotation);
    }

    /**
     * computeIfAbsent creates the group before the duplicate check. A note is dropped silently if
     * the group already holds one with the same title ignoring case; a note with a null title
     * never matches and is always added. Only a real add fires the change event through save.
     */
    private void addToMap(final StickyNote annotation) {
        final Point location = annotation.getLocation();
        List<StickyNote> annotations = annotationsByLocation.computeIfAbsent(location, l -> new ArrayList<StickyNote>());

        for (final StickyNote a : annotations) {
            if (a.getTitle() != null && a.getTitle().equalsIgnoreCase(annotation.getTitle())) {
                return;
            }
        }
        annotations.add(annotation);
        save(annotation);
    }

    public void save(final StickyNote annotation) {
        applyChange(annotation);
    }

    public void delete(StickyNote annotation) {
        removeFromMap(annotation);
    }

    /**
     * Looks first under the note's current location; if the note is not there, every other group
     * is searched through removeAndLogMismatch. A change event is fired in every case, even when
     * nothing was removed.
     */
    private void removeFromMap(final StickyNote annotation) {
        final Point location = annotation.getLocation();
        boolean annotationFound = false;
        final List<StickyNote> annotations = annotationsByLocation.get(location);
        final boolean keyFound = (annotations != null);

        if (keyFound) {

            annotationFound = annotations.remove(annotation);

            if (annotations.isEmpty()) {

                annotationsByLocation.remove(location);
            }

        }

        if (!annotationFound) {

            // Iterates a copy of the entries because removeAndLogMismatch may drop a group from
            // the map during the loop.
            for (Map.Entry<Point, List<StickyNote>> entry : new ArrayList<>(annotationsByLocation.entrySet())) {

                final Point otherLocation = entry.getKey();

                // The group already tried above is skipped.
                if (location.equals(otherLocation)) {
                    continue;
                }

                removeAndLogMismatch(annotation, keyFound, otherLocation, entry.getValue());
            }
        }

        save(annotation);
    }

    /**
     * Besides logging, this also removes the note from the other group and drops that group if it
     * is left empty. Removal happens whatever the log level; only the detail message depends on
     * it.
     */
    private void removeAndLogMismatch(final StickyNote annotation, final boolean keyFound, final Point otherLocation, final List<StickyNote> annotations) {
        // List.remove uses the note's equals and removes only the first equal note in this group;
        // removeFromMap goes on to the remaining groups.
        final boolean annotationFound = annotations.remove(annotation);

        if (annotationFound) {

            if (annotations.isEmpty()) {

                annotationsByLocation.remove(otherLocation);
            }

            if (logger.isErrorEnabled()) {

                // Gather information about the orphaned annotation.
                final StringBuilder annotationDetails = new StringBuilder();
                annotationDetails.append("Annotation Id: ").append(annotation.getTitle());
                annotationDetails.append(" Document Id: ").append(annotation.getDocumentId());
                annotationDetails.append(" Post it loc: ").append(annotation.getLocation());
                annotationDetails.append(" Author id: ").append(annotation.getAuthorId());

                if (keyFound) {
                    logger.error(String.format("Post it with details %s does not have a corresponding key in the map, but was found in the map under the key %s.", annotationDetails.toString(), otherLocation), new Exception());
                } else {
                    logger.error(String.format("Post it with details %s has a corresponding key in the map, but was found under another key %s.", annotationDetails.toString(), otherLocation), new Exception());
                }
            }
        }
    }

    @Override
    protected void clearItems() {
        annotationsByLocation.clear();
    }

    @Override
    protected void removeItems(AnnotationVisibility annotationVisibility, long authorId) {
        for (List<StickyNote> annotations : annotationsByLocation.values()) {
            // authorId -1 matches any author, and a note is removed only if its color mode also
            // equals the given visibility. Emptied lists stay in the map under their keys.
            annotations.removeIf(a -> (authorId == -1 || a.getAuthorId() == authorId) && a.getColorMode().equals(annotationVisibility));
        }
    }

    @Override
    public void reloadForFilter( final AnnotationTypeSet typeSet, final Connection connection, final AnnotationVisibility viewMode, final long selectedAuthor) {
        // Deletes the matching post-its of the current page.
        final ServerConnection serverConnection = getContext().getServerConnection();

        // Only notes of the current page are considered, unsorted; for each match the server call
        // comes before the local delete.
        List<StickyNote> annotations = getAnnotationsOnPage(getContext().getCurrentPageInfo().getPageNumber(), false);
        for (final StickyNote annotation : annotations) {
            if (matches(annotation, typeSet, selectedAuthor, viewMode)) {

                setDisplayText(serverConnection, annotation, viewMode);
                deleteItemWith(connection, annotation);
            }
        }
    }

    private void setDisplayText(ServerConnection serverConnection, StickyNote annotation, AnnotationVisibility annotationVisibility) {
        // Private modes make no server call. The highlight id is sent when present, else the
        // note's title, with the context's page offset.
        if (annotationVisibility.isPrivate()) {
            return;
        }

        String text = annotation.getHighlightId();

        if (text == null) {
            text = annotation.getTitle();
        }

        serverConnection.removeHighlight(text, getContext().getPageOffset());
    }

    private boolean matches(StickyNote annotation, AnnotationTypeSet typeSet, long authorId, AnnotationVisibility mode) {
        // A note matches only for its exact author (-1 is no wildcard here, unlike removeItems)
        // and the same color mode. Important notes then need the type set to contain actions;
        // other notes need it to contain notes.
        if (annotation.getAuthorId().longValue() != authorId || !mode.equals(annotation.getColorMode())) {
            return false;
        }
        return annotation.isImportantNote() ? typeSet.containsActions() : typeSet.containsNotes();
    }

    @Override
    protected void loadFiltered(final Connection connection, final AnnotationVisibility viewMode, final long selectedAuthor) {
        // The probe record carries the session's server URL and last-active value, the document,
        // page and mode; only the fields named in deleteByFields choose the rows deleted.
        final PostIt dbRecord = new PostIt();
        final SessionInfo info = SessionInfo.getCurrent();
        dbRecord.setServerId(info.getServerUrl());
        dbRecord.setCreateBy(Long.valueOf(info.getLastActive()));
        dbRecord.setValue("DOCUMENT_ID", getDocumentId());
        dbRecord.setValue("PAGE_NO", getPageNumber());
        dbRecord.setAnnotMode(viewMode.getCode());

        // -1 means all authors, so AUTHOR_ID is left out of the match; any other value limits the
        // delete to that author.
        if (selectedAuthor == -1) {

            dbRecord.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE");

        } else {

            dbRecord.setAuthorId(Long.valueOf(selectedAuthor));
            dbRecord.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "ANNOT_MODE", "AUTHOR_ID");
        }

        // One change event with no annotation is dispatched after the delete.
        save(null);
    }

    public Map<Point, List<StickyNote>> getAnnotationsByLocation() {
        return annotationsByLocation;
    }

    public List<StickyNote> getAnnotationsOnPage(int pageNumber, boolean sortbyActionItem) {

        final List<StickyNote> annotationsInPage = new ArrayList<StickyNote>();
        // Only the outer map is copied, so groups added or dropped meanwhile do not disturb the
        // loop; the lists are shared. The result keeps map order unless sorting by time is asked
        // for.
        final Map<Point, List<StickyNote>> annotationsByLocationClone = new HashMap<Point, List<StickyNote>>(getAnnotationsByLocation());

        for (final List<StickyNote> groupItems : annotationsByLocationClone.values()) {

            for (final StickyNote postItAnnotation : groupItems) {

                if (postItAnnotation.getPageNo() == pageNumber) {

                    annotationsInPage.add(postItAnnotation);
                }
            }
        }
        if (sortbyActionItem) {
            annotationsInPage.sort(ordering);
        }
        return annotationsInPage;
    }

    /**
     * Exact, case-sensitive title match, unlike addToMap's case-insensitive duplicate check; the
     * first hit in map order wins, and null means not held.
     */
    public StickyNote findNoteById(String id) {
        for (Map.Entry<Point, List<StickyNote>> entry : annotationsByLocation.entrySet()) {
            for (final StickyNote a : entry.getValue()) {

                if (a.getTitle().equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    public StickyNote findByHighlight(final String highlightId) {

        for (Map.Entry<Point, List<StickyNote>> entry : annotationsByLocation.entrySet()) {

            for (final StickyNote a : entry.getValue()) {

                // StringUtils.equals treats two nulls as equal, so a null highlightId finds the
                // first note without a highlight.
                if (StringUtils.equals(a.getHighlightId(), highlightId)) {
                    return a;
                }
            }
        }
        return null;
    }

    @Override
    public void addToList(final Annotation annotation) {
        add((StickyNote)annotation);
    }

    @Override
    public Annotation findById(String id) {
        return findNoteById(id);
    }

    @Override
    public void deleteItem(final Annotation annotation) {
        delete((StickyNote)annotation);
    }

    /**
     * Same as deleteItem: only the in-memory delete and its change event, with no database call
     * here.
     */
    @Override
    public void removeItem(final Annotation annotation) {
        delete((StickyNote)annotation);
    }

    @Override
    protected String getTableName() {
        return "POST_IT";
    }

    @Override
    public Map<Point, List<StickyNote>> getGroups() {
        return getAnnotationsByLocation();
    }

    public void movePostIt(final Connection connection, final StickyNote postIt, final Point destination) {
        moveAnnotation(connection, postIt, destination);
    }

    @Override
    protected void applyChange(final Annotation annotation) {
        // Each change is sent as a CodedEvent whose source is this manager and whose payload is
        // the note, or null after loadFiltered.
        final CodedEvent updateEvent = new CodedEvent(this, 2000, null, annotation);
        getQueryType().dispatchDataChange(updateEvent);
    }

    @Override
    public boolean hasItems() {
        return !getAnnotationsByLocation().isEmpty();
    }

    @Override
    public List<StickyNote> copyItems() {
        // Flattens all groups into a new list; the notes themselves are shared, not copied.
        final Map<Point, List<StickyNote>> clone = new HashMap<>(annotationsByLocation);
        final List<StickyNote> copy = new ArrayList<>();

        for (Map.Entry<Point, List<StickyNote>> entry : clone.entrySet()) {
            copy.addAll(entry.getValue());
        }
        return copy;
    }

    /** Loads the page's notes again from the database (see load). */
    public void reload() throws java.sql.SQLException {
        Database.execute(this::load);
    }
}
