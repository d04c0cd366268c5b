/*
 * The two panel modes; AgendaRefresher redraws only in AGENDA_MENU.
 */
package com.tortaro.anywherepad.timer;

enum MenuType {
    TIMER_MENU, AGENDA_MENU;
}
