package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.FileAdapter;
import com.tortaro.anywherepad.dms.FileAdapterList;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;

/**
 * This class handles the actions to take when the user taps on the Root directory meaning to get a list of repositories.
 */
public class LoadFilePhotosRoot {

    private FilesPhotosListUIHandler uiHandler;
    private ArrayList<FileAdapter> adapters;

    public LoadFilePhotosRoot(FilesPhotosListUIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Loads the file adapters (from the local database when the DMS is offline, otherwise from the server) and then
     * populates the view with the anywhere portal option, the blank-sheet option when inside a meeting, the obtained
     * file adapters and the photo-library option.
     */
    public void handleOnTapOfRoot() {
        // Cleared first so a failed or empty load from an earlier tap never leaves stale
        // repositories in the list.
        adapters = null;
        // The view is only filled after this call, on the assumption that launch blocks until the
        // loading thread has finished.
        AnywherePadProgressBar.launch(new Thread() {
            @Override
            public void run() {
                try {
                    FileAdapterList adapterList = null;
                    if (AnywherePadEngine.isDmsOffline())
                        adapters = FilesPhotosDBUtils.retrieveFileAdapters();
                    else {
                        adapterList = DMSUtils.getFileAdapters();
                        if (adapterList != null)
                            adapters = adapterList.getAdapterList();
                    }
                } catch (Exception e) {
                    // Load errors are only logged, so the root still shows the portal and photo
                    // options with no repositories.
                    SWTUtils.logError(e);
                }
            }

        }, Messages.refresh_documents.getMessage());

        FilesPhotos.hasFileAdapter = true;

        uiHandler.addFolder("", Labels.anywhere_portal.getLabel(), "", "/images/icon_anywhere_portal.png");

        if (SWTUtils.isDialogInsideMeeting()) {
            uiHandler.addBlankSheet("BLANK_SHEET", Labels.blank_sheet.getLabel(), "", "/images/icon_blank_sheet.png");
        }

        // Only a non-empty result is saved locally, so an empty or failed fetch never overwrites
        // the stored offline list.
        if (adapters != null && !adapters.isEmpty()) {
            FilesPhotosDBUtils.saveFileAdapters(adapters);
            for (FileAdapter adapter : adapters) {
                // Repository names are wrapped in angle brackets, unlike the portal entry whose id
                // is empty.
                uiHandler.addFolder("<" + adapter.getName() + ">", adapter.getDescription(), "", adapter.getIcon());
            }
        }
        uiHandler.addPhotos("filepath:", Labels.photo_library.getLabel(), "Photos", "");

        // Called after every entry so the closing canvas stays last.
        uiHandler.addLastCanvas();
    }

}
