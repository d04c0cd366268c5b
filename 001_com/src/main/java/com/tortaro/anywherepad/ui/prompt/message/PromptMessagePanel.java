package com.tortaro.anywherepad.ui.prompt.message;

import com.tortaro.anywherepad.ui.button.BadgeFigure;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.gesture.FigureUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Represents the panel which contains a prompt's message.
 *
 */
public class PromptMessagePanel extends Panel {

    /**
     * A value of -1 turns wrapping off: the message is shown unwrapped.
     */
    private int availableWidth;
    private String message;
    /**
     * Passed to the wrapper as its maximum line count.
     */
    private int maxLines = 0;

    private final Label titleLabel;
    private final Label messageLabel;
    private final BadgeFigure detailPanel;

    /**
     * Creates a new instance of this object with the given available width.
     * @param availableWidth the width to be used by the computed message.
     */
    public PromptMessagePanel(int availableWidth) {
        this.availableWidth = availableWidth;

        // Two columns: the last message line and the badge share a row, while earlier lines span
        // both columns.
        setLayoutManager(FigureUtils.createGridLayout(2));

        titleLabel = new Label();
        messageLabel = new Label();
        detailPanel = new BadgeFigure();
    }

    /**
     * This method formats the given message be displayed.
     * @param message the message to be displayed.
     * @return the message formatted.
     */
    private String formatMessage(String message) {
        if (availableWidth == -1) {
            return message;
        }

        // Wraps using the panel's current font, which is why font changes trigger a refresh.
        return TextWrapper2.createSWT(getFont(), availableWidth).maxLines(maxLines).build().wrap(message);
    }

    private void refresh() {
        // The children are rebuilt from scratch on every change to message, detail, width,
        // line limit or font.
        removeAll();

        boolean hasDetail = StringUtils.isNotEmpty(detailPanel.getText());
        boolean hasMessage = StringUtils.isNotEmpty(message);

        // With neither a message nor detail text, the panel stays empty.
        if (hasDetail == false && hasMessage == false) {
            return;
        }

        // A message alone goes wholly into titleLabel, with no split.
        if (hasMessage && hasDetail == false) {
            titleLabel.setText(formatMessage(message));
            add(titleLabel, FigureUtils.createGridData(false, false));
            return;
        }
        else if (hasDetail && hasMessage == false) {
            add(detailPanel, FigureUtils.createGridData(false, false));
            return;
        }

        String formattedMessage = formatMessage(message);

        // The wrapped text is split at its last line break. The lines before it form the title,
        // spanning both columns; the last line goes next to the badge.
        int indexOfLastLineBreak = formattedMessage.lastIndexOf("\n");

        if (indexOfLastLineBreak != -1) {
            titleLabel.setText(formattedMessage.substring(0, indexOfLastLineBreak));

            GridData titleGd = FigureUtils.createGridData(false, false);
            titleGd.horizontalSpan = 2;
            add(titleLabel, titleGd);
        }

        String lastMessageLine = indexOfLastLineBreak != -1 ? formattedMessage.substring(indexOfLastLineBreak + 1) : formattedMessage;

        int messageWidth = SwtUiUtils.measureTextWidth(lastMessageLine, getFont());
        int detailWidth = detailPanel.getPreferredSize().width;

        messageLabel.setText(lastMessageLine);

        GridData lastLineGd = FigureUtils.createGridData(false, false);
        lastLineGd.horizontalSpan = messageWidth + detailWidth < availableWidth ? 1 : 2;

        add(messageLabel, lastLineGd);
        add(detailPanel, FigureUtils.createGridData(false, false));
    }

    /**
     * Sets the maximum line count the message is wrapped to.
     * @param maxLines the maximum line count to be used.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        refresh();
    }

    /**
     * Sets the width of the panel in which this message will be presented.
     * @param width the width to be used for this message.
     */
    public void setAvailableWidth(int width) {
        // An unchanged width skips the rebuild.
        if (this.availableWidth == width) {
            return;
        }

        this.availableWidth = width;
        refresh();
    }

    /**
     * Sets the message of this object.
     * @param message the message to be set.
     */
    public void setMessage(String message) {
        this.message = message;
        refresh();
    }

    /**
     * Answers a string which is this panel's message.
     * @return the string answered.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the alignment of the title label.
     * @param align the alignment to be set.
     */
    public void setLabelAlignment(int align) {
        // Only the alignment changes; the layout is not rebuilt.
        titleLabel.setLabelAlignment(align);
    }

    /**
     * Sets the detail text of the badge of this label.
     * @param text the text to be set.
     */
    public void setDetailText(String text) {
        detailPanel.setText(text);
        refresh();
    }

    /**
     * Sets the background color of the detail label.
     * @param bgColor the color to be set.
     */
    public void setDetailBackground(Color bgColor) {
        detailPanel.setFillColor(bgColor);
    }

    /**
     * Sets the foreground color of the detail label.
     * @param fgColor the color to be set.
     */
    public void setDetailForeground(Color fgColor) {
        detailPanel.setForegroundColor(fgColor);
    }

    /**
     * Sets the font of the detail label.
     * @param font the font to be set.
     */
    public void setDetailFont(Font font) {
        detailPanel.setFont(font);
        refresh();
    }

    @Override
    public void setFont(Font f) {
        // A font change alters wrapping and text widths, so the layout is rebuilt.
        super.setFont(f);
        refresh();
    }

    @Override
    public void setForegroundColor(Color fg) {
        super.setForegroundColor(fg);
    }
}
