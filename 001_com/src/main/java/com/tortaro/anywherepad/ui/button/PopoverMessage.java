/*
 * Popover that shows centred text in the default font, using the tooltip colours, on a single
 * StateLabel. setMessage wraps the text and packs the popover, so callers can read the final size
 * right after it returns.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.widgets.StateLabel;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A popover that displays a message.
 * 
 */
public class PopoverMessage extends PopoverBase {

    private static final LayoutDimension DEFAULT_WIDTH_OFFSET = LayoutDimension.ACTION_ITEM_LIST_HELP_POPOVER_MESSAGE_WIDTH_OFFSET;

    /**
     * A single font is shared by all instances and fetched once when the class loads.
     */
    private static final Font messageFont = SwtUiUtils.getDefaultFont();

    private StateLabel messageLabel;

    public PopoverMessage(Composite parent) {
        super(parent);
        setUseThemeBackground(true);
    }

    @Override
    protected void buildContents(Composite container) {
        messageLabel = new StateLabel(container, SWT.NONE);
        GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
        messageLabel.setLayoutData(gd);
        messageLabel.setFont(messageFont);
        messageLabel.setForeground(foregroundColor.getColor());
        messageLabel.setBackground(backgroundColor.getColor());
        messageLabel.setAlignment(SWT.CENTER);
        messageLabel.setEnabled(false);
    }

    @Override
    protected void initContent(Composite container) {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginHeight = layout.marginWidth = 5;
        container.setLayout(layout);
    }

    @Override
    protected ColorResource getDefaultColors() {
        return borderColor;
    }

    @Override
    protected ColorResource getAlternateColors() {
        return backgroundColor;
    }

    public void setMessage(String message) {
        // The wrap width is half the one-line width plus an offset, so the text splits into
        // roughly even lines. Example: 300 px of text with an offset of 20 wraps at 170 px.
        int width = (SwtUiUtils.measureTextWidth(message, messageFont) / 2) + DEFAULT_WIDTH_OFFSET.getDimension();
        messageLabel.setText(TextWrapper.wrapLimitedText(true, 2, messageFont, message, width));
        // Packing fixes the size that PopoverManager reads when it computes positions.
        pack();
    }

}
