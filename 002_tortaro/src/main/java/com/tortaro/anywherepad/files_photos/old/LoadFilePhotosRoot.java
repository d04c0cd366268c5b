/*
 * Builds the top-level entries of the files and photos picker: a default folder, a blank sheet
 * when inside a meeting, one folder per file adapter reported by the server, and the local photo
 * library. Adapters are fetched on a progress-bar thread only when the server is online, and any
 * list received is saved locally before its entries are shown.
 */
package com.tortaro.anywherepad.files_photos.old;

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

public class LoadFilePhotosRoot {

	private FilesPhotosListUIHandler uiHandler;

	public LoadFilePhotosRoot(FilesPhotosListUIHandler uiHandler) {
		this.uiHandler = uiHandler;
	}

	private ArrayList<FileAdapter> adapters;

	public void handleOnTapOfRoot() {
		// Cleared so that offline use or a failed fetch shows no adapters left over from an
		// earlier tap.
		this.adapters = null;
		AnywherePadProgressBar.launch(new Thread() {
			@Override
			public void run() {
				try {
					FileAdapterList adapterList = null;
					if (!AnywherePadEngine.isDmsOffline()) {
						adapterList = DMSUtils.getFileAdapters();
						if (adapterList != null) {
							adapters = adapterList.getAdapterList();
						}
					}
				} catch (Exception e) {
					SWTUtils.logError(e);
				}
			}
		}, Messages.refresh_documents.getMessage());
		FilesPhotos.hasFileAdapter = true;
		uiHandler.addFolder("", ResourceUtils.getLabel("files_photos.DEFAULT"), "", "/images/2014/docLib/inMeeting/convene.png");
		if(SWTUtils.isDialogInsideMeeting()) {
			uiHandler.addBlankSheet("BLANK_SHEET", Labels.blank_sheet.getLabel(), "", "/images/2014/docLib/inMeeting/icon_blank_sheet.png");
		}
		if (adapters != null && !adapters.isEmpty()) {
			FilesPhotosDBUtils.saveFileAdapters(adapters);
			for (FileAdapter adapter : adapters) {
				String adapterName = adapter.getName();
				// The renamed value only picks the icon file; the folder id still uses the
				// adapter's own name in angle brackets, e.g. "<SharepointOnline>".
				if("SharepointOnline".equals(adapterName)) {
					adapterName = "Sharepoint Online";
				}
				uiHandler.addFolder("<" + adapter.getName() + ">", adapter.getDescription(), "", "/images/2014/docLib/inMeeting/" + adapterName
						+ ".png");
			}
		}
		// Its id is the bare "filepath:" prefix used for local entries, with no path after it.
		uiHandler.addPhotos("filepath:", AnywherePadEngine.isMac()?Labels.mac_library.getLabel():Labels.photo_library.getLabel(), "", "");
		uiHandler.addLastCanvas();
	}
}
