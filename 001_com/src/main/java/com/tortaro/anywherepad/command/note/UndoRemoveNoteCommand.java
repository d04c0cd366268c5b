/*
 * Restores a removed text note. applyUndo bumps the note's change count and reinserts it into the
 * TextAnnotationDao inside one transaction, and afterUndo sends the note with changeSet to the
 * server. shouldRunAfter is true only for notes that are not private.
 */
package com.tortaro.anywherepad.command.note;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoRemoveNoteCommand extends UndoEvent {

    private static final Logger logger = LoggerFactory.getLogger(UndoRemoveNoteCommand.class);
    private final TextAnnotationDao document;
    private final TextAnnotation note;
    private final Page changeSet;

    public UndoRemoveNoteCommand(DocumentViewerData viewerData, int groupId,
            TextAnnotationDao document, TextAnnotation note, Page changeSet) {
        super(viewerData, groupId);
        this.document = document;
        this.note = note;
        this.changeSet = changeSet;
    }

    @Override
    protected void applyUndo() {
        // The connection is committed explicitly. An insert failure is rolled back, rethrown to
        // the outer catch and logged there, so applyUndo does not pass exceptions to its caller.
        try (Connection conn = Database.openConnection(false)) {
            try {
                note.incrementChangeCount();
                document.insertItem(conn, note);
                conn.commit();
            } catch (Exception ex) {
                conn.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            logger.error("Failed to undo remove post it.", ex);
        }
    }

    @Override
    protected void afterUndo() {
        getContext().getServerConnection().sendTextBox(note, changeSet);
    }

    @Override
    protected boolean shouldRunAfter() {
        return !note.isPrivate();
    }

}
