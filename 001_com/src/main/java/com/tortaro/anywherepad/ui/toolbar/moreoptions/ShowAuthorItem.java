/*
 * A more-options entry that flips the context's show-authors flag on each click. This class does
 * not update its own toggled or checked state, so the row's look is unchanged by the click.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ShowAuthorItem extends ToolbarMenuItem {
    private static final ImageResource showAuthorIcon = new ImageResource("toolbar_option_iconShowAuthor.png");
    private static final ImageResource showAuthorInvIcon = new ImageResource("toolbar_option_invShowAuthor.png");
    private static final ImageResource showAuthorDisabledIcon = new ImageResource("toolbar_option_iconShowAuthor_disabled.png");

    public ShowAuthorItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.VIEWER_TOOLBAR_MENU_SCREENSHARE_SHOW_ANNOTATION_AUTHORS.getText());
    }

    @Override
    protected void execute() {
        // Reads the flag and writes its negation, so two clicks return it to where it started.
        context.setShowAuthors(!context.isShowAuthors());
    }

    @Override
    protected Image getNormalImage() {
        return showAuthorIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return showAuthorInvIcon.getImage();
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
        return showAuthorDisabledIcon.getImage();
    }
}
