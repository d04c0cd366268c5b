/*
 * Central constants for the document library: node ids, image file names, property keys, server
 * error codes, layout sizes and timing. LIBRARY_ICON_TYPE and the add-files shell sizes are
 * computed once when the class loads.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;

/**
 * Contains a list of all doclib-related static constants.
 */
public class DocLibConstants {

    private DocLibConstants() {
    }

    /**
     * Picked by the operating system at class load: the Mac library text on macOS, otherwise the
     * photo library text.
     */
    public static final UiText LIBRARY_ICON_TYPE = AppContext.isMacOs() ? UiText.MAC_LIBRARY : UiText.PHOTO_LIBRARY;

    public static final String BLANK_SHEET_ID = "BLANK_SHEET";
    public static final String ROOT_ID = "ROOT";

    public static final String FOLDER_GENERIC_IMAGE = "docLib_preMeeting_folderGeneric.png";
    public static final String BLANK_SHEET_IMAGE = "docLib_preMeeting_blankSheet.png";
    public static final String LOGO_CONVENE_PRE_MEETING_IMAGE = "docLib_preMeeting_logoConvene.png";
    public static final String LOGO_CONVENE_IN_MEETING_IMAGE = "docLib_inMeeting_logoConvene.png";
    public static final String UP_ONE_LEVEL_IMAGE = "docLib_inMeeting_upOneLevel.png";
    public static final String ARROW_RIGHT_IMAGE = "docLib_inMeeting_arrowRight.png";
    /**
     * Image name patterns with a {0} placeholder.
     */
    public static final String ADAPTER_IN_MEETING_IMAGE = "docLib_inMeeting_adapter_{0}.png";
    public static final String ADAPTER_PRE_MEETING_IMAGE = "docLib_preMeeting_adapter_{0}.png";

    public static final String USER_ID_KEY = "USER_ID"; 
    public static final String PASSWORD_KEY = "PASSWORD"; 
    public static final String OBJ_ID_KEY = "OBJ_ID"; 
    /**
     * AddFilesTask stores a blank sheet's entered name under this key.
     */
    public static final String FILENAME_KEY = "FILENAME"; 

    public static final String UPLOAD_DT_KEY = "UPLOAD_DT"; 
    public static final String LAST_MOD_DT_KEY = "LAST_MOD_DT"; 
    public static final String PWORD_KEY = "PWORD"; 
    public static final String BND_KEY = "BND"; 
    public static final String ERR_MSG_KEY = "ERR_MSG"; 

    public static final int ERR_CODE_LOWEST = -4;
    public static final int ERR_CODE_LOW = -3;
    public static final int ERR_CODE_MID = -2;
    public static final int ERR_CODE_HIGH = -1;

    /**
     * Compared against ErrorResponse codes: 17201 by AdapterLoginTask, 17202 and 17207 by
     * AdapterListingDownloader, 18001 and 18002 by AddFilesTask.
     */
    public static final String LOGIN_FAIL_CODE = "17201";
    public static final String LOGIN_INCORRECT_CODE = "17202";
    public static final String SIGN_UP_FAIL_CODE = "17207";
    public static final String ADD_FILE_CODE_PRIMARY = "18001";
    public static final String ADD_FILE_CODE_SECONDARY = "18002";

    /**
     * AdapterLoginTask compares this against the error code, not the message; a match stops login
     * retries.
     */
    public static final String TIMEOUT_MESSAGE = "Connection Time-out:";

    public static final int ADD_FILES_SHELL_WIDTH =
            LayoutDimension.FILES_PHOTOS_INSIDE_ADD_FILES_SHELL_WIDTH.getDimension();
    public static final int ADD_FILES_SHELL_HEIGHT =
            LayoutDimension.FILES_PHOTOS_INSIDE_ADD_FILES_SHELL_HEIGHT.getDimension();

    /**
     * DirectoryListingUpdater uses it as a countdown decremented once per 500 ms sleep.
     */
    public static final int REFRESH_INTERVAL_SECONDS = 60;

    public static final int MAX_DISPLAY_LENGTH = 500;

    public static final String PATH_SEPARATOR = ">";
}
