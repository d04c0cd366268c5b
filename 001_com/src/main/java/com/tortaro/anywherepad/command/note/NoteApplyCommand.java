/*
 * Reverses the applying of a text note. applyUndo removes the note from its TextAnnotationDao.
 * afterUndo sends the note's document id, page number, title and change count to the server
 * through updateTextBox. shouldRunAfter returns true only while the note is not private.
 */
package com.tortaro.anywherepad.command.note;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class NoteApplyCommand extends UndoEvent {

    private TextAnnotationDao document;
    private TextAnnotation note;

    public NoteApplyCommand(DocumentViewerData viewerData,
            TextAnnotationDao document, TextAnnotation note, int groupId) {
        super(viewerData, groupId);
        this.document = document;
        this.note = note;
    }

    @Override
    protected void applyUndo() {
        document.removeItem(note);
    }

    @Override
    protected void afterUndo() {
        // @formatter:off
        getContext().getServerConnection().updateTextBox(note.getDocumentId(), note.getPageNo(),
                note.getTitle(), note.getChangeCount());
        // @formatter:on
    }

    @Override
    protected boolean shouldRunAfter() {
        return !note.isPrivate();
    }

}
