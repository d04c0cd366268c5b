/*
 * Lists the annotation kinds a print can include, each with a display label. ALL_SIGNATURES has no
 * label, so getLabel returns an empty string for it.
 */
package com.tortaro.print;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

public enum AnnotationType {
	CURRENT_USER_PRIVATE_ANNOT(UiText.MY_PRIVATE_ANNOTATIONS),
	CURRENT_USER_SHARED_ANNOT(UiText.MY_SHARED_ANNOTATIONS),
	OTHER_USERS_SHARED_ANNOT(UiText.OTHERS_SHARED_ANNOTATIONS),
	ALL_SIGNATURES(null);

	private AnnotationType(StringSupplier label) {
		this.label = label;
	}

	private StringSupplier label ;

	public String getLabel() {
		if(label == null) return "";
		else return label.get();
	}



}
