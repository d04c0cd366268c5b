/*
 * Callback for date changes; DateSelectorBase passes null when its date is cleared.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import java.time.LocalDate;

@FunctionalInterface
public interface DateChangeListener {
    void onDateChange(LocalDate toDate);
}
