/*
 * Routes a chosen directory entry to a loader by its id: "ROOT", a "<" prefix for third-party
 * adapters, "filepath:" or BLANK_SHEET for photos, and any other id for a password-protected
 * folder fetch. Each load records the entry and its object type in FilesPhotos as both current and
 * previous, then navigates to the current object. A password given through setInputtedPassword is
 * used by the next folder load only. Header cells come from the UI handler built in the
 * constructor.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.ui.utils.UiUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FilesPhotosList extends Composite {

    private FilesPhotosListUIHandler uiHandler;

    private String inputtedPassword;

    public static final String PHOTO_PREFIX = "filepath:";

    public static final String BLANK_SHEET = "BLANK_SHEET";

    /**
     * Create the composite.
     * 
     * @param parent
     * @param style
     */
    public FilesPhotosList(Composite parent, int style) {
        super(parent, SWT.NONE);

        setBackgroundMode(SWT.INHERIT_DEFAULT);
        setBackground(UiUtils.RIGHTPANE_BG_COLOR);
        setLayoutData(UiUtils.createGridData(0, 0, true, true));
        // Every loader created in loadDirectory receives this handler.
        uiHandler = new FilesPhotosListUIHandler(this);
    }

    public void loadDirectory(FilesPhotosDir dir) {
        
        String objectId = dir.getId();
        // The folder whose listing is fetched; the navigation bar keeps dir itself.
        FilesPhotosDir folder = dir;
        
        // FIRST_LOAD becomes an empty id, which matches none of the ROOT, adapter or photo checks.
        // It is therefore fetched by the folder branch as an empty-id folder, while dir is still
        // the entry that gets recorded.
        if ("FIRST_LOAD".equals(objectId)) {
            FilesPhotos.hasFileAdapter = true;
            objectId = "";
            folder = new FilesPhotosDir(objectId, dir.getName());
        }
        FilesPhotos.setViewingFileDetails(false);
        FilesPhotos.setCurrentlyLoadedObject(dir);

        if ("ROOT".equals(objectId)) {
            
            LoadFilePhotosRoot lfpRoot = new LoadFilePhotosRoot(uiHandler);
            lfpRoot.handleOnTapOfRoot();
            
            FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.ROOT);
        
        } else if (objectId != null && objectId.startsWith("<")) {
            
            // For an id such as "<X>42", the adapter loader works with adapter X and object id 42.
            LoadFilePhotosAdapter lfpAdapter = new LoadFilePhotosAdapter(uiHandler, dir);
            lfpAdapter.handleOnTapOfAdapterObjects();
            
            FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.ADAPTER);
        
        } else if (objectId != null && objectId.startsWith(PHOTO_PREFIX)) {
            
            // For "filepath:C:/pics/a.jpg", the photo loader receives "C:/pics/a.jpg".
            String filepath = objectId.replaceFirst("filepath:", "");
            
            LoadFilePhotosPhoto lfpPhoto = new LoadFilePhotosPhoto(uiHandler);
            LoadFilePhotosPhoto.refreshLocalDrives();
            lfpPhoto.handleLoadPhotos(filepath);
            
            FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.PHOTO);
        
        } else if (objectId != null && objectId.startsWith(BLANK_SHEET)) {
            
            // The BLANK_SHEET id keeps its text except for a first "filepath:", and it is recorded
            // as a PHOTO object.
            String filepath = objectId.replaceFirst("filepath:", "");
            
            LoadFilePhotosPhoto lfpPhoto = new LoadFilePhotosPhoto(uiHandler);
            LoadFilePhotosPhoto.refreshLocalDrives();
            lfpPhoto.handleLoadPhotos(filepath);
            
            FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.PHOTO);
            
        } else {
            
            // to get the password of the folder associated with objectId
            // A password set for this load is used once, so it does not carry over to other folders.
            String password = inputtedPassword;
            inputtedPassword = null;
            // With no inputted password, the password stored for this id in the shared map is
            // used.
            if (StringUtils.isEmpty(password)) {
                password = FilesPhotos.getPasswordMap().get(objectId);
            }
            
            LoadFilePhotosFolder lfpFolder = new LoadFilePhotosFolder(uiHandler, password);
            lfpFolder.handleLoadDirectory(folder);
            
            FilesPhotos.setCurrentlyLoadedObjectType(FilesPhotos.OBJECT_TYPE.FOLDER);
            
        }
        
        // The previous entry is updated only after the loader returns, so code that reads it
        // during the call sees the prior load's entry.
        FilesPhotos.setPreviouslyLoadedObject(dir);
        FilesPhotos.setPreviouslyLoadedObjectType(FilesPhotos.getCurrentlyLoadedObjectType());
        // Navigation reads the current object back from FilesPhotos, which a loader may have
        // replaced during the call, for example when an adapter fetch fails.
        FilesPhotos.navigate(FilesPhotos.getCurrentlyLoadedObject());
    }

    public String getInputtedPassword() {
        return inputtedPassword;
    }

    public void setInputtedPassword(String inputtedPassword) {
        this.inputtedPassword = inputtedPassword;
    }

    public FilesPhotosListUIHandler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(FilesPhotosListUIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public Composite getHdrLmd() {
        return uiHandler.getCmpLmd();
    }

    public Composite getHdrTitle() {
        return uiHandler.getCmpIcon();
    }

    public Composite getHdrType() {
        return uiHandler.getCmpType();
    }

    public Composite getHdrSize() {
        return uiHandler.getCmpSize();
    }

    public Control getHdrStatus() {
        return uiHandler.getCmpStatus();
    }
}
