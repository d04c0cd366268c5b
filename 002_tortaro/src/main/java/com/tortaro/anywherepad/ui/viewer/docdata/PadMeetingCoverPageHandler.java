/*
 * Lays out a meeting agenda as positioned text items, separator lines and clickable link areas
 * across A4-sized pages; a Graphics2D from a scratch BufferedImage is passed only to measuring and
 * wrapping helpers. The constructor runs the whole layout once, in order: title, header fields,
 * description and commentary, then the agenda list with each item's documents. A shared y cursor
 * moves down as items are added, and a new page list starts whenever an item would begin at or
 * below MAX_Y. Fonts, margins and the link counter are static and scaled by a static quality
 * factor, so setQuality must get a positive value before a handler is built, and every handler
 * shares and overwrites these values. Callers then read the per-page items and link annotations by
 * zero-based page index.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.FileIconUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.owlpad.ui.utils.StringWrapUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PadMeetingCoverPageHandler {
	/**
	 * Scale factor for every pixel size. At 0 the constructor's image would have zero size, which
	 * BufferedImage rejects with IllegalArgumentException, and addPageLink would divide by zero.
	 */
	private static int quality;
	/**
	 * Resource keys resolved through ResourceUtils.getLabel; LABEL_PRESENTED_BY also takes the
	 * presenter's name as an argument.
	 */
	private final String LABEL_AGENDA = "meeting_schedule.agenda";
	private final String LABEL_EMPTY_AGENDA = "viewer.agenda.empty";
	private final String LABEL_DESCRIPTION = "viewer.agenda.description";
	private final String LABEL_COMMENTARY = "viewer.agenda.commentary";
	private final String LABEL_ORGANISERS = "meeting_schedule.organiser";
	private final String LABEL_NO_VENUE = "meeting_schedule.no_venue";
	private final String LABEL_DATE = "viewer.agenda.date";
	private final String LABEL_MEETING_TYPE = "viewer.agenda.meeting_type";
	private final String LABEL_COMPANY = "viewer.agenda.company_name";
	private final String LABEL_VENUE = "viewer.agenda.venue";
	private final String LABEL_PRESENTED_BY = "viewer.agenda.presented_by";
	private final String LABEL_DURATION = "viewer.agenda.duration";	
	private final Color AGENDA_COLOR_DEFAULT 	= Color.BLACK;
	private final Color AGENDA_COLOR_PRESENTER	= new Color(120,120,120);
	private final Color AGENDA_COLOR_LIST_DOC = new Color(37,93,255);

	/**
	 * Matches one CR or one LF, so each of those characters is a break of its own and a CRLF pair
	 * yields an empty entry between them.
	 */
	private final String carriagePattern = "[\\r\\n]";

	private static int FONT_SIZE_TITLE;
	private static int FONT_SIZE_AGENDA_TITLE;
	private static int FONT_SIZE_DEFAULT;
	private static int FONT_SIZE_AGENDA_ITEMS;
	private static Font FONT_TITLE;
	private static Font FONT_HEADER;
	private static Font FONT_AGENDA_TITLE;
	private static Font FONT_DEFAULT;
	private static Font FONT_AGENDA_ITEMS;

	// margins
	private static int MARGIN_TOP;
	private static int MARGIN_LEFT;
	private static int MARGIN_RIGHT;
	private static int MARGIN_BOTTOM;
	protected static int MARGIN_AGENDA_LIST_ITEM;
	private static int MARGIN_HEADER_PART;
	private static int MARGIN_TIME;
	private static int MARGIN_BUFFER;
	private static int MARGIN_TEXT_BUFFER;
	
	public static int AVAILABLE_WIDTH;
	public static int TOTAL_AVAILABLE_WIDTH;
	public static int AGENDA_WIDTH;
	/**
	 * Lowest y at which an item may still start on the current page: internal height minus the
	 * bottom margin.
	 */
	private static int MAX_Y;
	/**
	 * Next link target number; reset to 1 by initVariables and incremented once per agenda item
	 * and once per listed document.
	 */
	private static int linkNumber;
	
	/**
	 * Cursor for the next item in scaled pixels, advanced by padding and font heights and reset to
	 * MARGIN_TOP on each new page.
	 */
	private int y;
	private PadMeetingAgenda agenda;
	/**
	 * One inner list per page; new items always go to the last one, and pageLinks uses the same
	 * page indexes.
	 */
	private List<List<MeetingCoverItem>> meetingCoverItems;
	private List<List<PageLinkAnnotation>> pageLinks;
	
	/**
	 * Width at scale 1 of the widest agenda display number, capped at 100; it widens
	 * MARGIN_AGENDA_LIST_ITEM so titles start past the numbers.
	 */
	private static int agendaItemWidth;
	private static final int MAX_AGENDA_DISPLAY_ITEM_WIDTH = 100;
	
	public PadMeetingCoverPageHandler(PadMeetingAgenda agenda) {
		this.agenda = agenda;
		
		this.meetingCoverItems = new ArrayList<List<MeetingCoverItem>>();
		this.pageLinks = new ArrayList<List<PageLinkAnnotation>>();

		this.meetingCoverItems.add(new ArrayList<MeetingCoverItem>());
		this.pageLinks.add(new ArrayList<PageLinkAnnotation>());
		
		// MARGIN_TOP still holds the value from the last initVariables run, normally from
		// setQuality, because this handler's own recompute comes after it.
		y = MARGIN_TOP;
		BufferedImage meetingCoverPageImage = new BufferedImage(getInternalWidth(), getInternalHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = meetingCoverPageImage.createGraphics();
		// Must run before initVariables, since MARGIN_AGENDA_LIST_ITEM adds this width.
		agendaItemWidth = getAgendaItemWidth(g2d);
		// Also resets linkNumber to 1, so each handler numbers its links from 1.
		initVariables();
		generateMeetingCoverPages(g2d);
	}
	
	private static void initVariables() {
		FONT_SIZE_TITLE	= 20 * quality;
		FONT_SIZE_AGENDA_TITLE	= 16 * quality;
		FONT_SIZE_DEFAULT = 12 * quality;
		FONT_SIZE_AGENDA_ITEMS = 11* quality;
		FONT_TITLE = FontManager.getFont(Font.BOLD, FONT_SIZE_TITLE);
		FONT_HEADER = FontManager.getFont(Font.BOLD, FONT_SIZE_DEFAULT);
		FONT_AGENDA_TITLE = FontManager.getFont(Font.BOLD, FONT_SIZE_AGENDA_TITLE);
		FONT_DEFAULT = FontManager.getFont(Font.PLAIN, FONT_SIZE_DEFAULT);
		FONT_AGENDA_ITEMS	= FontManager.getFont(Font.PLAIN, FONT_SIZE_AGENDA_ITEMS);
		
		MARGIN_BUFFER = 12 * quality;
		MARGIN_TEXT_BUFFER = 3 * quality;
		MARGIN_TOP = UiUtils.convertInchesToPixels(2.0) * quality;
		MARGIN_LEFT = UiUtils.convertInchesToPixels(0.75) * quality;
		MARGIN_RIGHT = UiUtils.convertInchesToPixels(0.75) * quality;
		MARGIN_BOTTOM = UiUtils.convertInchesToPixels(0.75) * quality;
		
		// Agenda titles start 1.2 inches in plus the widest number; with a 35-pixel number this is
		// (convertInchesToPixels(1.2) + 35) * quality.
		MARGIN_AGENDA_LIST_ITEM = (UiUtils.convertInchesToPixels(1.2)+agendaItemWidth) * quality;
		
		MARGIN_HEADER_PART = UiUtils.convertInchesToPixels(2.2) * quality;
		MARGIN_TIME =  UiUtils.convertInchesToPixels(1.0) * quality;
		
		// Wrap width for full-width text: page minus both margins and the buffer.
		AVAILABLE_WIDTH = getInternalWidth() - MARGIN_LEFT - MARGIN_RIGHT - MARGIN_BUFFER;
		TOTAL_AVAILABLE_WIDTH = getInternalWidth() - MARGIN_LEFT + MARGIN_RIGHT - (MARGIN_TIME) + MARGIN_TEXT_BUFFER ;
		// Wrap width for agenda titles, from their start x to the right margin, leaving
		// MARGIN_TIME for the right-aligned start time.
		AGENDA_WIDTH = getInternalWidth() - MARGIN_AGENDA_LIST_ITEM - MARGIN_RIGHT - (MARGIN_TIME) - MARGIN_TEXT_BUFFER;
		MAX_Y = getInternalHeight() - MARGIN_BOTTOM;
		linkNumber = 1;
	}
	
	/**
	 * Each step continues from the y left by the one before, so the order sets the page order;
	 * dispose releases the measuring Graphics2D, so no later call may use it.
	 */
	private void generateMeetingCoverPages(Graphics2D g2d) {
		generateTitle(g2d);
		generateHeader(g2d);

		generateDescription(g2d);
		generateCommentary(g2d);
		addPadding();

		generateAgendaList(g2d);
		g2d.dispose();
	}

	private void generateTitle(Graphics2D g2d) {
		List<String> title = StringWrapUtils.wrapText(g2d, agenda.getTitle(), FONT_TITLE, AVAILABLE_WIDTH);
		// Advances one title-font height before the first line so the title starts below
		// MARGIN_TOP; each wrapped line is centred separately.
		addPadding(g2d, FONT_TITLE);
		for(String t : title) {
			addItemToMeetingCoverItems(g2d, t, FONT_TITLE, getXCenterAlign(g2d, t, FONT_TITLE), true, AGENDA_COLOR_DEFAULT );
		}
		
		addPadding(FONT_SIZE_TITLE);
	}

	private void generateHeader(Graphics2D g2d) {
		// Each non-blank field gets a label and value row; the venue row is always added, falling
		// back to the no-venue label.
		if (!StringUtils.isBlank(agenda.getSchedule())) {
			generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_DATE), agenda.getSchedule());
		}
		if (!StringUtils.isBlank(agenda.getDuration())) {
			generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_DURATION), agenda.getDuration());
		}
		if (!StringUtils.isBlank(agenda.getVenue())) {
			generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_VENUE), agenda.getVenue());
		} else {
			generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_VENUE), ResourceUtils.getLabel(LABEL_NO_VENUE));
		}
		if (!StringUtils.isBlank(agenda.getCompanyName())) {
			generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_COMPANY), agenda.getCompanyName());
		}
		if (!StringUtils.isBlank(agenda.getMeetingType())) {
			generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_MEETING_TYPE), agenda.getMeetingType());
		}
		if (agenda.getOrganisers() != null && agenda.getOrganisers().size() > 0) {
			StringBuilder organisersSB = new StringBuilder();
			for (OrganiserDetails organiser : agenda.getOrganisers()) {
				organisersSB.append(organiser.getName()).append(", ");

			}
			// Names are joined with ", " and the trailing separator removed: names A and B give
			// "A, B, " and then "A, B". A single empty name leaves only ", " (length 2), so no
			// organiser row is added.
			if (organisersSB.length() > 2) {
				organisersSB.delete(organisersSB.length() - 2, organisersSB.length());
				generateHeaderPart(g2d, ResourceUtils.getLabel(LABEL_ORGANISERS), organisersSB.toString());
			}
		}
		addPadding();
	}

	private void generateHeaderPart(Graphics2D g2d, String title, String details) {
		// The label is added with nextLine false so the value's first line shares its y; only the
		// value lines advance the cursor.
		addItemToMeetingCoverItems(g2d, title, FONT_HEADER, MARGIN_LEFT +  MARGIN_BUFFER, false, AGENDA_COLOR_DEFAULT);
		List<String> wrappedDetails = StringWrapUtils.wrapText(g2d, details, FONT_DEFAULT, AVAILABLE_WIDTH - MARGIN_HEADER_PART+MARGIN_RIGHT);
		for(String text : wrappedDetails) {
			addItemToMeetingCoverItems(g2d, text, FONT_DEFAULT, MARGIN_HEADER_PART, true, AGENDA_COLOR_DEFAULT);
		}
	}

	private void generateDescription(Graphics2D g2d) {
		String description = agenda.getPurpose();
		if (!StringUtils.isBlank(description)) {
			generateAdditionalInfo(g2d, ResourceUtils.getLabel(LABEL_DESCRIPTION), description);
		}
	}

	private void generateCommentary(Graphics2D g2d) {
		String commentary = agenda.getCommentary();
		if (!StringUtils.isBlank(commentary)) {
			generateAdditionalInfo(g2d, ResourceUtils.getLabel(LABEL_COMMENTARY), commentary);
		}
	}

	private void generateAdditionalInfo(Graphics2D g2d, String header, String details) {
		addItemToMeetingCoverItems(g2d, header, FONT_HEADER, MARGIN_LEFT + MARGIN_BUFFER, true, AGENDA_COLOR_DEFAULT);
		
		// Each paragraph wraps on its own; one that wraps to nothing still gets an empty item so
		// the blank line keeps its height.
		for (String detailLine : details.split(carriagePattern)) {
			List<String> wrappedText = StringWrapUtils.wrapText(g2d, detailLine, FONT_DEFAULT, AVAILABLE_WIDTH);
			if (wrappedText.size() == 0) {
				addItemToMeetingCoverItems(g2d, "", FONT_DEFAULT, MARGIN_LEFT + MARGIN_BUFFER, true, AGENDA_COLOR_DEFAULT);
			}
			for(String text : wrappedText) {
				addItemToMeetingCoverItems(g2d, text, FONT_DEFAULT, MARGIN_LEFT + MARGIN_BUFFER, true, AGENDA_COLOR_DEFAULT);
			}
		}
		addPadding();
	}

	private void generateAgendaList(Graphics2D g2d) {
		addItemToMeetingCoverItems(g2d, ResourceUtils.getLabel(LABEL_AGENDA), FONT_AGENDA_TITLE, MARGIN_LEFT + MARGIN_BUFFER, true, AGENDA_COLOR_DEFAULT);
		addPadding(FONT_SIZE_AGENDA_ITEMS/2);
		// Separator lines neither advance y nor start a page; addLine places them half a font
		// height above the cursor.
		addLine(g2d, "", FONT_AGENDA_ITEMS, MARGIN_LEFT + MARGIN_BUFFER, true, Color.GRAY);
		addPadding(FONT_SIZE_AGENDA_ITEMS);
		
		if (!agenda.getAgendas().isEmpty()) {
			for (PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()) {
				// agenda display item number
				String displayItemNo = agendaItem.getAgendaDisplayItem();
				
				// Numbers are cut with "..." only when some number hit the 100-pixel cap; the
				// limit is scaled by quality to match the scaled fonts.
				if (agendaItemWidth==MAX_AGENDA_DISPLAY_ITEM_WIDTH)
					displayItemNo = UiUtils.truncateString(g2d.getFontMetrics(FONT_DEFAULT), agendaItem.getAgendaDisplayItem(), agendaItemWidth*quality, "...");
				
				// nextLine false lets the start time and the title's first line share the number's
				// row.
				addItemToMeetingCoverItems(g2d, displayItemNo, FONT_DEFAULT, MARGIN_LEFT + MARGIN_BUFFER, false, AGENDA_COLOR_DEFAULT);
				
				if(!StringUtils.isBlank(agendaItem.getStartTime())){
					// Right-aligned: x is the page width minus right margin, buffer and the
					// measured time width, so the text ends at that edge.
					addItemToMeetingCoverItems(g2d, agendaItem.getStartTime(), FONT_DEFAULT,  getInternalWidth()- MARGIN_RIGHT - MARGIN_BUFFER -(UiUtils.stringWidth(g2d, FONT_DEFAULT, agendaItem.getStartTime(), quality)), false, AGENDA_COLOR_DEFAULT);
				}
				
				// agenda title
				List<String> agendaTitle = StringWrapUtils.wrapText(g2d, agendaItem.getAgendaTitle(), FONT_DEFAULT, AGENDA_WIDTH);
				for(String text : agendaTitle) {
					// All title lines and the presenter line share linkNumber, so the whole block
					// points to one target.
					addItemToMeetingCoverItems(g2d, text, FONT_DEFAULT, MARGIN_AGENDA_LIST_ITEM, true, AGENDA_COLOR_DEFAULT, linkNumber);
				}
				
				// lead presenter
				if (!StringUtils.isBlank(agendaItem.getLeadPresenter())) {
					addItemToMeetingCoverItems(g2d, ResourceUtils.getLabel(LABEL_PRESENTED_BY, agendaItem.getLeadPresenter()), FONT_AGENDA_ITEMS, MARGIN_AGENDA_LIST_ITEM, true, AGENDA_COLOR_PRESENTER, linkNumber);
				}
				// Example: the first item's title gets 1, its two documents 2 and 3, and the next
				// item 4.
				linkNumber++;

				// Add agenda documents
				List<PadMeetingAgendaDocument> docs = agendaItem.getAgendaDocuments();

				for(PadMeetingAgendaDocument doc : docs) {
					// Cover documents are skipped entirely: no separator and no link number.
					if(MeetingUtils.isCover(doc.getDocumentId())) {
						continue;
					}
					
					addLine(g2d, "", FONT_AGENDA_ITEMS, MARGIN_LEFT + MARGIN_BUFFER, true, Color.GRAY);
					addPadding(MARGIN_TEXT_BUFFER+UiUtils.getFontHeight(g2d, FONT_AGENDA_ITEMS, quality)/2);
					addAgendaDocument(g2d, doc);
				}
				
				addLine(g2d, "", FONT_AGENDA_ITEMS, MARGIN_LEFT + MARGIN_BUFFER, true, Color.GRAY);
				addPadding(FONT_SIZE_AGENDA_ITEMS);
				
			}	
		} else {
			addItemToMeetingCoverItems(g2d, ResourceUtils.getLabel(LABEL_EMPTY_AGENDA), FONT_DEFAULT, MARGIN_LEFT + MARGIN_BUFFER, true, AGENDA_COLOR_DEFAULT);
		}
	}

	private void addAgendaDocument(Graphics2D g2d, PadMeetingAgendaDocument doc) {
		String documentName = doc.getDocumentName();
		Color color = AGENDA_COLOR_LIST_DOC;
		// Restricted documents show the restricted label in black instead of their name, and the
		// icon path is then looked up from that label too.
		if (doc.isRestricted()) {
			documentName = ResourceUtils.getLabel("viewer.agenda.restricted_paren");
			color = AGENDA_COLOR_DEFAULT;
		}
		
		List<String> docName = StringWrapUtils.wrapText(g2d, documentName, FONT_DEFAULT, getInternalWidth() - MARGIN_AGENDA_LIST_ITEM - MARGIN_RIGHT - MARGIN_TIME);
		String docIcon = FileIconUtils.getFileIconPath(documentName, "inMeeting", 20, 20);
		// Only the first wrapped line carries the icon; an empty wrap still adds one empty item so
		// the entry keeps its row and link.
		addItemToMeetingCoverItems(g2d, docName.isEmpty() ? "" : docName.get(0), FONT_AGENDA_ITEMS, MARGIN_AGENDA_LIST_ITEM, true, docIcon, color, linkNumber);

		for (int i=1;i<docName.size();i++) {
			// Continuation lines are indented 30 * quality further than the first line.
			addItemToMeetingCoverItems(g2d, docName.get(i), FONT_AGENDA_ITEMS, MARGIN_AGENDA_LIST_ITEM + (30*quality), true, color, linkNumber);
		}
		linkNumber++;
	}
	
	/**
	 * Adds an item with no icon and target -1, so no link area is made.
	 */
	private void addItemToMeetingCoverItems(Graphics2D g2d, String text, Font font, int x, boolean nextLine, Color color) {
		addItemToMeetingCoverItems(g2d, text, font, x, nextLine, "", color, -1);
	}
	
	/**
	 * Records a separator at x - 2 on the current page only; it never triggers a page break and
	 * leaves y unchanged.
	 */
	private void addLine(Graphics2D g2d, String text, Font font, int x, boolean nextLine, Color color) {
		int fontHeight = UiUtils.getFontHeight(g2d, font, quality);
		MeetingCoverItem meetingCoverItem = new MeetingCoverItem(text, x-2, y-fontHeight/2, font, "", color);
		meetingCoverItem.setLine(true);
		meetingCoverItems.get(meetingCoverItems.size()-1).add(meetingCoverItem);
	}
	
	private void addItemToMeetingCoverItems(Graphics2D g2d, String text, Font font, int x, boolean nextLine, Color color, int targetPageNo) {
		addItemToMeetingCoverItems(g2d, text, font, x, nextLine, "", color, targetPageNo);
	}
	
	/**
	 * All text items go through here, so this is where paging and link areas are decided.
	 */
	private void addItemToMeetingCoverItems(Graphics2D g2d, String text, Font font, int x, boolean nextLine, String iconPath, Color color, int targetPageNo) {
		// The check runs before adding, so an item may start just under MAX_Y; on a new page the
		// first item sits one font height below MARGIN_TOP.
		if (y >= MAX_Y) {
			meetingCoverItems.add(new ArrayList<MeetingCoverItem>());
			pageLinks.add(new ArrayList<PageLinkAnnotation>());

			y = MARGIN_TOP;
			addPadding(g2d, font);
		}
		meetingCoverItems.get(meetingCoverItems.size()-1).add(new MeetingCoverItem(text, x, y, font, iconPath, color));

		// The link area spans from MARGIN_LEFT across the text width, from one font height above y
		// to 3 pixels below it.
		if(targetPageNo >= 0) {
			addPageLink(MARGIN_LEFT, y - UiUtils.getFontHeight(g2d, font, quality), AVAILABLE_WIDTH + MARGIN_BUFFER , UiUtils.getFontHeight(g2d, font, quality)+3*1, targetPageNo);
		}
		if(nextLine) {
			addPadding(MARGIN_TEXT_BUFFER);
			addPadding(g2d, font);
		}
	}
	
	/**
	 * Integer division truncates: at quality 2 an x of 101 is stored as 50.
	 */
	private void addPageLink(int x, int y, int width, int height, int targetPageNo) {
		// link areas are stored unscaled by quality
		pageLinks.get(pageLinks.size()-1).add(new PageLinkAnnotation(x/quality, y/quality, width/quality, height/quality, targetPageNo));
	}
	
	private void addPadding() {
		addPadding(FONT_SIZE_DEFAULT);
	}
	
	private void addPadding(Graphics2D g2d, Font font) {
		y += UiUtils.getFontHeight(g2d, font, quality);
	}
	private void addPadding(int padding) {
		y += padding;
	}
	
	/**
	 * Example: with an internal width of 1000 and a text width of 300, x is (1000 - 300) / 2 =
	 * 350.
	 */
	private int getXCenterAlign(Graphics2D g2d, String text, Font font) {
		return (getInternalWidth() - (UiUtils.stringWidth(g2d, font, text, quality)))/2;
	}
	
	/**
	 * At least 1, since the constructor creates the first page before any layout.
	 */
	public int getNumPages() {
		return meetingCoverItems.size();
	}
	
	/**
	 * Zero-based; an index past the last page throws IndexOutOfBoundsException from ArrayList.get.
	 * The handler's own list is returned, so changes by the caller alter it.
	 */
	public List<MeetingCoverItem> getMeetingCoverDetails(int pageNo) {
		return getMeetingCoverDetails().get(pageNo);
	}
	
	public List<List<MeetingCoverItem>> getMeetingCoverDetails() {
		return meetingCoverItems;
	}
	
	public List<PageLinkAnnotation> getPageLinkAnnotations(int pageNo) {
		return getPageLinkAnnotations().get(pageNo);
	}
	
	public List<List<PageLinkAnnotation>> getPageLinkAnnotations() {
		return pageLinks;
	}
	
	private static int getInternalWidth() {
		return EIMConstants.A4_PAGE_WIDTH * quality;
	}
	
	private static int getInternalHeight() {
		return EIMConstants.A4_PAGE_HEIGHT * quality;
	}

	public static int getQuality() {
		return quality;
	}

	/**
	 * Recomputes every static metric with the agendaItemWidth of the last handler built and resets
	 * linkNumber; items already laid out keep their positions.
	 */
	public static void setQuality(int quality) {
		PadMeetingCoverPageHandler.quality = quality;
		initVariables();
	}

	/**
	 * Returns the widest display number, or 100 as soon as any exceeds 100: widths 20 and 35 give
	 * 35, while a 120 gives 100. An empty agenda gives 0.
	 */
	private int getAgendaItemWidth(Graphics2D g2d) {
		int agendaItemWidth = 0;
		// Measured with a plain size-11 font at scale 1, so the result is in unscaled pixels.
		Font font = FontManager.getFont(Font.PLAIN, 11);
		for (PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()) {
			String displayNum = agendaItem.getAgendaDisplayItem();
			int stringWidth = UiUtils.stringWidth(g2d, font, displayNum, 1);
			if (stringWidth > agendaItemWidth) {
				if (stringWidth > MAX_AGENDA_DISPLAY_ITEM_WIDTH) {
					return MAX_AGENDA_DISPLAY_ITEM_WIDTH;
				}
				agendaItemWidth = stringWidth;
			}
		}
		return agendaItemWidth;
	}
}
