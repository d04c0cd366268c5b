package com.tortaro.anywherepad.ui.dialog;

class ReservedHolder {

    static final QuickTourModal instance = new QuickTourModal();
}
