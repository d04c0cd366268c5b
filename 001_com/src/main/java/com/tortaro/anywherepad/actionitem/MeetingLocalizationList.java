/*
 * Holds the meeting i18n entries inline under an i18ns element and merges additions by language
 * through LocalizationList.addOrMerge.
 */
package com.tortaro.anywherepad.actionitem;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "i18ns", strict = false)
public class MeetingLocalizationList extends LocalizationList<MeetingLocalization> {

	@ElementList(entry = "i18n", required = false, inline = true, empty = false)
	private List<MeetingLocalization> localizedFields;

	@Override
	public List<MeetingLocalization> getLocalizedFieldList() {
		return localizedFields;
	}

	@Override
	public void addOrMerge(MeetingLocalization localizedField) {
		// The list is created on first add when no read has filled it, because the base addOrMerge
		// streams over it.
		if (localizedFields == null) {
			localizedFields = new ArrayList<>();
		}
		super.addOrMerge(localizedField);
	}

}
