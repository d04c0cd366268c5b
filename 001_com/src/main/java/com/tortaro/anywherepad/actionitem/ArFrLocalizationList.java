/*
 * Holds the arFr i18n entries inline under an i18ns element and merges additions by language
 * through LocalizationList.addOrMerge.
 */
package com.tortaro.anywherepad.actionitem;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "i18ns", strict = false)
public class ArFrLocalizationList extends LocalizationList<ArFrLocalization> {

	@ElementList(entry = "i18n", required = false, inline = true, empty = false)
	private List<ArFrLocalization> localizedFields;

	@Override
	public List<ArFrLocalization> getLocalizedFieldList() {
		return localizedFields;
	}

	@Override
	public void addOrMerge(ArFrLocalization localizedField) {
		// The list stays null until a read finds entries or the first add, so it is created here
		// before the base method streams over it.
		if (localizedFields == null) {
			localizedFields = new ArrayList<>();
		}
		super.addOrMerge(localizedField);
	}

}
