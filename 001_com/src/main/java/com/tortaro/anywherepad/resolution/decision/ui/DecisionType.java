package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.ui.theme.resource.ColorResource;

import org.apache.commons.lang3.StringUtils;

/**
 * The decision recorded on a resolution. The code is what Meeting stores and the decision request
 * sends: "A" and "R" as ApprovalResult reads them, "O" for others and empty for no decision.
 */
public enum DecisionType {
	APPROVED("A", UiText.RESOLUTION_DECISION_BUTTON_APPROVE, UiText.RESOLUTION_APPROVE),
	NOT_APPROVED("R", UiText.RESOLUTION_DECISION_BUTTON_NOT_APPROVE, UiText.RESOLUTION_REJECT),
	OTHERS("O", UiText.RESOLUTION_DECISION_BUTTON_OTHERS, UiText.RESOLUTION_DECISION_BUTTON_OTHERS),
	NO_DECISION("", null, null);

	private final String code;
	private final UiText buttonLabel;
	private final UiText resultLabel;

	DecisionType(String code, UiText buttonLabel, UiText resultLabel) {
		this.code = code;
		this.buttonLabel = buttonLabel;
		this.resultLabel = resultLabel;
	}

	/** A blank code gives NO_DECISION; any other unknown code gives OTHERS. */
	public static DecisionType fromCode(String code) {
		if (StringUtils.isBlank(code)) {
			return NO_DECISION;
		}
		for (DecisionType type : values()) {
			if (type.code.equals(code)) {
				return type;
			}
		}
		return OTHERS;
	}

	public String getCode() {
		return code;
	}

	public boolean isNone() {
		return this == NO_DECISION;
	}

	/** No decision is chosen (see isNone). */
	public boolean isUnset() {
		return isNone();
	}

	/** Only "others" needs remarks to explain it. */
	public boolean requiresRemarks() {
		return this == OTHERS;
	}

	/** Text of the option's button in the decision dialog. */
	public String getLabel() {
		return buttonLabel == null ? "" : buttonLabel.getText();
	}

	/** The decision as shown for the resolution, with its decision number when it has one. */
	public String getLabel(Meeting resolution) {
		if (resultLabel == null) {
			return "";
		}
		String text = resultLabel.getText();
		if (StringUtils.isBlank(resolution.getDecisionNo())) {
			return text;
		}
		return UiText.RESOLUTION_DETAILS_DECISION_WITH_NO.format(text, resolution.getDecisionNo());
	}

	/** Accent of the option's button when highlighted or clicked. */
	public ColorResource getColor() {
		return Theme.linkDefaultColor;
	}
}
