/*
 * SWT panel that shows instructions, a link to the document upload page and a scrolled file/photo
 * list. It also holds static browsing state shared by every instance and by FilesPhotosList: the
 * current and previous object id and type, a password cache, a child-to-parent id map and a
 * details flag. The constructor builds the fixed widgets. initControl must then be called, as
 * FilesPhotosInside does, to create a FilesPhotosList and load the currently loaded object into
 * the scrolled composite. Because the scrolled composite reference is static, the last instance
 * built or initialized owns it.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * @description Base class for FilesPhotosInside
 */
public class FilesPhotos extends MenuControlComposite {
	/**
	 * FilesPhotosList.loadDirectory assigns these from the object id: ROOT for "FIRST_LOAD",
	 * ADAPTER for ids starting with "<", PHOTO for the photo prefix or BLANK_SHEET, and FOLDER
	 * otherwise.
	 */
	public static enum OBJECT_TYPE {
		ROOT,
		FOLDER,
		ADAPTER,
		PHOTO;
	}
	
	public static boolean hasFileAdapter = false;
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private static ScrolledComposite sc;
	private static String previouslyLoadedObject;
	private static String currentlyLoadedObject;
	private static OBJECT_TYPE currentlyLoadedObjectType;
	private static OBJECT_TYPE previouslyLoadedObjectType;
	/**
	 * Passwords keyed by object id. An entry counts as cached only when its value is non-empty.
	 */
	private static HashMap<String, String> passwordMap = new HashMap<String, String>();
	private static boolean isViewingFileDetails = false;
	/**
	 * Child id to parent id. A later put for the same child replaces the earlier parent.
	 */
	private static HashMap<String,String> objectChildParentMapping = new HashMap<String, String>();
	
	public static void addChildParentMapping(String childID, String parentID) {
		objectChildParentMapping.put(childID, parentID);
	}
	
	/**
	 * Returns "" rather than null for unknown children or empty stored parents, so callers can
	 * compare without a null check.
	 */
	public static String getParentObject(String childID) {
		String parentID = objectChildParentMapping.get(childID);
		if(StringUtils.isEmpty(parentID)) parentID = "";
		return parentID;
	}
	
	/**
	 * Create the composite.
	 * @param parent
	 * @throws Exception
	 */
	public FilesPhotos(Composite parent, int style) throws Exception {
		super(parent, style);
		
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		// A null layout means every child is placed by the absolute setBounds calls below.
		setLayout(null);
		
		CLabel iconLabel = new CLabel(this, SWT.NONE);

		iconLabel.setImage(SWTResourceManager.getImage(FilesPhotos.class, "/images/icon_info.png"));
		iconLabel.setTopMargin(0);
		iconLabel.setBounds(2, 0, 28, 20);
		iconLabel.setText("");
		

		Label lblJoinMeeting = new Label(this, SWT.WRAP);
		lblJoinMeeting.setBounds(30, 0, 365, 20);
		lblJoinMeeting.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		lblJoinMeeting.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblJoinMeeting.setText(Labels.files_photos_ins1.getLabel());
		
		final Hyperlink uploadWebsite = formToolkit.createHyperlink(this, "", SWT.NONE);
		uploadWebsite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		uploadWebsite.setForeground(UiUtils.getLinkColor());
		uploadWebsite.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		uploadWebsite.setBounds(30, 18, 298, 20);
		// The link text is the same URL that a click opens.
		uploadWebsite.setText(getUploadWebsite());
		uploadWebsite.setBackground(SWTUtils.getBackgroundColor());
		
		// Only sets the highlighted colour; nothing here restores the normal colour when the
		// pointer leaves.
		uploadWebsite.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				uploadWebsite.setForeground(UiUtils.getHighlightedLinkColor());
			}
		});
		uploadWebsite.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The URL is recomputed on each click, so a changed system parameter takes effect
				// without rebuilding the panel.
				Program.launch(getUploadWebsite());
			}
		});
		formToolkit.paintBordersFor(uploadWebsite);
		
		Label lblOnYourPc = new Label(this, SWT.WRAP);
		lblOnYourPc.setText(Labels.files_photos_ins2.getLabel());
		lblOnYourPc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblOnYourPc.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		lblOnYourPc.setBounds(30, 40, 365, 20);
		
		// Assigns the shared static field, replacing any composite held by an earlier instance.
		sc = new ScrolledComposite(this, SWT.V_SCROLL);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		setScrolledComp(sc);
	}
	
	private String getUploadWebsite(){
		// The DOCUMENT_PAGE system parameter wins; if it is empty or missing, the DMS URL with
		// "/document" appended is used.
		String website = AnywherePadEngine.getSysPar("DOCUMENT_PAGE");
		if(StringUtils.isEmpty(website)){
			website = AnywherePadEngine.getDmsURL() + "/document";
		}
		return website;
	}
	
	private void initSc() {
		// Rebuilds the composite only when there is none or it has been disposed, for instance
		// after an earlier dialog closed.
		if ((sc == null || sc.isDisposed()) == true) {
			sc = new ScrolledComposite(this, SWT.V_SCROLL);
			sc.setExpandVertical(true);
			sc.setExpandHorizontal(true);
			setScrolledComp(sc);
		}
	}
	
	public void initControl() {
		super.initControl();
		initSc();
		
		FilesPhotosList list = new FilesPhotosList(sc, SWT.NONE);
		// The list loads whatever object id was set before this call; FilesPhotosInside sets
		// "FIRST_LOAD" first.
		list.loadDirectory(getCurrentlyLoadedObject());

		// Placed at y=79, below the labels, which end at y=60.
		sc.setBounds(2, 79, 365, 364);
		// The minimum size is the list's preferred size, so the vertical scroll bar appears only
		// when the list is taller than 364 pixels.
		sc.setMinSize(list.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setContent(list);
	}

	public static ScrolledComposite getSc() {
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

	public static HashMap<String, String> getPasswordMap() {
		return passwordMap;
	}

	public static OBJECT_TYPE getCurrentlyLoadedObjectType() {
		return currentlyLoadedObjectType;
	}

	public static void setCurrentlyLoadedObjectType(
			OBJECT_TYPE currentlyLoadedObjectType) {
		FilesPhotos.currentlyLoadedObjectType = currentlyLoadedObjectType;
	}
	
	public static OBJECT_TYPE getPreviouslyLoadedObjectType() {
		return previouslyLoadedObjectType;
	}

	public static void setPreviouslyLoadedObjectType(
			OBJECT_TYPE previouslyLoadedObjectType) {
		FilesPhotos.previouslyLoadedObjectType = previouslyLoadedObjectType;
	}

	public static boolean isViewingFileDetails() {
		return isViewingFileDetails;
	}

	public static void setViewingFileDetails(boolean isViewingFileDetails) {
		FilesPhotos.isViewingFileDetails = isViewingFileDetails;
	}
	
	public static boolean objectHasCachedPassWord(String objectID) {
		return StringUtils.isEmpty(getPasswordMap().get(objectID)) == false;
	}
}
