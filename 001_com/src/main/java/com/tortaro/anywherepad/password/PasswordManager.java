/*
 * Handles document passwords: it asks the user for one, checks it against a salted hash stored per
 * document, saves such hashes, and tracks which document ids are unlocked in memory. Each hash
 * record is keyed by the document id plus the logged-in user's id and server id from AppContext,
 * so one document has a separate entry per account. Errors during verification are logged and
 * reported as false.
 */
package com.tortaro.anywherepad.password;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DocumentHashedPassword;
import com.tortaro.anywherepad.ui.dialog.PasswordDialog;
import com.tortaro.anywherepad.utils.PasswordHasher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.crypto.HashingException;
import com.tortaro.richtext.BareText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordManager {
	private static final Logger logger = LoggerFactory.getLogger(PasswordManager.class);

	/**
	 * A synchronized list shared by all callers that allows duplicates: an id added twice is still
	 * unlocked after one remove.
	 */
	private static final List<String> unlockedDocuments = Collections.synchronizedList(new ArrayList<>());

	private PasswordManager() {
	}

	public static String promptForPassword() {
		logger.info("File requires a password in order to be viewed.");
		PasswordDialog passwordDialog = new PasswordDialog(false);
		SwtUtils.openDialog(passwordDialog, false);

		if (passwordDialog.isSubmitted()) {
			return "";
		} else {
			String password = passwordDialog.getPassword();

			// An empty or null entry shows a message and reopens the dialog by recursion, so the
			// method returns only once text is entered or the dialog reports submission.
			if (StringUtils.isEmpty(password)) {
				logger.info("Password was not inputted.");
				SwtUtils.showDialog(MessageKey.PASSWORD_REQUIRED_MESSAGE, BareText.EMPTY, 1);
				return promptForPassword();
			}

			return password;
		}
	}

	/**
	 * Checks only that a hash record exists for this document and account; no password is
	 * compared.
	 */
	public static boolean verifyPasswordLocally(String documentId) {
		DocumentHashedPassword hashedPasswordRecord = new DocumentHashedPassword(documentId,
				AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
		try {
			return Database.query(hashedPasswordRecord::exists);
		} catch (Exception ex) {
			logger.error("An error occurred while verifying password locally.", ex);
		}

		return false;
	}

	public static boolean verifyPassword(String documentId, String password) {
		DocumentHashedPassword hashedPasswordRecord = new DocumentHashedPassword(documentId,
				AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
		try {
			// A false result from loading the record ends the check as a failure.
			if (!Database.query(hashedPasswordRecord::load)) {
				return false;
			}

			// The stored hash, salt and iteration count go to PasswordHasher.verify along with the
			// candidate password.
			return PasswordHasher.verify(password, hashedPasswordRecord.getString("HASHED_PASSWORD"),
					hashedPasswordRecord.getString("SALT"), hashedPasswordRecord.getInteger("ITERATIONS"));
		} catch (Exception ex) {
			logger.error("An error occurred while verifying password locally.", ex);
		}

		return false;
	}

	public static void saveHashedPassword(String documentId, String password, String passwordDate) {
		// Without a password date no new record is written, and the call returns silently.
		if (StringUtils.isEmpty(passwordDate)) {
			logger.info("Document password date is empty. No document hashed password is created.");
			return;
		}

		// A fresh salt on each save gives a different stored hash for the same password. The salt
		// and iteration count are stored with the hash so that verifyPassword can repeat the
		// computation.
		String salt = PasswordHasher.generateSalt();
		int iterations = PasswordHasher.getIterationCount();
		try {
			String hashedPassword = PasswordHasher.hash(password, salt, iterations);
			DocumentHashedPassword hashedPasswordRecord = new DocumentHashedPassword(documentId,
					AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
			hashedPasswordRecord.setValue("SALT", salt);
			hashedPasswordRecord.setValue("ITERATIONS", iterations);
			hashedPasswordRecord.setValue("HASHED_PASSWORD", hashedPassword);
			hashedPasswordRecord.setValue("PWD_DT", passwordDate);
			// Hashing or database failures are logged and swallowed, and the caller gets no signal
			// that nothing was stored.
			Database.execute(hashedPasswordRecord::save);
		} catch (HashingException | SQLException ex) {
			logger.error("An error occurred while saving the hashed password for document {}.", documentId, ex);
		}
	}

	public static void removeUnlockedDocument(String documentId) {
		unlockedDocuments.remove(documentId);
	}

	public static void addUnlockedDocument(String documentId) {
		unlockedDocuments.add(documentId);
	}

	public static void clearUnlockedDocuments() {
		unlockedDocuments.clear();
	}

	public static boolean isUnlocked(String documentId) {
		return unlockedDocuments.contains(documentId);
	}
}
