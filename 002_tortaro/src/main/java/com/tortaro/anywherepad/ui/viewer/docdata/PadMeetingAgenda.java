/*
 * Holds a meeting's agenda header, such as title, schedule, venue, cover settings and organisers,
 * plus its items keyed by agenda item number. The TreeMap returns items in ascending number order.
 * isOrganiser compares the engine's current login with the organiser list. setMeetingCoverPageSize
 * clears the viewer's shared page image cache whenever the cover size changes.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.owlpad.ui.screen.viewer.PageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * This class has the data related to the Agenda of a meeting.
 * 
 */
public class PadMeetingAgenda {

	private String title;
	private String schedule;
	private String hostedBy;
	private String venue;


	private String meetingRoleId;
	private String timezone;
	private String purpose;
	private String commentary;	
	private String agendaCoverSheet;
	
	
	private String companyName;
    private String meetingType;
	private String duration;


    private String meetingCoverTemplateFilePath;
    private String agendaCoverTemplateFilePath;
    /**
     * Starts at 0, so the first call that sets a nonzero size also clears the page cache.
     */
    private int meetingCoverPageSize;

    
    /**
     * A null list means isOrganiser treats every user as an organiser.
     */
    private ArrayList<OrganiserDetails> organisers;

	/**
	 * Keys come from each item's agenda number. An item added with a number already present
	 * replaces the earlier one.
	 */
	private Map<Integer,PadMeetingAgendaItem>agendas = new TreeMap<Integer,PadMeetingAgendaItem>(); 	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the live map, so changes made by callers change this agenda.
	 */
	public Map<Integer,PadMeetingAgendaItem> getAgendas() {
		return agendas;
	}

	/**
	 * Keys on agenda.getAgendaItem(), so set the item's number before adding it. For example,
	 * adding two items that both have number 3 keeps only the second.
	 */
	public void addAgenda(PadMeetingAgendaItem agenda) {
		getAgendas().put(agenda.getAgendaItem(),agenda);
	}

	/**
	 * Removes by item number; a number with no item changes nothing.
	 */
	public void removeAgenda(int agendaSequence) {
		getAgendas().remove(agendaSequence);
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getHostedBy() {
		return hostedBy;
	}

	public void setHostedBy(String hostedBy) {
		this.hostedBy = hostedBy;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public ArrayList<OrganiserDetails> getOrganisers() {
		return organisers;
	}

	public void setOrganisers(ArrayList<OrganiserDetails> organisers) {
		this.organisers = organisers;
	}

	public String getMeetingRoleId() {
		return meetingRoleId;
	}

	public void setMeetingRoleId(String meetingRoleId) {
		this.meetingRoleId = meetingRoleId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	

	/**
	 * Lowercases the login email, then compares it exactly with each organiser's email and
	 * loginId. Organiser values are not lowercased, so only lowercase ones can match. The loop
	 * stops at the first match.
	 */
	public boolean isOrganiser() {
		String loginId = AnywherePadEngine.getEmailAddress().toLowerCase();
		boolean isOrganiser = false;
		
		// With no organiser list, the check grants organiser status instead of refusing it.
		if(organisers==null) 
			isOrganiser=true;
		else {
			// An empty login never matches, so the result stays false.
			if(!StringUtils.isEmpty(loginId)) {
				for(OrganiserDetails organiser:organisers) {
					if(loginId.equals(organiser.getEmail())||
						loginId.equals(organiser.getLoginId())) {
						isOrganiser = true;
						break;
					}
				}
			}
		}
		return isOrganiser;
	}

    public String getTimezone() {
        return timezone;
    }

    
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    
    public String getPurpose() {
        return purpose;
    }

    
    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    
    public String getCommentary() {
        return commentary;
    }

    
    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

	public String getAgendaCoverSheet() {
		return agendaCoverSheet;
	}

	public void setAgendaCoverSheet(String agendaCoverSheet) {
		this.agendaCoverSheet = agendaCoverSheet;
	}

	public String getMeetingCoverTemplateFilePath() {
		return meetingCoverTemplateFilePath;
	}

	public void setMeetingCoverTemplateFilePath(String meetingCoverTemplateFilePath) {
		this.meetingCoverTemplateFilePath = meetingCoverTemplateFilePath;
	}

	public String getAgendaCoverTemplateFilePath() {
		return agendaCoverTemplateFilePath;
	}

	public void setAgendaCoverTemplateFilePath(String agendaCoverTemplateFilePath) {
		this.agendaCoverTemplateFilePath = agendaCoverTemplateFilePath;
	}

	public int getMeetingCoverPageSize() {
		return meetingCoverPageSize;
	}

	/**
	 * Setting the same size again leaves the cache as it is.
	 */
	public void setMeetingCoverPageSize(int meetingCoverPageSize) {
		// The viewer's page images are kept by page index, which a cover of another size moves.
		if (meetingCoverPageSize != this.meetingCoverPageSize) {
			PageView.cache.clear();
		}
		this.meetingCoverPageSize = meetingCoverPageSize;
	}

}
