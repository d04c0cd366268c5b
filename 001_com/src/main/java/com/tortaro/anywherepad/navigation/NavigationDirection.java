/*
 * Three navigation directions, each with a helper that tests the constant by equality.
 */
package com.tortaro.anywherepad.navigation;

public enum NavigationDirection {

	NEXT,

	PREV,

	BACK;

	public boolean isNext() {

		return this.equals(NEXT);
	}


	public boolean isPrev() {

		return this.equals(PREV);
	}

	
	public boolean isBack() {
		return this.equals(BACK);
	}
}
