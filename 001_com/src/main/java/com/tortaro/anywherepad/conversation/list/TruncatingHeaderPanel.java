/*
 * Draw2D panel that holds one label in a one-column grid, with margins and a background from the
 * theme. setTitle fits a title on one line within the available width. setTitleWithSubtitle keeps
 * the subtitle whole and truncates the title in the middle to make room for it. Both measure with
 * the label's font and subtract the width that getReservedWidth reports.
 */
package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.text.wrap.TextWrapper2;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Header panel for conversation list items showing a single-line label that is
 * truncated to the available width.
 */
public class TruncatingHeaderPanel extends Panel {

    /**
     * Margins are read from the message bundle once, when the class loads, and feed both the
     * border and the reserved width.
     */
    private static final int    leftMarginWidth =
        Messages.getIntValue("lists_panel.panel.default_margin_width.left");

    private static final int    rightMarginWidth =
        Messages.getIntValue("lists_panel.panel.default_margin_width.right");

    private static final int    marginHeight =
        Messages.getIntValue("lists_panel.panel.default_margin_height");

    private static final ColorResource backgroundColor = Theme.toolbarDropdownSectionBgColor;

    private Label               label;

    private static final int    borderWidth = 1;
    /**
     * Total width the panel may take; the text gets this width minus getReservedWidth.
     */
    private              int    availableWidth;

    private static final int    extraMarginWidth =
        Messages.getIntValue("lists_panel.panel.extra_margin.width");

    /** Creates a new panel whose text is truncated to the given available width. */
    public TruncatingHeaderPanel(int availableWidth) {
        this.availableWidth = availableWidth;
        initComponents();
    }

    private void initComponents() {
        setLayoutManager(FigureUtils.createTightGridLayout(1));
        setBorder(new MarginBorder(marginHeight, leftMarginWidth, marginHeight, rightMarginWidth));
        setBackgroundColor(backgroundColor.getColor());
        label = new Label();
        // The label's font is set before any text, so truncate and buildTitle measure with it.
        label.setFont(SwtUiUtils.getDefaultFont());
        GridData data =
            FigureUtils.createGridData(-1, -1, true, true);
        data.verticalAlignment = SWT.CENTER;
        data.horizontalAlignment = SWT.LEFT;
        add(label, data);
    }

    /** Sets this label's text to the given title. */
    protected void setTitle(String title) {
        setText(truncate(title));
    }

    /** Sets this label's text to contain the given title and subtitle. */
    protected void setTitleWithSubtitle(String title, String subtitle) {
        setText(buildTitle(title, subtitle));
    }

    private void setText(String text) {
        this.label.setText(text);
    }

    private String truncate(String title) {
        final int singleLineMax = 1;
        // Only maxLines 1 is set here, so the title is cut to a single line without the middle
        // truncation that buildTitle requests.
        return TextWrapper2
            .createSWT(label.getFont(), availableWidth - this.getReservedWidth())
            .maxLines(singleLineMax).build().wrap(title);
    }

    private String buildTitle(String value, String suffix) {
        final String whiteSpace = AppConstants.WHITESPACE_TOKEN.getText();
        // An empty or null subtitle adds nothing; otherwise the subtitle is joined to the title
        // with the whitespace token.
        suffix = StringUtils.isEmpty(suffix) ? "" : whiteSpace + suffix;
        final int singleLineMax = 1;
        Font labelFont = label.getFont();
        // Example: an available width of 300, a reserved width of 40 and a suffix 60 pixels wide
        // leave 200 pixels for the title, which loses characters from its middle while the suffix
        // is appended unchanged.
        int maxWidth = availableWidth - this.getReservedWidth()
            - SwtUiUtils.measureTextWidth(suffix, labelFont);
        return TextWrapper2
            .createSWT(label.getFont(), maxWidth)
            .maxLines(singleLineMax).truncation(TruncationMode.TRUNCATE_MIDDLE).build().wrap(value) + suffix;
    }

    private int getReservedWidth() {
        // The cast relies on initComponents having set a GridLayout; the insets include the
        // MarginBorder's left and right margins.
        GridLayout layout = (GridLayout) getLayoutManager();
        Insets panelInsets = getInsets();
        return panelInsets.left + panelInsets.right
            + layout.marginWidth * 2
            + extraMarginWidth;
    }

}
