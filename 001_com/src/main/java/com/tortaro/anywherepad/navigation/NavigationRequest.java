/*
 * Holds one navigation direction, kept in a public, non-final field.
 */
package com.tortaro.anywherepad.navigation;

public class NavigationRequest {
	public NavigationDirection direction;
	
	
	public NavigationRequest(NavigationDirection direction) {
		this.direction = direction;
	}
}
