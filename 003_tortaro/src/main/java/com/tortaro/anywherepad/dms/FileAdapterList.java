/*
 * Result of parsing a file adapter response: status, message code and text, and the adapters in
 * document order. DMSFileAdapterDigester fills it through the setters and addAdapter.
 */
package com.tortaro.anywherepad.dms;

import java.util.ArrayList;

/**
 * DMS response object
 */
public class FileAdapterList {

	private int status;
	private String code;
	private String message;
	private ArrayList<FileAdapter> adapterList = new ArrayList<FileAdapter>();

	public int getStatus() {
		return status;
	}
	public void setStatus(int aStatus) {
		this.status = aStatus;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String aCode) {
		this.code = aCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String aMsg) {
		this.message = aMsg;
	}
	
	public void addAdapter(FileAdapter aAdapter) {
		adapterList.add(aAdapter);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<FileAdapter> getAdapterList() {
		return adapterList;
	}
}
