/*
 * Builds a seven-column list of folders, libraries, documents and photos inside an SWT composite,
 * and routes clicks on those rows to navigation or document-detail flows. The constructor puts a
 * TableWrapLayout on the container and adds a hidden, zero-height first row whose fixed-width
 * children set the column widths. Each later add call appends one row of seven cells plus a
 * full-width separator. loadDirectoryToScreen sorts a DirectoryListing, stores it as the current
 * listing and turns each entry map into a row according to its OBJ_TYPE. Clicks go through
 * executeCallback, which opens a folder (asking for a password when the entry is flagged), reloads
 * a level through a progress-bar thread, or fetches and shows a document's details.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.controls.AnywherePadSolidButton;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FileIconUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.wb.swt.SWTResourceManager;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FilesPhotosListUIHandler {

	/**
	 * Each row stores one of these values for its click handler, and executeCallback switches on
	 * it; none of the add methods here assigns UP_ONE_LEVEL.
	 */
	public enum CALLBACK_ID {
		SELECT_FOLDER, UP_ONE_LEVEL, SELECT_DOCUMENT, SELECT_PHOTO
	}

	/**
	 * Null until loadDirectoryToScreen runs; doSelectFolder and loadDocumentDetails look clicked
	 * ids up in it, and loadDocumentDetails falls back to a BLANK_SHEET map while it is null.
	 */
	private DirectoryListing currentLoadedListing = null;

	private Composite container;
	// move up level identifier
	public static final String ROOT = "ROOT";
	public static final String FIRST_LOAD = "FIRST_LOAD";
	
	// default column widths
	public static final int COL_ICON_W = 40;
	public static final int COL_STATUS_W = 110;
	public static final int COL_SIZE_W = 70;
	public static final int COL_TYPE_W = 50;
	public static final int COL_LAST_MODIFIED_W = 200;
	public static final int COL_BUTTON_W = 110;
	/**
	 * Matches the seven cells every row adds (icon, title, status, size, type, last-modified,
	 * button); the separator and the no-item cell use a literal colspan of 7, so all of these must
	 * change together.
	 */
	public static final int COL_NUM = 7;

	// TableWrapData entries
	private TableWrapData twdTitle;
	private TableWrapData twdType;
	private TableWrapData twdSize;
	private TableWrapData twdLstModDt;
	private TableWrapData twdButton;
	private TableWrapData twdSeparator;
	private TableWrapData twdIcon;
	private TableWrapData twdStatus;
	
	/**
	 * The one layout shared by all rows; rows are formed only by the order in which cells are
	 * added, seven at a time.
	 */
	TableWrapLayout twlMtgRow;

	/**
	 * Cells of the hidden first row, kept so the getCmp getters can hand them out.
	 */
	Composite cmpHdrIcon;
	Composite cmpHdrStatus;
	Composite cmpHdrSize;
	Composite cmpHdrType;
	Composite cmpHdrLmd;

	/**
	 * The layout is set before addDummyRow, because the dummy row's TableWrapData only takes
	 * effect under a TableWrapLayout.
	 */
	public FilesPhotosListUIHandler(Composite container) {
		this.container = container;

		twlMtgRow = new TableWrapLayout();
		twlMtgRow.numColumns = COL_NUM;
		twlMtgRow.leftMargin = 0;
		twlMtgRow.rightMargin = 0;
		twlMtgRow.horizontalSpacing = 5;
		twlMtgRow.topMargin = 0;
		twlMtgRow.verticalSpacing = 3;

		container.setLayout(twlMtgRow);

		// add dummy row which provides the column widths
		addDummyRow();
	}

	public void addDocument(String id, String title, String sizeDetails,
			boolean downloaded, String lastModDt, String fileType)
			throws IOException {
		// A leading "/" makes the icon path absolute from the classpath root when
		// SWTResourceManager resolves it against FilesPhotosList.class; the icon type is taken
		// from the title's extension, not from fileType.
		String src = new StringBuilder("/").append(
				FileIconUtils
						.getFileIconPath(FileIconUtils.getFileType(title), 34,
								34)).toString();

		addDocumentListItem(id, title, fileType, sizeDetails, src, "", "",
				true, CALLBACK_ID.SELECT_DOCUMENT, lastModDt, downloaded);
	}

	public void addFolder(String id, String title, String type, String imgSrc,
			String folderFileCount, String status) {
		// The default path contains "folder", so addDocumentListItem can swap it for the pending
		// or archive variant; a library passes "/images/2014/library.png", which has no "folder",
		// so libraries keep their icon whatever the status.
		String src = StringUtils.isEmpty(imgSrc) ? "/images/2014/docLib/preMeeting/folder.png"
				: imgSrc;

		addDocumentListItem(id, title, type, "", src, folderFileCount, status,
				true, CALLBACK_ID.SELECT_FOLDER, "", false);
	}

	public void addPhotos(String id, String title, String subtitle, String imgSrc) {
		// Photos reuse the folder image with an empty status, so the swap in addDocumentListItem
		// replaces "folder" with "folder" and the image stays the same.
		String src = !StringUtils.isEmpty(imgSrc) ? imgSrc
				: "/images/2014/docLib/preMeeting/folder.png";
		addDocumentListItem(id, title, subtitle, "", src, "", "", true,
				CALLBACK_ID.SELECT_PHOTO, "", false);
	}

	public void addBlankSheet(String id, String title, String subtitle,
			String imgSrc) {
		// imgSrc is used exactly as given, with no default.
		addDocumentListItem(id, title, subtitle, "", imgSrc, "", "", true,
				CALLBACK_ID.SELECT_DOCUMENT, "", false);
	}

	/**
	 * Appends one row in the fixed column order icon, title, status, size, type, last-modified,
	 * button, then a separator; reordering these blocks would shift values under the wrong column
	 * widths.
	 */
	public void addDocumentListItem(String id, String title, String type,
			String size, String imgSrc, String folderFileCount, String status, boolean hasNextLevel,
			CALLBACK_ID callback, String lastModDt, boolean downloaded) {

		// Fresh TableWrapData objects are needed here, because addDummyRow set maxHeight to 0 on
		// the previous set and reusing them would collapse this row.
		initRowLayout();
		Composite cmpIcon = new Composite(container, SWT.NONE);
		cmpIcon.setLayoutData(twdIcon);
		CLabel icon = new CLabel(cmpIcon, SWT.NONE);
		icon.setText("");
		icon.setBounds(0, 0, COL_ICON_W, COL_ICON_W);
		// An id in the "<adapter>id" form built by loadDirectoryToScreen, paired with an imgSrc
		// outside /images/, is treated as Base64 image data: it is decoded, read with ImageIO,
		// scaled by ImageScaler, re-encoded as JPG and loaded as an SWT Image.
		if (id.startsWith("<") && !imgSrc.startsWith("/images/")) {
			try {
				byte[] b = AzBase64.decode(imgSrc);
				BufferedImage in = javax.imageio.ImageIO
						.read(new ByteArrayInputStream(b));
				BufferedImage out = ImageScaler.scaleImage(in, 1, 30, 30);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				javax.imageio.ImageIO.write(out, "JPG", bos);
				final Image decodedImage = new Image(SWTUtils.getDisplay(),
						new ByteArrayInputStream(bos.toByteArray()));
				icon.setImage(decodedImage);
				// This Image is built directly rather than taken from SWTResourceManager's cache,
				// so it is disposed together with the label; the cached images in the other branch
				// are not disposed here.
				icon.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent e) {
						decodedImage.dispose();
					}
				});
			} catch (Exception e) {
				// A decode or read failure is logged, and the row is still built, with no icon
				// image.
				SWTUtils.logError(e);
			}
		} else {
			Image image = SWTResourceManager.getImage(FilesPhotosList.class,
					imgSrc);
			icon.setImage(image);
		}

		Composite cmpTitle = new Composite(container, SWT.WRAP);
		cmpTitle.setLayoutData(twdTitle);
		cmpTitle.setLayout(getFillLayout());
		StyledText lblTitle = null;
		
		// The count text is appended to the title, for example "Reports" plus " (2 <folders>, 3
		// <files>)" from generateFileFolderCount.
		String finalTitle=title+folderFileCount;
		
		lblTitle = new StyledText(cmpTitle, SWT.WRAP);
		lblTitle.setFont(UiUtils.getRegFont());
		lblTitle.setForeground(SWTUtils.getSelectedColor());
		
		lblTitle.setText(finalTitle);
		
		if (StringUtils.isNotEmpty(folderFileCount)) {
			int suffixLength=folderFileCount.length();
			// Only the suffix is recoloured: for "Reports" (7 chars) with a 12-char suffix,
			// finalTitle has 19 chars and the range starts at 19-12=7 and runs 12 chars.
			StyleRange range = new StyleRange(finalTitle.length()-suffixLength,suffixLength,SWTUtils.getGridHeaderColor(),null,SWT.NORMAL);
			lblTitle.setStyleRange(range);
		}
		
		String folderStatus="";
		Color folderStatusColor=SWTResourceManager.getColor(SWT.COLOR_WHITE);
		
		// Checking for greater than 0 (not 0 or more) means a path that starts with "folder" is
		// not swapped. Status "P" or "H", in either case, picks the pending or archive image and a
		// tooltip. Any other status keeps "folder". The image set here replaces the one set above.
		int indexOf= imgSrc.indexOf("folder");
		if(indexOf>0)
		{
			String newSource="folder";
			if("P".equalsIgnoreCase(status))
			{
				newSource="pending_folder";
				icon.setToolTipText(ResourceUtils.getLabel("files_photos.status.pending_tooltip"));
			}
			else if("H".equalsIgnoreCase(status))
			{
				newSource="archive_folder";
				icon.setToolTipText(ResourceUtils.getLabel("files_photos.status.historical_tooltip"));
			}
			// String.replace changes every occurrence, so
			// "/images/2014/docLib/preMeeting/folder.png" with status "P" becomes
			// ".../pending_folder.png".
			imgSrc=imgSrc.replace("folder", newSource);
			Image image = SWTResourceManager.getImage(FilesPhotosList.class,
					imgSrc);
			icon.setImage(image);
		}
		
		Composite cmpStatus = new Composite(container, SWT.WRAP);
		cmpStatus.setLayoutData(twdStatus);
		cmpStatus.setLayout(getFillLayout());
		Label lblStatus = new Label(cmpStatus, SWT.NONE);
		lblStatus.setForeground(folderStatusColor);
		lblStatus.setFont(UiUtils.getRegFont());
		lblStatus.setText(folderStatus);
		
		// The size, type and last-modified cells each wrap a single white label in a FillLayout,
		// which gives 5 pixels of vertical margin.
		Composite cmpSize = new Composite(container, SWT.WRAP);
		cmpSize.setLayoutData(twdSize);
		cmpSize.setLayout(getFillLayout());
		Label lblSize = new Label(cmpSize, SWT.NONE);
		lblSize.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblSize.setFont(UiUtils.getRegFont());
		lblSize.setText(size);

		Composite cmpType = new Composite(container, SWT.WRAP);
		cmpType.setLayoutData(twdType);
		cmpType.setLayout(getFillLayout());
		Label lblType = new Label(cmpType, SWT.NONE);
		lblType.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblType.setFont(UiUtils.getRegFont());
		lblType.setText(type);

		Composite cmpLmd = new Composite(container, SWT.WRAP);
		cmpLmd.setLayoutData(twdLstModDt);
		cmpLmd.setLayout(getFillLayout());
		Label lblLstModDt = new Label(cmpLmd, SWT.NONE);
		lblLstModDt.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblLstModDt.setFont(UiUtils.getRegFont());

		// An empty date leaves the label blank; a non-empty one that does not match the pattern in
		// getFormattedDate throws out of this method.
		if (!StringUtils.isEmpty(lastModDt)) {
			lastModDt = getFormattedDate(lastModDt);
			lblLstModDt.setText(lastModDt);
		}

		// The button cell is created for every row so that each row still has seven cells, but
		// only document rows put a button in it.
		Composite cButton = new Composite(container, SWT.NONE);
		cButton.setLayoutData(twdButton);

		if (CALLBACK_ID.SELECT_DOCUMENT == callback) {
			AnywherePadButton btnView = getDocButton(cButton);
			btnView.setBounds(0, 2, 75, 24);
			
			// Downloaded documents show the view label in white; the others show the download
			// label in a different colour.
			if(downloaded) {
				btnView.setText(ResourceUtils.getLabel("files_photos.view_btn"));
				btnView.setColors(SWTResourceManager.getColor(SWT.COLOR_WHITE),
						SWTResourceManager.getColor(SWT.COLOR_BLACK));
			}
			else {
				btnView.setText(ResourceUtils.getLabel("files_photos.download_btn"));
				btnView.setColors(SWTResourceManager.getColor(229, 116, 1),
						SWTResourceManager.getColor(SWT.COLOR_BLACK));
			}
			
			// For documents both the button and the title fire the callback; for other rows only
			// the title does, and the icon is never clickable.
			addControlMouseListener(id, title, callback, btnView, lblTitle);
		} else {
			addControlMouseListener(id, title, callback, lblTitle);
		}

		Composite line = new Composite(container, SWT.NONE);
		line.setBackground(SWTResourceManager.getColor(49, 67, 81));
		line.setForeground(SWTResourceManager.getColor(49, 67, 81));
		// The separator spans all seven columns, and its maxHeight of 1 draws a one-pixel line.
		line.setLayoutData(twdSeparator);

	}

	/**
	 * Each hidden cell wraps a child whose bounds are one column's COL_* width and 1 pixel high; a
	 * Composite without a layout sizes itself to its children's bounds, which fixes the column
	 * widths. maxHeight 0 and setVisible(false) keep the row from showing. The title cell has no
	 * child, so its FILL_GRAB data takes the remaining width.
	 */
	private void addDummyRow() {
		initRowLayout();

		cmpHdrIcon = new Composite(container, SWT.NONE);
		twdIcon.maxHeight = 0;
		cmpHdrIcon.setLayoutData(twdIcon);
		Composite cIcon = new Composite(cmpHdrIcon, SWT.NONE);
		cIcon.setBounds(0, 0, COL_ICON_W, 1);
		cmpHdrIcon.setVisible(false);

		Composite cmpTitle = new Composite(container, SWT.WRAP);
		twdTitle.maxHeight = 0;
		cmpTitle.setLayoutData(twdTitle);
		cmpTitle.setVisible(false);

		cmpHdrStatus = new Composite(container, SWT.NONE);
		twdStatus.maxHeight = 0;
		cmpHdrStatus.setLayoutData(twdStatus);
		Canvas cStatus = new Canvas(cmpHdrStatus, SWT.NONE);
		cStatus.setBounds(0, 0, COL_STATUS_W, 1);
		cmpHdrStatus.setVisible(false);
		
		cmpHdrSize = new Composite(container, SWT.NONE);
		twdSize.maxHeight = 0;
		cmpHdrSize.setLayoutData(twdSize);
		Canvas cSize = new Canvas(cmpHdrSize, SWT.NONE);
		cSize.setBounds(0, 0, COL_SIZE_W, 1);
		cmpHdrSize.setVisible(false);

		cmpHdrType = new Composite(container, SWT.NONE);
		twdType.maxHeight = 0;
		cmpHdrType.setLayoutData(twdType);
		Canvas cType = new Canvas(cmpHdrType, SWT.NONE);
		cType.setBounds(0, 0, COL_TYPE_W, 1);
		cmpHdrType.setVisible(false);

		cmpHdrLmd = new Composite(container, SWT.NONE);
		twdLstModDt.maxHeight = 0;
		cmpHdrLmd.setLayoutData(twdLstModDt);
		Canvas cLmd = new Canvas(cmpHdrLmd, SWT.NONE);
		cLmd.setBounds(0, 0, COL_LAST_MODIFIED_W, 1);
		cmpHdrLmd.setVisible(false);

		Composite cmpButton = new Composite(container, SWT.NONE);
		twdButton.maxHeight = 0;
		cmpButton.setLayoutData(twdButton);
		Canvas cButton = new Canvas(cmpButton, SWT.NONE);
		cButton.setBounds(0, 0, COL_BUTTON_W, 1);
		cmpButton.setVisible(false);
	}

	public void addControlMouseListener(final String id, final String title,
			final CALLBACK_ID callback, Control... controls) {
		// Null entries in the array are skipped. Each listener builds a new FilesPhotosDir from
		// the captured id and title on mouseDown, so the action starts on press. addClickableUi is
		// given each control together with the whole array.
		for (Control c : controls) {
			if (c != null) {
				c.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {
						executeCallback(callback, new FilesPhotosDir(id, title));
					}
				});
				UiUtils.addClickableUi(
						SWTResourceManager.getColor(59, 173, 230), c, controls);
			}
		}
	}

	/**
	 * A full-width placeholder row plus a separator, used when a listing has no entries, so the
	 * seven-column grid stays aligned.
	 */
	public void showNoItemMessage() {
		initRowLayout();
		Composite cmpNoItem = new Composite(container, SWT.NONE);
		FillLayout fl = getFillLayout();
		cmpNoItem.setLayout(fl);

		TableWrapData twdNoItem = new TableWrapData(TableWrapData.FILL);
		twdNoItem.colspan = 7;
		cmpNoItem.setLayoutData(twdNoItem);

		Label noItem = new Label(cmpNoItem, SWT.NONE);
		noItem.setText(Messages.no_available_documents.getMessage());
		noItem.setFont(UiUtils.getRegFont());
		noItem.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		Composite line = new Composite(container, SWT.NONE);
		line.setBackground(SWTResourceManager.getColor(49, 67, 81));
		line.setForeground(SWTResourceManager.getColor(49, 67, 81));
		line.setLayoutData(twdSeparator);
	}

	public void loadDirectoryToScreen(DirectoryListing dir, FilesPhotosDir fpDir)
			throws IOException {
		// The listing is sorted and stored as current before any row is added, so clicks on the
		// new rows find their entries in this listing.
		sortDirectory(dir);
		dir.setFpDir(fpDir);
		setCurrentLoadedListing(dir);

		ArrayList<HashMap<String, String>> list = dir.getFileSysObjects();
		if (!list.isEmpty()) {
			for (HashMap<String, String> docObj : list) {
				String objectId = docObj.get("OBJ_ID");
				String name = docObj.get("NAME");
				String objType = docObj.get("OBJ_TYPE");
				String objStatus = docObj.get("OBJ_STATUS");
				
				// A missing or empty count becomes -1, which generateFileFolderCount treats as
				// unknown; a non-numeric value throws NumberFormatException out of this method.
				int folderCount=Integer.valueOf(StringUtils.defaultIfEmpty(docObj.get("FOLDER_COUNT"),"-1"));
				int fileCount=Integer.valueOf(StringUtils.defaultIfEmpty(docObj.get("FILE_COUNT"),"-1"));
				

				// Both folders (D) and libraries (P) become folder rows; types other than D, P and
				// F add no row.
				if ("D".equals(objType) || "P".equals(objType)) {

					String adapterName = docObj.get("FILE_ADAPTER_NM");
					
					// With an adapter name the id becomes "<adapter>id", for example adapter "X"
					// and id "42" give "<X>42", which is the form addDocumentListItem checks with
					// startsWith("<").
					if (!StringUtils.isEmpty(adapterName)) {
						objectId = new StringBuilder("<").append(adapterName)
								.append(">").append(objectId).toString();
					}

					boolean isLibrary = "P".equals(objType);
					// An empty imgSrc makes addFolder fall back to the default folder image.
					String imgSrc = isLibrary ? "/images/2014/library.png"
							: "";
					String type = isLibrary ? ResourceUtils
							.getLabel("files_photos.type.library")
							: ResourceUtils
									.getLabel("files_photos.type.folder");
							
					String fileFolderCount="";
					
					
					fileFolderCount = generateFileFolderCount(folderCount, fileCount);
					addFolder(objectId, name, type, imgSrc,fileFolderCount,objStatus);

				}
				if ("F".equals(objType)) {
					// The last-modified date falls back to UPLOAD_DT when LAST_MOD_DT is empty.
					String lmDt = docObj.get("LAST_MOD_DT");
					if(StringUtils.isEmpty(lmDt)) {
						lmDt = docObj.get("UPLOAD_DT");
					}
					String fileType = docObj.get("FILE_TYPE");
					addDocument(objectId, name,
							docObj.get("FILE_SIZE_INFO"),
							DMSUtils.isDocumentDownloaded(docObj), lmDt, fileType);
				}
			}
		} else {
			showNoItemMessage();
		}
	}
	
	/**
	 * If any entry has a non-empty SEQ, the method returns at once and keeps the listing's given
	 * order. Otherwise, entries with no FILE_NAME or with OBJ_TYPE "D" go first and the rest
	 * follow, each group sorted by NAME ignoring case. For example, files "b.txt" and "A.doc" with
	 * folders "Zeta" and "alpha" come out as alpha, Zeta, A.doc, b.txt.
	 */
	protected void sortDirectory(DirectoryListing dirs) {
		try {
			List<HashMap<String, String>> newDir = new ArrayList<HashMap<String, String>>();
			List<HashMap<String, String>> newFiles = new ArrayList<HashMap<String, String>>();

			for (HashMap<String, String> dir : dirs.getFileSysObjects()) {
				if (!StringUtils.isEmpty(dir.get("SEQ"))) {
					return;
				} else {
					if (StringUtils.isEmpty(dir.get("FILE_NAME"))|| "D".equals(dir.get("OBJ_TYPE"))) {
						newDir.add(dir);
					} else {
						newFiles.add(dir);
					}
				}
			}

			// A null NAME throws inside compare, and the catch below prints the trace;
			// setFileSysObjects has not run by then, so the listing keeps its old order.
			Collections.sort(newDir, new Comparator<HashMap<String, String>>() {

				public int compare(HashMap<String, String> f1,
						HashMap<String, String> f2) {
					return f1.get("NAME").toUpperCase()
							.compareTo(f2.get("NAME").toUpperCase());
				}
			});

			Collections.sort(newFiles, new Comparator<HashMap<String, String>>() {

				public int compare(HashMap<String, String> f1,
						HashMap<String, String> f2) {
					return f1.get("NAME").toUpperCase()
							.compareTo(f2.get("NAME").toUpperCase());
				}
			});

			newDir.addAll(newFiles);
			dirs.setFileSysObjects((ArrayList) newDir);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	private String generateFileFolderCount(int folderCount, int fileCount) {
	
		String fileFolderCount="";
		if(folderCount==-1 && fileCount==-1)
		{
			return "";
		}
		else if(folderCount==0 && fileCount==0)
		{
			fileFolderCount=ResourceUtils.getLabel("files_photos.folder.empty");
		}
		else
		{
			// A count of -1 paired with a positive count is left out, like a count of 0.
			switch(folderCount) {
			case -1:
			case 0:
				
				break;
			case 1:
				fileFolderCount =folderCount+" "+ ResourceUtils.getLabel("files_photos.folder.one");
				break;
			default:
				fileFolderCount= folderCount+" "+ResourceUtils.getLabel("files_photos.folder.multiple");
				break;
			}
			
			if(folderCount>0 && fileCount>0)
			{
				// The comma goes in only when both parts will be written.
				fileFolderCount+=", ";	
			}
			
			switch(fileCount) {
			case -1:
			case 0:
				break;
			case 1:
				fileFolderCount =fileFolderCount+fileCount+" "+ ResourceUtils.getLabel("files_photos.file.one");
				break;
			default:
				fileFolderCount= fileFolderCount+fileCount+" "+ResourceUtils.getLabel("files_photos.file.multiple");
				break;
			}
			
		}
		
		
		return new StringBuilder(" (").append(fileFolderCount).append(")").toString();
	}

	/**
	 * SELECT_DOCUMENT passes only the id on; the other callbacks pass the whole FilesPhotosDir.
	 */
	public void executeCallback(CALLBACK_ID callback, FilesPhotosDir dir) {
		if (CALLBACK_ID.SELECT_FOLDER == callback) {
			doSelectFolder(dir);
		} else if (CALLBACK_ID.UP_ONE_LEVEL == callback) {
			doUpOneLevel(dir);
		} else if (CALLBACK_ID.SELECT_DOCUMENT == callback) {
			loadDocumentDetails(dir.getId());
		} else if (CALLBACK_ID.SELECT_PHOTO == callback) {
			doSelectPhoto(dir);
		}
	}

	public void doSelectFolder(FilesPhotosDir aDir) {
		
		String id = aDir.getId();
		// A password already stored in FilesPhotos for this id is reused. The user is asked only
		// when none is stored, a listing is loaded and its entry has PWORD "Y". Cancelling, or
		// entering an empty password, stops the navigation.
		String passWord = FilesPhotos.getPasswordMap().get(id);
		if (StringUtils.isEmpty(passWord)&&currentLoadedListing!=null){
			HashMap<String, String> docObj = this.currentLoadedListing.findFileSysObject(id);
			if (docObj!=null){
				String hasPassWord = docObj.get("PWORD");
				if ("Y".equals(hasPassWord)) {
					InputProtectedItemPassword pass = new InputProtectedItemPassword();
					SWTUtils.execute(pass, false);
					if (pass.isCancelled()||StringUtils.isEmpty(pass.getPassWord()))return;
					passWord = pass.getPassWord();
				}
			}
		}

		// The clicked id is recorded against the current directory before the refresh thread
		// starts.
		if (currentLoadedListing != null) {
			FilesPhotos.addChildParentMapping(id,
					currentLoadedListing.getFpDir());
		}
		// Requires the container's parent to be a ScrolledComposite, or the cast throws
		// ClassCastException.
		RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
				(ScrolledComposite) container.getParent(), aDir);
		t.setPassWord(passWord);
		AnywherePadProgressBar.launch(t,
				Messages.refresh_documents.getMessage());

	}

	private void doUpOneLevel(FilesPhotosDir aDir) {
		doLoadObject(aDir);
	}

	/**
	 * Builds the entry map first and then does the display work inside SWTUtils.execute. In the
	 * photo case the map building checks the previously loaded object type, while the display
	 * branch checks the currently loaded type.
	 */
	public void loadDocumentDetails(String objectId) {
		HashMap<String, String> docObjTemp = new HashMap<String, String>();

		if (FilesPhotos.getPreviouslyLoadedObjectType() == FilesPhotos.OBJECT_TYPE.PHOTO) {
			docObjTemp = new HashMap<String, String>();
			// For photos the id is a local path, with "filepath:" removed from its first
			// occurrence; the map is built from the File itself.
			String filepath = objectId.replaceFirst("filepath:", "");

			File photo = new File(filepath);
			
			docObjTemp.put("OBJ_ID", objectId);
			docObjTemp.put("NAME", photo.getName());
			String absolutePath = photo.getAbsolutePath();
			// Keeps only the parent directory, so "/a/b/c.jpg" gives PATH "/a/b".
			absolutePath=absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
			docObjTemp.put("PATH", absolutePath);
			docObjTemp.put("FILE_SIZE", String.valueOf(photo.length()));
			docObjTemp.put("FILE_SIZE_INFO",
					DMSUtils.getFormattedFileSize(photo.length()));
		} else {
			if (currentLoadedListing != null) {
				// findFileSysObject may return null for an unknown id, and docObj is then null
				// inside the runnable.
				docObjTemp = currentLoadedListing.findFileSysObject(objectId);
			} else {
				docObjTemp.put("BLANK_SHEET", "Y");
			}
			
		}
		
		// The anonymous Runnable can only capture a final variable, hence this copy.
		final HashMap<String, String> docObj=docObjTemp;
		
		SWTUtils.execute(new Runnable() {

			@Override
			public void run() {
				
				// Inside a meeting dialog the entry is handed to AddFilesInsideMeetingHandler, and
				// no details view is shown.
				if(SWTUtils.isDialogInsideMeeting())
				{
					AddFilesInsideMeetingHandler handler = new AddFilesInsideMeetingHandler(docObj);
					handler.doSelectDocumentInsideMeeting();
				}
				else {
				
					boolean isLocal = FilesPhotos.OBJECT_TYPE.PHOTO == FilesPhotos
							.getCurrentlyLoadedObjectType();
					String msg = ResourceUtils.getMessage("info_retrieve_document_info");
		
					HashMap<String, String> fileDetailsMap = new HashMap<String, String>();
					if (isLocal) {
						String fileName = docObj.get("NAME");
						String location = docObj.get("PATH");
		
						// The file path is rebuilt from the PATH and NAME stored in the map.
						File photo = new File(location+File.separator+fileName);
		
						ViewFilesPhotosLocalDetailsThread localDetailsThread = new ViewFilesPhotosLocalDetailsThread(
								photo);
		
						AnywherePadProgressBar.launch(localDetailsThread, msg, true);
		
						// If the user cancels the progress bar, nothing is saved or shown.
						if (AnywherePadProgressBar.isCancelProgress())
							return;
		
						HashMap<String, String> docObjTemp = localDetailsThread
								.getDocObj();
						// The details are saved to the local store unless the DMS is offline, and
						// are then read back by OBJ_ID; PATH and NAME are set again afterwards to
						// the local values. If the thread returned no map, the original entry is
						// used.
						if (docObjTemp != null) {
							if (!AnywherePadEngine.isDmsOffline()) {
								FilesPhotosDBUtils.saveFileSysObj(docObjTemp);
							}
		
							fileDetailsMap = FilesPhotosDBUtils
									.retrieveFileSysObj(docObjTemp.get("OBJ_ID"));
							fileDetailsMap.put("PATH", location);
							fileDetailsMap.put("NAME", fileName);
						}
						else {
							fileDetailsMap = docObj;
						}
		
					} else {
		
						ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(
								null, docObj);
						// Both flags are set to false, so this thread is used here only to fetch
						// the details map.
						t.setOpenDocument(false);
						t.setDownloadFile(false);
		
						AnywherePadProgressBar.launch(t, msg, true);
		
						if (AnywherePadProgressBar.isCancelProgress())
							return;
		
						HashMap<String, String> docObjTemp = t.getFileDetailsMap();
						if (docObjTemp != null && !AnywherePadEngine.isDmsOffline()) {
							FilesPhotosDBUtils.saveFileSysObj(docObjTemp);
						}
		
						// A null result falls back to the original entry; otherwise the details
						// are re-read from the local store.
						fileDetailsMap = docObjTemp == null ? docObj : FilesPhotosDBUtils
								.retrieveFileSysObj(docObjTemp.get("OBJ_ID"));
							}
		
					ViewFilesPhotos viewDoc = new ViewFilesPhotos(fileDetailsMap,
							MainMenuPad.getMenuContent(), 0, FilesPhotos
									.getCurrentlyLoadedObjectType(),
							getCurrentLoadedListing() == null ? null
									: getCurrentLoadedListing().getFpDir());
					
					// The view is told whether the file is local, and it becomes the top control
					// of the menu; setting topControl alone does not redraw, so layout() is called
					// to apply it.
					viewDoc.doDownload(isLocal);
		
					MainMenuPad.getMenuLayout().topControl = viewDoc;
					MainMenuPad.getMenuContent().layout();
				}

				
				
				
			}
		}, false);
		
		
	}

	private void doSelectPhoto(FilesPhotosDir aDir) {
		doLoadObject(aDir);
	}

	/**
	 * Unlike doSelectFolder, this passes the parent without a cast and sets no password.
	 */
	public void doLoadObject(FilesPhotosDir aDir) {
		RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
				container.getParent(), aDir);
		AnywherePadProgressBar.launch(t, Messages.refresh_documents
						.getMessage());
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

	/**
	 * Shared factory for the styled document button; callers set its text, colours and bounds.
	 */
	public static AnywherePadButton getDocButton(Composite parent) {
		AnywherePadSolidButton button = new AnywherePadSolidButton(parent,
				1073741824);
		button.setInnerMarginHeight(1);
		button.setInnerMarginWidth(10);
		button.setRoundedCorners(true);
		button.setBorderWidth(1);
		button.setFont(UiUtils.getRegButtonFont());
		return button;

	}

	/**
	 * Recreates every layout-data field, so each row gets its own objects. The icon, last-modified
	 * and button cells are capped at their COL_* widths, and the title's FILL_GRAB takes the
	 * remaining space.
	 */
	private void initRowLayout() {
		twdIcon = new TableWrapData(TableWrapData.FILL);
		twdIcon.maxWidth = COL_ICON_W;
		twdIcon.grabVertical = false;

		twdTitle = new TableWrapData(TableWrapData.FILL_GRAB);
		twdTitle.grabVertical = false;
		twdTitle.valign = TableWrapData.MIDDLE;

		twdType = new TableWrapData(TableWrapData.FILL);
		twdType.maxWidth = 0;
		twdType.grabVertical = false;
		twdType.valign = TableWrapData.MIDDLE;

		twdStatus = new TableWrapData(TableWrapData.FILL);
		twdStatus.maxWidth = 0;
		twdStatus.grabVertical = false;
		twdStatus.valign = TableWrapData.MIDDLE;
		
		twdSize = new TableWrapData(TableWrapData.FILL);
		twdSize.maxWidth = 0;
		twdSize.grabVertical = false;
		twdSize.valign = TableWrapData.MIDDLE;

		twdLstModDt = new TableWrapData(TableWrapData.FILL);
		twdLstModDt.maxWidth = COL_LAST_MODIFIED_W;
		twdLstModDt.grabVertical = false;
		twdLstModDt.valign = TableWrapData.MIDDLE;

		twdButton = new TableWrapData(TableWrapData.FILL);
		twdButton.maxWidth = COL_BUTTON_W;
		twdButton.maxHeight = 38;
		twdButton.grabVertical = false;
		twdButton.valign = TableWrapData.MIDDLE;
		// The button is indented 30 pixels and capped at 38 pixels high, which limits the row
		// height set by the button cell.
		twdButton.indent = 30;

		twdSeparator = new TableWrapData(TableWrapData.FILL);
		twdSeparator.colspan = 7;
		twdSeparator.maxHeight = 1;
		twdSeparator.grabVertical = false;
	}

	/**
	 * The pattern puts the day before the month, so "2014-05-03 10:00:00" parses as 5 March 2014
	 * 10:00. withZoneRetainFields keeps those fields but reads them as UTC, and the LocalDateTime
	 * converts them to the default zone, so this shows 12:00 at UTC+2. Input that does not match
	 * throws IllegalArgumentException.
	 */
	public static String getFormattedDate(String aDate) {
		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-dd-MM HH:mm:ss");

		DateTime dt = new DateTime(fmt.parseDateTime(aDate).toDate());
		dt = dt.withZoneRetainFields(DateTimeZone.UTC);

		return UiUtils
				.getFormattedDate(new LocalDateTime(dt.toDateTime(),
						DateTimeZone.getDefault()).toDate(), false);

	}

	/**
	 * A new FillLayout for each cell, with 5 pixels above and below and no side margin.
	 */
	private FillLayout getFillLayout() {
		FillLayout fl = new FillLayout();
		fl.marginHeight = 5;
		fl.marginWidth = 0;
		return fl;
	}

	/**
	 * Returns the hidden first-row cell for its column; the constructor creates these cells, so
	 * they are set once the object exists.
	 */
	public Composite getCmpLmd() {
		return cmpHdrLmd;
	}

	public Composite getCmpIcon() {
		return cmpHdrIcon;
	}

	public Composite getCmpType() {
		return cmpHdrType;
	}

	public Composite getCmpSize() {
		return cmpHdrSize;
	}
	public Composite  getCmpStatus() {
		
		return cmpHdrStatus;
	}
}
