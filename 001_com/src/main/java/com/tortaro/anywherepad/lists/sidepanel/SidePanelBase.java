/*
 * Gives side panel composites shared theme colors, fonts and grid layouts. Colors are looked up
 * from theme resources on each call. Fonts and margin sizes are read once into static fields when
 * the class loads. createLayout builds a spaced grid, applies the configured margins per axis and
 * removes horizontal spacing, and createLabel styles a text button as a header.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class that {@link Composite composites} used within the side panel
 * should inherit from. It provides a standard way to organize, lay out, and
 * set the colors and fonts of GUI widgets.
 * 
 * <p>
 * Although many of the helper methods available in this class are intended for
 * subclasses to call, there are some methods that may be useful for classes
 * outside of a subclass.
 */
public class SidePanelBase extends Composite {

    /**
     * Read from message properties once at class load and kept in static finals, so every instance
     * shares the same margins.
     */
    protected static final int defaultMarginLeft = Messages.getIntValue("lists_panel.panel.default_margin_width.left");
    protected static final int defaultMarginRight = Messages.getIntValue("lists_panel.panel.default_margin_width.right");
    protected static final int defaultMarginHeight = Messages.getIntValue("lists_panel.panel.default_margin_height");
    private static final ColorResource selectedBackgroundColor = Theme.toolbarDropdownContentBgColor;
    private static final ColorResource backgroundColor = Theme.toolbarDropdownSectionBgColor;
    private static final ColorResource foregroundColor = Theme.toolbarDropdownDefaultFgColor;
    private static final Font headerFont = SwtUiUtils.getDefaultFont();
    private static final Font bodyFont = SwtUiUtils.getBodyFont();
    private static final Font titleFont = SwtUiUtils.getTitleFont();

    public SidePanelBase(Composite parent) {
        super(parent, SWT.NONE);
    }

    protected final Color getForegroundColor() {
        return foregroundColor.getColor();
    }

    protected final Color getBackgroundColor() {
        return backgroundColor.getColor();
    }
    
    /**
     * Returns the same color as getBackgroundColor, because both read the section background
     * resource.
     */
    protected final Color getAltBackgroundColor() {
        return backgroundColor.getColor();
    }
    
    protected final Color getSelectedBackgroundColor() {
        return selectedBackgroundColor.getColor();
    }
    
    protected final Font getHeaderFont() {
        return headerFont;
    }
    
    protected final Font getBodyFont() {
        return bodyFont;
    }
    
    protected final Font getTitleFont() {
        return titleFont;
    }
    
    /**
     * Only the requested axes get the default margins, and the others keep what
     * createSpacedGridLayout set. Example: createLayout(2, true, false) gives two columns with the
     * configured left and right margins, the spaced layout's own margin height, and zero
     * horizontal spacing.
     */
    protected final GridLayout createLayout(int numColumns, boolean horizontal, boolean vertical) {
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(numColumns);
        if (horizontal) {
            layout.marginLeft = defaultMarginLeft;
            layout.marginRight = defaultMarginRight;
        }
        if (vertical) {
            layout.marginHeight = defaultMarginHeight;
        }
        // Set to zero in every case, so adjacent columns touch.
        layout.horizontalSpacing = 0;
        return layout;
    }
    
    protected final GridLayout createDefaultLayout(int numColumns) {
        return createLayout(numColumns, true, true);
    }
    
    /**
     * Unlike the other helpers this one is not final, so subclasses may restyle labels; default
     * colors are applied after the font and spacing.
     */
    protected StyledButton createLabel(Composite parent,
            String labelText) {
        StyledButton label = SwtUtils.createTextButton(parent, labelText);
        label.setFont(getHeaderFont());
        label.setIconSpacing(3);
        label.setPadding(8);
        label.setAlignment(0);
        label.useDefaultColors();
        return label;
    }
}
