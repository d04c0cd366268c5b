/*
 * Builds a one-column panel that lists meeting documents found by a full search. Two header lines
 * come first: the search text and the match count, each shown in bold inside its message. Below
 * them a results container holds one row per document, with one-pixel dividers between rows.
 * setResults empties and refills only that container, so it can be called again to replace the
 * list. Each row shows the filename styled as a link, a title-and-date line and an optional agenda
 * line. Each label and the row itself get a MeetingOpenAction that carries the search title.
 */
package com.tortaro.anywherepad.ui.dialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.MeetingDocument;
import com.tortaro.anywherepad.meeting.MeetingOpenAction;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.widgets.HintTextEditor;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassPurpose: to display full search results
 * 
 */
public class SearchResultsComposite extends Composite {

    private static final Logger log = LoggerFactory.getLogger(SearchResultsComposite.class);

    /**
     * The search text. It appears in the header and is passed to every MeetingOpenAction created
     * for a row.
     */
    private String title;
    private Composite resultsContainer;

    private final int fontHeight = Theme.fontSizeNormal;

    public SearchResultsComposite(final Composite parent, final int style, final List<MeetingDocument> documents, final String title) {
        // The style argument is not used, and the composite is always created with SWT.NONE.
        super(parent, SWT.NONE);
        this.title = title;
        // INHERIT_DEFAULT lets the child labels and rows show the main background colour.
        this.setBackgroundMode(SWT.INHERIT_DEFAULT);
        this.setBackground(Theme.mainBgColor.getColor());
        this.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginLeft = Messages.getIntValue("meeting_schedule_detail.twl_main_margin_left");
        layout.verticalSpacing = Messages.getIntValue("meeting_schedule_detail.twl_main_vertical_spacing");
        layout.marginTop = Messages.getIntValue("meeting_schedule_detail.twl_main_margin_top");
        this.setLayout(layout);
        this.createHighlightedLabel(UiText.FULL_SEARCH_SEARCH_RESULT, title);
        // documents must not be null here, because size() runs before setResults can reject a null
        // list.
        this.createHighlightedLabel(UiText.FULL_SEARCH_FOUND_MEETING_DOCUMENTS, String.valueOf(documents.size()));
        // A separate container lets setResults dispose the rows alone, leaving the two header
        // labels in place.
        this.resultsContainer = new Composite(this, SWT.NONE);
        this.resultsContainer.setBackgroundMode(SWT.INHERIT_DEFAULT);
        this.resultsContainer.setBackground(Theme.mainBgColor.getColor());
        GridLayout containerLayout = SwtUiUtils.createSpacedGridLayout(1);
        this.resultsContainer.setLayout(containerLayout);
        this.resultsContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        this.setResults(documents);
    }

    public void setResults(final List<MeetingDocument> results) {
        // A null list is logged, and the rows already shown stay as they are.
        if (results == null) {
            log.error("List of search results should not be null.");
            return;
        }
        // Dispose all inner children
        for (final Control child : this.resultsContainer.getChildren()) {
            child.dispose();
        }
        // The first flag puts dividers only between rows, so three documents give row, divider,
        // row, divider, row, which is five children.
        boolean first = true;
        for (final MeetingDocument document : results) {
            if (first) {
                first = false;
            } else {
                createSeparator(this.resultsContainer);
            }
            createResultRow(this.resultsContainer, document);
        }
        // Children added after the first layout are only positioned once layout() runs again.
        this.resultsContainer.layout();
    }

    /**
     * Formats the message key with texts and bolds each argument at its last occurrence in the
     * result, so text that also appears earlier in the template is still bolded at the argument's
     * own position.
     */
    private HintTextEditor createHighlightedLabel(final UiText key, final String... texts) {
        final HintTextEditor te = new HintTextEditor(this, SWT.READ_ONLY | SWT.WRAP);
        final String formatted = key.formatMessage(texts);
        te.setText(formatted);
        te.setFont(SwtUiUtils.getScaledFont(this.fontHeight));
        te.setForeground(Theme.labelColor.getColor());
        te.setEnabled(false);
        for (int i = 0; i < texts.length; i++) {
            final String text = texts[i];
            final StyleRange range = new StyleRange(formatted.lastIndexOf(text), text.length(), null, null, SWT.BOLD);
            te.setStyleRange(range);
        }
        // Fixed height of Theme.textboxHeight, grabbing the full width.
        te.setLayoutData(SwtUiUtils.createGridData(0, Theme.textboxHeight, true, false));
        return te;
    }

    private Canvas createRowContainer(final Composite parent) {
        final Canvas container = new Canvas(parent, SWT.WRAP);
        // SWT.DEFAULT height lets each row size itself to the labels it holds.
        container.setLayoutData(SwtUiUtils.createGridData(0, SWT.DEFAULT, true, false));
        return container;
    }

    private Canvas createResultRow(final Composite parent, final MeetingDocument document) {
        final Canvas container = this.createRowContainer(parent);

        final String filename = document.getFilename();
        final String meetingTitle = document.getMeetingTitle();
        final ZoneId zoneId = ZoneId.of(document.getTimezone());
        // ISO_DATE_TIME with an override zone uses the document's timezone when the date string
        // carries no zone. An unknown zone id or a malformed date throws here, and the row is not
        // built.
        final ZonedDateTime zonedDateTime = ZonedDateTime.from(DateTimeFormatter.ISO_DATE_TIME.withZone(zoneId).parse(document.getMeetingDate()));
        final String meetingDate = PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(zonedDateTime);
        final String agendaTitle = document.getAgendaTitle();

        container.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        final Label filenameLbl = new Label(container, SWT.NONE);
        filenameLbl.setText(filename);
        filenameLbl.setFont(SwtUiUtils.getSubtitleFont());
        filenameLbl.setForeground(Theme.linkDefaultColor.getColor());
        SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, filenameLbl, filenameLbl);

        final Label meetingTitleLbl = new Label(container, SWT.NONE);
        meetingTitleLbl.setText(UiText.FULL_SEARCH_FROM_TITLE_ON_DATE.formatMessage(meetingTitle, meetingDate));
        meetingTitleLbl.setFont(SwtUiUtils.getDefaultFont());
        meetingTitleLbl.setForeground(Theme.labelColor.getColor());

        // The line appears when either the agenda title or the agenda body is non-blank. Its text
        // uses only agendaTitle, which may itself be blank when only the agenda is set.
        if (!StringUtils.isBlank(agendaTitle) || !StringUtils.isBlank(document.getAgenda())) {
            final Label agendaLbl = new Label(container, SWT.NONE);
            agendaLbl.setText(UiText.FULL_SEARCH_AGENDA_TITLE.formatMessage(agendaTitle));
            agendaLbl.setFont(SwtUiUtils.getDefaultFont());
            agendaLbl.setForeground(Theme.labelColor.getColor());
            this.attachRowListeners(agendaLbl, true, document);
        }

        // SWT mouse events do not bubble up from children to their parent. For that reason each
        // label and the container get their own listener, so a click anywhere in the row opens the
        // document.
        this.attachRowListeners(filenameLbl, true, document);
        this.attachRowListeners(meetingTitleLbl, true, document);
        this.attachRowListeners(container, true, document);

        return container;
    }

    protected Composite createSeparator(final Composite parent) {
        final Composite separator = new Composite(parent, SWT.NONE);
        separator.setBackground(Theme.dividerColor.getColor());
        separator.setForeground(Theme.dividerColor.getColor());
        // A full-width strip one pixel high, whose divider background colour draws the line
        // between rows.
        separator.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));
        return separator;
    }

    protected void attachRowListeners(final Control control, final boolean isDocEnable,
            final MeetingDocument document) {
        // One MeetingOpenAction serves as the mouse, mouse-move and touch listener for this
        // control.
        final MeetingOpenAction listener =
                new MeetingOpenAction(this,isDocEnable, control, document, this.title);
        control.addMouseListener(listener);
        control.addMouseMoveListener(listener);
        // The touch listener is always added, but touch events are enabled only when ScreenInfo
        // reports a touch screen.
        control.setTouchEnabled(ScreenInfo.isTouchEnabled());
        control.addTouchListener(listener);
    }
}
