/*
 * One selectable option of a multiple-choice set, read from an "option" element with its sequence,
 * an optional numbering and its text, and convertible to a MultiChoiceOptionRecord.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.MultiChoiceOptionRecord;
import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "option", strict = false)
public class Option implements RecordFactory, Serializable {
	private static final long serialVersionUID = -7345560274565827734L;
	
	/**
	 * Both the seq attribute and the element text are required, so Simple XML rejects an option
	 * element that is missing either one.
	 */
	@Attribute(name = "seq")
	private String sequence;
	
	@Attribute(name="numbering", required = false)
	private String numbering;
	
	@Text
	private String text;
	
	public Option() { }

	public Integer getSequence() {
		return TimeUtils.parseIntegerOrNull(sequence);
	}

	public String getText() {
		return text;
	}
	
	public String getNumbering() {
		return numbering;
	}

	public MultiChoiceOptionRecord toModel(SurveyRequest context) {
		MultiChoiceOptionRecord model = new MultiChoiceOptionRecord();
		model.fromModel(this, context);
		return model;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setNumbering(String numbering) {
		this.numbering = numbering;
	}
	
	public boolean hasNumbering() {
		return StringUtils.isNotEmpty(numbering);
	}
	
	/**
	 * Prefixes the numbering when it is present: numbering "b" and text "No" give "b - No". With
	 * an empty or null numbering, the bare text is returned.
	 */
	public String getLabel() {
		if (hasNumbering()) {
			return numbering + " - " + text;
		}
		
		return text;
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
