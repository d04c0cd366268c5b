/*
 * Loads one remote document folder and shows it through the UI handler. When the server is offline
 * it reads the cached listing; when online it fetches the listing on a progress-bar thread, tags
 * it, stores it locally and then hands it to doLoadDirectory. Folder passwords are kept in the
 * shared FilesPhotos password map, keyed by object id. inputtedPassword carries the password for
 * the current request and is reset from that map before a parent reload or a folder selection.
 * When a listing fails the code falls back to the parent folder, and for a rejected password it
 * then selects the folder again so doSelectFolder can prompt.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.utils.DMSResponseResult;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.dms.client.utils.DmsConst;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosFolder {

	private FilesPhotosListUIHandler uiHandler;

	private DirectoryListing dir;

	/**
	 * Created once and passed to every getListing call of this instance; doLoadDirectory reads its
	 * message and code when no listing came back.
	 */
	private ErrorBean eb = new ErrorBean();

	private String inputtedPassword;
	
	/**
	 * Holds the response code of the latest listing request; doLoadDirectory checks it for the
	 * invalid-password case.
	 */
	private DMSResponseResult dmsResult=new DMSResponseResult();

	private boolean hasError;

	private static final String MY_DOCUMENTS = "My Documents";

	/**
	 * Key added to each entry of a "My Documents" listing, holding the object id that was
	 * requested.
	 */
	private static final String PARENT_FOLDER_KEY = "PARENT_FOLDER_ID";

	public LoadFilePhotosFolder(FilesPhotosListUIHandler uiHandler, String inputtedPassword) {
		this.uiHandler = uiHandler;
		this.inputtedPassword = inputtedPassword;
	}

	public void handleLoadDirectory(final String objectId) {
		try {
			// Cleared first so a failed fetch leaves null rather than the previous folder, which
			// doLoadDirectory treats as an error.
			dir = null;
			if (AnywherePadEngine.isDmsOffline()) {
				dir = FilesPhotosDBUtils.retrieveDirectoryListing(objectId);
			} else {
				final String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getContents";
				
				AnywherePadProgressBar.launch(new Thread() {
					@Override
					public void run() {
						try {
							String PF_ID_ROOT_IND = "0";
							
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
							// A null or empty id and "0" all mean the root, which is requested by
							// sending no OBJ_ID at all; e.g. objectId "0" yields params with only
							// USER_ID, plus PASSWORD if one was given.
							if (objectId != null && objectId.length() > 0 && !PF_ID_ROOT_IND.equals(objectId)) {
								params.put("OBJ_ID", objectId);
							}
							if (!StringUtils.isEmpty(inputtedPassword)) {
								params.put("PASSWORD", inputtedPassword);
							}
							// Replaced before each request so the response code checked afterwards
							// belongs to that request alone.
							dmsResult = new DMSResponseResult();
							dir = DMSUtils.getListing(url, objectId, params, eb, dmsResult);
							// the cached password was not accepted, so ask the user again
							if(dmsResult.getResponseCode() == DmsConst.RESPONSE_CODE_INVALID_PASSWORD){
								// A retry happens only when this folder's password came from the
								// cache; the cached entry is dropped before prompting so a wrong
								// password is not reused, and a cancelled or empty prompt makes no
								// second request.
								if(FilesPhotos.objectHasCachedPassWord(objectId)){
									FilesPhotos.getPasswordMap().remove(objectId);
									InputProtectedItemPassword pass = new InputProtectedItemPassword();
									SWTUtils.execute(pass, false);
									if(!pass.isCancelled() && !StringUtils.isEmpty(pass.getPassWord())){
										inputtedPassword = pass.getPassWord();
										params.put("PASSWORD", inputtedPassword);
										dmsResult = new DMSResponseResult();
										dir = DMSUtils.getListing(url, objectId, params, eb, dmsResult);
									}
										
								}
							}	
						} catch(Exception e) {
							SWTUtils.logError(e);
						}
					}
				}, Messages.refresh_documents.getMessage());
				// The listing is read back from the field written inside the thread; only a "My
				// Documents" listing gets each entry tagged with the requested objectId.
				if (dir != null) {
					if (MY_DOCUMENTS.equals(dir.getFolderName())) {
						for (HashMap<String, String> fileSys : dir.getFileSysObjects()) {
							if (fileSys != null) {
								fileSys.put(PARENT_FOLDER_KEY, objectId);
							}
						}
					}
					FilesPhotosDBUtils.saveDirectoryListing(dir, true);
				}
			}
			// Reached on both the offline and online paths, with dir possibly null.
			doLoadDirectory(objectId, dir);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	/**
	 * On success it shows the listing and caches inputtedPassword under the listing's own object
	 * id, so later selections of that folder skip the prompt. On failure it shows the server's
	 * error message only when one is present, then may fall back to the parent folder.
	 */
	private void doLoadDirectory(String objectId, DirectoryListing dir) throws IOException {
		if (dir != null) {
			uiHandler.loadDirectoryToScreen(dir);

			FilesPhotos.getPasswordMap().put(dir.getObjId(), inputtedPassword);
		} else {
			String message = Messages.error_server_unreachable.getMessage();
			if (eb != null && !StringUtils.isEmpty(eb.getMessage())) {
				message = eb.getMessage();
				SWTUtils.displayErrorMsg(message, Labels.label_error.getLabel());
			}
			// Code 17001 and RESPONSE_CODE_INVALID_PASSWORD both fall back to the parent; after the latter the folder is
			// then selected again so the user is asked for its password.
			if (eb != null && eb.getCode() != null && "17001".equals(eb.getCode())) {
				reloadParentObject(objectId);
			}else if(dmsResult.getResponseCode() == DmsConst.RESPONSE_CODE_INVALID_PASSWORD){
				reloadParentObject(objectId);
				doSelectFolder(objectId);
			}
		}
	}

	/**
	 * Reloads the folder recorded as objectId's parent, using that parent's cached password or an
	 * empty one, and marks the parent as currently loaded. Because this calls handleLoadDirectory
	 * again, a failing parent can in turn fall back to its own parent.
	 */
	private void reloadParentObject(String objectId) {
		String parentObjectId = FilesPhotos.getParentObject(objectId);
		String cachePassword = FilesPhotos.getPasswordMap().get(parentObjectId);
		if (!StringUtils.isEmpty(cachePassword)) {
			inputtedPassword = cachePassword;
		} else {
			inputtedPassword = "";
		}
		handleLoadDirectory(parentObjectId);
		FilesPhotos.setCurrentlyLoadedObject(parentObjectId);
	}

	public boolean isHasError() {
		return hasError;
	}

	/**
	 * Opens a folder from the current listing. It takes the folder's cached password, or prompts
	 * when the listing marks the entry with PWORD "Y"; a cancelled or empty prompt returns without
	 * opening anything. It then records the current listing's id as the folder's parent and, after
	 * a 100 ms timer on the SWT display, launches RefreshFilesPhotosListThread with the chosen
	 * password.
	 */
	public void doSelectFolder(final String id) {
		String passWord = FilesPhotos.getPasswordMap().get(id);
		inputtedPassword = StringUtils.isEmpty(passWord) ? "" : passWord;
		if (StringUtils.isEmpty(passWord)) {
			if (uiHandler.getCurrentLoadedListing() != null) {
				HashMap<String, String> docObj = uiHandler.getCurrentLoadedListing().findFileSysObject(id);
				if (docObj != null) {
					String hasPassWord = docObj.get("PWORD");
					if ("Y".equals(hasPassWord)) {
						InputProtectedItemPassword pass = new InputProtectedItemPassword();
						SWTUtils.execute(pass, false);
						if (!pass.isCancelled() && !StringUtils.isEmpty(pass.getPassWord())) {
							passWord = pass.getPassWord();
							inputtedPassword = passWord;
						} else {
							return;
						}
					}
				}
			}
		}
		if (uiHandler.getCurrentLoadedListing() != null)
			FilesPhotos.addChildParentMapping(id, uiHandler.getCurrentLoadedListing().getObjId());

		SWTUtils.getDisplay().timerExec(100, new Runnable() {

			public void run() {
				// The list is rebuilt in the parent of the handler's container, and
				// inputtedPassword is read when the timer fires, not when it was scheduled.
				RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), id);
				t.setPassWord(inputtedPassword);
				AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
			}
		});
	}
}
