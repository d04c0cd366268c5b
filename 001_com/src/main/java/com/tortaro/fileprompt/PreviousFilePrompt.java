/*
 * Shows an information dialog when the document in view has more than one file revision and the
 * current session has not yet been recorded as having seen the newest one. The constructor
 * registers the object for event code 300. Each such event runs checkPreviousFileRevision. That
 * method finds the agenda item for the session's pages and, when its history holds two or more
 * revisions, calls recordPromptDisplay. recordPromptDisplay inserts a viewed-version row in its
 * own transaction and returns true only when it saved a new row, so a repeat event for an existing
 * row shows nothing.
 */
package com.tortaro.fileprompt;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.UserViewedVersion;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviousFilePrompt implements CodedListener {

    private static final Logger logger = LoggerFactory.getLogger(PreviousFilePrompt.class);
    /**
     * Viewer data whose page map locates the current agenda item and whose document supplies the
     * doc id saved with the record.
     */
    private DocumentViewerData session;

    public PreviousFilePrompt(DocumentViewerData session, EventDispatcher eventDispatcher) {
        this.session = session;
        // The same code 300 is tested again in viewerDataChange, so the two values must change
        // together.
        eventDispatcher.addListener(this, 300);
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        if (event.getType() == 300) {
            checkPreviousFileRevision();
        }
    }

    protected void checkPreviousFileRevision() {
        // 1. Check whether the current document has more than one revision
        AgendaItem currentItem = MeetingManager.getDocumentFromMap(MeetingManager.getPageMap(session));
        boolean willDisplayPrompt = false;
        String formattedDate = "";
        if (currentItem != null) {
            FileHistory fh = currentItem.getMeeting();
            // With no item, no history, or zero or one revision, willDisplayPrompt stays false, so
            // no record is written and no dialog is shown.
            if (fh != null && fh.getFileRevisions().size() > 1) {
                // Index 0 of the descending list is taken as the newest revision;
                // recordPromptDisplay reads the same element for the version it stores.
                FileRevision latestFileRevision = fh.getDescendingFileRevisions().get(0);
                // True only if a new row was saved here; an existing row or any exception yields
                // false.
                willDisplayPrompt = recordPromptDisplay(fh);
                formattedDate = PredefinedDateFormat.GENERAL_DATE_TIME.format(DateTimeUtil.fromEpochMillis(latestFileRevision.getTimestamp()));
            }
        }
        // 2. Show file prompt
        if (willDisplayPrompt) {
            // The title binds the formatted date of the newest revision, while the message key is
            // passed unbound; the dialog sits on the main shell with default buttons and an
            // information icon.
            DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), DialogFactory.defaultButtons(), MessageKey.PREVIOUS_FILE_PROMPT_TITLE.bindLegacy(formattedDate), MessageKey.PREVIOUS_FILE_PROMPT_MESSAGE)
                    .setImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION))
                    .show();
        }
    }

    private boolean recordPromptDisplay(FileHistory fh) {
        UserViewedVersion prompt = new UserViewedVersion();
        // The row's identity combines the document's secondary label, the session's last-active
        // value as a string, the history's object id and the newest revision's version.
        prompt.setDocId(session.getDocument().getSecondaryLabel());
        prompt.setLastActive(String.valueOf(SessionInfo.getCurrent().getLastActive()));
        prompt.setObjId(fh.getObjId());
        prompt.setVersion(fh.getDescendingFileRevisions().get(0).getVersion());
        try {
            try (Connection connection = Database.getConnection(false);) {
                try {
                    // Only a row that does not yet exist is saved and committed; an existing row
                    // falls through to return false, and the connection is closed on every path.
                    if (!prompt.exists(connection)) {
                        prompt.save(connection);
                        connection.commit();
                        return true;
                    }
                } catch (SQLException e) {
                    // On an SQL error the transaction is rolled back, then the exception is
                    // rethrown to the outer handler, which logs it and returns false.
                    connection.rollback();
                    throw e;
                }
            }
        } catch (Exception e) {
            logger.error("Error attempting to check if prompt will be displayed. " + e.getCause());
        }
        return false;
    }

}
