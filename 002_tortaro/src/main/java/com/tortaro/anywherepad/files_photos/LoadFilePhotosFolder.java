/*
 * Loads one document-management folder listing and shows it. When offline the listing comes from
 * the local database; when online a worker thread fetches it from the server's getContents servlet
 * and the result is saved back to the database. A single password field is shared by every path:
 * the constructor seeds it, a reprompt after a rejected cached password replaces it,
 * doLoadDirectory caches it under the loaded folder's id, reloadParentObject swaps in the parent's
 * password, and doSelectFolder sets it before scheduling a list refresh. Failure handling can
 * recurse: doLoadDirectory may reload the parent through handleLoadDirectory and then call
 * doSelectFolder to ask for this folder's password again.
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
import com.tortaro.owlpad.dms.client.utils.DmsConst;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosFolder 
{
	/**
	 * Error holder passed to every listing request; doLoadDirectory reads its message and code
	 * when the listing comes back null.
	 */
	private ErrorBean eb = new ErrorBean();
	private DirectoryListing dir;
	private FilesPhotosListUIHandler uiHandler;
	/**
	 * Password sent with the next request; when it is null or empty no PASSWORD parameter is sent
	 * at all.
	 */
	private String inputtedPassword;
	private DMSResponseResult dmsResult = new DMSResponseResult();
	private boolean hasError;
	private static final String MY_DOCUMENTS = "My Documents";
	private static final String PARENT_FOLDER_KEY = "PARENT_FOLDER_ID";
	
	public LoadFilePhotosFolder(FilesPhotosListUIHandler uiHandler, String inputtedPassword)
	{
		
		this.uiHandler = uiHandler;
		this.inputtedPassword = inputtedPassword;
	}
	
	public void handleLoadDirectory(FilesPhotosDir aDir)
	{
		final String objectId = aDir.getId();
		try
		{
			// Cleared so that a failed or skipped fetch leaves null and takes the error path,
			// instead of showing the previous call's listing.
			dir = null;
			if (AnywherePadEngine.isDmsOffline() )
			{
				dir = FilesPhotosDBUtils.retrieveDirectoryListing(objectId);
				
			}
			else
			{
				final String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/getContents";
				// The worker fills dir, eb and dmsResult, and the code after launch reads dir, so
				// the listing is used only once launch returns; the worker's finally block wakes
				// the display even when the fetch throws.
				AnywherePadProgressBar.launch(new Thread() {
					@Override
					public void run() 
					{
						try 
						{
							final String PF_ID_ROOT_IND = "0";
							HashMap<String, String> params = new HashMap<String, String>();
			
							params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
							// The root is requested without OBJ_ID: for an objectId of "0", null
							// or empty, only USER_ID and any PASSWORD are sent.
							if (objectId != null && objectId.length() > 0 && ! PF_ID_ROOT_IND.equals(objectId)) 
							{
								params.put("OBJ_ID", objectId);
							}
							
							if (! StringUtils.isEmpty(inputtedPassword) )
							{
								params.put("PASSWORD", inputtedPassword);
							}
							// A fresh result for each request, so the invalid-password check reads only the
							// latest response code.
							dmsResult = new DMSResponseResult();
							dir = DMSUtils.getListing(url, objectId, params, eb, dmsResult);
							// a cached password was rejected: drop it and ask the user again
							if (dmsResult.getResponseCode() == DmsConst.RESPONSE_CODE_INVALID_PASSWORD && FilesPhotos.objectHasCachedPassWord(objectId))
							{
								FilesPhotos.getPasswordMap().remove(objectId);
								InputProtectedItemPassword pass = new InputProtectedItemPassword();
								SWTUtils.execute(pass, false);
								// A cancelled or empty prompt leaves dir and dmsResult as the
								// rejected request set them, so doLoadDirectory handles it as a
								// failure.
								if ( (!pass.isCancelled()) && (! StringUtils.isEmpty(pass.getPassWord()) ) )
								{
									// The accepted password replaces the field, so doLoadDirectory
									// caches it for this folder if the retry succeeds.
									inputtedPassword = pass.getPassWord();
									params.put("PASSWORD", inputtedPassword);
									dmsResult = new DMSResponseResult();
									dir = DMSUtils.getListing(url, objectId, params, eb, dmsResult);
								}
								
								
							}
						} 
						catch (Exception e) 
						{
							
							SWTUtils.logError(e);
						} 
						finally 
						{
							System.out.println("Waking up.");
							SWTUtils.getDisplay().wake();
							
						}
					}
				}, Messages.refresh_documents.getMessage());
				
				if (dir != null) 
				{
					
					// Children of the "My Documents" folder are stamped with the requested id
					// before saving; a listing fetched for id "12" puts "12" under
					// PARENT_FOLDER_ID on each non-null child entry.
					if(MY_DOCUMENTS.equals(dir.getFolderName()))
					{
						for (HashMap<String, String> fileSys : dir.getFileSysObjects())
						{
							if(fileSys !=null)
							{
								fileSys.put(PARENT_FOLDER_KEY, objectId);
							}
						}
					}
					// Only listings fetched online are saved; offline listings come from the
					// database and are not written back.
					FilesPhotosDBUtils.saveDirectoryListing(dir, true);
				}
			}
			// Runs for both the offline and online paths, including a null listing, which is how
			// errors reach the user.
			doLoadDirectory(aDir, dir);
			
			
		} 
		catch (Exception e) 
		{
			// Exceptions from doLoadDirectory, including those from recursive parent reloads, are
			// logged here and not rethrown.
			SWTUtils.logError(e);
		} 
		
	}

	/**
	 * On success the password that opened the folder is cached under the listing's own id. On
	 * failure, error 17001 reloads the parent, and RESPONSE_CODE_INVALID_PASSWORD reloads the parent and then prompts again
	 * for this folder.
	 */
	private void doLoadDirectory(FilesPhotosDir fpDir, DirectoryListing dir) throws IOException 
	{
		// On success the password is cached even when null or empty; doSelectFolder treats an
		// empty cached value the same as no entry.
		if (dir != null) {
			
			uiHandler.loadDirectoryToScreen(dir, fpDir);
			
			FilesPhotos.getPasswordMap().put(dir.getObjId(), inputtedPassword);
		} 
		else 
		{
			String message = Messages.error_server_unreachable.getMessage();

			// A dialog appears only when eb carries a message, which then replaces the default
			// text.
			if (eb != null  && ! StringUtils.isEmpty(eb.getMessage()) )
			{
				message = eb.getMessage();
				SWTUtils.displayErrorMsg(message, Labels.label_error.getLabel());
			}
			if (eb != null && eb.getCode() != null && "17001".equals(eb.getCode())) 
			{
				reloadParentObject(fpDir);
			}
			else if (dmsResult.getResponseCode() == DmsConst.RESPONSE_CODE_INVALID_PASSWORD)
			{
				reloadParentObject(fpDir);
				// After the parent is on screen, doSelectFolder checks the cache and the parent's
				// listing for the PWORD flag, so any new prompt is driven by the freshly loaded
				// parent.
				doSelectFolder(fpDir);
			}
		}
	}
	
	
	private void reloadParentObject(FilesPhotosDir aDir)
	{
		// Relies on the child-to-parent mapping that doSelectFolder records; reloading child 42
		// whose parent 7 has "pw" cached sends "pw", while an uncached parent is loaded with an
		// empty password.
		FilesPhotosDir parentObjectId = FilesPhotos.getParentObject(aDir.getId() );
		String cachePassword = FilesPhotos.getPasswordMap().get(parentObjectId != null ? parentObjectId.getId() : null);
		if (! StringUtils.isEmpty(cachePassword) )
		{
			inputtedPassword = cachePassword;
		}
		else
		{
			inputtedPassword = "";
		}
		
		handleLoadDirectory(parentObjectId);
		// The parent is marked current after the load attempt, whether or not that load succeeded.
		FilesPhotos.setCurrentlyLoadedObject(parentObjectId);
		
	}
	
	
	
	public boolean isHasError() {
		return hasError;
	}

	public void doSelectFolder(final FilesPhotosDir dir)
	{
		final String id = dir.getId();
		// A cached non-empty password skips the prompt entirely.
		String passWord = FilesPhotos.getPasswordMap().get(id);
		if ( StringUtils.isEmpty(passWord) )
		{
			if (uiHandler.getCurrentLoadedListing() != null)
			{
				HashMap<String, String> docObj = uiHandler.getCurrentLoadedListing().findFileSysObject(id);
				if (docObj != null)
				{
					String hasPassWord = docObj.get("PWORD");
					// Only items flagged "Y" under PWORD in the listing now on screen prompt;
					// other items load without a password.
					if ("Y".equals(hasPassWord) )
					{
						InputProtectedItemPassword pass = new InputProtectedItemPassword();
						SWTUtils.execute(pass, false);
						if ( pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord()) )
						{
							// Cancel or empty input aborts the selection: no parent mapping is
							// recorded and no refresh is scheduled.
							return;
						}
						else
						{
							passWord = pass.getPassWord();
							inputtedPassword = passWord;
						}
						
							
					}
				}
				
			}
		}
		// Always overwrites the field, so selecting an unprotected item clears a password left
		// over from an earlier folder.
		inputtedPassword = passWord;
			
			if (uiHandler.getCurrentLoadedListing() != null)
			{
				// Records the folder now on screen as this item's parent, which reloadParentObject
				// later uses to step back up.
				FilesPhotos.addChildParentMapping(id, uiHandler.getCurrentLoadedListing().getFpDir() );
			}
			
			
			// The refresh is deferred 100 ms on the display timer, and the runnable reads
			// inputtedPassword when it fires, not when it was scheduled.
			SWTUtils.getDisplay().timerExec(100, new Runnable()
			{
				
				@Override
				public void run() 
				{
					RefreshFilesPhotosListThread t = new RefreshFilesPhotosListThread(uiHandler.getContainer().getParent(), dir);
					t.setPassWord(inputtedPassword);
					AnywherePadProgressBar.launch(t, Messages.refresh_documents.getMessage());
				}
				
			});
		
		
	}

}
