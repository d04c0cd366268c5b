/*
 * Looks up document details for a local photo on a background thread. Offline it searches the
 * local database by file name and checksum; online it asks the server for a document id and then
 * downloads that document's details. The result, or null when nothing is found, is left in docObj
 * for the caller to read after the thread ends, and the display is woken in every case.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class ViewFilesPhotosLocalDetailsThread extends Thread 
{
	private File photo;
	private HashMap<String, String> docObj;
	
	
	public ViewFilesPhotosLocalDetailsThread(File aPhoto)
	{
		this.photo = aPhoto;
	}

	@Override
	public void run() 
	{
		super.run();
		try 
		{
			if (AnywherePadEngine.isDmsOffline() )
			{
				retrieveFileSysObj(photo);
				return;
			}
			
			HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
			photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
			final String docId = DMSUtils.checkFile(photo, photoInfoMap);
			// An interrupt before this point skips the download; exceptions during the download
			// are swallowed and leave docObj unchanged.
			if (!StringUtils.isEmpty(docId) && ! isInterrupted() ) 
			{
				try 
				{
					HashMap<String, String> docObjTemp = DMSUtils.doDMSDownloadFileDetails(docId);
					if (docObjTemp != null) 
					{
						setDocObj(docObjTemp);
					}
				} catch (Exception e) 
				{}
			}
		} 
		finally 
		{
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			
		}
	}

	public HashMap<String, String> getDocObj() {
		return docObj;
	}

	public void setDocObj(HashMap<String, String> docObj) {
		this.docObj = docObj;
	}
	
	private void retrieveFileSysObj(File aPhoto)
	{
		String aChecksum = DMSUtils.getCheckSum(aPhoto);
		setDocObj(FilesPhotosDBUtils.retrieveFileSysObj(aPhoto.getName(), aChecksum) );
	}

	
}
