/*
 * Holds a file's object ID and its list of revisions.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

public class FileHistory {
	private String objId;
	private ArrayList<FileRevision> fileRevisions;
	
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public ArrayList<FileRevision> getFileRevisions() {
		return fileRevisions;
	}
	public void setFileRevisions(ArrayList<FileRevision> fileRevisions) {
		this.fileRevisions = fileRevisions;
	}
	
	/**
	 * The revision list is created on the first add. Until then, or until a list is set,
	 * getFileRevisions returns null.
	 */
	public void add(FileRevision fileRevision){
		if(this.fileRevisions == null){
			this.fileRevisions = new ArrayList<FileRevision>();
		}
		
		this.fileRevisions.add(fileRevision);
	}
}
