/*
 * Composite that lists the contents of one object and picks a loader by the object id's form.
 * loadDirectory records the id and its OBJECT_TYPE in the static state of FilesPhotos. It then
 * copies both into the "previous" fields, so after every load the current and previous values
 * match.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FilesPhotosList extends Composite {
	private FilesPhotosListUIHandler uiHandler;
	private String inputtedPassword;
	/**
	 * Ids for photos start with this prefix and the rest is the file path.
	 */
	public static final String PHOTO_PREFIX = "filepath:";
	public static final String BLANK_SHEET = "BLANK_SHEET";

	/*
	 * Create the composite. This is the main composite wherein the file photo
	 * list is contained
	 */
	public FilesPhotosList(Composite parent, int style) {
		super(parent, SWT.NONE);

		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		setBounds(1, 1, 300, 200);

		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);

		uiHandler = new FilesPhotosListUIHandler(this);
	}

	public void loadDirectory(String objectID) {
		FilesPhotos.setViewingFileDetails(false);
		FilesPhotos.setCurrentlyLoadedObject(objectID);
		
		// The checks run in order and the first match wins; null falls through to the folder
		// loader.
		if ("FIRST_LOAD".equals(objectID)) {
			LoadFilePhotosRoot root = new LoadFilePhotosRoot(uiHandler);
			root.handleOnTapOfRoot();
			FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.ROOT);
		} else if (objectID != null && objectID.startsWith("<")) {
			LoadFilePhotosAdapter adapter = new LoadFilePhotosAdapter(uiHandler, objectID);
			adapter.handleOnTapOfAdapterObjects();
			FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.ADAPTER);
		} else if (objectID != null && objectID.startsWith(PHOTO_PREFIX)) {
			// Strips the prefix once. For example, "filepath:/pics/a.png" becomes "/pics/a.png".
			String filepath = objectID.replaceFirst(PHOTO_PREFIX, "");
			LoadFilePhotosPhoto photo = new LoadFilePhotosPhoto(uiHandler);
			photo.handleLoadPhotos(filepath);
			FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.PHOTO);
		} else if (objectID != null && objectID.startsWith(BLANK_SHEET)) {
			String filepath = objectID.replaceFirst(PHOTO_PREFIX, "");
			LoadFilePhotosPhoto photo = new LoadFilePhotosPhoto(uiHandler);
			photo.handleLoadPhotos(filepath);
			FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.PHOTO);
		} else {
			// A password set through setInputtedPassword takes precedence; the cache is consulted
			// only when none is set, and whatever is found stays for later loads on this list.
			if(StringUtils.isEmpty(inputtedPassword)) {
				inputtedPassword = FilesPhotos.getPasswordMap().get(objectID);
			}
			LoadFilePhotosFolder folder = new LoadFilePhotosFolder(uiHandler, inputtedPassword);
			folder.handleLoadDirectory(objectID);
			FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.FOLDER);
		}
		
		FilesPhotos.setPreviouslyLoadedObject(objectID);
		FilesPhotos.setPreviouslyLoadedObjectType(FilesPhotos.getCurrentlyLoadedObjectType());
	}

	public String getInputtedPassword() {
		return inputtedPassword;
	}

	public void setInputtedPassword(String inputtedPassword) {
		this.inputtedPassword = inputtedPassword;
	}
}
