/*
 * Lists the app's screens and gives each one a title supplier. getTitle asks that supplier every
 * time it is called, so the title text is produced fresh each time rather than stored.
 */
package com.tortaro.anywherepad.config;

/**
 * The screens of the app, each with a supplier of its title.
 */
public enum Screen
{
    LOGIN_SCREEN(UiText.SIGN_ID_HEADING),
    WELCOME_SCREEN(UiText.EMAIL_WELCOME_HEADING),
    SSO_LOGIN_SCREEN, 
    SERVER_SCREEN(UiText.VIEW_CTRL_ADD_ORG),
    SERVER_CONNECT_SCREEN(UiText.VIEW_CTRL_ADD_ORG),
    SERVER_ERROR_SCREEN(UiText.VIEW_CTRL_ADD_ORG),
    DIAGNOSE_NETWORK_SCREEN(UiText.NETWORK_TEST_DIAGNOSE),   
    CHANGE_PASSWORD,
    MAIN_MENU_PAD,
    NEW_ACCOUNT,
    WEB_BROWSER,
    IN_MEETING_WEB_BROWSER,
    SSO_WEB_BROWSER,
    VIEWER_SCREEN,
    SPLASH_SCREEN,
    VERIFY_CODE_SCREEN,
    SEARCH_SCREEN;

    private com.tortaro.ui.theme.binding.StringSupplier titleSupplier;

    private Screen()
    {
        // Screens declared without an argument get a supplier of an empty string here, so getTitle
        // returns an empty title for them, never null.
        this(() -> "");
    }

    private Screen(com.tortaro.ui.theme.binding.StringSupplier titleSupplier)
    {
        this.titleSupplier = titleSupplier;
    }

    public String getTitle()
    {
        return titleSupplier.get();
    }
}
