/*
 * Builds the top level of the files-and-photos browser. Unless the app is offline, a worker first
 * fetches the file adapter list from the server. The UI then gets the default folder, a blank
 * sheet when inside a meeting, one folder per adapter, and finally the photo library entry.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.FileAdapter;
import com.tortaro.anywherepad.dms.FileAdapterList;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;

public class LoadFilePhotosRoot 
{
	private FilesPhotosListUIHandler uiHandler;

	
	/**
	 * Written by the worker and read once launch returns; it stays null offline or when the fetch
	 * fails, so only the fixed entries appear.
	 */
	private ArrayList<FileAdapter> adapters;
	
	
	public LoadFilePhotosRoot(FilesPhotosListUIHandler uiHandler)
	{
		this.uiHandler = uiHandler;
	}
	
	public void handleOnTapOfRoot()
	{
			adapters = null;
			AnywherePadProgressBar.launch(new Thread() {
				@Override
				public void run() 
				{
					try 
					{
						FileAdapterList adapterList = null;
						if (! AnywherePadEngine.isDmsOffline()  )
						{
							
							adapterList = DMSUtils.getFileAdapters();
							if (adapterList != null)
							{
								adapters = adapterList.getAdapterList();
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

			// Set whether or not any adapters were found.
			FilesPhotos.hasFileAdapter = true;
			uiHandler.addFolder("", ResourceUtils.getLabel("files_photos.DEFAULT"), "", 
					"/images/2014/docLib/preMeeting/convene.png", "", ""

					);
			
			if (SWTUtils.isDialogInsideMeeting() ) 
			{
				uiHandler.addBlankSheet("BLANK_SHEET", Labels.blank_sheet.getLabel(), "", 
						"/images/2014/docLib/preMeeting/icon_blank_sheet.png"
						);
			}
			
			// Adapters are saved to the database only when the fetch returned a non-empty list.
			if (adapters != null && (! adapters.isEmpty()) )
			{

				FilesPhotosDBUtils.saveFileAdapters(adapters);
				
				for (FileAdapter adapter : adapters)
				{
					String adapterName = adapter.getName();
					// Only the icon name changes: "SharepointOnline" loads "Sharepoint Online.png"
					// while its folder id stays "<SharepointOnline>".
					if ("SharepointOnline".equals(adapterName))
					{
						adapterName = "Sharepoint Online";
					}
					uiHandler.addFolder("<" + adapter.getName() + ">", adapter.getDescription(), "", 
							"/images/2014/docLib/preMeeting/" + adapterName + ".png", "", "");
				}
			}
			// Uses the "filepath:" prefix that LoadFilePhotosPhoto puts on local ids, with no path
			// after it.
			uiHandler.addPhotos("filepath:",
					
					(AnywherePadEngine.isMac() ? Labels.mac_library.getLabel() : Labels.photo_library.getLabel()) , "", 
					"");

	}

}
