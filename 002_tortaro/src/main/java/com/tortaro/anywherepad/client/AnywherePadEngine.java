/*
 * Process-wide static state for the client, with no instances. It holds session ids, the logged-in
 * user, system parameters (syspar), company details, meeting participants and UI flags, plus
 * settings read from the app_config resource bundle. The static initializer records the default
 * locale and detects macOS once. Several lookups, such as the cover template ids and initVersion,
 * dereference sysParMap directly, so setSysParMap must run before they are used. Only some
 * accessors are synchronized; the rest read and write the static fields without locking.
 */
package com.tortaro.anywherepad.client;

import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.dms.DmsKeepAliveRunnable;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.premeeting.CompanyDetails;
import com.tortaro.anywherepad.premeeting.CompanyGroupDetails;
import com.tortaro.anywherepad.premeeting.DMSAccessRoles;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.VersionManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class AnywherePadEngine {

	/**
	 * Kept behind synchronized accessors, like the other session fields set from login.
	 */
	private static String dmsSessionId = "";
	private static String regionalAuthSessionId = "";
	/**
	 * Starts true, so the client counts as offline until setDmsOffline(false) is called.
	 */
	private static boolean dmsOffline = true;
	private static String dmsOfflineServerId;

	/**
	 * Loaded during class initialization. If the bundle is missing, the class fails to initialize,
	 * and each getString on an absent key throws MissingResourceException unless the caller
	 * catches it.
	 */
	private static final ResourceBundle APP_CONFIG = ResourceBundle.getBundle("app_config");
	/**
	 * Minimum version used by initVersion whenever shared annotation is switched on in syspar, in
	 * place of the configured min_version.
	 */
	private static final String MIN_VERSION = "3.9";
	private static LoginUser loginUser;
	private static String emailAddress = "";
	private static String temporaryEmail = "";
	private static HashMap<String, String> sysParMap;
	private static ArrayList<DMSAccessRoles> sysparAccessRoles;
	private static ArrayList<CompanyDetails> sysparCompanyDetails;
	/**
	 * Default until setDmsKeepAliveTime replaces it.
	 */
	private static int dmsKeepAliveTime = 300000;
	/**
	 * Default that getAnnotationSyncInterval overwrites with every value it parses successfully
	 * from config.
	 */
	private static int annotationSyncInterval = 30000;
	private static double appVersionNo;
	private static double minVersionNo;
	private static String meetingMinVersion;
	private static String appVersion;
	private static String minVersion;
	private static Locale appLocale;
	private static String lastNotifId;
	private static String externalEmail;
	
	/**
	 * Public, unsynchronized map that other code reads and writes directly.
	 */
	public static HashMap<String, String> downloadedDocuments = new HashMap<String, String>();

	private static String jettyDefaultServerUrl = "ws://192.168.50.129:8082/REM0008/MeetingServer";
	/**
	 * Created lazily by getLocalParticipantList and never replaced afterwards, so references to it
	 * stay valid.
	 */
	private static ConcurrentHashMap<String, Map<String, String>> localParticipantList;
	private static DmsKeepAliveRunnable keepAliveRunnable;
	private static boolean remoteMeetingHost;
	private static String dmsUrl = "";
	private static String dmsRegionUrl = null;
	private static boolean encryptionEnabled;
	private static boolean onFirstMeetingLoad = true;
	private static boolean isAnnotating = false;
	private static boolean isMoveFromLaserPointer =false;
	private static OrgProfileRecord orgProfileRecord;
	private static boolean hasControlRequest = false;
	private static String internalUserId;

	private static final boolean isMac;
	static {
		setAppLocale(Locale.getDefault());
		String s = System.getProperty("os.name").toLowerCase();
		isMac = s.contains("mac");
	}

	public static HashMap<String, String> getSysParMap() {
		return sysParMap;
	}

	public static void setSysParMap(HashMap<String, String> sysParMap) {
		AnywherePadEngine.sysParMap = sysParMap;
	}

	/**
	 * If sysParMap has not been set, the NullPointerException is caught and "" comes back. A code
	 * missing from a set map returns null. Callers can therefore see either "" or null for "no
	 * value".
	 */
	public static String getSysPar(String sysParCd) {
		try {
			return sysParMap.get(sysParCd);
		} catch (Exception e) {
			return "";
		}
	}
	
	public static ArrayList<DMSAccessRoles> getSysparAccessRoles() {
		return sysparAccessRoles;
	}

	public static void setSysparAccessRoles(ArrayList<DMSAccessRoles> sysparAccessRoles) {
		AnywherePadEngine.sysparAccessRoles = sysparAccessRoles;
	}

	public static int getSysparCompanySize() {
		if (sysparCompanyDetails != null) {
			return sysparCompanyDetails.size();
		}
		return 0;
	}
	
	public static ArrayList<CompanyDetails> getSysparCompanyDetails() {
		return sysparCompanyDetails;
	}
	
	/**
	 * With more than one company, group names are expected in the form "Company - Group". For
	 * companies "A" and "B", the name "A - Board" is reduced to "Board" while checking A and left
	 * unchanged for B. replace removes every occurrence of the prefix, not only a leading one. The
	 * first company with a matching group wins.
	 */
	public static CompanyGroupDetails getSysparCompanyGroupDetailsByGroupName(String groupName) {
		if (sysparCompanyDetails!=null) {
			boolean removeFront = false;
			if (getSysparCompanySize()>1) {
				removeFront = true;
			}
			for (CompanyDetails companyDetails : sysparCompanyDetails) {
				String cleanGroupName = groupName;
				if (removeFront) {
					String rs = companyDetails.getName() + " - ";
					// The company name is matched literally, so any characters in it strip as is.
					cleanGroupName = groupName.replace(rs, "");
				}
				
				CompanyGroupDetails group = companyDetails.getCompanyGroupByName(cleanGroupName);
				if (group != null) {
					return group;
				}
			}			
		}
		return null;		
	}

	/**
	 * Searches the companies in list order and returns the first group with that id, or null when
	 * none matches or no details are set.
	 */
	public static CompanyGroupDetails getSysparCompanyGroupDetailsByGroupId(String groupId) {
		if (sysparCompanyDetails!=null) {
			for (CompanyDetails companyDetails : sysparCompanyDetails) {
				CompanyGroupDetails group = companyDetails.getCompanyGroupById(groupId);
				if (group != null) {
					return group;
				}
			}
		}
		return null;
	}
	
	/**
	 * StringUtils.equals treats two nulls as equal, so a null companyId matches a company whose id
	 * is null.
	 */
	public static CompanyDetails getSysparCompanyDetailsByCompanyId(String companyId) {
		if (sysparCompanyDetails!=null) {
			for (CompanyDetails companyDetails : sysparCompanyDetails) {
				if (StringUtils.equals(companyDetails.getId(), companyId)) {
					return companyDetails;
				}
			}
		}		
		return null;
	}

	
	
	/**
	 * Reads sysParMap directly without the guard in getSysPar, so it throws if the map has not
	 * been set.
	 */
	public static String getSysParAgendaCoverTemplateId() {
		return sysParMap.get("AGENDA_COVER_TEMPLATE_ID");
	}

	public static String getSysParMeetingCoverTemplateId() {
		return sysParMap.get("MEETING_COVER_TEMPLATE_ID");
	}

	/**
	 * A non-blank company-level template id wins. A null company or a blank id falls back to the
	 * system-wide syspar value, which may itself be null.
	 */
	public static String getAgendaCoverTemplateId(CompanyDetails companyDetails) {
		String templateId = "";
		if (companyDetails != null) {
			templateId = companyDetails.getAgendaCoverTemplateId();
		}
		if (StringUtils.isBlank(templateId)) {
			templateId = getSysParAgendaCoverTemplateId();
		}
		return templateId;		
	}

	public static String getMeetingCoverTemplateId(CompanyDetails companyDetails) {
		String templateId = "";
		if (companyDetails != null) {
			templateId = companyDetails.getMeetingCoverTemplateId();
		}
		if (StringUtils.isBlank(templateId)) {
			templateId = getSysParMeetingCoverTemplateId();
		}
		return templateId;		
	}
	
	
	public static void setSysparCompanyDetails(ArrayList<CompanyDetails> sysparCompanyDetails) {
		AnywherePadEngine.sysparCompanyDetails = sysparCompanyDetails;
	}

	public static synchronized void setEmailAddress(String emailAdd) {
		emailAddress = emailAdd;
	}

	public static synchronized String getEmailAddress() {
		return emailAddress;
	}

	public static synchronized String getDmsSessionId() {
		return dmsSessionId;
	}

	public static synchronized void setDmsSessionId(String dmsSessionId) {
		AnywherePadEngine.dmsSessionId = dmsSessionId;
	}

	public static synchronized boolean isDmsOffline() {
		return dmsOffline;
	}

	public static synchronized void setDmsOffline(boolean dmsOffline) {
		AnywherePadEngine.dmsOffline = dmsOffline;
	}

	public static String getDefaultDmsUrl() {
		return APP_CONFIG.getString("dms_full_url");
	}

	public static String getDefaultCompleteDmsUrl() {
		return APP_CONFIG.getString("dms_complete_url");
	}

	public static String getDefaultShortDmsUrl() {
		return APP_CONFIG.getString("dms_short_url");
	}

	/**
	 * Takes the DMS URL from persisted state. An empty or null stored value leaves the current
	 * dmsUrl unchanged.
	 */
	public static void initDmsUrl() {
		String dms = DBUtils.retrieveState().getString("DMS_URL");
		if (!StringUtils.isEmpty(dms)) {
			setDmsUrl(dms);
		}
	}

	public static void setDmsUrl(String aUrl) {
		dmsUrl = aUrl;
	}

	public static String getDmsURL() {
		return dmsUrl;
	}

	public static String getOrigDmsURL() {
		return dmsUrl;
	}

	public synchronized static LoginUser getLoginUser() {
		return loginUser;
	}

	public synchronized static void setLoginUser(LoginUser aLoginUser) {
		loginUser = aLoginUser;
	}

	/**
	 * The result is the login user's server id and user id joined by a slash, e.g. "S1/u42". A
	 * login user must already be set, or the last line throws.
	 */
	public static String getDeviceId() {

		String appDeviceName = null;
		try {
			appDeviceName = AnywherePadEngine.APP_CONFIG.getString("app_device_name");
		} catch (MissingResourceException e) {
			appDeviceName = "";
		}
		if (StringUtils.isBlank(appDeviceName)) {
			try {
				InetAddress address = InetAddress.getLocalHost();
				appDeviceName = address.getHostName();
			} catch (UnknownHostException exc) {
				// unable to retrieve the local host name; fall back to the environment variable
				appDeviceName = System.getenv("COMPUTERNAME");
			}
		}
		return loginUser.getServerId() + "/" + loginUser.getUserId();
	}

	/**
	 * Uses work_dir from config when it is present and non-blank. Otherwise it builds ".Convene"
	 * under APPDATA, or under user.home when APPDATA is blank. A missing work directory is
	 * produced by renaming an existing ".AnywherePad" directory, which only applies to the derived
	 * path, or else by mkdirs. It throws RuntimeException when mkdirs fails.
	 */
	public static String getWorkDirPath() {

		String workDirPath = null;
		String oldWorkDirPath = null;
		try {
			workDirPath = AnywherePadEngine.APP_CONFIG.getString("work_dir");
		} catch (MissingResourceException e) {
			workDirPath = "";
		}
		if (StringUtils.isBlank(workDirPath)) {
			final String appName = "Convene";
			// the working directory used to be .AnywherePad; an existing one is renamed below
			String appDataPath = System.getenv("APPDATA");
			if (StringUtils.isBlank(appDataPath)) {
				appDataPath = System.getProperty("user.home");
			}
			oldWorkDirPath = appDataPath + File.separator + ".AnywherePad";
			workDirPath = appDataPath + File.separator + "." + appName;
		}

		File workDir = new File(workDirPath);
		if (!workDir.exists()) {
			File oldWorkDir = oldWorkDirPath != null ? new File(oldWorkDirPath) : null;
			if(oldWorkDir != null && oldWorkDir.exists()) {
				oldWorkDir.renameTo(workDir);
			}
			else {
				if (!workDir.mkdirs()) {
					throw new RuntimeException("Unable to create working directory " + workDirPath);
				}
			}
		}
		return workDirPath;
	}

	/**
	 * Re-reads the config on every call. A missing key or a non-integer value falls back to the
	 * last good value, initially 30000.
	 */
	public static long getAnnotationSyncInterval() {
		try {
			annotationSyncInterval = Integer.parseInt(AnywherePadEngine.APP_CONFIG
				.getString("annot_sync_interval"));
			return annotationSyncInterval;
		} catch (Exception e) {
			return annotationSyncInterval;
		}
	}

	/**
	 * The class name comes from config, so the viewer implementation can be switched without code
	 * changes. The cast is unchecked: a configured class of the wrong type surfaces only when it
	 * is used.
	 */
	@SuppressWarnings("unchecked")
	public static Class<? extends PadPDFDocument> getPadPdfDocClass() throws ClassNotFoundException {
		return (Class<? extends PadPDFDocument>) AnywherePadEngine.class.getClassLoader().loadClass(
			AnywherePadEngine.APP_CONFIG.getString("viewer_pad_pdf_class"));
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends PadMeetingDocument> getPadMeetingDocClass()
			throws ClassNotFoundException {
		return (Class<? extends PadMeetingDocument>) AnywherePadEngine.class.getClassLoader().loadClass(
			AnywherePadEngine.APP_CONFIG.getString("viewer_pad_mtg_class"));
	}

	public static synchronized int getDmsKeepAliveTime() {
		return dmsKeepAliveTime;
	}

	public static synchronized void setDmsKeepAliveTime(int dmsKeepAliveTime) {
		AnywherePadEngine.dmsKeepAliveTime = dmsKeepAliveTime;
	}

	public static synchronized String getDefaultJettyServerUrl() {
		return jettyDefaultServerUrl;
	}

	public static synchronized void setDefaultJettyServerUrl(String jettyServerUrl) {
		AnywherePadEngine.jettyDefaultServerUrl = jettyServerUrl;
	}

	/**
	 * The syspar key is "REG_" plus the region, e.g. "REG_EU". The result follows getSysPar's ""
	 * or null rules.
	 */
	public static synchronized String getRegionalJettyServerUrl(String aRegion) {
		return AnywherePadEngine.getSysPar("REG_" + aRegion);
	}

	public static String getWebViewHome() {
		return AnywherePadEngine.APP_CONFIG.getString("web_view_home");
	}

	/**
	 * Throws NumberFormatException if MILESTONE_NUMBER is not an integer.
	 */
	public static int getMilestoneNumber() {
		return Integer
			.valueOf(AnywherePadEngine.APP_CONFIG.getString("MILESTONE_NUMBER"));
	}

	public static synchronized void setKeepAliveRunnable(DmsKeepAliveRunnable keepAliveRunnable) {
		AnywherePadEngine.keepAliveRunnable = keepAliveRunnable;
	}

	public static synchronized DmsKeepAliveRunnable getKeepAliveRunnable() {
		return keepAliveRunnable;
	}

	/**
	 * Returns the DMS user id of the logged-in user, or the last one seen if nobody is logged in.
	 */
	public static String getDmsInternalUserId() {
		// Caches the id so it is still returned after the login user is cleared.
		if (AnywherePadEngine.getLoginUser() != null) {
			internalUserId = AnywherePadEngine.getLoginUser().getUserId();
		}
		return internalUserId;
	}
	
	public static boolean isRemoteMeetingHost() {
		return remoteMeetingHost;
	}

	public static void setRemoteMeetingHost(boolean remoteMeetingHost) {
		AnywherePadEngine.remoteMeetingHost = remoteMeetingHost;
	}
	
	/**
	 * Refills the shared map in place instead of swapping it, so holders of the map see the new
	 * entries. ConcurrentHashMap rejects null keys or values in pList.
	 */
	public static void setLocalParticipantList(Map<String, Map<String, String>> pList) {
		getLocalParticipantList().clear();
		getLocalParticipantList().putAll(pList);
	}
	
	public static ConcurrentHashMap<String, Map<String, String>> getLocalParticipantList() {
		if (localParticipantList == null) {
			localParticipantList = new ConcurrentHashMap<String, Map<String, String>>();
		}
		return localParticipantList;
	}
	
	/**
	 * A participant is an admin when USER_ROLE is Chairperson or Secretary, ignoring case. The map
	 * keys of those entries are returned.
	 */
	public static List<String> getMeetingAdmins() {
		ConcurrentHashMap<String, Map<String, String>> participants = AnywherePadEngine.getLocalParticipantList();
		String role;
		List<String> admins = new ArrayList<String>();
		for(Map.Entry<String, Map<String, String>> entry: participants.entrySet()) {
			role = entry.getValue().get("USER_ROLE");
			if(  "Chairperson".equalsIgnoreCase(role) || "Secretary".equalsIgnoreCase(role)   ) {
				admins.add(entry.getKey());
			}
		}
		return admins;
	}
	
	public static void setDmsOfflineServerId(String dmsOfflineServerId) {
		AnywherePadEngine.dmsOfflineServerId = dmsOfflineServerId;
	}
	
	public static String getDmsOfflineServerId() {
		return dmsOfflineServerId;
	}
	
	/**
	 * Each version getter calls initVersion first, so callers need no separate setup step.
	 */
	public static String getAppVersion() {
		initVersion();
		return appVersion;
	}
	
	public static String getMinVersion() {
		initVersion();
		return minVersion;
	}
	
	public static double getAppVersionNo() {
		initVersion();
		return appVersionNo;
	}
	
	public static double getMinVersionNo() {
		initVersion();
		return minVersionNo;
	}
	
	/**
	 * The app version is read and parsed only once. The minimum version is recomputed on every
	 * call, because it depends on the current ENABLE_SHARED_ANNOT syspar, which can change after
	 * login.
	 */
	private static void initVersion() {
		if(StringUtils.isEmpty(appVersion)) {
			appVersion = AnywherePadEngine.APP_CONFIG.getString("app_version");
			appVersionNo = VersionManager.parseVersion(appVersion);
		}
		if(isSharedAnnotationEnabledFromSyspar()) {
			minVersion = MIN_VERSION;
			minVersionNo = VersionManager.parseVersion(minVersion);
		} else {
			minVersion = AnywherePadEngine.APP_CONFIG.getString("min_version");
			minVersionNo = VersionManager.parseVersion(minVersion);
		}
	}
	
	/**
	 * Anything that is not macOS is reported as Windows.
	 */
	public static String getDeviceType() {
		return isMac() ? "Mac" : "Windows";
	}
	
	/**
	 * The config key is chosen by platform, using install_mac_url on macOS.
	 */
	public static String getInstallUrl() {
		return AnywherePadEngine.APP_CONFIG.getString(isMac() ? "install_mac_url" : "install_url");
	}
	
	public static void setAppLocale(Locale appLocale) {
		AnywherePadEngine.appLocale = appLocale;
	}

	public static Locale getAppLocale() {
		return appLocale;
	}
	
	public static String getLikeUrl() {
		return AnywherePadEngine.APP_CONFIG.getString("like_url");
	}
	
	public static String getFollowUrl() {
		return AnywherePadEngine.APP_CONFIG.getString("follow_url");
	}
	
	public static String getSupportEmail() {
		return AnywherePadEngine.APP_CONFIG.getString("support_email");
	}
	
	public static String getSupportPhone() {
		// Comes from the UI label resources rather than app_config, so it follows the localized
		// labels.
		return ResourceUtils.getLabel("need_help.phone_no");
	}
	
	public static String getEnterpriseSignup() {
		return AnywherePadEngine.APP_CONFIG.getString("enterprise_signup");
	}
	
	public static void setLastNotifId(String lastNotifId) {
		AnywherePadEngine.lastNotifId = lastNotifId;
	}
	
	public static String getLastNotifId() {
		return lastNotifId;
	}
	
	public static String getOsInfo() {
		return System.getProperty("os.name");
	}
	
	public static String getUserAgent() {
		return "Java/" + System.getProperty("java.version");
	}
	
	public static void setRegionalAuthSessionId(String regionalAuthSession) {
		AnywherePadEngine.regionalAuthSessionId = regionalAuthSession;
	}
	
	public static String getRegionalAuthSessionId() {
		return regionalAuthSessionId;
	}
	
	/**
	 * Always returns an empty string.
	 */
	public static String getSessionCookies() {
		return "";
	}
	
	public static boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}
	
	public static void setEncryptionEnabled(boolean encryptionEnabled) {
		AnywherePadEngine.encryptionEnabled = encryptionEnabled;
	}
	
	public static String getExternalEmail() {
		return externalEmail;
	}
	
	public static void setExternalEmail(String externalEmail) {
		AnywherePadEngine.externalEmail= externalEmail;
	}
	
	public static boolean isOnFirstMeetingLoad() {
		return onFirstMeetingLoad;
	}

	public static void setOnFirstMeetingLoad(boolean onFirstMeetingLoad) {
		AnywherePadEngine.onFirstMeetingLoad = onFirstMeetingLoad;
	}
	
	public static boolean isAnnotating() {
		return isAnnotating;
	}
	
	public static void setAnnotating(boolean isAnnotating) {
		AnywherePadEngine.isAnnotating = isAnnotating;
	}
	
	/**
	 * Only the exact value "Y" enables the feature. Null, "", "y" or an unset sysParMap all give
	 * false.
	 */
	public static boolean isSharedAnnotationEnabledFromSyspar() {
		try {
			String sharedEnabled = getSysPar("ENABLE_SHARED_ANNOT");
			if(!"Y".equals(sharedEnabled)) {
				return false;
			}
			return true;
		} catch(Exception e) {}
		return false;
	}
	
	/**
	 * Shared annotation is refused in a shared-mode meeting whose minimum version is below 3.9. An
	 * unparsable or null meeting minimum counts as 0, and a failed viewer lookup counts as not
	 * shared mode. For example, "3.8" in shared mode gives false, while outside shared mode the
	 * syspar flag alone decides.
	 */
	public static boolean isSharedAnnotationEnabled() {
		double minVersion = 0;
		try {
		    minVersion = Double.parseDouble(getMeetingMinVersion());
		} catch(Exception e) {}

		boolean isRemoteMeeting = false;
		try {
			isRemoteMeeting = SWTUtils.getViewer().getData().isSharedMode();
		} catch (Exception e) {
		}
		if (!(minVersion >= 3.9) && isRemoteMeeting) return false;

		if(!isSharedAnnotationEnabledFromSyspar()) {
			return false;
		}
		return true;
	}
	
	public static String getMeetingMinVersion() {
		return meetingMinVersion;
	}

	public static void setMeetingMinVersion(String meetingMinVersion) {
		AnywherePadEngine.meetingMinVersion = meetingMinVersion;
	}
	
	public static OrgProfileRecord getOrgProfileRecord() {
		return orgProfileRecord;
	}
	
	/**
	 * Returns "" rather than null when no org profile is set.
	 */
	public static String getOrgServerId() {
		if(orgProfileRecord != null) {
			return orgProfileRecord.getServerId();
		}
		return "";
	}

	public static void setOrgProfileRecord(OrgProfileRecord orgProfileRecord) {
		AnywherePadEngine.orgProfileRecord = orgProfileRecord;
	}

	public static String getTemporaryEmail() {
		return temporaryEmail;
	}

	public static void setTemporaryEmail(String temporaryEmail) {
		AnywherePadEngine.temporaryEmail = temporaryEmail;
	}
	
	/**
	 * Reads the same flag that setMoveFromLaserPointer writes.
	 */
	public static boolean isZoomFromLaserPointer(){
		return isMoveFromLaserPointer;
	}
	
	public static void setMoveFromLaserPointer(boolean isFromLaserPointer) {
		AnywherePadEngine.isMoveFromLaserPointer = isFromLaserPointer;
	}

	public static void setHasControlRequest(boolean hasControlRequest) {
		AnywherePadEngine.hasControlRequest = hasControlRequest;
	}

	public static boolean hasControlRequest() {
		return AnywherePadEngine.hasControlRequest;
	}
	
	public static boolean isMac() {
		return isMac;
	}
}
