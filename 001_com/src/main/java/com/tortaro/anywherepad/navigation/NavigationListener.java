/*
 * Callback that receives a navigation request and its direction.
 */
package com.tortaro.anywherepad.navigation;

public interface NavigationListener {
	public void onNavigate(NavigationRequest navigationRequest);
}
