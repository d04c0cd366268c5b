/*
 * Groups seven public string constants, each equal to its field name in camel case, for use as
 * named keys. The class has no state or behaviour.
 */
package com.tortaro.anywherepad.link;

public class LinkParams {
    public static final String MEETING_ID = "meetingId";
    public static final String FILE_REVISION = "fileRevision";
    public static final String PARENT_MODE = "parentMode";
    public static final String DISPLAY_SIDE_PANEL = "displaySidePanel";
    public static final String SIDE_PANEL_STATE = "sidePanelState";
    public static final String IS_FULL_SCREEN = "isFullScreen";
    public static final String FILES_LIST_HOLDER_ID = "filesListHolderId";
}
