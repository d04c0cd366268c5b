/*
 * Signature annotation holding position, size and image as strings. DocumentDigester builds one
 * through the no-arg constructor. The other constructor loads a row from AnnotationSignatureTable.
 * saveToDatabase writes the signature back according to its action code.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.marker.Marker;

import java.sql.Connection;

public class Signature extends Annotation implements Marker {

	private String origX;
	private String origY;
	private String width;
	private String height;
	private String image;
	

	public Signature() {
	}

	/**
	 * @param sigTable
	 *            Signature table
	 */
	public Signature(AnnotationSignatureTable sigTable) {
		// Columns are read by name. AUTHOR_NAME becomes createByName and CREATE_DATE becomes the
		// annotation date.
		this.setGuid(sigTable.getString("SIG_ID"));
		this.setMeetingId(sigTable.getString("MEETING_ID"));
		this.setCreateBy(sigTable.getLong("CREATE_BY"));
		this.setCreateByName(sigTable.getString("AUTHOR_NAME"));
		this.setAnnotationDate(sigTable.getLocalDateTime("CREATE_DATE"));
		this.setImage(sigTable.getString("SIG_IMG"));
		this.setOrigX(sigTable.getString("ORIG_X"));
		this.setOrigY(sigTable.getString("ORIG_Y"));
		this.setWidth(sigTable.getString("WIDTH"));
		this.setHeight(sigTable.getString("HEIGHT"));
		Integer changeCount =sigTable.getInteger("CHANGE_COUNT");
		// A missing CHANGE_COUNT defaults to 1.
		if (changeCount != null){
			this.setChangeCount(changeCount.intValue());
		}else{
			this.setChangeCount(1);
		}
	}


	public String getImage() {
		return this.image;
	}

	public void setImage(String image) {
		this.image = image;
	}


	public String getOrigX() {
		return this.origX;
	}

	public void setOrigX(String origX) {
		this.origX = origX;
	}

	public String getOrigY() {
		return this.origY;
	}

	public void setOrigY(String origY) {
		this.origY = origY;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return this.height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Deletes, inserts or updates this signature depending on its action (D, I or U).
	 */
	public void saveToDatabase(Connection conn, String documentId, int pageNo) {
		// The logged-in user supplies the server id and CREATE_BY. This happens after the table is
		// built from this object, so getCreateBy is not the value written for that column.
		User logonUser = AppContext.getLoginUser();
		AnnotationSignatureTable dbTable = new AnnotationSignatureTable(this);

		dbTable.setValue("DOCUMENT_ID", documentId);
		dbTable.setValue("PAGE_NO", Integer.valueOf(pageNo));
		dbTable.setValue("SERVER_ID", logonUser.getServerId());
		dbTable.setValue("CREATE_BY", logonUser.getUserId());

		if ("D".equals(this.getAction())) {
			dbTable.deleteByPk(conn);
		} else if ("I".equals(this.getAction())) {
			dbTable.insert(conn);
		} else if ("U".equals(this.getAction())) {
			dbTable.update(conn);
			
		}
	}

}
