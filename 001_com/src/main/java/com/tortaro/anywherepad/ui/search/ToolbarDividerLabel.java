/*
 * A CLabel that shows the divider image at a fixed 2-pixel width and the given height, so
 * ToolbarPanel can place it between toolbar groups; it keeps a reference to its owning panel.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.ui.toolbar.ToolView;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class ToolbarDividerLabel extends CLabel implements ToolView {

    final ToolbarPanel owner;

    public ToolbarDividerLabel(ToolbarPanel owner, Composite parent, int dividerHeight, ImageResource dividerIcon) {
        super(parent, SWT.NONE);
        this.owner = owner;
        setSize(2, dividerHeight);
        setImage(dividerIcon.getImage());
    }

}
