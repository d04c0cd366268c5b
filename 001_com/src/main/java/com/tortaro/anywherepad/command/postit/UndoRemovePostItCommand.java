/*
 * Restores a removed sticky note, optionally together with its highlight. applyUndo first adds the
 * highlight to the HighlightStore, then runs restore in one database transaction, and sets stored
 * only when both succeed. afterUndo does nothing without stored; otherwise it republishes either
 * the highlight or a plain note. It then sends the note's text, time, importance and action item
 * to the server, keyed by highlight id or title. getGroupId and shouldRunAfter are derived from
 * the note itself.
 */
package com.tortaro.anywherepad.command.postit;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.postit.AnnotationNotifier;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.util.MiscUtils;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoRemovePostItCommand extends UndoEvent {

    private static final Logger logger = LoggerFactory.getLogger(UndoRemovePostItCommand.class);
    private PostItManager document;
    private HighlightStore highlightStore;
    private StickyNote postIt;
    private HighlightAnnotation highlight;
    private AnnotationNotifier notifier;
    private boolean stored;

    public UndoRemovePostItCommand(DocumentViewerData viewerData,
            PostItManager document, HighlightStore highlightStore,
            StickyNote postIt, HighlightAnnotation highlight, int groupId) {
        super(viewerData, groupId);
        this.document = document;
        this.highlightStore = highlightStore;
        this.postIt = postIt;
        this.highlight = highlight;
        this.notifier = new AnnotationNotifier(viewerData);
    }

    @Override
    protected void applyUndo() {
        try {
            if (highlight != null) {
                highlightStore.addToList(highlight);
            }
            // Exceptions from the registry add or the transaction are logged and not rethrown, and
            // the server is then not notified.
            Database.runInTransaction(this::restore);
            stored = true;
        } catch (Exception ex) {
            logger.error("Failed to undo remove post it.", ex);
        }
    }

    private void restore(Connection conn) {
        if (highlight != null) {
            // A note with no highlight id yet is written first, given a fresh random name and
            // linked to the highlight's id, all before the updateAnnotation that follows. A note
            // that is already linked only gets that update.
            if (StringUtils.isEmpty(postIt.getHighlightId())) {
                document.writeAnnotation(conn, postIt);
                postIt.setName(MiscUtils.randomUuid());
                postIt.setHighlightId(highlight.getId());
            }
            document.updateAnnotation(conn, postIt);
            highlight.incrementChangeCount();
            highlight.update(conn);
        } else {
            // Without a highlight, the note's own change count is bumped instead of the
            // highlight's.
            postIt.incrementChangeCount();
            postIt.update(conn);
            document.updateAnnotation(conn, postIt);
        }
    }

    @Override
    protected void afterUndo() {
        if (!stored) {
            return;
        }
        if (highlight != null) {
            highlight.setPostItId(postIt.getTitle());
            highlight.publish();
        } else {
            // @formatter:off
            notifier.createNoteSimple(postIt.getTitle(), postIt.getLocation(),
                    postIt.getAuthorId(),
                    postIt.getAuthorNameOrPlaceholder(), postIt.getFileId(),
                    postIt.getPageIndex());
            // @formatter:on
        }
        // The server key is the highlight id, or the note title when that id is null, empty or
        // whitespace.
        String documentId = postIt.getHighlightId();
        if (StringUtils.isBlank(documentId)) {
            documentId = postIt.getTitle();
        }
        // Uses the same lookup as getGroupId, from the note's file id and page index.
        int group = getContext().getPageIndex(postIt.getFileId(), postIt.getPageIndex());
        PostItData data = new PostItData(postIt.getMessage(), postIt.getTime(),
                postIt
                .isImportant());
        data.loadFrom(postIt.getActionItem());
        getContext().getServerConnection().updateHighlightPostIt(documentId, group, data);
    }

    @Override
    public int getGroupId() {
        // Computed from the note at each call instead of returning the groupId given to the
        // constructor.
        return getContext().getPageIndex(postIt.getFileId(), postIt.getPageIndex());
    }

    @Override
    protected boolean shouldRunAfter() {
        // Privacy here comes from the note's color mode.
        return !postIt.getColorMode().isPrivate();
    }

}
