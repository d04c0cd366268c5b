/*
 * Shows the details of one file or photo from a listing, using a map of string fields keyed by
 * names such as PATH, NAME, DOC_ID and FILE_NAME. The panel holds a thumbnail, name, location,
 * size, version, upload and modification text, and back, open and start-meeting buttons. For
 * photos the constructor first looks up a database record by absolute path, and if it has a DOC_ID
 * it tries to replace the map with live details, keeping PATH and NAME. The open and start-meeting
 * buttons both check the file type first, then run open threads under the progress bar. Starting a
 * meeting refreshes the shared docObj from the preparation thread, then hosts a remote or Wi-Fi
 * meeting from its DOC_ID and FILE_NAME.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.record.FilePhotoInfoRecord;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MeetingTypeModal;
import com.tortaro.anywherepad.ui.utils.ImageScaler;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.pref.UserPreference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class ViewFilesPhotos extends Composite
{
	
	/**
	 * Thumbnail label bounds, also used as the target size when the first page is scaled in
	 * getThumbNail.
	 */
	public static final int VIEW_DOC_THUMBNAIL_WIDTH = 111;
	public static final int VIEW_DOC_THUMBNAIL_HEIGHT = 137;
	
	private CLabel thumbNail;
	/**
	 * Field map for the item shown; the constructor and handleStartMeetingNow may swap it for a
	 * fresher map, so listeners read the field rather than the constructor argument.
	 */
	private HashMap<String,String> docObj;
	private MeetingHost meetingHost;
	private UserPreference userPref;
	/**
	 * Fixed at construction from the object type; it decides which open thread runs, how the back
	 * button finds the list to refresh, and whether the type check is skipped.
	 */
	private boolean isPhoto = false;
	private CLabel lblUploadedOnJune;
	private CLabel lblVersion;
	
	/**
	 * Create the composite
	 * 
	 * @param docObjParam
	 * @param parent
	 * @param style
	 * @param objectType 
	 */
	public ViewFilesPhotos(final HashMap<String,String> docObjParam, Composite parent, int style, FilesPhotos.OBJECT_TYPE objectType)
	{
		super(parent, style);
		this.isPhoto = FilesPhotos.OBJECT_TYPE.PHOTO == objectType;
		
		docObj = docObjParam;
		String location = docObj.get("PATH");
		String fileName = docObj.get("NAME");
		
		if(isPhoto)
		{
			// The photo is located by joining the listing's PATH and NAME; its absolute path is
			// the key for the database lookup.
			File photo = new File(location + File.separator + fileName);
			HashMap<String,Object> photoInfoMap = new HashMap<String,Object>();
			photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
			
			FilePhotoInfoRecord rec = FilesPhotosDBUtils.getFilePhotoInfo(photoInfoMap);
			if(rec != null)
			{
				String docId = (String) rec.getField("DOC_ID");
				if(!StringUtils.isEmpty(docId))
				{
					//try live fetch
					try
					{
						// Any failure of the live fetch leaves docObj as the listing supplied it,
						// so the view still opens with the stored details.
						HashMap<String,String> docObjTemp = DMSUtils.doDMSDownloadFileDetails(docId);
						if(docObjTemp != null)
						{
							docObj = docObjTemp;
							// PATH and NAME come from the local listing, not the server map, so
							// they are copied back for the labels and the open thread.
							docObj.put("PATH", location);
							docObj.put("NAME", fileName);
						}
					}
					catch(Exception e)
					{
						//do nothing, default to what is already retrieved from DB
					}
				}
			}
		}
		
		userPref = UserPreference.getInstance();
		
		boolean hasPhotoExtension = hasPhotoExtension(fileName);
		// A document whose name ends in a photo extension also gets the photo label; the same test
		// picks the button margin and progress message below.
		String fileType = (isPhoto || hasPhotoExtension) ? Labels.view_photo_open.getLabel() : Labels.view_document_open.getLabel();
		
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		
		String lastMod = docObj.get("LAST_MOD");
		String lastModBy = docObj.get("LAST_MOD_BY_USER");
		// Empty parts drop out; with LAST_MOD set and LAST_MOD_BY_USER empty the text is "Last
		// modified on " plus the date, without " by".
		String modifyDet = StringUtils.isEmpty(lastMod) ? "" : "Last modified on " + lastMod + (StringUtils.isEmpty(lastModBy) ? "" : " by "+lastModBy);
		
		String uploadDt = docObj.get("UPLOAD");
		String upBy = docObj.get("UPLOAD_BY_USER");
		String uploadDet = StringUtils.isEmpty(uploadDt) ? "" : "Uploaded on " + uploadDt + (StringUtils.isEmpty(upBy) ? "" : " by "+upBy);
		
		final String objectId = docObj.get("OBJ_ID");
		String size = docObj.get("FILE_SIZE_INFO");
		
		String version = "";
		String fileVersion = docObj.get("FILE_VERSION");
		version = StringUtils.isEmpty(fileVersion) ? "" : "Version " + fileVersion;
		
		AnywherePadButton btnBack = SWTUtils.getRegButton(this);
		btnBack.setText(Labels.view_document_back.getLabel());
		btnBack.setBounds(10, 10, 100, 33);
		btnBack.setInnerMarginWidth(35);
		btnBack.setRoundedCorners(false);
		btnBack.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The stacked menu layout shows the document listing again before its contents are
				// refreshed in the background.
				MainMenuPad.getMenuLayout().topControl = MainMenuPad.getMyDocs();
				MainMenuPad.getMenuContent().layout();
				
				// This local id hides the constructor's objectId and names the folder to reload,
				// not the file.
				String objectId = "";
				if(isPhoto)
				{
					objectId = FilesPhotos.getCurrentlyLoadedObject();
				}
				else
				{
					// A parent of "/" means the root and maps to an empty id; with
					// PARENT_FOLDER_ID "12" and FILE_ADAPTER_NM "X" the id becomes "<X>12".
					objectId = "/".equals(docObj.get("PARENT_FOLDER_ID")) ? "" : (String) docObj.get("PARENT_FOLDER_ID");
					
					String adapterName = (String) docObj.get("FILE_ADAPTER_NM");
					if(!StringUtils.isEmpty(adapterName))
					{
						objectId = "<"+adapterName+">" + objectId;
					}
				}
				
				RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(FilesPhotos.getSc(), objectId);
				// The password map is keyed by the same prefixed id, so a protected folder reloads
				// with its saved password.
				t.setPassWord(FilesPhotos.getPasswordMap().get(objectId));
				AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
				
			}
		});
		
		thumbNail = new CLabel(this, SWT.NONE);
		thumbNail.setBounds(10, 61, VIEW_DOC_THUMBNAIL_WIDTH, VIEW_DOC_THUMBNAIL_HEIGHT);
		thumbNail.setText("");
		// Uses docObj after the possible live fetch, so a photo with a DOC_ID can get a rendered
		// thumbnail.
		thumbNail.setImage(getThumbNail(docObj));
		thumbNail.pack();
		
		CLabel lblNewLabel_1 = new CLabel(this, SWT.NONE);
		lblNewLabel_1.setFont(SWTResourceManager.getFont("Arial", 11, SWT.BOLD));
		lblNewLabel_1.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNewLabel_1.setBounds(127, 61, 243, 19);
		lblNewLabel_1.setText(UiUtils.escapeDisp(fileName));
		
		CLabel lblDms = new CLabel(this, SWT.NONE);
		lblDms.setText(location);
		lblDms.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblDms.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		lblDms.setBounds(127, 95, 243, 19);
		
		CLabel lblKb = new CLabel(this, SWT.NONE);
		lblKb.setText(size);
		lblKb.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblKb.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		lblKb.setBounds(127, 129, 243, 19);
		
		lblVersion = new CLabel(this, SWT.NONE);
		lblVersion.setText(version);
		lblVersion.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblVersion.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		lblVersion.setBounds(10, 204, 370, 19);
		
		lblUploadedOnJune = new CLabel(this, SWT.NONE);
		lblUploadedOnJune.setText(uploadDet);
		lblUploadedOnJune.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblUploadedOnJune.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		lblUploadedOnJune.setBounds(10, 231, 360, 19);
		
		CLabel label = new CLabel(this, SWT.NONE);
		label.setText(modifyDet);
		label.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label.setFont(SWTResourceManager.getFont("Arial", 11, SWT.NORMAL));
		label.setBounds(10, 256, 360, 19);
		
		final ViewFilesPhotos viewDoc = this;
		AnywherePadButton btnOpenFile = SWTUtils.getRegButton(this);
		btnOpenFile.setText(fileType);
		btnOpenFile.setBounds(100, 291, 170, 33);
		// Margin 20 for the document label and 38 for the photo label, chosen by the same test as
		// fileType.
		btnOpenFile.setInnerMarginWidth((!isPhoto && !hasPhotoExtension) ? 20 : 38);
		btnOpenFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				
				if(!verifyFileIfSupported(objectId)) return;
				
				if(isPhoto)
				{
					ViewFilesPhotosOpenPhotoThread t = new ViewFilesPhotosOpenPhotoThread(viewDoc, docObj);
					t.setOpenDocument(true);
					AnywherePadProgressBar.launch(t, Messages.info_open_photo_file.getMessage(), true);
				}
				else
				{
					String msg = hasPhotoExtension 
							? Messages.info_open_photo_file.getMessage() 
							: Messages.info_open_doc_file.getMessage();
					
					ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(viewDoc, docObj);
					t.setOpenDocument(true);
					AnywherePadProgressBar.launch(t, msg, true);
				}
			}
		});
		
		AnywherePadButton btnStartMeetingNow = SWTUtils.getRegButton(this);
		btnStartMeetingNow.setText(Labels.view_document_start.getLabel());
		btnStartMeetingNow.setBounds(100, 340, 170, 33);
		btnStartMeetingNow.setInnerMarginWidth(11);
		btnStartMeetingNow.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(!verifyFileIfSupported(objectId)) return;
				
				handleStartMeetingNow();
			}
		});

		// Marks the details view as showing, so the files and photos screen can tell it is not on
		// its list.
		FilesPhotos.setViewingFileDetails(true);
		
	}

	/**
	 * Compares the last four characters, ignoring case, with four photo extensions. "a.png" (five
	 * characters) gives ".png" and returns true; the four-character name ".png" fails the length
	 * test and returns false; "a.jpeg" ends in "jpeg" and returns false.
	 */
	private boolean hasPhotoExtension(String filename) {
		
		if(filename.length() > 4)
		{
			String extension = filename.substring(filename.length() - 4, filename.length());
			if(".JPG".equalsIgnoreCase(extension)
				|| ".PNG".equalsIgnoreCase(extension)
				|| ".GIF".equalsIgnoreCase(extension)
				|| ".BMP".equalsIgnoreCase(extension)
			)
			{
				return true;
			}
		}
		
		return false;
	}

	private void handleStartMeetingNow() {
		
		// The meeting type is picked before the offline check, so in offline mode the user picks
		// and then sees the error.
		MeetingTypeModal.MEETING_TYPE meetingType = MeetingTypeModal.select();
		
		if(AnywherePadEngine.isDmsOffline())
		{
			SWTUtils.displayErrorMsgByKey("offline_mode.start_remote_meeting", "offline_mode.title");
			return;
		}
		
		// A cancelled choice (null) skips preparation and both hosting branches below.
		if(meetingType != null)
		{
			
			if(isPhoto)
			{
				ViewFilesPhotosOpenPhotoThread t = new ViewFilesPhotosOpenPhotoThread(this, docObj);
				t.setOpenDocument(false);
				AnywherePadProgressBar.launch(t, Messages.gen_preparing_title.getMessage(), true);
				
				// Results are read right after launch; on error or cancel no meeting is hosted and
				// docObj stays unchanged.
				if(t.isHasError() || AnywherePadProgressBar.isCancelProgress()) return;
				
				HashMap<String,String> docObjTemp = t.getFileDetailsMap();
				// The thread's map lacks the listing's local PATH and NAME, so they are saved
				// first and put back after the swap.
				String location = docObj.get("PATH");
				String fileName = docObj.get("NAME");
				if(docObjTemp != null)
				{
					docObj = docObjTemp;
					docObj.put("PATH", location);
					docObj.put("NAME", fileName);
				}
			}
			else
			{
				ViewFilesPhotosOpenDocumentThread t = new ViewFilesPhotosOpenDocumentThread(this, docObj);
				t.setOpenDocument(false);
				AnywherePadProgressBar.launch(t, Messages.gen_preparing_title.getMessage(), true);
				
				if(t.isHasError() || AnywherePadProgressBar.isCancelProgress()) return;
				
				HashMap<String,String> docObjTemp = t.getFileDetailsMap();
				// The back button and file-type check still need the listing's folder, adapter and
				// object id, so these survive the swap.
				String parentFolderId = docObj.get("PARENT_FOLDER_ID");
				String fileAdapterNm = docObj.get("FILE_ADAPTER_NM");
				String objId = docObj.get("OBJ_ID");
				if(docObjTemp != null)
				{
					docObj = docObjTemp;
					docObj.put("PARENT_FOLDER_ID", parentFolderId);
					docObj.put("FILE_ADAPTER_NM", fileAdapterNm);
					docObj.put("OBJ_ID", objId);
				}
			}
		}
		
		if(MeetingTypeModal.MEETING_TYPE.ANYWHERE == meetingType)
		{
			startHostingRemoteMeeting();
		}
		else if(MeetingTypeModal.MEETING_TYPE.WIFI == meetingType)
		{
			startHostingWifiMeeting();
		}
		
	}

	/**
	 * Asks the server to start a meeting for the document's DOC_ID. The host is the login id when
	 * it is a valid email, otherwise the user's external email. A returned remote meeting id is
	 * joined at once; otherwise, if the status check fails, the message gathered in eb is shown.
	 * Exceptions are only logged.
	 */
	private void startHostingRemoteMeeting()
	{
		final ErrorBean eb = new ErrorBean();
		try
		{
			FutureTask<MeetNowDetails> futureMeetNow = new FutureTask<MeetNowDetails>(new Callable<MeetNowDetails>(){
				public MeetNowDetails call() 
				{
					LoginUser loginUser = AnywherePadEngine.getLoginUser();
					String host = (LoginUtils.isValidEmail(loginUser.getLoginId()) ? loginUser.getLoginId() : loginUser.getExternalEmail());
					return DMSUtils.startMeetNow(host, docObj.get("FILE_NAME"), new String[]{docObj.get("DOC_ID")}, null, eb);
				}
			});
			
			MeetNowDetails meetNow = (MeetNowDetails) AnywherePadProgressBar.launch(futureMeetNow, ResourceUtils.getMessage("meeting_schedule.host_meeting"));
			
			if (!StringUtils.isEmpty(meetNow.getRemoteMeetingId()))
			{
				MeetingUtils.joinRemoteMeeting(meetNow.getRemoteMeetingId());
			}
			else if (!DMSUtils.getStatus(meetNow.getStatus()))
			{
				SWTUtils.displayErrorMsg(eb.getCleanMessage(), Labels.label_error.getLabel());
			}
		}
		catch(Exception e){
			SWTUtils.logError(e);
		}
	}
	/**
	 * setMeetingDetails must run first, because the meeting info saved below is read back from
	 * meetingHost. The hosted details are saved, then copied to the joined and to-be-rejoined keys
	 * with page 0, and written by savePref before the join starts.
	 */
	private void startHostingWifiMeeting()
	{
		meetingHost = new MeetingHost();
		setMeetingDetails();
		
		userPref.setWillNotRejoinOrRehost(true);
		
		// Save the hosted meeting to preferences
		OwlPadServiceMeetingInfo meetingInfo = meetingHost.getMeetingInfo();
		userPref.setSavedHostedDocumentId(meetingInfo.getDocumentID());
		userPref.setSavedHostedMeetingId(meetingInfo.getMeetingId());
		userPref.setSavedHostedMeetingTitle(meetingInfo.getMeetingTitle());
		userPref.setSavedHostedMeetingSchedule(meetingInfo.getMeetingSchedule().getTime());
		userPref.setSavedHostedMeetingFile(meetingInfo.getMeetingFile().getAbsolutePath());
		userPref.setSavedHostedMeetingBroadcastType(meetingInfo.getBroadcastType());
		userPref.setSavedHostedMeetingPassword(meetingHost.getPassword());
		
		// Temporary save of this meeting so that this can be rejoined.
		userPref.setSavedJoinedMeetingId(userPref.getSavedHostedMeetingId());
		userPref.setSavedJoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
		userPref.setToBeRejoinedMeetingId(userPref.getSavedHostedMeetingId());
		userPref.setToBeRejoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
		userPref.setSavedJoinedPage(0);
		userPref.setJoinedNotExit(true);
		userPref.savePref();
		
		// Call the actual meeting joining
		MeetingUtils.joinWifiMeeting(meetingHost.getMeetingInfo(), meetingHost.getLocalAddress(), meetingHost.getLocalPort(), null, true, meetingHost);
	}
	/**
	 * Reuses the preferred to-be-hosted meeting id when one is set, otherwise draws a random one.
	 * The title comes from FILE_NAME, the meeting file is the downloaded copy found by DOC_ID and
	 * FILE_NAME, and the password is cleared.
	 */
	private void setMeetingDetails()
	{
		UserPreference userPref = UserPreference.getInstance();
		meetingHost.setHostUserName(AnywherePadAppUser.getInstance().getFullName());
		if (userPref.getToBeHostedMeetingId() == null)
		{
			meetingHost.setRandomMeetingID();
		}
		else
		{
			meetingHost.setMeetingID(userPref.getToBeHostedMeetingId());
		}
		meetingHost.setMeetingSchedule(new Date());
		meetingHost.setMeetingType("H");
		meetingHost.setMeetingTitle(docObj.get("FILE_NAME"));
		meetingHost.setMeetingFile(BinderUtils.getDownloadedDocumentfile(docObj.get("DOC_ID"), docObj.get("FILE_NAME")));
		meetingHost.setBroadcastType("WIFI");
		meetingHost.setDocumentID(docObj.get("DOC_ID"));
		meetingHost.setPassword(null);
	}
	
	/**
	 * Gives the default image when the document is not downloaded or any step throws. Otherwise it
	 * looks in the shared cache keyed by DOC_ID, and on a miss renders page 0 into a
	 * thumbnail-sized image. It encodes that as JPG and decodes it into an SWT Image, since SWT
	 * loads images from a stream rather than from a BufferedImage. The result is stored in the
	 * cache, which keeps it after this view is gone.
	 */
	public Image getThumbNail(HashMap<String,String> docObj)
	{
		if(DMSUtils.isDocumentDownloaded(docObj))
		{
			try
			{
				String docId = docObj.get("DOC_ID");
				
				Image img = SWTUtils.getThumbnailMapping().get(docId);
				if(img == null)
				{
					IPadDocument document = PadFileUtils.generatePadPdfDocument(docId, BinderUtils.getDownloadedDocumentfile(docId, docObj.get("FILE_NAME")));
					
					try
					{
						// render the first page scaled to thumbnail size and cache it
						IPadPage page = document.getPage(0);
						BufferedImage out = ImageScaler.scaleImage(page.getPageImage(), 1, VIEW_DOC_THUMBNAIL_WIDTH, VIEW_DOC_THUMBNAIL_HEIGHT);
						
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						ImageIO.write(out, "JPG", bos);
						
						img = new Image(SWTUtils.getDisplay(), new ByteArrayInputStream(bos.toByteArray()));
						
						SWTUtils.addThumbnail(docId, img);
					}
					finally
					{
						// The document is disposed whether or not rendering succeeded; only the
						// cached image outlives this call.
						document.dispose();
					}
					
					
				}
				return img;
			} 
			catch (Exception e) 
			{
				SWTUtils.logError(e);
			}
		}
		return SWTUtils.getDefaultThumbnailImage();
		
	}
	
	/**
	 * Runs on the UI thread through SWTUtils.execute, because SWT widgets may only be changed
	 * there. It refreshes upload, version and thumbnail from the given map without replacing the
	 * docObj field.
	 */
	public void updatePhotoThumbNail(final HashMap<String,String> docObj)
	{	
		SWTUtils.execute(new Runnable() {
			
			public void run() {
				
				String uploadDt = docObj.get("UPLOAD");
				String upBy = docObj.get("UPLOAD_BY_USER");
				String uploadDet = StringUtils.isEmpty(uploadDt) ? "" : "Uploaded on " + uploadDt + (StringUtils.isEmpty(upBy) ? "" : " by "+upBy);
				lblUploadedOnJune.setText(uploadDet);
				
				String version = "";
				String fileVersion = docObj.get("FILE_VERSION");
				version = StringUtils.isEmpty(fileVersion) ? "" : "Version " + fileVersion;
				lblVersion.setText(version);
				
				
				thumbNail.setImage(getThumbNail(docObj));
				thumbNail.pack();
			}
		}, true);
	}
	
	/**
	 * Re-renders the thumbnail from the current docObj on the UI thread, e.g. once a download has
	 * made a cached thumbnail possible.
	 */
	public void updateThumbNail()
	{
		SWTUtils.execute(new Runnable() {
			
			public void run() {
				
				thumbNail.setImage(getThumbNail(docObj));
				thumbNail.pack();
				
			}
		}, true);
	}
	
	/**
	 * Photos always pass. A document passes only when docObj is present, has no BLANK_SHEET entry
	 * and FileTypes accepts its FILE_NAME. Every other case shows the unsupported-type error and
	 * returns false, which stops the calling button.
	 */
	private boolean verifyFileIfSupported(final String objectId) 
	{
		
		if(isPhoto) return true;
		
		//applicable only for docs
		if(docObj != null && docObj.get("BLANK_SHEET") == null)
		{
			String filename = docObj.get("FILE_NAME");
			if(FileTypes.isSupported(filename))
			{
				return true;
			}
		}
		SWTUtils.displaySWTError("file_type_unsupported", "error.download.title");
		return false;
	}
}
