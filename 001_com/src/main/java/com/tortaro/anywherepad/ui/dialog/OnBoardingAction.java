/*
 * Names the two onboarding failures OnBoardingPanel offers a recovery button for.
 */
package com.tortaro.anywherepad.ui.dialog;

public enum OnBoardingAction {
    INVALID_LOGIN_TOKEN,
    EXPIRED_INITIAL_PASSWORD
}
