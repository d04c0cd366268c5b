/*
 * A more-options entry that, on each click, builds a ReviewRoomNotifyPresenter for the viewer
 * context with the more-options prompt type and presents it. Only the normal and hover icons are
 * defined; the selected, selected-hover and disabled images are all null.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.a.I.reviewroom.ReviewRoomNotifyPresenter;
import com.tortaro.a.I.reviewroom.ReviewRoomPromptType;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class NotifyOrganiserItem extends ToolbarMenuItem {
    private static final ImageResource organiserIcon = new ImageResource("toolbar_option_iconNotifyOrganiser.png");
    private static final ImageResource organiserInvIcon = new ImageResource("toolbar_option_invNotifyOrganiser.png");

    public NotifyOrganiserItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.MORE_OPTIONS_NOTIFY_ORGANISER.getText());
    }

    @Override
    protected void execute() {
        // A new presenter is created on every click, so no presenter state carries over between
        // clicks.
        new ReviewRoomNotifyPresenter(ReviewRoomPromptType.PROMPT_ON_MORE_OPTIONS, getContext()).present();
    }

    @Override
    protected Image getNormalImage() {
        return organiserIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return organiserInvIcon.getImage();
    }

    @Override
    protected Image getSelectedImage() {
        return null;
    }

    @Override
    protected Image getSelectedHoverImage() {
        return null;
    }

    /**
     * Because this returns null, the icon label is left empty when setEnabled(false) is called on
     * this item.
     */
    @Override
    protected Image getDisabledImage() {
        return null;
    }
}
