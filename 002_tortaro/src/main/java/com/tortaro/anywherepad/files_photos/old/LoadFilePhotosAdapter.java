/*
 * Opens a folder of a third-party storage adapter through DMS, signing the user in or up when DMS
 * reports that is needed. The constructor splits an id of the form "<adapter>object" into adapter
 * name and object id; handleOnTapOfAdapterObjects then requests the listing on a progress-bar
 * thread, and doLoadAdapterDirectory either shows it or branches on the ErrorBean code. Credential
 * login loops over a LoginModal, while sign-up opens the adapter's sign-up page in an
 * AdapterBrowser and then registers it; each ends by listing the adapter or refreshing the
 * top-level list. The eb, dir and isSuccessful fields carry results from worker threads back to
 * the code that runs after each launch.
 */
package com.tortaro.anywherepad.files_photos.old;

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
	 * Error details from the last listing call; doLoadAdapterDirectory and doSignUpToAdapter read
	 * its code and message, while doLoginToAdapter uses its own local ErrorBean for each attempt.
	 */
	private ErrorBean eb = new ErrorBean();
	/**
	 * Listing filled in by the worker thread in doHandleOnTapOfAdapterObjects; set to null when
	 * that call throws.
	 */
	private DirectoryListing dir;
	private FilesPhotosListUIHandler uiHandler;
	private String objectId;
	private String adapterName;
	/**
	 * Adapter names registered during this object's life, keyed by DMS internal user id. Lists are
	 * ArrayLists and may hold a name twice; lookups only use contains, so duplicates do not change
	 * the answer.
	 */
	private final Map<String, List<String>> authenticatedAdapters = new ConcurrentHashMap<String, List<String>>();
	/**
	 * Adapters whose names appear here use the username/password LoginModal instead of the browser
	 * sign-up flow.
	 */
	private static final String[] SHAREPOINT_ADAPTERS = {"Sharepoint", "Sharepoint Online", "SharepointOnline"};
	/**
	 * Written by the login worker thread and read once AnywherePadProgressBar.launch returns.
	 */
	private boolean isSuccessful;
	
	/**
	 * The raw id carries its adapter prefix, e.g. "<MyAdapter>f42" gives adapterName "MyAdapter"
	 * and objectId "f42"; "<MyAdapter>" gives an empty objectId, the form used for an adapter's
	 * root.
	 */
	public LoadFilePhotosAdapter(FilesPhotosListUIHandler uiHandler, String objectId) {
		this.uiHandler = uiHandler;
		this.objectId = parseObjectId(objectId);
		this.adapterName = parseAdapterName(objectId);
	}
	
	/**
	 * With no '>' the end index is -1, so substring throws and the name becomes empty; a null id
	 * also gives empty.
	 */
	private String parseAdapterName(String objectId) {
		try {
			return objectId.substring(1, objectId.indexOf(">"));
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * With no '>' indexOf gives -1 and the whole string is kept; only a null id throws and gives
	 * empty.
	 */
	private String parseObjectId(String objectId) {
		try {
			return objectId.substring(objectId.indexOf(">")+1);
		} catch (Exception e) {
			return "";
		}
	}
	
	
	/**
	 * An empty object id asks for the adapter root and goes through the authenticated-adapter
	 * check first; both outcomes of that check still request the listing with an empty id.
	 */
	public void handleOnTapOfAdapterObjects() {
		if (StringUtils.isEmpty(objectId)) {
			// if objectId is empty then check whether we have authenticated this adapter or not
			verifyAdapterIfAuthenticated(adapterName, objectId);
		} else {
			// adapter is authenticated or signed up
			doHandleOnTapOfAdapterObjects(this.adapterName, this.objectId);
		}
	}
	
	private void doHandleOnTapOfAdapterObjects(final String adapterName, final String objectId) {
		// if DMS is offline
		if (AnywherePadEngine.isDmsOffline()) {
	        // With DMS offline the sign-up failure message is shown and the top-level list is
	        // reloaded with FIRST_LOAD, without calling the server.
	        final String msg = "sign_up_failed";        	       	
	        Runnable run = new Runnable() {
	          @Override
	          public void run() {
	              SWTUtils.displaySWTError(msg, "third_party_storage");
	              RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
	              AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
	          }
	      };
	      
	      SWTUtils.execute(run, true);
		      
	      return;
		}

		try {
			// String.valueOf turns a null DMS URL into "null" instead of throwing.
			final String url = new StringBuilder(String.valueOf(AnywherePadEngine.getDmsURL())).append("/jsp/dm/servlet/fileAdapterService").toString();
			final String accessStr = Messages.refresh_documents.getMessage();
			AnywherePadProgressBar.launch(new Thread() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("ADAPTER_NAME", adapterName);
						// USER_ID is sent empty, and OBJ_ID is empty when the adapter root is
						// requested.
						params.put("USER_ID", StringUtils.EMPTY);
						params.put("OBJ_ID", objectId);
						params.put("ACTION", "GET_FILE_LIST");
						// dir and eb are fields so the listing and any error code outlive this
						// thread and reach doLoadAdapterDirectory below.
						dir = DMSUtils.getListing(url, objectId, params, eb, null);
					} catch (Exception e) {
						dir = null;
						eb = new ErrorBean();
						SWTUtils.logError(e);
					}
				}
			}, accessStr);
			// Uses dir as the worker thread left it once launch returns.
			doLoadAdapterDirectory(dir, adapterName);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}
	
	/**
	 * On success, prefixes the parent folder id with the adapter name so it has the same
	 * "<adapter>object" form the constructor parses, e.g. adapter "MyAdapter" and parent "p7" give
	 * "<MyAdapter>p7". On failure, error 17202 or 17207 with a non-empty adapter name starts login
	 * or sign-up; anything else shows an error and returns to the previous folder.
	 */
	private void doLoadAdapterDirectory(DirectoryListing dir, String adapterName) throws IOException {
		if (dir != null) {
			String parentFolderId = dir.getParentFolderId();
			dir.setParentFolderId("<"+dir.getFileAdapterName()+">"+parentFolderId);
			uiHandler.loadDirectoryToScreen(dir);
		} else {
			// on error code 17202 or 17207 the user can sign in / sign up to this adapter
			String message;
			if (("17202".equals(eb.getCode()) || "17207".equals(eb.getCode())) && !StringUtils.isEmpty(adapterName)) {
				if (ArrayUtils.contains(SHAREPOINT_ADAPTERS, adapterName)) {
					doLoginToAdapter(adapterName);
				} else {
					// call trigger to sign up
					doSignUpToAdapter(adapterName);
				}
			} else {
				message = Messages.error_server_unreachable.getMessage();
				// The server-unreachable text is replaced by eb's message only when eb has one.
				if (!StringUtils.isEmpty(eb.getMessage())) {
					message = eb.getMessage();
				}
				SWTUtils.displayErrorMsg(message, "Third Party Storage");
				returnToParentDirectory();
			}
		}
	}
	
	/**
	 * Restores the previously loaded object as current, then starts a new thread that hands a
	 * FIRST_LOAD list refresh back to SWTUtils.execute.
	 */
	private void returnToParentDirectory() {
		//updating currentlyLoadedObject return to the mother directory
		FilesPhotos.setCurrentlyLoadedObject(FilesPhotos.getPreviouslyLoadedObject());
		new Thread() {
			@Override
			public void run() {
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
						AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
					}			
				}, true);
			}
		}.start();
	}
	
	/**
	 * Shows the login dialog until a login succeeds, the user cancels, or the error code is
	 * "Connection Time-out:". Success lists the adapter again using the object id parsed in the
	 * constructor; cancel or time-out shows the sign-up failure and returns to the previous
	 * folder.
	 */
	public void doLoginToAdapter(final String adapterName) {
    	boolean success = false;
		final LoginModal modal = new LoginModal();
        
		boolean hasSessionTimedOut;
		while (!success) {
        	modal.show();
            
        	if (modal.isCancelled()) {
        		break;
        	}
        	
        	hasSessionTimedOut = false;
        	// A fresh ErrorBean per attempt, so a code left by an earlier try cannot choose the
        	// message for this one.
        	final ErrorBean eb = new ErrorBean();
        	
        	AnywherePadProgressBar.launch(new Thread() {
        		@Override
        		public void run() {
        			// The result goes to the field isSuccessful because a local variable cannot be
        			// assigned from inside the anonymous thread.
        			isSuccessful = DMSUtils.attemptAdapterLogin(adapterName, modal.getUserName(), modal.getPassword(), eb);
        		}
        	}, Messages.gen_pls_wait.getMessage());
        	
        	if(isSuccessful) {
        		success = true;
        	} else {
        		String title = "Third Party Storage";
        		// Message priority: code 17201 gives the incorrect-login text, else the server's
        		// message if present, else the generic login failure.
        		String message = ResourceUtils.getMessage("dms_adapter.login_fail");
        		if("17201".equals(eb.getCode()) ) {
        			message  = Messages.dms_adapter_incorrect_login.getMessage();
        		} else if (!StringUtils.isEmpty(eb.getMessage())) {
        			message = eb.getMessage();
        		}	
        		
        		SWTUtils.displayErrorMsg(message, title);	
        		// Only this code ends the loop after a failure; any other failure shows the login
        		// dialog again.
        		hasSessionTimedOut = "Connection Time-out:".equals(eb.getCode() );
        	}				
        	if(hasSessionTimedOut)
        		break;	
        }
 		if(success) { 
 		  doHandleOnTapOfAdapterObjects(adapterName, this.objectId); 
 		} else { 
 			SWTUtils.displaySWTError("sign_up_failed", "third_party_storage"); 
 			returnToParentDirectory();
 		}			
    }

	/**
	 * Runs the sign-up UI through SWTUtils.execute from a new thread. It fetches the adapter's
	 * sign-up method under a progress bar; only a successful URL-type method opens the sign-up
	 * page, and only after a ping shows the URL responds. Any other outcome shows the sign-up
	 * failure and reloads the top-level list.
	 */
	public void doSignUpToAdapter(final String adapterName) {
		new Thread() {
			@Override
			public void run() {	
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						// display error first
						if ("17207".equals(eb.getCode())) {
							SWTUtils.displayErrorMsg(eb.getMessage(), "Third Party Storage");
						}
						
						FutureTask<DMSFileAdapterSignupMethod> futureSignUpMethod = new FutureTask<DMSFileAdapterSignupMethod>(new Callable<DMSFileAdapterSignupMethod>(){
			                @Override
			                public DMSFileAdapterSignupMethod call() {
			                	return DMSUtils.getSignupMethod(adapterName, eb);
			                }
						});
						
						DMSFileAdapterSignupMethod signUpMethod= null;
						
						try{
							// A thrown exception is logged and leaves signUpMethod null, which
							// takes the failure branch.
							signUpMethod = AnywherePadProgressBar.launch(futureSignUpMethod, ResourceUtils.getMessage("progressbar.sign_in_adapter"));
						}catch(Exception e){
							SWTUtils.logError(e);
						}
						
						if(signUpMethod!=null && signUpMethod.isSuccessStatus() && signUpMethod.getSignUpData().isURLMethod()) {
							
							if(!DMSUtils.ping(signUpMethod.getSignUpData().getSignUpUrl())){
								SWTUtils.displaySWTError("err_page_inaccessible", "third_party_storage");
								// An unreachable sign-up page ends the flow after the error, with
								// no list refresh.
								return;
								}
							
							AdapterBrowser browser = new AdapterBrowser(adapterName, signUpMethod.getSignUpData().getSignUpUrl());
							browser.launch();
							// Registers the sign-up URL once browser.launch returns.
							onBrowserDialogClosed(adapterName, signUpMethod.getSignUpData().getSignUpUrl());
						} else {
							SWTUtils.displaySWTError("sign_up_failed", "third_party_storage");
							RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
							AnywherePadProgressBar.launch(t, ResourceUtils.getMessage("progressbar.sign_in_adapter"));
						}
					}			
				}, true);
			}
		}.start();
	}
	
	/**
	 * Registers the adapter URL for the current DMS user under a progress bar; the local
	 * isSuccessful here is separate from the field used by login.
	 */
	public void onBrowserDialogClosed(final String adapterName, final String adapterUrl) {
        AnywherePadProgressBar.launch(new Thread() {
        	@Override
        	public void run() {
        		boolean isSuccessful = DMSUtils.registerAdapterUrl(AnywherePadEngine.getDmsInternalUserId(), adapterName, adapterUrl, eb);
        		onAdapterRegistered(isSuccessful, adapterName);
        	}
        }, Messages.gen_pls_wait.getMessage());
   }
	
	/**
	 * Acts on the registration result through SWTUtils.execute. Success caches the adapter for
	 * this user and lists its root by passing "<adapterName>", the same form used for adapter
	 * roots; failure shows the sign-up error and reloads the top-level list.
	 */
	public void onAdapterRegistered(final boolean isSuccessful, final String adapterName) {
		SWTUtils.execute(
				new Runnable() { 
					@Override
					public void run() {	
						if (isSuccessful) {
							// store into authenticated adapters
							addAuthenticatedAdapters(adapterName);
							
							// List the root list of this adapter
							RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "<"+adapterName+">");
							AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());	
						} else {
							SWTUtils.displaySWTError("sign_up_failed", "third_party_storage");
							RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), "FIRST_LOAD");
							AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
						}
					}
				},
				false );
	}
	
	/**
	 * Keyed by the current internal user id, so a different user signed in on the same object sees
	 * none of these adapters; the list is created on first use.
	 */
	public void addAuthenticatedAdapters(String adapterName) {
		String user = AnywherePadEngine.getDmsInternalUserId();
		List<String> list = this.authenticatedAdapters.get(user);
		if (list == null) {
			list = new ArrayList<String>();
			this.authenticatedAdapters.put(user, list);
		}
		list.add(adapterName);
	}
	
	private void verifyAdapterIfAuthenticated(String adapterName, String objectId){
		// check if this adapter is already authenticated by the user
		if (isAdapterAuthenticated(adapterName)) {
			doHandleOnTapOfAdapterObjects(adapterName, objectId);
		} else {
			attemptRetrieveRootFileListOfAdapter(adapterName);
		}	
	}
	
	/**
	 * Answers only from this object's cache; nothing is asked of DMS.
	 */
	private boolean isAdapterAuthenticated(final String adapterName) {
		String user = AnywherePadEngine.getDmsInternalUserId();
		List<String> list = this.authenticatedAdapters.get(user);
		if (list != null && list.contains(adapterName)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Requests the root listing with an empty object id; a DMS error then leads into login or
	 * sign-up through doLoadAdapterDirectory.
	 */
	private void attemptRetrieveRootFileListOfAdapter(String adapterName) {
		doHandleOnTapOfAdapterObjects(adapterName, StringUtils.EMPTY);
	}
	
}
