/*
 * A fixed-size SWT composite that shows one level of a browsable tree of files and photos, leaving
 * the building of rows to a list UI handler created once in the constructor. loadDirectory chooses
 * a loader from the form of the object id, updates the current object and its type in FilesPhotos'
 * static state, and finally copies both into the "previously loaded" slots. A password typed for a
 * protected folder is kept on the instance and handed to every later folder load.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.files_photos.FilesPhotos.OBJECT_TYPE;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class FilesPhotosList extends Composite {
	private FilesPhotosListUIHandler uiHandler;
	private String inputtedPassword;

	/**
	 * Create the composite.
	 */
	public FilesPhotosList(Composite parent, int style) {
		super(parent, SWT.NONE);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTResourceManager.getColor(236, 233, 216));
		// The panel is 300 pixels wide (298 + 2) and 200 high.
		setBounds(1, 1, 298 + 2, 200);
		// A single-column grid with no margin or spacing, so the rows the handler adds stack
		// directly under each other.
		GridLayout gl_composite = new GridLayout(1, true);
		gl_composite.marginHeight = 0;
		gl_composite.verticalSpacing = 0;
		gl_composite.horizontalSpacing = 0;
		setLayout(gl_composite);

		uiHandler = new FilesPhotosListUIHandler(this);

	}
	
	public void loadDirectory(String objectId){
		FilesPhotos.setViewingFileDetails(false);
		FilesPhotos.setCurrentlyLoadedObject(objectId);
		// The order of checks matters: the first-load marker wins, then ids starting with "<" go
		// to the adapter loader, then "filepath:" ids are photos. For example,
		// "filepath:/pics/a.jpg" loads "/pics/a.jpg". Any other id, including null, is loaded as a
		// folder.
		if(FilesPhotosListUIHandler.FIRST_LOAD.equals(objectId)){
			LoadFilePhotosRoot lfpr = new LoadFilePhotosRoot(uiHandler);
			lfpr.handleOnTapOfRoot();
			FilesPhotos.setCurrentlyLoadedObjectType(OBJECT_TYPE.ROOT);
		} else if(objectId != null && objectId.startsWith("<")){
			LoadFilePhotosAdapter lfpa = new LoadFilePhotosAdapter(uiHandler, objectId);
			lfpa.handleOnTapOfAdapterObjects();
			FilesPhotos.setCurrentlyLoadedObjectType(OBJECT_TYPE.ADAPTER);
		} else if(objectId != null && objectId.startsWith(FilesPhotosList.PHOTO_PREFIX)) {
			String filepath = objectId.replaceFirst(FilesPhotosList.PHOTO_PREFIX, "");
			LoadFilePhotosPhoto lfpp = new LoadFilePhotosPhoto(uiHandler);
			LoadFilePhotosPhoto.refreshLocalDrives();
			lfpp.handleLoadPhotos(filepath);
			FilesPhotos.setCurrentlyLoadedObjectType(OBJECT_TYPE.PHOTO);
		} else if(objectId != null && objectId.startsWith(FilesPhotosList.BLANK_SHEET)) {
			String filepath = objectId.replaceFirst(FilesPhotosList.PHOTO_PREFIX, "");
			LoadFilePhotosPhoto lfpp = new LoadFilePhotosPhoto(uiHandler);
			LoadFilePhotosPhoto.refreshLocalDrives();
			lfpp.handleLoadPhotos(filepath);
			FilesPhotos.setCurrentlyLoadedObjectType(OBJECT_TYPE.PHOTO);
		} else {
			// A stored password is looked up only while none is kept on the instance. Once one is
			// set, it is passed to every later folder load until setInputtedPassword replaces it.
			if(StringUtils.isEmpty(inputtedPassword))
				inputtedPassword = FilesPhotos.getPasswordMap().get(objectId);
			LoadFilePhotosFolder lffh = new LoadFilePhotosFolder(uiHandler, inputtedPassword);
			lffh.handleLoadDirectory(objectId);
			FilesPhotos.setCurrentlyLoadedObjectType(OBJECT_TYPE.FOLDER);
		}
		// These run after the loader, so when the method ends the previous object and type equal
		// the ones just loaded.
		FilesPhotos.setPreviouslyLoadedObject(objectId);
		FilesPhotos.setPreviouslyLoadedObjectType(FilesPhotos.getCurrentlyLoadedObjectType());
	}

	public String getInputtedPassword() {
		return inputtedPassword;
	}

	public void setInputtedPassword(String inputtedPassword) {
		this.inputtedPassword = inputtedPassword;
	}
	public static final String PHOTO_PREFIX = "filepath:";
	public static final String BLANK_SHEET = "BLANK_SHEET";
}
