/*
 * Holds one survey as exchanged in XML: its header attributes, nested lists of organisers,
 * participants, rows and choices, an optional company configuration and a response. Dates, numbers
 * and the version are kept as raw attribute strings and parsed on each getter call, and the Zoned
 * variants convert parsed dates into the survey's own timezone. Role checks compare the logged-in
 * user from AppContext against the organiser and participant lists. A lazily built SurveyRequest
 * context and a ready flag are kept outside the XML, and toModel stamps the survey id into a
 * context before building the SurveyRecord.
 */
package com.tortaro.survey.model;

import com.tortaro.meetingcalendar.company.UserCompanies;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.common.dao.survey.SurveyRecord;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.form.AnonymityMode;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.anywherepad.context.AppContext;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Root(name = "survey", strict = false)
public class Survey implements UserCompanies, RecordFactory, Serializable {
	private static final Logger logger = LoggerFactory.getLogger(Survey.class);
	private static final long serialVersionUID = 5176509347397561002L;
	
	@Attribute(name = "surveyId", required = false)
	private String surveyId;
	
	@Attribute(name = "title", required = false)
	private String title;
	
	@Attribute(name = "descrip", required = false)
	private String description;
	
	@Attribute(name = "estTime", required = false)
	private String estimatedTime;
	
	@Attribute(name = "dueDt", required = false)
	private String dueDate;
	
	@Attribute(name = "timezone", required = false)
	private String timezone;
	
	@Attribute(name = "relCompanyId", required = false)
	private String relCompanyId;
	
	@Attribute(name = "publishDt", required = false)
	private String publishDate;
	
	@Attribute(name = "closeDt", required = false)
	private String closeDate;
	
	@Attribute(name = "createBy", required = false)
	private String createdBy;
	
	@Attribute(name = "createDt", required = false)
	private String createdDate;
	
	@Attribute(name = "lastModBy", required = false)
	private String lastModifiedBy;
	
	@Attribute(name = "lastModDt", required = false)
	private String lastModifiedDate;
	
	@Attribute(name="minVersion", required = false)
	private String minVersion;
	
	@Attribute(name="type", required = false)
	private String type;
	
	@Attribute(name="action", required = false)
	private String action;
	
	/**
	 * The lists start empty, but setters may replace them with null, which is why each add method
	 * recreates its list.
	 */
	@ElementList(entry = "organiser", name = "organisers", required = false)
	private List<Organiser> organisers = new ArrayList<>();
	
	@ElementList(entry = "participant", name = "participants", required = false)
	private List<Participant> participants = new ArrayList<>();
	
	@ElementList(entry = "row", name = "rows", required = false)
	private List<Row> rows = new ArrayList<>();
	
	@ElementList(entry = "choice", name = "choices", required = false)
	private List<Choice> choices = new ArrayList<>();
	
	/**
	 * Read from a "cmps" element; it drives both UserCompanies methods below.
	 */
	@Element(name = "cmps", required = false)
	private CompanyConfig companyInfo;

	@Element(name = "response", required = false)
	private Response response;
	
	/**
	 * Neither context nor ready is annotated, so both are left out of the XML.
	 */
	private SurveyRequest context;
	
	private boolean ready;

	public Survey() { }

	public String getSurveyId() {
		return surveyId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Integer getEstimatedTime() {
		return TimeUtils.parseIntegerOrNull(estimatedTime);
	}

	public LocalDateTime getDueDate() {
		return DateTimeUtil.parseDateTime(dueDate);
	}
	
	public LocalDateTime getDueDateZoned() {
		return toSurveyZone(getDueDate());
	}
	
	/**
	 * Returns null for a null date before touching the timezone, so a survey without that date
	 * needs no timezone.
	 */
	private LocalDateTime toSurveyZone(LocalDateTime when) {
		return when == null ? null : DateTimeUtil.convertZone(when, getZone());
	}
	
	/**
	 * ZoneId.of throws for a null or invalid id, so the timezone attribute must hold a valid zone
	 * id whenever a zoned date is requested.
	 */
	public ZoneId getZone() {
		return ZoneId.of(getTimezone());
	}
	
	public String getTimezone() {
		return timezone;
	}

	public Integer getRelCompanyId() {
		return TimeUtils.parseIntegerOrNull(relCompanyId);
	}

	public LocalDateTime getPublishDate() {
		return DateTimeUtil.parseDateTime(publishDate);
	}
	
	public LocalDateTime getPublishDateZoned() {
		return toSurveyZone(getPublishDate());
	}
	
	String getPublishDateRaw() {
		return publishDate;
	}

	public LocalDateTime getCloseDate() {
		return DateTimeUtil.parseDateTime(closeDate);
	}
	
	public LocalDateTime getCloseDateZoned() {
		return toSurveyZone(getCloseDate());
	}
	
	String getCloseDateRaw() {
		return closeDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public LocalDateTime getCreatedDate() {
		return DateTimeUtil.parseDateTime(createdDate);
	}
	
	String getCreatedDateRaw() {
		return createdDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public LocalDateTime getLastModifiedDate() {
		return DateTimeUtil.parseDateTime(lastModifiedDate);
	}
	
	String getLastModifiedDateRaw() {
		return lastModifiedDate;
	}
	
	public String getMinVersion() {
		return minVersion;
	}
	
	/**
	 * Passes the raw minVersion string to VersionUtils.isBlankOrAtLeast.
	 */
	public boolean isMinVersionMet() {
		return VersionUtils.isBlankOrAtLeast(minVersion);
	}

	/**
	 * A null type is stored as the code string of the NORMAL anonymity mode rather than left null.
	 */
	public void setType(String type) {
		this.type = type;
		if (this.type == null) this.type = AnonymityMode.NORMAL.getCodeString();
	}
	
	/**
	 * Round-trips the stored type through AnonymityMode, so the label is the code string of
	 * whichever mode fromString picks.
	 */
	public String getTypeLabel() {
		return AnonymityMode.fromString(type).getCodeString();
	}
	
	/**
	 * Matches the login user's id against each organiser's string user id; a null list means the
	 * user is not an organiser.
	 */
	public boolean isOrganiser() {
		if (organisers != null) {
			String userId = AppContext.getLoginUser().getUserId();
			for (Organiser org : organisers) {
				if (StringUtils.equals(userId, org.getUserId()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Runs the same check as isOrganiser, but against the participant list.
	 */
	public boolean isParticipant() {
		if (participants != null) {
			String userId = AppContext.getLoginUser().getUserId();
			for (Participant par : participants) {
				if (StringUtils.equals(userId, String.valueOf(par.getUserId())))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts the survey as expired when its zoned due date falls before now plus the given days.
	 * For example, with days = 7, a due date five days ahead already qualifies. Each positive
	 * result is logged at info level.
	 */
	public boolean isExpiredBy(int days) {
		boolean expired = getDueDateZoned().isBefore(LocalDateTime.now().plusDays(days));
		if (expired) logger.info(String.format("Survey %s has expired and will be deleted", this.surveyId));
		return expired;
	}

	public boolean isExpired() {
		// Unlike isExpiredBy, this treats a survey with no due date as not expired.
		return getDueDateZoned() != null && getDueDateZoned().isBefore(LocalDateTime.now());
	}
	
	/**
	 * Only an action attribute of exactly "D" counts as a delete request.
	 */
	public boolean isDeleteRequested() {
		return ("D".equals(action));
	}

	public CompanyConfig getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(CompanyConfig companyInfo) {
		this.companyInfo = companyInfo;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEstimatedTime(String estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	public void setDueDate(String endDate) {
		this.dueDate = endDate;
	}
	
	String getDueDateRaw() {
		return dueDate;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setRelCompanyId(String relCompanyId) {
		this.relCompanyId = relCompanyId;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public void setOrganisers(List<Organiser> organisers) {
		this.organisers = organisers;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	public void setChoices(List<Choice> choices) {
		this.choices = choices;
	}

	public void setResponse(Response response) {
		this.response = response;
	}
	
	public void addOrganiser(Organiser organiser) {
		if (this.organisers == null) {
			this.organisers = new ArrayList<Organiser>();
		}
		this.organisers.add(organiser);
	}
	
	public void addParticipant(Participant participant) {
		if (this.participants == null) {
			this.participants = new ArrayList<Participant>();
		}
		this.participants.add(participant);
	}
	
	public void addRow(Row row) {
		if (this.rows == null) {
			this.rows = new ArrayList<Row>();
		}
		this.rows.add(row);
	}
	
	public void addChoice(Choice choice) {
		if (this.choices == null) {
			this.choices = new ArrayList<Choice>();
		}
		this.choices.add(choice);
	}

	/**
	 * Returns the first choice whose parsed id equals the argument, comparing Integer values with
	 * equals; when none matches, it logs an error and returns null.
	 */
	public Choice getChoiceById(Integer choiceId) {
		for (Choice c : choices) {
			if (c.getChoiceId().equals(choiceId)) {
				return c;
			}
		}
		logger.error("No choice found with ID " + choiceId);
		return null;
	}

	public SurveyRequest getContext() {
		// Built on first use from the survey id at that moment and then reused, so a later
		// setSurveyId does not reach an existing context.
		if (context == null) {
			context = new SurveyRequest(surveyId);
		}
		return context;
	}

	public void setContext(SurveyRequest context) {
		this.context = context;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public boolean isReady() {
		return ready;
	}

	/**
	 * Alias of setReady; both write the same flag.
	 */
	public void setRead(boolean read) {
		setReady(read);
	}

	public List<Organiser> getOrganisers() {
		return organisers;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public List<Row> getRows() {
		return rows;
	}

	public List<Choice> getChoices() {
		return choices;
	}

	public Response getResponse() {
		return response;
	}

	/**
	 * Writes this survey's id into the caller's context before the record copies from it, so the
	 * passed SurveyRequest is changed as a side effect.
	 */
	public SurveyRecord toModel(SurveyRequest context) {
		SurveyRecord model = new SurveyRecord();
		context.setSurveyId(this.surveyId);
		model.fromModel(this, context);
		return model;
	}
	
	// UserCompanies interface implementation
	@Override
	public String getPrimaryCompanyId() {
		// Prefers the primary company from a non-empty company config and falls back to the
		// relCompanyId attribute otherwise.
		return (companyInfo != null && !companyInfo.isEmpty()) ? companyInfo.getPrim() : relCompanyId;
	}

	@Override
	public List<String> getCompanyIds() {
		// Without a company config the list is empty; unlike getPrimaryCompanyId, this method does
		// not use relCompanyId.
		if (companyInfo == null) return Collections.emptyList();
		return companyInfo.getCompanyList().stream().map(CompanyEntry::getId).collect(Collectors.toList());
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
