/*
 * One fixed dialog key; only one dialog under it opens at once.
 */
package com.tortaro.anywherepad.dialog;

public enum PresenterDialogKey implements DialogCallback {
    YOU_ARE_NOW_THE_PRESENTER;
}
