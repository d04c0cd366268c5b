/*
 * Turns a tap on a third-party storage entry, whose id has the form "<adapter>objectId", into a
 * listing fetched from the DMS file adapter service and shown through the UI handler. A tap with
 * an empty object id is a root tap and requests the adapter's root listing; a non-empty id fetches
 * that object directly. A failed fetch with error code 17202 or 17207 starts sign-up: the sign-up
 * method is fetched, its URL is pinged and opened in a browser, and after the browser closes the
 * URL is registered and the adapter root is reloaded. Other failures show an error and fall back
 * to the FIRST_LOAD listing. The fields eb and dir are written by worker threads and read by the
 * steps that follow them.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.AdapterBrowser;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterSignupMethod;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosAdapter {
	
	/**
	 * Filled in by the DMS calls; its code decides between sign-up and the error path, and its
	 * message, when present, replaces the generic error text.
	 */
	private ErrorBean eb = new ErrorBean();
	
	/**
	 * Written by the fetch thread and read by doLoadAdapterDirectory once the progress bar
	 * returns.
	 */
	private DirectoryListing dir;
	
	private FilesPhotosListUIHandler uiHandler;
	
	private String objectId;
	
	
	private String adapterName;
	
	/**
	 * Maps the DMS internal user id to the adapter names registered through this instance, so the
	 * record lasts only as long as this object.
	 */
	private final Map<String, List<String>> authenticatedAdapters = new ConcurrentHashMap<String, List<String>>();
	
	public LoadFilePhotosAdapter(FilesPhotosListUIHandler uiHandler, String objectId) {
		this.uiHandler = uiHandler;
		// For "<ad>12" the adapter is "ad" and the object id is "12"; for "<ad>" the object id is
		// "", which marks a root tap.
		this.objectId = parseObjectId(objectId);
		this.adapterName = parseAdapterName(objectId);
	}
	
	private String parseAdapterName(String objectId) {
		try {
			// Skips the first character, taken as "<"; without ">" the end index is -1, substring
			// throws, and the adapter name becomes "".
			return  objectId.substring(1, objectId.indexOf(">"));
		} catch (Exception e) {
			return "";
		}
	}
	
	private String parseObjectId(String objectId) {
		try {
			// Without ">" indexOf gives -1, so the whole string is kept as the object id; a null
			// id throws and yields "".
			return  objectId.substring(objectId.indexOf(">") + 1);
		} catch (Exception e) {
			return "";
		}
	}
	
	public void handleOnTapOfAdapterObjects() {
		if (StringUtils.isEmpty(objectId)) {
			// Both outcomes of this check request the root listing, because objectId is empty on
			// this branch.
			verifyAdapterIfAuthenticated(adapterName, this.objectId);
		} else {
			doHandleOnTapOfAdapterObjects(adapterName, this.objectId);
		}
	}
	
	private void doHandleOnTapOfAdapterObjects(final String adapterName, final String objectId) {
		// When the DMS is offline, no request is sent; the error is shown and the default listing
		// is reloaded on the UI side.
		if (AnywherePadEngine.isDmsOffline()) {
			SWTUtils.execute(new Runnable() {
				public void run() {
					// just display that its offline
					SWTUtils.displaySWTError("sign_up_failed",
							"third_party_storage");
					// go back to orig document listing
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
					AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
				}
			}, true);
		} else {
			try {
				
				final String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/fileAdapterService";
				AnywherePadProgressBar.launch(new Thread() {
					public void run() {
						try {
							Map<String, String> params = new HashMap<String, String>();
							params.put("ADAPTER_NAME", adapterName);
							// USER_ID is sent empty here, while the registration call passes the
							// internal user id.
							params.put("USER_ID", "");
							params.put("OBJ_ID", objectId);
							params.put("ACTION", "GET_FILE_LIST");
							dir = DMSUtils.getListing(url, objectId, params, eb, null);
						} catch (Exception e) {
							dir = null;
							// A fresh ErrorBean is created so that a code left over from an
							// earlier attempt cannot send a thrown fetch into sign-up.
							eb = new ErrorBean();
							SWTUtils.logError(e);
						}
					}
				}, Messages.refresh_documents.getMessage());
				
				// Reads dir right after launch returns, so this relies on launch blocking until
				// the worker finishes; a fetch that throws clears dir, so no earlier listing is
				// left in place.
				doLoadAdapterDirectory(dir, adapterName);
			} catch (Exception e) {
				SWTUtils.logError(e);
			}
		}
	}
	
	private void doLoadAdapterDirectory(DirectoryListing dir, String adapterName) throws IOException {
		if (dir != null) {
			String parentFolderId = dir.getParentFolderId();
			// Prefixes the parent id with "<adapter>" so that it keeps the form the constructor
			// parses; for example, parent "p1" on adapter "ad" becomes "<ad>p1".
			dir.setParentFolderId(new StringBuilder().append("<").append(dir.getFileAdapterName()).append(">").append(parentFolderId).toString());
			uiHandler.loadDirectoryToScreen(dir);
		} else {
			// If server gives us an error saying its not authenticated or
			// expired session, we must authenticate to adapter
			if (("17202".equals(eb.getCode())
					|| "17207".equals(eb.getCode()))
					&& !StringUtils.isEmpty(adapterName)){
				// Sign-up is attempted only when an adapter name was parsed; without one, the
				// error path below is taken.
				doSignUpToAdapter(adapterName);
			} else {	
				String message = Messages.error_server_unreachable.getMessage();
				if (!StringUtils.isEmpty(eb.getMessage())) {
					message = eb.getMessage();
				}
				SWTUtils.displayErrorMsg(message, "Third Party Storage");
				// Restores the previously loaded object as current, so the failed target is not
				// remembered as the open folder.
				FilesPhotos.setCurrentlyLoadedObject(FilesPhotos.getPreviouslyLoadedObject());
				
				new Thread() {
					public void run() {
						SWTUtils.execute(new Runnable() {
							public void run() {
								RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
								AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
							}
						}, true);
					}
				}.start();
			}
		}
	}
	
	/**
	 * Fetches the adapter's sign-up method under a progress bar, then either opens its URL in a
	 * browser for the user or reports failure and returns to the default listing.
	 */
	public void doSignUpToAdapter(final String adapterName) {
		new Thread() {
			public void run() {
				SWTUtils.execute(new Runnable() {
					public void run() {
						// Code 17207 shows the server's message before sign-up, while 17202 goes
						// straight to sign-up.
						if ("17207".equals(eb.getCode())) {
							SWTUtils.displayErrorMsg(eb.getMessage(), "Third Party Storage");
						}
						FutureTask<DMSFileAdapterSignupMethod> futureSignUpMethod = new FutureTask<DMSFileAdapterSignupMethod>(new Callable<DMSFileAdapterSignupMethod>() {
							public DMSFileAdapterSignupMethod call() {
								return DMSUtils.getSignupMethod(adapterName, eb);
							}		
						});
						DMSFileAdapterSignupMethod signUpMethod = null;
						try {
							// The FutureTask runs under the progress bar and its result is cast
							// back; any exception leaves signUpMethod null, which is handled as a
							// failure below.
							signUpMethod = (DMSFileAdapterSignupMethod) AnywherePadProgressBar.launch(futureSignUpMethod , Messages.gen_pls_wait.getMessage());
						} catch (Exception e) {
							SWTUtils.logError(e);
						}
						// The null check comes first, so the later calls on signUpMethod never run
						// on null; only URL-based sign-up is supported.
						if (signUpMethod == null ||
								!signUpMethod.isSuccessStatus() || !signUpMethod.getSignUpData().isURLMethod()) {
							SWTUtils.displaySWTError("sign_up_failed", "third_party_storage");
							// do back to regular doc listing
							RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
							AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
						} else if (signUpMethod != null && signUpMethod.isSuccessStatus() && signUpMethod.getSignUpData().isURLMethod()) {
							// ping
							String adapterSignUpPage = signUpMethod.getSignUpData().getSignUpUrl();
							// The page is pinged before the browser opens; if it cannot be
							// reached, only an error is shown and the current listing stays.
							if(DMSUtils.ping(adapterSignUpPage)) {
								AdapterBrowser browser = new AdapterBrowser(adapterName, signUpMethod.getSignUpData().getSignUpUrl());
								browser.launch();
								
								// Registration starts once browser.launch() returns and uses the
								// sign-up URL that was opened.
								onBrowserDialogClosed(adapterName, signUpMethod.getSignUpData().getSignUpUrl());
							} else {
								SWTUtils.displaySWTError("err_page_inaccessible", "third_party_storage");
							}
						}
					}
				}, true);
			}
		}.start();
	}
	
	public void onBrowserDialogClosed(final String adapterName, final String adapterUrl) {
		AnywherePadProgressBar.launch(new Thread() {
			public void run() {
				// eb collects any server error from registration, and the result is passed on
				// together with the adapter name.
				boolean isSuccessful = DMSUtils.registerAdapterUrl(AnywherePadEngine.getDmsInternalUserId(), adapterName, adapterUrl, eb);
				onAdapterRegistered(isSuccessful, adapterName);
			}
		}, Messages.gen_pls_wait.getMessage());
	}
	
	public void onAdapterRegistered(final boolean isSuccessful, final String adapterName) {
		SWTUtils.execute(new Runnable() {
			public void run() {
				if (isSuccessful) {
					addAuthenticatedAdapters(adapterName);
					// open the root listing of the newly registered adapter
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), new StringBuilder().append("<").append(adapterName).append(">").toString());
					AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
				} else {
					// go back to orig document listing
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
					AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
				}
			}
		}, false);
	}
	
	/**
	 * Appends the name each time it is called, so registering twice stores duplicates; the list is
	 * created on the first call for each user.
	 */
	public void addAuthenticatedAdapters(String adapterName) {
		String user = AnywherePadEngine.getDmsInternalUserId();
		List<String> list = authenticatedAdapters.get(user);
		if (list == null)  {
			list = new ArrayList<String>();
			authenticatedAdapters.put(user, list);
		}
		list.add(adapterName);
	}

	private void verifyAdapterIfAuthenticated(String adapterName, String objectId) {
		if (isAdapterAuthenticated(adapterName)) {
			doHandleOnTapOfAdapterObjects(adapterName, objectId);
		} else {
			attemptRetrieveRootFileListOfAdapter(adapterName);
		}
	}

	/**
	 * The lookup is per DMS internal user, so an adapter recorded for one user does not count for
	 * another.
	 */
	private boolean isAdapterAuthenticated(String adapterName) {
		String user = AnywherePadEngine.getDmsInternalUserId();
		List<String> list = authenticatedAdapters.get(user);
		if (list != null && list.contains(adapterName)) {
			return true;
		} else {
			return false;
		}
	}
	
	private void attemptRetrieveRootFileListOfAdapter(String adapterName) {
		doHandleOnTapOfAdapterObjects(adapterName, "");
	}
}
