/*
 * Lists the two meeting kinds the chooser dialog can return.
 */
package com.tortaro.anywherepad.ui.dialog;

public enum MeetingType2 {
    WIFI,
    ANYWHERE;
}
