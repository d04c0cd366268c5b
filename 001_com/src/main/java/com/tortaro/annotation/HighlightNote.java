/*
 * Note attached to a highlight, carrying task-style fields: text, post time, importance, assignee
 * name, id and email, due date, status, completion date, last modifier, reminder days, prompt and
 * notification details, and a list of Attendee assignees. Date-like fields stay as strings as read
 * from XML. Several getters turn null or empty values into "", and XML-escaped getters supply text
 * for output. getCurrentAssignee rebuilds one Attendee from the single-assignee fields.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.unbescape.xml.XmlEscape;

/**
 * the note of the Highlight
 */
public class HighlightNote implements Marker {
    
    /**
     * Epoch milliseconds, filled from the post_dt attribute. getPostDate wraps it, and 0 gives the
     * epoch start.
     */
    private long postDateMillis;
    private String note;
    
    private int importantInd; 
    private String assignTo;
    private String assignUserId;
    private String dueDt;
    private String status;
    private String complDt;
    private String lastModBy;
    private String hasCF;
    
    private String reminderDays;
    private String assignEmail;
    private String assignPrompted;
    private String assignNotifDt;
    /**
     * No attribute in DocumentDigester maps here; only the setter changes it, and it defaults to
     * false.
     */
    private boolean notifyTriggered;
    /**
     * Initialised here so addAssignee works without a prior setAssignees. Highlight.addAssignee
     * forwards to this list.
     */
    private List<Attendee> assignees = new ArrayList<>();
    

    public final String getNote() {
        return this.note;
    }

    public final String getXMLEscapedNote() {
        return XmlEscape.escapeXml10(this.note);
    }

    public final void setNote(String note) {
        this.note = note;
    }
    
    public long getPostDateMillis() {
        return postDateMillis;
    }
    
    public void setPostDateMillis(long postDateMillis) {
        this.postDateMillis = postDateMillis;
    }
    
    public Date getPostDate() {
        // A new Date is built on every call, so callers never share or mutate the stored value.
        return new Date(postDateMillis);
    }

    public Integer getImportantInd() {
        return importantInd;
    }

    @Override
    public String toString() {
        // Shows only the post date and the note text.
        return "Post Date: " + getPostDate() + ", Note: " + note;
    }

    /**
     * Passing null throws NullPointerException when the value is unboxed into the int field.
     */
    public void setImportantInd(Integer importantInd) {
        this.importantInd = importantInd;
    }

    public String getAssignTo() {
        return assignTo;
    }
    
    public final String getXMLEscapedAssignTo() {
        return XmlEscape.escapeXml10(this.assignTo);
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getAssignUserId() {
        return assignUserId;
    }

    public void setAssignUserId(String assignUserId) {
        this.assignUserId = assignUserId;
    }

    public String getDueDt() {
        return dueDt;
    }

    public void setDueDt(String dueDt) {
        this.dueDt = dueDt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComplDt() {
        return complDt;
    }

    public String getComplDtForUpload() {
        // TimeUtils normalises the value on output, and the raw string stays in the field.
        return TimeUtils.normalizeTime(complDt);
    }

    public void setComplDt(String complDt) {
        this.complDt = complDt;
    }

    public String getLastModBy() {
        return lastModBy;
    }

    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }
    
    public List<Attendee> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<Attendee> assignees) {
        this.assignees = assignees;
    }

    public void addAssignee(Attendee assignee) {
        this.assignees.add(assignee);
    }
    
    public String getHasCF() {
        return hasCF;
    }

    public void setHasCF(String hasCF) {
        this.hasCF = hasCF;
    }

    public String getReminderDays() {
        // defaultIfEmpty maps both null and "" to "". This getter and the next three therefore
        // never return null.
        return StringUtils.defaultIfEmpty(reminderDays, "");
    }
    
	public void setReminderDays(String reminderDays) {
		this.reminderDays = reminderDays;
	}
	
	public String getAssignEmail() {
		return StringUtils.defaultIfEmpty(assignEmail, "");
	}

	public void setAssignEmail(String assignEmail) {
		this.assignEmail = assignEmail;
	}
	
    public String getAssignPrompted() {
    	return StringUtils.defaultIfEmpty(assignPrompted, "");
	}

	public void setAssignPrompted(String assignPrompted) {
		this.assignPrompted = assignPrompted;
	}

	public String getAssignNotifDt() {
		return StringUtils.defaultIfEmpty(assignNotifDt, "");
	}

	public void setAssignNotifDt(String assignNotifDt) {
		this.assignNotifDt = assignNotifDt;
	}
	
	public boolean isNotifyTriggered() {
		return this.notifyTriggered;
	}
	
	public void setNotifyTriggered(boolean notifyTriggered) {
		this.notifyTriggered = notifyTriggered;
	}

    /**
     * Builds a fresh Attendee on each call and does not add it to the assignees list. Email,
     * prompted and notification date come from defaulted getters, but id and name may be null.
     */
    public Attendee getCurrentAssignee() {
        return new Attendee(
            this.getAssignUserId(),
            this.getAssignTo(),
            this.getAssignEmail(),
            this.getAssignPrompted(),
            this.getAssignNotifDt()
        );
    }

}
