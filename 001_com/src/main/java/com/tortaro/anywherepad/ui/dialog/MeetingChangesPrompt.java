/*
 * Builds and shows one application-modal dialog, centered on the main shell, that lists what
 * changed in a meeting. The dialog has a header with a description chosen by meeting type, a
 * scrolling grid of title, venue, schedule and agenda rows with their file rows, and a footer with
 * an OK button. All callers share one instance from PromptHolder, and show closes any dialog still
 * open on it before building a new one. Static state sits beside the instance: pendingChanges is
 * stored by setMeetingChanges and consumed by showPending. downloadRequired is cleared by every
 * build and read by PromptCloseListener when OK is pressed. Rows fill a four-column grid, and each
 * row's text is cut to the width left after the label, number and icon columns.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.AgendaItem;
import com.tortaro.anywherepad.meeting.FileChange;
import com.tortaro.anywherepad.meeting.FileChangeType;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.text.TextWrapper;

import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import swing2swt.layout.BorderLayout;

public class MeetingChangesPrompt {
    private static final Logger LOGGER = LoggerFactory.getLogger(MeetingChangesPrompt.class);
    private ColorResource backgroundColor = Theme.modalBgColor;
    private ColorResource foregroundColor = Theme.modalUpdatePromptHeaderFgColor;
    private ColorResource labelColor = Theme.modalFgColor;
    private ColorResource dividerColor = Theme.modalDividerColor;
    private Shell shell;
    private ScrolledComposite scrollArea;
    private Composite contentComposite;
    /**
     * Changes waiting to be shown; showPending displays them once and then clears the field, so a
     * second call shows nothing until setMeetingChanges stores new details.
     */
    private static MeetingDetails pendingChanges;
    /**
     * Read by PromptCloseListener after OK to decide whether to submit a DownloadUpdatesTask.
     * buildPrompt resets it to false, so setDownloadRequired(true) only takes effect when called
     * after the prompt is built.
     */
    static boolean downloadRequired;

    private static final LayoutDimension shellWidth = LayoutDimension.UPDATE_SHELL_WIDTH;
    private static final int shellHeight = Theme.updateShellHeight;
    private static final int horizontalGap = Theme.updateShellHGap;
    private static final int rowHeight = Theme.updateShellBtnPadding;

    /**
     * Read once when the class is loaded; used as the y position of the header divider in the
     * header's absolute layout.
     */
    private static final int headerDividerY = Messages.getIntValue("meeting_updated_prompt.header_divider_y");
    /**
     * Shared x position of the header label and the divider, so their left edges line up.
     */
    private static final int headerXOffset = Messages.getIntValue("meeting_updated_prompt.header_x_offset");

    /**
     * Scroll origin at the last drag step; null whenever no drag is in progress.
     */
    private Point dragOrigin;
    private boolean dragging;
    /**
     * Point where the first button went down, in content coordinates; created in buildPrompt
     * before the drag listeners can write into it.
     */
    private Point dragStart;
    /**
     * Widths used to work out how wide each row's text may be. labelColumnWidth is recomputed by
     * every build, while numberColumnWidth and voteColumnWidth only grow as rows are added and are
     * not reset by buildPrompt, so on the shared instance they carry over from earlier prompts.
     */
    private int labelColumnWidth = 0;
    private int numberColumnWidth = 0;
    private int voteColumnWidth = 0;

    /**
     * Returns the instance that every static method here works on.
     */
    public static MeetingChangesPrompt getInstance() {
        return PromptHolder.INSTANCE;
    }

    public static void setMeetingChanges(MeetingDetails details) {
        pendingChanges = details;
    }

    public static MeetingDetails getMeetingChanges() {
        return pendingChanges;
    }

    /**
     * Shows and then clears the stored changes; does nothing when they are null or
     * hasDetailsOrExtras(true) reports none.
     */
    public static void showPending() {
        if (hasPendingChanges()) {
            show(pendingChanges);
            clearPending();
        }
    }

    /** Shows the changes to the user (see show). */
    public static void showChanges(MeetingDetails details) {
        show(details);
    }

    /**
     * A dialog still open on the shared instance is closed before the new one is built; a failure
     * while closing is only logged and building goes ahead.
     */
    public static void show(MeetingDetails details) {
        try {
            if (getInstance().shell != null && !getInstance().shell.isDisposed()) {
                getInstance().closePrompt();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        getInstance().buildPrompt(details);
    }

    public static boolean hasPendingChanges() {
        return pendingChanges != null && pendingChanges.hasDetailsOrExtras(true);
    }

    public static void clearPending() {
        pendingChanges = null;
    }

    public void buildPrompt(MeetingDetails details) {
        // Returns without creating a shell when details are null or hasDetailsOrExtras(true) is
        // false.
        if (details == null || !details.hasDetailsOrExtras(true)) {
            LOGGER.info("No meeting changes; prompt will not be displayed");
            return;
        }
        LOGGER.trace("Setting up meeting changes prompt");
        // Must exist before the MouseDown handler from enableDragScroll writes x and y into it.
        dragStart = new Point(0, 0);
        // Child of the main shell and APPLICATION_MODAL, so input to the rest of the application
        // is blocked until this shell closes.
        shell = new Shell(SwtUtils.getMainShell(), SWT.APPLICATION_MODAL);
        shell.setImages(AnywherePadMain.icons);
        shell.setBackground(backgroundColor.getColor());
        shell.setSize(shellWidth.getDimension(), shellHeight);
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);
        shell.setLayout(new BorderLayout(horizontalGap, 0));

        // The header composite has no layout of its own; its label and divider are placed with
        // absolute bounds.
        Composite headerComposite = new Composite(shell, SWT.NONE);
        headerComposite.setBounds(0, 0, shellWidth.getDimension(), shellHeight /  2);
        headerComposite.setLayoutData("North");
        headerComposite.setBackground(backgroundColor.getColor());

        Label header = new Label(headerComposite, SWT.NONE);
        header.setText(getDescription(details));
        header.setFont(SwtUiUtils.getDefaultBoldFontAlt());
        header.setBackground(backgroundColor.getColor());
        header.setForeground(foregroundColor.getColor());
        // The header label spans the shell width minus the BorderLayout gap and takes a tenth of
        // the shell height, e.g. 40 for a height of 400.
        header.setBounds(headerXOffset, Messages.getIntValue("meeting_updated_prompt.header_y"), shellWidth.getDimension() - horizontalGap, shellHeight / 10);

        Label divider = new Label(headerComposite, SWT.NO_BACKGROUND);
        divider.setBackground(dividerColor.getColor());
        divider.setBounds(headerXOffset, headerDividerY, shellWidth.getDimension() - horizontalGap, 1);

        // Only a vertical scrollbar is requested; with expandVertical the content stretches to
        // fill the area and scrolls once it is taller than the minimum size set at the end of the
        // build.
        scrollArea = new ScrolledComposite(shell, SWT.V_SCROLL);
        scrollArea.setExpandVertical(true);
        scrollArea.setBackground(backgroundColor.getColor());
        SwtUtils.installScrollRedraw(scrollArea);

        contentComposite = new Composite(scrollArea, SWT.NONE);
        contentComposite.setBackground(backgroundColor.getColor());
        contentComposite.setLayoutData("Center");
        // Drag-to-scroll listens on the content composite itself.
        enableDragScroll(contentComposite);

        // Four grid columns: label, line text, icon and row text; addRowFull sets each row's spans
        // so a row fills exactly these four cells.
        GridLayout minWidthLayout = SwtUiUtils.createSpacedGridLayout(4);
        minWidthLayout.verticalSpacing = Messages.getIntValue("meeting_updated_prompt.canval_gl_vertical_spacing");
        minWidthLayout.marginLeft = Messages.getIntValue("meeting_updated_prompt.canval_gl_margin_left");
        minWidthLayout.marginRight = Messages.getIntValue("meeting_updated_prompt.canval_gl_margin_right");
        minWidthLayout.marginTop = Messages.getIntValue("meeting_updated_prompt.canval_gl_margin_top");
        minWidthLayout.marginBottom = Messages.getIntValue("meeting_updated_prompt.canval_gl_margin_bottom");
        contentComposite.setLayout(minWidthLayout);

        // Measured before any row is added because the wrap width of every row subtracts it.
        labelColumnWidth = measureLabelWidth(details);

        // Each of these rows is added only when its value is non-empty and goes through addRow, so
        // it has no line or icon cell and its text spans three columns.
        if (StringUtils.isNotEmpty(details.getTitle())) {
            addRow(getSubjectLabel(details), null, details.getTitle(), false);
        }
        if (StringUtils.isNotEmpty(details.getVenue())) {
            addRow(UiText.UPDATE_VENUE.getText(), null, details.getVenue(), false);
        }
        if (StringUtils.isNotEmpty(details.getSchedule())) {
            addRow(getDateLabel(details), null, details.getSchedule(), false);
        }
        // Each agenda item becomes a row with its title in the line column and its location as the
        // text, coloured by its status, followed by its files as icon rows. Only the first item
        // shows the agenda label; later items pass the whitespace token so the label column stays
        // aligned.
        List<AgendaItem> mergedAgenda = details.getMergedAgenda();
        if (mergedAgenda != null) {
            boolean agendaTitle = true;
            for (AgendaItem item : mergedAgenda) {
                addRowWithKind(agendaTitle ? getAgendaLabel(details) : AppConstants.WHITESPACE_TOKEN.getText(), item.getTitle(), item.getLocation(), false, item.getStatus());
                agendaTitle = false;
                for (FileChange file : item.getSubItems()) {
                    // File rows pass the doc id both as the icon key and as the row text, along
                    // with the file's change type and importance.
                    addRowFull(AppConstants.WHITESPACE_TOKEN.getText(), AppConstants.WHITESPACE_TOKEN.getText(), file.getDocId(), true, file.getChangeType(), file.isImportant());
                }
            }
        }

        // Footer canvas laid out as a single-column grid at the bottom of the shell's
        // BorderLayout.
        Canvas canvas = new Canvas(shell, SWT.NONE);
        canvas.setBackground(backgroundColor.getColor());
        canvas.setSize(shellWidth.getDimension(), Theme.buttonHeight);
        canvas.setLayoutData("South");
        GridLayout buttonLayout = SwtUiUtils.createSpacedGridLayout(1);
        buttonLayout.marginWidth = Messages.getIntValue("meeting_updated_prompt.button_divider_x");
        buttonLayout.verticalSpacing = Messages.getIntValue("meeting_updated_prompt.button_canvas.vertical_spacing");
        canvas.setLayout(buttonLayout);

        // Only resolution changes get the extra note, wrapped to the same width as the header.
        if (details.getMeetingType() == com.tortaro.anywherepad.meeting3.MeetingType2.RESOLUTION) {
            Label resolutionLabel = new Label(canvas, 1);
            resolutionLabel.setBackground(backgroundColor.getColor());
            resolutionLabel.setFont(SwtUiUtils.getSmallFont());
            resolutionLabel.setForeground(Theme.toolbarDropdownSubtitleDefaultColor.getColor());
            resolutionLabel.setText(TextWrapper.wrapLimitedText(false, 0, resolutionLabel.getFont(), UiText.RESOLUTION_UPDATE_NOTES.getText(), (shellWidth.getDimension() - horizontalGap)));
            resolutionLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        }

        Label bottomDivider = new Label(canvas, SWT.NO_BACKGROUND);
        bottomDivider.setBackground(dividerColor.getColor());
        // The bottom divider is one unit high and as wide as the header divider.
        bottomDivider.setLayoutData(SwtUiUtils.createGridData(shellWidth.getDimension() - horizontalGap, 1, false, false));

        StyledButton okButton = ServerMaintenanceDialog.createActionButton(canvas, UiText.BUTTON_OK.getText(), true);
        okButton.setPadding(41);
        GridData okButtonGridData = SwtUiUtils.createGridData(0, 0, true, false);
        okButtonGridData.horizontalAlignment = SWT.CENTER;
        okButton.setLayoutData(okButtonGridData);
        okButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        // Pressing OK closes this prompt and may start a sync; see PromptCloseListener.
        okButton.addSelectionListener(new PromptCloseListener(this));

        Label bandLabel = new Label(canvas, SWT.NO_BACKGROUND);
        bandLabel.setBackground(backgroundColor.getColor());
        bandLabel.setBounds(15, rowHeight + okButton.getSize().y, shellWidth.getDimension() - horizontalGap, rowHeight);
        bandLabel.setText("");

        // Content size is computed only after every row exists; using it as the minimum size makes
        // the scrolled composite show the scrollbar when the rows are taller than the visible
        // area.
        scrollArea.setContent(contentComposite);
        Point size = contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        contentComposite.setSize(size);
        scrollArea.setMinSize(size);
        scrollArea.setFocus();
        // Cleared on every build, so a sync request made for an earlier prompt does not carry over
        // to this one.
        downloadRequired = false;

        shell.open();
        shell.layout();
        SwtUtils.refreshComposite(shell);
    }

    /**
     * Header text by meeting type; null details or a type with no case here give an empty string.
     */
    private String getDescription(MeetingDetails details) {
        if (details == null) return "";
        switch (details.getMeetingType()) {
            case MEETING:
                return UiText.UPDATE_DESCRIPTION.getText();
            case REVIEW_ROOM:
                return MessageKey.REVIEW_ROOM_INFO_UPDATED.getText();
            case RESOLUTION:
                return UiText.RESOLUTION_UPDATE_DESCRIPTION.getText();
        }
        return "";
    }

    /**
     * Resolutions label the title row as a subject; every other type uses the standard title
     * label.
     */
    private String getSubjectLabel(MeetingDetails details) {
        switch (details.getMeetingType()) {
            case RESOLUTION:
                return UiText.RESOLUTION_UPDATE_SUBJECT.getText();
        }
        return UiText.UPDATE_TITLE.getText();
    }

    /**
     * Review rooms and resolutions both call the agenda rows documents.
     */
    private String getAgendaLabel(MeetingDetails details) {
        switch (details.getMeetingType()) {
            case REVIEW_ROOM:
                return UiText.DOCUMENT.getText();
            case RESOLUTION:
                return UiText.DOCUMENT.getText();
        }
        return UiText.UPDATE_AGENDA.getText();
    }

    /**
     * Review rooms label the schedule row as a due date and resolutions as a deadline.
     */
    private String getDateLabel(MeetingDetails details) {
        switch (details.getMeetingType()) {
            case REVIEW_ROOM:
                return UiText.VIEWER_AGENDA_DUE_DATE.getText();
            case RESOLUTION:
                return UiText.RESOLUTION_UPDATE_DEADLINE.getText();
        }
        return UiText.UPDATE_SCHEDULE.getText();
    }

    /**
     * Widest of the five labels a row can show for this meeting type, the duration label among
     * them, measured with the same derived font the label cells use so the width covers whichever
     * rows are present.
     */
    private int measureLabelWidth(MeetingDetails details) {
        int width = 0;
        Font font = CursorFactory.getDerivedFont(SwtUiUtils.getDefaultFont());

        width = Math.max(width, SwtUiUtils.measureTextWidth(getSubjectLabel(details), font));
        width = Math.max(width, SwtUiUtils.measureTextWidth(UiText.UPDATE_VENUE.getText(), font));
        width = Math.max(width, SwtUiUtils.measureTextWidth(getDateLabel(details), font));
        width = Math.max(width, SwtUiUtils.measureTextWidth(UiText.UPDATE_DURATION.getText(), font));
        width = Math.max(width, SwtUiUtils.measureTextWidth(getAgendaLabel(details), font));
        return width;
    }

    // Mouse down, up and move listeners; dragging with the first button scrolls the content
    private void enableDragScroll(Composite target) {
        target.addListener(SWT.MouseDown, event -> {
            // Only the first mouse button starts a drag; a press with any other button cancels one
            // in progress.
            dragging = event.button == 1;
            if (dragging) {
                dragStart.x = event.x;
                dragStart.y = event.y;
                // The origin at press time is the base that the move handler offsets from.
                dragOrigin = scrollArea.getOrigin();
            }
        });
        target.addListener(SWT.MouseUp, event -> {
            dragging = false;
            dragOrigin = null;
            // Restores the default cursor after the dragging cursor set during moves.
            target.setCursor(null);
        });
        target.addListener(SWT.MouseMove, event -> {
            if (dragging) {
                target.setCursor(Theme.focusPanDraggingCursor);
                // Event points are in content coordinates, which shift as the content scrolls, so
                // the fixed start point is combined with the freshly read origin. Example: press
                // at y 100 with origin 0; the pointer moves up 10, the event reads y 90 and the
                // origin becomes 10; the same spot now reads 100, and another 10 up gives 10 + 100
                // - 90 = 20.
                int scrollX = dragOrigin.x + dragStart.x - event.x;
                int scrollY = dragOrigin.y + dragStart.y - event.y;
                scrollArea.setOrigin(scrollX, scrollY);
                // Read back rather than kept from the request because setOrigin clamps the origin
                // at the scroll limits.
                dragOrigin = scrollArea.getOrigin();
            }
        });
    }

    /**
     * Plain field row: no line cell, no icon, drawn as UPDATED and not important.
     */
    public void addRow(String label, String line, String data, boolean image) {
        addRowWithKind(label, line, data, image, FileChangeType.UPDATED);
    }

    /**
     * Row with a chosen change kind, never marked important.
     */
    public void addRowWithKind(String label, String line, String data, boolean image, FileChangeType kind) {
        addRowFull(label, line, data, image, kind, false);
    }

    /**
     * Adds one grid row of up to four cells. The label always takes one column and the row text
     * spans what remains: three with no line cell or an excluded one, two with a line cell, one
     * with an icon. Example: addRow gives a label plus text spanning 3, and a file row gives 1 + 1
     * + 1 + 1. Image rows are expected to pass a line, as the file rows do, so the four columns
     * fill.
     */
    public void addRowFull(String label, String line, String data, boolean image, FileChangeType kind, boolean important) {
        int span = 4;
        Label labelCell = new Label(contentComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        labelCell.setText(label);
        labelCell.setFont(CursorFactory.getDerivedFont(SwtUiUtils.getDefaultFont()));
        // The width hint is the label's own text width in the font just set.
        labelCell.setLayoutData(createGridData(1, SwtUiUtils.measureTextWidth(label, labelCell.getFont()), 0, false));
        labelCell.setBackground(backgroundColor.getColor());
        labelCell.setForeground(labelColor.getColor());

        span = 3;
        if (line != null) {
            Label lineCell = new Label(contentComposite, SWT.NO_BACKGROUND);
            lineCell.setFont(SwtUiUtils.getDefaultFont());
            // A GC on the cell measures with its font, and it is disposed right after because it
            // holds a native graphics resource.
            GC gc = new GC(lineCell);
            // The line is cut on the right to a limit of 100 before its width is measured, and
            // that width plus the offset becomes the cell's width hint.
            line = SwtUiUtils.truncateText(line, gc, 100, TruncationMode.TRUNCATE_RIGHT);
            int width = TextWrapper.measureWidth(line, gc) + Messages.getIntValue("meeting_updated_prompt.number_width_offset");
            gc.dispose();
            lineCell.setText(line);
            GridData lineGd = createGridData(1, width, 0, false);
            lineGd.horizontalIndent = Messages.getIntValue("meeting_updated_prompt.number_gd_horizontal_indent");
            lineCell.setLayoutData(lineGd);
            lineCell.setBackground(backgroundColor.getColor());
            ColorResource titleColor = kind.getTitle();
            if (titleColor != null) {
                lineCell.setForeground(titleColor.getColor());
            }
            // An empty line cell in a row without an icon is excluded from the grid, so it takes
            // no column and the text keeps span 3.
            if (StringUtils.isEmpty(line) && !image) {
                lineGd.exclude = true;
            } else {
                span = 2;
            }
            // The widest line cell so far narrows the wrap width of later rows, not of rows
            // already added.
            numberColumnWidth = Math.max(numberColumnWidth, width);
        }

        if (image) {
            // Important files load the icon keyed by the data with a .vote suffix appended.
            Image icon = loadImage(data + (important ? ".vote" : ""));
            GridData iconGd = createGridData(1, icon.getBounds().width, 0, false);
            iconGd.verticalAlignment = SWT.CENTER;
            Label iconCell = new Label(contentComposite, SWT.NO_BACKGROUND);
            iconCell.setImage(icon);
            iconCell.setFont(SwtUiUtils.getDefaultFont());
            iconCell.setLayoutData(iconGd);
            iconCell.setBackground(backgroundColor.getColor());
            span = 1;
            voteColumnWidth = Math.max(voteColumnWidth, icon.getBounds().width);
        }

        String subtitle = kind.getLabel();
        String fullText = StringUtils.isNotEmpty(subtitle) ? (data + AppConstants.WHITESPACE_TOKEN + subtitle) : data;
        // Room left for the text after the label, number and icon columns, using only the widths
        // seen so far. Example: with a key width of 500, a margin of 40 and columns of 80, 60 and
        // 20, the text gets 300.
        int wrapWidth = Theme.updateShellWidthKey.getDimension() - Theme.updateShellWidthMargin - labelColumnWidth - numberColumnWidth - voteColumnWidth;
        GridData rowGd = createGridData(span, wrapWidth, 0, true);
        rowGd.verticalAlignment = SWT.CENTER;
        // Rows with neither an icon nor line text, including a null line, indent the text by the
        // same amount as a line cell, so it starts where line text would.
        if (!image && StringUtils.isEmpty(line)) {
            rowGd.horizontalIndent = Messages.getIntValue("meeting_updated_prompt.number_gd_horizontal_indent");
        }

        // Text is cut to the wrap width, not wrapped over several lines.
        String display = TextWrapper.truncateToWidth(fullText, SwtUiUtils.getDefaultFont(), wrapWidth);
        StyledText rowText = new HintTextEditor(contentComposite, SWT.NO_BACKGROUND);
        rowText.setText(display);
        rowText.setFont(SwtUiUtils.getDefaultFont());
        rowText.setLayoutData(rowGd);
        rowText.setBackground(backgroundColor.getColor());
        // Disabled so the text cannot be edited or focused and only displays.
        rowText.setEnabled(false);
        rowText.setBlockSelection(true);
        ColorResource titleColor = kind.getTitle();
        if (titleColor != null) {
            rowText.setForeground(titleColor.getColor());
        }
        ColorResource subtitleColor = kind.getSubtitle();
        // The bold subtitle range is counted back from the end of the displayed text, so it
        // assumes truncation left the subtitle at the end.
        if (subtitleColor != null && StringUtils.isNotEmpty(subtitle)) {
            int subtitleLength = subtitle.length();
            StyleRange range = new StyleRange(display.length() - subtitleLength, subtitleLength, subtitleColor.getColor(), null, SWT.BOLD);
            range.font = SwtUiUtils.getDefaultFont();
            rowText.setStyleRange(range);
        }
    }

    /**
     * Looks the icon up in FileIcons by the given key with the "modal" argument.
     */
    public Image loadImage(String data) {
        return FileIcons.getFileIcon(data, "modal").getImage();
    }

    /**
     * Wraps SwtUiUtils.createGridData, passing locFill through and adding the horizontal span.
     */
    public GridData createGridData(int span, int w, int h, boolean locFill) {
        GridData labelGd = SwtUiUtils.createGridData(w, h, locFill, false);
        labelGd.horizontalSpan = span;
        return labelGd;
    }

    /**
     * Latest of all modification times in the remote details: the top-level and per-field
     * timestamps parsed with parseLongSafe, and each agenda's and file's time. Null agenda or file
     * lists are skipped. Example: last updated 100, venue 250 and one file at 300 give 300.
     */
    public static long latestModifiedTime(RemoteMeetingDetails details) {
        long result = TimeUtils.parseLongSafe(details.getLastUpdated());
        result = Math.max(result, TimeUtils.parseLongSafe(details.getTitleLastModDt()));
        result = Math.max(result, TimeUtils.parseLongSafe(details.getScheduleLastModDt()));
        result = Math.max(result, TimeUtils.parseLongSafe(details.getDurationLastModDt()));
        result = Math.max(result, TimeUtils.parseLongSafe(details.getVenueLastModDt()));

        long agendaTime = 0L;
        ArrayList<AgendaItem2> agendas = details.getAgendas();
        if (agendas != null) {
            for (AgendaItem2 agenda : agendas) {
                ArrayList<MeetingFile> files = agenda.getFiles();
                agendaTime = Math.max(agendaTime, agenda.getLastModDtLong());
                if (files != null) {
                    for (MeetingFile file : files) {
                        agendaTime = Math.max(agendaTime, file.getLastModDtLong());
                    }
                }
            }
        }
        return Math.max(result, agendaTime);
    }

    /**
     * Clearing the field after close lets isShowing report false; an exception while closing is
     * logged and leaves the field set.
     */
    public void closePrompt() {
        try {
            if (shell != null) {
                shell.close();
                shell =null;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static boolean isShowing() {
        // True from build until closePrompt clears the field; the shell's disposed state is not
        // consulted.
        return getInstance().shell != null;
    }

    /**
     * Must be called after show for the flag to survive, since building the prompt resets it.
     */
    public static void setDownloadRequired(boolean downloadReq) {
        downloadRequired = downloadReq;
    }

    public static boolean isDownloadRequired() {
        return downloadRequired;
    }
}
