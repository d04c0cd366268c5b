package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.MeetingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Aggregates a cover section followed by each agenda item's documents into one paged document; T
 * is the per-file document type built by subclasses.
 */
public abstract class PadMeetingDocument<T extends PadPDFDocument> extends AbstractPadDocument {
	private Map<String,T> pdfDocumentList;
	private String meetingId;
	private String meetingName;
	private Integer totalNumberOfPages;
	private PadMeetingAgenda agenda;
	private PadMeetingCoverPageHandler meetingCoverHandler;

    /**
     * Create a document that have a meetingId.   
     */

	public PadMeetingDocument(String meetingId, String[] documentIdArr, File[] meetingFiles, PadMeetingAgenda agenda) {
        this(meetingId, "", documentIdArr, meetingFiles, agenda);

    }
	

    /**
     * Create a document that have a meetingId and a meeting name.   
     * @param meetingId meeting id
     * @param meetingName meeting name
     */
    public PadMeetingDocument(String meetingId, String meetingName, String[] documentIdArr, File[] meetingFiles, PadMeetingAgenda agenda) {
		this.meetingId=meetingId;
	
		this.meetingName=meetingName;
		this.agenda = agenda;

		// Cover quality is set on the handler class before the handler is built, so it applies to
		// this cover.
		PadMeetingCoverPageHandler.setQuality(1);
		meetingCoverHandler = new PadMeetingCoverPageHandler(agenda);
		
		pdfDocumentList = new HashMap<String, T> ();
		
		// Documents must be loaded before page links are computed, since link targets depend on
		// each document's page count.
		initMeetingDocuments(documentIdArr, meetingFiles);
		
		//update the links in the cover page if there is any change in its page no.
		this.recomputePageLinks(); 


		// Runs after the links are recomputed, so the agenda sees the final cover page count.
		agenda.setMeetingCoverPageSize(meetingCoverHandler.getNumPages());
	}
	
	protected void initMeetingDocuments(String[] documentIdArr, File[] meetingFiles) {
		File meetingFile = null;
		String documentId = null;
		// The two arrays are paired by index; meetingFiles must be at least as long as
		// documentIdArr. A repeated id keeps only the last file.
		for(int ctr = 0; ctr < documentIdArr.length; ctr++) {
			meetingFile = meetingFiles[ctr];
			documentId = documentIdArr[ctr];
			pdfDocumentList.put(documentId, generatePadDocument(documentId, meetingFile));
		}
	}
	
	protected abstract T generatePadDocument(String documentId, File meetingFile);
	
	/**
     * Get the meeting name.
     * @return meeting name.
     */
	
	public String getDocumentName(){
		return meetingName;
	}

	
    /**
     * Get the associated meeting id.
     * @return meeting id.
     */
	
	public String getDocumentId(){
		return meetingId;
	}
	
	public Map<String, T> getPdfDocumentList() {
		return pdfDocumentList;
	}

	public int getDocumentNoOfPages(String documentId) {
		return pdfDocumentList.get(documentId).getNoOfPages();
	}

	public PadMeetingAgenda getAgenda() {
		return this.agenda;
	}

	/**
     * The number of pages within the document.
     * @return number of pages within this document.
     */
	public int getNoOfPages() {

		// Cached total; recomputeTotalNoOfPages clears it. Agenda items also get their start page
		// as a side effect.
		if (totalNumberOfPages==null){
			this.totalNumberOfPages =meetingCoverHandler.getNumPages();
			int totalNumberTemp = 1;
			boolean completeDocs = true;
			for (PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()){
				// Start page of this item is the running total before its documents are added.
				totalNumberTemp = totalNumberOfPages;
				if (agendaItem.getAgendaDocuments().isEmpty()){
					agendaItem.setPageNo(0);
				} else {
					agendaItem.setPageNo(-1);
					for (PadMeetingAgendaDocument agendaDoc : agendaItem.getAgendaDocuments()){
						T doc = pdfDocumentList.get(agendaDoc.getDocumentId());
						try {
							// A missing document throws here and is counted as one page for link
							// layout.
							agendaDoc.setNoOfPage(doc.getNoOfPages());
						} catch (Exception e){
							agendaDoc.setNoOfPage(1);
						}
						// Once any document is missing, later items stop adding pages and are
						// marked unloaded with page -1, so the total covers only the leading
						// complete run.
						if (completeDocs==true && doc!=null ){
							totalNumberOfPages+=doc.getNoOfPages();
						} else {
							completeDocs = false;
							// Rolls back pages already added for this item, so a partly loaded
							// item adds nothing.
							totalNumberOfPages = totalNumberTemp;
						}
					}
					agendaItem.setLoaded(completeDocs);
					agendaItem.setPageNo(completeDocs?totalNumberTemp:-1);
				}
			}			
		}
		return this.totalNumberOfPages;
	}

	/**
	 * Same walk as getNoOfPages but starting from 1 instead of the cover size, without caching and
	 * without touching agenda item pages.
	 */
	public int getUncachedTotalNumberOfPages() {
		int totalTemp = 1;
		int totalNumberTemp = 1;
		boolean completeDocs = true;
		for (PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()){
			totalNumberTemp = totalTemp;
			if (!agendaItem.getAgendaDocuments().isEmpty()){
				for (PadMeetingAgendaDocument agendaDoc : agendaItem.getAgendaDocuments()){
					T doc = pdfDocumentList.get(agendaDoc.getDocumentId());
					try {
						agendaDoc.setNoOfPage(doc.getNoOfPages());
					} catch (Exception e){
						agendaDoc.setNoOfPage(1);
					}
					if (completeDocs==true && doc!=null ){
						totalTemp+=doc.getNoOfPages();
					} else {
						completeDocs = false;
						totalTemp = totalNumberTemp;
					}
				}
			}
		}
		return totalTemp;
	}
	public int recomputeTotalNoOfPages(){
		totalNumberOfPages = null;
		return getNoOfPages();
	}

	/**
	 * Sets the page nos of the links in the cover page. Must be executed whenever the new documents are added or a document is removed to keep the linking in sync.
	 */
	private void recomputePageLinks(){
		// Refreshes agenda item start pages that the link targets below are read from.
		recomputeTotalNoOfPages();
		PageLinkAnnotation pla;
		Queue<PageLinkAnnotation> queue = getAnnotationQueue();
		for (PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()){
			// Assumes the cover holds at least one link per agenda item and one per non-cover
			// document, in agenda order; too few links gives a null here.
			pla = queue.poll();
			int linkNumber = pla.getTargetPageNo();
			pla.setTargetPageNo(agendaItem.getPageNo());
			// Consecutive links that shared the old target are treated as duplicates of the same
			// entry and moved together.
			while (queue.size() > 0 && linkNumber == queue.peek().getTargetPageNo()) {
				queue.poll().setTargetPageNo(agendaItem.getPageNo());
			}
			int oldPageNum = 0;
			for (PadMeetingAgendaDocument agendaDoc : agendaItem.getAgendaDocuments()) {
				if (!MeetingUtils.isCover(agendaDoc.getDocumentId()))
				{
					int targetPageNum =  agendaDoc.getNoOfPage() == 0 ? 
							agendaItem.getPageNo() : (oldPageNum+agendaItem.getPageNo());
					pla = queue.poll();
					linkNumber = pla.getTargetPageNo();
					pla.setTargetPageNo(targetPageNum);
					while (queue.size() > 0 && linkNumber == queue.peek().getTargetPageNo()) {
						queue.poll().setTargetPageNo(targetPageNum);
					}
				}
				// A document with zero pages still takes one page slot, matching the one-page
				// fallback used when counting.
				oldPageNum+=agendaDoc.getNoOfPage()== 0?1:agendaDoc.getNoOfPage();
			}
		}
	}

	private Queue<PageLinkAnnotation> getAnnotationQueue() {
		Queue<PageLinkAnnotation> annots = new LinkedList<PageLinkAnnotation>();
		for (List<PageLinkAnnotation> annotations: meetingCoverHandler.getPageLinkAnnotations()) {
			for (PageLinkAnnotation annotation : annotations) {
				annots.add(annotation);
			}
		}
		return annots;
	}

	public IPadPage getPage(int pageNo) {
		return super.getPage(pageNo);
	}
	
    /**
     * Generate a page based on the page number provided.
     * @param pageNo page number to generate.
     * @return page with the provided page number.
     */
	protected IPadPage generatePage(int pageNo) {
		IPadPage padPage = null;
		// Cover pages occupy indexes 0 to coverPages-1; document pages follow in agenda order.
		if(pageNo < meetingCoverHandler.getNumPages())
			padPage = generateMeetingCover(pageNo);
		else {
			// The page number is more than the cover pages, so the page is requested is probably in one of the AgendaDocuments 
			int actualPageNo = pageNo + 1;
			int maxPageNo = meetingCoverHandler.getNumPages();
			for(PadMeetingAgendaItem agendaItem : agenda.getAgendas().values()) {
				for(PadMeetingAgendaDocument agendaDoc : agendaItem.getAgendaDocuments()) {
					T doc = pdfDocumentList.get(agendaDoc.getDocumentId());
					
					if(doc != null) {
						maxPageNo += doc.getNoOfPages();
						if(actualPageNo <= maxPageNo) {
							// All pages within an AgendaDocument are sequential. They start from 0 to [n - 1]. 
							int pageOverallIndex = maxPageNo - doc.getNoOfPages();
							// 1 is subtracted to take care of page numbers starting from 1
							int pageRelativeIndex = actualPageNo - pageOverallIndex - 1;   
							padPage = doc.generatePage(pageRelativeIndex);
							return padPage;
						}
					}
					else {
						// A missing document ends the lookup, so pages after it cannot be reached.
						return null;
					}
				}
			}
		}
		return padPage;
	}

	/**
	 * Returns every overall page index where the given page of the document appears, since the
	 * same document may be listed under several agenda items.
	 */
	public Integer[] getActualPageNo(int relativePageNo, IPadDocument document) {
		int actualPageNo = meetingCoverHandler.getNumPages();
		List<Integer> pageNos = new ArrayList<Integer>();
		for( PadMeetingAgendaItem agendaItem : agenda.getAgendas().values() ) {
			for( PadMeetingAgendaDocument agendaDoc : agendaItem.getAgendaDocuments() ) {
				T doc = pdfDocumentList.get(agendaDoc.getDocumentId());
				if( doc == null ) return pageNos.toArray(new Integer[pageNos.size()]);
				if( document.equals(doc) )
					pageNos.add(actualPageNo + relativePageNo);
				
				actualPageNo += doc.getNoOfPages();
			}
		}
		return pageNos.toArray(new Integer[pageNos.size()]);
	}
	
	/**
     * Generate the cover page (meeting cover)
     * @param pageNo page number to generate.
     * @return page that contains the cover page.
     */

	protected IPadPage generateMeetingCover(int pageNo){
	   return new PadMeetingCoverPage(this, pageNo, agenda,meetingCoverHandler.getMeetingCoverDetails().get(pageNo), meetingCoverHandler.getPageLinkAnnotations(pageNo));
	}


	public void addDocument(String documentId, File meetingFile) {
		// Keeps the first document loaded for an id; later calls with that id are ignored.
		if ( this.pdfDocumentList.containsKey(documentId)==false ){
			pdfDocumentList.put(documentId, this.generatePadDocument(documentId, meetingFile));
		}
	}

	public PadMeetingAgendaItem addAgenda(int seq, String displayItem, String documentId, String documentName, String filename, boolean hasCover) {
		PadMeetingAgendaItem item = new PadMeetingAgendaItem();
		// The cover entry is added before the main document so it comes first in page order.
		if ( hasCover ) { // Add the cover document first
			item.addDocument("COVER"+seq, documentName+".pdf");
		}
		item.setAgendaItem(seq);
		item.setAgendaDisplayItem(displayItem);
		item.setAgendaIndentLevel(1);
		item.setAgendaTitle(documentName);
		// Page -1 and not loaded until the next page count marks the item loaded.
		item.setPageNo(-1);
		item.setLoaded(false);
		item.addDocument(documentId, filename);
		this.agenda.addAgenda(item);
		return item;
	}

	public void removeAgenda(int agendaSeq) {
		this.agenda.removeAgenda(agendaSeq);
	} 
	
	public void dispose(){
		super.dispose();
		// Disposes each contained PDF as well, since this document owns them.
		for(T pdf : pdfDocumentList.values()){
			pdf.dispose();
		}
	}

	public void refreshCoverHandler(){
		// A new handler is built from the agenda, then the size and links are refreshed so cover
		// links match the current agenda.
		meetingCoverHandler = new PadMeetingCoverPageHandler(agenda);
		agenda.setMeetingCoverPageSize(meetingCoverHandler.getNumPages());
		this.recomputePageLinks();
	}

}
