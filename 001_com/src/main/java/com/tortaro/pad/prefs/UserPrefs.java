/*
 * Keeps the user preferences in one lazily created object and persists them as a Java Properties
 * file whose path joins the device id and user_pref.props. getInstance runs ensureLoaded, whose
 * first successful call builds the object. The private constructor runs load, which fills the
 * persisted fields from the file or, when no file exists, calls resetDefaults. save reads from
 * that same singleton and writes one key per persisted field, skipping nulls. Several setters also
 * write a second field, and some write a field other than the one their getter returns, so save
 * and load pair fields by key and must be changed together.
 */
package com.tortaro.pad.prefs;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.DocumentRecords;
import com.tortaro.ui.theme.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public final class UserPrefs {

    /**
     * These key strings are the file format. Renaming one makes an existing file lose that value
     * on the next load, which then falls back to the default for that key.
     */
    private static final String KEY_SERVLET_PASSWORD = "servlet_password";
    private static final String KEY_SERVLET_USERNAME = "servlet_username";
    private static final String KEY_SERVLET_NAME = "servlet_name";
    private static final String KEY_SERVLET_URL = "servlet_url";
    private static final String KEY_HOSTED_BROADCAST_TYPE = "saved_hosted_broadcast_type";
    private static final String KEY_HOSTED_DOCUMENT_ID = "saved_hosted_document_id";
    private static final String KEY_HOSTED_MEETING_ID = "saved_hosted_meeting_id";
    private static final String KEY_HOSTED_MEETING_FILE = "saved_hosted_meeting_file";
    private static final String KEY_HOSTED_MEETING_TITLE = "saved_hosted_meeting_title";
    private static final String KEY_HOSTED_PASSWORD = "saved_hosted_password";
    private static final String KEY_JOINED_PAGE = "saved_joined_page";
    private static final String KEY_JOINED_MEETING_ID = "saved_joined_meeting_id";
    private static final String KEY_JOINED_MEETING_TITLE = "saved_joined_meeting_title";
    private static final String KEY_JOINED_NOT_EXIT = "joined_not_exit";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_SHOW_TIPS = "show_tips_on_startup";
    private static final String KEY_CLIENT_FILE_PEER_LIMIT = "client_file_peer_limit";
    private static final String KEY_HOST_FILE_PEER_LIMIT = "host_file_peer_limit";
    private static final String KEY_LANGUAGE = "language_pref";
    private static final String KEY_SAVED_USER_ID = "saved_user_id";
    private static final String KEY_SAVED_SERVER_ID = "saved_server_id";
    private static final String KEY_SAVED_THEME_KEY = "saved_theme_key";
    private static final String KEY_INTERNET_TEST_URL = "network_internet_test_url";

    /**
     * Evaluated once when the class initializes, so save and load always use the path built from
     * the device id seen at that moment.
     */
    private static final String PREFS_FILE = AppContext.getDeviceId() + File.separator + "user_pref.props";
    /**
     * Set only by ensureLoaded, and stays null until the constructor, and so load, returns without
     * throwing.
     */
    private static UserPrefs instance;

    private String language;
    private int savedPageIndex;
    private int clientFilePeerLimit;
    private String appVersion;
    private String servletUrl;
    private String servletName;
    private int hostFilePeerLimit;
    private String hostedMeetingId;
    private String hostedMeetingFile;
    private String hostedMeetingTitle;
    private String hostedBroadcastType;
    private String hostedDocumentId;
    private String hostedPassword;
    private String servletPassword;
    private String servletUsername;
    private String joinedMeetingId;
    private String joinedPage;
    private String joinedMeetingTitle;
    private boolean joinedNotExit;
    private boolean showTips;
    private boolean hostFileLimited;
    private long savedUserId;
    private String savedServerId;
    private String internetTestUrl;

    /**
     * Public as well as reachable through getters and setters. save, load and resetDefaults never
     * touch these three fields.
     */
    public String broadcastUrl;
    public String broadcastName;
    public boolean meetingLocked;

    /**
     * Except savedThemeKey, these fields have no key of their own. clientName, clientId,
     * serverName, serverId, themeKeyField and lastSaveTime are filled only as side effects of
     * other setters, and userLimit and loggedIn only by their own setters.
     */
    private long userLimit;
    private long lastSaveTime;
    private boolean loggedIn;
    private String clientName;
    private String clientId;
    private String serverName;
    private String serverId;
    private String themeKeyField;
    private String savedThemeKey;

    private boolean syncing;

    /**
     * Creates the singleton on the first call only. Because load runs inside the constructor, an
     * exception there leaves instance null, and the next call tries again.
     */
    public static void ensureLoaded() {
        if (instance == null) {
            instance = new UserPrefs();
        }
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getServletUrl() {
        return servletUrl;
    }

    public final void setServletUrl(String servletUrl) {
        this.servletUrl = servletUrl;
    }

    /** The server's address, the servlet URL the client calls. */
    public final String getServerUrl() {
        return getServletUrl();
    }

    public final String getServletName() {
        return servletName;
    }

    public final void setServletName(String servletName) {
        this.servletName = servletName;
    }

    public final int getHostFilePeerLimit() {
        return hostFilePeerLimit;
    }

    public final void setHostFilePeerLimit(int hostFilePeerLimit) {
        // Writes savedPageIndex, which getSavedPageIndex returns, not the field
        // getHostFilePeerLimit returns.
        this.savedPageIndex = hostFilePeerLimit;
    }

    public final int getSavedPageIndex() {
        return savedPageIndex;
    }

    public final void storeClientFilePeerLimit(int clientFilePeerLimit) {
        this.clientFilePeerLimit = clientFilePeerLimit;
    }

    public final String getHostedDocumentId() {
        return hostedDocumentId;
    }

    public final void setHostedDocumentId(String hostedDocumentId) {
        this.hostedDocumentId = hostedDocumentId;
        // Because this setter also writes themeKeyField, load and resetDefaults overwrite
        // themeKeyField whenever they set the hosted document id.
        setThemeKeyField(hostedDocumentId);
    }

    public final String getHostedMeetingId() {
        return hostedMeetingId;
    }

    /**
     * Each of the four hosted setters from here down mirrors its value into a second field:
     * clientName, clientId, serverName or serverId. load and resetDefaults call these setters, so
     * they set those fields too, and after resetDefaults all four are null.
     */
    public final void setHostedMeetingId(String hostedMeetingId) {
        this.hostedMeetingId = hostedMeetingId;
        setClientName(hostedMeetingId);
    }

    public final String getHostedMeetingFile() {
        return hostedMeetingFile;
    }

    public final void setHostedMeetingFile(String hostedMeetingFile) {
        this.hostedMeetingFile = hostedMeetingFile;
        setClientId(hostedMeetingFile);
    }

    public final String getHostedMeetingTitle() {
        return hostedMeetingTitle;
    }

    public final void setHostedMeetingTitle(String hostedMeetingTitle) {
        this.hostedMeetingTitle = hostedMeetingTitle;
        setServerName(hostedMeetingTitle);
    }

    public final String getHostedBroadcastType() {
        return hostedBroadcastType;
    }

    public final void setHostedBroadcastType(String hostedBroadcastType) {
        this.hostedBroadcastType = hostedBroadcastType;
        setServerId(hostedBroadcastType);
    }

    public final long getUserLimit() {
        return userLimit;
    }

    public final void setUserLimit(long userLimit) {
        this.userLimit = userLimit;
        // Also copies the limit into lastSaveTime. Nothing in this class calls setUserLimit, and
        // neither field is persisted.
        setLastSaveTime(userLimit);
    }

    public final String getHostedPassword() {
        return hostedPassword;
    }

    public final void setHostedPassword(String hostedPassword) {
        this.hostedPassword = hostedPassword;
        // Also writes appVersion, so load and resetDefaults set appVersion to the hosted password
        // value, which is null after a reset. appVersion itself has no key in the file.
        setAppVersion(hostedPassword);
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getJoinedPage() {
        return joinedPage;
    }

    public final void setJoinedPage(String joinedPage) {
        this.joinedPage = joinedPage;
    }

    public final String getServletPassword() {
        return servletPassword;
    }

    public final void setServletPassword(String servletPassword) {
        this.servletPassword = servletPassword;
    }

    public final String getServletUsername() {
        return servletUsername;
    }

    public final void setServletUsername(String servletUsername) {
        this.servletUsername = servletUsername;
    }

    public final String getJoinedMeetingId() {
        return joinedMeetingId;
    }

    public final void setJoinedMeetingId(String joinedMeetingId) {
        this.joinedMeetingId = joinedMeetingId;
    }

    public final String getJoinedMeetingTitle() {
        return joinedMeetingTitle;
    }

    public final void setJoinedMeetingTitle(String joinedMeetingTitle) {
        this.joinedMeetingTitle = joinedMeetingTitle;
    }

    public final boolean isShowTips() {
        return showTips;
    }

    public final void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public final boolean isMeetingLocked() {
        return meetingLocked;
    }

    public final void setMeetingLocked(boolean meetingLocked) {
        this.meetingLocked = meetingLocked;
    }

    public final boolean isHostFileLimited() {
        return hostFileLimited;
    }

    public final void setHostFileLimited(boolean hostFileLimited) {
        this.hostFileLimited = hostFileLimited;
    }

    public final boolean isJoinedNotExit() {
        return joinedNotExit;
    }

    public final void setJoinedNotExit(boolean joinedNotExit) {
        this.joinedNotExit = joinedNotExit;
    }

    public final String getBroadcastUrl() {
        return broadcastUrl;
    }

    public final void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public final String getBroadcastName() {
        return broadcastName;
    }

    public final void setBroadcastName(String broadcastName) {
        this.broadcastName = broadcastName;
    }

    public final String getThemeKeyField() {
        return themeKeyField;
    }

    public final void setThemeKeyField(String themeKeyField) {
        this.themeKeyField = themeKeyField;
    }

    public final String getClientName() {
        return clientName;
    }

    public final void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public final String getClientId() {
        return clientId;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final String getServerName() {
        return serverName;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final String getServerId() {
        return serverId;
    }

    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public final long getLastSaveTime() {
        return lastSaveTime;
    }

    public final void setLastSaveTime(long lastSaveTime) {
        this.lastSaveTime = lastSaveTime;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final boolean isSyncing() {
        return syncing;
    }

    public final void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public final int getClientFilePeerLimit() {
        return clientFilePeerLimit;
    }

    public final void setClientFilePeerLimit(int clientFilePeerLimit) {
        // Writes hostFilePeerLimit, the field getHostFilePeerLimit returns. getClientFilePeerLimit
        // reads clientFilePeerLimit, which only storeClientFilePeerLimit sets.
        this.hostFilePeerLimit = clientFilePeerLimit;
    }

    /**
     * Once creation has succeeded, every call returns the same object.
     */
    public static UserPrefs getInstance() {
        ensureLoaded();
        return instance;
    }

    /**
     * Replaces the file's whole contents with the singleton's current values. A key is left out
     * only when its value is null, or when the hosted password is empty.
     */
    public void save() {
        try {
            File dir = DocumentRecords.workingDir("");
            // The boolean result of mkdir is ignored, so a directory that already exists does not
            // stop the save.
            dir.mkdir();
            OutputStream out = new FileOutputStream(PREFS_FILE);
            try {
                Properties props = new Properties();
                // Values are read from the static instance, not from this.
                UserPrefs inst = instance;
                // String.valueOf turns a null language into the text null, so this key is always
                // written, and a null language loads back as that text.
                putIfPresent(props, KEY_LANGUAGE, String.valueOf(inst.getLanguage()));

                // Each key is written from the field that load restores under that same key, even
                // where the key and getter names differ. For example, the host limit key holds
                // hostFilePeerLimit, which load restores through setClientFilePeerLimit.
                putIfPresent(props, KEY_HOST_FILE_PEER_LIMIT, String.valueOf(inst.getHostFilePeerLimit()));
                putIfPresent(props, KEY_CLIENT_FILE_PEER_LIMIT, String.valueOf(inst.getClientFilePeerLimit()));

                // The tips key carries hostFileLimited; showTips itself is never written.
                putIfPresent(props, KEY_SHOW_TIPS, Boolean.toString(inst.isHostFileLimited()));

                putIfPresent(props, KEY_APP_VERSION, inst.getJoinedPage());

                // The servlet URL and name go under the joined-meeting title and id keys, and load
                // reads them back from those same keys.
                putIfPresent(props, KEY_JOINED_MEETING_TITLE, inst.getServletUrl());
                putIfPresent(props, KEY_JOINED_MEETING_ID, inst.getServletName());
                putIfPresent(props, KEY_JOINED_PAGE, String.valueOf(inst.getSavedPageIndex()));
                // The hosted meeting file and title are stored under each other's keys, and load
                // swaps them back, so each field round-trips.
                putIfPresent(props, KEY_HOSTED_MEETING_TITLE, inst.getHostedMeetingFile());
                putIfPresent(props, KEY_HOSTED_MEETING_FILE, inst.getHostedMeetingTitle());
                putIfPresent(props, KEY_HOSTED_MEETING_ID, inst.getHostedMeetingId());

                putIfPresent(props, KEY_HOSTED_BROADCAST_TYPE, inst.getHostedBroadcastType());
                String hostedPasswd = inst.getHostedPassword();
                String toSaveHostedPasswd = null;
                // A null or an empty password leaves the key out. Otherwise its UTF-8 bytes go
                // through Base642.encode, and load reverses this with Base642.decode.
                if (hostedPasswd != null) {
                    if (!hostedPasswd.isEmpty()) {
                        toSaveHostedPasswd = Base642.encode(hostedPasswd.getBytes("UTF-8"));
                    }
                }
                putIfPresent(props, KEY_HOSTED_PASSWORD, toSaveHostedPasswd);

                putIfPresent(props, KEY_HOSTED_DOCUMENT_ID, inst.getHostedDocumentId());
                putIfPresent(props, KEY_JOINED_NOT_EXIT, Boolean.toString(inst.isJoinedNotExit()));

                // The four servlet keys hold, in order, the servlet password, servlet username,
                // joined meeting id and joined meeting title, and load maps them back the same
                // way.
                putIfPresent(props, KEY_SERVLET_URL, inst.getServletPassword());
                putIfPresent(props, KEY_SERVLET_NAME, inst.getServletUsername());
                putIfPresent(props, KEY_SERVLET_USERNAME, inst.getJoinedMeetingId());
                putIfPresent(props, KEY_SERVLET_PASSWORD, inst.getJoinedMeetingTitle());

                // A zero user id is still written, as the text 0.
                putIfPresent(props, KEY_SAVED_USER_ID, String.valueOf(inst.getSavedUserId()));

                putIfPresent(props, KEY_SAVED_SERVER_ID, inst.getSavedServerId());
                putIfPresent(props, KEY_SAVED_THEME_KEY, inst.getSavedThemeKey());

                putIfPresent(props, KEY_INTERNET_TEST_URL, inst.getInternetTestUrl());

                props.store(out, null);
            } finally {
                // The stream is closed even when store or the password encoding throws.
                out.close();
            }
        } catch (IOException ex) {
            // Any I/O failure, including an unsupported encoding, becomes an InternalError that
            // keeps the original exception as its cause.
            throw new InternalError(ex.getMessage(), ex);
        }
    }

    private static void putIfPresent(Properties props, String key, String val) {
        // Properties rejects null values, so nulls are filtered out here; an empty string is still
        // written.
        if (val != null) {
            props.setProperty(key, val);
        }
    }

    /**
     * Runs from the constructor and can be called again to reread the file. It sets fields through
     * the setters, so their side effects on mirrored fields apply here too.
     */
    public void load() {
        File prefs = new File(PREFS_FILE);
        try {
            if (prefs.exists()) {
                InputStream in = new FileInputStream(prefs);
                try {
                    Properties props = new Properties();
                    props.load(in);

                    // A missing or empty language becomes the empty string.
                    setLanguage(StringUtils.defaultIfEmpty(props.getProperty(KEY_LANGUAGE), ""));

                    // Missing or empty limits default to 2. A non-numeric value makes parseInt
                    // throw NumberFormatException, which the IOException handler does not catch,
                    // so it propagates out of load and the constructor.
                    setClientFilePeerLimit(Integer.parseInt(StringUtils.defaultIfEmpty(props.getProperty(KEY_HOST_FILE_PEER_LIMIT), "2")));
                    storeClientFilePeerLimit(Integer.parseInt(StringUtils.defaultIfEmpty(props.getProperty(KEY_CLIENT_FILE_PEER_LIMIT), "2")));

                    // Read back into hostFileLimited, defaulting to true. parseBoolean gives false
                    // for any text other than true, ignoring case.
                    setHostFileLimited(Boolean.parseBoolean(StringUtils.defaultIfEmpty(props.getProperty(KEY_SHOW_TIPS), "true")));

                    // There is no default here: an absent key sets joinedPage, servletUrl and
                    // servletName to null.
                    setJoinedPage(props.getProperty(KEY_APP_VERSION));

                    setServletUrl(props.getProperty(KEY_JOINED_MEETING_TITLE));
                    setServletName(props.getProperty(KEY_JOINED_MEETING_ID));
                    // Defaults to 0. Through setHostFilePeerLimit this lands in
                    // savedPageIndex, the field save() wrote to this key.
                    setHostFilePeerLimit(Integer.parseInt(StringUtils.defaultIfEmpty(props.getProperty(KEY_JOINED_PAGE), "0")));

                    setJoinedNotExit(Boolean.parseBoolean(StringUtils.defaultIfEmpty(props.getProperty(KEY_JOINED_NOT_EXIT), "false")));

                    // Through their mirror writes, these calls also fill clientId, serverName and
                    // clientName.
                    setHostedMeetingFile(props.getProperty(KEY_HOSTED_MEETING_TITLE));
                    setHostedMeetingTitle(props.getProperty(KEY_HOSTED_MEETING_FILE));
                    setHostedMeetingId(props.getProperty(KEY_HOSTED_MEETING_ID));

                    setHostedBroadcastType(props.getProperty(KEY_HOSTED_BROADCAST_TYPE));
                    String hostedPasswd = props.getProperty(KEY_HOSTED_PASSWORD);
                    String toSaveHostedPassword = null;
                    // An absent or empty key gives a null password, and setHostedPassword then
                    // sets appVersion to null as well.
                    if (hostedPasswd != null) {
                        if (!hostedPasswd.isEmpty()) {
                            toSaveHostedPassword = new String(Base642.decode(hostedPasswd), "UTF-8");
                        }
                    }
                    setHostedPassword(toSaveHostedPassword);

                    setHostedDocumentId(props.getProperty(KEY_HOSTED_DOCUMENT_ID));

                    // With missing keys, load sets these four fields to empty strings, whereas
                    // resetDefaults sets them to null.
                    setServletPassword(StringUtils.defaultIfEmpty(props.getProperty(KEY_SERVLET_URL), ""));
                    setServletUsername(StringUtils.defaultIfEmpty(props.getProperty(KEY_SERVLET_NAME), ""));
                    setJoinedMeetingId(StringUtils.defaultIfEmpty(props.getProperty(KEY_SERVLET_USERNAME), ""));
                    setJoinedMeetingTitle(StringUtils.defaultIfEmpty(props.getProperty(KEY_SERVLET_PASSWORD), ""));

                    // A missing user id defaults to 0; non-numeric text throws
                    // NumberFormatException out of load.
                    setSavedUserId(Long.parseLong(StringUtils.defaultIfEmpty(props.getProperty(KEY_SAVED_USER_ID), "0")));
                    setSavedServerId(props.getProperty(KEY_SAVED_SERVER_ID));
                    String savedThemeVal = props.getProperty(KEY_SAVED_THEME_KEY);
                    // isBlank also treats whitespace-only text as missing. A file that exists but
                    // lacks this key gives the DARK theme, while having no file at all goes
                    // through resetDefaults and gives LIGHT.
                    if (StringUtils.isBlank(savedThemeVal)) {
                        setThemeKey(Theme.DARK.getName());
                    } else {
                        setThemeKey(savedThemeVal);
                    }
                    // Falls back to the same fixed test URL that resetDefaults sets.
                    setInternetTestUrl(StringUtils.defaultIfEmpty(props.getProperty(KEY_INTERNET_TEST_URL), "http://www.baidu.com"));
                } finally {
                    in.close();
                }
            } else {
                // Nothing is written to disk in this case; the defaults stay in memory until save
                // runs.
                resetDefaults();
            }
        } catch (IOException ex) {
            // Unlike in save, the cause is not attached; only the message is kept.
            throw new InternalError(ex.getMessage());
        }
    }

    /**
     * Puts every persisted field back to its starting value. showTips, meetingLocked, loggedIn,
     * syncing, userLimit, lastSaveTime and the broadcast fields are left as they are.
     */
    public void resetDefaults() {
        setLanguage("");

        // Both peer limits become 2: setClientFilePeerLimit sets hostFilePeerLimit, and
        // storeClientFilePeerLimit sets clientFilePeerLimit.
        setClientFilePeerLimit(2);
        storeClientFilePeerLimit(2);

        setHostFileLimited(true);

        setJoinedPage(null);

        setServletUrl(null);
        setServletName(null);
        // Sets savedPageIndex to 0, while hostFilePeerLimit stays at the 2 set above.
        setHostFilePeerLimit(0);

        setJoinedNotExit(false);

        setHostedMeetingFile(null);
        setHostedMeetingTitle(null);
        setHostedMeetingId(null);
        setHostedBroadcastType(null);

        setHostedDocumentId(null);
        setHostedPassword(null);

        setServletPassword(null);
        setServletUsername(null);
        setJoinedMeetingId(null);
        setJoinedMeetingTitle(null);

        setSavedUserId(0);
        setSavedServerId(null);
        setInternetTestUrl("http://www.baidu.com");

        setThemeKey(Theme.LIGHT.getName());
    }

    /**
     * Called only from ensureLoaded. Construction either ends with the fields loaded from the file
     * or reset to defaults, or it throws.
     */
    private UserPrefs() {
        load();
    }

    public final long getSavedUserId() {
        return savedUserId;
    }

    public final void setSavedUserId(long savedUserId) {
        this.savedUserId = savedUserId;
    }

    public final String getSavedServerId() {
        return savedServerId;
    }

    public final void setSavedServerId(String savedServerId) {
        this.savedServerId = savedServerId;
    }

    /**
     * Writes savedThemeKey, which getSavedThemeKey returns and save writes under the theme key;
     * themeKeyField is a separate field.
     */
    public final void setThemeKey(String themeKey) {
        this.savedThemeKey = themeKey;
    }

    public final String getSavedThemeKey() {
        return savedThemeKey;
    }

    public final void setInternetTestUrl(String internetTestUrl) {
        this.internetTestUrl = internetTestUrl;
    }

    public final String getInternetTestUrl() {
        return internetTestUrl;
    }
}
