/*
 * Stacks sticky notes in the viewer on top of AnnotationStack, built with GeometryUtils.SINGLE,
 * and passes each edit to the PostItManager that owns the note. A manager given to the constructor
 * handles every note; without one, the owner is looked up per note among the item groups. Moves
 * delegate to the owner's movePostIt and then mark the controller dirty, while add, remove and
 * update only delegate.
 */
package com.tortaro.anywherepad.b.annotation;

import com.tortaro.anywherepad.annotation.stack.AnnotationStack;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.util.List;

import org.eclipse.swt.graphics.Point;

public class PostItController extends AnnotationStack<StickyNote, PostItManager> {

    private final PostItManager manager;

    public PostItController(final DocumentViewerData viewerData) {
        this(viewerData, null);
    }

    public PostItController(final DocumentViewerData viewerData, PostItManager manager) {
        super(viewerData, GeometryUtils.SINGLE);
        this.manager = manager;
    }

    /** The post-its this controller stacks: they are added to its (new) stacks, as addItems. */
    public void setPostIts(final List<StickyNote> postIts) {
        addItems(postIts);
    }

    public void add(final StickyNote annotation) {
        managerFor(annotation).add(annotation);
    }

    public void move(final Connection connection, final StickyNote annotation, final Point destination) {
        managerFor(annotation).movePostIt(connection, annotation, destination);
        // Set after the manager call, and only for moves.
        setDirty(true);
    }

    public void remove(final StickyNote annotation) {
        managerFor(annotation).removeItem(annotation);
    }

    public void update(final Connection connection, final StickyNote annotation) {
        managerFor(annotation).updateAnnotation(connection, annotation);
    }

    /**
     * Returns the fixed manager when one was given; otherwise the note's entry in getItemGroups,
     * cast to PostItManager, so every group must be a PostItManager.
     */
    public PostItManager managerFor(final StickyNote annotation) {
        if (manager == null) {
            return (PostItManager) getItemGroups().get(annotation);
        }
        return manager;
    }

    /** The notes grouped by their anchor point (see getStacks). */
    public java.util.Map<Point, List<StickyNote>> getGroups() {
        return getStacks();
    }

}
