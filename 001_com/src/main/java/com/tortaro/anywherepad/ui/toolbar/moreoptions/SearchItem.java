/*
 * A more-options entry that hands its click to the ButtonAction set through setActionListener,
 * with fixed normal, hover and disabled icons. It does not register for bus events itself.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SearchItem extends ToolbarMenuItem {
    private static final ImageResource searchIcon = new ImageResource("toolbar_option_iconSearch.png");
    private static final ImageResource searchInvIcon = new ImageResource("toolbar_option_invSearch.png");
    private static final ImageResource searchDisabledIcon = new ImageResource("toolbar_option_iconSearch_disabled.png");

    public SearchItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.VIEWER_TOOLTIP_SEARCH.getText());
    }

    @Override
    protected void execute() {
        // There is no null check here, so setActionListener must be called before the item can be
        // clicked, or this throws a NullPointerException.
        getActionListener().perform();
    }

    @Override
    protected Image getNormalImage() {
        return searchIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return searchInvIcon.getImage();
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
        return searchDisabledIcon.getImage();
    }
}
