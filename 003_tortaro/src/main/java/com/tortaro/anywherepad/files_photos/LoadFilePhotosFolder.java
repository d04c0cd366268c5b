/*
 * Loads a DMS folder listing, either from the local database when offline or from the getContents
 * servlet, sorts it folders-first, caches it locally and hands it to the UI handler. Passwords for
 * protected folders are kept in FilesPhotos' password map, keyed by object id. A 553 response
 * while a password is cached drops that password, prompts the user and retries once. On failure,
 * error code 17001 or a 553 response reloads the parent folder, and a 553 also re-opens the folder
 * through doSelectFolder. inputtedPassword is shared state: the worker, the prompts and the reload
 * steps all read and replace it.
 */
package com.tortaro.anywherepad.files_photos;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosFolder {

	private ErrorBean eb = new ErrorBean();

	private DirectoryListing dir;

	private FilesPhotosListUIHandler uiHandler;

	/**
	 * Password sent with the next request and stored for the loaded folder; an empty value means
	 * none is sent.
	 */
	private String inputtedPassword;

	/**
	 * Replaced before each request so that the 553 checks see only the latest response.
	 */
	private DMSResponseResult dmsResult = new DMSResponseResult();

	private boolean hasError;

	public LoadFilePhotosFolder(FilesPhotosListUIHandler uiHandler,
			String inputtedPassword) {
		this.uiHandler = uiHandler;
		this.inputtedPassword = inputtedPassword;
	}

	public void handleLoadDirectory(final String objectId) {
		try {
			// Reset so that a failed load cannot show the listing from an earlier call.
			dir = null;
			if (AnywherePadEngine.isDmsOffline()) {
				dir = FilesPhotosDBUtils.retrieveDirectoryListing(objectId,
						FilesPhotos.getPreviouslyLoadedObject());
			} else {
				final String url = AnywherePadEngine.getDmsURL()
						+ "/jsp/dm/servlet/getContents";
				AnywherePadProgressBar.launch(new Thread() {
					public void run() {
						try {
							// "0" stands for the root: OBJ_ID is left out when the id is null,
							// empty or "0".
							String PF_ID_ROOT_IND = "0";
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("USER_ID",
									AnywherePadEngine.getDmsInternalUserId());
							if (objectId != null
									&& objectId.length() > 0
									&& !PF_ID_ROOT_IND
											.equals(objectId)) {
								params.put("OBJ_ID",
										objectId);
							}
							if (!StringUtils.isEmpty(inputtedPassword)) {
								params.put("PASSWORD",
										inputtedPassword);
							}
							dmsResult = new DMSResponseResult();
							dir = DMSUtils.getListing(url, objectId, params, eb,
									dmsResult);
							// A null listing makes sortDirectory throw internally, and that
							// exception is caught there, so this step does not abort the load.
							sortDirectory(dir);
							// Retries only when the server rejected a cached password; a cancelled
							// or empty prompt returns and keeps the first result.
							if (dmsResult.getResponseCode() == 553
									&& FilesPhotos
											.objectHasCachedPassWord(objectId)) {
								FilesPhotos.getPasswordMap().remove(
										objectId);
								InputProtectedItemPassword pass = new InputProtectedItemPassword();
								SWTUtils.execute(pass, false);
								if (pass.isCancelled()
										|| StringUtils.isEmpty(pass
												.getPassWord()))
									return;
								inputtedPassword = pass.getPassWord();
								params.put("PASSWORD",
										inputtedPassword);
								dmsResult = new DMSResponseResult();
								dir = DMSUtils.getListing(url, objectId,
										params, eb, dmsResult);
								sortDirectory(dir);
							}
						} catch (Exception e) {
							SWTUtils.logError(e);
						}
					}
				}, Messages.refresh_documents.getMessage());

				// Only a non-null listing is written to the local store that the offline path
				// reads from.
				if (dir != null) {
					FilesPhotosDBUtils.saveDirectoryListing(dir);
				}
			}
			doLoadDirectory(objectId, dir);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	/**
	 * Entries with an empty FILE_NAME count as folders; folders are sorted by NAME with case,
	 * files by NAME without case, and folders come first. For example, folders "b" and "A" become
	 * "A", "b", and files "b.jpg" and "a.png" become "a.png", "b.jpg"; a null NAME throws, which
	 * leaves the order unchanged.
	 */
	protected void sortDirectory(DirectoryListing dirs) {
		try {
			List<HashMap<String, String>> newDir = new ArrayList<HashMap<String, String>>();
			List<HashMap<String, String>> newFiles = new ArrayList<HashMap<String, String>>();

			for (HashMap<String, String> dir : dirs.getFileSysObjects()) {
				if (StringUtils.isEmpty(dir.get("FILE_NAME"))) {
					newDir.add(dir);
				} else {
					newFiles.add(dir);
				}
			}

			Collections.sort(newDir, new Comparator<HashMap<String, String>>() {
				public int compare(HashMap<String, String> arg0,
						HashMap<String, String> arg1) {
					return arg0.get("NAME").compareTo(arg1.get("NAME"));
				}
			});

			Collections.sort(newFiles, new Comparator<HashMap<String, String>>() {
				public int compare(HashMap<String, String> arg0,
						HashMap<String, String> arg1) {
					return arg0.get("NAME").toUpperCase().compareTo(arg1.get("NAME").toUpperCase());
				}
			});

			newDir.addAll(newFiles);

			// The cast holds because newDir was created as an ArrayList.
			dirs.setFileSysObjects((ArrayList<HashMap<String, String>>) newDir);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doLoadDirectory(String objectId, DirectoryListing dir)
			throws IOException {
		if (dir != null) {
			uiHandler.loadDirectoryToScreen(dir);
			// Stores the password used, which may be empty, under the listing's id, so returning
			// to this folder reuses it.
			FilesPhotos.getPasswordMap().put(dir.getObjId(),
					inputtedPassword);
		} else {
			String message = Messages.error_server_unreachable.getMessage();
			// An error dialog appears only when eb carries a message.
			if (eb != null && !StringUtils.isEmpty(eb.getMessage())) {
				message = eb.getMessage();
				SWTUtils.displayErrorMsg(message, Labels.label_error.getLabel());
			}
			if (eb != null && eb.getCode() != null
					&& "17001".equals(eb.getCode())) {
				reloadParentObject(objectId);
			} else if (dmsResult.getResponseCode() == 553) {
				reloadParentObject(objectId);
				// After a 553, the parent is reloaded and the folder is selected again, which
				// prompts for a fresh password when the listing marks it as protected.
				doSelectFolder(objectId);
			}
		}
	}

	/**
	 * Reloads the parent recorded for objectId, using the parent's cached password or none, then
	 * marks the parent as the current object.
	 */
	private void reloadParentObject(String objectId) {
		String parentObjectId = FilesPhotos.getParentObject(objectId);
		String cachePassword = (String) FilesPhotos.getPasswordMap().get(
				parentObjectId);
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

	public void doSelectFolder(final String id) {
		String passWord = (String) FilesPhotos.getPasswordMap()
				.get(id);
		// A prompt is shown only when no password is cached and the current listing flags the
		// entry with PWORD "Y"; cancelling it aborts the selection.
		if (StringUtils.isEmpty(passWord)) {
			if (uiHandler.getCurrentLoadedListing() != null) {
				HashMap<String, String> docObj = uiHandler.getCurrentLoadedListing()
						.findFileSysObject(id);
				if (docObj != null) {
					String hasPassWord = docObj.get("PWORD");
					if ("Y".equals(hasPassWord)) {
						InputProtectedItemPassword pass = new InputProtectedItemPassword();
						SWTUtils.execute(pass, false);
						if (pass.isCancelled()
								|| StringUtils.isEmpty(pass.getPassWord()))
							return;
						passWord = pass.getPassWord();
						inputtedPassword = passWord;
					}
				}
			}
		}
		inputtedPassword = passWord;
		if (uiHandler.getCurrentLoadedListing() != null) {
			// Records the child-to-parent link that reloadParentObject later uses to step back up.
			FilesPhotos.addChildParentMapping(id, uiHandler.getCurrentLoadedListing().getObjId());
		}
		// The refresh runs after 100 ms on the display timer, carrying the password chosen above.
		SWTUtils.getDisplay().timerExec(100, new Runnable() {
			public void run() {
				RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), id);
				t.setPassWord(inputtedPassword);
				AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
			}
		});
	}
}
