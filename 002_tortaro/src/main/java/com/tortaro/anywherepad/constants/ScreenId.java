package com.tortaro.anywherepad.constants;

/**
 * The different screen that the application supports swapping between 
 */
public enum ScreenId {
    /**
     * Reordering these constants changes ordinal() and the order returned by values().
     */
    LOGIN_SCREEN,
    ENTER_EMAIL,
    ENTER_PASSWORD,
    CHANGE_PASSWORD,
    MAIN_MENU_PAD,
    NEW_ACCOUNT,
    MEETING_PANEL,
    VIEWER_PANEL,
    WEB_BROWSER
}
