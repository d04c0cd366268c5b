package com.tortaro.convene.minutes;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.signature2.SavedSignature;
import com.tortaro.anywherepad.signature2.SignatureUploader;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentTask;
import com.tortaro.security.UploadKeyPair;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads the login user's signatures that were saved on this device but not yet accepted by the
 * server (SAVED_SIGNATURE rows flagged FOR_UPLOAD); each accepted one is replaced by the server's
 * copy and loses the flag.
 */
public class SignatureUploadTask implements DocumentHandler {

	private static final Logger log = LoggerFactory.getLogger(SignatureUploadTask.class);

	private final SignatureUploader uploader = new SignatureUploader();

	private Runnable callback;

	/**
	 * True when nothing was pending or every pending signature was uploaded. Errors are logged and
	 * reported as false; the rows stay flagged for the next run.
	 */
	@Override
	public boolean isReady() {
		User user = AppContext.getLoginUser();
		boolean uploaded = true;
		try {
			if (user != null) {
				for (SavedSignature signature : findPending(user)) {
					UploadKeyPair keyPair = new UploadKeyPair(signature.getPoints(), signature.getKey(),
							user.getUserId(), user.getServerId());
					uploaded &= uploader.uploadSignatureAt(keyPair, signature.getDate().toEpochMilli(),
							signature.getSignatureId(), user).get();
				}
			}
		} catch (Exception e) {
			log.error("Error during saved signature upload", e);
			uploaded = false;
		}
		close();
		return uploaded;
	}

	private static List<SavedSignature> findPending(User user) throws Exception {
		try (Connection conn = Database.getConnection(true)) {
			SavedSignature criteria = new SavedSignature();
			criteria.setUserId(user.getUserId());
			criteria.setServerId(user.getServerId());
			criteria.setForUpload(true);
			return SavedSignature.findAllByFields(conn, criteria, SavedSignature.COL_USER_ID,
					SavedSignature.COL_SERVER_ID, SavedSignature.COL_FOR_UPLOAD);
		}
	}

	@Override
	public String getName() {
		return "SavedSignatureUpload";
	}

	@Override
	public void run(DocumentTask callback) {
		this.callback = callback;
	}

	@Override
	public void close() {
		if (callback != null) {
			callback.run();
			callback = null;
		}
	}
}
