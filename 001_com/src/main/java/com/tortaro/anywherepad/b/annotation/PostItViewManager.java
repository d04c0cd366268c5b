/*
 * Routes a PostItManager's grouping reads and its edits through a PostItController: grouping
 * queries return the controller's stacks, and moves, inserts, adds and removes are forwarded to
 * it, which finds each note's owning manager. Both constructors pass no event dispatcher; the
 * short one uses an AnnotationBase with a null document and -1 page and change count.
 */
package com.tortaro.anywherepad.b.annotation;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;

public class PostItViewManager extends PostItManager {

    private PostItController controller;

    public PostItViewManager(final DocumentViewerData viewerData, PostItController controller) {
        super(viewerData, null, new AnnotationBase(null, -1, -1));
        this.controller = controller;
    }

    public PostItViewManager(final DocumentViewerData viewerData, final String documentId, final int pageNumber,
            final int changeCount, final PostItController controller) {
        super(viewerData, null, new AnnotationBase(documentId, pageNumber, changeCount));
        this.controller = controller;
    }

    /** The notes grouped by their location (getAnnotationsByLocation). */
    public Map<Point, List<StickyNote>> getNotesByLocation() {
        return getAnnotationsByLocation();
    }

    @Override
    public Map<Point, List<StickyNote>> getAnnotationsByLocation() {
        // getGroups, hasItems and getAnnotationsOnPage read the controller's stacks through this
        // override. findNoteById, findByHighlight, copyItems, add and delete still use the inherited
        // map directly.
        return controller.getStacks();
    }

    /**
     * Replaces the inherited delete-and-insert; the controller moves the note through its owner's
     * movePostIt and marks itself dirty.
     */
    @Override
    public void moveAnnotation(final Connection connection, final StickyNote annotation, final Point location) {
        controller.move(connection, annotation, location);
    }

    public void addToController(final StickyNote annotation) {
        controller.add(annotation);
    }

    public void removeFromController(final StickyNote annotation) {
        controller.remove(annotation);
    }

    public void update(final Connection connection, final StickyNote annotation) {
        controller.update(connection, annotation);
    }

    /**
     * An insert becomes a controller update, which reaches the owner's updateAnnotation, so the
     * row is updated rather than inserted.
     */
    @Override
    public void insertItem(final Connection connection, Annotation annotation) {
        update(connection, (StickyNote)annotation);
    }

    @Override
    public void addToList(Annotation annotation) {
        addToController((StickyNote)annotation);
    }

    @Override
    public void removeItem(Annotation annotation) {
        removeFromController((StickyNote)annotation);
    }
}
