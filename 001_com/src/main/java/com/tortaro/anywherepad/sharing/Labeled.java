package com.tortaro.anywherepad.sharing;

import com.tortaro.anywherepad.i18n.InfoKind;

/**
 * Define the child entity containing the label, category
 */
public interface Labeled {

	/**
	 * Get category
	 * 
	 * @return kind of the entity
	 */
	InfoKind getKind();

	/**
	 * Get label value
	 * 
	 * @return label value
	 */
	String getLabel();

}
