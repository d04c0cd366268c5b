/*
 * Holds the single WelcomeModal, created when the JVM first initialises this class.
 */
package com.tortaro.anywherepad.ui.dialog;

final class WelcomeModalHolder {
    private WelcomeModalHolder() {
    }

    public static final WelcomeModal INSTANCE = new WelcomeModal();
}
