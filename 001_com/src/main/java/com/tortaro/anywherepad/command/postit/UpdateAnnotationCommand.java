/*
 * Applies the values held in a PostItData editor to a sticky note and, when present, its
 * highlight, then records and broadcasts the change. applyUndo runs three steps in order: copy the
 * editor values into the objects, drop the note from views when its zone changed, and save both
 * rows in one transaction that sets stored. afterUndo does nothing unless stored is true. It picks
 * its server call by comparing the editor zone's privacy with originalPermission, which the
 * constructor captures before any of this runs.
 */
package com.tortaro.anywherepad.command.postit;

import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.postit.AnnotationNotifier;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAnnotationCommand extends UndoEvent {

    private static final Logger logger = LoggerFactory.getLogger(UpdateAnnotationCommand.class);
    private StickyNote document;
    private HighlightAnnotation postIt;
    /**
     * The visibility before the update: the highlight's visibility when there is a highlight, else
     * the note's color mode. It is read in the constructor, ahead of updateDocument overwriting
     * both.
     */
    private AnnotationVisibility originalPermission;
    private PostItData editor;
    private AnnotationNotifier notifier;
    private boolean stored;

    public UpdateAnnotationCommand(DocumentViewerData viewerData,
            StickyNote document, HighlightAnnotation postIt, PostItData editor) {
        // The group id is the page index of the editor's location.
        super(viewerData, editor.getLocation().getPageIndex());
        this.document = document;
        this.postIt = postIt;
        this.editor = editor;
        this.notifier = new AnnotationNotifier(viewerData);
        originalPermission = postIt != null ? postIt.getVisibility() : document
                .getColorMode();
    }

    @Override
    protected void applyUndo() {
        boolean hasPostIt = postIt != null;
        updateDocument(hasPostIt);
        syncDocument(hasPostIt);
        writeAnnotationDb(hasPostIt);
    }

    private void updateDocument(boolean hasPostIt) {
        AnnotationVisibility visibility = editor.getZone();
        boolean hidden = editor.isHidden();
        String title = editor.getTitle();
        ActionItem payload = editor.toPayload();
        // The editor's title becomes the note's message and its hidden flag becomes the note's
        // important flag; the zone goes to both the note's color mode and the highlight's
        // visibility.
        document.setMessage(title);
        document.setColorMode(visibility);
        document.setImportant(hidden);
        document.setActionItem(payload);
        if (hasPostIt) {
            postIt.setVisibility(visibility);
        }
    }

    private void syncDocument(boolean hasPostIt) {
        // Compares whole zones with equals, so a change between two non-private zones still
        // removes the note from views, while afterUndo compares only privacy and would send it via
        // sendNew.
        if (!editor.getZone().equals(originalPermission)) {
            PostItGeometry.removeFromViews(
                    editor.getLocation()
                    .getContent(), document, postIt);
        }
    }

    private void writeAnnotationDb(boolean hasPostIt) {
        // Both rows are committed together; any failure rolls back the note and the highlight
        // alike. Errors are logged at error level and the server is then not notified.
        stored = false;
        try (Connection conn = Database.openConnection(false)) {
            try {
                document.incrementChangeCount();
                document.update(conn);
                if (hasPostIt) {
                    postIt.incrementChangeCount();
                    postIt.update(conn);
                }
                conn.commit();
                stored = true;
            } catch (Exception ex) {
                conn.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            logger.error("Failed to update annotation DB", ex);
        }
    }

    @Override
    protected void afterUndo() {
        if (!stored) {
            return;
        }
        // Example: private to shared flips privacy and calls sendUpdate; shared to shared keeps it
        // and calls sendNew.
        if (editor.getZone().isPrivate() != originalPermission.isPrivate()) {
            sendUpdate();
        } else {
            sendNew();
        }
    }

    private void sendUpdate() {
        // Becoming private removes the note from the shared view. Becoming shared notifies the
        // highlight with its stored count, or announces a full note when there is no highlight.
        if (editor.getZone().isPrivate()) {
            getContext().getServerConnection().removeHighlight(getDocumentId(),
                    getContext().getPageAnnotationId(groupId));
        } else {
            if (postIt != null) {
                postIt.publish();
            } else {
                // @formatter:off
                notifier.createNote(document.getTitle(), document.getLocation(),
                        document.getAuthorId(), document.getAuthorNameOrPlaceholder(),
                        document.getPageIndex(),
                        document.getFileId(), document.getMessage(),
                        document.getChangeCount(), true, true);
                // @formatter:on
            }
        }
    }

    private void sendNew() {
        // Built from the editor's title and hidden flag with the note's time, plus the editor
        // payload, and keyed by getDocumentId and getGroupId.
        PostItData data = new PostItData(editor.getTitle(), document.getTime(),
                editor.isHidden());
        data.loadFrom(editor.toPayload());
        getContext().getServerConnection().updateHighlightPostIt(getDocumentId(),
                getGroupId(), data);
    }

    @Override
    protected boolean shouldRunAfter() {
        boolean editable = editor.getZone().isPrivate();
        // False only when the note was private before and is private after.
        return !(originalPermission.isPrivate() && editable);
    }

    private String getDocumentId() {
        // Falls back to the note title when the highlight id is null, empty or whitespace.
        String documentId = document.getHighlightId();
        if (StringUtils.isBlank(documentId)) {
            documentId = document.getTitle();
        }
        return documentId;
    }
}
