package com.tortaro.anywherepad.actionitem;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.i18n.LocalizedFieldFinder;

public abstract class LocalizationList<F extends LocalizationEntry> extends LocalizedFieldFinder<F> {

	/** Adds one localized entry to the list (merged into the entry of its lang, as addOrMerge). */
	public void addLocalization(F localizedField) {
		addOrMerge(localizedField);
	}

	/**
	 * Entries are keyed by lang, and a null lang matches another null. Duplicates only fill gaps
	 * in the first match; new languages are appended.
	 */
	public void addOrMerge(F localizedField) {
		// Must not be null here. The subclasses create the list before calling this.
		List<F> localizedFields = getLocalizedFieldList();
		Optional<F> found = localizedFields.stream()
				.filter(localized -> StringUtils.equals(localized.getLang(), localizedField.getLang()))
				.findFirst();
		if (found.isPresent()) {
			found.get().fillMissingFrom(localizedField);
		} else {
			localizedFields.add(localizedField);
		}
	}
	
}
