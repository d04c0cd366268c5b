/*
 * An organiser of a survey, read from an "organiser" element, which adds a primary attribute to
 * the Member fields and converts into an OrganiserRecord for a request context.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.OrganiserRecord;
import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.survey.SurveyRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "organiser", strict = false)
public class Organiser extends Member implements RecordFactory {
	private static final long serialVersionUID = -1887102202025077000L;
	
	/**
	 * Kept as the raw attribute string; nothing in this class interprets it.
	 */
	@Attribute(name = "primary", required = false)
	private String primary;	
	
	public Organiser() {
		super();
	}

	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public OrganiserRecord toModel(SurveyRequest context) {
		OrganiserRecord model = new OrganiserRecord();
		model.fromModel(this, context);
		return model;
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
