/*
 * Holds one parsed folder listing: the folder's ids, name and adapter, plus its children as maps
 * of element name to text. The digester appends the children, and they are searched by OBJ_ID.
 */
package com.tortaro.anywherepad.dms;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class DirectoryListing {

	protected String objId;
	protected String parentFolderId;
	protected String fileAdapterName;
	protected String folderName;

	protected ArrayList<HashMap<String, String> > fileSysObjects = new ArrayList<HashMap<String, String> >();


	/**
	 * A null or empty objId marks the root folder.
	 */
	public boolean isRootDir() {
		return ( ( "".equals ( objId ) || null == objId ) ? true : false) ;
	}


	public DirectoryListing() {
	}

	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public String getParentFolderId() {
		return parentFolderId;
	}
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}
	public String getFileAdapterName() {
		return fileAdapterName;
	}
	public void setFileAdapterName(String fileAdapterName) {
		this.fileAdapterName = fileAdapterName;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}


	/**
	 * Returns the live list, so changes by the caller alter this listing.
	 */
	public ArrayList<HashMap<String, String> > getFileSysObjects() {
		return fileSysObjects;
	}


	public void addFileSysObjects(HashMap<String, String> fileSysObject) {
		this.fileSysObjects.add(fileSysObject);
	}

	/**
	 * Linear scan that returns the first child whose OBJ_ID equals the value, or null. Children
	 * with a null or empty OBJ_ID are skipped, so searching for "" or null finds nothing.
	 */
	public HashMap<String, String> findFileSysObject(String valueToFind) {
		for ( HashMap<String, String> fileSysObject : getFileSysObjects() ){
			String key = fileSysObject.get ("OBJ_ID");
			if (!StringUtils.isEmpty(key)) {
				if ( key.equals(valueToFind) ) return fileSysObject;
			}
		}
		return null;
	}

	/**
	 * Replaces the list reference, so later adds go into the given list.
	 */
	public void setFileSysObjects(ArrayList<HashMap<String, String> > fileSysObjects) {
		this.fileSysObjects = fileSysObjects;
	}


}
