/*
 * Holds the highlights of one document page and handles their storage. Database rows become
 * PadHighlightAnnotation objects on load, and adds, removals and whole-page deletes go through
 * HighlightAnnotationRecord. The page also keeps its post-it annotations: removal uses them to
 * delete a highlight's post-it, and PadHighlightAnnotation uses them to move one.
 * setPostItPageAnnotations must be called before either path reaches a highlight that has a
 * post-it id.
 */
package com.tortaro.owlpad.annotations.highlight;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class PadHighlightPageAnnotations extends HighlightPageAnnotations {
    /**
     * Not set by the constructor, so it stays null until setPostItPageAnnotations is called.
     */
    private PadPostItPageAnnotations postItPageAnnotations;

    public PadHighlightPageAnnotations(ViewerEventManager eventManager, String documentId,
            int documentPageNo, int viewerPageNo, boolean isPrivate) {
        super(eventManager, documentId, documentPageNo, viewerPageNo, isPrivate);
    }

    public PadPostItPageAnnotations getPostItPageAnnotations() {
        return postItPageAnnotations;
    }

    public void setPostItPageAnnotations(PadPostItPageAnnotations postItPageAnnotations) {
        this.postItPageAnnotations = postItPageAnnotations;
    }

    @Override
    protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
        // Clearing first makes each load replace the page's highlights instead of adding copies of
        // ones already held.
        getAnnotations().clear();

        for (OwlpadAnnotationRecord pageRec : pageRecs) {
            // Each record must be a HighlightAnnotationRecord; any other type throws
            // ClassCastException.
            HighlightAnnotationRecord hlRec = (HighlightAnnotationRecord) pageRec;
            PadHighlightAnnotation annotation = PadAnnotationUtils.convertDBRecordToHighlightAnnotation(hlRec);
            super.addToPageAnnotations(annotation);
        }
    }

    @Override
    protected void addToDB(PadAnnotation annotation) {
        try {
            // The commit happens only if insert succeeds, and the connection is closed either way.
            Connection conn = ConnectionManager.getConnection();
            try {
                annotation.insert(conn);
                conn.commit();
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void removeFromDB(PadAnnotation annotation) {
        PadHighlightAnnotation padHighlightAnnotation = (PadHighlightAnnotation) annotation;
        try {
            Connection conn = ConnectionManager.getConnection();
            try {
                // The change count is raised and written before the delete. The highlight row and
                // its post-it are removed on the same connection, with one commit after all the
                // steps.
                annotation.incrementChangeCount();
                annotation.update(conn);
                annotation.delete(conn);
                removePostIt(padHighlightAnnotation, conn);
                conn.commit();
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void removePostIt(PadHighlightAnnotation annotation, Connection conn) throws SQLException {
        String postItId = annotation.getPostItId();
        // A highlight without a post-it id leaves the post-its untouched.
        if (postItId != null) {
            PadPostItAnnotation postItAnnotation
                = getPostItPageAnnotations().getPostItAnnotation(postItId);
            getPostItPageAnnotations().deletePostItAnnotation(conn, postItAnnotation);
        }
    }

    @Override
    protected void deletePageAnnotationsContents(Connection conn, boolean isPrivate, long authorId) {
        HighlightAnnotationRecord rec = new HighlightAnnotationRecord();
        AnywherePadAppUser user = AnywherePadAppUser.getInstance();
        rec.setServerId(user.getServerId());
        rec.setUserId(user.getUserId());
        rec.setPageNo(getDocumentPageNo());
        rec.setPrivate(isPrivate);
        rec.setDocumentId(getDocumentId());
        // Deletes every highlight on this page matching document, page number and privacy flag.
        // (and author, unless authorId is -1).
        if (authorId == -1) {
            // With authorId -1, every author's rows for this document, page and privacy flag are
            // deleted.
            rec.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "PRIVATE");
        } else {
            // With authorId 42, only the matching rows written by author 42 are deleted.
            rec.setAuthorId(authorId);
            rec.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "PRIVATE", "AUTHOR_ID");
        }
    }

    /**
     * Linear search by annotation id that returns null when nothing matches. highlightId must be
     * non-null, because equals is called on it.
     */
    public PadHighlightAnnotation getAnnotation(String highlightId) {
        for (HighlightAnnotation annotation : getAnnotations()) {
            if (highlightId.equals(annotation.getAnnotationId())) {
                return (PadHighlightAnnotation) annotation;
            }
        }
        return null;
    }

    @Override
    protected String getAnnotationTableName() {
        return "HIGHLIGHT";
    }
}
