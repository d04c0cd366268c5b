/*
 * Describes one file, with its IDs, name, sizes, dates and page count all kept as strings. It also
 * decides whether the logged-in user may view the file. A file is viewable when it is not
 * restricted, when that user is one of the given organisers, or when the user appears in the
 * file's permitted-user list.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.ConverterUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;

/**
 * For details of an individual file.
 */
public class FileDetails {
	private static final String RESTRICTED_FILE_FLAG = "Y";
	
	/**
	 * The string fields start as empty strings rather than null, so values never set read as
	 * empty.
	 */
	private String itemNo = "";
	private String docId = "";
	private String name = "";
	private String size = "";
	private String objId = "";
	private String convertedSize = "";
	private String mtgAgendaId = "";
	private String lastModDt = "";
	private String pageCount = "";
	private String restricted = "";
	private List<String> permUsers = new ArrayList<String>();
	
	public String getItemNo() {
		return itemNo;
	}
	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public void setConvertedSize(String convertedSize) {
		this.convertedSize = convertedSize;
	}
	public String getConvertedSize() {
		return this.convertedSize;
	}
	
	public String getMtgAgendaId() {
		return mtgAgendaId;
	}

	public void setMtgAgendaId(String mtgAgendaId) {
		this.mtgAgendaId = mtgAgendaId;
	}

	public String getLastModDt() {
		return lastModDt;
	}

	public void setLastModDt(String lastModDt) {
		this.lastModDt = lastModDt;
	}

	public long getLastModDtLong() {
		return ConverterUtils.sliceMilliSeconds(lastModDt);
	}
	
	/**
	 * Only "Y", in either case, marks a file restricted. Empty, null or any other value means
	 * unrestricted.
	 */
	public boolean isFileRestricted() {
		return RESTRICTED_FILE_FLAG.equalsIgnoreCase(restricted);
	}
	public void setRestricted(String restricted) {
		this.restricted = restricted;
	}
	public String getRestricted() {
		return this.restricted;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	public String getPageCount() {
		return this.pageCount;
	}
	/**
	 * A page count that is empty, null or not a whole number is logged and yields 0 instead of
	 * throwing. For example, "12" gives 12 and "" gives 0.
	 */
	public int getPageCountInt() {
		int pageCountInt = 0;
		try {
			pageCountInt = Integer.parseInt(getPageCount());
		} catch (Exception e) {
			LogManager.getLogger(FileDetails.class).info("No page count provided, returning 0...");
		}
		return pageCountInt;
	}
	
	public void addPermUser(String permUser) {
		this.permUsers.add(permUser);
	}
	
	/**
	 * Returns the list held by this object, so a caller's changes to it change this file's
	 * permitted users.
	 */
	public List<String> getPermUsers() {
		return this.permUsers;
	}
	
	public boolean currentUserCanViewFile(ArrayList<OrganiserDetails> organisers) {
		if(!this.isFileRestricted()) { //unrestricted files can be viewed by current user
			return true;
		}
		// The login user is read only for restricted files, and organisers are checked before
		// permitted users. StringUtils.equals treats two nulls as equal, so a null user ID matches
		// an organiser or permitted user whose ID is also null.
		String currentUserId = AnywherePadEngine.getLoginUser().getUserId();
		for (OrganiserDetails organiser : organisers) {
			if(StringUtils.equals(currentUserId, organiser.getUserId())) { //organisers can view all files
				return true;
			}
		}
		
		for (String permUser : this.permUsers) { //check if the current user able to see this file
			if(StringUtils.equals(permUser, currentUserId)) {
				return true;
			}
		}
		
		return false;
	}
}
