package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.files_photos.FilesPhotosDir;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * DirectoryListing represents the file and folder details in one directory
 */
public class DirectoryListing {	
	/**
	 * Null or empty means this listing is the root directory.
	 */
	protected String objId; // the folder whose contents are listed in this directory
	protected String parentFolderId;
	protected String fileAdapterName;
	protected String folderName; // name of the objId folder -- the folder whose items are listed in this directory 
	/**
	 * Each entry is one file or folder as key/value pairs; findFileSysObject looks entries up by
	 * the OBJ_ID key.
	 */
	protected ArrayList<HashMap<String, String>> fileSysObjects = new ArrayList<HashMap<String, String>>();
	protected FilesPhotosDir fpDir;
	
	public DirectoryListing() {
	}
	
	/**
	 * True for both a null and an empty objId.
	 */
	public boolean isRootDir() {
		return ("".equals(objId) || objId == null);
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

	public ArrayList<HashMap<String, String>> getFileSysObjects() {
		return fileSysObjects;
	}

	/**
	 * Appends a single entry despite the plural name; the list is not de-duplicated.
	 */
	public void addFileSysObjects(HashMap<String, String> fileSysObjects) {
		this.fileSysObjects.add(fileSysObjects);
	}
	
	/**
	 * Locate FileObject from the objId of a folder or file in current directory<br>
	 * objId can be of file or folder
	 * 
	 * @param objId of a file or folder 
	 * @return FileSysObject information, null if not found
	 */
	public HashMap<String,String> findFileSysObject(String objId) {
		// Linear scan; the first entry with a matching OBJ_ID is returned, and entries with a
		// missing or empty OBJ_ID are never matched.
		for (HashMap<String,String> fileObj : getFileSysObjects()) {
			String fileObjId = fileObj.get("OBJ_ID");
			if (!StringUtils.isEmpty(fileObjId)) {
				if (fileObjId.equals(objId)) {			
					return fileObj;
				}
			}
		}
		// Also returned for a null objId, since no non-empty OBJ_ID equals null.
		return null;
	}

	public void setFileSysObjects(ArrayList<HashMap<String, String>> fileSysObjects) {
		// Replaces the list reference itself; later adds go into the list passed in.
		this.fileSysObjects = fileSysObjects;
	}

	public FilesPhotosDir getFpDir() {
		return fpDir;
	}

	public void setFpDir(FilesPhotosDir fpDir) {
		this.fpDir = fpDir;
	}


}
