package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.retention.RetentionPurger;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Thread for deleting all user's annotations on current page/document/meeting.
 */
class DeleteAnnotationsThread extends Thread {

    /**
     * Scope string; only "PAGE_LVL", "DOCUMENT_LVL" and "MEETING_LVL" lead to a deletion.
     */
    final String level;
    final DeletePrivateAnnotationsDialog owner;

    /**
     * Creates thread with specified name. The {@code level} determines deletion scope as per {@code 
     * RetentionPurger.deleteAnnotations(Connection, String, String, boolean, int, boolean)}.
     * 
     * <p>
     * Value options:
     * <ul>
     * <li>Delete page annotations: {@code "PAGE_LVL"}</li>
     * <li>Delete document annotations: {@code "DOCUMENT_LVL"}</li>
     * <li>Delete meeting annotations: {@code "MEETING_LVL"}</li>
     * </ul>
     */
    DeleteAnnotationsThread(DeletePrivateAnnotationsDialog owner, String name, String level){
        super(name);

        this.owner = owner;
        this.level = level;
    }

    @Override
    public void run() {
        DeletePrivateAnnotationsDialog.LOGGER.info("Deleting annotations on level: " + level);

        // The inner try keeps the connection open for the rollback; the outer catch logs anything
        // else, including failures to open the connection.
        try (Connection con = Database.openConnection(false)){
            try {
                final DocumentViewerData dvData = owner.getViewerData();
                
                // Page and document levels both pass the current page's type as the id and its
                // page number as the version.
                if ("PAGE_LVL".equals(level) || "DOCUMENT_LVL".equals(level)){
                    final Page currentPage = dvData.getPageInfo(dvData.getCurrentPageIndex());
                    final String id = currentPage.getPageType();
                    final int version = currentPage.getPageNumber();
                    
                    // The two trailing true flags are passed unchanged at every level.
                    RetentionPurger.deleteAnnotations(con, level, id, true, version, true); // delete annotations based on given scope
                    con.commit();
                }
                else if ("MEETING_LVL".equals(level)){
                    // Meeting level deletes each document at document level with version 0.
                    final int version = 0;

                    for (String id: dvData.getAsSessionDocument().getDocumentIds(false)){
                        RetentionPurger.deleteAnnotations(con, "DOCUMENT_LVL", id, true, version, true); // delete annotations based on given scope
                    }
                    // One commit after the loop, so a failure on any document rolls back the whole
                    // meeting.
                    con.commit();
                }
                else{
                    DeletePrivateAnnotationsDialog.LOGGER.error("Invalid deletion level supplied. No action.");
                    // An unknown level returns before onAnnotationsDeleted, so the owner is never
                    // notified for it.
                    return;
                }
            }
            catch (SQLException sqle){
                DeletePrivateAnnotationsDialog.LOGGER.error("Failed to delete annotations at level: " + level + ". Reverting changes.", sqle);
                con.rollback();
            }

        }
        catch (Exception e){
            DeletePrivateAnnotationsDialog.LOGGER.error("Something went wrong while deleting annotations at level " + level, e);
        }

        // Reached after success, after rollback and after any other exception, so the owner is
        // notified regardless of the result.
        owner.dispatchDeleteEvent(level);
    }

}
