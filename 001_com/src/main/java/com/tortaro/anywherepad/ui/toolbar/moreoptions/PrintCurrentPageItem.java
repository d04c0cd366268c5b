/*
 * A more-options entry that opens a PrintOptionsDialog for the viewer context on each click. In
 * initialize it registers for events of type 300, which the inherited viewerDataChange turns into
 * an EnableUpdateTask. That task enables the item from its action's target or from the context's
 * feature flag at the event's index.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.print.PrintOptionsDialog;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class PrintCurrentPageItem extends ToolbarMenuItem {
    private static final ImageResource printIcon = new ImageResource("toolbar_option_iconPrintCurrentPage.png");
    private static final ImageResource printInvIcon = new ImageResource("toolbar_option_invPrintCurrentPage.png");
    private static final ImageResource printDisabledIcon = new ImageResource("toolbar_option_iconPrintCurrentPage_disabled.png");

    public PrintCurrentPageItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.MORE_OPTIONS_PRINT_CURRENT_PAGE.getText());
    }

    @Override
    protected void initialize() {
        super.initialize();
        // This registration is what routes events of type 300 to the inherited viewerDataChange
        // for this item; it runs from the base constructor, after context has been assigned.
        getContext().getEventBus().addListener(this, 300);
    }

    @Override
    protected void execute() {
        new PrintOptionsDialog(context).open();
    }

    @Override
    protected Image getNormalImage() {
        return printIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return printInvIcon.getImage();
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
        return printDisabledIcon.getImage();
    }
}
