package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;

import java.util.Objects;

/**
 * Vote form using a key/label approach.
 */
public class ResolutionKeyLabelData extends ResolutionBaseData {

	/**
	 * The key for which the user is voting for.
	 */
	private final String key;

	/**
	 * The label for the key the user is voting for.
	 */
	private final String label;

	/**
	 * Unlike the other forms, key and label come first. Both must be non-null or construction
	 * throws; the base fields are not checked.
	 */
	public ResolutionKeyLabelData(String key, String label, String resolutionId, Voter2 record, VoteOption context,
			String resolutionTitle) {
		super(resolutionId, record, context, resolutionTitle);
		this.key = Objects.requireNonNull(key);
		this.label = Objects.requireNonNull(label);
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

}
