/*
 * Panel holding a vertically scrolling FilesPhotosList for the object currently loaded. Most state
 * is static, so other classes read it without a reference to the panel: the scrolled composite,
 * the current and previous object ids and types, a password cache, a child-to-parent id map, and a
 * details-view flag. initControl recreates the scrolled composite if an earlier instance disposed
 * it. It then loads the list for getCurrentlyLoadedObject(), so that value must be set before it
 * is called.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.files_photos.FilesPhotos.OBJECT_TYPE;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Document galleries and source of all documents inside a meeting
 */
public class FilesPhotos extends MenuControlComposite{
 
	/**
	 * Static and shared by all instances, so it can belong to a panel that has since been
	 * disposed; initSc checks for that.
	 */
	private static ScrolledComposite sc;
	public static boolean hasFileAdapter=false; 	
  private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
  private static String previouslyLoadedObject, currentlyLoadedObject;
  private static OBJECT_TYPE currentlyLoadedObjectType, previouslyLoadedObjectType;
  /**
   * Keyed by object id; objectHasCachedPassWord counts only non-empty entries as cached.
   */
  private static HashMap<String, String> passwordMap = new HashMap<String, String>(); //user cache of passwords
  private static boolean isViewingFileDetails = false;
  
  //cache of child object id/parent object id
  private static HashMap<String, String> objectChildParentMapping = new HashMap<String, String>();
  
  public static void addChildParentMapping(String childId, String parentId){
    objectChildParentMapping.put(childId, parentId);
  }

  /**
   * Returns "" rather than null when no parent is recorded or the recorded one is empty.
   */
  public static String getParentObject(String childId){
    String parentId = objectChildParentMapping.get(childId);
    if (StringUtils.isEmpty(parentId)){ parentId = ""; } 
    return parentId;
  }

	public FilesPhotos(Composite parent, int style) throws Exception {
		super(parent,style);
		setBackgroundMode(262145);
		setBackground(SWTResourceManager.getColor(236, 233, 216));
		// With no layout, the scrolled composite shows only through the fixed bounds set in
		// initControl.
		setLayout(null);
		sc = new ScrolledComposite(this, SWT.V_SCROLL);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		SWTUtils.addRedrawListenerToScrollComposite(sc);
		this.setScrolledComp(sc);
	
	}
	
  /**
   * Uses the DOCUMENT_PAGE system parameter when set, and otherwise the DMS URL followed by
   * "/document".
   */
  private String getUploadWebsite(){
    String website = AnywherePadEngine.getSysPar("DOCUMENT_PAGE");
    if (StringUtils.isEmpty(website)){
      website = new StringBuilder(String.valueOf(AnywherePadEngine.getDmsURL())).append("/document").toString();
    }
    return website;
  }
  
	private void initSc(){
		if (sc == null || sc.isDisposed()){
			sc = new ScrolledComposite(this, SWT.V_SCROLL);
			sc.setExpandVertical(true);
			sc.setExpandHorizontal(true);		
			this.setScrolledComp(sc);	
			SWTUtils.addRedrawListenerToScrollComposite(sc);
		}
	}
	
	public void initControl(){	
	  super.initControl();
	  initSc();
		// Sizes the list from the loaded directory first, so setMinSize below gets a height that
		// makes the vertical scrollbar fit the content.
		final FilesPhotosList item = new FilesPhotosList(sc, SWT.NO_BACKGROUND);
		item.loadDirectory(getCurrentlyLoadedObject());
		sc.setBounds(2, 0, 365, 443);
		sc.setMinSize(item.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		SWTUtils.addRedrawListenerToScrollComposite(sc);
		sc.setContent(item);	
	}

  /**
   * Get the main scrolled composite
   */
  public static ScrolledComposite getSc(){
  	return sc;
  }
  
  public static String getCurrentlyLoadedObject() {
    return currentlyLoadedObject;
  }

  public static void setCurrentlyLoadedObject(String currentlyLoadedObject) {
    FilesPhotos.currentlyLoadedObject = currentlyLoadedObject;
  }

  public static String getPreviouslyLoadedObject() {
    return previouslyLoadedObject;
  }
  
  public static void setPreviouslyLoadedObject(String previouslyLoadedObject) {
    FilesPhotos.previouslyLoadedObject = previouslyLoadedObject;
  }
  
  public static HashMap<String, String> getPasswordMap(){
    return passwordMap;
  }
  
  public static OBJECT_TYPE getCurrentlyLoadedObjectType() {
    return currentlyLoadedObjectType;
  }

  public static void setCurrentlyLoadedObjectType(OBJECT_TYPE currentlyLoadedObjectType) {
    FilesPhotos.currentlyLoadedObjectType = currentlyLoadedObjectType;
  }

  public static OBJECT_TYPE getPreviouslyLoadedObjectType() {
    return previouslyLoadedObjectType;
  }
  
  public static void setPreviouslyLoadedObjectType(OBJECT_TYPE previouslyLoadedObjectType) {
    FilesPhotos.previouslyLoadedObjectType = previouslyLoadedObjectType;
  }
  
  public static boolean isViewingFileDetails() {
    return isViewingFileDetails;
  }

  public static void setViewingFileDetails(boolean isViewingFileDetails) {
    FilesPhotos.isViewingFileDetails = isViewingFileDetails;
  }

  public static boolean objectHasCachedPassWord(String objectId){
    return !StringUtils.isEmpty(FilesPhotos.getPasswordMap().get(objectId));
  }

}
