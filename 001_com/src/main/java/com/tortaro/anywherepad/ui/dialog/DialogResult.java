package com.tortaro.anywherepad.ui.dialog;

/**
 *  Enum of the types of results  of dialog box
 */
enum DialogResult{OK,CANCEL};
