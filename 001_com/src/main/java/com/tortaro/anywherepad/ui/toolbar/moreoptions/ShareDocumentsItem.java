/*
 * A more-options entry that opens a new ShareDocumentsDialog bound to the viewer context on each
 * click. The base click task hides the panel first unless the submenu arrow is shown, so the
 * dialog opens after the menu has closed.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.ShareDocumentsDialog;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ShareDocumentsItem extends ToolbarMenuItem {
    private static final ImageResource shareIcon = new ImageResource("toolbar_option_iconShareDocuments.png");
    private static final ImageResource shareInvIcon = new ImageResource("toolbar_option_invShareDocuments.png");
    private static final ImageResource shareDisabledIcon = new ImageResource("toolbar_option_iconShareDocuments_disabled.png");

    public ShareDocumentsItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.VIEWER_TOOLBAR_SCREENSHARE_SHARE_DOCUMENTS.getText());
    }

    @Override
    protected void execute() {
        // Uses the protected context field directly; getContext returns the same reference.
        new ShareDocumentsDialog(context).open();
    }

    @Override
    protected Image getNormalImage() {
        return shareIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return shareInvIcon.getImage();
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
        return shareDisabledIcon.getImage();
    }
}
