/*
 * Describes a multiple-choice set, bound to a "choice" XML element, that survey rows refer to by
 * its mcId. Its options are read inline as repeated "option" children. The yes/no attributes for
 * multi-select and remarks are kept as raw strings and interpreted through YesNoUtils only in
 * isMultiSelect and isRemarksEnabled. It converts itself to a MultiChoiceRecord through the
 * RecordFactory create method.
 */
package com.tortaro.survey.model;

import com.tortaro.common.dao.survey.MultiChoiceRecord;
import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "choice", strict = false)
public class Choice implements RecordFactory, Serializable {
	private static final long serialVersionUID = 166254873589274942L;
	
	/**
	 * Required attribute: Simple XML rejects a choice element without mcId, since required
	 * defaults to true.
	 */
	@Attribute(name = "mcId")
	private String choiceId;
	
	@Attribute(name = "name", required = false)
	private String name;
	
	@Attribute(name = "mcType", required = false)
	private String type;
	
	@Attribute(name = "multiSelect", required = false)
	private String multiSelect;
	
	@Attribute(name = "hasRemarks", required = false)
	private String hasRemarks;
	
	@Attribute(name = "lblRemarks", required = false)
	private String remarksLabel;
	
	/**
	 * Stays null when the element has no option children; addOption and hasNumberedOption both
	 * allow for that.
	 */
	@ElementList(entry = "option", required = false, inline = true)
	private List<Option> options;
	
	public Choice() { }

	public Integer getChoiceId() {
		return TimeUtils.parseIntegerOrNull(choiceId);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getMultiSelect() {
		return multiSelect;
	}

	public String getHasRemarks() {
		return hasRemarks;
	}

	public String getRemarksLabel() {
		return remarksLabel;
	}

	public List<Option> getOptions() {
		return options;
	}

	/**
	 * Builds a fresh MultiChoiceRecord and lets it copy its fields from this choice in the given
	 * request context.
	 */
	public MultiChoiceRecord toModel(SurveyRequest context) {
		MultiChoiceRecord model = new MultiChoiceRecord();
		model.fromModel(this, context);
		return model;
	}

	public void setChoiceId(String choiceId) {
		this.choiceId = choiceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMultiSelect(String multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setHasRemarks(String hasRemarks) {
		this.hasRemarks = hasRemarks;
	}

	public void setRemarksLabel(String remarksLabel) {
		this.remarksLabel = remarksLabel;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
	
	/**
	 * Creates the list on first use, so options can be added to a choice that was parsed without
	 * any.
	 */
	public void addOption(Option option) {
		if (this.options == null) {
			this.options = new ArrayList<Option>();
		}
		this.options.add(option);
	}
	
	public boolean isRemarksEnabled() {
		return YesNoUtils.isYes(hasRemarks);
	}
	
	public boolean isMultiSelect() {
		return YesNoUtils.isYes(multiSelect);
	}
	
	/**
	 * Returns true as soon as any option carries a numbering; a null or empty option list gives
	 * false.
	 */
	public boolean hasNumberedOption() {
		if (options == null || options.isEmpty()) {
			return false;
		}
		for (Option option : options) {
			if (option.hasNumbering()) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public SurveyBaseRecord create(SurveyRequest context) {
		return toModel(context);
	}

}
