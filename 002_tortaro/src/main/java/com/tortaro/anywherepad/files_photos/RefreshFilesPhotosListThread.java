/*
 * Rebuilds the files-and-photos list for one folder. run first hands work to SWTUtils.execute: it
 * disposes the ScrolledComposite's old content, creates and loads a new FilesPhotosList with the
 * stored password, and resizes the scroll area. It then passes the new list's UI handler and
 * header to the enclosing FilesPhotos. A second execute call moves focus to the composite.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class RefreshFilesPhotosListThread extends Thread 
{
	private Composite sc;
	private String objectId;
	/**
	 * Empty means no password; setPassWord must be called before start for the new list to use it.
	 */
	private String inputtedPassword = "";
	private FilesPhotosDir dir;
	
	public RefreshFilesPhotosListThread(Composite sc, FilesPhotosDir aDir
			) 
	{
		
		setSc(sc);
		
		setObjectId(aDir.getId());
		setDir(aDir);
		
	}



	@Override
	public void run() 
	{
		
		
		SWTUtils.execute(new Runnable()
		{

			@Override
			public void run()
			{
				
				// sc must be a ScrolledComposite and its third ancestor a FilesPhotos, or these
				// casts fail.
				FilesPhotosList oldFp = (FilesPhotosList) ((ScrolledComposite) sc).getContent();
				if(oldFp != null && ! oldFp.isDisposed() )
				{
					// Disposing the old list first keeps the old and new lists from sharing the
					// composite.
					oldFp.dispose();
				}
				
				FilesPhotosList item = new FilesPhotosList(sc, SWT.NONE);
				
					item.setInputtedPassword(inputtedPassword);
					item.loadDirectory(getDir() );
					((ScrolledComposite) sc).setContent(item);
		
					// The width is fixed to the client area and the height is left to SWT.DEFAULT,
					// so the list scrolls only vertically.
					Rectangle r = sc.getClientArea();
					((ScrolledComposite) sc).setMinSize(item.computeSize(r.width, SWT.DEFAULT));
		
					FilesPhotos fpParent = (FilesPhotos) sc.getParent().getParent().getParent();
					fpParent.setUiHandler(item.getUiHandler());
					fpParent.refreshHeader(item);
					System.out.println("Waking up.");
					SWTUtils.getDisplay().wake();
			}
			
			
		}, false);

		SWTUtils.execute(new Runnable()
		{

			@Override
			public void run() 
			{
				sc.forceFocus();
				
			}
			
		}, true);
	}

	public Composite getSc() {
		return sc;
	}


	public void setSc(Composite sc) {
		this.sc = sc;
	}


	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setPassWord(String passWord)
	{
		inputtedPassword = passWord;
		
	}



	public FilesPhotosDir getDir() {
		return dir;
	}



	public void setDir(FilesPhotosDir dir) {
		this.dir = dir;
	}
	


}
