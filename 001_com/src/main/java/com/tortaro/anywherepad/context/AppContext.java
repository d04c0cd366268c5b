/*
 * Holds client-wide state in static fields: the signed-in user and their drawing and hint
 * settings, server system parameters, DMS connection state, locale, theme, session data and two
 * shared thread pools. Read-only settings come from the app_config bundle, which is loaded once
 * when the class initialises. Server values arrive through setSysParMap and the SysPar enum. Many
 * accessors forward to the current User and fall back to null or true when nobody is signed in, so
 * callers must accept those defaults. Login code is expected to call setLoginUser before the
 * user-dependent getters. It must also call setSysParMap before the cover-template getters, which
 * read the map without a null check.
 */
package com.tortaro.anywherepad.context;

import com.tortaro.WorkingDirectory;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.userkeys.UserKeys;
import com.tortaro.ui.theme.Theme;
import com.tortaro.ui.theme.UiEvent;
import com.tortaro.i18n.LanguageInfo;
import com.tortaro.i18n.MessageBundle;
import com.tortaro.i18n.MessageBundles;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.preferences.UserPreferences;
import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.organiser.OrganiserVisibility;
import com.tortaro.anywherepad.dao.tables.DeviceInfoTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.diagnostics.SignInFilter;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.anywherepad.meeting.VideoInfo;
import com.tortaro.anywherepad.meeting.ViewType;
import com.tortaro.anywherepad.meeting.VotingMode;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.HardwareIdentity;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.surelogic.Nullable;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides access to global application state.
 */
public class AppContext {

  private static final Logger logger = LoggerFactory.getLogger(AppContext.class);

  /**
   * This variable stores general application configuration. It is loaded from
   * the app_config bundle and is read only.
   */
  private static final MessageBundle appConfig = MessageBundles.load("app_config");

  /**
   * Null while nobody is signed in and replaced only through setLoginUser. Most per-user getters
   * below fall back to a default when it is null.
   */
  private static User currentUser;

  /**
   * Volatile, so a key set by one thread is seen by readers without locking. setUserKeys logs only
   * whether a value is present, never its contents.
   */
  private static volatile UserKeys userKeys;

  /** If set, indicates first time view user */
  private static boolean firstView;

  /**
   * Starts empty rather than null, and is read and written only through the synchronized accessors
   * below.
   */
  private static String sessionKey = StringUtils.EMPTY;

  /**
   * This variable stores all SysPar values by name.
   */
  private static Map<String, String> sysParMap;

  /**
   * This variable stores the request timeout. It is set by calling
   * {@link #setRequestTimeout(int)}
   */
  private static int requestTimeout = 300_000;

  /**
   * This variable stores the annotation sync interval. It is set by calling the
   * {@link #getAnnotSyncInterval()}
   */
  private static int annotSyncInterval = 30_000;

  private static String clientId;

  /** Version of local Anywherepad application. */
  private static Version appVersion;

  /** c4c version of application version. */
  private static Version c4cAppVersion;

  /**
   * Null until applyLocale runs. That method also changes the JVM default locale, so this field
   * records the last locale applied through it.
   */
  private static Locale locale;

  private static String appRegion;
  private static LocalDateTime sessionStartTime;

  private static String sessionTag;

  /**
   * Holds a LicenseSettings even though the accessors are named getUserPrefs and setUserPrefs. It
   * is separate from the UserPrefs singleton that applyLocale and setTheme save to.
   */
  private static LicenseSettings userPrefs;

  /**
   * Public and mutable. No method in this class reads or writes it, so callers own its contents.
   */
  public static final Map<String, String> settingsCache = new HashMap<>();

  /** The meeting server websocket url. */
  private static String meetingServerUrl = "ws://192.168.50.129:8082/REM0008/MeetingServer";

  /**
   * Created lazily by getUserDataMap. getChairAndSecretaryIds returns its keys as ids and reads
   * each value's USER_ROLE entry.
   */
  private static Map<String, Map<String, String>> userDataMap;

  private static boolean readOnly;

  /** True while the user is drawing an annotation stroke on a page. */
  private static volatile boolean annotating;

  private static String dmsUrl = StringUtils.EMPTY;

  private static boolean encryptionEnabled;

  private static List<RoleGroup> meetingList;

  /**
   * Set only by setHelpOptions, from the ENABLE_QUICK_TOUR system parameter; it is null until
   * then.
   */
  private static ViewType quickTour;

  private static VideoInfo helpOptions;

  private static boolean defaultFlag = true;

  private static boolean legacyMode = false;

  /**
   * Org profile of the active server session. setCurrentSession also updates log visibility from
   * the audit-log parameter of this profile's server.
   */
  private static OrgProfile currentSession;

  private static String lastMessage = StringUtils.EMPTY;

  private static boolean trackingEnabled = false;

  /**
   * Last login user id seen by getUserIdValue. Logout does not clear it.
   */
  private static String userId;

  private static Theme theme;
  static {
    // Dark is the starting theme until setTheme is called. getThemeName calls getName on this
    // field directly, so it must not be left null.
    theme = Theme.DARK;
  }

  /**
   * This method prints all sysPar Key Value pairs in the sysParMap into the log.
   */
  public static void logAllSysPars() {
    // A null map and an empty map are reported the same way. Each entry is logged at info with its
    // value in brackets, so leading or trailing spaces stay visible.
    if (sysParMap != null && !sysParMap.isEmpty()) {
      logger.info("Logging All SysPar Values");
      for (final Map.Entry<String, String> x : sysParMap.entrySet()) {
        logger.info("{}: [{}]", x.getKey(), x.getValue());
      }
    } else {
      logger.info("Cannot log SysPar values because map is empty.");
    }
  }

  /**
   * Gets the sysPar map
   */
  public static Map<String, String> getSysParMap() {
    return sysParMap;
  }

  /**
   * Keeps the caller's map itself, not a copy, so later changes to that map are seen by every
   * lookup here.
   */
  public static void setSysParMap(Map<String, String> sysParMap) {
    AppContext.sysParMap = sysParMap;
  }

  /**
   * Gets a data element from the SysPar Map. If the map is not initialized or an
   * error occurs, this will return an empty String. Appropriate messages will be logged
   * in such cases.
   *
   * @param sysParName
   *          the name of system parameter field
   * @return value of sysPar specified
   */
  public static String getSysPar(final String sysParName) {
    // Before setSysParMap has run, every lookup returns an empty string and logs a warning.
    if (sysParMap == null) {
      logger.warn("SysParMap is not yet initialized. Returning empty String for SysPar " + sysParName);
      return StringUtils.EMPTY;
    }

    try {
      // A name absent from the map yields null, not an empty string. Only the uninitialised case
      // and exceptions thrown by the map itself become an empty string.
      return sysParMap.get(sysParName);
    } catch (final Exception ex) {
      logger.warn(String.format("An error occurred while retrieving the syspar %s.", sysParName), ex);
      return StringUtils.EMPTY;
    }

  }

  public static List<RoleGroup> getMeetingList() {
    return (meetingList);
  }

  /**
   * The list is kept by reference, so later edits to it by the caller show through getMeetingList.
   */
  public static void setMeetingList(List<RoleGroup> list) {
    meetingList = list;
  }

  /**
   * Gets the companies of the current login user, or an empty list if no user is logged in.
   */
  public static List<Company> getCompanies() {
    // With no user, a new empty list is returned on each call, so callers can add to it without
    // affecting any stored list.
    if (currentUser != null) {
      return currentUser.getCompanies();
    } else {
      return new ArrayList<Company>();
    }
  }

  public static String getDefaultAgendaCoverTemplateId() {

    // Requires setSysParMap to have run: unlike getSysPar, this reads the map directly and throws
    // NullPointerException while the map is null. A stored value of the literal text "null" counts
    // as no template, e.g. "null" gives null while "T42" gives "T42".
    String out = sysParMap.get("AGENDA_COVER_TEMPLATE_ID");
    if ("null".equals(out)) {
      out = null;
    }

    return out;

  }

  public static String getDefaultMeetingCoverTemplateId() {
    // Same rules as the agenda default: the map must be set, and the text "null" becomes a real
    // null.
    String out = sysParMap.get("MEETING_COVER_TEMPLATE_ID");
    if ("null".equals(out)) {
      out = null;
    }

    return out;
  }

  public static String getAgendaCoverTemplateId() {
    return AppContext.getAgendaCoverTemplateId(null);
  }

  /**
   * Get the cover template ID for the agenda, falling back to the default.
   */
  public static String getAgendaCoverTemplateId(@Nullable Company company) {
    // The company's value wins when it is not blank. A null company, or a company value that is
    // empty or only whitespace, falls back to AGENDA_COVER_TEMPLATE_ID from the system parameters.
    String out = StringUtils.EMPTY;

    if (company != null) {
      out = company.getAgendaCoverTemplateId();
    }

    if (StringUtils.isBlank(out)) {
      out = getDefaultAgendaCoverTemplateId();
    }

    return out;
  }

  public static String getMeetingCoverTemplateId() {
    return AppContext.getMeetingCoverTemplateId(null);
  }

  /**
   * Get the cover template ID for the meeting, falling back to the default.
   */
  public static String getMeetingCoverTemplateId(@Nullable Company company) {
    // Same precedence as the agenda version: a non-blank company value first, otherwise
    // MEETING_COVER_TEMPLATE_ID.
    String out = StringUtils.EMPTY;

    if (company != null) {
      out = company.getMeetingCoverTemplateId();
    }

    if (StringUtils.isBlank(out)) {
      out = getDefaultMeetingCoverTemplateId();
    }

    return out;
  }

  /**
   * Stores the session key.
   */
  public static synchronized void setSessionKey(final String sessionKey) {
    AppContext.sessionKey = sessionKey;
  }

  /**
   * Retrieves the session key.
   */
  public static synchronized String getSessionKey() {
    return sessionKey;
  }

  /**
   * Only the store of a default CookieManager is consulted. With another handler or none
   * installed, or when the DMS URL cannot be parsed, an empty list is returned.
   */
  public static synchronized List<HttpCookie> getCookies() {
    final CookieHandler handler = CookieHandler.getDefault();
    List<HttpCookie> cookieList = new ArrayList<>();
    if (handler instanceof CookieManager) {
      final CookieStore cookieStore = ((CookieManager)handler).getCookieStore();
      try {
        // Cookies are looked up for the current DMS URL, so setDmsUrl or loadDmsUrl must have run
        // first for the result to mean anything.
        cookieList = cookieStore.get(new URI(getDmsUrl()));
      } catch (URISyntaxException ex) {
        logger.error(String.format("Unable to parse url: %s", getDmsUrl()), ex);
      }
    }
    return cookieList;
  }

  /**
   * Removes every cookie the default CookieManager holds for the given URL and leaves cookies for
   * other URLs alone. With a handler that is not a CookieManager it does nothing.
   */
  public static synchronized void clearCookies(String dmsUrl) {
    final CookieHandler handler = CookieHandler.getDefault();
    if (handler instanceof CookieManager) {
      final CookieStore cookieStore = ((CookieManager)handler).getCookieStore();
      try {
        URI uri = new URI(dmsUrl);
        // Each cookie returned for the URI is removed against that same URI.
        cookieStore.get(uri).forEach(hc -> cookieStore.remove(uri, hc));
      } catch (URISyntaxException ex) {
        logger.error(String.format("Unable to parse url: %s", getDmsUrl()), ex);
      }
    }
  }

  // Default value is true
  private static boolean dmsOffline = true;

  public static synchronized boolean isDmsOffline() {
    return AppContext.dmsOffline;
  }

  public static synchronized void setDmsOffline(boolean dmsOffline) {

    // Logs only on a real change, so repeated calls with the same value stay quiet. The assignment
    // itself happens every time.
    if (AppContext.dmsOffline != dmsOffline) {
      logger.info("dmsOffline has been set to: " + dmsOffline);
    }

    AppContext.dmsOffline = dmsOffline;

  }

  public static String getDmsFullUrl() {
    return appConfig.getMessage("dms_full_url");
  }

  public static String getDmsCompleteUrl() {
    return appConfig.getMessage("dms_complete_url");
  }

  public static String getDmsShortUrl() {
    return appConfig.getMessage("dms_short_url");
  }

  public static void loadDmsUrl() {
    // Reads DMS_URL from saved app state. An empty or missing value leaves the current URL
    // unchanged rather than clearing it.
    final String value = ServerDataUtils.loadAppState().getString("DMS_URL");
    if (!StringUtils.isEmpty(value)) {
      setDmsUrl(value);
    }
  }

  public static void setDmsUrl(String dmsUrl) {
    AppContext.dmsUrl = dmsUrl;
  }

  public static String getDmsUrl() {
    return dmsUrl;
  }

  public static String getDmsUrlValue() {
    return dmsUrl;
  }

  public static LicenseSettings getUserPrefs() {
    return userPrefs;
  }

  public static void setUserPrefs(LicenseSettings userPrefs1) {
    userPrefs = userPrefs1;
  }

  /**
   * Gets the current logged in user. Returns null if no user is currently logged
   * in.
   */
  public static User getLoginUser() {
    return currentUser;
  }

  /** The login user's id, with which the quick meeting login (LoginThread) signs in. */
  public static String getLoginInfo() {
    // Needs a signed-in user. Otherwise getLoginUser returns null and this call throws
    // NullPointerException; requireLoginUser gives a clearer error instead.
    return getLoginUser().getUserId();
  }

  /** The signed-in user (see getLoginUser). */
  public static User getCurrentUser() {
    return getLoginUser();
  }

  /**
   * Gets the current logged in user. Throws exception if no user is currently
   * logged in.
   */
  public static User requireLoginUser() {
    if (currentUser == null) {
      throw new IllegalStateException("No user is logged in.");
    }

    return currentUser;
  }

  public static void setUserKeys(final UserKeys userKeys) {
    logger.debug("User keys set: {}", userKeys != null);
    AppContext.userKeys = userKeys;
  }

  public static UserKeys getUserKeys() {
    return userKeys;
  }

  /**
   * Sets the current logged in user. This method to be invoked when login is
   * successfully done.
   *
   * @param user
   *          logged in user
   */
  public static synchronized void setLoginUser(final User user) {
    // Delegates with isLogout false, so passing null here logs the unexpected-null error below.
    setLoginUser(user, false, StringUtils.EMPTY);
  }

  /**
   * Sets the current logged in user. This method to be invoked when login is
   * successfully done.
   *
   * @param loginUser
   *          logged in user
   */
  public static synchronized void setLoginUser(final User loginUser, final boolean isLogout, final String reason) {

    // Logout is logged before currentUser is replaced, so the message names the user being signed
    // out, with the name masked by LogUploader.
    if (isLogout) {

      if (currentUser != null) {
        logger.info("Logout user: " + LogUploader.maskString(currentUser.getName()) + "; Cause: " + reason);
      } else {
        logger.info("Logout. Cause: " + reason);
      }

    }

    // Assigned before the branches below, so getLoginUser already returns the new user while
    // initSettings and the preference load run.
    currentUser = loginUser;

    if (loginUser == null) {
      logger.info("Setting logged in user to null.");
      // A null user outside a logout is unexpected. A new RuntimeException is logged only to
      // capture the caller's stack; nothing is thrown.
      if (!isLogout) {
        logger.error("Unexpected null login user", new RuntimeException());
      }

      // Resetting firstView keeps a value left over from the previous user from surviving.
      setFirstView(false);

    } else {
      final String userLogMessage = "Logged in user: " + LogUploader.maskString(loginUser.getName());
      logger.info(userLogMessage);
      // Order matters here: firstView is copied from the user, then the user's settings are
      // initialised, then the UserPreferences singleton loads.
      setFirstView(currentUser.isFirstView());
      currentUser.initSettings();
      UserPreferences.getInstance().load();
    }

  }

  /**
   * Like the other drawing setters below, this does nothing while no user is signed in. The value
   * is stored on the User, not in AppContext.
   */
  public static synchronized void setShowSharedAnnotationIcon(boolean setValue) {
    if (currentUser != null) {
      currentUser.setShowSharedAnnotationIcon(setValue);
    }
  }

  /**
   * Defaults to true when nobody is signed in. The value comes from the user's
   * isAppSettingFlagSet.
   */
  public static boolean isShowSharedAnnotationIcon() {
    if (currentUser != null) {
      return currentUser.isAppSettingFlagSet();
    }
    return true;
  }

  public static synchronized void setFreehandOpacity(Float freehandOpacity) {
    if (currentUser != null) {
      currentUser.setFreehandOpacity(freehandOpacity);
    }
  }

  /**
   * The getters in this group return null when no user is signed in, so callers must supply their
   * own defaults; boxed return types make that possible.
   */
  public static Float getFreehandOpacity() {
    if (currentUser != null) {
      return currentUser.getFreehandOpacity();
    }
    return null;
  }

  public static synchronized void setFreehandSize(Float freehandSize) {
    if (currentUser != null) {
      currentUser.setFreehandSize(freehandSize);
    }
  }

  public static Float getFreehandSize() {
    if (currentUser != null) {
      return currentUser.getFreehandSize();
    }
    return null;
  }

  public static synchronized void setEraserSize(Float eraserSize) {
    if (currentUser != null) {
      currentUser.setEraserSize(eraserSize);
    }
  }

  public static Float getEraserSize() {
    if (currentUser != null) {
      return currentUser.getEraserSize();
    }
    return null;
  }

  /**
   * Takes a primitive int, but the matching getter returns a boxed Integer so that the no-user
   * case can be null.
   */
  public static synchronized void setFreehandColor(int freehandColor) {
    if (currentUser != null) {
      currentUser.setFreehandColor(freehandColor);
    }
  }

  public static Integer getFreehandColor() {
    if (currentUser != null) {
      return currentUser.getFreehandColor();
    }
    return null;
  }

  public static synchronized void setHighlightColor(int highlightColor) {
    if (currentUser != null) {
      currentUser.setHighlightColor(highlightColor);
    }
  }

  public static Integer getHighlightColor() {
    if (currentUser != null) {
      return currentUser.getHighlightColor();
    }
    return null;
  }

  /**
   * Unlike the freehand setters, the text box setters log a warning when no user is signed in.
   */
  public static synchronized void setTextBoxColor(String textBoxColor) {
    if (currentUser != null) {
      currentUser.setTextBoxColor(textBoxColor);
    } else {
      logger.warn("No login user. Unable to set the new text box color for the current login user.");
    }
  }

  public static String getTextBoxColor() {
    if (currentUser != null) {
      return currentUser.getTextBoxColor();
    }
    return null;
  }

  public static synchronized void setTextBoxSize(Float textBoxSize) {
    if (currentUser != null) {
      currentUser.setTextBoxSize(textBoxSize);
    } else {
      logger.warn("No login user. Unable to set the new text box size for the current login user.");
    }
  }

  public static Float getTextBoxSize() {
    if (currentUser != null) {
      return currentUser.getTextBoxSize();
    }
    return null;
  }

  public static synchronized void setFreehandHighlighterOpacity(Float freehandHighlighterOpacity) {
    if (currentUser != null) {
      currentUser.setFreehandHighlighterOpacity(freehandHighlighterOpacity);
    }
  }

  public static Float getFreehandHighlighterOpacity() {
    if (currentUser != null) {
      return currentUser.getFreehandHighlighterOpacity();
    }
    return null;
  }

  public static synchronized void setFreehandHighlighterSize(Float freehandHighlighterSize) {
    if (currentUser != null) {
      currentUser.setFreehandHighlighterSize(freehandHighlighterSize);
    }
  }

  public static Float getFreehandHighlighterSize() {
    if (currentUser != null) {
      return currentUser.getFreehandHighlighterSize();
    }
    return null;
  }

  public static synchronized void setFreehandHighlighterColor(int freehandHighlighterColor) {
    if (currentUser != null) {
      currentUser.setFreehandHighlighterColor(freehandHighlighterColor);
    }
  }

  public static Integer getFreehandHighlighterColor() {
    if (currentUser != null) {
      return currentUser.getFreehandHighlighterColor();
    }
    return null;
  }

  /**
   * Hint getters default to true with no user, so those hints count as still to be shown.
   */
  public static boolean isShowFullScreenHint() {
    if (currentUser != null) {
      return currentUser.isShowFullScreenHint();
    }
    return true;
  }

  public static void setShowFullScreenHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowFullScreenHint(showHint);
    }
  }

  public static boolean isShowQuickMeetingHelpHint() {
    if (currentUser != null) {
      // Reads through the user's app setting object rather than a getter on User itself.
      return currentUser.getAppSetting().isShowQuickMeetingHelpHint();
    }
    return true;
  }

  public static void setShowReviewRoomNotifyOrganiserHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowReviewRoomNotifyOrganiserHint(showHint);
    }
  }

  /** The notify-organisers hint is still to be shown to the login user (false when no one is logged in). */
  public static boolean isOrganiserNotificationPending() {
    // Short-circuits on a null user, so this returns false rather than the true default the other
    // hint getters use.
    return currentUser != null && currentUser.isShowRrNotifyOrganiserHint();
  }

  /** Records whether the notify-organisers hint is still to be shown (setShowReviewRoomNotifyOrganiserHint). */
  public static void setOrganiserNotificationPending(boolean pending) {
    setShowReviewRoomNotifyOrganiserHint(pending);
  }

  public static boolean isShowCompanyListHint() {
    if (currentUser != null) {
      return currentUser.isShowCompanyListHint();
    }
    return true;
  }

  public static boolean isShowStrikethroughHint() {
    if (currentUser != null) {
      return currentUser.isShowStrikethroughHint();
    }
    return true;
  }

  public static boolean isShowCollapseMenuHint() {
    if (currentUser != null) {
      return currentUser.isShowCollapseMenuHint();
    }
    return true;
  }

  public static void setShowQuickMeetingHelpHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowQuickMeetingHelpHint(showHint);
    }
  }

  public static void setShowCompanyListHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowCompanyListHint(showHint);
    }
  }

  public static void setShowCollapseMenuHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowCollapseMenuHint(showHint);
    }
  }

  public static boolean isShowAnnotationHint() {
    if (currentUser != null) {
      return currentUser.isShowAnnotationHint();
    }

    return true;

  }

  public static void setShowStrikethroughHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowStrikethroughHint(showHint);
    }
  }

  public static boolean isShowUnderlineHint() {
    if (currentUser != null) {
      return currentUser.isShowUnderlineHint();
    }

    return true;

  }

  public static void setShowUnderlineHint(boolean showHint) {
    if (currentUser != null) {
      currentUser.setShowUnderlineHint(showHint);
    }
  }

  public static boolean isFirstView() {
    return firstView;
  }

  public static void setFirstView(boolean firstView) {
    AppContext.firstView = firstView;
  }

  /**
   * @return the server id and user id of the login user joined by "/", or null if no
   *         user is logged in.
   */
  public static String getServerUserId() {
    // The error log records the DMS offline state alongside the missing user; callers get null.
    if (currentUser == null) {
      logger.error("loginUser is null, returning device id as null. DMSOffline is: " + AppContext.isDmsOffline());
      return null;
    }

    // Joins the server id and user id with a slash, e.g. server "s1" and user "u7" give "s1/u7".
    return currentUser.getServerId() + "/" + currentUser.getUserId();
  }

  /**
   * Resolves a file system path relative to the top level resources directory.
   */
  public static String resolveRscPath(final String path) {
    // The eim.rsc.dir system property is read on each call, and defaultString turns an unset
    // property into an empty string.
    final String topLevelRsrcDir = StringUtils.defaultString(System.getProperty("eim.rsc.dir"));

    // No path returns the directory itself. A directory and a path are joined with the platform
    // separator, e.g. "/opt/rsc" and "img/a.png" give "/opt/rsc/img/a.png" on a system using
    // slashes. With no directory, the path is returned unchanged.
    if (StringUtils.isEmpty(path)) {
      return topLevelRsrcDir;
    } else if (StringUtils.isNotEmpty(topLevelRsrcDir)) {
      return topLevelRsrcDir + File.separator + path;
    } else {
      return path;
    }
  }

  private static WorkingDirectory deviceInfo;

  /**
   * Creates the WorkingDirectory on first use and reuses it after that. getWorkingDirectory,
   * getStoragePath and getDeviceId all read the same path from it.
   */
  private static WorkingDirectory getDeviceInfo() {
    if (deviceInfo == null) {
      deviceInfo = new WorkingDirectory();
    }
    return deviceInfo;
  }

  public static String getWorkingDirectory() {
    return getDeviceInfo().getPath();
  }

  /** The folder the client keeps its local files under (the device's data path). */
  public static String getStoragePath() {
    return getWorkingDirectory();
  }

  public static String getDeviceId() {
    return getDeviceInfo().getPath();
  }

  public static long getAnnotSyncInterval() {
    // The config value is read and parsed again on every call. A missing or non-numeric value logs
    // a warning and keeps the previously stored interval, so a failure on the first call returns
    // 30,000.
    try {
      annotSyncInterval = Integer.parseInt(appConfig.getMessage("annot_sync_interval"));
    } catch (final Exception ex) {

      logger.warn("An error occurred while retrieving the annotation sync interval.", ex);
    }
    return annotSyncInterval;
  }

  @SuppressWarnings("unchecked")
  public static Class<? extends Document2> getViewerPadPdfClass() throws ClassNotFoundException {
    // The class name comes from app_config and is loaded through this class's own loader. The cast
    // is unchecked, so a configured class of the wrong type is not detected here but where the
    // class is used. A missing class surfaces as ClassNotFoundException.
    return (Class<? extends Document2>)AppContext.class.getClassLoader()
        .loadClass(appConfig.getMessage("viewer_pad_pdf_class"));
  }

  @SuppressWarnings("unchecked")
  public static Class<? extends DocumentSet> getViewerPadMtgClass() throws ClassNotFoundException {
    // Same loading rule as getViewerPadPdfClass, keyed by viewer_pad_mtg_class.
    return (Class<? extends DocumentSet>)AppContext.class.getClassLoader()
        .loadClass(appConfig.getMessage("viewer_pad_mtg_class"));
  }

  /** The class a meeting's document set is built with (getViewerPadMtgClass). */
  public static Class<? extends DocumentSet> getDocumentSetClass() throws ClassNotFoundException {
    return getViewerPadMtgClass();
  }

  /** The class a single document is built with (getViewerPadPdfClass). */
  public static Class<? extends Document2> getDocumentClass() throws ClassNotFoundException {
    return getViewerPadPdfClass();
  }

  /**
   * Gets the HTTP request timeout in milliseconds. The default value is:
   * 300,000.
   */
  public static synchronized int getRequestTimeout() {
    // Synchronized with the setter. The value is in milliseconds, so the default of 300,000 is
    // five minutes.
    return AppContext.requestTimeout;
  }

  /**
   * Sets the HTTP request timeout in milliseconds.
   */
  public static synchronized void setRequestTimeout(int requestTimeoutMs) {
    AppContext.requestTimeout = requestTimeoutMs;
  }

  /**
   * Retrieves meeting server url
   */
  public static synchronized String getMeetingServerUrl() {
    return AppContext.meetingServerUrl;
  }

  public static synchronized void setMeetingServerUrl(String meetingServerUrl) {
    AppContext.meetingServerUrl = meetingServerUrl;
  }

  /**
   * Searches through SysPars and retrieves the value for "REG_" + key.
   */
  public static synchronized String getRegValue(String key) {
    // Prefixes the key, e.g. "TIMEOUT" looks up "REG_TIMEOUT", so it returns the same empty-string
    // and null results as getSysPar.
    return AppContext.getSysPar("REG_" + key);
  }

  public static String getWebViewHome() {
    return appConfig.getMessage("web_view_home");
  }

  public static int getMilestoneNumber() {
    // There is no fallback: a missing or non-numeric MILESTONE_NUMBER throws NumberFormatException
    // to the caller.
    return Integer.valueOf(appConfig.getMessage("MILESTONE_NUMBER"));
  }

  public static String getUserIdValue() {
    // The id is refreshed only while a user is signed in. After logout the last seen id is still
    // returned, and before any login the result is null.
    if (AppContext.getLoginUser() != null) {
      userId = AppContext.getLoginUser().getUserId();
    }

    return userId;
  }

  public static boolean isReadOnly() {
    return readOnly;
  }

  public static void setReadOnly(boolean readOnly) {
    AppContext.readOnly = readOnly;
  }

  public static boolean isAnnotating() {
    return annotating;
  }

  /** Set when an annotation stroke starts and cleared when it ends. */
  public static void setAnnotating(boolean annotating) {
    AppContext.annotating = annotating;
  }

  public static void setUserDataMap(Map<String, Map<String, String>> userDataMap) {
    // Clears and refills the one shared map instead of replacing it, so references obtained
    // earlier from getUserDataMap see the new contents. A reader that runs between the two calls
    // can briefly see the map empty.
    AppContext.getUserDataMap().clear();
    AppContext.getUserDataMap().putAll(userDataMap);
  }

  public static Map<String, Map<String, String>> getUserDataMap() {
    // Created lazily without locking; once created, the same ConcurrentHashMap is returned on
    // every call.
    if (userDataMap == null) {
      userDataMap = new ConcurrentHashMap<>();
    }
    return userDataMap;
  }

  public static List<String> getChairAndSecretaryIds() {
    Map<String, Map<String, String>> userDataMap = getUserDataMap();
    List<String> tempIds = new ArrayList<>();
    for (Map.Entry<String, Map<String, String>> entry : userDataMap.entrySet()) {
      Map<String, String> idAndRoleMap = entry.getValue();
      // Roles are compared case-insensitively against the localized chairperson and secretary
      // texts. A user without USER_ROLE never matches, because equalsIgnoreCase(null) is false.
      // The result follows the map's iteration order, which is not defined.
      String role = idAndRoleMap.get("USER_ROLE");
      if (UiText.MEETING_ROLE_CHAIRPERSON.getText().equalsIgnoreCase(role)
          || UiText.MEETING_ROLE_SECRETARY.getText().equalsIgnoreCase(role)) {
        tempIds.add(entry.getKey());
      }
    }
    return tempIds;
  }

  public static void setClientId(final String clientId) {
    AppContext.clientId = clientId;
  }

  public static String getClientId() {
    return clientId;
  }

  public static Version getAppVersion() {
    initVersions();
    return appVersion;
  }

  public static Version getC4cAppVersion() {
    initVersions();
    return c4cAppVersion;
  }

  private static void initVersions() {
    // Each version is built once, on first request, from app_config. Both use app_build as the
    // build number, and later config changes are not picked up.
    if (appVersion == null) {
      appVersion = Version.withBuildNumber(appConfig.getMessage("app_version"),
          appConfig.getMessage("app_build"));
    }

    if (c4cAppVersion == null) {
      c4cAppVersion = Version.withBuildNumber(appConfig.getMessage("c4c_app_version"),
          appConfig.getMessage("app_build"));
    }
  }

  public static String getC4cAppVersionText() {
    return appConfig.getMessage("c4c_app_version");
  }

  public static String getPlatformName() {
    // Any platform that is not Mac is reported as Windows.
    return isMacOs() ? "Mac" : "Windows";
  }

  public static String getInstallUrl() {
    return isMacOs() ? appConfig.getMessage("install_mac_url")
        : appConfig.getMessage("install_url");
  }

  public static void applyLocale(final LanguageInfo lang) {
    // Order: the JVM default locale is set first, then this field, then the MessageBundles
    // default, so bundles loaded afterwards use the new language. The choice is then saved to
    // UserPrefs so it persists.
    final Locale value = lang.getLocale();
    Locale.setDefault(value);
    AppContext.locale = value;

    // Change default locale for MessageBundles.
    MessageBundles.setDefaultLocale(value);

    final UserPrefs userPrefs = UserPrefs.getInstance();
    userPrefs.setLanguage(lang.getLocaleCode());
    userPrefs.save();
  }

  public static Locale getLocale() {
    return locale;
  }

  public static String getLikeUrl() {
    return appConfig.getMessage("like_url");
  }

  public static String getFollowUrl() {
    return appConfig.getMessage("follow_url");
  }

  public static String getSupportEmail() {
    return appConfig.getMessage("support_email");
  }

  public static String getSupportPhoneNumber() {
    return UiText.SUPPORT_PHONE_NUMBER.getText();
  }

  public static String getEnterpriseSignupUrl() {
    return appConfig.getMessage("enterprise_signup");
  }

  public static MessageBundle getAppConfig() {
    return appConfig;
  }

  /** Stores current application region */
  public static void setAppRegion(String appRegion) {
    AppContext.appRegion = appRegion;
  }

  /** Gets current application region */
  public static String getAppRegion() {
    return appRegion;
  }

  public static void setSessionStartTime(LocalDateTime sessionStartTime) {
    AppContext.sessionStartTime = sessionStartTime;
  }

  public static LocalDateTime getSessionStartTime() {
    return sessionStartTime;
  }

  public static String getOsName() {
    return System.getProperty("os.name");
  }

  public static String getOsVersion() {
    // A new DeviceInfoTable is loaded from the database on every call. An empty stored version
    // falls back to the os.name property.
    DeviceInfoTable deviceInfo = new DeviceInfoTable();
    deviceInfo.loadFromDatabase();
    String result = deviceInfo.getOsVersion();
    if (!StringUtils.isEmpty(result)) {
      return result;
    }
    return System.getProperty("os.name");
  }

  public static String getJavaUserAgent() {
    return "Java/" + System.getProperty("java.version");
  }

  public static boolean isEncryptionEnabled() {
    return encryptionEnabled;
  }

  public static void setEncryptionEnabled(boolean encryptionEnabled) {
    // Logs on every call, not only when the value changes.
    AppContext.encryptionEnabled = encryptionEnabled;
    logger.info("Encryption Enabled = " + encryptionEnabled);
  }

  public static String getSessionTag() {
    return sessionTag;
  }

  public static void setSessionTag(final String password) {
    AppContext.sessionTag = password;
  }

  /**
   * @return the defaultFlag
   */
  public static boolean isDefaultFlag() {
    return defaultFlag;
  }

  /**
   * @param defaultFlag
   *          the defaultFlag to set
   */
  public static void setDefaultFlag(boolean defaultFlag) {
    AppContext.defaultFlag = defaultFlag;
  }

  /** Whether text wrapping measures whole segments with the GC's string extent (app_config use_string_extent). */
  public static boolean useStringExtent() {
    // Boolean.parseBoolean is true only for "true" in any letter case; a missing or different
    // value gives false.
    return Boolean.parseBoolean(appConfig.getMessage("use_string_extent"));
  }

  public static boolean isLegacyMode() {
    return legacyMode;
  }

  public static void setLegacyMode(final boolean legacyMode) {
    AppContext.legacyMode = legacyMode;
  }

  public static OrgProfile getCurrentSession() {
    return currentSession;
  }

  public static String getCurrentSessionName() {
    // The session name is the server id, or an empty string when no session is set.
    return currentSession != null ? currentSession.getServerId() : StringUtils.EMPTY;
  }

  public static void setCurrentSession(OrgProfile orgProfile) {
    setCurrentSession(null, orgProfile);
  }

  public static void setCurrentSession(@Nullable Connection c, @Nullable OrgProfile orgProfile) {
    // The profile is stored first. A null profile returns early and leaves log visibility as it
    // was.
    currentSession = orgProfile;

    if (orgProfile == null) {
      return;
    }
    // Logs stay visible when the audit-log parameter is empty or equals SignInFilter.ALL's code
    // ignoring case; any other value hides them.
    SysPar sp = SysPar.ENABLE_AUDIT_LOG;
    final String serverId = orgProfile.getServerId();
    // With a Connection, the parameter is loaded from that database for this server. Without one,
    // the value already known for the server is used.
    String auditLog = c == null ? sp.getValueForServer(serverId) : sp.loadValue(c, serverId);
    // User logs are visible by default
    LogUploader.setLogsVisible(
        StringUtils.isEmpty(auditLog) || SignInFilter.ALL.getCode().equalsIgnoreCase(auditLog));

  }

  public static String getLastMessage() {
    return lastMessage;
  }

  public static void setLastMessage(final String lastMessage) {
    AppContext.lastMessage = lastMessage;
  }

  public static void setTrackingEnabled(boolean trackingEnabled) {
    AppContext.trackingEnabled = trackingEnabled;
  }

  public static boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  public static boolean isMacOs() {
    return Platform.isMac();
  }

  public static boolean isLinux() {
    return Platform.isWindows10();
  }

  /** True only on an Android VM (its java.vendor names Android); false on the desktop. */
  public static boolean isAndroid() {
    return StringUtils.containsIgnoreCase(System.getProperty("java.vendor"), "android");
  }

  public static int getDeviceRegistrationExpiryMinutes() {
    int out = 0;
    try {
      // The expiration is divided by 60 with integer division, e.g. 3600 gives 60 and 90 gives 1.
      // Any failure, including the DMS call or a non-numeric value, logs a warning and returns 0.
      out = Integer.valueOf(DmsConnector.fetchDeviceRegistrationInfo(getDmsUrl()).getDeviceRegistrationExpiration()) / 60;
    } catch (final Exception ex) {
      logger.warn("An error occurred while retrieving the value for expiry of device registration request.", ex);
    }
    return out;
  }

  private static String osDescriptionCache;

  public static String getOsDescription() {
    // Built once and then cached; only a blank cached value is rebuilt on the next call. A null
    // host name falls back to the OS user name, giving the form "descriptor (host)".
    if (StringUtils.isBlank(osDescriptionCache)) {
      final StringBuilder sb = new StringBuilder();
      final String version = HardwareIdentity.getMachineDescriptor();
      String hostName = HardwareIdentity.getHostName();
      if (hostName == null) {
        hostName = HardwareIdentity.getUserName();
      }

      sb.append(version).append(" (").append(hostName).append(")");
      osDescriptionCache = sb.toString();
    }

    return osDescriptionCache;
  }

  public static boolean isEsigEnabled() {
    return SysPar.ENABLE_ESIG.isEnabled();
  }

  public static boolean isMapEnabled() {
    return SysPar.ENABLE_MAP.isEnabled();
  }

  public static ViewType getQuickTour() {
    return quickTour;
  }

  public static VideoInfo getHelpOptions() {
    return helpOptions;
  }

  public static void setHelpOptions(final VideoInfo help) {
    // quickTour is refreshed from ENABLE_QUICK_TOUR whenever help options are set, so both change
    // together. A null help argument becomes an empty VideoInfo, so getHelpOptions is non-null
    // after any call.
    AppContext.quickTour = ViewType.fromCode(SysPar.ENABLE_QUICK_TOUR.getValue());
    AppContext.helpOptions = help != null ? help : new VideoInfo();
  }

  public static boolean isDocumentSharingEnabled() {
    return SysPar.ENABLE_DOCUMENT_SHARING.isEnabled();
  }

  public static VotingMode getEnableVotingMethod() {
    return VotingMode.fromCode(SysPar.ENABLE_VOTING_METHOD.getValue());
  }

  public static VotingMode getDefaultVotingMethod() {
    return VotingMode.fromCode(SysPar.DEF_VOTING_METHOD.getValue());
  }

  public static boolean isAnnouncementsEnabled() {
    return SysPar.ENABLE_ANNOUNCEMENTS.isEnabled();
  }

  /**
   * Gets the esig zoom
   */
  public static float getEsigZoom() {
    String strVal = SysPar.ESIG_ZOOM.getValue();

    // Returns 3 when the parameter is missing or not a float; e.g. "2.5" gives 2.5.
    float out = 3f;
    try {
      out = Float.parseFloat(strVal);
    } catch (final Exception ex) {
      logger.warn("An error occurred while retrieving the e-signature zoom syspar. Returning the default value 3.", ex);
    }
    return out;
  }

  public static boolean isHideResultsFromVoters() {
    // True only when the value is exactly "N"; null, "Y" or any other text gives false.
    return "N".equals(SysPar.HIDE_RESULTS_FROM_VOTERS.getValue());
  }

  public static boolean isResolnProxyVote() {
    return SysPar.RESOLN_PROXY_VOTE.isEnabled();
  }

  public static boolean isTrackActionItemEnabled() {
    return SysPar.ENABLE_TRACK_ACTION_ITEM.isEnabled();
  }

  public static boolean isMultiCompanyRestricted() {
    return SysPar.ENABLE_MULTI_CMPY_RESTRICT.isEnabled();
  }

  public static boolean isTrackStickyAiEnabled() {
    return SysPar.ENABLE_TRACK_STICKY_AI.isEnabled();
  }

  /**
   * Whether a meeting with no files and no agenda pages may still be opened. No system parameter
   * or setting of this client names it, so it stays off: such a meeting is checked as before.
   */
  private static boolean emptyMeetingAllowed = false;

  public static boolean isEmptyMeetingAllowed() {
    return emptyMeetingAllowed;
  }

  /**
   * -1 means no page is selected. The setter stores any int without a bounds check.
   */
  private static int selectedIndex = -1;

  /** The selected page index, -1 when none is selected (see getSelectedIndex). */
  public static int getSelectedPageIndex() {
    return getSelectedIndex();
  }

  public static int getSelectedIndex() {
    return AppContext.selectedIndex;
  }

  public static void setSelectedIndex(int selectedIndex) {
    AppContext.selectedIndex = selectedIndex;
  }

  /**
   * The only instance field in the class; all other state is static and shared.
   */
  private boolean isInstanceActive = false;

  public void setInstanceActive(boolean active) {
    isInstanceActive = active;
  }

  public boolean isInstanceActive() {
    return isInstanceActive;
  }

  /**
   * Get the full build number from sysPars
   */
  public static String getFullBuildNo() {
    String out = SysPar.FULL_BUILD_NO.getValue();
    // Never returns null, so getPortalMajorBuildVersion can pass the result on directly.
    if (out == null) {
      out = StringUtils.EMPTY;
    }

    return out;
  }

  public static boolean isInclAgendaPage() {
    String out = SysPar.INCL_AGENDA_PAGE.getValue();

    // A missing or empty value counts as yes. Otherwise only an exact "Y" gives true, so "N" or
    // "y" give false.
    return StringUtils.isEmpty(out) || "Y".equals(out);
  }

  public static String getShowOrganiser() {
    String value = SysPar.SHOW_ORGANISER.getValue();
    // Falls back to the string form of OrganiserVisibility.SHOW_ORGANISER when the parameter is
    // unset.
    if (StringUtils.isEmpty(value)) {
      value = OrganiserVisibility.SHOW_ORGANISER.toString();
    }
    return value;
  }

  public static boolean isMultipleAssignee() {
    return FeatureFlag.MULTIPLE_ASSIGNEE.isAvailable();
  }

  /**
   * Gets {@link Version} representing major build version number from {@link AppContext#getFullBuildNo()}.
   *
   * @return major build version
   */
  @Nullable
  public static Version getPortalMajorBuildVersion() {
    Version out = null;

    final String sMajorBuildNo = AppContext.getFullBuildNo();

    try {
      // Only IllegalArgumentException is handled; in that case a warning is logged and null is
      // returned.
      out = VersionUtils.parseVersionPrefix(sMajorBuildNo);
    } catch (IllegalArgumentException ex) {
      logger.warn("An error occurred while retrieving the portal major build number as VersionNumber.", ex);
    }

    return out;
  }

  /**
   * Parses the leading numeric prefix of the build number, or returns -1 if there is none.
   *
   * @param fullBuildNo the full build number
   */
  @Deprecated
  private static float parseBuildNumber(String fullBuildNo) {
    // Compiles the pattern on each call. The prefix is one run of digits, optionally followed by a
    // dot and more digits, e.g. "12.5.3-b7" gives 12.5 and "7abc" gives 7. Text that does not
    // start with a digit returns -1.
    final Pattern pattern = Pattern.compile(BUILD_NUMBER_PATTERN);
    final Matcher matcher = pattern.matcher(fullBuildNo);
    if (matcher.find()) {
      try {
        return Float.parseFloat(matcher.group(0));
      } catch (final NumberFormatException ex) {
        logger.error("Error on parsing buildN");
        return -1f;
      }
    }
    return -1f;
  }

  /**
   * The build number prefix in the format of "99.99".
   */
  private static final String BUILD_NUMBER_PATTERN = "^(\\d+)(\\.{1}\\d+)?";

  /**
   * Two fixed pools of four worker threads each, named through NamedThreadFactory and created when
   * the class initialises.
   */
  public final static ExecutorService lightExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory("Generic Light"));

  /**
   * heavyExecutor is the pool submitTask uses; lightExecutor is only exposed as a public field.
   */
  public final static ExecutorService heavyExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory("Generic Heavy"));

  /*
   * ========================================================================
   * Theme Handling
   * ========================================================================
   */

  public static Theme getTheme() {
    return theme;
  }

  public static void setTheme(Theme newTheme) {
    // The field changes first, then the key is saved, then THEME_CHANGE is raised, so listeners
    // that call getTheme during the event see the new theme.
    theme = newTheme;
    final UserPrefs userPrefs = UserPrefs.getInstance();
    userPrefs.setThemeKey(theme.getName());
    userPrefs.save();
    Application.raiseEvent(Events.newLogicEvent(UiEvent.THEME_CHANGE, IModel.class)
        .build());

    if (logger.isInfoEnabled()) {
      logger.info("Theme set to: " + theme.getName());
    }
  }

  public static String getThemeName() {
    return theme.getName();
  }

  public static long getMeetingExpiry() {
    final String vStr = SysPar.MEETING_EXPIRY.getValue();
    long out = 0;
    // A null value gives 0. Non-numeric text logs a warning and also gives 0; e.g. "30" gives 30.
    if (vStr != null) {
      try {
        out = Long.valueOf(vStr);
      } catch (final NumberFormatException nfx) {
        logger.warn("Unable to parse meeting expiry : " + vStr);
      }
    }

    return out;
  }

  public static String getLogPassword() {
    return appConfig.getMessage("log_password");
  }

  /**
   * Checks whether read status syncing is enabled.
   *
   * @return True if the SYNC_READ_STATUS sysPar is enabled and ENABLE_AUDIT_LOG has no value
   *         or is set to all, false otherwise
   */
  public static boolean isSyncReadStatusEnabled() {
    return SysPar.SYNC_READ_STATUS.isEnabled()
        && (!SysPar.ENABLE_AUDIT_LOG.hasValue()
            || SignInFilter.ALL.getCode().equalsIgnoreCase(
                SysPar.ENABLE_AUDIT_LOG.getValue()));
  }

  public static <T> Future<T> submitTask(Callable<T> c) {
    // Runs on the heavy pool. An exception from the task is not thrown here but surfaces from
    // Future.get.
    return heavyExecutor.submit(c);
  }

  public static Future<Void> submitTask(Runnable r) {
    // Wraps the Runnable in a Callable that returns null, so the Future completes with null once
    // run returns.
    return AppContext.submitTask(() -> {
      r.run();
      return null;
    });
  }

  private static String apuid;

  public static void setApuid(String apuid) {
    // The value is logged at info every time it is set.
    logger.info("Apuid set to {}", apuid);
    AppContext.apuid = apuid;
  }

  /**
   * A value unique to this device.
   */
  public static String getApuid() {
    return apuid;
  }
}
