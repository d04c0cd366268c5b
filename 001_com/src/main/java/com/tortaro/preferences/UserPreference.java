/*
 * Each constant is a named user setting with a default string, read and written through the shared
 * UserPreferences store under the constant's name. getValue returns the stored value when the
 * store has the key and the default otherwise. setValue writes to the store and then calls every
 * registered listener with null. Boolean settings use Y and N, and isTrue compares with Y ignoring
 * case.
 */
package com.tortaro.preferences;

import com.tortaro.anywherepad.startup.StartupPageOption;
import com.tortaro.anywherepad.startup.panels.AgendaSidebarMode;
import com.tortaro.anywherepad.startup.panels.CoverPageMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public enum UserPreference {

    ENABLE_ACTION_ASSIGN_NOTIF_REMINDER("Y"),
    SHOW_UPDATE_PROMPT("N"),
    SEARCH_IN_DOCUMENTS_ONLY("N"),
    /**
     * These three defaults take their codes from the startup and panel mode enums rather than Y or
     * N.
     */
    RESTORE_LAST_VIEWED_PAGE(StartupPageOption.OPEN_FIRST_PAGE.getCode()),
    MARK_MEETINGS_PARTICIPANT("N"),
    MARK_MEETINGS_GRANTED_ACCESS("N"),
    KEEP_MAIN_MENU_EXPANDED("Y"),
    DOCUMENT_ON_COVER_PAGE(CoverPageMode.ALWAYS_SHOW_ALL.getCode()),
    DOCUMENT_ON_AGENDA_SIDEBAR(AgendaSidebarMode.ALWAYS_SHOW_ALL.getCode()),
    PROMPT_START_BULK_DOWNLOAD("Y"),
    SHOW_SIGNATURE_FINAL_PROMPT("Y"),
    PROMPT_SHARED_ANNOT("Y");

    public static final String YES_VALUE = "Y";

    private String defaultValue;
    /**
     * Enum constants are single instances, so a listener added here stays registered until it is
     * removed.
     */
    private final List<Consumer<Void>> changeListeners;

    UserPreference(String defaultValue) {
        this.defaultValue = defaultValue;
        this.changeListeners = new ArrayList<>();
    }

    public void setValue(String s) {
        // Listeners run after the store is updated, so they read the new value through getValue.
        UserPreferences.getInstance().setValue(name(), s);

        for (Consumer<Void> cl : changeListeners) {
            cl.accept(null);
        }
    }

    public String getValue() {
        // A key stored with an empty value still counts as stored, so the empty value is returned
        // instead of the default.
        if (hasStoredValue()) {
            return UserPreferences.getInstance().getValue(name());
        } else {
            return defaultValue;
        }
    }

    public void setBoolean(boolean b) {
        setValue(b ? YES_VALUE : "N");
    }

    public boolean hasValue() {
        // False for null, empty or whitespace-only values, whether they are stored or default.
        return StringUtils.isNotBlank(getValue());
    }

    public boolean hasStoredValue() {
        Map<String, String> prefs = UserPreferences.getInstance().getPreferences();
        return prefs != null && prefs.containsKey(name());
    }

    public boolean isTrue() {
        return YES_VALUE.equalsIgnoreCase(getValue());
    }

    public boolean isFalse() {
        // Any value other than Y or y, including blank, counts as false.
        return !isTrue();
    }

    public void addChangeListener(Consumer<Void> cl) {
        // Null listeners are rejected at registration, so setValue never calls a null.
        this.changeListeners.add(Objects.requireNonNull(cl));
    }

    public void removeChangeListener(Consumer<Void> cl) {
        this.changeListeners.remove(cl);
    }
}
