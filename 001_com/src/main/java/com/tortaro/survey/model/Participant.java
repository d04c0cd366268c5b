/*
 * A survey participant read from a "participant" element; it adds no fields to Member and serves
 * to bind that element and to produce a ParticipantRecord through create.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.ParticipantRecord;
import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.survey.SurveyRequest;

import org.simpleframework.xml.Root;

@Root(name = "participant", strict = false)
public class Participant extends Member implements RecordFactory {
	private static final long serialVersionUID = 1193638741118462223L;
	
	public Participant() {
		super();
	}

	public ParticipantRecord toModel(SurveyRequest context) {
		ParticipantRecord model = new ParticipantRecord();
		model.fromModel(this, context);
		return model;
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
