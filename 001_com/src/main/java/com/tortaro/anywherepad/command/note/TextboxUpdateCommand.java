/*
 * Reverses a textbox edit. applyUndo copies newNote's state into oldNote, bumps oldNote's change
 * count and saves it, and afterUndo then sends the result to the server. Whether oldNote was
 * private at construction is kept in wasEditable. Together with newNote's privacy, that flag
 * selects the server call and the shouldRunAfter answer.
 */
package com.tortaro.anywherepad.command.note;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.pad.page.index.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextboxUpdateCommand extends UndoEvent {

    private static final Logger logger = LoggerFactory.getLogger(TextboxUpdateCommand.class);
    private final TextAnnotation oldNote;
    private final TextAnnotation newNote;
    private final Page changeSet;
    private final boolean wasEditable;
    private final TextboxTool view;

    public TextboxUpdateCommand(TextboxTool view, TextAnnotation oldNote,
            TextAnnotation newNote, Page changeSet) {
        super(view.getSettings(), changeSet.getPageIndex());
        this.oldNote = oldNote;
        this.newNote = newNote;
        this.changeSet = changeSet;
        // Read here, before applyUndo calls oldNote.copyFrom(newNote), so it keeps oldNote's state
        // as it was when the command was built.
        wasEditable = oldNote.isPrivate();
        this.view = view;
    }

    @Override
    protected void applyUndo() {
        applyNote();
        revertTextbox();
    }

    private void applyNote() {
        oldNote.copyFrom(newNote);
    }

    private void revertTextbox() {
        oldNote.incrementChangeCount();
        Database.runSafely(oldNote::update, ex -> {
            logger.error("Failed to undo textbox update", ex);
        });
    }

    @Override
    protected void afterUndo() {
        // When newNote is private and oldNote was not, only the textbox metadata goes out through
        // updateTextBox; every other case sends the whole textbox with changeSet.
        if (newNote.isPrivate() && !wasEditable) {
            // @formatter:off
            getContext().getServerConnection().updateTextBox(oldNote.getDocumentId(), oldNote.getPageNo(),
                    oldNote.getTitle(), oldNote.getChangeCount());
            // @formatter:on
        } else {
            getContext().getServerConnection().sendTextBox(oldNote, changeSet);
        }
    }

    @Override
    protected boolean shouldRunAfter() {
        boolean editable = newNote.isPrivate();
        // False only when both notes are private; for example, going from private to shared gives
        // true.
        return !(wasEditable && editable);
    }

}
