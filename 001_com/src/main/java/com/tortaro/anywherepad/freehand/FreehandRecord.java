/*
 * Persists a freehand stroke to the FREEHAND table and tracks how its points arrived.
 * insertDetails writes a full row with a freshly computed sequence number, and updateDetails does
 * the same. deleteDetails removes the row by annotation, document, server and creator. The
 * addPoint and setPoints overrides both set TransferInfo, so whichever ran last decides whether
 * the stroke counts as partial.
 */
package com.tortaro.anywherepad.freehand;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreehandRecord extends BaseAnnotation {

    private static final Logger LOG = LoggerFactory.getLogger(FreehandTable.class);
    private Integer sequenceNo;
    /**
     * Largest sequence number stored so far for the same document, author and private flag.
     */
    private static final String MAX_SEQUENCE_QUERY = "select MAX(SEQUENCE_NO) SEQ_NO from FREEHAND where DOCUMENT_ID=? and AUTHOR_NAME=? and PRIVATE=?";

    public FreehandRecord() {
    }

    public FreehandRecord(boolean readOnly) {
        super(readOnly);
    }

    private final TransferInfo transferInfo = new TransferInfo();

    /**
     * How this stroke's points reached it: partially while they are added one by one (a stroke
     * drawn here, point after point), completely when they were set as a whole (a stroke received
     * from the meeting, FreehandStrokeInserter / EraserStrokeHandler / the annotation delta).
     */
    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    @Override
    public void addPoint(com.tortaro.anywherepad.annotation2.AnnotationPoint point) {
        super.addPoint(point);
        // Set after each single point, so a stroke built point by point stays partial.
        transferInfo.partial = true;
    }

    @Override
    public void setPoints(List<?> points) {
        super.setPoints(points);
        // Cleared after the base call. String lists are added through addPoint, which sets
        // partial, so this order leaves the final state non-partial.
        transferInfo.partial = false;
    }

    /** The transfer state of a stroke's points (see getTransferInfo). */
    public static final class TransferInfo {
        private boolean partial;

        /** The points came in one by one, so only part of the stroke may have been drawn at a time. */
        public boolean isPartial() {
            return partial;
        }
    }

    /** The stroke's SEQUENCE_NO as stored (insertDetails numbers a new row itself). */
    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    @Override
    public void insertBase(Connection conn) {

    }

    /**
     * Deletes by primary key, using annotation id, document, server and creator as the key values.
     */
    @Override
    public void deleteDetails(Connection conn) {
        Freehand freehand = new Freehand();
        freehand.setValue("ANNOTATION_ID", getTitle());
        freehand.setValue("DOCUMENT_ID", getDocumentId());
        freehand.setValue("SERVER_ID", getServerId());
        freehand.setValue("CREATE_BY", Long.valueOf(getCreatedAt()));
        freehand.deleteByPk(conn);
    }

    @Override
    public void updateDetails(Connection conn) {
        // An update writes the whole row again through insertDetails, which also takes a new
        // sequence number.
        insertDetails(conn);
    }

    @Override
    public void insertDetails(Connection conn) {
        Freehand f = new Freehand();
        f.setValue("ANNOTATION_ID", getTitle());
        f.setValue("DOCUMENT_ID", getDocumentId());
        f.setValue("SERVER_ID", getServerId());
        f.setValue("CREATE_BY", Long.valueOf(getCreatedAt()));
        f.setValue("MEETING_ID", getMeetingId());
        f.setValue("PAGE_NO", Integer.valueOf(getPageNo()));
        // Taken from the table at save time, not from the sequenceNo field.
        f.setValue("SEQUENCE_NO", Integer.valueOf(nextSequenceNo(conn)));
        f.setValue("COLOR", Integer.valueOf(HighlightColor.findIdByColor(getColor())));
        // Both the private flag and the annotation mode come from the color mode.
        f.setPrivate(getColorMode().isPrivate());
        f.setAnnotMode(getColorMode().getCode());
        f.setValue("ERASE", Integer.valueOf(isErase() ? 1 : 0));
        f.setValue("POINTS", getPoints());
        f.setValue("AUTHOR_ID", getAuthorId());
        f.setValue("AUTHOR_NAME", getAuthorNameOrPlaceholder());
        f.setValue("CHANGE_COUNT", Integer.valueOf(getChangeCount()));
        f.setValue("CREATE_DATE", getTime());
        f.setValue("IS_ERASED", Boolean.valueOf(isErased()));
        f.setValue("SIZE", getSize());
        f.setValue("OPACITY", getOpacity());
        f.setValue("ANNOT_SYS_VERSION", getSysVersion());

        f.save(conn);
        AnnotationMapper.deleteByDocument(conn, f);
    }

    /**
     * Returns the current maximum plus one. Example: a stored maximum of 7 gives 8. With no
     * matching rows MAX is SQL NULL, getInt reads it as 0, and the result is 1. Any error is
     * logged at debug level and also yields 1.
     */
    private int nextSequenceNo(Connection conn) {
        try (QueryStatement stmt = new QueryStatement(conn)) {
            stmt.append(MAX_SEQUENCE_QUERY);
            ArrayList<IndexedParam> paramList = new ArrayList<>();
            paramList.add(new IndexedParam(1, getDocumentId(), Types.VARCHAR));
            paramList.add(new IndexedParam(2, getAuthorNameOrPlaceholder(), Types.VARCHAR));
            paramList.add(new IndexedParam(3, Integer.valueOf(isPrivate() ? 1 : 0), Types.INTEGER));
            stmt.setParams(paramList);

            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? rs.getInt("SEQ_NO") + 1 : 1;
            }
        } catch (Exception e) {
            LOG.debug("error in generating next sequence number", e);
            return 1;
        }
    }

}
