/*
 * Moves memo attachment files on disk from a folder named by conversation id and memo number into
 * a folder under "conversation", conversation id and memo id, then deletes the old conversation
 * folders. When run, it queries the memos that have attachments and copies each file of each
 * memo's old folder into the new one. It remembers each old parent folder and deletes the
 * collected folders only after every record has been copied. An SQL or IO failure is logged and
 * ends the run, so no old folder is deleted once any copy has failed.
 */
package com.tortaro.conversation.attachments;

import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.conversations.db.conversation.MemoWithAttachmentListQuery;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationAttachmentMover implements Runnable {
    private static final Logger       logger = LoggerFactory.getLogger(ConversationAttachmentMover.class);

    @Override
    public void run() {
        List<File> oldDirectories = new ArrayList<>();
        MemoWithAttachmentListQuery query = new MemoWithAttachmentListQuery();
        try {
            /*
             * For each memo in response, get its files from the old directory structure, and move them
             * to the new directory structure.
             */
            List<MemoAttachmentRecord> records = query.execute();
            for (MemoAttachmentRecord record : records) {
                String conversationId = record.getConversationId();
                String memoNumber = String.valueOf(record.getMemoNumber());
                String memoId = record.getMemoId();
                String createdBy = record.getCreatedBy();
                String serverId = record.getServerId();
                // Get original folder
                File oldFolder = AppFiles.getDocumentFolder(serverId, createdBy, conversationId + File.separator + memoNumber);
                File[] fileList = oldFolder.listFiles();
                // listFiles gives null when the old path is not a readable directory; such memos,
                // and memos with empty folders, are skipped, and their parent is never queued for
                // deletion.
                if (fileList != null && fileList.length > 0) {
                    // Move files from old folder to new folder
                    File folder = AppFiles.getDocumentFolder(serverId, createdBy, "conversation" + File.separator + conversationId + File.separator + memoId);
                    logger.info("Moving files from " + oldFolder.getPath() + " to " + folder.getPath());
                    for (int i = 0; i < fileList.length; i++) {
                        File file = fileList[i];
                        AppFiles.copyFile(file, new File(folder, file.getName()));
                    }
                    // The parent is the conversation-id folder, so deleting it removes the
                    // memo-number folders of every memo in that conversation at once.
                    File conversationNumberFolder = oldFolder.getParentFile();
                    // Add conversationNumberFolder to a List and remove all the files after every memo is processed
                    if (!oldDirectories.contains(conversationNumberFolder)) {
                        oldDirectories.add(conversationNumberFolder);
                    }
                }
            }
            // This loop is reached only if every copy above finished without an exception.
            for (File oldDirectory : oldDirectories) {
                logger.info("Deleting " + oldDirectory.getPath());
                AppFiles.deleteRecursively(oldDirectory);
            }
        } catch (SQLException | IOException e) {
            logger.error("An error occurred while restructuring conversation attachment directory.", e);
        }
    }

}
