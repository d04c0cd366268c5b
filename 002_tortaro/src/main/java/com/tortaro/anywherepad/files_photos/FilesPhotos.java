/*
 * An SWT panel that browses folders and files. The constructor stacks a navigation bar, a column
 * header and a scrollable area, and initControl fills that area with a FilesPhotosList for the
 * currently loaded object and lines the header labels up with the list's columns. Navigation state
 * lives in static fields shared by every instance and by other classes: the current and previous
 * object and their types, a password cache, a child-to-parent map, the nav bar and the header. The
 * refresh button, F5 and refreshList all reload the current folder through the list's UI handler,
 * so initControl must have run first.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class FilesPhotos extends MenuControlComposite {

	/**
	 * Static, so initSc builds it only when none exists or the old one is disposed; a later
	 * instance reuses an undisposed one still parented in an earlier instance's cmpScrollParent.
	 */
	private static ScrolledComposite sc;

	public enum OBJECT_TYPE {
		ROOT, FOLDER, ADAPTER, PHOTO
	}
	public static boolean hasFileAdapter = false;
	private static FilesPhotosDir previouslyLoadedObject;
	private static FilesPhotosDir currentlyLoadedObject;
	private static OBJECT_TYPE currentlyLoadedObjectType;
	private static OBJECT_TYPE previouslyLoadedObjectType;
	/**
	 * Passwords keyed by object id; objectHasCachedPassWord treats a missing or empty entry as
	 * none.
	 */
	private static HashMap<String, String> passwordMap = new HashMap<String, String>();
	
	private static boolean isViewingFileDetails = false;
	/**
	 * Maps a child id to its parent directory; putting the same child id again replaces the old
	 * parent.
	 */
	private static HashMap<String, FilesPhotosDir> objectChildParentMapping = 
			new HashMap<String, FilesPhotosDir>();
	
	public static void addChildParentMapping(String childId, FilesPhotosDir aParentId) {
		objectChildParentMapping.put(childId, aParentId);
	}
	
	/**
	 * 
	 * @param childId
	 * @return the parent object from the childId, if the childId is not in the mapping,
	 * 		returns the default directory.
	 */
	public static FilesPhotosDir getParentObject(String childId) {
		FilesPhotosDir parent = objectChildParentMapping.get(childId);
		// An id with no entry resolves to the default directory instead of the map's null.
		if (parent == null) {
			parent = FilesPhotosDir.getDefaultDir();
		}
		return parent;
	}
	
	private Composite cmpScrollParent;
	private static Composite cHeader;	
	private Composite cmpHdrSepBef;
	private Composite cmpHdrSepAft;
	/**
	 * Package-private column header labels, created in addHeader and placed by refreshHeader.
	 */
	Label lblTitle, lblFolderStatus, lblSize, lblType, lblLstModDt; 
	private FilesPhotosList item;
	private static FilesPhotosNav navBar;
	
	
	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 * @throws Exception 
	 */
	public FilesPhotos(Composite parent, int style) throws Exception {
		super(parent, style);
		this.setTitle(ResourceUtils.getLabel("files_photos.title"));
		
		//Just add to the top of compContent
		compContent.setLayout(UiUtils.createGridLayout(1));
		
		
		Composite navContainer = new Composite(compContent, SWT.NONE);
		// Fixed 40 pixel row that stretches horizontally to hold the navigation bar.
		navContainer.setLayoutData(UiUtils.createGridData(0, 40, true, false));
		navContainer.setLayout(UiUtils.createGridLayout(1));
				
		// navBar is static, so each new instance replaces the bar that navigate and setUiHandler
		// act on.
		navBar = new FilesPhotosNav(navContainer, SWT.NONE);
		navBar.setLayoutData(UiUtils.createGridData(0, 40, true, false));
		
		this.cmpHdrSepBef = new Composite(compContent, SWT.NONE);
		this.cmpHdrSepBef.setBackground(SWTResourceManager.getColor(49, 67, 81));
		this.cmpHdrSepBef.setForeground(SWTResourceManager.getColor(49, 67, 81));
		this.cmpHdrSepBef.setLayoutData(UiUtils.createGridData(0, 1, true, false));
		// Both one-pixel separators start hidden; refreshHeader later shows only the one after the
		// header.
		this.cmpHdrSepBef.setVisible(false);
		
		// Also static, so navigate toggles the header of the most recently built instance.
		FilesPhotos.cHeader = new Composite(compContent, SWT.NONE);
		FilesPhotos.cHeader.setLayoutData(UiUtils.createGridData(0, 27, true, false));
		this.addHeader(FilesPhotos.cHeader);
		
		this.cmpHdrSepAft = new Composite(compContent, SWT.NONE);
		this.cmpHdrSepAft.setBackground(SWTResourceManager.getColor(49, 67, 81));
		this.cmpHdrSepAft.setForeground(SWTResourceManager.getColor(49, 67, 81));
		this.cmpHdrSepAft.setLayoutData(UiUtils.createGridData(0, 1, true, false));
		this.cmpHdrSepAft.setVisible(false);

		this.cmpScrollParent = new Composite(compContent, SWT.NONE);
		this.cmpScrollParent.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		this.cmpScrollParent.setBackground(SWTUtils.getBackgroundColor());
		this.cmpScrollParent.setLayout(UiUtils.createGridLayout(1));
		
		// Must run after cmpScrollParent exists, since the scrolled composite is created inside
		// it.
		initSc();
		
	}
		
	@Override
	protected void renderTitleBar() {
		super.renderTitleBar();
		
		//Add a refresh button for files and photos
		addRefreshButton(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				refreshList();
			}
		});
	}
	
	/**
	 * Gets the website URL for uploads.
	 * @return
	 */
	private String getUploadWebsite() {
		// The DOCUMENT_PAGE system parameter wins; when it is null or empty, a DMS URL "X" yields
		// "X/document".
		String website = AnywherePadEngine.getSysPar("DOCUMENT_PAGE");
		if (StringUtils.isEmpty(website)) {
			website = AnywherePadEngine.getDmsURL() + "/document";
		}
		return website;
	}
	
	private void initSc() {
		if (sc == null || sc.isDisposed()) {
			sc = new ScrolledComposite(this.cmpScrollParent, SWT.V_SCROLL);
			sc.setExpandVertical(true);
			sc.setExpandHorizontal(true);
			sc.setLayoutData(UiUtils.createGridData(0, 0, true, true));
			sc.setBackground(SWTUtils.getBackgroundColor());
			this.setScrolledComp(sc);
			SWTUtils.addRedrawListenerToScrollComposite(sc);
			
			sc.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent event) {
					// Skips all work once cmpScrollParent is disposed.
					if (cmpScrollParent.isDisposed()) return;
					if (sc.getContent() != null) {
						Rectangle r = sc.getClientArea();
						// The width hint is the visible client width and only the height is
						// computed, so content wraps to the view and scrolls vertically.
						Point p1 = sc.getContent().computeSize(r.width, SWT.DEFAULT);
						sc.setMinSize(p1);
						// Columns can move on resize, so the header labels are realigned to the
						// list's column headers.
						refreshHeader((FilesPhotosList)sc.getContent());
					}
				}
			});
			
			sc.addKeyListener(new KeyListener() {
				
				@Override
				public void keyReleased(KeyEvent e) {
					// Only an unmodified F5 refreshes; Ctrl+F5 or Shift+F5 carry a non-zero
					// stateMask and are ignored, and the listener fires only while sc has focus.
					if (e.keyCode == SWT.F5 && e.stateMask == SWT.NONE) {
						refreshList();
					}
					
				}
				
				@Override
				public void keyPressed(KeyEvent e) {
				}
			});
		}
	}
	
	@Override
	public void initControl() {
		super.initControl();
		
		//Initialise scrolled composite
		this.initSc();
		
		//Local list instance for reference
		if (this.item != null && !this.item.isDisposed()) {
			// The old list is disposed so sc never holds two lists.
			this.item.dispose();
		}		
		this.item = new FilesPhotosList(sc, SWT.NONE);
		
		//Initializes navigation bar.
		navBar.initNav();		
		// initNav runs before the bar receives the new list's UI handler.
		navBar.setUiHandler(this.item.getUiHandler());
		
		// Loads whatever currentlyLoadedObject holds, so callers set it before initControl, as
		// FilesPhotosInside does with the root directory.
		this.item.loadDirectory(this.getCurrentlyLoadedObject());
		sc.setContent(item);
		// Same width-bound sizing as the resize listener, applied for the first layout.
		Rectangle r = sc.getClientArea();
		Point p2 = item.computeSize(r.width, SWT.DEFAULT);
		sc.setMinSize(p2);	
		
		this.refreshHeader(item);			
	}
	
	/**
	 * Requires initControl to have put a FilesPhotosList in sc; re-selects the current folder
	 * through that list's handler.
	 */
	public void refreshList() {
		((FilesPhotosList)sc.getContent()).getUiHandler().doSelectFolder(getCurrentlyLoadedObject());
	}

	
	/**
	 * @return the sc
	 */
	public static ScrolledComposite getSc() {
		return sc;
	}

	/**
	 * @return the currentlyLoadedObject
	 */
	public static FilesPhotosDir getCurrentlyLoadedObject() {
		return currentlyLoadedObject;
	}

	/**
	 * @param currentlyLoadedObject the currentlyLoadedObject to set
	 */
	public static void setCurrentlyLoadedObject(FilesPhotosDir currentlyLoadedObject) {
		FilesPhotos.currentlyLoadedObject = currentlyLoadedObject;
	}

	/**
	 * @return the previouslyLoadedObject
	 */
	public static FilesPhotosDir getPreviouslyLoadedObject() {
		return previouslyLoadedObject;
	}

	/**
	 * @param previouslyLoadedObject the previouslyLoadedObject to set
	 */
	public static void setPreviouslyLoadedObject(FilesPhotosDir previouslyLoadedObject) {
		FilesPhotos.previouslyLoadedObject = previouslyLoadedObject;
	}

	/**
	 * @return the passwordMap
	 */
	public static HashMap<String, String> getPasswordMap() {
		return passwordMap;
	}

	/**
	 * @return the currentlyLoadedObjectType
	 */
	public static OBJECT_TYPE getCurrentlyLoadedObjectType() {
		return currentlyLoadedObjectType;
	}

	/**
	 * @param currentlyLoadedObjectType the currentlyLoadedObjectType to set
	 */
	public static void setCurrentlyLoadedObjectType(
			OBJECT_TYPE currentlyLoadedObjectType) {
		FilesPhotos.currentlyLoadedObjectType = currentlyLoadedObjectType;
	}

	/**
	 * @return the previouslyLoadedObjectType
	 */
	public static OBJECT_TYPE getPreviouslyLoadedObjectType() {
		return previouslyLoadedObjectType;
	}

	/**
	 * @param previouslyLoadedObjectType the previouslyLoadedObjectType to set
	 */
	public static void setPreviouslyLoadedObjectType(
			OBJECT_TYPE previouslyLoadedObjectType) {
		FilesPhotos.previouslyLoadedObjectType = previouslyLoadedObjectType;
	}

	/**
	 * @return the isViewingFileDetails
	 */
	public static boolean isViewingFileDetails() {
		return isViewingFileDetails;
	}

	/**
	 * @param isViewingFileDetails the isViewingFileDetails to set
	 */
	public static void setViewingFileDetails(boolean isViewingFileDetails) {
		FilesPhotos.isViewingFileDetails = isViewingFileDetails;
	}

	
	/**
	 * True only when a non-empty password is stored for the id; a missing entry or "" counts as
	 * none.
	 */
	public static boolean objectHasCachedPassWord(String objectId) {
		return !StringUtils.isEmpty(getPasswordMap().get(objectId));
	}

	public static void navigate(FilesPhotosDir aDir) {		
		if (FilesPhotos.cHeader != null) {
			// The header is hidden when the directory id is "ROOT" and shown for any other id;
			// aDir must be non-null and navBar already built by a constructor.
			FilesPhotos.cHeader.setVisible(!"ROOT".equals(aDir.getId()));
		}
		navBar.navigate(aDir);
	}
	
	/**
	 * Creates the name, size, type and last-modified labels; cHeader gets no layout, so their
	 * positions come only from refreshHeader.
	 */
	private void addHeader(Composite parent) {
		this.lblTitle = new Label(parent, SWT.WRAP);
		this.lblTitle.setFont(UiUtils.getRegFont());
		this.lblTitle.setForeground(SWTUtils.getGridHeaderColor());
		this.lblTitle.setText(ResourceUtils.getLabel("files_photos.grid.name")); 
						
		this.lblSize = new Label(parent, SWT.NONE);
		this.lblSize.setForeground(SWTUtils.getGridHeaderColor());
		this.lblSize.setFont(UiUtils.getRegFont());
		this.lblSize.setText(ResourceUtils.getLabel("files_photos.grid.size"));
		
		this.lblType = new Label(parent, SWT.NONE);
		this.lblType.setForeground(SWTUtils.getGridHeaderColor());
		this.lblType.setFont(UiUtils.getRegFont());
		this.lblType.setText(ResourceUtils.getLabel("files_photos.grid.type"));
						
		this.lblLstModDt = new Label(parent, SWT.NONE);
		this.lblLstModDt.setForeground(SWTUtils.getGridHeaderColor());
		this.lblLstModDt.setFont(UiUtils.getRegFont());
		this.lblLstModDt.setText(ResourceUtils.getLabel("files_photos.grid.lmd"));
	}
	
	public void refreshHeader(FilesPhotosList fpItem) {		
		// Each label takes its column header's x and width with height forced to 20 and y to 4;
		// the title width is then fixed at 50, so bounds (10, 0, 120, 25) become (10, 4, 50, 20).
		Rectangle r = fpItem.getHdrTitle().getBounds();		
		r.height = 20;
		r.y = 4;
		r.width= 50;
		this.lblTitle.setBounds(r);
		
		r = fpItem.getHdrSize().getBounds();
		r.height = 20;
		r.y = 4;
		this.lblSize.setBounds(r);
		
		r = fpItem.getHdrType().getBounds();
		r.height = 20;
		r.y = 4;
		this.lblType.setBounds(r);
		
		r = fpItem.getHdrLmd().getBounds();
		r.height = 20;
		r.y = 4;
		this.lblLstModDt.setBounds(r);
		
		// Shown once the header labels are aligned.
		this.cmpHdrSepAft.setVisible(true);		
	}

	public void setUiHandler(FilesPhotosListUIHandler uiHandler) {
		// Forwards to the static nav bar, so it reaches the most recently built instance's bar.
		navBar.setUiHandler(uiHandler);
	}

	
}
