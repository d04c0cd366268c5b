/*
 * Builds the rows of the list composite and reacts to taps on them. loadDirectoryToScreen sorts a
 * DirectoryListing, stores it as the current listing, and asks SWTUtils to redraw the container.
 * It then adds an "Up one level" row, one row per folder or file, and a thin closing separator, or
 * a no-items message when the list is empty. Each row is a canvas holding an icon, a title, a
 * subtitle and an optional arrow, all wired to one callback. executeCallback routes that callback
 * to folder loading with a password prompt, to reloading on a progress-bar thread, or to document
 * selection. The stored listing is what taps are resolved against.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.files_photos.FilesPhotos.OBJECT_TYPE;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FileIconUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class FilesPhotosListUIHandler {
	
	/**
	 * Null until loadDirectoryToScreen first runs; doSelectFolder and loadDocumentDetails look
	 * tapped ids up in this listing.
	 */
	private DirectoryListing currentLoadedListing = null;
	private Composite container;
	
	public FilesPhotosListUIHandler(Composite container){
		this.container = container;
	}
	
	/**
	 * Closes a non-empty list with a 1-pixel-high, 324-wide separator row.
	 */
	public void addLastCanvas(){
		Canvas canvasLast = new Canvas(container, SWT.NONE);
		canvasLast.setBackgroundImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/files_photos_inmeeting_item_sep.png"));
		GridData gd_canvasLast = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);		
		gd_canvasLast.heightHint = LAST_ITEM_HEIGHT;
		gd_canvasLast.widthHint = 324;
		canvasLast.setLayoutData(gd_canvasLast);
	}
	
	/**
	 * This row has no arrow and uses the UP_ONE_LEVEL callback, so a tap reloads objectId through
	 * doLoadObject.
	 */
	public void addUpOneLevel(String objectId) throws IOException{
		addDocumentListItem(objectId, "Up one level", "", "/images/2014/docLib/inMeeting/icon_up_one_level.png", 
				false, CALLBACK_ID.UP_ONE_LEVEL);
	}

	public void addDocument(String id, String title, String sizeDetails, boolean downloaded) throws IOException {
		// The leading "/" makes the icon path returned by FileIconUtils resolve as a classpath
		// resource relative to the root.
		String src = "/" + FileIconUtils.getFileIconPath(title, "inMeeting", 34, 34);
		addDocumentListItem(id, title, sizeDetails, src, true, CALLBACK_ID.SELECT_DOCUMENT);
	}
	
	public void addFolder(String id, String title, String subtitle, String imgSrc){
		// A null or empty imgSrc falls back to the folder image.
		String src = !StringUtils.isEmpty(imgSrc) ? imgSrc : "/images/2014/docLib/inMeeting/folder.png"; 
		addDocumentListItem(id, title, subtitle, src, true, CALLBACK_ID.SELECT_FOLDER);
	}

	public void addPhotos(String id, String title, String subtitle, String imgSrc){
		String src = !StringUtils.isEmpty(imgSrc) ? imgSrc : "/images/2014/docLib/inMeeting/folder.png";
		addDocumentListItem(id, title, subtitle, src, true, CALLBACK_ID.SELECT_PHOTO);
	}
	
	public void addBlankSheet(String id, String title, String subtitle, String imgSrc){
		addDocumentListItem(id, title, subtitle, imgSrc, true, CALLBACK_ID.SELECT_DOCUMENT);
	}
	
	/**
	 * Row layout inside a 335x50 canvas: the icon sits at (0,6) and is 43x34, the title at (49,6)
	 * with height 16, the subtitle at (49,22) with height 13, and the arrow at x = 335 - 15 = 320.
	 */
	public void addDocumentListItem(final String id, String title, String details, String imgSrc, 
			boolean hasNextLevel, final CALLBACK_ID callback){

		Canvas canvas = new Canvas(container, SWT.NONE);
		canvas.setBackgroundImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/files_photos_inmeeting_item_sep.png"));
		GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_canvas.heightHint = 50;
		gd_canvas.widthHint = 335;
		canvas.setLayoutData(gd_canvas);

		CLabel icon = new CLabel(canvas, SWT.NONE);
		icon.setBounds(0, 6, 43, 34);
		icon.setText("");
		// For adapter ids ("<...>"), an imgSrc outside "/images/" is treated as Base64 image data.
		// It is decoded, scaled to 43x34 RGB, re-encoded as JPG and loaded as an SWT Image. Any
		// failure is logged and leaves the icon without an image.
		if(id.startsWith("<") && !imgSrc.startsWith("/images/")){
			try {
				byte[] b = AzBase64.decode(imgSrc);
				// convert byte array to BufferedImage
				BufferedImage in = ImageIO.read(new ByteArrayInputStream(b));

				BufferedImage out = ImageScaler.scaleImage(in, BufferedImage.TYPE_INT_RGB, 43, 34);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(out, "JPG", bos);
				final Image scaledIcon = new Image(SWTUtils.getDisplay(), new ByteArrayInputStream(bos.toByteArray()));
				icon.setImage(scaledIcon);
				// This Image is created directly rather than through SWTResourceManager, so it is
				// disposed together with its label.
				icon.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent e){
						scaledIcon.dispose();
					}
				});
			} catch (Exception e) {
				SWTUtils.logError(e);
			}

		} else {
			icon.setImage(SWTResourceManager.getImage(FilesPhotosList.class, imgSrc));
		}
		
		
		CLabel lblTitle = new CLabel(canvas, SWT.NONE);
		// Uses 14-point bold Arial on Mac and 10-point elsewhere.
		lblTitle.setFont(SWTResourceManager.getFont("Arial", AnywherePadEngine.isMac() ? 14 : 10, SWT.BOLD));
		lblTitle.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		lblTitle.setBounds(49, 6,
				LABEL_WIDTH, 16);

		lblTitle.setText(UiUtils.escapeDisp(title));

		CLabel lblSubtitle = new CLabel(canvas, SWT.NONE);
		lblSubtitle.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		lblSubtitle.setBounds(49, 22,
				LABEL_WIDTH, 13);	
		lblSubtitle.setText(details);
		
		// Stays null when there is no next level; addControlMouseListener skips null controls.
		CLabel arrowRight = null;
		if(hasNextLevel){
			arrowRight = new CLabel(canvas, SWT.NONE);
			arrowRight.setText("");
			arrowRight.setImage(SWTResourceManager.getImage(FilesPhotosList.class,
					"/images/2014/docLib/inMeeting/arrow_right.png"));
			arrowRight.setBounds(335-15, 6, 23, 34);
		}
		addControlMouseListener(id, callback, canvas, icon, lblTitle, lblSubtitle, arrowRight);
	}
	
	/**
	 * Every non-null control receives its own mouse-down listener carrying the same id and
	 * callback, so pressing any part of the row triggers the row's action.
	 */
	public void addControlMouseListener(final String id, final CALLBACK_ID callback, Control... controls){
		for(Control c : controls){
			if(c!=null){
				c.addMouseListener(new MouseAdapter(){
					public void mouseDown(MouseEvent e){
						executeCallback(callback, id);
					}
				});
			}
		}
	}

	/**
	 * Shown in place of item rows when the listing is empty, using the same 335x50 row size.
	 */
	public void showNoItemMessage() {
		Canvas canvas = new Canvas(container, SWT.NONE);
		canvas.setBackgroundImage(SWTResourceManager.getImage(FilesPhotosList.class, "/images/files_photos_inmeeting_item_sep.png"));
		GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_canvas.heightHint = 50;
		gd_canvas.widthHint = 335;
		canvas.setLayoutData(gd_canvas);
		
		Label lblDescription = new Label(canvas, SWT.WRAP);
		lblDescription.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
		lblDescription.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		lblDescription.setBounds(49, 6, LABEL_WIDTH, 32);		
		lblDescription.setText(Messages.no_available_documents.getMessage());
		
	}
	
	/**
	 * Sorting happens before the listing is stored, so both the rows and later lookups see the
	 * sorted order. A non-root listing gets an up row to its parent with one trailing "/" removed,
	 * so "docs/reports/" becomes "docs/reports". A root listing gets an up row to FIRST_LOAD only
	 * when FilesPhotos.hasFileAdapter is set.
	 */
	public void loadDirectoryToScreen(DirectoryListing dir) throws IOException{
		sortDirectory(dir);
		setCurrentLoadedListing(dir);
		SWTUtils.redrawContainer(container);
		if(!dir.isRootDir()){
			if(dir.getParentFolderId().endsWith("/"))
				addUpOneLevel(dir.getParentFolderId().substring(0, dir.getParentFolderId().length()-1));
			else
				addUpOneLevel(dir.getParentFolderId());
		} else if(FilesPhotos.hasFileAdapter)
				addUpOneLevel(FIRST_LOAD);

		ArrayList<HashMap<String, String>> list = dir.getFileSysObjects();
		if(!list.isEmpty()){
			for(HashMap<String, String> docObj : list ){
				String objectId = docObj.get("OBJ_ID");
				String name = docObj.get("NAME");
				String objType = docObj.get("OBJ_TYPE");
				// Types "D" and "P" both show as folders. With an adapter name "A" and id "42",
				// the row id becomes "<A>42", which FilesPhotosList.loadDirectory routes to the
				// adapter loader. Types other than D, P and F add no row.
				if("D".equals(objType) || "P".equals(objType)){
					String adapterName = docObj.get("FILE_ADAPTER_NM");
					if(!StringUtils.isEmpty(adapterName))
						objectId = "<" + adapterName + ">" + objectId;
					addFolder(objectId, name, "Folder", "");
				}
				if("F".equals(objType))
					addDocument(objectId, name, docObj.get("FILE_SIZE_INFO"), DMSUtils.isDocumentDownloaded(docObj));
			}
			addLastCanvas();
		} else {
			showNoItemMessage();
		}		
	}
	
	/**
	 * If any entry carries a SEQ, the method returns and leaves the listing unchanged. Otherwise,
	 * entries with a FILE_NAME that are not of type "D" count as files and all others as folders.
	 * Each group is sorted by upper-cased NAME, so "beta" and "Alpha" order as ALPHA, BETA, and
	 * folders come before files. Any exception, such as a null NAME, is printed and leaves the
	 * listing as it was, because it is only replaced at the end.
	 */
	protected void sortDirectory(DirectoryListing dirs){
		try{
			List<HashMap<String, String>> newDir = new ArrayList<HashMap<String,String>>();
			List<HashMap<String, String>> newFiles = new ArrayList<HashMap<String,String>>();
			for(HashMap<String, String> dir : dirs.getFileSysObjects()){
				if(!StringUtils.isEmpty(dir.get("SEQ")))return; //no need to sort as sequence already present
				if(!StringUtils.isEmpty(dir.get("FILE_NAME")) && !"D".equals(dir.get("OBJ_TYPE")))
					newFiles.add(dir);
				else 
					newDir.add(dir);
			}
			Collections.sort(newDir, new Comparator<HashMap<String, String>>(){
				public int compare(HashMap<String, String> first, HashMap<String, String> second) {
					return first.get("NAME").toUpperCase().compareTo(second.get("NAME").toUpperCase());
				}
			});
			Collections.sort(newFiles, new Comparator<HashMap<String, String>>(){
				public int compare(HashMap<String, String> first, HashMap<String, String> second) {
					return first.get("NAME").toUpperCase().compareTo(second.get("NAME").toUpperCase());
				}
			});
			newDir.addAll(newFiles);
			dirs.setFileSysObjects((ArrayList)newDir);
		}catch(Exception e){
			//blanket error handling
			e.printStackTrace();
		}
	}
	
	/**
	 * Labels start at x=49, so they end at 49 + 265 = 314, left of the arrow at 320.
	 */
	private static final int LABEL_WIDTH = 265;
	private enum CALLBACK_ID {SELECT_FOLDER, UP_ONE_LEVEL, SELECT_DOCUMENT, SELECT_PHOTO};
	
	/**
	 * Dispatches a tap on a list item to the handler for its callback type.
	 */
	private void executeCallback(CALLBACK_ID callback, String id){
		if( CALLBACK_ID.SELECT_FOLDER == callback )
			doSelectFolder(id);
		else if( CALLBACK_ID.UP_ONE_LEVEL == callback )
			doUpOneLevel(id);
		else if( CALLBACK_ID.SELECT_DOCUMENT == callback ){
			loadDocumentDetails(id);
		}
		else if( CALLBACK_ID.SELECT_PHOTO == callback )
			doSelectPhoto(id);
	}
	
	/**
	 * A password stored for the id in FilesPhotos takes precedence. When there is none and the
	 * tapped item in the current listing has PWORD "Y", the user is prompted; cancelling or
	 * entering an empty password returns without loading. A folder that has no PWORD flag loads
	 * with a null password.
	 */
	public void doSelectFolder(String id){
		String passWord = FilesPhotos.getPasswordMap().get(id);
		if(StringUtils.isEmpty(passWord)){
			if(currentLoadedListing != null){
				HashMap<String, String> docObj = currentLoadedListing.findFileSysObject(id);
				if(docObj!=null){
					String hasPassWord = docObj.get("PWORD");
					if("Y".equals(hasPassWord)){
						InputProtectedItemPassword pass = new InputProtectedItemPassword();
						SWTUtils.execute(pass, false);
						if(!pass.isCancelled() && !StringUtils.isEmpty(pass.getPassWord()))
							passWord = pass.getPassWord();
						else
							return;
					}							
				}
			}
		}
		
		// Records the tapped folder's parent as the id of the listing being shown, before the
		// refresh thread starts.
		if(currentLoadedListing != null)
			FilesPhotos.addChildParentMapping(id, currentLoadedListing.getObjId());
		
		RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(container.getParent(),
				id);
		t.setPassWord(passWord);
		AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
	}
	
	private void doUpOneLevel(String id) {
		doLoadObject(id);
	}
	
	/**
	 * After a photo view, the id is read as a "filepath:" path and turned into an item map. For
	 * example, "filepath:/pics/a.jpg" gives NAME "a.jpg", PATH "/pics" and the file size.
	 * Otherwise the id is looked up in the current listing, which yields null if it is absent.
	 * With no listing at all, the map only marks BLANK_SHEET as "Y".
	 */
	public void loadDocumentDetails(String objectId){
		HashMap<String, String> docObjTemp = new HashMap<String, String>();
		if(FilesPhotos.getPreviouslyLoadedObjectType() == OBJECT_TYPE.PHOTO){
			docObjTemp = new HashMap<String, String>();
			String filepath = objectId.replaceFirst(FilesPhotosList.PHOTO_PREFIX, "");
			File photo = new File(filepath);
			docObjTemp.put("OBJ_ID", objectId);
			docObjTemp.put("NAME", photo.getName());
			String absolutePath = photo.getAbsolutePath();
			// An absolute path always contains a separator, so this cuts it down to the parent
			// directory.
			absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
			docObjTemp.put("PATH", absolutePath);
			docObjTemp.put("FILE_SIZE", String.valueOf(photo.length()));
			docObjTemp.put("FILE_SIZE_INFO", DMSUtils.getFormattedFileSize(photo.length()));			
		} else if(currentLoadedListing != null){
			docObjTemp = currentLoadedListing.findFileSysObject(objectId);
		} else {
			docObjTemp.put(FilesPhotosList.BLANK_SHEET, "Y");
		}
		
		final HashMap<String, String> docObj = docObjTemp;
		SWTUtils.execute(new Runnable(){

			@Override
			public void run() {
				// The item map is handed on only when the dialog is inside a meeting; otherwise
				// the tap has no effect.
				if(SWTUtils.isDialogInsideMeeting()){
					AddFilesInsideMeetingHandler handler  = new AddFilesInsideMeetingHandler(docObj);
					handler.doSelectDocumentInsideMeeting();
				} 
				
			}
			
		}, false);
		
	}
	
	private void doSelectPhoto(String id) {
		doLoadObject(id);
	}

	/**
	 * Unlike doSelectFolder, this sets no password and records no parent mapping before reloading
	 * id on a progress-bar thread.
	 */
	public void doLoadObject(String id) {
		RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(FilesPhotosListUIHandler.this.container.getParent(),
				id);
		AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
	}
	
	public DirectoryListing getCurrentLoadedListing() {
		return currentLoadedListing;
	}

	public void setCurrentLoadedListing(DirectoryListing currentLoadedListing) {
		this.currentLoadedListing = currentLoadedListing;
	}

	public Composite getContainer() {
		return container;
	}

	private static final int LAST_ITEM_HEIGHT = 1;
	/**
	 * The object id of the root level; FilesPhotosList.loadDirectory checks for it first.
	 */
	public static final String FIRST_LOAD = "FIRST_LOAD";
	
	
}
