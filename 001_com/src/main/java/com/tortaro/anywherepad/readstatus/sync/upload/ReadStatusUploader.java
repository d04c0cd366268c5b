package com.tortaro.anywherepad.readstatus.sync.upload;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.UploadDocReadStatus;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.response.core.common.ParamsDigester;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.document.DocumentHandler;
import com.tortaro.document.DocumentTask;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.xml.XmlEscape;

/**
 * Uploads the login user's document read statuses that wait in UPLOAD_DOC_READ_STATUS (queued by
 * DocReadStatus.persist) to the DMS, and removes the rows the DMS took.
 */
public class ReadStatusUploader implements DocumentHandler {

	private static final Logger log = LoggerFactory.getLogger(ReadStatusUploader.class);

	static final String UPLOAD_READ_STATUS_PATH = "/jsp/dm/servlet/uploadReadStatus";

	private Runnable callback;

	/**
	 * True when nothing was queued or the DMS took every queued read status. Errors are logged and
	 * reported as false; the rows stay queued for the next run.
	 */
	@Override
	public boolean isReady() {
		User user = AppContext.getLoginUser();
		boolean uploaded = true;
		try {
			if (user != null) {
				uploaded = upload(user);
			}
		} catch (Exception e) {
			log.error("Error during read status upload", e);
			uploaded = false;
		}
		close();
		return uploaded;
	}

	private boolean upload(User user) throws Exception {
		List<UploadDocReadStatus> queued;
		try (Connection conn = Database.getConnection(true)) {
			UploadDocReadStatus criteria = new UploadDocReadStatus();
			criteria.setKeyValues(user.getServerId(), user.getUserId(), null, null, null);
			queued = TableRecord.findAllByFields(conn, criteria, "SERVER_ID", "CREATE_BY");
		}
		if (queued.isEmpty()) {
			return true;
		}
		StringBuilder xml = new StringBuilder("<readStatuses>");
		for (UploadDocReadStatus status : queued) {
			xml.append("<doc entityType=\"").append(attr(status, "ENTITY_TYPE"))
					.append("\" entityId=\"").append(attr(status, "ENTITY_ID"))
					.append("\" docId=\"").append(attr(status, "DOC_ID"))
					.append("\" readStatus=\"").append(attr(status, "READ_STATUS"))
					.append("\" readTimestamp=\"").append(attr(status, "READ_TIMESTAMP")).append("\"/>");
		}
		xml.append("</readStatuses>");

		Map<String, String> params = new HashMap<>();
		params.put("READ_STATUS", xml.toString());
		ParamsResponse result = (ParamsResponse) DmsConnector.postParams(AppContext.getDmsUrl() + UPLOAD_READ_STATUS_PATH,
				params, ParamsDigester.class);
		if (result == null) {
			log.warn("Read status upload result is null, might be in offline mode.");
			return false;
		}
		if (!result.getBooleanStatus()) {
			log.error("Error returned by portal while uploading read statuses, result: '{}'", result);
			return false;
		}
		// A row saved again since it was read here has another timestamp and stays queued.
		try (Connection conn = Database.getConnection(false)) {
			try {
				for (UploadDocReadStatus status : queued) {
					if (status.getStringValue("READ_TIMESTAMP") == null) {
						status.deleteByFields(conn, "SERVER_ID", "CREATE_BY", "ENTITY_TYPE", "ENTITY_ID", "DOC_ID");
					} else {
						status.deleteByFields(conn, "SERVER_ID", "CREATE_BY", "ENTITY_TYPE", "ENTITY_ID", "DOC_ID",
								"READ_TIMESTAMP");
					}
				}
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			}
		}
		return true;
	}

	private static String attr(UploadDocReadStatus status, String column) {
		return XmlEscape.escapeXml10Attribute(StringUtils.defaultString(status.getStringValue(column)));
	}

	@Override
	public String getName() {
		return "DocumentReadStatusUpload";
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
