package com.tortaro.anywherepad.ui.dialog;

/**
 * Holds the one QuickTourModal, created on first use.
 */
class InstanceHolder {

    static final QuickTourModal instance = new QuickTourModal();
}
