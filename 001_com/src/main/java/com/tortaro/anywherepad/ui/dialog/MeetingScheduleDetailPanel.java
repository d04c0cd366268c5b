/*
 * Builds a read-only draw2d view of one meeting: a header block (title, schedule, venue, map link,
 * companies, type, status notices, purpose and commentary), a one-pixel separator, then a
 * three-column row with agendas on the left, a vertical separator and participants on the right.
 * The constructor builds every figure once from the RemoteMeetingDetails it is given; nothing is
 * rebuilt later. Clicks on the title, an agenda row or an accessible file end in MeetingOpener,
 * the browser or the owning view, and openAgendaItem decides which for agenda rows and files.
 * Agenda start times come from a ReminderQueue advanced by each agenda's duration, and this walk
 * is done twice in the same order: once to size the time column and once to fill the labels.
 * getPreferredSize keeps the participants column at a fixed share of the panel's width.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.AttendanceStatus;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.ScopeLevel;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.display.Symbols;
import com.tortaro.anywherepad.organiser.OrganiserVisibility;
import com.tortaro.anywherepad.meeting3.MeetingSchedule;
import com.tortaro.anywherepad.meeting3.ScheduleFormatterType;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.ItemNumbers;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.figure.LabelFigure;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.drag.ClickFilter;
import com.tortaro.meetingcalendar.SearchFormatter;
import com.tortaro.meetingcalendar.MeetingOpener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Shows the details of a meeting: its information, its agendas and its participants.
 */
public class MeetingScheduleDetailPanel extends Panel {

    /**
     * Height of the gap placed before each attendee group header.
     */
    private static final int SMALL_SPACING_HEIGHT = Messages.getIntValue("meeting_schedule_detail.small_spacing_height");

    /**
     * Height of the gap that closes each section: the status block, purpose, commentary,
     * organisers and attendees.
     */
    private static final int BIG_SPACING_HEIGHT = Messages.getIntValue("meeting_schedule_detail.big_spacing_height");

    /**
     * Used as the side margin of the info and agenda panels; the participants panel uses half of
     * it.
     */
    private static final int MAIN_MARGIN_LEFT = Messages.getIntValue("meeting_schedule_detail.twl_main_margin_left");

    private static final int MAIN_VERTICAL_SPACING =
            Messages.getIntValue("meeting_schedule_detail.twl_main_vertical_spacing");

    private static final int MAIN_MARGIN_TOP = Messages.getIntValue("meeting_schedule_detail.twl_main_margin_top");

    /**
     * Gap between an agenda title and the paperclip icon that trails it.
     */
    private static final int PAPERCLIP_MARGIN = LayoutDimension.MEETING_SCHEDULE_DETAIL_PAPERCLIP_MARGIN.getDimension();

    private static final int HEADER_FONT_SIZE = Theme.fontSizeHeader;

    /**
     * Shown to the left of the map link.
     */
    private static final ImageResource MAP_PIN_ICON = new ImageResource("map_pin_icon.png");

    /**
     * Colour of the notice shown when the meeting is closed.
     */
    private static final ColorResource CLOSED_COLOR = Theme.contentOrangeTextColor;

    /**
     * Colour of the notice shown when the meeting status is "U".
     */
    private static final ColorResource UNPUBLISHED_COLOR = Theme.documentUnpublishedLabelColor;

    /** Share of the total width given to the participants column. */
    private static final float PARTICIPANTS_WIDTH_RATIO = 0.35F;

    /**
     * Trails the agenda title when file info mode is on, in place of listing the agenda's files.
     */
    private static final ImageResource PAPERCLIP_ICON = new ImageResource("paperclip_side.png");

    /**
     * Icon resources keyed by icon name, filled lazily by addAgendaFile, so each distinct name
     * creates one ImageResource per panel no matter how many files share it.
     */
    private final Map<String, ImageResource> fileIcons = new HashMap<>();

    /**
     * Consulted on clicks to tell whether the view is in join-now mode.
     */
    private final MeetingDetailView scheduleView;

    /**
     * Source of every value shown; it is read while building the figures and again when a click
     * opens the meeting.
     */
    private final RemoteMeetingDetails meeting;

    /**
     * The right-hand column, built once in the constructor.
     */
    private final Figure participantsPanel;

    /**
     * Kept as a field so getPreferredSize can change its widthHint after construction; it does not
     * grab horizontal space, so the agenda column takes the rest.
     */
    private final GridData participantsData;

    /**
     * Creates a new instance of <code>MeetingScheduleDetailPanel</code>.
     *
     * @param scheduleView the view showing the meeting schedule.
     * @param meeting the meeting to show.
     */
    public MeetingScheduleDetailPanel(MeetingDetailView scheduleView, RemoteMeetingDetails meeting) {
        // Both arguments must be non-null; a null fails here, before any figure is built.
        this.scheduleView = Objects.requireNonNull(scheduleView);
        this.meeting = Objects.requireNonNull(meeting);
        // The panel stacks its children vertically: info block, separator, then the columns row.
        setLayoutManager(FigureUtils.singleColumn());
        add(createInfoPanel(), new GridData(SWT.FILL, SWT.FILL, true, false));
        Panel separator = new Panel();
        // A width of -1 lets the grid stretch the separator while its height stays at one pixel,
        // so it draws as a horizontal line.
        separator.setPreferredSize(-1, 1);
        separator.setBackgroundColor(Theme.separatorColor.getColor());
        add(separator, new GridData(SWT.FILL, SWT.FILL, true, false));
        Panel columns = new Panel();
        // Three columns, in add order: agendas, the vertical separator, participants.
        columns.setLayoutManager(FigureUtils.createGridLayout(3, false));
        add(columns, new GridData(SWT.FILL, SWT.FILL, true, true));
        columns.add(createAgendaPanel(), new GridData(SWT.FILL, SWT.FILL, true, true));
        Panel columnSeparator = new Panel();
        columnSeparator.setPreferredSize(1, -1);
        columnSeparator.setBackgroundColor(Theme.separatorColor.getColor());
        columns.add(columnSeparator, new GridData(SWT.FILL, SWT.FILL, false, true));
        // Because this column does not grab horizontal space, its width comes only from the
        // widthHint set in getPreferredSize.
        participantsData = new GridData(SWT.FILL, SWT.FILL, false, true);
        participantsPanel = createParticipantsPanel();
        columns.add(participantsPanel, participantsData);
    }

    /**
     * Fills the header block top to bottom; optional rows are added only when their value is
     * non-empty, so an absent value leaves no blank line.
     */
    private Panel createInfoPanel() {
        Panel panel = new Panel();
        GridLayout layout = new GridLayout();
        layout.marginHeight = MAIN_MARGIN_TOP;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = MAIN_VERTICAL_SPACING;
        layout.marginWidth = MAIN_MARGIN_LEFT;
        panel.setLayoutManager(layout);
        LabelFigure title = new LabelFigure();
        title.setText(meeting.getDisplayedTitle());
        title.setFont(SwtUiUtils.getScaledFontStyled(Theme.fontSizePageTitle, 0));
        title.setForegroundColor(Theme.linkDefaultColor.getColor());
        title.setCursor(CursorFactory.getCursor(21));
        FigureUtils.applyLinkHover(Theme.linkDefaultColor, title, title);
        // The click handler builds the MeetingContext from the meeting id only when clicked, so an
        // id that UUID.fromString cannot parse throws at click time, not while building.
        new ClickFilter(event -> MeetingOpener.open(meeting,
                new MeetingContext(UUID.fromString(meeting.getId()), false, AppContext.getLoginUser()), false,
                TriState2.FALSE)).install(title);
        panel.add(title, new GridData(SWT.FILL, SWT.FILL, true, false));
        // One label per line returned by the full formatter, so a multi-session schedule takes
        // several rows.
        for (String scheduleLine : ScheduleFormatterType.FULL_FORMATTER.format(meeting.getMeetingSchedule())) {
            panel.add(createText(scheduleLine), new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        // The venue row needs a non-empty venue; the no-venue text is used only if the spacer
        // replacement then yields an empty string.
        if (!StringUtils.isEmpty(meeting.getVenue())) {
            panel.add(createText(StringUtils.defaultIfEmpty(SwtUiUtils.replaceWhitespaceSpacer(meeting.getVenue()),
                    UiText.MEETING_SCHEDULE_NO_VENUE.getText())), new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        String mapUrl = meeting.getMapUrl();
        // The map row appears only when maps are enabled and a URL exists; VenueLinkListener opens
        // that URL when the mouse is released.
        if (AppContext.isMapEnabled() && !StringUtils.isEmpty(mapUrl)) {
            Panel mapPanel = new Panel();
            GridLayout mapLayout = new GridLayout(2, false);
            mapLayout.marginHeight = 0;
            mapLayout.marginWidth = 0;
            mapPanel.setLayoutManager(mapLayout);
            panel.add(mapPanel, new GridData(SWT.FILL, SWT.FILL, true, false));
            mapPanel.add(new Label(MAP_PIN_ICON.getImage()), new GridData(SWT.LEFT, SWT.FILL, false, false));
            LabelFigure mapLink = new LabelFigure();
            mapLink.setText(UiText.SHOW_MAP.getText());
            mapLink.setFont(SwtUiUtils.getDefaultFont());
            mapLink.setForegroundColor(Theme.linkDefaultColor.getColor());
            mapLink.addMouseListener(new VenueLinkListener(this, mapUrl));
            mapPanel.add(mapLink, new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        // The company line is added only for users with access to several companies and when the
        // meeting is not marked as precomputed; if the joined text is empty nothing is added.
        if (AssigneeService.hasMultipleCompanyAccess() && !meeting.isCompanyPrecomputed()) {
            String companyText = SearchFormatter.joinSelection(RecipientGroup.resolve(meeting.getCompanies(), meeting.getCompanyId()),
                    ScopeLevel.fromCode(meeting.getCompanyDisplayType()));
            if (!StringUtils.isEmpty(companyText)) {
                panel.add(createText(companyText), new GridData(SWT.FILL, SWT.FILL, true, false));
            }
        }
        String meetingTypeBasedOnCurrentAppSetting = meeting.getMeetingTypeBasedOnCurrentAppSetting();
        if (!StringUtils.isEmpty(meetingTypeBasedOnCurrentAppSetting)) {
            panel.add(createText(meetingTypeBasedOnCurrentAppSetting), new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        if (meeting.isMeetingClosed()) {
            LabelFigure closedLabel = new LabelFigure();
            closedLabel.setText(MessageKey.MEETING_SCHEDULE_MEETING_CLOSED.getText());
            closedLabel.setFont(SwtUiUtils.getDefaultFont());
            closedLabel.setForegroundColor(CLOSED_COLOR.getColor());
            panel.add(closedLabel, new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        // Comparing from the literal side means a null status simply shows no notice.
        if ("U".equals(meeting.getStatus())) {
            LabelFigure unpublishedLabel = new LabelFigure();
            unpublishedLabel.setText(UiText.MEETING_SCHEDULE_UNPUBLISHED.getText());
            unpublishedLabel.setFont(SwtUiUtils.getDefaultFont());
            unpublishedLabel.setForegroundColor(UNPUBLISHED_COLOR.getColor());
            panel.add(unpublishedLabel, new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        // This spacer is always added; the purpose and commentary sections each add their own
        // spacer after themselves.
        addBigSpacer(panel);
        String displayedPurpose = meeting.getDisplayedPurpose();
        if (!StringUtils.isEmpty(displayedPurpose)) {
            panel.add(createSectionHeader(UiText.VIEWER_AGENDA_DESCRIPTION.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
            panel.add(createText(displayedPurpose), new GridData(SWT.FILL, SWT.FILL, true, false));
            addBigSpacer(panel);
        }
        String displayedCommentary = meeting.getDisplayedCommentary();
        if (!StringUtils.isEmpty(displayedCommentary)) {
            panel.add(createSectionHeader(UiText.VIEWER_AGENDA_COMMENTARY.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
            panel.add(createText(displayedCommentary), new GridData(SWT.FILL, SWT.FILL, true, false));
            addBigSpacer(panel);
        }
        return panel;
    }

    /**
     * Builds the left column: a fixed header, then either a no-agenda message or the grouped
     * agenda rows.
     */
    private Panel createAgendaPanel() {
        Panel panel = new Panel();
        GridLayout layout = new GridLayout();
        layout.marginHeight = MAIN_MARGIN_TOP;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = MAIN_VERTICAL_SPACING;
        layout.marginWidth = MAIN_MARGIN_LEFT;
        panel.setLayoutManager(layout);
        panel.add(createSectionHeader(UiText.MEETING_SCHEDULE_AGENDA.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
        // An empty agenda list returns early, so addAgendas never runs with no agendas.
        if (meeting.getAgendas().isEmpty()) {
            panel.add(createSectionHeader(UiText.MEETING_SCHEDULE_NO_AGENDA.getText()),
                    new GridData(SWT.FILL, SWT.FILL, true, false));
            return panel;
        }
        addAgendas(panel, meeting);
        return panel;
    }

    private void addAgendas(Figure figure, RemoteMeetingDetails targetMeeting) {
        MeetingSchedule meetingSchedule = targetMeeting.getMeetingSchedule();
        // Start times show only when the system parameter is on and computeSpan returns false;
        // otherwise every start-time string stays empty.
        boolean showTime = SysPar.SHOW_AGENDA_TIME.isEnabled() && !meetingSchedule.computeSpan();
        boolean pastRetention = targetMeeting.isPastRetention();
        List<TimeInterval> sessions = meetingSchedule.getIntervals();
        List<AgendaItem2> agendas = targetMeeting.getAgendas();
        // When times are hidden the width is 0, which collapses the time column in each row.
        int timeColumnWidth = !showTime ? 0 : computeTimeColumnWidth(agendas, sessions);
        // A fresh queue seeded with the sessions; it must be advanced in the same order as in
        // computeTimeColumnWidth so the measured widths match the labels shown.
        ReminderQueue calculator = new ReminderQueue();
        calculator.setItems(sessions);
        Panel groupPanel = null;
        for (int index = 0; index < agendas.size(); index++) {
            // agendas are grouped into panels of ten
            if (index % 10 == 0) {
                groupPanel = new Panel();
                groupPanel.setLayoutManager(FigureUtils.singleColumn());
                figure.add(groupPanel, new GridData(SWT.FILL, SWT.FILL, true, false));
            }
            AgendaItem2 agenda = agendas.get(index);
            String startTime = "";
            String duration = agenda.getDuration();
            // The start time is read before this agenda's duration is consumed, so it is the
            // agenda's own start; agendas with a blank duration get no time and do not advance the
            // queue.
            if (showTime && !StringUtils.isBlank(duration)) {
                startTime = calculator.formatNextTime();
                calculator.parseItems(duration);
            }
            Panel agendaPanel = new Panel();
            agendaPanel.setLayoutManager(FigureUtils.singleColumn());
            groupPanel.add(agendaPanel, new GridData(SWT.FILL, SWT.FILL, true, false));
            addAgenda(agendaPanel, agenda, targetMeeting, startTime, timeColumnWidth, pastRetention);
        }
    }

    /**
     * Builds one clickable agenda row (time, item number, content) and, when files are listed, one
     * row per file added below it to the same figure.
     */
    private void addAgenda(Figure figure, AgendaItem2 agenda, RemoteMeetingDetails targetMeeting, String startTime, int timeColumnWidth,
            boolean pastRetention) {
        Panel panel = new Panel();
        GridLayout layout = FigureUtils.createGridLayout(3, false);
        layout.marginHeight = Messages.getIntValue("meeting_schedule_detail.agenda_section_gl_margin_height");
        layout.horizontalSpacing = 8;
        panel.setLayoutManager(layout);
        panel.setCursor(CursorFactory.getCursor(21));
        FigureUtils.addHoverColor(panel);
        // Consuming the event keeps the click from reaching enclosing figures' handlers.
        new ClickFilter(event -> {
            openAgendaItem(agenda.getMtgAgendaId(), agenda);
            event.consume();
        }).install(panel);
        figure.add(panel, new GridData(SWT.FILL, SWT.FILL, true, false));
        Label timeLabel = new Label(startTime);
        timeLabel.setLabelAlignment(PositionConstants.LEFT);
        timeLabel.setFont(SwtUiUtils.getDefaultFont());
        timeLabel.setForegroundColor(Theme.labelColor.getColor());
        // The two-argument GridData sets the width hint, fixing the time cell to the widest start
        // time measured earlier, or to nothing when times are hidden.
        GridData data = new GridData(timeColumnWidth, SWT.DEFAULT);
        data.verticalAlignment = SWT.TOP;
        panel.add(timeLabel, data);
        Label itemNoLabel = new Label();
        // The item-number label is always added, even with no text, so each row keeps exactly
        // three grid cells.
        panel.add(itemNoLabel, new GridData(SWT.FILL, SWT.TOP, false, false));
        String itemNo = ItemNumbers.format(agenda.getDisplayedItemNo());
        if (StringUtils.isNotEmpty(itemNo)) {
            itemNoLabel.setText(itemNo);
            itemNoLabel.setFont(SwtUiUtils.getDefaultFont());
            itemNoLabel.setForegroundColor(Theme.labelColor.getColor());
        }
        // File info mode needs at least one file and the parameter both defined and enabled; in
        // this mode the paperclip replaces the file list (see the retention check below).
        boolean showFileInfo = agenda.getFiles().size() > 0 && SysPar.SHOW_FILE_MEET_INFO.isDefined()
                && SysPar.SHOW_FILE_MEET_INFO.isEnabled();
        Panel contentPanel = new Panel();
        contentPanel.setLayoutManager(FigureUtils.singleColumn());
        panel.add(contentPanel, new GridData(SWT.FILL, SWT.FILL, true, false));
        // A restricted agenda shows the placeholder title with no link colour, no duration and no
        // purpose or presenters line.
        boolean accessible = agenda.isVisibleTo(targetMeeting, targetMeeting.getOrganisers());
        String title = accessible ? agenda.getLocalizedTitle(targetMeeting.getPrimLang())
                : UiText.VIEWER_AGENDA_RESTRICTED.getText();
        boolean hasUrl = accessible && StringUtils.isNotEmpty(agenda.getUrl());
        boolean showDuration = SysPar.SHOW_AGENDA_DURATION.isEnabled() && accessible
                && StringUtils.isNotEmpty(agenda.getDuration());
        ColorResource titleColor = hasUrl ? Theme.linkDefaultColor : Theme.labelColor;
        // A plain label is enough when there is neither a duration nor a link; otherwise rich text
        // lets the title and the duration carry different colours, with hasUrl passed along for
        // the title.
        if (!showDuration && !hasUrl) {
            LabelFigure titleLabel = new LabelFigure();
            titleLabel.setText(title);
            titleLabel.setFont(SwtUiUtils.getDefaultFont());
            titleLabel.setForegroundColor(titleColor.getColor());
            if (showFileInfo) {
                titleLabel.setTrailingIcon(PAPERCLIP_ICON.getImage());
                titleLabel.setIconGap(PAPERCLIP_MARGIN);
            }
            contentPanel.add(titleLabel, new GridData(SWT.FILL, SWT.FILL, true, false));
        } else {
            RichTextFigure titleText = new RichTextFigure(SwtUiUtils.getDefaultFont());
            titleText.appendStyled(title, titleColor, hasUrl);
            if (showDuration) {
                titleText.append(Symbols.SPACE.getText());
                titleText.appendColored(SwtUiUtils.formatDuration(agenda.getDuration()), Theme.sublabelColor);
            }
            if (showFileInfo) {
                titleText.setTrailingIcon(PAPERCLIP_ICON.getImage());
                titleText.setIconGap(PAPERCLIP_MARGIN);
            }
            contentPanel.add(titleText, new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        if (accessible) {
            String presenterListString = agenda.getPresenterListString();
            String purpose = agenda.getPurpose();
            boolean hasPresenters = !StringUtils.isBlank(presenterListString);
            boolean showPurpose = !StringUtils.isBlank(purpose) && SysPar.ENABLE_AGENDA_PURPOSE.isEnabled();
            // With both parts present the line reads purpose, space, separator, space, then the
            // presented-by text and the presenters; with one part only that part is shown.
            if (hasPresenters || showPurpose) {
                StringBuilder builder = new StringBuilder();
                if (showPurpose) {
                    builder.append(purpose);
                }
                if (showPurpose && hasPresenters) {
                    builder.append(Symbols.SPACE.getText() + Symbols.SEPARATOR.getText() + Symbols.SPACE.getText());
                }
                if (hasPresenters) {
                    builder.append(UiText.PRESENTED_BY.getText() + SwtUiUtils.replaceWhitespaceSpacer(presenterListString));
                }
                contentPanel.add(createSecondaryText(builder.toString()), new GridData(SWT.FILL, SWT.FILL, true, false));
            }
        }
        // Files are listed only when the meeting is not past retention and the paperclip is not
        // shown. The indent lines file names up with the title: a time column of 40, an item
        // number 12 wide and the spacing of 8 give 60.
        if (!pastRetention && !showFileInfo) {
            int fileIndent = timeColumnWidth + SwtUiUtils.getTextWidth(itemNo, SwtUiUtils.getDefaultFont())
                    + layout.horizontalSpacing;
            for (MeetingFile file : agenda.getFiles()) {
                addAgendaFile(figure, file, targetMeeting, agenda, fileIndent);
            }
        }
    }

    /**
     * Adds one file row; restricted files show the placeholder name in label colour and get no
     * cursor, hover or click.
     */
    private void addAgendaFile(Figure figure, MeetingFile file, RemoteMeetingDetails targetMeeting, AgendaItem2 agenda,
            int horizontalIndent) {
        Panel panel = new Panel();
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        // Adds to the layout's default top and bottom margin instead of replacing it.
        layout.marginHeight += Messages.getIntValue("meeting_schedule_detail.file_section_gl_margin_top");
        layout.marginWidth = 0;
        panel.setLayoutManager(layout);
        figure.add(panel, new GridData(SWT.FILL, SWT.FILL, true, false));
        String name = file.getName();
        ColorResource nameColor = Theme.linkDefaultColor;
        // A file needs its agenda to be visible, and then either the file itself visible or the
        // file being a resolution; a resolution under a visible agenda is always accessible.
        boolean accessible = agenda.isVisibleTo(targetMeeting, targetMeeting.getOrganisers())
                && (file.isVisibleTo(targetMeeting, targetMeeting.getOrganisers()) || file.isResolution());
        if (!accessible) {
            name = UiText.VIEWER_AGENDA_RESTRICTED.getText();
            nameColor = Theme.labelColor;
        }
        // The icon is picked from the displayed name, so a restricted file gets the icon for the
        // placeholder text; resolutions get the ".vote" suffix so they map to a vote icon name.
        String iconName = FileIcons.getIconName(name + (file.isResolution() ? ".vote" : ""));
        ImageResource icon = fileIcons.get(iconName);
        if (icon == null) {
            icon = new ImageResource(iconName);
            fileIcons.put(iconName, icon);
        }
        LabelFigure fileLabel = new LabelFigure();
        fileLabel.setIcon(icon.getImage());
        fileLabel.setText(name);
        fileLabel.setFont(SwtUiUtils.getDefaultFont());
        fileLabel.setForegroundColor(nameColor.getColor());
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.horizontalIndent = horizontalIndent;
        panel.add(fileLabel, data);
        // The click passes the resolution id or the document id, so the URL branch in
        // openAgendaItem applies only if that id equals the agenda's own id.
        if (accessible) {
            panel.setCursor(CursorFactory.getCursor(21));
            FigureUtils.addHoverColor(panel);
            new ClickFilter(event -> {
                openAgendaItem(file.isResolution() ? file.getResId() : file.getDocId(), agenda);
                event.consume();
            }).install(panel);
        }
    }

    /**
     * Replays the same start-time walk as addAgendas and returns the widest formatted start time
     * in the default font; it returns 0 when no agenda has a non-blank duration.
     */
    private int computeTimeColumnWidth(List<AgendaItem2> agendas, List<TimeInterval> sessions) {
        ReminderQueue calculator = new ReminderQueue();
        calculator.setItems(sessions);
        int width = 0;
        for (AgendaItem2 agenda : agendas) {
            String duration = agenda.getDuration();
            if (!StringUtils.isBlank(duration)) {
                width = Math.max(width,
                        TextUtilities.INSTANCE.getStringExtents(calculator.formatNextTime(),
                                SwtUiUtils.getDefaultFont()).width);
                calculator.parseItems(duration);
            }
        }
        return width;
    }

    /**
     * Builds the right-hand column with half the usual side margin; the organiser section is left
     * out when the configured mode hides it, while the attendee section is always added.
     */
    private Panel createParticipantsPanel() {
        Panel panel = new Panel();
        GridLayout layout = new GridLayout();
        layout.marginHeight = MAIN_MARGIN_TOP;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = MAIN_VERTICAL_SPACING;
        layout.marginWidth = MAIN_MARGIN_LEFT / 2;
        panel.setLayoutManager(layout);
        OrganiserVisibility displayMode = OrganiserVisibility.fromCode(AppContext.getShowOrganiser());
        if (!displayMode.isHidden()) {
            addOrganisers(panel, displayMode);
        }
        addAttendees(panel);
        return panel;
    }

    private void addOrganisers(Figure figure, OrganiserVisibility displayMode) {
        // The header names only the primary organiser when the mode shows primary organisers only.
        figure.add(createSectionHeader(displayMode.isPrimaryOnly()
                ? UiText.MEETING_SCHEDULE_PRIMARY_ORGANISER.getText()
                : UiText.MEETING_SCHEDULE_ORGANISER.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
        if (meeting.getOrganisers() != null && !meeting.getOrganisers().isEmpty()) {
            // Sorts the meeting's own organiser list in place, so the order change stays on the
            // meeting object after this panel is built.
            Collections.sort(meeting.getOrganisers());
            for (Organiser organiser : meeting.getOrganisers()) {
                // The display mode filters each organiser by primary and temporary flags; if none
                // pass, only the header shows.
                if (displayMode.isVisible(organiser.isPrimaryOrganiser(), organiser.isTemporary())) {
                    // A name equal to the literal string "null" falls back to the login id.
                    figure.add(createText("null".equals(organiser.getName()) ? organiser.getLoginId()
                            : organiser.getName()), new GridData(SWT.FILL, SWT.FILL, true, false));
                }
            }
        } else {
            figure.add(createText(UiText.MEETING_SCHEDULE_NO_ORGANISERS.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        addBigSpacer(figure);
    }

    /**
     * Lists attendees in the given order, adding a header each time the group changes.
     */
    private void addAttendees(Figure figure) {
        figure.add(createSectionHeader(UiText.MEETING_SCHEDULE_ATTENDEES.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
        if (!meeting.getAttendees().isEmpty()) {
            // The previous group starts as the empty string, so attendees with no group at the
            // start of the list get no header.
            String previousGroup = "";
            boolean groupShown = false;
            for (Participant attendee : meeting.getAttendees()) {
                // Hidden-role attendees are skipped before grouping, so they neither show nor
                // start a new group.
                if (MeetingRoleChecker.isHiddenRole(attendee.getMeetingRoleId())) {
                    continue;
                }
                String group = attendee.getGroup();
                if (group == null) {
                    group = "";
                }
                // For example, groups "", "Board", "" in that order give no header, then "Board",
                // then the other-participants header, each header preceded by a small spacer.
                if (!StringUtils.equals(previousGroup, group)) {
                    addSmallSpacer(figure);
                    if (groupShown && StringUtils.isBlank(group)) {
                        figure.add(createGroupHeader(UiText.MEETING_SCHEDULE_OTHER_PARTICIPANTS.getText()),
                                new GridData(SWT.FILL, SWT.FILL, true, false));
                    } else {
                        figure.add(createGroupHeader(attendee.getGroup()), new GridData(SWT.FILL, SWT.FILL, true, false));
                    }
                    groupShown = true;
                }
                previousGroup = group;
                addAttendee(figure, attendee);
            }
        } else {
            figure.add(createText(UiText.MEETING_SCHEDULE_NO_ATTENDEES.getText()), new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        addBigSpacer(figure);
    }

    /**
     * Builds "display name (role) (status label)", dropping the role when blank or exactly
     * "Participant" and the status when unknown or not meant to be shown; a non-empty post follows
     * on its own line in secondary colour.
     */
    private void addAttendee(Figure figure, Participant attendee) {
        StringBuilder builder = new StringBuilder(attendee.getDisplayName().length() + 32);
        builder.append(attendee.getDisplayName());
        String role = attendee.getRole();
        if (StringUtils.isNotBlank(role) && !StringUtils.equals(role, "Participant")) {
            builder.append(" (").append(role).append(")");
        }
        AttendanceStatus status = AttendanceStatus.fromCode(attendee.getAtd());
        if (status != null && status.isDisplayed()) {
            builder.append(" (").append(status.getLabel()).append(")");
        }
        figure.add(createText(builder.toString()), new GridData(SWT.FILL, SWT.FILL, true, false));
        String post = attendee.getPost();
        if (StringUtils.isNotEmpty(post)) {
            figure.add(createSecondaryText(post), new GridData(SWT.FILL, SWT.FILL, true, false));
        }
    }

    /**
     * A width of -1 leaves the width to the layout; only the height is fixed, from the big spacing
     * value.
     */
    private void addBigSpacer(Figure figure) {
        Figure spacer = new Figure();
        spacer.setPreferredSize(-1, BIG_SPACING_HEIGHT);
        figure.add(spacer);
    }

    /**
     * Same as addBigSpacer but with the small spacing height, used between attendee groups.
     */
    private void addSmallSpacer(Figure figure) {
        Figure spacer = new Figure();
        spacer.setPreferredSize(-1, SMALL_SPACING_HEIGHT);
        figure.add(spacer);
    }

    /**
     * Header labels use the theme's header font size.
     */
    private LabelFigure createSectionHeader(String text) {
        LabelFigure label = new LabelFigure();
        label.setText(text);
        label.setFont(SwtUiUtils.getScaledFontStyled(HEADER_FONT_SIZE, 1));
        label.setForegroundColor(Theme.labelColor.getColor());
        return label;
    }

    /**
     * Group headers use the group font, so they differ from section headers and attendee text.
     */
    private LabelFigure createGroupHeader(String text) {
        LabelFigure label = new LabelFigure();
        label.setText(text);
        label.setFont(SwtUiUtils.getGroupFont());
        label.setForegroundColor(Theme.labelColor.getColor());
        return label;
    }

    /**
     * Default font in label colour, used for most body lines.
     */
    private LabelFigure createText(String text) {
        LabelFigure label = new LabelFigure();
        label.setText(text);
        label.setFont(SwtUiUtils.getDefaultFont());
        label.setForegroundColor(Theme.labelColor.getColor());
        return label;
    }

    /**
     * Default font in the sublabel colour, used for agenda purpose and presenters and for attendee
     * posts.
     */
    private LabelFigure createSecondaryText(String text) {
        LabelFigure label = new LabelFigure();
        label.setText(text);
        label.setFont(SwtUiUtils.getDefaultFont());
        label.setForegroundColor(Theme.sublabelColor.getColor());
        return label;
    }

    /**
     * Picks one of three actions in order. With agenda URLs enabled, the id equal to the agenda's
     * own id and a non-empty URL, the URL opens in the browser. Otherwise, in join-now mode the
     * view is asked for the remote meeting id. Otherwise the meeting opens at the item, with the
     * item number parsed by Integer.parseInt, which throws on a non-numeric value.
     */
    private void openAgendaItem(String itemId, AgendaItem2 agenda) {
        String url = agenda.getUrl();
        if (SysPar.ENABLE_AGENDA_URL.isEnabled() && StringUtils.equals(itemId, agenda.getMtgAgendaId())
                && StringUtils.isNotEmpty(url)) {
            BrowserLauncher.openWebBrowser(BrowserLauncher.toUri(url).toString(), "");
            return;
        }
        if (scheduleView.isJoinNow()) {
            scheduleView.ensureRemoteMeetingId(meeting);
            return;
        }
        MeetingOpener.open(meeting,
                new MeetingContext(UUID.fromString(meeting.getId()), false, AppContext.getLoginUser()), false,
                TriState2.FALSE, itemId, Integer.parseInt(agenda.getItemNo()));
    }

    /**
     * The width hint is set after the super call, so it takes effect on the next layout. With a
     * preferred width of 1000 the participants column is hinted to 350; a hint of 0 or less leaves
     * it unchanged.
     */
    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension preferredSize = super.getPreferredSize(wHint, hHint);
        if (wHint > 0) {
            participantsData.widthHint = (int) (preferredSize.width * PARTICIPANTS_WIDTH_RATIO);
        }
        return preferredSize;
    }

}
