package com.tortaro.anywherepad.ui.signature.save;

import com.tortaro.anywherepad.annotation.signature.SignatureAnnotationDao;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.ui.signature2.SignatureManager;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles saving signatures through event-specific methods.
 * <p>
 * This class extends {@link EmptyListener} and passes received signature details
 * to the matching page of the {@link SignatureManager}.
 * </p>
 * <p>
 * It uses a reference to {@link SignatureManager} to interact with UI elements.
 * </p>
 */
public class SignatureSaveHandler extends EmptyListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(SignatureSaveHandler.class);
	private SignatureManager panel;

	public SignatureSaveHandler(SignatureManager panel) {
		this.panel = panel;
	}

	/**
	 * The meeting id comes from the session's server URL and createdAt from its last active time;
	 * the create argument only sets createDate.
	 */
	@Override
	public void setDetailedInfo(ServerConnection server, String guid, String blob, int pageNo, String name,
			Long userId, String userName, String fileId, LocalDateTime create, int originX, int originY, int width,
			int height) {

		SignatureRecord signatureRecord = new SignatureRecord();
		signatureRecord.setName(guid);
		signatureRecord.setSignatureImage(blob);
		signatureRecord.setTitle(name);
		signatureRecord.setAuthorId(userId);
		signatureRecord.setPageNo(pageNo);
		signatureRecord.setOriginX(originX);
		signatureRecord.setOriginY(originY);
		signatureRecord.setWidth(width);
		signatureRecord.setHeight(height);
		signatureRecord.setCreateDate(create);
		signatureRecord.setAuthorName(userName);
		signatureRecord.setDocumentId(fileId);
		signatureRecord.setMeetingId(SessionInfo.getCurrent().getServerUrl());
		signatureRecord.setCreatedAt(SessionInfo.getCurrent().getLastActive());
		// Another member's signature: stored on this device without an upload row, so it is not sent as this user's.
		signatureRecord.setEnabled(false);

		// The record is added to its page before the refresh so the redraw includes it.
		findAnnotation(pageNo, fileId).addAndSave(signatureRecord);
		refreshView();
	}

	/**
	 * Only name, createdAt, document, page and meeting id are set on the record passed to
	 * updateSignature.
	 */
	@Override
	public void setRoute(ServerConnection server, String name, String serverId, String userId) {
		AnnotationSignatureTable signature = loadSignature(name);
		// Null only when the load threw SQLException; then nothing is updated or refreshed.
		if(signature!= null) {
			int pageNo = signature.getPageNo();
			String fileId = signature.getFileId();
			SignatureRecord signatureRecord = new SignatureRecord();
			signatureRecord.setName(name);
			signatureRecord.setCreatedAt((long) signature.getCreateBy());
			signatureRecord.setDocumentId(fileId);
			signatureRecord.setPageNo(pageNo);
			signatureRecord.setMeetingId(signature.getMeetingId());
			findAnnotation(pageNo, fileId).updateItem(signatureRecord);
			refreshView();
		}
	}

	private AnnotationSignatureTable loadSignature(String sigId) {
		// Try-with-resources closes the connection whether the load succeeds or fails.
		try (Connection con = Database.getConnection(true)) {
			AnnotationSignatureTable signatureTable = new AnnotationSignatureTable();
			signatureTable.setSigId(sigId);
			// Loads the row keyed by the SIG_ID column, using the id set above.
			signatureTable.retrieveByKeyField(con, "SIG_ID");
			return signatureTable;
		} catch (SQLException e) {
			LOGGER.error("Error retrieving signature. Error message:" + e.getMessage());
		}
		return null;
	}

	public SignatureManager getPanel() {
		return panel;
	}

	/**
	 * Finds the annotation page view for a given page number and file ID.
	 *
	 * @param pageNo The page number.
	 * @param fileId The file ID.
	 * @return The SignatureAnnotationDao.
	 */
	protected SignatureAnnotationDao findAnnotation(int pageNo, String fileId) {
		// A page is identified by both page number and file id.
		return getPanel().findPage(pageNo, fileId);
	}

	/**
	 * Refreshes the view by posting event 2051 to the viewer's event bus.
	 */
	protected void refreshView() {
		getContext().getEventBus().fireDataChange(2051);
	}
	
	/**
	 * Gets the viewer context from the panel.
	 *
	 * @return The viewer context.
	 */
	protected DocumentViewerData getContext() {
		return getPanel().getSettings();
	}
}
