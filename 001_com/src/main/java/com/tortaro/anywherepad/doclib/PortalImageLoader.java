/*
 * Builds a document library row for one adapter that shows only its icon, leaving the folder label
 * and file details empty. The icon comes from the adapter's image path; when that resource is
 * disposed, FileIcons combines the image path with the portal image path instead.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.response.DocLibAdapter;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.ui.theme.resource.FixedImageResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ImageSource;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Panel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple row containing adapter information.
 * 
 */
public class PortalImageLoader extends DocumentLibraryRow<DocLibAdapter> {

    private static final Logger logger = LoggerFactory.getLogger(PortalImageLoader.class);

    public PortalImageLoader(DocLibAdapter item, ItemAction viewContext, DisplaySettings settings) {
        super(item, viewContext, settings);
    }

    @Override
    protected ImageSource createIconHolder() {
        String imagePath = item.getImagePath();

        ImageResource resource = new ImageResource(imagePath);
        if (!resource.isDisposed()) {
            return resource;
        }

        // Otherwise, get the specific portal image
        try {
            String portalImagePath = item.getPortalImagePath();
            // No portal path means no icon; null is also returned, after logging, when building
            // the portal image throws.
            if (StringUtils.isEmpty(portalImagePath)) {
                return null;
            }

            return new FixedImageResource(FileIcons.getIconImage(imagePath, portalImagePath));
        } catch (Exception e) {
            logger.error("Cannot process portal image.", e);
        }

        return null;
    }

    @Override
    protected void addFolderLabel(Panel panel) {
    }

    @Override
    protected void addFileDetails(Panel panel) {
    }

}
