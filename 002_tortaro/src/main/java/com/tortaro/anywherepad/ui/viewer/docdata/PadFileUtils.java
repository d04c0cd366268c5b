/*
 * Builds the viewer's meeting document from either a local meeting record in SQLite or remote
 * meeting details. Both paths fill two lists in step, one of document ids and one of PDF files,
 * plus a PadMeetingAgenda. They then call the reflective builder, which resets the viewer and
 * constructs the PadMeetingDocument subclass that AnywherePadEngine names. The remote path can
 * also write one-page PDFs with PDFBox: agenda cover pages drawn over an optional template that
 * JPedal rasterizes, and placeholder pages for files the user may not view. The helpers at the end
 * find a space near a character position in a title.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.AgendaCoverSheet;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.premeeting.AdhocFileDetails;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.CompanyDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal.JPedalPadPDFPage;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.owlpad.ui.screen.viewer.ImageCacher;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.utils.StringWrapUtils;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.jpedal.PdfDecoder;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontMappings;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class PadFileUtils {
    
    /**
     * Inner joins give one row per document attached to an agenda item of the given meeting, so
     * agenda items with no files produce no rows. Ordering by agenda item number and then by file
     * item number keeps each item's rows next to each other.
     */
    private static final String SQL_GET_AGENDAS = new StringBuilder()
    .append("select M.TITLE, AI.AGENDA_ITEM_ID, AI.ITEM_NO, AI.AGENDA_TITLE, AF.DOCUMENT_ID, D.FILE_NAME ")
    .append("from MEETING M, AGENDA_ITEM AI, AGENDA_FILE AF, DOCUMENT D ")
    .append("where M.MEETING_ID = AI.MEETING_ID ")
    .append("and AI.AGENDA_ITEM_ID = AF.AGENDA_ITEM_ID ")
    .append("and AF.DOCUMENT_ID = D.DOCUMENT_ID ")
    .append("and M.MEETING_ID = ? ")
    .append("order by AI.ITEM_NO, AF.ITEM_NO ")
    .toString();
	
	private PadFileUtils() {
		
	}
	
	/**
	 * Sets the JPedal system property and empties the static PageView cache, so pages cached for a
	 * previously opened document are discarded before a new document is built.
	 */
	public static void prepareViewer(){
		
		System.setProperty("org.jpedal.jai","true");

		PageView.cache.clear();
		
	}
	
    /**
     * Use this method if all files are already available in local disk.  This uses reflection.
     */
    public static PadMeetingDocument<PadPDFDocument> generatePadMeetingDocument(String meetingId, String meetingName,
        String[] documentIdArr, File[] meetingFiles, PadMeetingAgenda agenda) throws Exception {
    	
    	prepareViewer();
    	
        // getConstructor needs a public constructor with exactly the parameters (String, String,
        // String[], File[], PadMeetingAgenda); if there is none, NoSuchMethodException leaves
        // through the throws clause. Exceptions thrown inside the constructor arrive wrapped in
        // InvocationTargetException.
        Class<? extends PadMeetingDocument> padMeetingDocClass = AnywherePadEngine.getPadMeetingDocClass();
        Constructor<? extends PadMeetingDocument> constructor = padMeetingDocClass.getConstructor(String.class,
            String.class, String[].class, File[].class, PadMeetingAgenda.class);
        return constructor.newInstance(meetingId, meetingName, documentIdArr, meetingFiles, agenda);
    }
    
    /**
     * Use this method if all files are already available in local disk.  This uses reflection.
     */
    public static PadPDFDocument generatePadPdfDocument(String documentId, File file) throws Exception {
    	
    	prepareViewer();
    	
    	// The engine-chosen class needs a public (String, File) constructor, or getConstructor
    	// throws NoSuchMethodException.
    	Class<? extends PadPDFDocument> padPDFDocClass = AnywherePadEngine.getPadPdfDocClass();
    	Constructor<? extends PadPDFDocument> constructor = padPDFDocClass.getConstructor(String.class, File.class);
    	return constructor.newInstance(documentId, file);
    }
    
    
    /**
     * Reads the meeting's agenda and document rows and groups documents under their agenda items.
     * The file paths are built from each document's working directory and are not checked for
     * existence here. With no rows, the title stays null and both arrays are empty.
     */
    public static PadMeetingDocument<PadPDFDocument> generatePadMeetingDocument(Connection conn, String meetingId) throws Exception {
        ArrayList<String> docIdList = new ArrayList<>();
        ArrayList<File> fileList = new ArrayList<>();
        PadMeetingAgenda agenda = new PadMeetingAgenda();
        String meetingTitle = null;
        
        AzSQLiteQuery qry = new AzSQLiteQuery(conn);
        try {
            qry.setSQL(SQL_GET_AGENDAS);
            ArrayList<AzSQLiteParam> params = new ArrayList<>();
            params.add(new AzSQLiteParam(1, meetingId, Types.VARCHAR));
            qry.setParam(params);
            ResultSet rs = qry.executeQuery();
            String currAgendaItemId = null;
            PadMeetingAgendaItem currAgendaItem = null;
            try {
                while (rs.next()) {
                    // Every row carries the same meeting title, so the first non-empty value is
                    // kept.
                    if (StringUtils.isEmpty(meetingTitle)) {
                        meetingTitle = rs.getString("TITLE");
                    }
                    String roverAgendaItemId = rs.getString("AGENDA_ITEM_ID");
                    String roverAgendaTitle = rs.getString("AGENDA_TITLE");
                    String roverDocId = rs.getString("DOCUMENT_ID");
                    String roverFileName = rs.getString("FILE_NAME");
                    int roverItemNo = rs.getInt("ITEM_NO");
                    
                    // Building the File does not touch the disk. The path is the document's
                    // working directory joined with the stored file name.
                    File pdfFile = new File(MeetingFileUtils.getWorkingDirectory(roverDocId), roverFileName);
                    fileList.add(pdfFile);
                    
                    // Rows come ordered by agenda item number, so a change of AGENDA_ITEM_ID
                    // starts a new agenda entry. Every document of an item is added to that
                    // entry, and every row adds a file and an id.
                    if (StringUtils.isEmpty(currAgendaItemId) || !currAgendaItemId.equals(roverAgendaItemId)) {
                        currAgendaItemId = roverAgendaItemId;
                        PadMeetingAgendaItem agendaItem = new PadMeetingAgendaItem();
                        agendaItem.setAgendaItem(roverItemNo);
                        agendaItem.setAgendaTitle(roverAgendaTitle);
                        agendaItem.addDocument(roverDocId, roverFileName);
                        agenda.addAgenda(agendaItem);
                        currAgendaItem = agendaItem;
                    } else {
                        // currAgendaItem is non-null here, because currAgendaItemId is only set in
                        // the same step that sets currAgendaItem.
                        currAgendaItem.addDocument(roverDocId, roverFileName);
                    }
                    // The id and file lists grow together, so position n in both arrays describes
                    // the same document.
                    docIdList.add(roverDocId);
                }
            } finally {
                // Each close sits in its own finally, so the result set and then the query are
                // released even when reading a row throws.
                rs.close();
            }
        } finally {
            qry.close();
        }
        return generatePadMeetingDocument(meetingId, meetingTitle, docIdList.toArray(new String[0]),
            fileList.toArray(new File[0]), agenda);
    }
    
    /**
     * Builds the agenda header from the remote details, then adds ad-hoc files as agenda items,
     * then adds the regular agendas sorted by number. Cover pages and restricted placeholders are
     * inserted into the id and file lists at the point where their agenda is processed.
     */
    public static PadMeetingDocument<PadPDFDocument> generatePadMeetingDocument(RemoteMeetingDetails remoteMtgDetails) throws Exception {
        ArrayList<String> docIdList = new ArrayList<>();
        ArrayList<File> fileList = new ArrayList<>();
        PadMeetingAgenda agenda = new PadMeetingAgenda();
        String meetingId = remoteMtgDetails.getOnlineMeetingId();
        String meetingTitle = remoteMtgDetails.getTitle();
        agenda.setTitle(meetingTitle);
        agenda.setHostedBy(remoteMtgDetails.getHostName());
        agenda.setSchedule(UiUtils.getNewFormattedDate(remoteMtgDetails.getLocalTimezoneSchedule()));
        agenda.setVenue(remoteMtgDetails.getVenue());
        agenda.setOrganisers(remoteMtgDetails.getOrganisers());
        agenda.setTimezone(remoteMtgDetails.getTimezone());
        agenda.setPurpose(remoteMtgDetails.getPurpose());
        agenda.setCommentary(remoteMtgDetails.getCommentary());
        agenda.setAgendaCoverSheet(remoteMtgDetails.getAgendaCoverSheet());
        agenda.setMeetingCoverTemplateFilePath(remoteMtgDetails.getMeetingCoverTemplateFilePath());
        agenda.setAgendaCoverTemplateFilePath(remoteMtgDetails.getAgendaCoverTemplateFilePath());
        CompanyDetails company = AnywherePadEngine.getSysparCompanyDetailsByCompanyId(remoteMtgDetails.getCompanyId());
        // If no company matches the id, the company name is set to empty.
        agenda.setCompanyName(company == null ? "" : company.getName());

        agenda.setMeetingType(remoteMtgDetails.getMeetingType());
        agenda.setDuration(remoteMtgDetails.getFormattedDuration());
        // The meeting role is taken from the first attendee whose email or login id equals the
        // signed-in email; if none matches, no role is set.
        String loginId = AnywherePadEngine.getEmailAddress();
        if (remoteMtgDetails.getAttendees() != null) {
	        for (AttendeeDetails attendee : remoteMtgDetails.getAttendees()) {
	        	if (loginId.equals(attendee.getEmail()) || loginId.equals(attendee.getLoginId())) {
	        		agenda.setMeetingRoleId(attendee.getMeetingRoleId());
	        		break;
	        	}
	        }
        }
        // Ad-hoc files come before the regular agendas. Each becomes an item with a null document
        // id and is not added to the id or file lists. A seq that is not numeric throws
        // NumberFormatException.
        ArrayList<AdhocFileDetails> adhocFiles = remoteMtgDetails.getAdhocFiles();
        if (adhocFiles != null) {
	        for (AdhocFileDetails adhocFile : adhocFiles) {
	        	PadMeetingAgendaItem agendaItem = new PadMeetingAgendaItem();
	            agendaItem.setAgendaItem(Integer.parseInt(adhocFile.getSeq()));
	            agendaItem.setAgendaDisplayItem(adhocFile.getSeq());
	            agendaItem.setAgendaTitle(adhocFile.getFilename());
	            agendaItem.addDocument(null, adhocFile.getFilename());
	            agenda.addAgenda(agendaItem);
	        }
        }
        
        ArrayList<AgendaDetails> agendas = remoteMtgDetails.getAgendas();        
        // Sort agendas by their numeric item number
        Collections.sort(agendas, new Comparator<AgendaDetails>() {

            @Override
            public int compare(AgendaDetails o1, AgendaDetails o2) {
            	// Comparing parsed numbers puts "9" before "10", where a string comparison would
            	// put "10" first. A non-numeric item number throws NumberFormatException.
            	// Collections.sort is stable, so equal numbers keep their input order.
            	int item1 = Integer.parseInt(o1.getItemNo());
            	int item2 = Integer.parseInt(o2.getItemNo());
                return Integer.compare(item1, item2);
            }

        });
        
        
        // Counts the agendas processed so far. It is incremented before the cover id is built, so
        // the first agenda's cover uses 1.
        int i = 0;
        // for calculating agenda start time
        Calendar cal = Calendar.getInstance();
        // The calendar starts at the meeting's local schedule and moves forward only past agendas
        // that have a duration. Example: a 09:00 schedule, a first agenda of 30 minutes, a second
        // with a blank duration and a third with a duration gives start times 09:00, "" and 09:30.
        cal.setTime(remoteMtgDetails.getLocalTimezoneSchedule());
        for (AgendaDetails agendaDetail : agendas) {
            PadMeetingAgendaItem agendaItem = new PadMeetingAgendaItem();
            agendaItem.setAgendaItem(Integer.parseInt(agendaDetail.getItemNo()));
            agendaItem.setAgendaTitle(agendaDetail.getTitle());
            agendaItem.setAgendaDisplayItem(agendaDetail.getDisplayedItemNo());
            // A non-numeric indent level throws NumberFormatException.
            agendaItem.setAgendaIndentLevel(Integer.parseInt(agendaDetail.getIndentLevel()));
            
            // The agenda start time is computed from the schedule and the durations of the preceding agendas
            String duration = agendaDetail.getDuration();
        	String startTime = "";
        	if (!StringUtils.isBlank(duration)) {
        		startTime = OwlPadMiscUtils.getTimeString(cal.getTime());
        		cal = OwlPadMiscUtils.addDurationToCalendar(duration, cal);
        	}
        	agendaItem.setStartTime(startTime);
        	
            // Looks up the presenter's name by lead presenter id among the meeting's attendees.
            agendaItem.setLeadPresenter(ViewMeetingUtils.getAgendaPresenterName(agendaDetail.getLeadPresenterId(), remoteMtgDetails.getAttendees()));
            agenda.addAgenda(agendaItem);
            i++;
            // INSERT_COVER_ALL adds a cover before every agenda's files, and INSERT_COVER_WO adds
            // one only to agendas with no files; any other setting adds none. Example: remote id
            // 42 and the third agenda give the cover id "COVER42-3".
            AgendaCoverSheet coverSheet = AgendaCoverSheet.get(remoteMtgDetails.getAgendaCoverSheet());
            if (coverSheet == AgendaCoverSheet.INSERT_COVER_ALL
                || (coverSheet == AgendaCoverSheet.INSERT_COVER_WO && agendaDetail.getFiles().size() == 0)) {
                String generatedAgendaCoverID = new StringBuilder("COVER").append(remoteMtgDetails.getId()).append("-").append(i).toString();
                File f = getAgendaCoverFile(agendaItem,remoteMtgDetails.getAgendaCoverTemplateFilePath());
                fileList.add(f);
                docIdList.add(generatedAgendaCoverID);
                // String.valueOf turns a null title into "null", so the document name becomes
                // "null.pdf".
                agendaItem.addDocument(generatedAgendaCoverID, new StringBuilder(String.valueOf(agendaDetail.getTitle())).append(".pdf").toString());
            }
            
            for (FileDetails fileDetail : agendaDetail.getFiles()) {
                File pdfFile = null;
                String docId = "";
                String docName = "";
                // Restricted files the current user cannot view are replaced by placeholder pages
                if (fileDetail.isFileRestricted() && 
                		(!fileDetail.isFileRestricted() || ( !fileDetail.currentUserCanViewFile(remoteMtgDetails.getOrganisers())))) {
                    // The placeholder PDF has as many pages as the file's reported page count. Its
                    // id gets a "RESTRICTED-" prefix so it differs from the real document's id.
                    pdfFile = getRestrictedPageFile(fileDetail);
                    docId = new StringBuilder("RESTRICTED-").append(fileDetail.getDocId()).toString();
                    docName = ResourceUtils.getLabel("viewer.agenda.restricted_paren");
                } else {
                    pdfFile = new File(MeetingFileUtils.getWorkingDirectory(fileDetail.getDocId()), fileDetail.getName());
                    docId = fileDetail.getDocId();
                    docName = fileDetail.getName();
                }
                docIdList.add(docId);
                // The third argument is worked out again from the file's restriction flag and the
                // current user's view right, and marks the entry as restricted.
                agendaItem.addDocument(docId, docName, 
                       fileDetail.isFileRestricted() &&
                       (!fileDetail.currentUserCanViewFile(remoteMtgDetails.getOrganisers())));
                fileList.add(pdfFile);
            }
        }
        // Agendas with no cover and no files add nothing to either array, but they still appear in
        // the agenda.
        return generatePadMeetingDocument(meetingId, meetingTitle, docIdList.toArray(new String[0]),
            fileList.toArray(new File[0]), agenda);
    }

    /**
     * Draws the cover image at the origin of a single A4 page and saves the document to a
     * temporary file. The image is rendered at quality 1, so its pixel size equals the page's
     * point size and it fills the page.
     */
    public static File getAgendaCoverFile(PadMeetingAgendaItem agendaItem, String coverTemplatePath) throws IOException, COSVisitorException {
        PDDocument d = new PDDocument();
        PDPage page = new PDPage(new PDRectangle(EIMConstants.A4_PAGE_WIDTH, EIMConstants.A4_PAGE_HEIGHT));
        d.addPage(page);
        PDJpeg img = new PDJpeg(d, getAgendaCoverPageImage(agendaItem, page,coverTemplatePath));
        PDPageContentStream stream = new PDPageContentStream(d, page);
        stream.drawImage(img, 0, 0);
        stream.close();
        // The temporary file is marked deleteOnExit, so it is removed only when the JVM exits
        // normally.
        File f = File.createTempFile("test",".pdf");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        d.save (out);
        d.close();
        out.close();
        
        stream = null;
        d = null;
        out = null;
        return f;
    }
    
    /**
     * Casting to int truncates any fractional media-box size.
     */
    private static BufferedImage getAgendaCoverPageImage(PadMeetingAgendaItem agendaItem, PDPage page,String coverTemplatePath) {
        int pageWidth = (int)page.getMediaBox().getWidth();
        int pageHeight = (int)page.getMediaBox().getHeight();
        return getAgendaCoverPageImage(agendaItem, pageWidth, pageHeight, coverTemplatePath, 1);
    }
    
    /**
     * quality multiplies the pixel size and the font sizes, so the result displays at the same
     * size with more detail. Example: 595x842 at quality 2 gives a 1190x1684 image and a 44-point
     * title font.
     */
    public static BufferedImage getAgendaCoverPageImage(PadMeetingAgendaItem agendaItem, int pageWidth, int pageHeight,String coverTemplatePath, int quality) {
    	
    	pageWidth *= quality; // Multiple by quality so that actual size is bigger but displays the same size
		pageHeight *= quality;
    	
        BufferedImage agendaPageImage = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = agendaPageImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
        int fontSize = 22;
        Font font = FontManager.getFont(Font.PLAIN, fontSize*quality);
        if(!StringUtils.isBlank(coverTemplatePath)) { 
            // The cache key is the path from its last '/' or '\' onward, separator included; a
            // path with no separator is used whole. Example: "/a/b/cover.pdf" gives "/cover.pdf".
            String name=coverTemplatePath.substring(Math.max(0, Math.max(coverTemplatePath.lastIndexOf('/'), coverTemplatePath.lastIndexOf('\\'))));
            
            Image template=null;
            // The cache is keyed by name and quality. A freshly rendered template is saved to the
            // disk cache only when rendering succeeded; a null result is not cached, so the next
            // call tries again.
            if(!ImageCacher.isInCache(name,quality)) {
                template = getCoverTemplate(coverTemplatePath,pageWidth,pageHeight);
                if (template != null) {
                    ImageCacher.saveAgendaTemplateToDisk(template, name, quality);
                }
            }else {
                template = ImageCacher.getImageCacheFromDisk(name, quality);
            }
            if (template != null) {
                g2d.drawImage(template, 0, 0, pageWidth, pageHeight, null);
            } else {
                g2d.setColor(Color.WHITE);
                g2d.fillRect(0, 0, pageWidth, pageHeight);
            }
        }else {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, pageWidth, pageHeight);
        }
        
        g2d.setColor(Color.BLACK);
        g2d.setFont(font);
        
        // Leaves a 1.5-inch margin, scaled by quality, for the text width.
        int totalAvailableWidth = pageWidth - UiUtils.convertInchesToPixels(1.5)*quality;
        // Line pitch is the font height plus one pixel.
        int heightBuffer = g2d.getFontMetrics(font).getHeight() +1;
       
        // Example: display item "3" and title "Budget" produce "3. Budget".
        String title = new StringBuilder(String.valueOf(agendaItem.getAgendaDisplayItem())).append(". ").append(agendaItem.getAgendaTitle()).toString();
        List<String> titleText = StringWrapUtils.wrapText(8, g2d, title, font, totalAvailableWidth);
        
        String leadPresenter = agendaItem.getLeadPresenter();
        boolean hasPresenter = !StringUtils.isBlank(leadPresenter);
        
        // Gives the baseline of the first title line, centred on the page. Integer division halves
        // the line count, and one more pitch is added when a presenter line follows. Example:
        // height 842, pitch 30, three lines and a presenter give 421 - 30 + 30 + 30 = 451.
        int y = pageHeight/2 - (heightBuffer * (titleText.size()/2)) + heightBuffer + (hasPresenter? heightBuffer : 0);
        for (String line : titleText) {
        	// A wrapped title starts at the left margin, at half the margin width; a single line
        	// is centred by its own measured width.
        	int availableWidth = titleText.size() > 1 ? totalAvailableWidth : StringWrapUtils.fallbackStringWidth(g2d, font, line);
            g2d.drawString(FontManager.createFallbackString(line, font).getIterator(), (pageWidth - availableWidth) / 2, y);
            y += heightBuffer;
        }
        
        if (hasPresenter) {
	        g2d.setColor(Color.GRAY);
	        
	        fontSize = 14;
	        Font secondaryFont = FontManager.getFont(Font.PLAIN, fontSize*quality);
	        g2d.setFont(secondaryFont);
	        leadPresenter = Labels.presented_by.getLabel() + leadPresenter;
	        List<String> presenterText = StringWrapUtils.wrapText(g2d, leadPresenter, secondaryFont, totalAvailableWidth);
	        // Only the first wrapped line of the presenter text is drawn. If the text wrapped,
	        // that line's last three characters are replaced by "...".
	        leadPresenter = presenterText.get(0);
	        if (presenterText.size() > 1) {
	        	leadPresenter = leadPresenter.substring(0, leadPresenter.length() - 3) + "...";
	        }
        	// Alignment follows the title's line count: the presenter line starts at the margin
        	// when the title wrapped and is centred otherwise.
        	int availableWidth = titleText.size() > 1 ? totalAvailableWidth : StringWrapUtils.fallbackStringWidth(g2d, secondaryFont, leadPresenter);
        	g2d.drawString(FontManager.createFallbackString(leadPresenter, secondaryFont).getIterator(), (pageWidth - availableWidth) / 2, y);
        }
        
        g2d.dispose();
        return agendaPageImage;

    }
    
    /**
     * Rasterizes the first page of the template PDF at the given size. An empty path, or a
     * PdfException (whose stack trace is printed), returns null. Other exceptions pass to the
     * caller.
     */
    public static Image getCoverTemplate(String coverTemplatePath,int width,int height) {
      
        if(!StringUtils.isEmpty(coverTemplatePath)) {
            try{
                // Installs JPedal's font replacements before the PDF is opened and decoded.
                FontMappings.setFontReplacements();
                PdfDecoder pdfDecoder = new PdfDecoder();
                
                pdfDecoder.openPdfFile(coverTemplatePath);
                
                // These entries go into the static JPEDAL_SETTING map, so they stay in place for
                // every later render that reads that map.
                JPedalPadPDFPage.JPEDAL_SETTING.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE,
                        new String[]{
                            String.valueOf(width),
                            String.valueOf(height)
                            });  
                JPedalPadPDFPage.JPEDAL_SETTING.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, true);
                JPedalPadPDFPage.JPEDAL_SETTING.put(JPedalSettings.EXTRACT_AT_BEST_QUALITY_MAXSCALING, 3);
                // JPedal numbers pages from 1, so this renders the first page.
                Image img = pdfDecoder.getPageAsHiRes(1, JPedalPadPDFPage.JPEDAL_SETTING);
                pdfDecoder.closePdfFile();
                return img;
            }catch(PdfException e) {
                //Page file cannot be found or cannot be opened
                e.printStackTrace();
                
            }
        }
        return null;
    }
    

    /**
     * Builds a temporary A4 PDF with the restricted file's reported page count and draws the
     * placeholder image at the origin. A count of zero or less adds no pages.
     */
    private static File getRestrictedPageFile(FileDetails fileDetail) throws IOException, COSVisitorException {
        PDDocument d = new PDDocument();
        PDPage page = new PDPage(new PDRectangle(EIMConstants.A4_PAGE_WIDTH, EIMConstants.A4_PAGE_HEIGHT));
        for (int i=0; i<fileDetail.getPageCountInt(); i++) {
            d.addPage(page);
        }
        PDJpeg img = new PDJpeg(d, getRestrictedFileImage(page));
        PDPageContentStream stream = new PDPageContentStream(d, page);
        stream.drawImage(img, 0, 0);
        stream.close();
        File f = File.createTempFile("test",".pdf");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        d.save (out);
        d.close();
        out.close();
        
        stream = null;
        d = null;
        out = null;
        return f;
    }
    
    /**
     * Paints grey title and subtitle labels from the resources on a white page, each centred by
     * its measured width. The subtitle is drawn at 14 points, one font height minus three pixels
     * below the title.
     */
    private static BufferedImage getRestrictedFileImage(PDPage page) {
        int pageWidth = (int)page.getMediaBox().getWidth();
        int pageHeight = (int)page.getMediaBox().getHeight();
        BufferedImage restrictedPageImage = new BufferedImage(pageWidth, pageHeight,
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = restrictedPageImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // Unlike the cover renderer, this uses the speed rendering hint.
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        
        int fontSize = 32;
        Font font = FontManager.getFont(Font.PLAIN, fontSize);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, pageWidth, pageHeight);
        g2d.setColor(new Color(135, 135, 135));
        g2d.setFont(font);
        
        int heightBuffer = g2d.getFontMetrics(font).getHeight() +1;
        String title = ResourceUtils.getLabel("viewer.agenda.restricted_page");
        String text = ResourceUtils.getLabel("viewer.agenda.restricted_page.subtext");
        int y = pageHeight/2 - heightBuffer + 12;
        g2d.drawString(title, (pageWidth - g2d.getFontMetrics().stringWidth(title)) / 2, y);
        
        font = font.deriveFont(14.0f);
        heightBuffer = g2d.getFontMetrics(font).getHeight() -3;
        y += heightBuffer;
        g2d.setFont(font);
        g2d.drawString(text, (pageWidth - g2d.getFontMetrics().stringWidth(text)) / 2, y);
        
        g2d.dispose();
        return restrictedPageImage;
    }
    
    public static int getBreakPoint(String title, int point) {
    	//Looks for a space up to 10 characters ahead of point, then up to 10 characters back.
    	//Falls back to point if no space is found.
    	int breakPoint = 0;
    	// Checks the characters from point up to point+9. Example: in "Quarterly budget review"
    	// with point 10, the first space found is at index 16, which is returned.
    	for (int i=point; (i<title.length() && i != point+10); i++) {
			if (title.charAt(i) == ' ') {
				breakPoint = i;
				return breakPoint;
			}
		}
    	if (breakPoint == 0) {
    		// Checks the characters from point down to point-9 but never index 0. A point at or
    		// beyond the title length reaches charAt here.
    		for (int i=point; (i>0 && i != point-10); i--) {
				if (title.charAt(i) == ' ') {
					breakPoint = i;
					return breakPoint;
				}
			}
    	} else {
    		return point;
    	}
    	return point;
    }
    
    /**
     * The default point is index 35, or the last index for shorter titles. Example: a 20-character
     * title uses 19. An empty title uses 0, both scans are skipped, and 0 is returned.
     */
    public static int getBreakPoint(String title) {
		return getBreakPoint(title, Math.max(0, Math.min(35, title.length() - 1)));
	}
   
}
