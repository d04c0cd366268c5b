/*
 * Re-encrypts each downloaded conversation memo attachment, moving it from the old device key to
 * the cached device ID. run() gets memo records from MemoWithAttachmentListQuery and builds each
 * memo's document folder from its server, user, conversation and memo IDs. It then passes each
 * plain file in that folder to reencryptFile. reencryptFile decrypts and re-encrypts the file into
 * a copy under a TEMP subfolder, copies that over the original, then removes TEMP. Failures are
 * logged per file, or once for the whole query, and are not thrown.
 */
package com.tortaro.conversation.attachments;

import com.tortaro.anywherepad.device.DeviceIds;
import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.conversations.db.conversation.MemoWithAttachmentListQuery;
import com.tortaro.voice.VoiceCipher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

import javax.crypto.CipherOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationReencryptor implements Runnable{
	
	private static final Logger logger = LoggerFactory.getLogger(ConversationAttachmentMover.class);

	@Override
	public void run() {
		//get the old key and new key
		final String oldKey = DeviceIds.getOldKey(); 
		final String newKey = WipeRequestChecker.getCachedDeviceId();
		
		//get memos and attachments
		MemoWithAttachmentListQuery memoQuery = new MemoWithAttachmentListQuery();

		try {
			List<MemoAttachmentRecord> memoAttachments = memoQuery.execute();
					
			for (MemoAttachmentRecord memoAttachment : memoAttachments) {
				//get filestructure
				String userId = memoAttachment.getCreatedBy();
				String serverId = memoAttachment.getServerId();
				String convoId = memoAttachment.getConversationId();
				String memoId = memoAttachment.getMemoId();
				
				//get documents path
				File dir = AppFiles.getDocumentFolder(serverId, userId, ("conversation" + File.separator + convoId + File.separator + memoId));
				File[] contents = dir.listFiles();
				
				// listFiles returns null for a missing or unreadable folder, so memos with no
				// downloaded attachments are skipped.
				if (contents == null) {
					continue;
				}
				
				//re-encrypt all the files in the dir
				for (File file : contents) {
					// Subfolders are not re-encrypted, and this includes any TEMP folder left
					// behind by reencryptFile.
					if (file.isDirectory()) {
						continue;
					}
					try {
						reencryptFile(file, newKey, oldKey);
					} catch (IOException e) {
						logger.error("An error occurred while re-encrypting attachment " + file.getName() + ".", e);
					}
				}
			}
		} catch (SQLException e) {
			logger.error("An error occurred while re-encrypting downloaded conversation attachments.", e);
		}
	}
	
	@SneakyThrows
	private void reencryptFile(File file, String newKey, String oldKey) throws IOException {
		String fileName = file.getName();
		// The temp copy sits in a TEMP folder beside the original. For example,
		// .../memoId/report.pdf is written to .../memoId/TEMP/report.pdf.
		File tempParent = new File(file.getParentFile(), "TEMP");
		
		if (!tempParent.exists()) {
			tempParent.mkdirs(); 
		}
		
		File tempFile = new File(tempParent, fileName);
		
		// Resources close in reverse order, so the cipher stream writes its final block before the
		// output file closes. The temp copy is complete only after this block ends.
		try (InputStream encryptedFileStream = new BufferedInputStream(new FileInputStream(file));
					InputStream is = VoiceCipher.decrypt(encryptedFileStream, oldKey);
					OutputStream fos = new FileOutputStream(tempFile);
					CipherOutputStream cipherStream = VoiceCipher.encrypt(fos, newKey)){
			
			IOUtils.copy(is, cipherStream);
		}
		
		// With @SneakyThrows, an I/O failure here reaches the per-file catch in run(), and the
		// remaining attachments are still processed.
		// The original is moved aside and restored if the copy does not complete.
		File backupFile = new File(tempParent, fileName + ".orig");
		// The original is moved only after the new copy is fully written, so a decryption failure
		// above leaves it untouched.
		if (!file.renameTo(backupFile)) {
			throw new IOException("Could not move " + file.getName() + " aside.");
		}
		boolean copied = false;
		try {
			AppFiles.copyFile(tempFile, file);
			copied = true;
		} finally {
			// If the copy fails, the partly written original is deleted and the backup is renamed
			// back into its place.
			if (!copied) {
				file.delete();
				backupFile.renameTo(file);
			}
		}
		// Removing TEMP also deletes the .orig backup, because the backup was placed inside it.
		AppFiles.deleteRecursively(tempParent);
	}
}
