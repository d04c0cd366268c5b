package com.tortaro.anywherepad.ui.viewer.docdata;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * This class has the data related to a particular item in the Meeting
 * Agenda.
 * 
 */
public class PadMeetingAgendaItem {

	/**
	 * Item number; PadMeetingAgenda uses it as the map key that orders and identifies the item.
	 */
	private int agendaItem;
	private String agendaTitle;
	private List<PadMeetingAgendaDocument> agendaDocuments;
	private int pageNo;
	/**
	 * Starts true, so a new item counts as loaded until told otherwise.
	 */
	private boolean loaded = true;

	private String agendaDisplayItem;
	private int agendaIndentLevel;

	private String startTime;
	private String leadPresenter;

	/**
	 * Default constructor.
	 */
	public PadMeetingAgendaItem() {
		// Capacity of one because most items carry a single document; the list grows as needed.
		agendaDocuments = new ArrayList<PadMeetingAgendaDocument>(1);
	}

	/**
	 * Returns the agenda item.
	 * @return
	 */
	public int getAgendaItem() {
		return agendaItem;
	}

	/**
	 * Sets the agenda item
	 * @param agendaItem
	 */
	public void setAgendaItem(int agendaItem) {
		this.agendaItem = agendaItem;
	}

	/**
	 * Returns the agenda title.
	 * @return
	 */
	public String getAgendaTitle() {
		return agendaTitle;
	}

	/**
	 * Sets the agenda title.
	 * @param agendaTitle
	 */
	public void setAgendaTitle(String agendaTitle) {
		this.agendaTitle = agendaTitle;
	}

	/**
	 * Returns the page number.
	 * @return the page number.
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * Sets the page number.
	 * @param pageNo
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * Returns the documents of the agenda item.
	 * @return
	 */
	public List<PadMeetingAgendaDocument> getAgendaDocuments() {
		// Returns the live list, so callers' changes affect this item.
		return agendaDocuments;
	}

	/**
	 * Add the document at the given Agenda index
	 * @param documentId document unique Id
	 * @param documentName document name/title
	 * @param agendaIndex the index in the document list of the agenda item
	 */
	private void addDocumentAt(String documentId, String documentName, int agendaIndex, boolean isRestricted) {
		// Insertion shifts later documents right; an index outside zero to the list size throws
		// IndexOutOfBoundsException.
		agendaDocuments.add(agendaIndex, new PadMeetingAgendaDocument(documentId, documentName, isRestricted));
	}
	
	/**
	 * Adds the document to the Agenda
	 * @param documentId
	 * @param documentName
	 */
	public void addDocument(String documentId, String documentName) {
		addDocument(documentId, documentName, false);
	}

	/**
	 * Adds the document to the Agenda
	 * @param documentId
	 * @param documentName
	 */
	public void addDocument(String documentId, String documentName, boolean isRestricted) {
		// Appends at the end, so documents keep the order in which they were added.
		addDocumentAt(documentId, documentName, agendaDocuments.size(), isRestricted);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getAgendaDisplayItem() {
		return agendaDisplayItem;
	}

	public void setAgendaDisplayItem(String agendaDisplayItem) {
		this.agendaDisplayItem = agendaDisplayItem;
	}

	public int getAgendaIndentLevel() {
		return agendaIndentLevel;
	}

	public void setAgendaIndentLevel(int agendaIndentLevel) {
		this.agendaIndentLevel = agendaIndentLevel;
	}

	/**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    
    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    
    /**
     * @return the leadPresenter
     */
    public String getLeadPresenter() {
        return leadPresenter;
    }

    
    /**
     * @param leadPresenter the leadPresenter to set
     */
    public void setLeadPresenter(String leadPresenter) {
        this.leadPresenter = leadPresenter;
    }

    /**
     * For debugging purposes
     */
	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}

}
