package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows wrapped text split into a title label (every line but the last) and a message label (the
 * last line, possibly cut short). A control from the subclass sits beside the message and is shown
 * only when expanded.
 */
public abstract class MessageComposite extends Composite {

    private int maxWidth;
    /**
     * A maxLines of zero or less turns off line clipping.
     */
    private int maxLines;

    private final int SPACING = 3;
    private String text;

    private boolean expanded;
    private boolean truncated;
    private CLabel titleLabel;
    private CLabel messageLabel;

    private Control control;
    private GridLayout layout;

    /**
     * Default max width and max lines are SWT.DEFAULT.
     */
    public MessageComposite(Composite parent, int style) {
        this(parent, style, SWT.DEFAULT);
    }

    /**
     * Default max width is SWT.DEFAULT.
     */
    public MessageComposite(Composite parent, int style, int maxLines) {
        this(parent, style, SWT.DEFAULT, maxLines);
    }

    public MessageComposite(Composite parent, int style, int maxWidth, int maxLines) {
        super(parent, style);
        this.maxWidth = maxWidth;
        this.maxLines = maxLines;
        expanded = false;
        truncated = false;
        initLayout();
        createLabels();
    }

    /**
     * Init layout.
     */
    private void initLayout() {
        // Two columns: the message label and the extra control share a row, and the title spans
        // both above them.
        layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.verticalSpacing = 5;
        layout.marginWidth = layout.marginHeight = SPACING;
        setLayout(layout);
        // Child labels inherit this composite's background.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
    }

    /**
     * Create sub widgets.
     */
    private void createLabels() {
        // Title label.
        titleLabel = new CLabel(this, SWT.NONE);
        titleLabel.setMargins(0, 0, 0, 0);
        titleLabel.setFont(getFont());
        GridData gd = SwtUiUtils.createGridData(0, 0, false, false);
        gd.horizontalAlignment = SWT.LEFT;
        gd.horizontalSpan = 2;
        titleLabel.setLayoutData(gd);

        // Message label.
        messageLabel = new CLabel(this, SWT.NONE);
        // This right margin separates the message from the control, and getExtraWidth counts it.
        messageLabel.setMargins(0, 0, SPACING, 0);
        messageLabel.setFont(getFont());
        gd = SwtUiUtils.createGridData(0, 0, false, false);
        gd.horizontalAlignment = SWT.LEFT;
        messageLabel.setLayoutData(gd);

        // Extra control.
        control = createContent(this);
        // Runs from the constructor, so subclass fields are not yet initialized when createContent
        // is called. The cast in getExtraWidth and setControlExcluded requires this layout data to
        // be a GridData.
        control.setLayoutData(createGridData());
    }

    /**
     * Set text to be displayed.
     * 
     * @param text
     *            text to set
     */
    public void setText(String text) {
        this.text = text;
        updateLayout();
    }

    /**
     * Set max width.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        updateLayout();
    }

    /**
     * Set max lines.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        updateLayout();
    }

    /**
     * Set font.
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // Child fonts are set before updateLayout because wrapping measures with the title label's
        // font.
        titleLabel.setFont(font);
        messageLabel.setFont(font);
        updateLayout();
    }

    /**
     * Set Foreground.
     */
    @Override
    public void setForeground(Color foreground) {
        super.setForeground(foreground);
        titleLabel.setForeground(foreground);
        messageLabel.setForeground(foreground);
    }

    /**
     * Set expanded.
     */
    protected void setExpanded(boolean expanded) {
        this.expanded = expanded;
        updateLayout();
    }

    /**
     * Update the layout.
     */
    private void updateLayout() {
        // Both labels are cleared and the flag reset before recomputing, so no old text survives a
        // change. Empty labels are excluded and take no space.
        setTruncated(false);
        boolean hasHeader = false;
        boolean hasMessage = false;
        titleLabel.setText(""); //$NON-NLS-1$
        messageLabel.setText(""); //$NON-NLS-1$
        // Hide the extra control unless expanded.
        setControlExcluded(control, !expanded);
        if (StringUtils.isEmpty(text)) {
            setControlExcluded(titleLabel, true);
            setControlExcluded(messageLabel, true);

        } else {
            truncateText();
            // Check for existence of header.
            hasHeader = !StringUtils.isEmpty(titleLabel.getText());
            setControlExcluded(titleLabel, !hasHeader);
            // Check for existence of details.
            hasMessage = !StringUtils.isEmpty(messageLabel.getText());
            setControlExcluded(messageLabel, !hasMessage);
        }

        // The flag keeps the value truncateText gave it (more than one wrapped line), except that
        // a title shown together with a message or the expanded control forces it true.
        if (hasHeader && (hasMessage || expanded)) {
            setTruncated(true);
        }
        // Lay out the parent.
        getParent().layout();
    }

    /**
     * Wraps the text and splits it between the title and message labels.
     */
    private void truncateText() {
        // For example, a maxWidth of 200 with a margin of 3 leaves 194 px for wrapping.
        int targetWidth = maxWidth - (layout.marginWidth * 2);
        List<String> lines = TextWrapper.wrapLines(-1, titleLabel.getFont(), text, targetWidth, true);
        boolean clipMultiline = (maxLines > 0);
        StringBuilder headerBuilder = new StringBuilder();
        int lineCount = lines.size();
        setTruncated(lineCount > 1);
        // True only when clipping is on and there are more than maxLines lines; the last kept line
        // is then not the real last line.
        boolean multiline = clipMultiline && lineCount > maxLines;
        // Keep only the first maxLines lines.
        if (multiline) {
            lines = lines.subList(0, maxLines);
        }

        // All lines but the last go into the title, joined by newlines. line ends holding the last
        // kept line, or "" when there are no lines.
        Iterator<String> iter = lines.iterator();
        String line = ""; //$NON-NLS-1$
        while (iter.hasNext()) {
            line = iter.next();
            if (iter.hasNext()) {
                headerBuilder.append(line);
                headerBuilder.append("\n"); //$NON-NLS-1$
            }
        }
        // Measures on the main shell with the title font; the GC is disposed below.
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(titleLabel.getFont());
        int firstLineWidth = getExtraWidth();
        // The last line gets less width than the title: the message right margin and, when
        // expanded, the control take space beside it. An ellipsis applies only when lines were
        // dropped.
        applyText(gc, headerBuilder, line, targetWidth - firstLineWidth, !multiline, lineCount > maxLines);

        // Perform clean up.
        if (gc != null) {
            gc.dispose();
        }
    }

    /**
     * If the real last line does not fit beside the control, it moves into the title and the
     * message label stays empty. Otherwise the line is cut on the right. A clipped line gets an
     * ellipsis if cutting did not already add one.
     */
    private void applyText(GC gc, StringBuilder headerBuilder, String line, int targetWidth, boolean lastLine, boolean addEllipsis) {
        // width is too large
        if (TextWrapper.measureWidth(line, gc) > targetWidth && lastLine) {
            headerBuilder.append(line);
            line = ""; //$NON-NLS-1$
        }
        if (!StringUtils.isEmpty(line)) {
            String truncatedText = SwtUiUtils.truncateText(line, gc, targetWidth, TruncationMode.TRUNCATE_RIGHT);
            if (!lastLine && addEllipsis && !truncatedText.endsWith(AppConstants.ELLIPSIS_TOKEN.getText())) {
                truncatedText += AppConstants.ELLIPSIS_TOKEN.getText();
            }
            // Ampersands are escaped because CLabel treats & as a mnemonic marker.
            messageLabel.setText(SwtUiUtils.escapeAmpersand(truncatedText));
        }
        // trim drops the trailing newline left by the loop in truncateText.
        titleLabel.setText(SwtUiUtils.escapeAmpersand(headerBuilder.toString().trim()));
    }

    /**
     * Get extra width.
     * 
     * @return extra width
     */
    private int getExtraWidth() {
        // When expanded, this is the control's preferred width plus its indent, the column spacing
        // and the message right margin. When collapsed, it is only that margin.
        if (expanded) {
            GridData gd = (GridData) control.getLayoutData();
            return control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + gd.horizontalIndent + layout.horizontalSpacing
                + messageLabel.getRightMargin();
        } else {
            return messageLabel.getRightMargin();
        }
    }

    /**
     * Sets if the control is excluded from the layout.
     * 
     * @param control
     *            the control to manipulate
     * @param excluded
     *            whether its excluded
     */
    public void setControlExcluded(Control control, boolean excluded) {
        // Both steps are needed: exclude frees the grid space and setVisible hides the widget. The
        // control must have GridData layout data.
        control.setVisible(!excluded);
        ((GridData) control.getLayoutData()).exclude = excluded;
    }

    protected Control getControl() {
        return control;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    protected GridData createGridData() {
        GridData gd = SwtUiUtils.createGridData(0, 0, false, false);
        gd.horizontalAlignment = SWT.LEFT;
        return gd;
    }

    public void setLabelData(String key, Object data) {
        titleLabel.setData(key, data);
        messageLabel.setData(key, data);
    }

    public void setControlData(String key, Object data) {
        setDataRecursive(control, key, data);
    }

    /**
     * Sets the specified key and data in the passed {@link Control} object and its descendants if it is a Composite.
     * 
     * @param control
     *            the {@link Control} to add the data
     * @param key
     *            the key
     * @param data
     *            the data
     */
    public void setDataRecursive(Control control, String key, Object data) {
        // Depth first: children are set before the control itself.
        if (control instanceof Composite) {
            Control children[] = ((Composite) control).getChildren();
            for (Control child : children) {
                setDataRecursive(child, key, data);
            }
        }
        control.setData(key, data);
    }

    public void setLayoutMarginTop(int top) {
        // Takes effect on the next layout; no layout is requested here.
        layout.marginTop = top;
    }

    public void setLayoutMarginBottom(int bottom) {
        layout.marginBottom = bottom;
    }

    protected abstract Control createContent(Composite parent);

}
