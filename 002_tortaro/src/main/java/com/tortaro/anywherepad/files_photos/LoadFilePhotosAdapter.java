/*
 * Opens a third-party storage adapter entry whose id has the form "<adapter>objectId", splitting
 * the id in the constructor. The listing is fetched from the DMS file adapter service on a
 * background thread while a progress bar runs. A listing goes to the UI handler. Codes 17202 or
 * 17207 lead to a login prompt for names in SHAREPOINT_ADAPTERS, or to a browser sign-up for other
 * adapters. Any other failure shows an error and reloads the root. The fields eb, dir and
 * isSuccessful are written by worker threads and read on the calling thread once
 * AnywherePadProgressBar.launch returns.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.AdapterBrowser;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterSignupMethod;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.screen.LoginModal;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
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

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosAdapter {

	/**
	 * Error details for the fetch, the sign-up lookup and URL registration all go into this one
	 * instance. A failed fetch replaces it with an empty one.
	 */
	private ErrorBean eb = new ErrorBean();

	/**
	 * Listing written by the fetch thread; it is null when the fetch threw.
	 */
	private DirectoryListing dir;

	private FilesPhotosListUIHandler uiHandler;

	private String objectId;

	private String adapterName;

	/**
	 * Maps a DMS internal user id to the adapter names that completed sign-up in this instance.
	 * Each success appends, so a name can repeat.
	 */
	private final Map<String, List<String>> authenticatedAdapters = new ConcurrentHashMap<String, List<String>>();

	private FilesPhotosDir fpDir;

	private static final String[] SHAREPOINT_ADAPTERS = {"Sharepoint", "Sharepoint Online", "SharepointOnline"};

	/**
	 * Login result set by a background thread and read once the progress bar
	 * returns.
	 */
	private boolean isSuccessful;

	public LoadFilePhotosAdapter(FilesPhotosListUIHandler uiHandler,
			FilesPhotosDir aDir) {

		this.uiHandler = uiHandler;
		// For id "<X>42", objectId becomes "42" and adapterName becomes "X"; for "<X>", objectId
		// is empty.
		this.objectId = parseObjectId(aDir.getId());
		this.adapterName = parseAdapterName(aDir.getId());
		this.setFpDir(aDir);
	}

	private String parseAdapterName(String objectId) {
		try {
			// Without a ">", the end index is -1, substring throws and the name is empty; a null
			// id also ends here.
			return objectId.substring(1, objectId.indexOf(">"));
		} catch (Exception e) {
			return "";
		}
	}

	private String parseObjectId(String objectId) {
		try {
			// Without a ">", the index plus one is 0, so the whole id is kept as the object id.
			return objectId.substring(objectId.indexOf(">") + 1);
		} catch (Exception e) {
			return "";
		}
	}

	public void handleOnTapOfAdapterObjects() {

		// An empty object id means the adapter's top level was tapped; only then is the per-user
		// authentication record consulted.
		if (StringUtils.isEmpty(objectId)) {
			verifyAdapterIfAuthenticated(adapterName, fpDir);
		} else {
			doHandleOnTapOfAdapterObjects(adapterName, fpDir);
		}
	}

	private void doHandleOnTapOfAdapterObjects(final String adapterName,
			final FilesPhotosDir fpDir) {

		// While the DMS is offline, no request is sent: an error is shown and the root list is
		// refreshed instead.
		if (AnywherePadEngine.isDmsOffline()) {
			SWTUtils.execute(new Runnable() {
				public void run() {
					SWTUtils.displaySWTError("sign_up_failed",
							"third_party_storage");
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
							uiHandler.getContainer().getParent(),
							FilesPhotosDir.getRootDir());
					AnywherePadProgressBar.launch(t, Messages.refresh_documents
							.getMessage());
				}
			}, true);
			return;
		}

		try {
			final String url = AnywherePadEngine.getDmsURL()
					+ "/jsp/dm/servlet/fileAdapterService";
			AnywherePadProgressBar.launch(new Thread() {
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("ADAPTER_NAME", adapterName);
						params.put("USER_ID", "");
						params.put("OBJ_ID", objectId);
						params.put("ACTION", "GET_FILE_LIST");

						// eb is passed so that error details can be read later in
						// doLoadAdapterDirectory to choose between login, sign-up and a plain
						// error.
						dir = DMSUtils.getListing(url, objectId, params, eb,
								null);
					} catch (Exception e) {
						dir = null;
						// A fresh ErrorBean carries no code, so an exception leads to the generic
						// error path rather than to login or sign-up.
						eb = new ErrorBean();
						SWTUtils.logError(e);
					} finally {
						System.out.println("Waking up.");
						// Waking the display rouses a UI thread sleeping in Display.sleep so it
						// notices the thread has ended, whether the fetch succeeded or not.
						SWTUtils.getDisplay().wake();
					}
				}
			}, Messages.refresh_documents.getMessage());

			// The dir field is read only after launch returns; fpDir is the entry the listing is
			// shown under.
			doLoadAdapterDirectory(dir, adapterName, fpDir);

		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	private void returnToParentDirectory() {
		// The current object is set back to the previous one before the root list is refreshed on
		// the UI thread.
		FilesPhotos
				.setCurrentlyLoadedObject(FilesPhotos.getPreviouslyLoadedObject());

		new Thread() {
			public void run() {

				SWTUtils.execute(new Runnable() {
					public void run() {
						RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
								uiHandler.getContainer().getParent(),
								FilesPhotosDir.getRootDir());
						AnywherePadProgressBar.launch(t,
								Messages.refresh_documents.getMessage());
					}
				}, true);

			};
		}.start();
	}

	private void doLoadAdapterDirectory(DirectoryListing dir,
			String adapterName, FilesPhotosDir fpDir) throws IOException {
		if (dir != null) {

			String parentFolderId = dir.getParentFolderId();
			// The parent id is prefixed with the adapter name: parent "7" of adapter "X" becomes
			// "<X>7", so going up passes through the adapter branch of
			// FilesPhotosList.loadDirectory again.
			dir.setParentFolderId("<" + dir.getFileAdapterName() + ">"
					+ parentFolderId);
			uiHandler.loadDirectoryToScreen(dir, fpDir);
		} else if ((("17202".equals(eb.getCode())) || ("17207"
				.equals(eb.getCode())))
				&& !StringUtils.isEmpty(adapterName)) {

			/**
			 * Adapters known to require basic username/password
			 * authentication get a login prompt; others go through sign-up
			 */
			if (ArrayUtils.contains(SHAREPOINT_ADAPTERS, adapterName)) {
				// ArrayUtils.contains uses equals, so the adapter name must match an entry
				// exactly, including case.
				doLoginToAdapter(adapterName);
			} else {
				doSignUpToAdapter(adapterName);
			}
		} else {

			// The server's message is preferred; the unreachable-server text is used only when eb
			// has none.
			String message = Messages.error_server_unreachable.getMessage();
			if (eb != null && !StringUtils.isEmpty(eb.getMessage())) {
				message = eb.getMessage();
			}
			SWTUtils.displayErrorMsg(message, "Third Party Storage");

			returnToParentDirectory();
		}
	}

	public void doLoginToAdapter(String adapterName) {
		boolean success = false;
		LoginModal modal = new LoginModal();

		// The prompt repeats until a login succeeds, the user cancels, or the error code equals
		// the time-out marker.
		while (!success) {
			modal.show();
			if (modal.isCancelled()) {
				break;
			}

			// A new ErrorBean for each attempt shadows the field, so codes from the fetch or from
			// an earlier attempt do not affect this attempt's message.
			final ErrorBean eb = new ErrorBean();

			AnywherePadProgressBar.launch(new Thread() {
				public void run() {
					// The thread cannot return a value, so the result goes into the isSuccessful
					// field and is read after launch returns.
					isSuccessful = DMSUtils.attemptAdapterLogin(adapterName,
							modal.getUserName(), modal.getPassword(), eb);
				}
			}, Messages.gen_pls_wait.getMessage());

			if (isSuccessful) {
				success = true;
				continue;
			}

			String message = ResourceUtils
					.getMessage("dms_adapter.login_fail");
			// Code 17201 gets the incorrect-login text; otherwise the server message, if any,
			// replaces the generic login-failure text.
			if ("17201".equals(eb.getCode())) {
				message = Messages.dms_adapter_incorrect_login.getMessage();
			} else if (eb.getMessage() != null) {
				message = eb.getMessage();
			}
			SWTUtils.displayErrorMsg(message, "Third Party Storage");

			if ("Connection Time-out:".equals(eb.getCode())) {
				break;
			}
		}

		// After a successful login, the listing is fetched again for the stored fpDir.
		if (success) {
			doHandleOnTapOfAdapterObjects(adapterName, fpDir);
		} else {
			SWTUtils.displayErrorMsg("Sign-up failed.",
					"Third Party Storage");
			returnToParentDirectory();
		}

	}

	public void doSignUpToAdapter(final String adapterName) {
		new Thread() {
			public void run() {

				SWTUtils.execute(new Runnable() {
					public void run() {
						if ("17207".equals(eb.getCode())) {
							SWTUtils.displayErrorMsg(eb.getMessage(),
									"Third Party Storage");
						}

						// The lookup runs as a FutureTask so the progress bar can return its
						// result. An exception leaves signUpMethod null and leads to the failure
						// branch.
						FutureTask<DMSFileAdapterSignupMethod> futureSignUpMethod = new FutureTask<DMSFileAdapterSignupMethod>(
								new Callable<DMSFileAdapterSignupMethod>() {
									public DMSFileAdapterSignupMethod call()
											throws Exception {
										return DMSUtils.getSignupMethod(
												adapterName, eb);
									}
								});

						DMSFileAdapterSignupMethod signUpMethod = null;
						try {
							signUpMethod = AnywherePadProgressBar
									.launch(
											futureSignUpMethod,
											ResourceUtils
													.getMessage("progressbar.sign_in_adapter"));
						} catch (Exception e) {
							SWTUtils.logError(e);
						}

						// Only a successful status with a URL-based sign-up opens the browser;
						// every other outcome shows sign_up_failed and refreshes the root list.
						if (signUpMethod != null
								&& signUpMethod.isSuccessStatus()
								&& signUpMethod.getSignUpData().isURLMethod()) {

							// An unreachable sign-up URL shows an error and stops here, without
							// refreshing the list.
							if (!DMSUtils.ping(signUpMethod.getSignUpData()
									.getSignUpUrl())) {
								SWTUtils.displaySWTError(
										"err_page_inaccessible",
										"third_party_storage");
								return;
							}

							AdapterBrowser browser = new AdapterBrowser(
									adapterName, signUpMethod.getSignUpData()
											.getSignUpUrl());
							browser.launch();
							onBrowserDialogClosed(adapterName,
									signUpMethod.getSignUpData().getSignUpUrl());

						} else {
							SWTUtils.displaySWTError("sign_up_failed",
									"third_party_storage");
							RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
									uiHandler.getContainer().getParent(),
									FilesPhotosDir.getRootDir());
							AnywherePadProgressBar.launch(t, ResourceUtils
									.getMessage("progressbar.sign_in_adapter"));

						}
					}
				}, true);
			}
		}.start();
	}

	public void onBrowserDialogClosed(final String adapterName,
			final String adapterUrl) {
		AnywherePadProgressBar.launch(new Thread() {
			public void run() {
				// Registration runs on the progress thread; onAdapterRegistered then passes the
				// outcome to the UI thread.
				boolean isSuccessful = DMSUtils.registerAdapterUrl(
						AnywherePadEngine.getDmsInternalUserId(), adapterName,
						adapterUrl, eb);

				onAdapterRegistered(isSuccessful, adapterName);
				System.out.println("Waking up.");
				SWTUtils.getDisplay().wake();
			}
		}, Messages.gen_pls_wait.getMessage());
	}

	public void onAdapterRegistered(final boolean isSuccessful,
			final String adapterName) {
		SWTUtils.execute(new Runnable() {
			public void run() {
				if (isSuccessful) {
					// The adapter is recorded for the current user before the list is refreshed at
					// its top-level entry, "<X>" for adapter X.
					addAuthenticatedAdapters(adapterName);
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
							uiHandler.getContainer().getParent(),
							new FilesPhotosDir("<" + adapterName + ">",
									adapterName));
					AnywherePadProgressBar.launch(t,
							Messages.refresh_documents.getMessage());

				} else {
					SWTUtils.displayErrorMsg("Sign-up failed.",
							"Third Party Storage");
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(
							uiHandler.getContainer().getParent(),
							FilesPhotosDir.getRootDir());
					AnywherePadProgressBar.launch(t,
							Messages.refresh_documents.getMessage());
				}
			}
		}, false);
	}

	public void addAuthenticatedAdapters(String adapterName) {
		String user = AnywherePadEngine.getDmsInternalUserId();
		List<String> list = this.authenticatedAdapters.get(user);

		if (list == null) {
			list = new ArrayList<String>();
			this.authenticatedAdapters.put(user, list);
		}

		list.add(adapterName);
	}

	private void verifyAdapterIfAuthenticated(String adapterName,
			FilesPhotosDir fpDir) {
		if (this.isAdapterAuthenticated(adapterName)) {
			doHandleOnTapOfAdapterObjects(adapterName, fpDir);
		} else {
			// An adapter not yet recorded is still fetched, but with the root dir as the entry the
			// listing is shown under.
			attemptRetrieveRootFileListOfAdapter(adapterName);
		}
	}

	private boolean isAdapterAuthenticated(String adapterName) {
		String user = AnywherePadEngine.getDmsInternalUserId();
		List<String> list = this.authenticatedAdapters.get(user);
		if (list != null) {
			if (list.contains(adapterName)) {
				return true;
			}
		}
		return false;
	}

	private void attemptRetrieveRootFileListOfAdapter(String adapterName) {
		FilesPhotosDir dir = FilesPhotosDir.getRootDir();
		doHandleOnTapOfAdapterObjects(adapterName, dir);
	}

	public FilesPhotosDir getFpDir() {
		return fpDir;
	}

	public void setFpDir(FilesPhotosDir fpDir) {
		this.fpDir = fpDir;
	}

}
