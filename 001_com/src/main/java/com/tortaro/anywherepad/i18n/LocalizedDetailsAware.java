package com.tortaro.anywherepad.i18n;

/**
 * Interface for classes that provide access to their {@link LocalizedDetails}.
 * 
 * @see LocalizedItem
 */
public interface LocalizedDetailsAware<F extends LocalizedItem> {

	/**
	 * Set localized details for storing of objects extended from {@link LocalizedItem} reference.
	 */
	public void setLocalizedDetails(final LocalizedDetails<F> localizedDetails);

}
