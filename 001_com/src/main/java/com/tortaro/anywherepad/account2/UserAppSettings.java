/*
 * Keeps one user's app preferences in memory and writes each change to the server database. load
 * builds an instance from the stored UserAppSetting row, and falls back to defaults when there is
 * no row or reading fails. Each setter first saves its value under a fixed key through saveSetting
 * and only then updates its field, so a failed write leaves the old value in place. Boolean
 * preferences are written as "Y" or "N", and numbers as their Float.toString or String.valueOf
 * text. Getters return the fields as they are, except the two sync dates, which give zero when
 * unset.
 */
package com.tortaro.anywherepad.account2;

import com.tortaro.anywherepad.dao.tables.UserAppSetting;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.sql.SQLException;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app settings per user.
 */
public class UserAppSettings {
    /**
     * Used for the info log of every save and for the error logs of saving and loading.
     */
    private static final Logger logger = LoggerFactory.getLogger(UserAppSettings.class);

    private final String sharedIconKey = "SHOW_SHARED_ICON";
    private static final String announcementsSyncDateKey = "ANNOUNCEMENTS_SYNC_DATE";

    /**
     * Starts as true, unlike the four hint flags, which start as false. So this icon shows by
     * default even when load finds no stored row.
     */
    private boolean showSharedIcon = true;
    /**
     * Kept as a nullable Long so that "never set" can be told apart from a stored value, which
     * getAnnouncementsSyncDate then turns into 0.
     */
    private Long announcementsSyncDate;
    private String actionItemTrackerSyncDate;
    private Float freehandSize;
    private Float freehandOpacity;
    private Float eraserSize;
    private Integer freehandColor;
    private Integer highlightColor;
    private boolean showActionItemHelpHint;
    private Float textBoxSize;
    private String textBoxColor;
    private boolean showFullScreenHint;
    private boolean showRrNotifyOrganiserHint;
    private boolean showQuickMeetingHelpHint;
    private Float freehandHighlighterSize;
    private Float freehandHighlighterOpacity;
    private Integer freehandHighlighterColor;

    /**
     * BooleanUtils.toString maps true to "Y" and false to "N", the same form the hint setters
     * write with their ternaries and the form load expects to read back.
     */
    public void setShowSharedIcon(boolean showSharedIcon, User user) {
        if (this.saveSetting(this.sharedIconKey, BooleanUtils.toString(showSharedIcon, "Y", "N"), user)) {
            this.showSharedIcon = showSharedIcon;
        }
    }

    /**
     * The date is saved as plain decimal text, so 1500 is written as "1500".
     */
    public void setAnnouncementsSyncDate(long announcementsSyncDate, User user) {
        if (this.saveSetting(announcementsSyncDateKey, Long.toString(announcementsSyncDate), user)) {
            this.announcementsSyncDate = announcementsSyncDate;
        }
    }

    /**
     * The string is saved exactly as given, with no format check; a null value is passed on to
     * saveSetting as null.
     */
    public void setActionItemTrackerSyncDate(String actionItemTrackerSyncDate, User user) {
        if (this.saveSetting("ACTION_ITEM_TRACKER_SYNC_DATE", actionItemTrackerSyncDate, user)) {
            this.actionItemTrackerSyncDate = actionItemTrackerSyncDate;
        }
    }

    /**
     * Float.toString takes a primitive float, so a null argument is unboxed and throws
     * NullPointerException before anything is saved. The same holds for every Float setter here.
     * For example, 2.5f is written as "2.5".
     */
    public void setFreehandSize(Float freehandSize, User user) {
        if (this.saveSetting("FREEHAND_SIZE", Float.toString(freehandSize), user)) {
            this.freehandSize = freehandSize;
        }
    }

    public void setFreehandOpacity(Float freehandOpacity, User user) {
        if (saveSetting("FREEHAND_OPACITY", Float.toString(freehandOpacity), user)) {
            this.freehandOpacity = freehandOpacity;
        }
    }

    public void setEraserSize(Float eraserSize, User user) {
        if (this.saveSetting("ERASER_SIZE", Float.toString(eraserSize), user)) {
            this.eraserSize = eraserSize;
        }
    }

    /**
     * Takes a primitive int, so null cannot reach this setter; the value is boxed into the Integer
     * field only after a successful save.
     */
    public void setFreehandColor(int freehandColor, User user) {
        if (this.saveSetting("FREEHAND_COLOR", String.valueOf(freehandColor), user)) {
            this.freehandColor = freehandColor;
        }
    }

    public void setHighlightColor(int highlightColor, User user) {
        if (this.saveSetting("HIGHLIGHT_COLOR", String.valueOf(highlightColor), user)) {
            this.highlightColor = highlightColor;
        }
    }

    /**
     * Only the in-memory flag changes after a successful save. Neither this setter nor the other
     * hint setters tell the caller when the write fails, since they return void.
     */
    public void setShowActionItemHelpHint(boolean showActionItemHelpHint, User user) {
        if (this.saveSetting("SHOW_ACTION_ITEM_HELP_HINT", showActionItemHelpHint ? "Y" : "N", user)) {
            this.showActionItemHelpHint = showActionItemHelpHint;
        }
    }

    public void setTextBoxSize(Float textBoxSize, User user) {
        if (this.saveSetting("TEXT_BOX_SIZE", Float.toString(textBoxSize), user)) {
            this.textBoxSize = textBoxSize;
        }
    }

    /**
     * Unlike the numeric setters, the colour is kept as a string and saved unchanged.
     */
    public void setTextBoxColor(String textBoxColor, User user) {
        if (this.saveSetting("TEXT_BOX_COLOR", textBoxColor, user)) {
            this.textBoxColor = textBoxColor;
        }
    }

    public void setShowFullScreenHint(boolean showFullScreenHint, User user) {
        if (this.saveSetting("SHOW_FULL_SCREEN_HINT", showFullScreenHint ? "Y" : "N", user)) {
            this.showFullScreenHint = showFullScreenHint;
        }
    }

    public void setShowRrNotifyOrganiserHint(boolean showRrNotifyOrganiserHint, User user) {
        if (this.saveSetting("SHOW_RR_NOTIFY_ORGANISER_HINT", showRrNotifyOrganiserHint ? "Y" : "N", user)) {
            this.showRrNotifyOrganiserHint = showRrNotifyOrganiserHint;
        }
    }

    public void setShowQuickMeetingHelpHint(boolean showQuickMeetingHelpHint, User user) {
        if (this.saveSetting("SHOW_QUICK_MEETING_HELP_HINT", showQuickMeetingHelpHint ? "Y" : "N", user)) {
            this.showQuickMeetingHelpHint = showQuickMeetingHelpHint;
        }
    }

    public void setFreehandHighlighterSize(Float freehandHighlighterSize, User user) {
        if (this.saveSetting("FREEHAND_HIGHLIGHTER_SIZE", Float.toString(freehandHighlighterSize), user)) {
            this.freehandHighlighterSize = freehandHighlighterSize;
        }
    }

    public void setFreehandHighlighterOpacity(Float freehandHighlighterOpacity, User user) {
        if (this.saveSetting("FREEHAND_HIGHLIGHTER_OPACITY", Float.toString(freehandHighlighterOpacity), user)) {
            this.freehandHighlighterOpacity = freehandHighlighterOpacity;
        }
    }

    public void setFreehandHighlighterColor(int freehandHighlighterColor, User user) {
        if (this.saveSetting("FREEHAND_HIGHLIGHTER_COLOR", String.valueOf(freehandHighlighterColor), user)) {
            this.freehandHighlighterColor = freehandHighlighterColor;
        }
    }

    /**
     * Writes one key/value pair for the user through ServerDataUtils.updateUserAppPreference and
     * reports whether the write succeeded. Only SQLException is turned into false. Any other
     * exception, including the NullPointerException from a null user, reaches the setter's caller.
     * The value is logged at info level before the write, so the log also holds attempts that
     * fail.
     */
    private boolean saveSetting(String field, String value, User user) {
        try {
            String userId = user.getUserId();
            logger.info(String.format("Saving user app setting of %s, field %s, value: %s", userId, field, value));
            ServerDataUtils.updateUserAppPreference(user.getServerId(), userId, field, value);
            return true;
        } catch (SQLException e) {
            logger.error(String.format("An error occurred while updating user app setting on the DB. field: %s, value: %s", field, value), e);
            return false;
        }
    }

    public boolean isShowSharedIcon() {
        return this.showSharedIcon;
    }

    /**
     * Always returns an instance, never null. Without a stored row, every field keeps its declared
     * default: showSharedIcon true, the four hint flags false, and everything else null.
     */
    public static UserAppSettings load(User user) {
        UserAppSettings settings = new UserAppSettings();

        try {
            // The stored row is looked up by the user's ID and server ID together.
            UserAppSetting userAppSetting = ServerDataUtils.findAgendaMinutes(user.getUserId(), user.getServerId());

            if (userAppSetting != null) {
                // An empty value counts as shown. BooleanUtils throws IllegalArgumentException for any
                // other value than "Y" or "N", and the catch below then leaves every later field at its
                // default.
                settings.showSharedIcon = StringUtils.isEmpty(userAppSetting.getShowSharedIcon()) || BooleanUtils.toBoolean(userAppSetting.getShowSharedIcon(), "Y", "N");
                settings.announcementsSyncDate = userAppSetting.getAnnouncementsSyncDate();
                settings.actionItemTrackerSyncDate = userAppSetting.getActionItemTrackerSyncDate();
                settings.freehandSize = userAppSetting.getFreehandSize();
                settings.freehandOpacity = userAppSetting.getFreehandOpacity();
                settings.freehandColor = userAppSetting.getFreehandColor();
                settings.highlightColor = userAppSetting.getHighlightColor();
                settings.eraserSize = userAppSetting.getEraserSize();
                settings.textBoxColor = userAppSetting.getTextBoxColor();
                settings.textBoxSize = userAppSetting.getTextBoxSize();
                settings.freehandHighlighterSize = userAppSetting.getFreehandHighlighterSize();
                settings.freehandHighlighterOpacity = userAppSetting.getFreehandHighlighterOpacity();
                settings.freehandHighlighterColor = userAppSetting.getFreehandHighlighterColor();

                // With a stored row, an empty hint value counts as shown. So an empty column gives
                // true, while having no row at all gives false. A non-empty value shows the hint
                // only when YesNoUtils.isYes accepts it.
                String showActionItemHelpHintValue = userAppSetting.getShowActionItemHelpHint();
                settings.showActionItemHelpHint = StringUtils.isEmpty(showActionItemHelpHintValue) || YesNoUtils.isYes(showActionItemHelpHintValue);

                String fullScreenHint = userAppSetting.getShowFullScreenHint();
                settings.showFullScreenHint = StringUtils.isEmpty(fullScreenHint) || YesNoUtils.isYes(fullScreenHint);

                String rrNotifyHint = userAppSetting.getShowRrNotifyOrganiserHint();
                settings.showRrNotifyOrganiserHint = StringUtils.isEmpty(rrNotifyHint) || YesNoUtils.isYes(rrNotifyHint);

                String quickMeetingHint = userAppSetting.getShowQuickMeetingHelpHint();
                settings.showQuickMeetingHelpHint = StringUtils.isEmpty(quickMeetingHint) || YesNoUtils.isYes(quickMeetingHint);
            }
        } catch (Exception e) {
            // Every exception is caught here, so a failed read is only logged. Fields assigned
            // before the failure keep their loaded values, and the rest keep their defaults.
            logger.error("An error occurred when retrieving user preferred app setting from DB.", e);
        }

        return settings;
    }

    /**
     * Gives 0 when the date was neither loaded nor saved, so callers always get a number.
     */
    public Long getAnnouncementsSyncDate() {
        if (this.announcementsSyncDate == null) {
            return 0L;
        }

        return this.announcementsSyncDate;
    }

    /**
     * Gives the string "0" when unset, the text form of the default used for announcements.
     */
    public String getActionItemTrackerSyncDate() {
        if (this.actionItemTrackerSyncDate == null) {
            return "0";
        }

        return this.actionItemTrackerSyncDate;
    }

    /**
     * Unlike the sync dates, the drawing and text box getters give null when nothing was stored,
     * so callers must provide their own defaults.
     */
    public Float getFreehandSize() {
        return this.freehandSize;
    }

    public Float getFreehandOpacity() {
        return this.freehandOpacity;
    }

    public Float getEraserSize() {
        return this.eraserSize;
    }

    public Integer getFreehandColor() {
        return this.freehandColor;
    }

    public Integer getHighlightColor() {
        return this.highlightColor;
    }

    public boolean isShowActionItemHelpHint() {
        return this.showActionItemHelpHint;
    }

    public String getTextBoxColor() {
        return textBoxColor;
    }

    public Float getTextBoxSize() {
        return textBoxSize;
    }

    public boolean isShowFullScreenHint() {
        return showFullScreenHint;
    }

    public boolean isShowRrNotifyOrganiserHint() {
        return showRrNotifyOrganiserHint;
    }

    public boolean isShowQuickMeetingHelpHint() {
        return showQuickMeetingHelpHint;
    }

    public Float getFreehandHighlighterSize() {
        return this.freehandHighlighterSize;
    }

    public Float getFreehandHighlighterOpacity() {
        return this.freehandHighlighterOpacity;
    }

    public Integer getFreehandHighlighterColor() {
        return this.freehandHighlighterColor;
    }
}
