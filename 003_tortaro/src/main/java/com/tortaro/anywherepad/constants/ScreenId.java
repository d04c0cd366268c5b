/*
 * Seven identifiers for the app's screens, with no data or behaviour attached.
 */
package com.tortaro.anywherepad.constants;

public enum ScreenId {
	ENTER_EMAIL,ENTER_PASSWORD,MAIN_MENU_PAD,NEW_ACCOUNT,MEETING_PANEL,VIEWER_PANEL,WEB_BROWSER;
}
