/*
 * Carries a response status, code and message together with the FileAdapter entries added through
 * addAdapter, which are handed out sorted by name.
 */
package com.tortaro.anywherepad.dms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * FileAdapterList holds the list of file adapters along with the response status
 */
public class FileAdapterList {

	private int status;
	private String code;
	private String message;

	private ArrayList<FileAdapter> adapterList = new ArrayList<FileAdapter>();
	
	//constructor
	public FileAdapterList(){
		super();
	}
	
	public int getStatus(){
		return status;
	}
	
    public void setStatus(int aStatus){
    	status = aStatus;   
	}
	
	public String getCode(){
		return code;
	}
	
	public void setCode(String aCode){
		code = aCode;
	}
	
	public String getMessage(){
		return message;
	}
	
	public void setMessage(String aMsg){
		message = aMsg;
	}
	
	public void addAdapter(FileAdapter fa){
		adapterList.add(fa);
	}
	
	public ArrayList<FileAdapter> getAdapterList(){
		
		// Sorts the stored list in place on every call, case-sensitively by name; a null name
		// throws NullPointerException.
		Collections.sort(adapterList, new Comparator<FileAdapter>() {
			@Override
			public int compare(FileAdapter fa1, FileAdapter fa2) {
				return fa1.getName().compareTo(fa2.getName());
			}
        });
		
		// Returns the internal list itself, so changes the caller makes affect this object.
		return adapterList;
	}
}
