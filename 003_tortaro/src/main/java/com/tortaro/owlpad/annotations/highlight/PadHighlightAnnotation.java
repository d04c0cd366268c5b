/*
 * Represents one highlight that is stored as a HighlightAnnotationRecord row and sent to other
 * clients through OutgoingClientConnection. Each method that changes stored state opens a
 * ConnectionManager connection and raises the change count. It then writes through update and
 * commits, closes the connection in a finally block, and rethrows failures as RuntimeException. A
 * post-it is linked only by postItId and is resolved through the owning
 * PadHighlightPageAnnotations or by a fresh database read. Rectangles come from the database as
 * "x;y;w;h" entries and go to the network in the HighlightUtils format.
 */
package com.tortaro.owlpad.annotations.highlight;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class PadHighlightAnnotation extends HighlightAnnotation {

    /**
     * Id of the linked post-it annotation; null or empty means the highlight has none.
     */
    private String postItId;
    private boolean isFromNetwork;

    public PadHighlightAnnotation(Color color) {
        super(color);
        generateAnnotationId();
        // set it to false by default
        this.isFromNetwork = false;
    }

    /**
     * A random UUID string is assigned only when no id is set, so an id that was loaded or
     * assigned earlier is kept. It runs both at construction and before insert.
     */
    private void generateAnnotationId() {
        if (getAnnotationId() == null) {
            setAnnotationId(OwlPadMiscUtils.generateUUIDString());
        }
    }

    public String getPostItId() {
        return postItId;
    }

    public void setPostItId(String postItId) {
        this.postItId = postItId;
    }

    /*
     * Marks whether the annotation was received from the network.
     */
    public void setFromNetwork(boolean isFromNetwork) {
        this.isFromNetwork = isFromNetwork;
    }

    public boolean isFromNetwork() {
        return isFromNetwork;
    }

    // Parses rectangles given as "[x;y;w;h,x;y;w;h,...]".
    public void setRectangles(String rectangleString) {
        // Rectangles are appended through addHighlight, and existing ones are not cleared. For
        // "[1;2;3;4,5;6;7;8]" the brackets are removed and splitting on commas gives two entries.
        // Splitting each entry on semicolons gives x, y, w and h, so two highlights are added.
        // Every entry needs four integer parts, or parsing throws.
        rectangleString = rectangleString.replace("[", "").replace("]", "");
        String[] rectangles = rectangleString.split(",");
        for (String rectangle : rectangles) {
            String[] c = rectangle.split(";");
            int x = Integer.parseInt(c[0].trim());
            int y = Integer.parseInt(c[1].trim());
            int w = Integer.parseInt(c[2].trim());
            int h = Integer.parseInt(c[3].trim());
            addHighlight(x, y, w, h);
        }
    }

    /**
     * Changes only the in-memory color. populateFields uses it so that loading a row does not
     * write it straight back, as setColor would.
     */
    public void setColorWithoutUpdate(Color color) {
        super.setColor(color);
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // The in-memory color is set first and the change count is raised before update, so the
        // saved row carries both the new color and the new count.
        try {
            Connection conn = ConnectionManager.getConnection();
            try {
                incrementChangeCount();
                update(conn);
                conn.commit();
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves this highlight and moves its linked post-it on the same connection, with one commit
     * after both writes. Any exception, not only SQLException, is rethrown wrapped.
     */
    public void updateWithPostIt() {
        try {
            Connection conn = ConnectionManager.getConnection();
            try {
                incrementChangeCount();
                update(conn);
                updateRelatedPostItAnnotation(conn);
                conn.commit();
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing without a post-it id. Otherwise the owning page annotations must be a
     * PadHighlightPageAnnotations whose post-it page is set, and that post-it page moves the
     * post-it to match this highlight.
     */
    private void updateRelatedPostItAnnotation(Connection conn) throws SQLException {
        String postItId = getPostItId();
        if (StringUtils.isEmpty(postItId)) {
            return;
        }
        PadHighlightPageAnnotations highlightPageAnnotations = (PadHighlightPageAnnotations) getPageAnnotations();
        PadPostItPageAnnotations postItPageAnnotations = highlightPageAnnotations.getPostItPageAnnotations();
        PadPostItAnnotation postItAnnotation = postItPageAnnotations.getPostItAnnotation(postItId);
        postItPageAnnotations.updatePostItAnnotationLocGivenHighlight(conn, postItAnnotation, this);
    }

    public int getColorIndex() {
        return PadAnnotationColor.convertColorToInteger(getColor());
    }

    @Override
    public void doDelete(Connection conn) throws SQLException {
        HighlightAnnotationRecord rec = new HighlightAnnotationRecord();
        rec.setField("DOCUMENT_ID", getDocumentId());
        rec.setField("ANNOTATION_ID", getAnnotationId());
        rec.setField("SERVER_ID", getServerId());
        rec.setField("CREATE_BY", getCreateBy());
        rec.delete(conn);
    }

    @Override
    public void doInsert(Connection conn) throws SQLException {
        // Insert makes sure an id exists and then reuses the full-field write in doUpdate.
        generateAnnotationId();
        doUpdate(conn);
    }

    @Override
    public void retrieve(Connection conn) throws SQLException {
    }

    @Override
    public String getAuthorName() {
        // Falls back to a fixed placeholder name when none was set, so doUpdate and sendAdd never
        // get a null author name.
        if (super.getAuthorName() == null) return "UNKNOWN - Please fix";
        return super.getAuthorName();
    }

    @Override
    public Long getAuthorId() {
        // Falls back to the current application user's id when no author id was set.
        if (super.getAuthorId() == null) return AnywherePadAppUser.getInstance().getUserId();
        return super.getAuthorId();
    }

    @Override
    public void doUpdate(Connection conn) throws SQLException {
        HighlightAnnotationRecord rec = new HighlightAnnotationRecord();
        rec.setField("ANNOTATION_ID", getAnnotationId());
        rec.setField("DOCUMENT_ID", getDocumentId());
        rec.setField("SERVER_ID", getServerId());
        rec.setField("CREATE_BY", getCreateBy());
        rec.setField("MEETING_ID", getMeetingId());
        rec.setField("PAGE_NO", getPageNo());
        rec.setField("PRIVATE", isPrivate());
        rec.setField("AUTHOR_ID", getAuthorId());
        rec.setField("AUTHOR_NAME", getAuthorName());
        rec.setField("CHANGE_COUNT", getChangeCount());
        rec.setField("COLOR", getColorIndex());
        rec.setField("POST_IT_ID", getPostItId());
        rec.setField("HIGHLIGHT_RECTS", getHighlights());
        rec.setField("CREATE_DATE", getCreateDate());
        rec.save(conn);
        // Runs after the save on the same connection, so the document-level update is committed
        // together with the highlight row.
        PadAnnotationUtils.updateDocumentAfterAnnotation(conn, rec);
    }

    public void sendAdd() {
        // A highlight without a post-it is sent with the placeholder from getPostItDetails, which
        // has an empty message and a null date.
        PadPostItAnnotation highlightPostIt = getPostItDetails();
        String postIt = highlightPostIt.getPostItMessage();
        Date postItDate = highlightPostIt.getCreateDate();
        int important = 0;
        if (highlightPostIt.isImportant()) {
            important = 1;
        }
        // The important flag is sent as 1 or 0. The page sent is the viewer page for this document
        // page, or -1 when the highlight has no document id.
        OutgoingClientConnection.getClient().sendAddHighlight(getAnnotationId(),
                HighlightUtils.convertHighlightBoxesToResponse(getHighlights()), false, postIt, getColorIndex(),
                getAuthorName(), StringUtils.isEmpty(getDocumentId()) ? -1 : SWTUtils.getViewer().getData()
                        .getViewerPageNo(getDocumentId(), getPageNo()), postItDate, getAuthorId(),
                getMeetingId(), important,
                getChangeCount());
    }

    private PadPostItAnnotation getPostItDetails() {
        PadPostItAnnotation postIt = getHighlightPostIt();
        if (postIt == null) {
            postIt = new PadPostItAnnotation();
            postIt.setPostItMessage("");
            postIt.setCreateDate(null);
        }
        return postIt;
    }

    private PadPostItAnnotation getHighlightPostIt() {
        // Reads the post-it fresh from the database by its key fields instead of taking it from
        // the in-memory post-its. Returns null when no post-it id is set.
        if (getPostItId() == null) {
            return null;
        }
        try {
            Connection conn = ConnectionManager.getConnection();
            try {
                PadPostItAnnotation postIt = new PadPostItAnnotation();
                postIt.setAnnotationId(getPostItId());
                postIt.setDocumentId(getDocumentId());
                postIt.setServerId(getServerId());
                postIt.setCreateBy(getCreateBy());
                postIt.retrieve(conn);
                return postIt;
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendRemove() {
        OutgoingClientConnection.getClient().sendRemoveHighlight(getAnnotationId(), getPageNo());
    }

    public void sendColorChange() {
        OutgoingClientConnection.getClient().sendChangeHighlightColor(getAnnotationId(), getPageNo(),
                getColorIndex());
    }

    public void sendAdjust() {
        // Peers receive a remove followed by an add for the same id, which replaces their copy
        // with the current rectangles, color and post-it.
        sendRemove();
        sendAdd();
    }

    /**
     * Copies one result-set row into this highlight. The color goes through setColorWithoutUpdate,
     * so loading causes no database write, and the rectangles are appended to any already held.
     */
    public void populateFields(ResultSet rs) throws Exception {
        HighlightAnnotationRecord highlightRec = new HighlightAnnotationRecord();
        highlightRec.populateFields(rs);

        Color color = PadAnnotationColor.convertIntegerToColor(highlightRec.getInteger("COLOR"));
        setColorWithoutUpdate(color);
        setAnnotationId(highlightRec.getString("ANNOTATION_ID"));
        setAuthorId(highlightRec.getLong("AUTHOR_ID"));
        setAuthorName(highlightRec.getString("AUTHOR_NAME"));
        setDocumentId(highlightRec.getString("DOCUMENT_ID"));
        setPageNo(highlightRec.getInteger("PAGE_NO"));
        setPrivate(highlightRec.getBoolean("PRIVATE"));
        setMeetingId(highlightRec.getMeetingId());
        setPostItId(highlightRec.getString("POST_IT_ID"));
        setRectangles(highlightRec.getString("HIGHLIGHT_RECTS"));
    }
}
