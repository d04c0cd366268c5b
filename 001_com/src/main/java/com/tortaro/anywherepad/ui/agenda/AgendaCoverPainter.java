/*
 * Builds a meeting schedule's cover page as positioned text labels and search-hit rectangles, then
 * gives those hits real page numbers. layoutPage measures the time and duration columns and
 * decides whether page numbers are shown. applyScale turns those results and fixed inch margins
 * into scaled pixel geometry and resets the layout state. renderPage paints the title, details,
 * description, commentary and agenda from top to bottom, all moving one shared vertical cursor,
 * cursorY, which addText carries onto a new page once it passes MAX_Y. While painting,
 * agendaNumber gives every paged section and item its own provisional page number. bindData later
 * uses those numbers to group the hits, rewrite their pages and fill the page-number labels.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.preferences.UserPreference;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.display.Symbols;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.organiser.OrganiserVisibility;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.startup.panels.CoverPageMode;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.decision.ui.DecisionType;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting3.ScheduleFormatterType;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.PrintUnits;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.FileIcons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out the meeting cover page: title, meeting details, description, commentary and the agenda.
 */
public class AgendaCoverPainter extends PageLayout {
	private static final Logger LOG = LoggerFactory.getLogger(AgendaCoverPainter.class);

	/* General text styles, may be used in overridden method */
	protected static final Color BLACK_COLOR = Color.BLACK;
	/**
	 * One grey is the muted, previous-version and note colour and also marks unpaged agenda
	 * entries, so changing it recolours all of them.
	 */
	private static final Color GREY_COLOR = new Color(120, 120, 120);
	protected static final Color MUTED_COLOR = GREY_COLOR;
	private static final Color PREV_VERSION_COLOR = GREY_COLOR;
	private static final Color NOTE_COLOR = GREY_COLOR;
	protected static final Color BLUE_COLOR = new Color(0, 116, 195);
	protected static final Color LINK_COLOR = BLUE_COLOR;

	/**
	 * Regex matching a character that is treated as line break within a paragraph
	 */
	private static final String LINE_BREAK_REGEX = "[\\r\\n]";

	/* Markup tag */
	private static final String UNREAD_TAG = "{UNREAD}";

	/** Digital signature icon */
	private static final String DIGITAL_SIGNATURE_ICON = "fileIcons_digSignature.png";

	/**
	 * The paperclip image is loaded once. Its bounds decide whether the icon fits after the last
	 * title line, and half of them gives the icon's drawn size.
	 */
	private static final String PAPERCLIP_ICON = "paperclip_side.png";
	private static final ImageResource PAPERCLIP_ICON_IMAGE = new ImageResource(PAPERCLIP_ICON);

	/** Maximum width of the group label, before scaling */
	private static final int DEFAULT_UNIT = 100;

	// styles may be used in overridden method
	private int TITLE_FONT_SIZE;
	/**
	 * Font sizes in scaled pixels, set by applyScale. Several also serve as vertical spacing, e.g.
	 * SUBTITLE_FONT_SIZE in addGap and SMALL_FONT_SIZE around the agenda separator labels.
	 */
	private int BODY_FONT_SIZE;
	private int SUBTITLE_FONT_SIZE;
	private int SMALL_FONT_SIZE;
	private int TINY_FONT_SIZE;

	private Font titleFont;
	private Font bodyFont;
	private Font detailBoldFont;
	private Font subtitleFont;
	protected Font sectionFont;
	protected Font textFont;
	private Font smallFont;
	private Font smallBoldFont;
	private Font tinyBoldFont;

	// positions, may be used in overridden method
	protected int TOP_MARGIN;
	protected int PADDING;
	protected int RIGHT_MARGIN;
	private int BOTTOM_MARGIN;
	protected int AGENDA_TEXT_X;
	private int HEADER_MARGIN;
	protected int SIGNATURE_INDENT;
	private int VOTE_INDENT;

	/**
	 * TEXT_WIDTH is the width between PADDING and RIGHT_MARGIN less one GAP, and AGENDA_TEXT_WIDTH
	 * also removes the time, duration and attachment columns. FOOTER_Y is derived from the page
	 * width, not its height, and is passed to addLabel with each separator label.
	 */
	private int TEXT_WIDTH;
	private int FOOTER_Y;
	private int AGENDA_TEXT_WIDTH;

	private int ROW_SPACING;

	/**
	 * Upper bound in scaled pixels on a section's group label; a wider label is cut to one fitted
	 * line of this width.
	 */
	private int maxCommentWidth;
	private int TIME_COLUMN_WIDTH;
	private int DURATION_COLUMN_WIDTH;
	private int ATTACHMENT_COLUMN_WIDTH;
	private int SMALL_SPACING;

	/**
	 * Provisional page counter. applyScale sets it to 1, and it goes up once per paged section and
	 * once per paged item, even when items are skipped. Every search hit of one entry therefore
	 * shares one number that bindData later replaces.
	 */
	private int agendaNumber;
	/**
	 * Bottom limit for cursorY; addText opens a new page before it places a label once the cursor
	 * has reached this value.
	 */
	private int MAX_Y;
	private int MAX_TIME_TEXT_WIDTH;
	private int MAX_DURATION_TEXT_WIDTH;

	// positions, may be used in overridden method
	protected int GAP;
	protected int SMALL_GAP;
	/**
	 * Vertical position of the current line. Labels are placed at it, and a line's search hit
	 * spans one line height above it, which is why paintTitle advances one title line before
	 * drawing.
	 */
	protected int cursorY;

	/**
	 * Set by layoutPage. When true, applyScale reserves the attachment column and the agenda
	 * registers empty page-number labels for numberAgendaItems.
	 */
	private boolean showPageNumbers;
	/** The sections paintAgendas drew unpaged, so without hits; bindData skips them. */
	private Set<AgendaSection> unpagedSections;

	public AgendaCoverPainter(final MeetingSchedule meeting) {
		super(meeting);
	}

	@Override
	protected boolean shouldLayout(final MeetingSchedule meeting) {
		return meeting != null && meeting.isEnabled();
	}

	/**
	 * Must run before applyScale: the widest time and duration texts and showPageNumbers stored
	 * here feed applyScale's column widths, which stay zero otherwise.
	 */
	@Override
	protected void layoutPage(final MeetingSchedule meeting, final Graphics2D g) {
		measureColumns(meeting, g);
		showPageNumbers = needsPageNumbers(meeting);
	}

	/**
	 * Recomputes every font and dimension for the given scale and restarts layout at TOP_MARGIN
	 * with agendaNumber 1, so state from an earlier pass is dropped. A column is its measured
	 * unscaled width times the scale plus one GAP, or zero when nothing was measured. For example,
	 * a widest time text of 40 at scale 2 gives 40 × 2 + 24 = 104.
	 */
	@Override
	protected void applyScale(final int scale) {
		TITLE_FONT_SIZE = 20 * scale;
		BODY_FONT_SIZE = 16 * scale;
		SUBTITLE_FONT_SIZE = 12 * scale;
		SMALL_FONT_SIZE = 11 * scale;
		TINY_FONT_SIZE = 8 * scale;

		titleFont = SwtUiUtils.createAwtFontStyled(Font.BOLD, TITLE_FONT_SIZE);
		bodyFont = SwtUiUtils.createAwtFontStyled(Font.PLAIN, BODY_FONT_SIZE);
		subtitleFont = SwtUiUtils.createAwtFontStyled(Font.BOLD, SUBTITLE_FONT_SIZE);
		sectionFont = SwtUiUtils.createAwtFontStyled(Font.BOLD, BODY_FONT_SIZE);
		detailBoldFont = SwtUiUtils.createAwtFontStyled(Font.BOLD, BODY_FONT_SIZE);
		textFont = SwtUiUtils.createAwtFontStyled(Font.PLAIN, SUBTITLE_FONT_SIZE);
		smallFont = SwtUiUtils.createAwtFontStyled(Font.PLAIN, SMALL_FONT_SIZE);
		smallBoldFont = SwtUiUtils.createAwtFontStyled(Font.BOLD, SMALL_FONT_SIZE);
		tinyBoldFont= SwtUiUtils.createAwtFontStyled(Font.BOLD, TINY_FONT_SIZE);
		GAP = 12 * scale;
		SMALL_GAP = 3 * scale;
		TIME_COLUMN_WIDTH = MAX_TIME_TEXT_WIDTH > 0 ? MAX_TIME_TEXT_WIDTH * scale + GAP : 0;
		DURATION_COLUMN_WIDTH = MAX_DURATION_TEXT_WIDTH > 0 ? MAX_DURATION_TEXT_WIDTH * scale + GAP : 0;
		ATTACHMENT_COLUMN_WIDTH = showPageNumbers ? 15 * scale + GAP : 0;
		maxCommentWidth = DEFAULT_UNIT * scale;
		TOP_MARGIN = PrintUnits.inchesToPixels(2.0) * scale;
		PADDING = PrintUnits.inchesToPixels(0.75) * scale;
		RIGHT_MARGIN = PrintUnits.inchesToPixels(0.75) * scale;
		BOTTOM_MARGIN = PrintUnits.inchesToPixels(0.75) * scale;
		AGENDA_TEXT_X = PrintUnits.inchesToPixels(1.2) * scale + TIME_COLUMN_WIDTH;
		// The header margin is read in inches from the messages resource, then converted and
		// scaled like the fixed margins.
		HEADER_MARGIN = PrintUnits.inchesToPixels(Messages.getDouble("meeting_cover.margin_header_part_inches")) * scale;
		SIGNATURE_INDENT = PrintUnits.inchesToPixels(1.0) * scale;
		VOTE_INDENT = 30 * scale;
		SMALL_SPACING = 5 * scale;
		ROW_SPACING = 7 * scale;

		// These widths depend on the column widths above, so they have to be computed after them.
		TEXT_WIDTH = getWidth() - PADDING - RIGHT_MARGIN - GAP;
		FOOTER_Y = getWidth() - RIGHT_MARGIN + SMALL_GAP;
		AGENDA_TEXT_WIDTH = TEXT_WIDTH - TIME_COLUMN_WIDTH - DURATION_COLUMN_WIDTH - ATTACHMENT_COLUMN_WIDTH - SMALL_GAP;
		MAX_Y = getHeight() - BOTTOM_MARGIN;

		agendaNumber = 1;
		cursorY = TOP_MARGIN;
	}

	/**
	 * Each part starts where the previous one left cursorY. Only the agenda passes a page number
	 * to addText, so its entries are the only ones in this class that add search hits.
	 */
	@Override
	protected void renderPage(final MeetingSchedule meeting, final Graphics2D g) {
		paintTitle(meeting, g);
		paintDetails(meeting, g);
		paintDescription(meeting, g);
		paintCommentary(meeting, g);
		addGap();
		paintAgendas(meeting, g);
	}

	/**
	 * Advances one title line first because labels sit at the bottom of their line. Company names
	 * go under the wrapped name when they are not printed as a detail, and a title-size gap
	 * follows.
	 */
	protected void paintTitle(final MeetingSchedule meeting, final Graphics2D g) {
		advanceLine(g, titleFont);
		paintWrapped(meeting.getName(), g, titleFont);
		paintCompanyNameLines(meeting, g);
		moveDown(TITLE_FONT_SIZE);
	}

	/** Wraps text within {@link #TEXT_WIDTH} and centers each line */
	protected void paintWrapped(final String text, final Graphics2D g, final Font font) {
		for (final String line : wrapText(text, g, font, TEXT_WIDTH)) {
			addText(g, line, font, getCenteredX(g, line, font), true, BLACK_COLOR);
		}
	}

	/**
	 * Each detail moves the cursor only through its value lines; the whole group ends with one
	 * subtitle-size gap.
	 */
	protected void paintDetails(final MeetingSchedule meeting, final Graphics2D g) {
		paintDates(meeting, g);
		paintVenue(meeting, g);
		paintCompanyName(meeting, g);
		paintMeetingType(meeting, g);
		paintOrganisers(meeting, g);

		addGap();
	}

	/** Prints the meeting date lines */
	protected void paintDates(final MeetingSchedule meeting, final Graphics2D g) {
		final com.tortaro.anywherepad.meeting3.MeetingSchedule schedule = meeting.getSchedule();
		if (schedule != null) {
			// Only the first formatted date line gets the label; later lines get an empty label,
			// so they stack in the value column.
			boolean first = true;
			for (final String line : ScheduleFormatterType.FULL_FORMATTER.format(schedule)) {
				drawLabeledText(g, first ? getDateLabel() : "", line);
				first = false;
			}
		}
	}

	/** Prints the venue if set */
	protected void paintVenue(final MeetingSchedule meeting, final Graphics2D g) {
		if (!StringUtils.isBlank(meeting.getVenue())) {
			drawLabeledText(g, UiText.VIEWER_AGENDA_VENUE.getText(), meeting.getVenue());
		}
	}

	/** @return whether company names are printed as a labelled meeting detail instead of below the meeting name */
	protected boolean shouldShowCompanyName() {
		// An undefined parameter counts as enabled, so printing company names as a labelled detail
		// is the default.
		return !SysPar.SHOW_WS_LBL_MEET_COVER.isDefined() || SysPar.SHOW_WS_LBL_MEET_COVER.isEnabled();
	}

	/**
	 * Prints company names as a labelled meeting detail
	 * <p>Condition: {@link SysPar#SHOW_WS_LBL_MEET_COVER} is undefined or enabled
	 */
	protected void paintCompanyName(final MeetingSchedule meeting, final Graphics2D g) {
		// Finalized meetings print no company names in either place. paintCompanyNameLines uses
		// the opposite shouldShowCompanyName test, so at most one of the two methods prints them.
		if (meeting.isFinalized()) {
			return;
		}
		final List<String> companyNames = meeting.getCompanyNames(false);
		/* Multiline here */
		if (shouldShowCompanyName() && AssigneeService.hasMultipleCompanyAccess() && !companyNames.isEmpty()) {
			final String names = companyNames.stream().collect(Collectors.joining("\n"));
			drawLabeledText(g, UiText.VIEWER_AGENDA_COMPANY_NAME.getText(), names);
		}
	}

	/** Prints company names below the meeting name */
	protected void paintCompanyNameLines(final MeetingSchedule meeting, final Graphics2D g) {
		if (meeting.isFinalized()) {
			return;
		}

		final List<String> companyNames = meeting.getCompanyNames(false);
		if (!shouldShowCompanyName() && AssigneeService.hasMultipleCompanyAccess() && !companyNames.isEmpty()) {
			for (final String name : companyNames) {
				paintWrapped(name, g, bodyFont);
			}
		}
	}

	/** Prints the meeting type if set */
	protected void paintMeetingType(final MeetingSchedule meeting, final Graphics2D g) {
		if (!StringUtils.isBlank(meeting.getMeetingType())) {
			drawLabeledText(g, UiText.VIEWER_AGENDA_MEETING_TYPE.getText(), meeting.getMeetingType());
		}
	}

	/** Prints organiser name(s) if not hidden */
	protected void paintOrganisers(final MeetingSchedule meeting, final Graphics2D g) {
		// Visibility comes from the application's show-organiser code, and each organiser is then
		// filtered by its primary and temporary flags.
		final OrganiserVisibility visibility = OrganiserVisibility.fromCode(AppContext.getShowOrganiser());
		if (!visibility.isHidden() && meeting.getOrganisers() != null && meeting.getOrganisers().size() > 0) {
			final StringBuilder organiser = new StringBuilder();
			for (final Organiser o : meeting.getOrganisers()) {
				if (visibility.isVisible(o.isPrimaryOrganiser(), o.isTemporary())) {
					organiser.append(o.getName());
					organiser.append(Symbols.COMMA.getText() + Symbols.SPACE.getText());
				}
			}
			// Each name was followed by the separator, and the last two characters are trimmed off
			// before printing. Nothing is printed when the builder holds two characters or fewer,
			// e.g. when no organiser passed the visibility check.
			if (organiser.length() > 2) {
				organiser.delete(organiser.length() - 2, organiser.length());
				drawLabeledText(g, getOrganiserLabel(visibility.isPrimary()), organiser.toString());
			}
		}
	}

	/** @return meeting date field label */
	protected String getDateLabel() {
		return UiText.VIEWER_AGENDA_DATE.getText();
	}

	/** @return meeting organiser field label @see OrganiserVisibility */
	protected String getOrganiserLabel(final boolean isPrimaryOrganiser) {
		return isPrimaryOrganiser ? UiText.MEETING_SCHEDULE_PRIMARY_ORGANISER.getText() : UiText.MEETING_SCHEDULE_ORGANISER.getText();
	}

	/** Prints a meeting detail */
	protected void drawLabeledText(final Graphics2D g, final String label, final String value) {
		// The label does not advance, so the first value line shares its line. Values start at
		// HEADER_MARGIN and wrap within TEXT_WIDTH - HEADER_MARGIN + RIGHT_MARGIN; a value that
		// wraps to no lines leaves the cursor where it was.
		addText(g, label, subtitleFont, PADDING + GAP, false, BLACK_COLOR);
		final List<String> list = wrapText(value, g, textFont, TEXT_WIDTH - HEADER_MARGIN + RIGHT_MARGIN);
		for (final String line : list) {
			addText(g, line, textFont, HEADER_MARGIN, true, BLACK_COLOR);
		}
	}

	/** Prints the meeting summary */
	protected void paintDescription(final MeetingSchedule meeting, final Graphics2D g) {
		final String text = meeting.getPurpose();
		if (!StringUtils.isBlank(text)) {
			drawBlock(g, getDescriptionLabel(), text, detailBoldFont);
		}
	}

	/** @return the meeting summary field label */
	protected String getDescriptionLabel() {
		return UiText.VIEWER_AGENDA_DESCRIPTION.getText();
	}

	/** Prints the meeting commentary */
	protected void paintCommentary(final MeetingSchedule meeting, final Graphics2D g) {
		final String text = meeting.getCommentary();
		if (!StringUtils.isBlank(text)) {
			drawBlock(g, getCommentaryLabel(), text, detailBoldFont);
		}
	}

	/** @return the meeting commentary field label */
	protected String getCommentaryLabel() {
		return UiText.VIEWER_AGENDA_COMMENTARY.getText();
	}

	/**
	 * Same block layout as the description, with the overridable subtitle font for the heading.
	 */
	private void drawLabeledBlock(final Graphics2D g, final String label, final String value) {
		drawBlock(g, label, value, getSubtitleFont());
	}

	/**
	 * Each CR or LF starts a new paragraph, so "a\r\nb" splits into "a", "" and "b". String.split
	 * drops trailing empty pieces, so line breaks at the very end add no blank lines.
	 */
	private void drawBlock(final Graphics2D g, final String label, final String value, final Font font) {
		addText(g, label, font, PADDING + GAP, true, BLACK_COLOR);
		final String[] paras = value.split(LINE_BREAK_REGEX);
		for (final String para : paras) {
			final List<String> list = wrapText(para, g, textFont, TEXT_WIDTH);
			// An empty paragraph wraps to no lines, so one blank line is printed to keep the break
			// visible.
			if (list.isEmpty()) {
				addText(g, "", textFont, PADDING + GAP, true, BLACK_COLOR);
			}
			for (final String line : list) {
				addText(g, line, textFont, PADDING + GAP, true, BLACK_COLOR);
			}
		}
		addGap();
	}

	/**
	 * Overridable hook for the heading font used by drawLabeledBlock.
	 */
	protected Font getSubtitleFont() {
		return subtitleFont;
	}

	/** Prints the agenda sections and their items */
	protected void paintAgendas(final MeetingSchedule meeting, final Graphics2D g) {
		addText(g, getAgendaLabel(), sectionFont, PADDING + GAP, true, BLACK_COLOR);
		// Recreated on each pass, so bindData skips only the sections of the latest layout.
		unpagedSections = new HashSet<>();
		moveDown(SMALL_FONT_SIZE / 2);
		// Empty grey label placed at the cursor between PADDING + GAP and FOOTER_Y; the same label
		// follows each section and precedes each listed item.
		addLabel(g, "", smallFont, PADDING + GAP, cursorY, FOOTER_Y, Color.GRAY);
		moveDown(SMALL_FONT_SIZE);

		// An empty agenda prints a centred muted notice and adds no hits; bindData then has no
		// sections to walk.
		if (meeting.getItems().isEmpty()) {
			LOG.info("No agendas to display");
			final Font font = smallFont.deriveFont(Font.BOLD);
			final String text = UiText.VIEWER_AGENDA_EMPTY.getText();
			addText(g, text, font, getCenteredX(g, text, font), true, MUTED_COLOR);
		} else {
			final CoverInsertMode insertOption = CoverInsertMode.fromString(meeting.getAgendaCoverSheet());
			final CoverPageMode pageMode = CoverPageMode.fromCode(UserPreference.DOCUMENT_ON_COVER_PAGE.getValue());
			LOG.info("Meeting cover agenda document visibility is set to {}", pageMode);
			// In this mode the items are not listed: sections get a hidden paperclip label
			// instead, and bindData stops after each section's own hits.
			final boolean allowsCoverPageOnly = pageMode.isAlwaysHideAll();

			for (final AgendaSection section : meeting.getItems().values()) {
				final String id = section.getHeading();
				// A negative page count marks the section as unpaged. It gets page -1, so none of
				// its lines or items add search hits, and it is recorded so bindData does not poll
				// hits for it.
				final boolean isPaged = section.getPages() >= 0;
				final int page = isPaged ? agendaNumber : -1;
				if (!isPaged) {
					unpagedSections.add(section);
				}
				// Cover-page items are not listed as rows, but bindData and numberAgendaItems
				// still count them when computing pages.
				final List<AgendaItem> discussions = section.getItems().stream().filter(x -> !MeetingManager.isCoverPage(x.getKind())).collect(Collectors.toList());
				// Titles begin after the time column. The time text itself is drawn at PADDING +
				// GAP without advancing, so it shares the title's first line.
				int xpos = PADDING + GAP + TIME_COLUMN_WIDTH;
				int width = AGENDA_TEXT_WIDTH;

				if (showsAgendaTimes(meeting) && !StringUtils.isBlank(section.getDescription())) {
					addText(g, section.getDescription(), textFont, PADDING + GAP, false, BLACK_COLOR);
				}
				String groupName = section.getFormattedGroup();
				if (!StringUtils.isEmpty(groupName)) {
					int groupWidth = measureWidth(groupName, g, textFont);
					// For example, at scale 1 a 40-pixel group label stays whole and moves the
					// title right by 40 + 7 = 47 pixels, shrinking its width by the same amount. A
					// label of 100 pixels or more is first cut to one line of 100.
					if (groupWidth >= maxCommentWidth) {
						groupName = fitLine(groupName, g, textFont, maxCommentWidth);
						groupWidth = measureWidth(groupName, g, textFont);
					}
					addText(g, groupName, textFont, xpos, false, BLACK_COLOR);
					int groupGap = groupWidth + ROW_SPACING;
					xpos += groupGap;
					width -= groupGap;
				}

				if (showsAgendaDuration()) {
					final String duration = section.getShortName();
					if (!StringUtils.isBlank(duration)) {
						// The duration is right-aligned into its column, just left of the
						// attachment column, and does not advance.
						addText(g, duration, textFont, getWidth() - RIGHT_MARGIN - SMALL_GAP - ATTACHMENT_COLUMN_WIDTH - DURATION_COLUMN_WIDTH + GAP, false, BLACK_COLOR);
					}
				}
				// Empty page-number label at the right edge, registered under the section heading
				// so numberAgendaItems can set its hint. It is only added for a cover inserted for
				// all sections, or for a customised cover on a section whose owner name is "Y".
				if (showPageNumbers && isPaged
						&& (insertOption.equals(CoverInsertMode.INSERT_COVER_ALL) || (insertOption.equals(CoverInsertMode.CUSTOMISED) && "Y".equals(section.getOwnerName())))) {
					putNamedElement(id, addText(g, "", textFont, getWidth() - RIGHT_MARGIN - SMALL_GAP, false, NOTE_COLOR));
				}
				// Restricted sections show a fixed restricted text and get no link; a paged
				// section with a category link is blue, and an unpaged one is grey.
				final String title = section.isRestricted() ? UiText.VIEWER_AGENDA_RESTRICTED.getText() : section.getTitle();
				final List<String> items = wrapText(title, g, textFont, width);
				final String href = !SysPar.ENABLE_AGENDA_URL.isEnabled() || section.isRestricted() ? "" : section.getCategory();
				final Color color = isPaged ? (StringUtils.isNotEmpty(href) ? LINK_COLOR : BLACK_COLOR) : GREY_COLOR;
				// The paperclip marks sections whose items are hidden. It is only used when at
				// least one non-cover item exists.
				if (allowsCoverPageOnly && !discussions.isEmpty()) {
					for (int i = 0; i < items.size() - 1; i++) {
						addText(g, items.get(i), textFont, xpos, true, "", color, page, "", "", href, StringUtils.isNotEmpty(href), id);
					}
					final String itemName = items.get(items.size() - 1);
					// Rendering hints are raised only while measuring the last line and then
					// restored, so later painting keeps the caller's hints.
					final RenderingHints rh = g.getRenderingHints();
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
					g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
					final int groupWidth = TextWrapper.measureTextWidth(g, textFont, itemName);
					g.setRenderingHints(rh);
					final Rectangle r = PAPERCLIP_ICON_IMAGE.getImage().getBounds();
					// true when the paperclip icon still fits on the last title line
					final boolean wraps = (width - groupWidth) > r.width + SMALL_SPACING;
					// The last line advances only when the icon does not fit after it; the icon
					// then goes at xpos on the next line.
					addText(g, itemName, textFont, xpos, !wraps, "", color, page, "", "", href, StringUtils.isNotEmpty(href), id);

					final int posx = wraps ? xpos + groupWidth + SMALL_SPACING : xpos;
					final LabelStyle label = addText(g, "", textFont, posx, true, PAPERCLIP_ICON, null, page, null, null, null, false, id);
					// The icon label is hidden and drawn at half the image size, and it carries
					// the section's page, so its hit joins the section's group.
					label.setHidden(true);
					label.setSize(new Dimension(r.width / 2, r.height / 2));
				} else {
					for (final String item : items) {
						addText(g, item, textFont, xpos, true, "", color, page, "", "", href, StringUtils.isNotEmpty(href), id);
					}
				}
				// Reference and presenter share one muted small-font line group, separated by a
				// space-dot-space when both are present.
				final boolean showRef = !StringUtils.isBlank(section.getRef()) && SysPar.ENABLE_AGENDA_PURPOSE.isEnabled();
				final boolean showVenue = !StringUtils.isBlank(section.getVenue());
				if (showRef || showVenue) {
					final StringBuilder sb = new StringBuilder();
					if (showRef) {
						sb.append(section.getRef());
					}
					if (showRef && showVenue) {
						sb.append(Symbols.SPACE.getText() + Symbols.DOT.getText() + Symbols.SPACE.getText());
					}
					if (showVenue) {
						sb.append(UiText.VIEWER_AGENDA_PRESENTED_BY.formatMessage(section.getVenue()));
					}
					final List<String> refs = wrapText(sb.toString(), g, smallFont, width);
					for (final String ref : refs) {
						addText(g, ref, smallFont, xpos, true, MUTED_COLOR, page);
					}
				}

				// Bumped after all the section's own lines, so the title, icon and reference hits
				// share one number.
				if (isPaged) {
					agendaNumber++;
				}

				for (final AgendaItem agenda : discussions) {
					// Hidden items still use up a number, so numbering stays the same whichever
					// mode is active.
					if (allowsCoverPageOnly) {
						if (isPaged) {
							agendaNumber++;
						}
						continue;
					}
					addLabel(g, "", smallFont, PADDING + GAP, cursorY, FOOTER_Y, Color.GRAY);
					moveDown(SMALL_GAP + getLineHeight(g, smallFont) / 2);
					paintAgendaItem(g, agenda, id, section.isRestricted(), isPaged);
				}
				addLabel(g, "", smallFont, PADDING + GAP, cursorY, FOOTER_Y, Color.GRAY);
				moveDown(SMALL_FONT_SIZE);
			}
		}
	}

	/** @return the agenda section label */
	protected String getAgendaLabel() {
		return UiText.MEETING_SCHEDULE_AGENDA.getText();
	}

	private void paintPrevVersion(final Graphics2D g, final AgendaItem item) {
		final FileHistory fileHistory = item.getMeeting();
		// Shown only when more than one revision exists; index 0 of the descending list gives the
		// newest timestamp.
		if (fileHistory != null && fileHistory.getFileRevisions().size() > 1) {
			final LocalDateTime current = DateTimeUtil.fromEpochMillis(fileHistory.getDescendingFileRevisions().get(0).getTimestamp());
			final String timestamp = PredefinedDateFormat.GENERAL_DATE_TIME.format(current);
			// Indented 30 scaled pixels past the item text and given the current agendaNumber,
			// which paintAgendaItem bumps only afterwards, so this hit groups with the item.
			final int txtx = AGENDA_TEXT_X + 30 * getScale();
			addText(g, UiText.PREV_VERSION_UPDATED.formatMessage(timestamp), smallFont, txtx, true, PREV_VERSION_COLOR, agendaNumber);
		}
	}

	/**
	 * Paints one agenda item with its icon, unread marker, page-number label, previous-version
	 * note and signatures, or with vote results when it has a note, then bumps agendaNumber for
	 * paged items.
	 */
	private void paintAgendaItem(final Graphics2D g, final AgendaItem item, final String id, final boolean isRestricted, final boolean paged) {
		String text = item.getLabel();
		Color color = BLUE_COLOR;
		final int page = paged ? agendaNumber : -1;
		// Width reserved for the file icon; continuation lines are indented by it and the wrap
		// width excludes it.
		final int icon = 30 * getScale();
		// Unpaged items stay grey even when restricted; paged ones show the restricted text when
		// the section is restricted, or when the item is restricted and has no note.
		if (!paged) {
			color = GREY_COLOR;
		} else if ((item.isRestricted() && !item.hasNote()) || isRestricted) {
			text = UiText.VIEWER_AGENDA_RESTRICTED.getText();
			color = BLACK_COLOR;
		}
		final int wdth = getWidth() - AGENDA_TEXT_X - RIGHT_MARGIN - ATTACHMENT_COLUMN_WIDTH - SMALL_GAP - icon;
		final String originalText = text;
		// The tag is appended before wrapping so the last line leaves room for the unread
		// indicator; it is cut off again before the line is drawn.
		boolean isUnread = !item.hasNote() && paged && StringUtils.equals("Y", item.getLink());
		if (isUnread) {
			text += Symbols.SPACE + UNREAD_TAG; // Fake tag, to be removed before paint
		}
		final List<String> lines = wrapText(text, g, smallFont, wdth);

		// Items with a note use the vote icon, derived from the original text, and get no
		// page-number label.
		if (item.hasNote()) {
			addText(g, lines.isEmpty() ? "" : lines.get(0), smallFont, AGENDA_TEXT_X, true, FileIcons.getIconName(originalText + ".vote"), color, page);
			for (int i = 1; i < lines.size(); i++) {
				addText(g, lines.get(i), smallFont, AGENDA_TEXT_X + icon, true, color, page);
			}
			// Vote results appear only in unrestricted sections, for a known resolution that is a
			// show of hands or whose vote ended or closed.
			if (!isRestricted) {
				final Meeting resolution = ResolutionRegistry.getResolution(item.getResolutionId());
				if (resolution != null) {
					if (resolution.isShowOfHands() || resolution.isVoteEndedOrClosed()) {
						paintVoteCounts(g, resolution, page);
						paintVoteDecision(g, resolution, page);
					}
				}
			}
		} else {
			// Only items without a note get a page-number label, keyed by heading, a dot and the
			// item kind.
			if (showPageNumbers && paged) {
				final LabelStyle label = addText(g, "", textFont, getWidth() - RIGHT_MARGIN - SMALL_GAP, false, NOTE_COLOR);
				// the page number hint is filled in by numberAgendaItems
				putNamedElement(id + Symbols.DOT + item.getKind(), label);
			}
			String unreadText = "";
			final int numLines = lines.size();
			String line = lines.isEmpty() ? "" : lines.get(0);
			// With a single line the tag sits at its end; the loop below handles it on the last
			// line when there are several.
			if (numLines == 1 && isUnread) {
				unreadText = UiText.UNREAD_INDICATOR.getText();
				line = line.substring(0, line.length() - UNREAD_TAG.length());
			}
			addText(g, line, smallFont, AGENDA_TEXT_X, true, FileIcons.getIconName(originalText), color, page, unreadText);
			for (int i = 1; i < numLines; i++) {
				line = lines.get(i);
				if (i == numLines - 1 && isUnread) {
					unreadText = UiText.UNREAD_INDICATOR.getText();
					line = line.substring(0, line.length() - UNREAD_TAG.length());
				}
				addText(g, line, smallFont, AGENDA_TEXT_X + icon, true, color, page, unreadText);
			}

			paintPrevVersion(g, item);

			// Signature names wrap at the text font's width but are drawn in the small font, the
			// first line with the signature icon.
			final List<SyncEntry> signatures = item.getAttachments();
			if (signatures != null && !signatures.isEmpty()) {
				for(final SyncEntry signature : signatures) {
					final List<String> printedLines = wrapText(signature.getKey(), g, textFont,
							getWidth() - AGENDA_TEXT_X - RIGHT_MARGIN - SIGNATURE_INDENT);

					addText(g, printedLines.get(0), smallFont, AGENDA_TEXT_X, true, DIGITAL_SIGNATURE_ICON, BLACK_COLOR, page);
					for (int j = 1, size = printedLines.size(); j < size; j++) {
						addText(g, printedLines.get(j), smallFont, AGENDA_TEXT_X, true, BLACK_COLOR, page);
					}
				}
			}
		}

		// Bumped after every line of the item, so all of its hits share one number.
		if (paged) {
			agendaNumber++;
		}
	}

	/**
	 * Counts come back through MutableInt out-parameters. Pending votes do not count toward
	 * hasVoted, so a published resolution with only pending votes prints no counts.
	 */
	private void paintVoteCounts(final Graphics2D g, final Meeting resolution, final int page) {
		final int voteXPos = AGENDA_TEXT_X + VOTE_INDENT;
		final MutableInt yesCount = new MutableInt(0);
		final MutableInt noCount = new MutableInt(0);
		final MutableInt absCount = new MutableInt(0);
		final MutableInt penCount = new MutableInt(0);
		resolution.countVotes(yesCount, noCount, absCount, penCount);

		final boolean hasVoted = !(ResolutionPublishState.UNPUBLISHED.getCode().equals(resolution.getStatus()))
				&& (yesCount.intValue() != 0 || noCount.intValue() != 0 || absCount.intValue() != 0);

		if (hasVoted) {
			final String space = Symbols.SPACE.getText();
			final String yes = yesCount.toString() + space + UiText.RESOLUTION_VOTE_YES.getText();
			final String no = noCount.toString() + space + UiText.RESOLUTION_VOTE_NO.getText();
			final String abs = absCount.toString() + space + UiText.RESOLUTION_VOTE_ABSTAIN.getText();
			// The last count is labelled no vote when a decision is being recorded or the vote has
			// ended or closed, and pending otherwise.
			final String pen = penCount.toString() + space + (resolution.isRecordingDecision() ? UiText.RESOLUTION_VOTE_NO_VOTE.getText()
					: resolution.isVoteEndedOrClosed() ? UiText.RESOLUTION_VOTE_NO_VOTE.getText() : UiText.RESOLUTION_VOTE_PENDING.getText());

			// The four counts sit on one line, each starting one GAP after the previous text's
			// measured width; only the last advances the cursor.
			final int yesV = voteXPos;
			addText(g, yes, smallFont, yesV, false, BLACK_COLOR, page);
			final int noV = yesV + GAP + TextWrapper.measureTextWidth(g, smallFont, yes);
			addText(g, no, smallFont, noV, false, BLACK_COLOR, page);
			final int absV = noV + GAP + TextWrapper.measureTextWidth(g, smallFont, no);
			addText(g, abs, smallFont, absV, false, BLACK_COLOR, page);
			final int penV = absV + GAP + TextWrapper.measureTextWidth(g, smallFont, abs);
			addText(g, pen, smallFont, penV, true, BLACK_COLOR, page);
		}
	}

	private void paintVoteDecision(final Graphics2D g, final Meeting resolution, final int page) {
		final int voteXPos = AGENDA_TEXT_X + VOTE_INDENT;
		// Decisions and remarks are printed only once the vote has ended or closed.
		if (resolution.isVoteEndedOrClosed()) {
			final DecisionType decision = resolution.getDecisionAsEnum();

			if (!decision.isNone()) {
				addText(g, decision.getLabel(resolution), smallBoldFont, voteXPos, false, BLACK_COLOR, page);
				// Advances one plain line without the SMALL_GAP that addText adds, so the remarks
				// start directly below the decision.
				advanceLine(g, smallFont);
			}

			final List<String> printedLines = wrapText(resolution.getDecisionRemarks(), g, smallFont,
					getWidth() - AGENDA_TEXT_X - VOTE_INDENT - RIGHT_MARGIN - SIGNATURE_INDENT);

			// Lines after the first advance explicitly, and only the last line advances through
			// addText. An empty remark list prints nothing more.
			for (int j = 0; j < printedLines.size(); j++) {
				if (j > 0) {
					advanceLine(g, smallFont);
				}
				addText(g, printedLines.get(j), smallFont, voteXPos, j == printedLines.size() - 1, BLACK_COLOR, page);
			}
		}
	}

	/**
	 * Page -1 means the label gets no search hit.
	 */
	protected LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final Color color) {
		return addText(g, text, font, x, advance, color, -1);
	}

	protected LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final Color color, final int page) {
		return addText(g, text, font, x, advance, color, page, "");
	}

	protected LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final Color color, final int page,
			final String postfix) {
		return addText(g, text, font, x, advance, "", color, page, postfix);
	}

	protected LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final String icon, final Color color,
			final int page) {
		// The shorter overloads fill in defaults: no icon, page -1, index and scroll -1, empty
		// postfix, suffix, link target and tooltip, and no link.
		return addText(g, text, font, x, advance, icon, color, page, -1, -1, "", "", "", false, "");
	}

	private LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final String icon, final Color color,
			final int page, final String postfix) {
		return addText(g, text, font, x, advance, icon, color, page, -1, -1, postfix, "", "", false, "");
	}

	private LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final String icon, final Color color,
			final int page, final String postfix, final String suffix, final String linkTarget, final boolean href, final String tooltip) {
		return addText(g, text, font, x, advance, icon, color, page, -1, -1, postfix, suffix, linkTarget, href, tooltip);
	}

	/**
	 * Every agenda label goes through this overload.
	 */
	protected LabelStyle addText(final Graphics2D g, final String text, final Font font, final int x, final boolean advance, final String icon, final Color color,
			final int page, final int index, final int scroll, final String postfix, final String suffix, final String linkTarget, final boolean href, final String tooltip) {
		// start a new page once the bottom margin is reached
		if (cursorY >= MAX_Y) {
			// The new page gets fresh element and hit lists. The cursor restarts one line below
			// TOP_MARGIN, so the label lands on the new page's first line.
			addPage(new ArrayList<>());
			addElementRow(new ArrayList<>());
			cursorY = TOP_MARGIN;
			advanceLine(g, font);
		}
		registerPageName(tooltip);
		final LabelStyle label = new LabelStyle(text, x, cursorY, font, icon, color, index, scroll, postfix, href);
		// A non-empty postfix, such as the unread indicator, gives the label tinyBoldFont.
		if (!StringUtils.isEmpty(postfix)) {
			label.setLabelFont(tinyBoldFont); // change label font
		}
		addElement(label);
		// Hit rectangles are stored unscaled and span the whole text width. For example, at scale
		// 2 with a 30-pixel line at cursorY 400, y is 370 / 2 = 185 and the height is 33 / 2 = 16.
		if (page >= 0) {
			addRowElement(SearchHit.builder(PADDING / getScale(), (cursorY - getLineHeight(g, font)) / getScale(), (TEXT_WIDTH + GAP) / getScale(),
					(getLineHeight(g, font) + 3) / getScale()).page(page).description(suffix).text(linkTarget).tooltip(tooltip).build());
		}
		// Advancing adds SMALL_GAP plus one line height of the label's font.
		if (advance) {
			moveDown(SMALL_GAP);
			advanceLine(g, font);
		}
		return label;
	}

	protected void addGap() {
		moveDown(SUBTITLE_FONT_SIZE);
	}

	protected void advanceLine(final Graphics2D g, final Font font) {
		cursorY += getLineHeight(g, font);
	}

	protected void moveDown(final int i) {
		cursorY += i;
	}

	/**
	 * Places a label at cursorY through addLabel without moving the cursor, checking for a page
	 * break or adding a search hit.
	 */
	protected void addText(final Graphics2D g, final String text, final Font font, final int x, final Color color) {
		addLabel(g, text, font, x, cursorY, FOOTER_Y, color);
	}

	/**
	 * Passes the current cursorY to addSpacing; the cursor does not move.
	 */
	protected void drawAtCursor(final Font font, final int x, final String text, final int page) {
		addSpacing(font, x, cursorY, text, page);
	}

	/** Calculations on columns of the meeting agenda table. Needs to check all agenda item and decide. */
	private void measureColumns(final MeetingSchedule meeting, final Graphics2D g) {
		int maxTimeWidth = 0;
		int maxDurWidth = 0;
		if (showsAgendaTimes(meeting) || showsAgendaDuration()) {
			// A fixed unscaled size-12 font is used because applyScale multiplies the measured
			// widths by the scale.
			final Font font = SwtUiUtils.createAwtFontStyled(Font.PLAIN, 12);
			for (final AgendaSection section : meeting.getItems().values()) {
				if (showsAgendaTimes(meeting)) {
					final String timeStr = section.getDescription();
					if (!StringUtils.isEmpty(timeStr)) {
						final int width = measureWidth(timeStr, g, font);
						if (width > maxTimeWidth) {
							maxTimeWidth = width;
						}
					}
				}
				if (showsAgendaDuration()) {
					final String durStr = section.getShortName();
					if (!StringUtils.isEmpty(durStr)) {
						final int width = measureWidth(durStr, g, font);
						if (width > maxDurWidth) {
							maxDurWidth = width;
						}
					}
				}
			}
		}
		MAX_TIME_TEXT_WIDTH = maxTimeWidth;
		MAX_DURATION_TEXT_WIDTH = maxDurWidth;
	}

	/**
	 * Times are shown only when the parameter is enabled, a schedule exists and computeSpan
	 * returns false.
	 */
	private boolean showsAgendaTimes(final MeetingSchedule meeting) {
		return SysPar.SHOW_AGENDA_TIME.isEnabled() && meeting.getSchedule() != null && !meeting.getSchedule().computeSpan();
	}

	private boolean showsAgendaDuration() {
		return SysPar.SHOW_AGENDA_DURATION.isEnabled();
	}

	/**
	 * Page numbers need both parameters enabled. After that they are needed when covers are
	 * inserted for all sections, when a customised cover covers a section whose owner name is "Y",
	 * or when any non-cover item has no note.
	 */
	private boolean needsPageNumbers(final MeetingSchedule meeting) {
		if (!SysPar.ENABLE_APP_COVER_PAGE_NUM.isEnabled() || !SysPar.SHOW_AGENDA_PAGE.isEnabled()) {
			return false;
		}

		final CoverInsertMode insertOption = CoverInsertMode.fromString(meeting.getAgendaCoverSheet());
		if (insertOption.equals(CoverInsertMode.INSERT_COVER_ALL)) {
			return true;
		}

		final boolean hasCustomisedPages = insertOption.equals(CoverInsertMode.CUSTOMISED);
		for (final AgendaSection section : meeting.getItems().values()) {
			if (hasCustomisedPages && "Y".equals(section.getOwnerName())) {
				return true;
			}

			for (final AgendaItem item : section.getItems()) {
				if (!MeetingManager.isCoverPage(item.getKind()) && !item.hasNote()) {
					return true;
				}
			}
		}
		return false;
	}

	private List<String> wrapText(final String text, final Graphics2D g, final Font font, final int width) {
		return TextWrapper2.createAWT(g, font, width).build().wrapToLines(text);
	}

	/**
	 * Cuts the text to what one line of the given width holds.
	 */
	private String fitLine(final String text, final Graphics2D g, final Font font, final int width) {
		return TextWrapper2.createAWT(g, font, width).maxLines(1).build().wrap(text);
	}

	private int measureWidth(final String text, final Graphics2D g, final Font font) {
		return TextWrapper.measureTextWidth(g, font, text);
	}

	/**
	 * Builds search data
	 */
	@Override
	public void bindData(final MeetingSchedule meeting) {
		// The queued hits must match paintAgendas entry for entry: each paged section yields one
		// group of hits with an equal page, followed by one group for each non-cover item unless
		// cover-page-only mode hid the items.
		final Queue<SearchHit> rowElements = flattenElements();
		// skip leading expandable entries
		while (!rowElements.isEmpty() && rowElements.peek().isExpandable()) {
			rowElements.poll();
		}
		// Same cover-page-only mode as allowsCoverPageOnly in paintAgendas, so the skipped items
		// here are the ones painted there without hits.
		final boolean coverPageOnly = StringUtils.equals(CoverPageMode.ALWAYS_HIDE_ALL.getCode(), UserPreference.DOCUMENT_ON_COVER_PAGE.getValue());

		for (final AgendaSection section : meeting.getItems().values()) {
			if (unpagedSections != null && unpagedSections.contains(section)) {
				continue;
			}
			// The first remaining hit opens the section's group; its provisional number identifies
			// the rest of the group.
			SearchHit section_searchRect = rowElements.poll();
			if (section_searchRect == null) {
				continue;
			}
			// all entries on the same page as the section entry point to the section's pages
			int prev_page = section_searchRect.getPage();
			section_searchRect.setPage(section.getPages());

			while (!rowElements.isEmpty() && prev_page == rowElements.peek().getPage()) {
				rowElements.poll().setPage(section.getPages());
			}

			// offset counts pages taken by earlier items of the section, cover-page items
			// included.
			int offset = 0;
			if (coverPageOnly) {
				continue;
			}
			for (final AgendaItem item : section.getItems()) {
				if (!MeetingManager.isCoverPage(item.getKind())) {
					// For example, with section pages 5 and items at positions 0, 3 and 2, the
					// pages are 5, then 1 + 5 = 6, then 4 + 5 = 9.
					final int newPage = item.getPosition() == 0 ? section.getPages() : offset + section.getPages();
					final SearchHit item_searchRect = rowElements.poll();
					prev_page = item_searchRect.getPage();
					item_searchRect.setPage(newPage);

					while (!rowElements.isEmpty() && prev_page == rowElements.peek().getPage()) {
						rowElements.poll().setPage(newPage);
					}
				}
				offset += item.getPosition() == 0 ? 1 : item.getPosition();
			}
		}
		numberAgendaItems(meeting);
	}

	/**
	 * Sets hints on the page-number labels registered while painting. A counter starting at 1 goes
	 * up by one per cover-page item and by the position of each item without a note; items with a
	 * note do not move it. For example, a cover item, then items at positions 3 and 2, give hints
	 * 1, 2 and 5. A position of 0 sets no hint.
	 */
	private void numberAgendaItems(final MeetingSchedule meeting) {
		final Map<String, LabelStyle> namedElements = getNamedElements();
		if (namedElements != null && !namedElements.isEmpty()) {
			int nth = 1;
			for (final AgendaSection section : meeting.getItems().values()) {
				final String section_id = section.getHeading();
				for (final AgendaItem item : section.getItems()) {
					final String item_id = item.getKind();
					if (MeetingManager.isCoverPage(item_id)) {
						final LabelStyle label = namedElements.get(section_id);
						if (label != null) {
							label.setHint(String.valueOf(nth));
						}
						nth++;
					} else if (!item.hasNote()) {
						final LabelStyle label = namedElements.get(section_id + Symbols.DOT + item_id);
						if (label != null) {
							if (item.getPosition() > 0) {
								label.setHint(String.valueOf(nth));
							}
						}
						nth += item.getPosition();
					}
				}
			}
		}
	}
}
