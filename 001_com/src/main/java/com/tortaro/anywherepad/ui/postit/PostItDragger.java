/*
 * Drags sticky notes on the tool's current page. A drag start checks read-only, highlight and
 * permission rules and shows a tooltip when a check refuses the move. A completed move writes the
 * new position to the database and queues an undo command. For non-private notes in an active
 * meeting, it also records the positions before and after the move through an AnnotationNotifier.
 * AbstractMoveTool calls back through findTarget, getTargetBounds, setTargetBounds and getHandle,
 * which draw on the owning PostItTool and the scaled single-note geometry.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.command.postit.UndoMovePostItCommand;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.Placeable;
import com.tortaro.anywherepad.ui.resize.AbstractMoveTool;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.sql.Connection;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostItDragger extends AbstractMoveTool {
    private static final Logger LOG = LoggerFactory.getLogger(PostItDragger.class);

    /**
     * The owning tool, which supplies the viewer data, the page panel, the current index and each
     * page's manager.
     */
    private PostItTool tool;

    /**
     * Built from the same viewer data as the tool; it receives the positions of tracked notes
     * before and after a move.
     */
    private AnnotationNotifier positionStore;

    /**
     * Instantiates a new post it dragger.
     * 
     * @param aHandler parent post it tool
     */
    public PostItDragger(PostItTool aHandler) {
        super(aHandler.getViewerData());
        this.tool = aHandler;
        this.positionStore = new AnnotationNotifier(aHandler.getViewerData());
    }

    /** The click on a post-it ends the drag the press may have started (see endDrag). */
    public void onEnter(MouseEventWrapper e) {
        endDrag(e);
    }

    @Override
    public void onDragStart(MouseEventWrapper me) {
        // A null target means the press hit no note, and nothing happens.
        StickyNote target = (StickyNote) getTarget();

        if (target != null) {
            // The note is marked as dragged before the checks, even when one of them then refuses
            // the move.
            setDragged(true);

            // Moving needs an editable viewer that is not read-only. The refusals are checked in
            // order: read-only, then a linked highlight, then missing permission. Each refusal
            // picks the action-item wording when the note is important.
            boolean shouldMove = !tool.getViewerData().isReadOnly()
                    && tool.getViewerData().isEditable();

            if (!shouldMove) {
                String msgCannotMove = target.isImportant()
                        ? MessageKey.ACTION_CANNOT_MOVE_READ.getText()
                        : MessageKey.POST_IT_DRAG_ERROR_READ_ONLY.getText();
                showTooltip(msgCannotMove, target);
            } else if (target.hasHighlightId()) {
                String msgCannotMove = target.isImportant()
                        ? MessageKey.ACTION_CANNOT_MOVE_HIGHLIGHTED_TEXT.getText()
                        : MessageKey.POST_IT_DRAG_ERROR_WITH_HIGHLIGHT.getText();
                showTooltip(msgCannotMove, target);
            } else if (!tool.getViewerData().canModify(target)) {
                String msgNoPermission = target.isImportant()
                        ? MessageKey.ACTION_CANNOT_MOVE_NO_PERMISSION.getText()
                        : MessageKey.POST_IT_DRAG_ERROR_NO_PERMISSION.getText();
                showTooltip(msgNoPermission, target);
            } else {
                // Only a permitted drag makes the note visible and reloads the current page.
                target.setVisible(true);
                refresh();
            }
        }
    }

    protected void moveItem(StickyNote postIt, Rectangle bounds) {
        // The origin is recorded before updateLocation changes the note and the current state
        // after it, so the notifier sees the old position and then the new one.
        recordOrigin(postIt);
        updateLocation(postIt, new org.eclipse.swt.graphics.Point(bounds.x, bounds.y));
        recordCurrent(postIt);
    }

    protected StickyNote toControlPoint(org.eclipse.swt.graphics.Point location) {
        return tool.getPanel().getNoteAt(location, true);
    }

    @Override
    protected PageView getCanvas() {
        return tool.getState();
    }

    /**
     * Width and height come from the scaled single-note geometry; only x and y come from the
     * note's position.
     */
    protected Rectangle getNoteBounds(StickyNote postIt) {
        Rectangle bounds = updatePreview();
        bounds.x = postIt.getPosition().x;
        bounds.y = postIt.getPosition().y;
        return bounds;
    }

    @Override
    protected Rectangle getPageMargins() {
        Rectangle bounds = updatePreview();
        // Half the note's size becomes x and y, with zero width and height; for example, a 41 by
        // 30 note gives 20 and 15 after integer division.
        return new Rectangle(bounds.width / 2, bounds.height / 2, 0, 0);
    }

    private Rectangle updatePreview() {
        // Wraps the bounds in a new draw2d Rectangle, so callers set x and y on a fresh object.
        return new Rectangle(GeometryUtils.SINGLE.getBounds(tool.getViewerData().getScale()));
    }

    private void updateLocation(StickyNote postIt, org.eclipse.swt.graphics.Point location) {
        var oldLocation = postIt.getLocation();
        // Resolved from the note's position before setLocation below changes it.
        var newLocation = tool.computeLocation(oldLocation, postIt.getDocumentId(), postIt.getPageIndex());

        // This assumes the tool's item at the current index is a PostItManager.
        PostItManager manager = (PostItManager) tool.getItem(currentIndex());
        
        try (Connection conn = Database.getConnection(false)) {
            try {
                postIt.setLocation(location);
                postIt.incrementChangeCount();

                manager.moveAnnotation(conn, postIt, newLocation);
                // The move is committed before the undo command is queued, so a failure before
                // this point rolls back and queues no undo.
                conn.commit();

                tool.getViewerData().getUndoManager().pushAsync(
                        new UndoMovePostItCommand(tool.getViewerData(), currentIndex(), manager, postIt, location));
            } catch (Exception e) {
                LOG.error("Failed to update location of post it " + postIt.getTitle(), e);
                conn.rollback();
            }
        } catch (Exception e) {
            // Reached when opening, closing or rolling back the connection fails; the error is
            // logged and not rethrown.
            LOG.error("Something went wrong while updating the location of post it " + postIt.getTitle(), e);
        }
    }

    @Override
    protected void refresh() {
        // Reloads the current page, passing true only when the viewer data is not busy.
        tool.reload(tool.getCurrentIndex(), !tool.getViewerData().isBusy());
    }

    /**
     * Returns the drag index.
     * 
     * @return drag index
     */
    private int currentIndex() {
        return tool.getCurrentIndex();
    }

    private void recordOrigin(StickyNote sn) {
        if (!shouldTrack(sn)) {
            return;
        }
        // Sends the note's title and the current page's id before the move.
        positionStore.addNoteIfEnabled(   
                sn.getTitle(),         
                this.tool.getViewerData().getPageId(currentIndex()),
                true);   
    }
    
    private void recordCurrent(StickyNote sn) {
        if (!shouldTrack(sn)) {
            return;
        }
        // Runs after the move, so the location and change count sent here are the updated ones.
        positionStore.createNote(
                sn.getTitle(),
                sn.getLocation(),      
                sn.getAuthorId(), 
                sn.getAuthorNameOrPlaceholder(), 
                sn.getPageIndex(),          
                sn.getDocumentId(),              
                sn.getMessage(), 
                sn.getChangeCount(),          
                true, 
                true);                 
    }
    
    private boolean shouldTrack(StickyNote sn) {
        // Private notes, and any move without an active meeting viewer, are not sent to the
        // notifier.
        return !sn.isPrivate()
                && new SwtUtils().hasActiveMeetingViewer();
    }
    protected int getPriority(StickyNote target, org.eclipse.draw2d.geometry.Point p) {
        // Every point gives the handle value 2, so the result does not depend on where the note is
        // grabbed.
        return 2;
    }

    @Override
    protected org.eclipse.draw2d.geometry.Dimension getMinSize() {
        return MIN_SIZE;
    }

    @Override
    protected Placeable findTarget(org.eclipse.swt.graphics.Point p) {
        return toControlPoint(p);
    }

    @Override
    protected void setTargetBounds(Placeable t, Rectangle rect) {
        // Only the rectangle's x and y reach updateLocation; its size is ignored.
        moveItem((StickyNote) t, rect);
    }

    @Override
    protected int getHandle(Placeable t, org.eclipse.draw2d.geometry.Point mousePoint) {
        return getPriority((StickyNote) t, mousePoint);
    }

    @Override
    protected Rectangle getTargetBounds(Placeable t) {
        return getNoteBounds((StickyNote) t);
    }
}
