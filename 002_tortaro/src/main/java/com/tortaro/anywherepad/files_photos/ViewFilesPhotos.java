/*
 * Shows the details of one selected file or photo: a thumbnail, rows of name, path, size, version,
 * upload and modification info, and buttons to start a meeting on the item or open it. The
 * constructor builds a scrolled container and calls initControl. initControl optionally reloads
 * the details, then showDetails builds the widgets from the shared docObj map. docObj is the state
 * every method reads, and refreshData, updateFileDetails and handleStartMeetingNow may replace it.
 * The isLocal flag, set from the object type, decides throughout whether the photo helper thread
 * or the document helper thread does the work, and whether the file-support check is skipped.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MeetingTypeModal;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FileIconUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.pref.UserPreference;
import com.snapps.swt.SquareButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.wb.swt.SWTResourceManager;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.xml.sax.SAXException;

/**
 * Composite displaying a file details and options in dms.
 */
public class ViewFilesPhotos extends MenuControlComposite {

	/**
	 * Scrolled area whose content composite is built anew and set by each showDetails call.
	 */
	private ScrolledComposite sc;

	/**
	 * Thumbnail target width in pixels; getThumbNail scales the first page to this width and
	 * VIEW_DOC_THUMBNAIL_HEIGHT.
	 */
	public static final int VIEW_DOC_THUMBNAIL_WIDTH = 111;

	public static final int VIEW_DOC_THUMBNAIL_HEIGHT = 137;

	/**
	 * Created in showDetails; the update methods replace its image later on the UI thread, after
	 * checking that it is not disposed.
	 */
	private CLabel thumbNail;
	/**
	 * String map of the item's details, read by keys such as NAME, PATH, OBJ_ID, DOC_ID and
	 * FILE_NAME. It is replaced wholesale on refresh or meeting preparation, so other methods must
	 * read it at call time and not cache entries.
	 */
	private HashMap<String, String> docObj;
	private MeetingHost meetingHost;
	private UserPreference userPref;
	/**
	 * True only when the constructor receives the PHOTO object type. It selects the photo threads
	 * over the document threads, and verifyFileIfSupported passes such items without checking.
	 */
	private boolean isLocal = false;
	/**
	 * Starts false so the constructor's first initControl only displays the given map; initControl
	 * then sets it true, so later calls (refresh button, F5) reload the data first.
	 */
	private boolean refreshData = false;
	/**
	 * Folder the back button returns to for non-local items; local items use FilesPhotos'
	 * currently loaded object instead.
	 */
	private FilesPhotosDir currentDir;

	/*
	 * labels
	 */
	private Composite cmpScrollContainer;
	/**
	 * Parent of the two button composites, built inside the scroll content by showDetails.
	 */
	private Composite cmpButtonBar;
	/**
	 * Kept as a field so showDetails can dispose the previous one before building a new one.
	 */
	private Composite cmpButtonStartMeeting;

	private Composite cmpButtonViewMeeting;

	/**
	 * Value label of the upload row, returned by addRow and kept so updatePhotoThumbNail can
	 * rewrite its text after a download.
	 */
	private Label lblUploadedOnJune;
	private Label lblVersion;
	/**
	 * Reassigned by initRowLayout on every addRow call, so each label in the grid gets its own
	 * layout data object.
	 */
	private TableWrapData twdLabel;
	private TableWrapData twdValue;

	public ViewFilesPhotos(final HashMap<String, String> docObjParam,
			final Composite parent, final int style,
			final FilesPhotos.OBJECT_TYPE objectType, final FilesPhotosDir aDir) {
		super(parent, style);
		this.userPref = UserPreference.getInstance();
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		this.setBackground(SWTUtils.getBackgroundColor());

		this.currentDir = aDir;

		// A local photo is recognised purely by the object type passed in, not by the file
		// extension.
		this.isLocal = FilesPhotos.OBJECT_TYPE.PHOTO == objectType;

		this.docObj = docObjParam;

		this.compContent.setLayout(UiUtils.createGridLayout(1));
		final Composite cmpSep = new Composite(this.compContent, SWT.NONE);
		cmpSep.setLayoutData(UiUtils.createGridData(0, 1, true, false));
		cmpSep.setBackground(SWTResourceManager.getColor(49, 67, 81));
		cmpSep.setForeground(SWTResourceManager.getColor(49, 67, 81));
		// The ScrolledComposite sits inside this container; the resize listener and showDetails
		// compute the scroll minimum size from this container.
		this.cmpScrollContainer = new Composite(this.compContent, SWT.NONE);
		this.cmpScrollContainer
				.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		this.cmpScrollContainer.setLayout(UiUtils.createGridLayout(1));
		this.sc = new ScrolledComposite(this.cmpScrollContainer,
				SWT.V_SCROLL);
		this.sc.setExpandVertical(true);
		this.sc.setExpandHorizontal(true);
		this.setScrolledComp(this.sc);
		this.sc.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		this.sc.setLayout(UiUtils.createGridLayout(1));
		this.sc.setBackground(SWTUtils.getBackgroundColor());
		SWTUtils.addRedrawListenerToScrollComposite(this.sc);
		// On every resize the minimum size is recomputed for the current client width, so wrapped
		// rows get their real height and the vertical scroll bar appears only when that height
		// exceeds the visible area.
		this.sc.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent event) {
				Rectangle r = sc.getClientArea();
				sc.setMinSize(cmpScrollContainer.computeSize(r.width,
						SWT.DEFAULT));
			}
		});

		this.sc.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Only a bare F5 reloads; with any modifier held stateMask is non-zero and the key
				// is ignored.
				if (e.keyCode == SWT.F5 && e.stateMask == SWT.NONE) {
					initControl();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Not Implemented
			}

		});

		// Sets FilesPhotos' viewing-details flag before the first build of this screen.
		FilesPhotos.setViewingFileDetails(true);
		// First call: refreshData is still false, so the passed map is shown without reloading.
		this.initControl();
	}

	@Override
	protected void renderTitleBar() {
		super.renderTitleBar();
		this.setTitle(ResourceUtils.getLabel("files_photos.view_doc"));
		// The title is placed at x=60 because the back button occupies x=10 to 46 (bounds 10,
		// width 36), leaving a gap.
		this.getTitleControl().setLocation(60, 5);
		this.getTitleControl().setAlignment(SWT.LEFT);

		// Because refreshData is already true after construction, a click reloads the details
		// before redrawing.
		this.addRefreshButton(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
				initControl();
			}
		});
	}

	/**
	 * Identifies if a string has a photo extension or not. Accepted photo
	 * extensions are: .jpg, .jpeg, .gif, .bmp, .png
	 * 
	 * @param filename
	 *            String - the file name
	 * @return boolean - true if the filename has valid photo extension, else
	 *         false
	 */
	public static boolean hasPhotoExtension(String filename) {
		// supported files are JPG, JPEG, PNG, GIF and BMP
		if (filename.length() > 4) {
			// Takes the last four characters and compares them case-insensitively. For "a.jpeg"
			// the last four are "JPEG", matching none of the four-character cases, so the separate
			// endsWith(".JPEG") check accepts it. A name of exactly four characters, such as
			// ".png", fails the length test and returns false.
			String extension = filename.substring(filename.length() - 4,
					filename.length());
			extension = extension.toUpperCase();
			if (".JPG".equals(extension) || ".PNG".equals(extension)
					|| ".GIF".equals(extension) || ".BMP".equals(extension)
					|| filename.toUpperCase().endsWith(".JPEG")) {
				return true;
			}
		}
		return false;
	}

	private void handleStartMeetingNow() {
		// The meeting type dialog is shown first; the offline check that follows returns for
		// either type, before any file preparation.
		final MeetingTypeModal.MEETING_TYPE meetingType = MeetingTypeModal.select();
		if (AnywherePadEngine.isDmsOffline()) {
			SWTUtils.displayErrorMsgByKey("offline_mode.start_remote_meeting",
					"offline_mode.title");
			return;
		}
		// A null type skips preparation, and neither branch at the end matches, so nothing else
		// happens.
		if (meetingType != null) {
			if (this.isLocal) {
				// Prepares the photo without opening it (setOpenDocument(false)) so its details
				// are available to the meeting code.
				ViewFilesPhotosOpenPhotoThread t = new ViewFilesPhotosOpenPhotoThread(
						this, this.docObj);
				t.setOpenDocument(false);
				AnywherePadProgressBar.launch(t,
						Messages.gen_preparing_title.getMessage(), true, true);
				// Stops if the thread reported an error or the user cancelled the progress dialog,
				// leaving docObj unchanged.
				if (t.isHasError() || AnywherePadProgressBar.isCancelProgress()) {
					return;
				}

				// PATH and NAME are read from the old map before it is replaced and written back,
				// so the new details map keeps the local location.
				HashMap<String, String> docObjTemp = t.getFileDetailsMap();
				String location = this.docObj.get("PATH");
				String fileName = this.docObj.get("NAME");

				if (docObjTemp != null) {
					this.docObj = docObjTemp;
					this.docObj.put("PATH", location);
					this.docObj.put("NAME", fileName);
				}
			} else {
				ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(
						this, this.docObj);
				t.setOpenDocument(false);
				AnywherePadProgressBar.launch(t,
						Messages.gen_preparing_title.getMessage(), true, true);
				// To avoid null pointer, it should be returned if interrupted
				// from the child dialog
				if (t.isHasError() || AnywherePadProgressBar.isCancelProgress()
						|| t.isInterrupted()) {
					return;
				}

				// Same pattern for DMS documents: the returned details replace docObj but keep the
				// old map's PARENT_FOLDER_ID, FILE_ADAPTER_NM and OBJ_ID.
				HashMap<String, String> docObjTemp = t.getFileDetailsMap();
				String parentFolderId = this.docObj.get("PARENT_FOLDER_ID");
				String fileAdapterNm = this.docObj.get("FILE_ADAPTER_NM");
				String objId = this.docObj.get("OBJ_ID");
				if (docObjTemp != null) {
					this.docObj = docObjTemp;
					this.docObj.put("PARENT_FOLDER_ID", parentFolderId);
					this.docObj.put("FILE_ADAPTER_NM", fileAdapterNm);
					this.docObj.put("OBJ_ID", objId);
				}
			}
		}
		// Dispatches on the chosen type; for any other value this method ends without hosting.
		if (MeetingTypeModal.MEETING_TYPE.ANYWHERE == meetingType) {
			startHostingRemoteMeeting();
		} else if (MeetingTypeModal.MEETING_TYPE.WIFI == meetingType) {
			startHostingWifiMeeting();
		}
	}

	/**
	 * Asks the DMS for an immediate meeting on this document, under a progress bar, then joins it.
	 * Any exception is only logged.
	 */
	private void startHostingRemoteMeeting() {
		// Collects error details from DMSUtils.startMeetNow so they can be shown if the call
		// yields no meeting.
		final ErrorBean eb = new ErrorBean();
		try {
			final FutureTask<MeetNowDetails> futureMeetNow = new FutureTask<MeetNowDetails>(
					new Callable<MeetNowDetails>() {
						@Override
						public MeetNowDetails call() {
							LoginUser loginUser = AnywherePadEngine
									.getLoginUser();
							// The host is the login id when it is a valid email address, otherwise
							// the user's external email.
							String host = LoginUtils.isValidEmail(loginUser
									.getLoginId()) ? loginUser.getLoginId()
									: loginUser.getExternalEmail();
							return DMSUtils.startMeetNow(host,
									docObj.get("FILE_NAME"),
									new String[] { docObj.get("DOC_ID") },
									null, eb);
						}
					});
			// Runs the FutureTask under a progress bar labelled with the host-meeting message and
			// returns its MeetNowDetails result.
			MeetNowDetails meetNow = AnywherePadProgressBar
					.launch(futureMeetNow, ResourceUtils
							.getMessage("meeting_schedule.host_meeting"));
			// A non-empty remote meeting id means success and the user joins it; otherwise, if the
			// status is not a success status, the message collected in eb is shown.
			if (!StringUtils.isEmpty(meetNow.getRemoteMeetingId())) {
				MeetingUtils.joinRemoteMeeting(meetNow.getRemoteMeetingId());
			} else if (!DMSUtils.getStatus(meetNow.getStatus())) {
				SWTUtils.displayErrorMsg(eb.getCleanMessage(),
						Labels.label_error.getLabel());
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	/**
	 * Starts hosting a local Wi-Fi meeting on the downloaded document, persists the hosted and
	 * joined meeting data in user preferences, then joins it as host.
	 */
	private void startHostingWifiMeeting() {
		meetingHost = new MeetingHost();
		// Must run before getMeetingInfo below, which reads the id, title, file, schedule and
		// broadcast type set there.
		setMeetingDetails();
		userPref.setWillNotRejoinOrRehost(true); // hosting new meeting
		OwlPadServiceMeetingInfo meetingInfo = meetingHost.getMeetingInfo();
		userPref.setSavedHostedDocumentId(meetingInfo.getDocumentID());
		userPref.setSavedHostedMeetingId(meetingInfo.getMeetingId());
		userPref.setSavedHostedMeetingTitle(meetingInfo.getMeetingTitle());
		userPref.setSavedHostedMeetingSchedule(meetingInfo.getMeetingSchedule()
				.getTime());
		userPref.setSavedHostedMeetingFile(meetingInfo.getMeetingFile()
				.getAbsolutePath());
		userPref.setSavedHostedMeetingBroadcastType(meetingInfo
				.getBroadcastType());
		userPref.setSavedHostedMeetingPassword(meetingHost.getPassword());
		// save id and mtg title of meeting joined. when pad is re-launched,
		// user has option to continue joined meeting
		userPref.setSavedJoinedMeetingId(userPref.getSavedHostedMeetingId());
		userPref.setSavedJoinedMeetingTitle(userPref
				.getSavedHostedMeetingTitle());
		userPref.setToBeRejoinedMeetingId(userPref.getSavedHostedMeetingId());
		userPref.setToBeRejoinedMeetingTitle(userPref
				.getSavedHostedMeetingTitle());
		// A rejoin resumes from the first page.
		userPref.setSavedJoinedPage(0);
		userPref.setJoinedNotExit(true);
		// Writes every preference set above in one save before the join starts.
		userPref.savePref();
		MeetingUtils.joinWifiMeeting(meetingHost.getMeetingInfo(),
				meetingHost.getLocalAddress(), meetingHost.getLocalPort(),
				null, true, this.meetingHost);
	}

	/**
	 * Set the meeting details of the meeting host
	 */
	private void setMeetingDetails() {
		// Local variable shadowing the field; it is fetched again from the same singleton
		// accessor.
		UserPreference userPref = UserPreference.getInstance();
		meetingHost.setHostUserName(AnywherePadAppUser.getInstance()
				.getFullName());
		// reuse previous hosted meeting id
		// user would explicitly choose not to continue hosting
		if (userPref.getToBeHostedMeetingId() == null) {
			meetingHost.setRandomMeetingID();
		} else {
			meetingHost.setMeetingID(userPref.getToBeHostedMeetingId());
		}
		meetingHost.setMeetingSchedule(new Date());
		meetingHost.setMeetingType("H");
		meetingHost.setMeetingTitle(docObj.get("FILE_NAME"));
		// The meeting file is the locally downloaded copy located by DOC_ID and FILE_NAME.
		meetingHost.setMeetingFile(BinderUtils.getDownloadedDocumentfile(
				docObj.get("DOC_ID"), docObj.get("FILE_NAME")));
		// This broadcast type is what startHostingWifiMeeting later saves to preferences.
		meetingHost.setBroadcastType(MeetingTypeModal.MEETING_TYPE.WIFI.name());
		meetingHost.setDocumentID(docObj.get("DOC_ID"));
		meetingHost.setPassword(null);
	}

	/**
	 * Creates the thumbnail view for a PDF file
	 * 
	 * @param docObj
	 *            HashMap - a hashmap containing document details
	 * @return Image
	 */
	public Image getThumbNail(HashMap<String, String> docObj) {
		// Only downloaded documents get a rendered thumbnail; others fall through to the default
		// icon for their type.
		if (DMSUtils.isDocumentDownloaded(docObj)) {
			try {
				final String docId = docObj.get("DOC_ID");
				// Thumbnails are cached by DOC_ID, so the first page is rendered only on the first
				// request for a document.
				Image img = SWTUtils.getThumbnailMapping().get(docId);
				if (img == null) {
					IPadDocument document = PadFileUtils
							.generatePadPdfDocument(docId, BinderUtils
									.getDownloadedDocumentfile(docId,
											docObj.get("FILE_NAME")));
					try {
						IPadPage page = document.getPage(0);
						// The first page image is scaled to 111 by 137 pixels, converted to an SWT
						// image as JPG, and cached.
						BufferedImage out = ImageScaler.scaleImage(
								page.getPageImage(),
								BufferedImage.TYPE_INT_RGB,
								VIEW_DOC_THUMBNAIL_WIDTH,
								VIEW_DOC_THUMBNAIL_HEIGHT);
						img = SWTUtils.getSWTImage(out, "JPG",
								SWTUtils.getDisplay());
						SWTUtils.addThumbnail(docId, img);
					} finally {
						// The rendered document is disposed even when page rendering or scaling
						// throws.
						document.dispose();
					}
				}
				// Returns a new image built from the cached one with IMAGE_COPY, so the label gets
				// its own Image rather than the cached instance.
				return new Image(SWTUtils.getDisplay(), img, SWT.IMAGE_COPY);
			} catch (Exception e) {
				SWTUtils.logError(e);
			}
		}
		// The fallback icon type is derived from the NAME entry.
		return SWTUtils.getDefaultThumbnailImage(FileIconUtils.getFileType(docObj.get("NAME")));
	}

	/**
	 * Updates the version and timestamp of download on view panel and reloads
	 * the appropriate thumbnail
	 * 
	 * @param docObj
	 *            HashMap - a hashmap containing document details
	 */
	public void updatePhotoThumbNail(final HashMap<String, String> docObj) {
		// Runs on the UI thread through SWTUtils.execute, so callers on worker threads may call
		// this.
		SWTUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The screen may have been closed before this runs; touching a disposed widget
				// would throw.
				if (thumbNail.isDisposed()) {
					return;
				}
				// This reads UPLOAD_DT_STR from the given map. The text is "<date> <by-label>
				// <user>", or just the date when there is no user, or empty when there is no date.
				String uploadDt = getFormattedDate(docObj
						.get("UPLOAD_DT_STR"));
				String upBy = docObj.get("UPLOAD_BY_USER");
				String uploadDet = StringUtils.isEmpty(uploadDt) ? ""
						: uploadDt
								+ (StringUtils.isEmpty(upBy) ? "" : " "
										+ ResourceUtils
												.getLabel("files_photos.view.by")
										+ " " + upBy);
				lblUploadedOnJune.setText(UiUtils.escapeDisp(uploadDet));
				String version = "";
				String fileVersion = docObj.get("FILE_VERSION");
				version = StringUtils.isEmpty(fileVersion) ? "" : fileVersion;
				lblVersion.setText(version);
				thumbNail.setImage(getThumbNail(docObj));
				thumbNail.pack();
			}
		}, true);
	}

	/**
	 * updates thumbnail of the document
	 */
	public void updateThumbNail() {
		// Reloads the thumbnail from the current docObj on the UI thread; the text rows are left
		// as they are.
		SWTUtils.execute(new Runnable() {
			@Override
			public void run() {
				if (thumbNail.isDisposed()) {
					return;
				}
				thumbNail.setImage(getThumbNail(docObj));
				thumbNail.pack();
			}
		}, true);
	}

	/**
	 * Local items always pass. A DMS item passes only when docObj exists, has no BLANK_SHEET
	 * entry, and its FILE_NAME is a supported type; otherwise an error dialog is shown and false
	 * returned.
	 */
	private boolean verifyFileIfSupported(String objectId) {
		if (isLocal) {
			return true;
		}
		if (docObj != null && docObj.get("BLANK_SHEET") == null) {
			String filename = docObj.get("FILE_NAME");
			if (FileTypes.isSupported(filename)) {
				return true;
			}
		}
		SWTUtils.displaySWTError("file_type_unsupported",
				"error.download.title");
		return false;
	}

	/**
	 * This function creates the buttons placed at the bottom of the screen
	 * 
	 * @param parent
	 *            Composite - parent of the button
	 * @param label
	 *            String - a string to indicate the functionality of the button
	 * @param leftOffset
	 *            int - left offset for the button (not used)
	 * @param bgColor
	 *            Color - background color of the button
	 * @param focusColor
	 *            Color - background color once the button is focused
	 * @param fontColor
	 *            Color - font color of the text in the button
	 * @param handler
	 *            SelectionAdapter - the action handler
	 * @return SquareButton - the created button
	 */
	private SquareButton addButtonAtBottom(Composite parent, String label,
			int leftOffset, Color bgColor, Color focusColor, Color fontColor,
			SelectionAdapter handler) {
		// Fixed 240 by 30 button. Every state uses bgColor except hover, which uses focusColor,
		// and text is always fontColor.
		SquareButton btn = SWTUtils.getLoginButton(parent);
		btn.setText(label);
		btn.setToolTipText(label);
		btn.setBounds(0, 0, 240, 30);
		btn.setDefaultColors(bgColor, bgColor, btn.getBackground(), fontColor);
		btn.setHoverColors(focusColor, focusColor, btn.getBackground(),
				fontColor);
		btn.setSelectedColors(bgColor, bgColor, btn.getBackground(), fontColor);
		btn.setClickedColors(bgColor, bgColor, btn.getBackground(), fontColor);
		btn.setInactiveColors(bgColor, bgColor, btn.getBackground(), fontColor);
		btn.addSelectionListener(handler);
		// Every button uses the display's shared hand cursor.
		btn.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		return btn;
	}

	/**
	 * Create grid data properly for the screen.
	 * 
	 * @return GridData The GridData
	 */
	private GridData createGridData() {
		// Grabs horizontal space and centres the control both ways.
		GridData gd = UiUtils.createGridData(0, 0, true, false);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.CENTER;
		gd.verticalAlignment = SWT.CENTER;
		return gd;
	}

	/**
	 * Fresh objects on every call. Labels are capped at 70 pixels wide and values at 430; values
	 * wrap within that width.
	 */
	private void initRowLayout() {
		this.twdLabel = new TableWrapData();
		this.twdLabel.maxWidth = 70;
		this.twdLabel.align = 8;

		this.twdValue = new TableWrapData();
		this.twdValue.maxWidth = 430;
	}

	/**
	 * Adds a label/value pair, filling the two columns of the TableWrapLayout. It returns the
	 * value label so callers can keep it for later updates (lblVersion, lblUploadedOnJune).
	 */
	private Label addRow(Composite aParent, String lblResource, String aValue) {
		this.initRowLayout();
		Label lblName = new Label(aParent, SWT.NONE);
		lblName.setText(ResourceUtils.getLabel(lblResource));
		lblName.setLayoutData(this.twdLabel);
		lblName.setForeground(SWTUtils.getGridHeaderColor());
		lblName.setFont(UiUtils.getRegFont());

		Label lblValue = new Label(aParent, SWT.WRAP);
		lblValue.setFont(UiUtils.getRegFont());
		lblValue.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The value passes through UiUtils.escapeDisp before display; the label text comes from
		// the resource key.
		lblValue.setText(UiUtils.escapeDisp(aValue));
		lblValue.setLayoutData(this.twdValue);
		lblValue.setBackground(SWTUtils.getBackgroundColor());

		return lblValue;
	}

	/**
	 * Helper method to adjust the time zone before formatting output for the
	 * screen
	 * 
	 * @param aDate
	 *            - string to be converted
	 * @return String - string in formatted form
	 */
	public static String getFormattedDate(String aDate) {
		// Null or empty input yields an empty string, which callers use to drop the whole upload
		// or modification text.
		if (StringUtils.isEmpty(aDate)) {
			return "";
		}
		// The string is parsed in the default zone, then withZoneRetainFields reinterprets the
		// same clock fields as UTC, and the result is converted to the default zone. Example with
		// a UTC+2 default: a stored 10:00:00 becomes 10:00 UTC and displays as 12:00. A string not
		// matching the pattern makes parseDateTime throw, which is not caught here.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-dd-MM HH:mm:ss");
		DateTime dt = new DateTime(fmt.parseDateTime(aDate).toDate());
		dt = dt.withZoneRetainFields(DateTimeZone.UTC);
		return UiUtils.getFormattedDate(new LocalDateTime(dt.toDateTime(),
				DateTimeZone.getDefault()).toDate(), false);
	}

	public boolean isRefreshData() {
		return refreshData;
	}

	public void setRefreshData(boolean refreshData) {
		this.refreshData = refreshData;
	}

	@Override
	public void initControl() {
		// Reloads only when refreshData is true, then always rebuilds the widgets. The flag is set
		// true afterwards so only the constructor's call skips reloading.
		super.initControl();
		/**
		 * TODO when clicking the 'Back' button from edit composite, refresh
		 * every time or only when a document is uploaded?
		 */
		if (isRefreshData()) {
			refreshData();
		}
		setRefreshData(true);
		// showDetails builds a new scroll content composite and sets it as the scrolled content on
		// each call.
		this.showDetails();
		this.compContent.layout();
		this.layout();
		// Focus is given to the scrolled composite afterwards so its F5 key listener receives key
		// events.
		SWTUtils.execute(new Runnable() {
			public void run() {
				sc.forceFocus();
			}
		}, true);
	}

	/**
	 * Reloads docObj. Local photos get their details read from the file and are stored in and
	 * reread from the local DB; DMS documents are fetched from the DMS, saved, and reread from the
	 * DB by OBJ_ID.
	 */
	private void refreshData() {
		String fileName = this.docObj.get("NAME");
		String objId = this.docObj.get("OBJ_ID");
		try {
			// Waits one second before reloading; an interruption is only printed and the reload
			// continues.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (this.isLocal) {
			String location = this.docObj.get("PATH");
			// The photo file is PATH joined with NAME by the platform separator.
			File photo = new File(location + File.separator + fileName);

			HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
			photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
			ViewFilesPhotosLocalDetailsThread localDetailsThread = new ViewFilesPhotosLocalDetailsThread(
					photo);

			AnywherePadProgressBar.launch(localDetailsThread,
					ResourceUtils.getMessage("info_retrieve_document_info"));

			HashMap<String, String> docObjTemp = localDetailsThread.getDocObj();
			// The details are saved, and OBJ_ID taken from them, only when the thread returned
			// details and the DMS is online; otherwise the old OBJ_ID is kept.
			if (docObjTemp != null && !AnywherePadEngine.isDmsOffline()) {
				objId = docObjTemp.get("OBJ_ID");
				FilesPhotosDBUtils.saveFileSysObj(docObjTemp);
			}
			// With an id, docObj is reread from the local DB and PATH and NAME are reattached from
			// the old map.
			if (objId != null) {
				docObj = FilesPhotosDBUtils.retrieveFileSysObj(objId);
				docObj.put("PATH", location);
				docObj.put("NAME", fileName);
			}
		} else {
			// May replace docObj, so NAME and OBJ_ID are read again from the new map.
			updateFileDetails();
			fileName = this.docObj.get("NAME");
			objId = this.docObj.get("OBJ_ID");
			// Only fetches details: no owning view, no download and no open.
			ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(
					null, this.docObj);
			t.setOpenDocument(false);
			t.setDownloadFile(false);

			AnywherePadProgressBar.launch(t,
					ResourceUtils.getMessage("info_retrieve_document_info"),
					false);

			if (t.getFileDetailsMap() != null
					&& !AnywherePadEngine.isDmsOffline()) {
				FilesPhotosDBUtils.saveFileSysObj(t.getFileDetailsMap());
			}
			// docObj is always replaced by the DB record for objId, whether or not new details
			// were saved.
			docObj = FilesPhotosDBUtils.retrieveFileSysObj(objId);
		}
	}

	/**
	 * Updates the file details from DMS
	 */
	public void updateFileDetails() {
		// Offline, a null result, or an IO or XML parsing error all leave docObj unchanged; the
		// errors are only logged.
		String objId = this.docObj.get("OBJ_ID");
		if (!AnywherePadEngine.isDmsOffline()) {
			try {
				HashMap<String, String> tempDocObj = DMSUtils
						.doDMSDownloadFileDetailsWithObjId(objId);
				if (tempDocObj != null) {
					docObj = tempDocObj;
				}
			} catch (IOException ioe) {
				Logger.getLogger(ViewFilesPhotos.class).error(
						ioe);
			} catch (SAXException se) {
				Logger.getLogger(ViewFilesPhotos.class).error(
						se);
			}
		}
	}

	/**
	 * Screen display of a selected DMS object. Displays multiple details like,
	 * Folder name, location, version and buttons to download from DMS.
	 */
	private void showDetails() {

		// grab the relevant attributes
		String fileName = this.docObj.get("NAME");
		String location = this.docObj.get("PATH");
		// The extension decides both the open-button label here and the progress message when it
		// is clicked.
		boolean hasPhotoExtension = hasPhotoExtension(fileName);
		String fileType = hasPhotoExtension ? Labels.view_photo_open.getLabel()
				: Labels.view_document_open.getLabel();

		String lastMod = getFormattedDate(docObj.get("LAST_MOD"));
		String lastModBy = docObj.get("LAST_MOD_BY_USER");

		// The modified text stays empty when there is no modification date; the "by user" part is
		// added only when a modifying user is present.
		String modifyDet = StringUtils.isEmpty(lastMod) ? "" : lastMod
				+ (StringUtils.isEmpty(lastModBy) ? "" : " "
						+ ResourceUtils.getLabel("files_photos.view.by") + " "
						+ lastModBy);

		// Reads the UPLOAD entry, whereas updatePhotoThumbNail reads UPLOAD_DT_STR; both produce
		// the same "<date> by <user>" form.
		String uploadDt = getFormattedDate(docObj.get("UPLOAD"));
		String upBy = docObj.get("UPLOAD_BY_USER");

		String uploadDet = StringUtils.isEmpty(uploadDt) ? "" : uploadDt
				+ (StringUtils.isEmpty(upBy) ? "" : " "
						+ ResourceUtils.getLabel("files_photos.view.by") + " "
						+ upBy);

		// Captured as a final local for the button listeners; the back button uses it to look up
		// the folder password.
		final String objectId = docObj.get("OBJ_ID");
		String size = docObj.get("FILE_SIZE_INFO");
		String version = "";
		String fileVersion = docObj.get("FILE_VERSION");
		version = StringUtils.isEmpty(fileVersion) ? "" : fileVersion;

		// Lets the anonymous listeners pass this view to the helper threads.
		final ViewFilesPhotos viewDoc = this;

		// Header bar: back
		AnywherePadButton btnBackToList = SWTUtils
				.getRegButton(this.cmpTitleContent);
		btnBackToList.setToolTipText(Labels.meeting_schedule_back_to_list
				.getLabel());
		btnBackToList.setText("");
		btnBackToList.setBorderWidth(0);

		btnBackToList.setBackgroundImage(SWTResourceManager.getImage(this
				.getClass(), "/images/btn_back.png"));
		// 36 by 36 at x=10, left of the title, which renderTitleBar moves to x=60.
		btnBackToList.setBounds(10, 5, 36, 36);
		btnBackToList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// back to the file list
				MainMenuPad.getMenuLayout().topControl = MainMenuPad
						.getMyDocs();
				MainMenuPad.getMenuContent().layout();
				FilesPhotosDir prevFolder;
				// Local photos return to FilesPhotos' currently loaded object, DMS items to the
				// folder passed to the constructor.
				if (isLocal) {
					prevFolder = FilesPhotos.getCurrentlyLoadedObject();
				} else {
					prevFolder = currentDir;
				}
				RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
						FilesPhotos.getSc(), prevFolder);
				t.setPassWord(FilesPhotos.getPasswordMap().get(objectId));
				AnywherePadProgressBar.launch(t, Messages.refresh_documents
						.getMessage());
			}
		});
		btnBackToList.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		// Raises the button above the title label in drawing order.
		btnBackToList.moveAbove(this.title);

		final Composite cmpScrollContent = new Composite(sc, SWT.NONE);
		cmpScrollContent.setLayout(UiUtils.createGridLayout(1));
		GridData gd = UiUtils.createGridData(0, 0, true, true);
		cmpScrollContent.setLayoutData(gd);
		cmpScrollContent.setBackground(SWTUtils.getBackgroundColor());
		cmpScrollContent.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// container for the screen contents
		Composite cmpDocCont = new Composite(cmpScrollContent, SWT.NONE);
		cmpDocCont.setBackground(SWTUtils.getBackgroundColor());

		// initialize layout
		TableWrapLayout twlDocCont = new TableWrapLayout();
		// Two columns: the thumbnail spans both, and each addRow call fills one row with label and
		// value.
		twlDocCont.numColumns = 2;
		twlDocCont.topMargin = 10;
		twlDocCont.leftMargin = 10;
		twlDocCont.rightMargin = 10;
		twlDocCont.horizontalSpacing = 10;
		twlDocCont.verticalSpacing = 10;
		cmpDocCont.setLayout(twlDocCont);
		GridData gdDocCont = UiUtils.createGridData(0, 0, true, false);
		gdDocCont.horizontalAlignment = GridData.CENTER;
		gdDocCont.verticalAlignment = SWT.BEGINNING;
		cmpDocCont.setLayoutData(gdDocCont);

		// thumbnail
		TableWrapData twdThumbNail = new TableWrapData(128);
		twdThumbNail.colspan = 2;
		twdThumbNail.align = 4;
		thumbNail = new CLabel(cmpDocCont, SWT.NONE);
		thumbNail.setText("");
		thumbNail.setImage(getThumbNail(docObj));
		thumbNail.pack();
		thumbNail.setLayoutData(createGridData());
		thumbNail.setLayoutData(twdThumbNail);

		// add the various details of the file to the layout
		// name:
		addRow(cmpDocCont, "files_photos.view.name", fileName);

		// location
		addRow(cmpDocCont, "files_photos.view.path", location);

		// size
		addRow(cmpDocCont, "files_photos.view.size", size);
		// The version and upload labels are kept so updatePhotoThumbNail can rewrite them.
		lblVersion = addRow(cmpDocCont, "files_photos.view.version", version);

		// uploaded
		lblUploadedOnJune = addRow(cmpDocCont, "files_photos.view.upload_dt",
				uploadDet);

		addRow(cmpDocCont, "files_photos.view.last_mod_dt", modifyDet);

		// The previous button composites are disposed before new ones are created in the new
		// button bar.
		if (this.cmpButtonStartMeeting != null) {
			if (!this.cmpButtonStartMeeting.isDisposed()) {
				this.cmpButtonStartMeeting.dispose();
			}
		}

		if (this.cmpButtonViewMeeting != null) {
			if (!this.cmpButtonViewMeeting.isDisposed()) {
				this.cmpButtonViewMeeting.dispose();
			}
		}

		// Button Bar
		TableWrapLayout twlButtonBar = new TableWrapLayout();
		twlButtonBar.numColumns = 2;
		twlButtonBar.topMargin = 10;
		twlButtonBar.leftMargin = 10;
		twlButtonBar.rightMargin = 10;
		twlButtonBar.horizontalSpacing = 10;
		twlButtonBar.verticalSpacing = 10;

		this.cmpButtonBar = new Composite(cmpScrollContent, SWT.NONE);
		this.cmpButtonBar.setBackground(SWTUtils.getBackgroundColor());
		this.cmpButtonBar.setLayout(twlButtonBar);
		GridData btnBarGridData = UiUtils.createGridData(0, 0, true, true);
		btnBarGridData.horizontalAlignment = GridData.CENTER;
		btnBarGridData.verticalAlignment = SWT.BEGINNING;
		this.cmpButtonBar.setLayoutData(btnBarGridData);

		final TableWrapData twdButtonStartMeeting = new TableWrapData();

		twdButtonStartMeeting.maxWidth = 400;
		twdButtonStartMeeting.align = 8;

		this.cmpButtonStartMeeting = new Composite(this.cmpButtonBar, SWT.NONE);
		this.cmpButtonStartMeeting.setLayoutData(twdButtonStartMeeting);

		// add button: start meeting
		addButtonAtBottom(
				this.cmpButtonStartMeeting,
				Labels.view_document_start.getLabel(), this.getBounds().width
						- 480,
				SWTUtils.getLoginButtonColor(), SWTResourceManager.getColor(
						255, 133, 32), SWTResourceManager
						.getColor(SWT.COLOR_BLACK), new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						// The support check runs before the meeting-type dialog, so unsupported
						// DMS files never reach it.
						if (verifyFileIfSupported(objectId)) {
							handleStartMeetingNow();
						}
					}
				});

		final TableWrapData twdButtonViewMeeting = new TableWrapData();

		twdButtonViewMeeting.maxWidth = 400;
		twdButtonViewMeeting.align = 8;

		this.cmpButtonViewMeeting = new Composite(this.cmpButtonBar, SWT.NONE);
		this.cmpButtonViewMeeting.setLayoutData(twdButtonViewMeeting);

		// add button: view document
		addButtonAtBottom(this.cmpButtonViewMeeting,
				fileType, this.getBounds().width - 260,
				SWTResourceManager.getColor(204, 204, 204),
				SWTResourceManager.getColor(204, 204, 204),
				SWTResourceManager.getColor(SWT.COLOR_BLACK),
				new SelectionAdapter() {
					public void widgetSelected(final SelectionEvent event) {
						if (verifyFileIfSupported(objectId)) {
							String msg = hasPhotoExtension ? Messages.info_open_photo_file
									.getMessage()
									: Messages.info_open_doc_file.getMessage();
							// Opens the item for viewing (setOpenDocument(true)) with the thread
							// matching the item kind.
							if (isLocal) {
								ViewFilesPhotosOpenPhotoThread t = new ViewFilesPhotosOpenPhotoThread(
										viewDoc, docObj);
								t.setOpenDocument(true);
								AnywherePadProgressBar.launch(t, msg, true,
										true);
							} else {
								ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(
										viewDoc, docObj);
								t.setOpenDocument(true);
								AnywherePadProgressBar.launch(t, msg, true,
										true);
							}
						}
					}
				});

		// Computes the scroll minimum size from the container before the new content is set.
		Rectangle r = sc.getClientArea();
		sc.setMinSize(cmpScrollContainer.computeSize(r.width, SWT.DEFAULT));

		sc.setContent(cmpScrollContent);

	}

	/**
	 * Download a document from the DMS into a device
	 * 
	 * @param isLocal
	 *            whether the file is treated as a local file
	 */
	public void doDownload(boolean isLocal) {
		// grab the relevant attributes
		final String objectId = docObj.get("OBJ_ID");
		final ViewFilesPhotos viewDoc = this;
		if (verifyFileIfSupported(objectId)) {
			String msg = ResourceUtils.getMessage("info_retrieve_document_info");
			if (this.isLocal) {
				ViewFilesPhotosOpenPhotoThread t = new ViewFilesPhotosOpenPhotoThread(
						viewDoc, docObj);
				t.setOpenDocument(true);
				// Retrieves the file without opening the viewer, flagged as started from the file
				// list.
				t.setOpenViewer(false);
				t.setIsLocalFile(isLocal);
				t.setIsInFileList(true);
				AnywherePadProgressBar.launch(t, msg, true, true);
			} else {
				ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(
						viewDoc, docObj);
				t.setOpenDocument(true);
				t.setOpenViewer(false);
				t.setIsLocalFile(isLocal);
				t.setIsInFileList(true);
				AnywherePadProgressBar.launch(t, msg, true, true);
			}
		}
	}

}
