/*
 * Reverses a sticky-note move. applyUndo moves the note to the stored position in the
 * PostItManager and saves its bumped change count. afterUndo then updates the notifier in two
 * steps: first with the note's title and page annotation id, then with the full note details. The
 * stored flag links the two methods, so afterUndo does nothing unless the database work committed.
 * shouldRunAfter is true only for notes that are not private.
 */
package com.tortaro.anywherepad.command.postit;

import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.postit.AnnotationNotifier;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;

import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoMovePostItCommand extends UndoEvent {

    Logger logger = LoggerFactory.getLogger(UndoMovePostItCommand.class);
    private final PostItManager document;
    private final StickyNote postIt;
    /**
     * The position that applyUndo moves the note back to.
     */
    private final Point position;
    private AnnotationNotifier notifier;
    /**
     * Starts false and becomes true only after the commit in applyUndo.
     */
    private boolean stored;

    public UndoMovePostItCommand(DocumentViewerData viewerData, int groupId,
            PostItManager document, StickyNote postIt, Point position) {
        super(viewerData, groupId);
        this.document = document;
        this.postIt = postIt;
        this.position = position;
        this.notifier = new AnnotationNotifier(viewerData);
    }

    @Override
    protected void applyUndo() {
        try (Connection conn = Database.openConnection(false)) {
            try {
                // The move and the change-count update share one transaction. A failure rolls back
                // both, is logged and is not rethrown, and the server is then not notified.
                document.moveAnnotation(conn, postIt, position);
                postIt.incrementChangeCount();
                postIt.update(conn);
                conn.commit();
                stored = true;
            } catch (Exception ex) {
                conn.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            logger.error("Failed to undo move post it.", ex);
        }
    }

    @Override
    protected void afterUndo() {
        if (!stored) {
            return;
        }
        restorePosition();
        refreshView();
    }

    private void restorePosition() {
        notifier.addNoteIfEnabled(postIt.getTitle(),
                getContext().getPageAnnotationId(groupId),
                true);
    }

    private void refreshView() {
        // Passes the note's title, location, author, page, file, message and the change count
        // bumped in applyUndo to createNote, with both trailing flags true.
        notifier.createNote(postIt.getTitle(), postIt.getLocation(),
                postIt.getAuthorId(),
                postIt.getAuthorNameOrPlaceholder(), postIt.getPageIndex(),
                postIt.getFileId(),
                postIt.getMessage(),
                postIt.getChangeCount(), true, true);
    }

    @Override
    protected boolean shouldRunAfter() {
        return !postIt.isPrivate();
    }

}
