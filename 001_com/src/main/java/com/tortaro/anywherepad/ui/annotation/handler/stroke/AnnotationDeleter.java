/*
 * Removes a freehand stroke, given by its id, from the page table that holds it and redraws that
 * page. It first tries the page chosen from the settings and, only if the stroke is not there,
 * looks the annotation up in the database by id, server URL and last-active value. It then maps
 * the row's document and page number to a page index, removes the stroke there and reloads that
 * page.
 */
package com.tortaro.anywherepad.ui.annotation.handler.stroke;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.sql.entity.Annotation;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.ui.highlight.HighlightController;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationDeleter extends EmptyListener {
    public static final Logger log = LoggerFactory.getLogger(AnnotationDeleter.class);

    private HighlightController host;

    public AnnotationDeleter(HighlightController host) {
        this.host = host;
    }

    @Override
    public void setAttribute(ServerConnection connection, String annotation, String targetPage) {
        // The active page in the settings takes precedence over the controller's current index.
        int pageIndex = host.getSettings().hasActivePage() ? 
                host.getSettings().getActivePage() : host.getCurrentIndex();

        // If the stroke is on this page, no database lookup is needed.
        if (removeAnnotation(pageIndex, annotation)) {
            host.reload(pageIndex, false);
            return;
        }

        // Stays 0 when the query returns no rows or throws, so the fallback then removes from and
        // reloads page index 0.
        int foundPageNo = 0;
        try {
            // The connection is closed by try-with-resources before the removal below runs.
            try (Connection conn = Database.getConnection(true)) {
                SessionInfo sessionInfo = SessionInfo.getCurrent();
                Annotation param = new Freehand();
                param.setValue("ANNOTATION_ID", annotation);
                param.setValue("SERVER_ID", sessionInfo.getServerUrl());
                param.setValue("CREATE_BY", sessionInfo.getLastActive());
                List<Annotation> results = queryAnnotations(conn, param);

                // Only the first matching row is used, because the break ends the loop after one
                // pass.
                for (Annotation ann : results) {
                    foundPageNo = host.getSettings().getPageNumberInDocument(ann.getDocumentId(),
                            ann.getPageNo());
                    break;
                }
            }
            // The result is ignored: if the stroke is not on this page either, nothing is removed,
            // but the page is still reloaded.
            removeAnnotation(foundPageNo, annotation);
        } catch (Exception e) {
            // Failures are only logged, and the reload below still runs.
            log.error(e.getMessage(), e);
        }

        host.reload(foundPageNo, false);
    }

    /**
     * Returns true only when the stroke was found in the table at pageIndex and deleted. The cast
     * requires the item at that index to be a FreehandTable.
     */
    private boolean removeAnnotation(int pageIndex, String annotation) {
        FreehandTable page = (FreehandTable) host.getItem(pageIndex);
        FreehandRecord stroke = (FreehandRecord) page.findById(annotation);

        if (stroke != null) {
            page.deleteItem(stroke);
            // The record is released only after it has been taken out of the page table.
            stroke.waitAndRelease();
            return true;
        }

        return false;
    }

    /**
     * Names the three columns set on the parameter record in setAttribute, so the lookup matches
     * on exactly those values.
     */
    private List<Annotation> queryAnnotations(Connection conn, Annotation annotation) {
        List<String> columns = new LinkedList<>();
        columns.add("ANNOTATION_ID");
        columns.add("SERVER_ID");
        columns.add("CREATE_BY");
        return TableRecord.findAllUsingFields(conn, annotation, columns);
    }
}
