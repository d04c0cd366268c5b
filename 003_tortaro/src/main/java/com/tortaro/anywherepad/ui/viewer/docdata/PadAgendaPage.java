/*
 * Builds a single agenda page for a meeting, which callers cannot annotate. The constructor
 * derives the page height and the tap targets from the agenda's items. Each image request paints a
 * fresh 612-pixel-wide image from the same agenda, in this order: white body, green header with
 * host/venue, schedule and title, the items heading with its icon, then one row per agenda item
 * plus a sub-row per non-cover document. getComputedHeight, createLinks and paintAgendaItems walk
 * items and documents in the same order with the same row heights, so link rectangles, painted
 * rows and page height line up. Each render also republishes the icon's rectangle in the shared
 * static AGENDA_ICON_BOUNDS.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.MeetingUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the Agenda Page
 * 
 */
public class PadAgendaPage extends AbstractPadPage {
    /**
     * Loaded once at class initialisation and drawn at the right end of each row whose item is not
     * yet loaded; its width also sets where item and document text must stop before truncation.
     */
    private static final Image ICON_REFRESH = UiUtils.getImage("images/dummy_loader.gif");
    
    // all static constants are ordered according to where they appear
    public final static Font AGENDA_DEFAULT_FONT                    = new Font("Helvetica", Font.PLAIN, 14);
    /**
     * Italic face for document sub-rows, switched back to AGENDA_DEFAULT_FONT after each item's
     * documents are drawn.
     */
    public final static Font AGENDA_DOC_DEFAULT_FONT                = new Font("Helvetica", Font.ITALIC, 12);
    public final static Color AGENDA_DEFAULT_BG_COLOR               = Color.WHITE;
    public final static Color AGENDA_HEADER_COLOR                   = new Color(102, 204, 51);
    public final static Color AGENDA_TITLE_COLOR                    = Color.WHITE;
    public final static Color AGENDA_DETAIL_COLOR                   = new Color(0, 0, 160);
    public final static String AGENDA_TITLE_ALIGN_LEFT              = "LEFT";
    public final static String AGENDA_TITLE_ALIGN_CENTER            = "CENTER";
    public final static String AGENDA_TITLE_ALIGN_RIGHT             = "RIGHT";
    // no alignment -> default center
    public final static int AGENDA_TITLE_FONT_STYLE                 = Font.BOLD;
    /**
     * Header fonts are chosen by trying sizes downward: the title from 24 to 10 points, the
     * host/venue and schedule lines from 14 to 10 points.
     */
    public final static int AGENDA_TITLE_MIN_FONT_SIZE              = 10;
    public final static int AGENDA_TITLE_MAX_FONT_SIZE              = 24;
    public final static int AGENDA_DETAIL_MIN_FONT_SIZE             = 10;
    public final static int AGENDA_DETAIL_MAX_FONT_SIZE             = 14;
    /**
     * Height of the green header band; header lines are stacked upward from this y, each baseline
     * AGENDA_TITLE_BOTTOM_MARGIN above the previous one.
     */
    public final static int AGENDA_TITLE_ROW_HEIGHT                 = 135;
    public final static int AGENDA_TITLE_LEFT_MARGIN                = 20;
    public final static int AGENDA_TITLE_RIGHT_MARGIN               = 20;
    public final static int AGENDA_TITLE_BOTTOM_MARGIN              = 20;
    public final static Color AGENDA_ITEMS_TITLE_COLOR              = Color.BLACK;
    public final static float AGENDA_ITEMS_TITLE_FONT_SIZE          = 16f;
    public final static int AGENDA_ITEMS_TITLE_FONT_STYLE           = Font.BOLD;
    /**
     * The heading's baseline is this value plus the heading font's line height, and the tap
     * message on the right shares that baseline.
     */
    public final static int AGENDA_ITEMS_TITLE_STARTING_Y           = 150;
    public final static int AGENDA_ITEMS_TITLE_STARTING_X           = 10;
    public final static int AGENDA_ITEMS_TITLE2_FONT_STYLE          = Font.PLAIN;
    public final static float AGENDA_ITEMS_TITLE2_FONT_SIZE         = 12f;
    public final static int AGENDA_MARGIN                           = 10;
    public final static Color AGENDA_LIST_COLOR                     = Color.BLACK;
    public final static Color AGENDA_LIST_DOC_COLOR                	= Color.GRAY;
    /**
     * getComputedHeight, createLinks and paintAgendaItems all start rows at this y and use the two
     * row heights below, so any of these values must change in all three places together.
     */
    public final static int AGENDA_LIST_STARTING_Y                  = 200;
    public final static int AGENDA_LIST_LEFT_MARGIN                 = 20; 
    public final static int AGENDA_LIST_RIGHT_MARGIN                = 20;
    public final static int AGENDA_LIST_ROW_HEIGHT                  = 44;
    public final static int AGENDA_LIST_ITEM_ROW_HEIGHT             = 22;
    public final static String AGENDA_LIST_ARROW_PATH               = "images/agenda_arrow.png";
    public final static String AGENDA_PDF_ITEM_PATH                 = "images/pdf.gif";
    /**
     * Returned by getWidth, so every agenda page reports the same width to AbstractPadDocument's
     * widest-page tracking.
     */
    public final static int AGENDA_PAGE_WIDTH                       = 612;
	public final static int AGENDA_PAGE_MIN_HEIGHT							= 792;
    
    /**
     * Resource keys for ResourceUtils.getLabel; the by_at label takes host and venue as its two
     * arguments, the other two take one.
     */
    private final static String HOSTED_BY_AT                        = "viewer.agenda.host_detail.by_at";
    private final static String HOSTED_BY                           = "viewer.agenda.host_detail.by";
    private final static String HOSTED_AT                           = "viewer.agenda.host_detail.at";
    public  final static String AGENDA_ITEMS_TITLE                = "viewer.agenda.info";
    public  final static String AGENDA_ITEMS_TITLE2               = "viewer.agenda.info_tap";
    public  final static String AGENDA_ITEMS_EMPTY               = "viewer.agenda.empty";
    
    /**
     * Replaced each time paintAgendaItemsTitle runs, so it holds the icon rectangle, in page
     * coordinates, of the most recently rendered agenda image; being static, all instances share
     * one value.
     */
    public static Rectangle AGENDA_ICON_BOUNDS = new Rectangle();
    public static final Image IMG_VIEWER_AGENDA= UiUtils.getImage("images/toolbar/viewer/icon_agenda_btn.png");;
    
    /**
     * computedHeight and links are fixed in the constructor, while the image is repainted from
     * agenda on every request.
     */
    private PadMeetingAgenda agenda;
    private int computedHeight;
    private final List<PageLinkAnnotation> links;
    
    public PadAgendaPage(IPadDocument parentDocument, PadMeetingAgenda agenda) {
        // The agenda page is always page 0 of its parent document.
        super(0, parentDocument);
        this.agenda = agenda;
        this.computedHeight = getComputedHeight(agenda);
        this.links = createLinks(agenda);
    }
    
    public boolean canBeAnnotated() {
        return false;
    }

    @Override
    public int getHeight() {
        return computedHeight;
    }

    @Override
    public int getWidth() {
        return AGENDA_PAGE_WIDTH;
    }
    
    /**
     * Counts one row per agenda item and one sub-row per non-cover document, matching what
     * paintAgendaItems draws. Rows that fit below the list starting offset within the minimum
     * height of 792 keep that height. Otherwise the list starting offset
     * is added: for 15 items with no documents, 15*44=660, giving a height of 860.
     */
    private int getComputedHeight(PadMeetingAgenda agenda) {
        // Example: two items, the first with one cover and two other documents, the second with
        // none, give 44+22+22+44 = 132; adding 200 gives 332, which is within 792, so the height
        // is 792.
        int currentHeight = 0;
        for (Map.Entry<Integer, PadMeetingAgendaItem> item : agenda.getAgendas().entrySet()) {
            currentHeight += AGENDA_LIST_ROW_HEIGHT;
            for (PadMeetingAgendaDocument doc : item.getValue().getAgendaDocuments()) {
                // Cover documents get no sub-row here, matching the same filter in createLinks and
                // paintAgendaItems; an item with only covers adds just its 44-pixel row.
                if (!MeetingUtils.isCover(doc.getDocumentId())) {
                    currentHeight += AGENDA_LIST_ITEM_ROW_HEIGHT;
                }
                
            }
        }
        if(currentHeight + AGENDA_LIST_STARTING_Y <= AGENDA_PAGE_MIN_HEIGHT) {
        	return AGENDA_PAGE_MIN_HEIGHT;
        } else {
        	return currentHeight + AGENDA_LIST_STARTING_Y;
        }
        
    }
    
    private int getComputedHeight(int noOfAgendas) {
    		return AGENDA_PAGE_MIN_HEIGHT + ((noOfAgendas <= 13) ? 0 : (noOfAgendas - 13) * AGENDA_LIST_ROW_HEIGHT);
    }
    
    /**
     * Each link is a full-width rectangle over one painted row: a 44-pixel rectangle for the item,
     * targeting the item's page, then a 22-pixel one per non-cover document.
     */
    private List<PageLinkAnnotation> createLinks(PadMeetingAgenda agenda) {
        List<PageLinkAnnotation> links = new ArrayList<PageLinkAnnotation>();
        int y = AGENDA_LIST_STARTING_Y;
        
        for (PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()) {
            links.add(new PageLinkAnnotation(0, y, getWidth(), AGENDA_LIST_ROW_HEIGHT, agendaItem.getPageNo()));
            y += AGENDA_LIST_ROW_HEIGHT;
            // Counts pages of all earlier documents in this item, covers included, with a
            // zero-page document counted as one page, so each link lands on its document's first
            // page.
            int previousPages = 0;
            for(PadMeetingAgendaDocument docu : agendaItem.getAgendaDocuments()) {
                if(!MeetingUtils.isCover(docu.getDocumentId())) {
                	// link to the first page of this document within the agenda item
                	int target = (docu.getNoOfPage() == 0) ? agendaItem.getPageNo() : agendaItem.getPageNo()+previousPages;
                	links.add(new PageLinkAnnotation(0, y, getWidth(), AGENDA_LIST_ITEM_ROW_HEIGHT, target));
                	y += AGENDA_LIST_ITEM_ROW_HEIGHT;
                }
                previousPages += (docu.getNoOfPage() == 0) ? 1 : docu.getNoOfPage();
            }
        }
        return links;
    }
    
    @Override
    public Image getPageImage() {
        // Nothing is cached: each call allocates and paints a new image.
        return getOriginalAgendaImage(); 
    }
    
    /**
     * Draws the body of the agenda
     * @return the rendered agenda page image
     */
    private Image getOriginalAgendaImage() {
        // TYPE_INT_RGB is opaque; the body fill and the header fill together cover every pixel.
        BufferedImage agendaPageImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d  = agendaPageImage.createGraphics();
        // Fills come first so the text and icons drawn by the later steps sit on top of them.
        paintBackGround(g2d);
        paintAgendaTitle(g2d);
        paintAgendaItemsTitle(g2d);
        paintAgendaItems(g2d);
        g2d.dispose();
        return agendaPageImage;
    }

    /**
     * Paints the background of the agenda
     * @param g2d
     */
    private void paintBackGround(Graphics2D g2d) {
        g2d.setColor(AGENDA_DEFAULT_BG_COLOR);
        // Fills only the area below the header band; paintAgendaTitle fills the band itself.
        g2d.fillRect(0, AGENDA_TITLE_ROW_HEIGHT, getWidth(), getHeight() - AGENDA_TITLE_ROW_HEIGHT);
    }

    /**
     * Draw the title details
     * @param g2d
     */
    private void paintAgendaTitle(Graphics2D g2d) {
        // background
        g2d.setColor(AGENDA_HEADER_COLOR);
        g2d.fillRect(0, 0, getWidth(), AGENDA_TITLE_ROW_HEIGHT);
        
        // Picks the label: both host and venue give the by_at form, host alone gives the by form,
        // anything else the at form.
        boolean hasHostedBy = StringUtils.isNotEmpty(agenda.getHostedBy());
        boolean hasVenue = StringUtils.isNotEmpty(agenda.getVenue());
        
        String hostedBy = agenda.getHostedBy();
        String hostedAt = agenda.getVenue();
        String hostedByAt = hasHostedBy && hasVenue
                            ? ResourceUtils.getLabel(HOSTED_BY_AT, hostedBy, hostedAt)
                            :  (hasHostedBy ? ResourceUtils.getLabel(HOSTED_BY, hostedBy) 
                               : ResourceUtils.getLabel(HOSTED_AT, hostedAt)); 
                               
        // Lines are drawn bottom-up from y = 135: with host/venue and schedule present the
        // baselines fall at 115, 95 and 75 (title); with neither, the title sits at 115.
        int y = AGENDA_TITLE_ROW_HEIGHT; // starting position
        
        // hosted by and venue
        if(hasHostedBy || hasVenue) {
            // 612 - 20 - 20 = 572 pixels of usable width.
            int availableWidth = getWidth() - AGENDA_TITLE_LEFT_MARGIN - AGENDA_TITLE_RIGHT_MARGIN;
            Font font = AGENDA_DEFAULT_FONT;
            int hostedByAtWidth = 0;
            // Keeps the largest bold size from 14 down to 10 whose width fits; if none fits, the
            // loop ends at 10 with the width still above 572, which the trimming below then works
            // on.
            for(int fontSize = AGENDA_DETAIL_MAX_FONT_SIZE; fontSize >= AGENDA_DETAIL_MIN_FONT_SIZE; fontSize--){
                font = font.deriveFont(Font.BOLD, fontSize);
                hostedByAtWidth = g2d.getFontMetrics(font).stringWidth(hostedByAt);
                if(hostedByAtWidth <= availableWidth) {
                    break;
                }
            }
            g2d.setColor(AGENDA_DETAIL_COLOR);
            g2d.setFont(font);
            if(hasHostedBy) {
                // Removes one host character at a time, appending "...", rebuilding the label and
                // remeasuring; it stops once the label is narrower than the usable width, the host
                // is empty, or the remaining host text is 25 characters or fewer, so a host
                // already that short loses at most one character.
                String temp = hostedBy;
                do {
                    if(temp.length() <= 0 || hostedByAtWidth < availableWidth) {
                        break;
                    }
                    temp = temp.substring(0, temp.length() - 1);
                    hostedBy = temp + "...";
                    hostedByAt = hasHostedBy && hasVenue
                                 ? ResourceUtils.getLabel(HOSTED_BY_AT, hostedBy, hostedAt)
                                 : (hasHostedBy ? ResourceUtils.getLabel(HOSTED_BY, hostedBy) 
                                    : ResourceUtils.getLabel(HOSTED_AT, hostedAt)); 
                    hostedByAtWidth = g2d.getFontMetrics(font).stringWidth(hostedByAt);
                } while(temp.length() > 25);
            }
            
            if(hasVenue) {
                // Runs after the host pass with the same rules, so the venue is shortened only if
                // the label is still too wide.
                String temp = hostedAt;
                do {
                    if(temp.length() <= 0 || hostedByAtWidth < availableWidth) {
                        break;
                    }
                    temp = temp.substring(0, temp.length() - 1);
                    hostedAt = temp + "...";
                   hostedByAt = hasHostedBy && hasVenue
                                 ? ResourceUtils.getLabel(HOSTED_BY_AT, hostedBy, hostedAt)
                                 : (hasHostedBy ? ResourceUtils.getLabel(HOSTED_BY, hostedBy) 
                                    : ResourceUtils.getLabel(HOSTED_AT, hostedAt));
                    hostedByAtWidth = g2d.getFontMetrics(font).stringWidth(hostedByAt);
                } while(temp.length() > 25);
            }
            
            // Centres the line; a width above 612 gives a negative x and the left part is clipped.
            int x = (getWidth() - hostedByAtWidth) / 2;
            y -= AGENDA_TITLE_BOTTOM_MARGIN;
            g2d.drawString(hostedByAt, x, y);
        }
        
        // schedule
        String schedule = agenda.getSchedule();
        if(StringUtils.isNotEmpty(schedule)) {
            int availableWidth = getWidth() - AGENDA_TITLE_LEFT_MARGIN - AGENDA_TITLE_RIGHT_MARGIN;
            Font font = AGENDA_DEFAULT_FONT;
            int scheduleWidth = 0;
            for(int fontSize = AGENDA_DETAIL_MAX_FONT_SIZE; fontSize >= AGENDA_DETAIL_MIN_FONT_SIZE; fontSize--){
                font = font.deriveFont(Font.BOLD, fontSize);
                scheduleWidth = g2d.getFontMetrics(font).stringWidth(schedule);
                if(scheduleWidth <= availableWidth) {
                    break;
                }
            }
            
            g2d.setColor(AGENDA_DETAIL_COLOR);
            g2d.setFont(font);
            // Moves one margin up from the previous line, or from the band's bottom edge if no
            // host/venue line was drawn.
            y -= AGENDA_TITLE_BOTTOM_MARGIN;
            int x = (getWidth() - scheduleWidth) / 2;
            g2d.drawString(schedule, x, y);
        }
        
        // title
        String title = agenda.getTitle();
        int availableWidth = getWidth() - AGENDA_TITLE_LEFT_MARGIN - AGENDA_TITLE_RIGHT_MARGIN;
        Font font = AGENDA_DEFAULT_FONT;
        int titleWidth = 0;
        // Unlike the host/venue line, the title is never shortened: if it does not fit at 10
        // points it is still drawn, centred at that size.
        for(int fontSize = AGENDA_TITLE_MAX_FONT_SIZE; fontSize >= AGENDA_TITLE_MIN_FONT_SIZE; fontSize--){
            font = font.deriveFont(AGENDA_TITLE_FONT_STYLE, fontSize);
            titleWidth = g2d.getFontMetrics(font).stringWidth(title);
            if(titleWidth <= availableWidth) {
                break;
            }
        }
        g2d.setColor(AGENDA_TITLE_COLOR);
        g2d.setFont(font);
        int x = (getWidth() - titleWidth) / 2;
        y -= AGENDA_TITLE_BOTTOM_MARGIN;
        g2d.drawString(title, x, y);
    }
    
    /**
     * Paint the title of the agenda items
     * @param g2d
     */
    private void paintAgendaItemsTitle(Graphics2D g2d) {
        // Title 1
        g2d.setColor(AGENDA_ITEMS_TITLE_COLOR);
        g2d.setFont(AGENDA_DEFAULT_FONT.deriveFont(AGENDA_ITEMS_TITLE_FONT_STYLE, AGENDA_ITEMS_TITLE_FONT_SIZE));
        FontMetrics fm = g2d.getFontMetrics();
        // Also the baseline of the right-aligned tap message below.
        int y = AGENDA_ITEMS_TITLE_STARTING_Y + fm.getHeight();
        g2d.drawString(ResourceUtils.getLabel(AGENDA_ITEMS_TITLE), AGENDA_ITEMS_TITLE_STARTING_X, y);
        
        // Title 2
        g2d.setFont(AGENDA_DEFAULT_FONT.deriveFont(AGENDA_ITEMS_TITLE2_FONT_STYLE, AGENDA_ITEMS_TITLE2_FONT_SIZE));
        String tapMsg = ResourceUtils.getLabel(AGENDA_ITEMS_TITLE2);
        String beforeTapMsg = tapMsg;
        String afterTapMsg = "";
        // A "{0}" placeholder splits the message, and the icon is drawn where it was, between the
        // two parts; without one the whole text goes before the icon.
        int index = tapMsg.indexOf("{0}");
        if(index != -1) {
            beforeTapMsg = tapMsg.substring(0, index);
            // A placeholder at the very end leaves afterTapMsg empty, so only the icon and the
            // leading text are drawn.
            if(index + 3 < tapMsg.length()) {
                afterTapMsg = tapMsg.substring(index + 3);
            }
        }
        
        // Lays out right to left from x = 602: trailing text, then the icon, then leading text,
        // each shifting x left by its own width.
        int x = getWidth() - AGENDA_ITEMS_TITLE_STARTING_X;
        
        // draw tap message
        if (StringUtils.isNotEmpty(afterTapMsg)) {
            x -= (g2d.getFontMetrics().stringWidth(afterTapMsg));
            g2d.drawString(afterTapMsg, x, y);
        }
        
        // draw icon
        x -= IMG_VIEWER_AGENDA.getWidth(null);
        // The icon's top is at y - (height - 4), so its bottom sits 4 pixels below the text
        // baseline.
        g2d.drawImage(IMG_VIEWER_AGENDA, x, y - (IMG_VIEWER_AGENDA.getHeight(null) - 4), null);
        AGENDA_ICON_BOUNDS = new Rectangle(x, 
                                           y - (IMG_VIEWER_AGENDA.getHeight(null) - 4), 
                                           IMG_VIEWER_AGENDA.getWidth(null), 
                                           IMG_VIEWER_AGENDA.getHeight(null));
        
        // draw before tap message
        if (StringUtils.isNotEmpty(beforeTapMsg)) {
            x -= (g2d.getFontMetrics().stringWidth(beforeTapMsg));
            g2d.drawString(beforeTapMsg, x, y);
        }
    }
    
    /**
     * Paint the agenda items list
     * @param g2d
     */
    private void paintAgendaItems(Graphics2D g2d) {
        g2d.setColor(AGENDA_LIST_COLOR);
        g2d.setFont(AGENDA_DEFAULT_FONT);
        // Both images are fetched through UiUtils on every paint; only ICON_REFRESH is held in a
        // static field.
        Image arrow = UiUtils.getImage(AGENDA_LIST_ARROW_PATH);
        Image pdfIcon = UiUtils.getImage(AGENDA_PDF_ITEM_PATH);
         
        // precompute common data for rendering agenda items
        int arrowWidth      = arrow.getWidth(null);
        int arrowHeight     = arrow.getHeight(null);
        int circleWidth     = ICON_REFRESH.getWidth(null);
        int arrowX          = getWidth() - AGENDA_LIST_RIGHT_MARGIN - arrowWidth;
        int circleX         = getWidth() - AGENDA_LIST_RIGHT_MARGIN - circleWidth;
        // Vertical offsets centre each image within a 44-pixel row.
        int arrowYCenter    = (AGENDA_LIST_ROW_HEIGHT - arrowHeight) / 2;
        int circleYCenter   = (AGENDA_LIST_ROW_HEIGHT - ICON_REFRESH.getHeight(null)) / 2;
        // agendaYCenter = (44 - ascent) / 2; drawing the baseline that far above a row's bottom
        // centres the text's ascent in the row.
        int agendaYCenter   = (AGENDA_LIST_ROW_HEIGHT - g2d.getFontMetrics().getAscent()) / 2;
        // Item and document text must end left of this x, the left edge of the loading-icon column
        // at the right margin.
        int processingWidth = getWidth() - AGENDA_LIST_RIGHT_MARGIN - circleWidth;
        
        // draw top line 
        int y = AGENDA_LIST_STARTING_Y;
        g2d.drawLine(AGENDA_MARGIN, y, getWidth() - AGENDA_MARGIN, y);
        
        // draw agenda items
        if(!agenda.getAgendas().isEmpty()) {
            // The loop variable shadows the field: inside, agenda is one item and this.agenda the
            // whole meeting agenda.
            for(PadMeetingAgendaItem agenda : this.agenda.getAgendas().values() ) {
                g2d.setColor(AGENDA_LIST_COLOR);
                // For an item that is not loaded, the refresh icon goes into the current row,
                // since y still marks the row top, and the item text is drawn grey.
                if(!agenda.isLoaded()) {
                    g2d.drawImage(ICON_REFRESH, 
                                  circleX, 
                                  y + circleYCenter, 
                                  null);
                    g2d.setColor(AGENDA_LIST_DOC_COLOR);
                }
                
                // y now marks the row bottom; the text baseline and the divider line are measured
                // up from it.
                y += AGENDA_LIST_ROW_HEIGHT;
                
                String titleString = agenda.getAgendaDisplayItem() + " " + agenda.getAgendaTitle();
                String temp = titleString;
                
                // Each indent level adds 20 pixels: level 1 starts at 20, level 3 at 60.
                int indentedAgendaX = AGENDA_LIST_LEFT_MARGIN + (20 * (agenda.getAgendaIndentLevel() - 1));
                
                // Drops one character per pass and appends "..." until the measured width fits
                // before processingWidth or nothing is left.
                while(temp.length() > 0 && (indentedAgendaX + g2d.getFontMetrics().stringWidth(titleString) >= processingWidth)) {
                    temp = temp.substring(0, temp.length() - 1);
                    titleString = temp + "...";
                }
                
                g2d.drawString(titleString, 
                               indentedAgendaX, 
                               y - agendaYCenter);

                if(!agenda.getAgendaDocuments().isEmpty()) {
                    // set documents font
                    g2d.setFont(AGENDA_DOC_DEFAULT_FONT);
                    g2d.setColor(AGENDA_LIST_DOC_COLOR);
                    for(PadMeetingAgendaDocument docu : agenda.getAgendaDocuments()) { 
                        if(!MeetingUtils.isCover(docu.getDocumentId())) {
                            y += AGENDA_LIST_ITEM_ROW_HEIGHT;
                            // The arrow is drawn only when the item has a nonzero page and is
                            // loaded, placed 28 pixels above the sub-row's bottom.
                            if (agenda.getPageNo() != 0 && agenda.isLoaded()) {
                                g2d.drawImage(arrow, 
                                              arrowX, 
                                              y - 28, 
                                              null);
                            }
                            String docString = docu.getDocumentName();
                            temp = docString;
                            // Document text starts 45 pixels past the indent, after the PDF icon
                            // at +25, so it gets 45 fewer pixels before truncation.
                            while(temp.length() > 0 && ((indentedAgendaX + 45) + g2d.getFontMetrics().stringWidth(docString) >= processingWidth)) {
                                temp = temp.substring(0, temp.length() - 1);
                                docString = temp + "...";
                            }
                            g2d.drawImage(pdfIcon, 
                                          indentedAgendaX + 25, 
                                          y - 28, 
                                          null);
                            g2d.drawString(docString, 
                                           indentedAgendaX + 45, 
                                           y - agendaYCenter);
                        }
                    }
                    // reset font
                    g2d.setColor(AGENDA_LIST_COLOR);
                    g2d.setFont(AGENDA_DEFAULT_FONT);
                }
                
                // Divider under the item's whole block, at the bottom of its last sub-row.
                g2d.drawLine(AGENDA_MARGIN, y, getWidth() - AGENDA_MARGIN, y);
            }
        } else {
            // With no items a single row holds the italic empty-agenda message; getComputedHeight
            // then gives the minimum height of 792.
            y += AGENDA_LIST_ROW_HEIGHT;
            g2d.setFont(AGENDA_DEFAULT_FONT.deriveFont(Font.ITALIC));
            
            // draw empty agenda items
            g2d.drawString(ResourceUtils.getLabel(AGENDA_ITEMS_EMPTY), 
                           AGENDA_LIST_LEFT_MARGIN, 
                           y - agendaYCenter);
            g2d.setFont(AGENDA_DEFAULT_FONT);
            g2d.drawLine(AGENDA_MARGIN, y, getWidth() - AGENDA_MARGIN, y);
        }
    }
    
    /**
     * Links are built once in the constructor and are not rebuilt when the image is repainted.
     */
    public List<PageLinkAnnotation> getLinks() {
        return links;
    }

    @Override
    public String getDocumentId() {
        // Returns null instead of asking the parent document, as AbstractPadPage would; the same
        // holds for getDocumentName.
        return null;
    }

    @Override
    public String getDocumentName() {
        return null;
    }
    
    @Override
    public Image getPageImage(int pageNo) {
        // Every image variant returns a freshly painted full-size image, whatever page number,
        // resolution or size is requested.
        return getPageImage();
    }

    /**
     * No work is queued here; images are painted synchronously whenever they are requested.
     */
    @Override
    public void renderNextPage(int count, Resolution resolution) {
    }

    @Override
    public Image getThumbImage() {
        // The thumbnail is the full 612-pixel-wide page image, not a scaled copy.
        return getPageImage();
    }

    @Override
    public Image getPageImage(Resolution resolution) {
        return getPageImage();
    }
    public void refreshImage() {
    }

    /** The page image at the viewer's requested size: this page renders at its own size. */
    @Override
    public Image getPageImage(int width, int height, boolean highRes) {
        return getPageImage();
    }
}
