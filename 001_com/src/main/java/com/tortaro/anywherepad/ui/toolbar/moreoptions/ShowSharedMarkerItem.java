/*
 * A more-options entry that flips the context's show-shared-marker flag on each click. This class
 * does not update its own toggled or checked state, so the row's look is unchanged by the click.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ShowSharedMarkerItem extends ToolbarMenuItem {
    private static final ImageResource sharedMarkerIcon = new ImageResource("toolbar_option_iconShowSharedMarker.png");
    private static final ImageResource sharedMarkerInvIcon = new ImageResource("toolbar_option_invShowSharedMarker.png");
    private static final ImageResource sharedMarkerDisabledIcon = new ImageResource("toolbar_option_iconShowSharedMarker_disabled.png");

    public ShowSharedMarkerItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.VIEWER_TOOLBAR_SCREENSHARE_SHOW_SHARED_INDICATOR.getText());
    }

    @Override
    protected void execute() {
        // Reads the flag and writes its negation, so two clicks return it to where it started.
        context.setShowSharedMarker(!context.isShowSharedMarker());
    }

    @Override
    protected Image getNormalImage() {
        return sharedMarkerIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return sharedMarkerInvIcon.getImage();
    }

    @Override
    protected Image getSelectedImage() {
        return null;
    }

    @Override
    protected Image getSelectedHoverImage() {
        return null;
    }

    @Override
    protected Image getDisabledImage() {
        return sharedMarkerDisabledIcon.getImage();
    }
}
