/*
 * Popover whose only content is a square container, one triangle side on each edge, on which
 * ArrowPaintListener draws the triangle. Both layouts drop their margins so the container fills
 * the popover.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PopoverArrow extends PopoverBase {

    /**
     * Triangle side length in pixels, read once when the class loads. PopoverManager also uses it
     * to centre the arrow and to raise the message above it.
     */
    public static final int TRIANGLE_SIDE_LENGTH = Messages.getIntValue("action_item_list.help_popover.triangle_side_length");

    public PopoverArrow(Composite parent) {
        super(parent);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        GridLayout layout = (GridLayout) getLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
    }

    @Override
    protected void initContent(Composite container) {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginHeight = layout.marginWidth = 5;
        container.setLayout(layout);
        // The container matches the triangle's bounding box, so the painted polygon exactly covers
        // it.
        container.setLayoutData(SwtUiUtils.createGridData(TRIANGLE_SIDE_LENGTH, TRIANGLE_SIDE_LENGTH, false, false));

        container.addPaintListener(new ArrowPaintListener(this));
    }

    @Override
    protected void buildContents(Composite container) {
        // do nothing
    }

    @Override
    protected ColorResource getAlternateColors() {
        return Theme.mainBgColor;
    }

}
