/*
 * Holds the resolution section of a search record as read by Gson, with each field bound to a JSON
 * name through SerializedName. Dates stay as raw strings and are parsed by their getters.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SectionedText;
import com.google.gson.annotations.SerializedName;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

public class ResolutionData implements RecordSection {
	
	@SerializedName("RESOLN_ID")
	private String resolutionId;

	@SerializedName("SUBJ")
	private SectionedText subject;
	
	@SerializedName("STATUS")
	private String status;
	
	@SerializedName("DUE_DT")
	private String dueDate;
	
	@SerializedName("DECISION_DT")
	private String decisionDate;
	
	@SerializedName("DECISION")
	private String decision;
	
	@SerializedName("DECISION_NO")
	private SectionedText decisionNo;

	public String getResolutionId() {
		return resolutionId;
	}

	public SectionedText getSubject() {
		return subject;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Parses on every call through RecordConverters.parseZonedDateTime, and nothing is cached.
	 */
	public ZonedDateTime getDueDate() {
		return RecordConverters.parseZonedDateTime(dueDate);
	}

	/**
	 * Drops the zone offset and keeps the wall-clock time, and returns null when parsing yields
	 * null.
	 */
	public LocalDateTime getDecisionDate() {
		ZonedDateTime date = RecordConverters.parseZonedDateTime(decisionDate);
		if (date != null) return date.toLocalDateTime();
		return null;
	}

	public String getDecision() {
		return decision;
	}

	@Override
	public String getJsonKey() {
		return "RESOLUTION";
	}

	public SectionedText getDecisionNo() {
		return decisionNo;
	}

}
