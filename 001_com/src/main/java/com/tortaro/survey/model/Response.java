/*
 * Gathers a user's answers to one survey, bound to a "response" element with the survey id and
 * submit date as attributes and the answers inline as "ans" children. The answer list may be null
 * after parsing or after a setter call, so the methods that read or add answers each guard against
 * null or recreate the list. It can serialise itself to XML through SurveyManager and convert to a
 * SurveyResponseRecord.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.common.dao.survey.SurveyResponseRecord;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.SurveyManager;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class Response implements RecordFactory, Serializable {
	private static final long serialVersionUID = -1052896648556449049L;
	
	@ElementList(entry = "ans", inline = true, required = false)
	private List<Answer> answers = new ArrayList<Answer>();
				
	@Attribute(name = "submitDt", required = false)
	private String submitDate;
	
	@Attribute(name = "surveyId", required = false)
	private String surveyId;
	
	public Response() { }
	
	public Response(String surveyId) {
		this.surveyId = surveyId;
	}
	
	public List<Answer> getAnswers() {
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		return answers;
	}

	public LocalDateTime getSubmitDate() {
		return DateTimeUtil.parseDateTime(submitDate);
	}
	
	/**
	 * Checks only that the raw attribute is non-empty, not that it parses as a date.
	 */
	public boolean hasSubmitDate() {
		return StringUtils.isNotEmpty(submitDate);
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	String getSubmitDateRaw() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public SurveyResponseRecord toModel(SurveyRequest context) {
		SurveyResponseRecord model = new SurveyResponseRecord();
		model.fromModel(this, context);
		return model;
		
	}
	
	/**
	 * A null list is ignored, and addAnswer skips each null entry.
	 */
	public void addAllAnswers(List<Answer> list) {
		if (list == null) return;
		for (Answer ans : list) {
			addAnswer(ans);
		}
	}
	
	public void addAnswer(Answer answer) {
		if (answer == null) return;
		if (answers == null)
			answers = new ArrayList<Answer>();
		answers.add(answer);
	}
	
	public int getAnswerCount() {
		if (answers == null) return 0;
		return answers.size();
	}
	
	public String toXml() {
		return SurveyManager.toXml(this);
	}

	/**
	 * Installs a new list instead of emptying the old one, so a list returned earlier by
	 * getAnswers keeps its answers.
	 */
	public void clearAnswers() {
		answers = new ArrayList<Answer>();
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
