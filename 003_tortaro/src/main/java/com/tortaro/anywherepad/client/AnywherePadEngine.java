/*
 * Holds process-wide client state in static fields: DMS and regional session ids, the logged-in
 * user, the offline flag, the DMS URL, version numbers, the locale and the local meeting
 * participant list. Settings come from the app_config resource bundle, loaded once when the class
 * initialises, and from a system-parameter map the caller supplies. Some accessors are
 * synchronized on the class, so those share one lock. The order of calls matters: setSysParMap
 * must come before getSysPar or getRegionalJettyServerUrl, setLoginUser before getDeviceId or
 * getDmsInternalUserId, and initDmsUrl before getDmsURL returns anything but null.
 */
package com.tortaro.anywherepad.client;

import com.tortaro.anywherepad.dms.DmsKeepAliveRunnable;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.DBUtils;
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

    private static String dmsSessionId="";    // DMS Session Id
    private static String regionalAuthSessionId="";
    /**
     * Starts as true, so the client counts as offline until setDmsOffline(false) is called.
     */
    private static boolean dmsOffline = true;
    private static String dmsOfflineServerId;
    /**
     * Loaded during class initialisation; if the bundle cannot be found, getBundle throws and the
     * class fails to initialise.
     */
    private static final ResourceBundle APP_CONFIG = ResourceBundle.getBundle("app_config");
    private static LoginUser loginUser;
    private static String emailAddress = "";
    private static HashMap<String, String> sysParMap;

    /**
     * Milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static int dmsKeepAliveTime = 5 * 60 * 1000;// keep alive every 5 minutes
    
    /**
     * Milliseconds. Also used as the fallback value when the config entry cannot be parsed.
     */
    private static int annotationSyncInterval = 30 * 1000; // sync annotation every 30 seconds
    
    // last updated app version number and minimal required version number
    private static double appVersionNo;
    /**
     * Filled lazily by initVersion, together with the version strings below.
     */
    private static double minVersionNo;
    private static String appVersion;
    private static String minVersion;
    // communication languuage locale
    private static Locale appLocale;
    // last notification id to resume
    private static String lastNotifId;
    private static String externalEmail;
    
    public static HashMap<String, String> downloadedDocuments = new HashMap<String, String>();
    
    /**
     * Keyed by participant, with each value a map of that participant's attributes such as
     * USER_ROLE. Created on first use by getLocalParticipantList.
     */
    private static ConcurrentHashMap<String, Map<String,String>> localParticipantList;
	
	//keep alive runnable holder
	private static DmsKeepAliveRunnable keepAliveRunnable;
	
	private static boolean remoteMeetingHost;
	
	private static String dmsUrl;
	private static String dmsRegionUrl = null;
	
	private static boolean encryptionEnabled;
	
	static {
		// The locale defaults to the JVM's default locale until setAppLocale replaces it.
		setAppLocale(Locale.getDefault());
	}
	
    public static HashMap<String, String> getSysParMap() {
		return sysParMap;
	}
	public static void setSysParMap(HashMap<String, String> sysParMap) {
		AnywherePadEngine.sysParMap = sysParMap;
	}
	/**
	 * Throws NullPointerException if setSysParMap has not yet supplied a map; returns null for an
	 * unknown code.
	 */
	public static String getSysPar(String sysParCd) {
		return sysParMap.get(sysParCd);
	}
	public static synchronized void setEmailAddress(String emailAdd) {
		emailAddress = emailAdd;
	}
	public synchronized static String getEmailAddress() {
		return emailAddress;
	}
	public synchronized static String getDmsSessionId() {
		return dmsSessionId;
	}
	public synchronized static void setDmsSessionId(String dmsSessionId) {
		AnywherePadEngine.dmsSessionId = dmsSessionId;
	}
	public synchronized static boolean isDmsOffline() {
		return dmsOffline;
	}
	public synchronized static void setDmsOffline(boolean dmsOffline) {
		AnywherePadEngine.dmsOffline = dmsOffline;
	}
	
	public static String getDefaultDmsUrl() {
        final String key = "dms_full_url";
        return APP_CONFIG.getString( key );
	}
	
	public static void initDmsUrl(){
	    // A stored DMS_URL takes priority over the bundled default. StringUtils.isEmpty treats
	    // both null and "" as absent, and in that case dms_full_url from app_config is used
	    // instead.
	    String dms = DBUtils.retrieveState().getString("DMS_URL");
       if( StringUtils.isEmpty( dms ) ){
           setDmsUrl( getDefaultDmsUrl() );
       }else{
           setDmsUrl(dms);
       }
	}
	
	public static void setDmsUrl(String aUrl){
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
	
	public static String getDeviceId() {

        String appDeviceName = null;
        try {
            appDeviceName = APP_CONFIG.getString("app_device_name");
        } catch (MissingResourceException e) {
            appDeviceName = "";
        }

        if (StringUtils.isBlank(appDeviceName)) {
            try {
                InetAddress address = InetAddress.getLocalHost();
                appDeviceName = address.getHostName();
            } catch (UnknownHostException e) {
                appDeviceName = System.getenv("COMPUTERNAME");
            }
        }

        // The returned id is the login user's server id and user id joined by "/", for example
        // server "S1" and user "U7" give "S1/U7". It needs setLoginUser to have been called first.
        return loginUser.getServerId() + "/" + loginUser.getUserId();
    }
	
	/**
	 * method retrieves working directory. Firstly, we'll try to read work_dir property from configuration.
	 * If not found, we'll try to load path from Environment variable appdata
	 * If not found try to use home directory
	 * Finally, we'll append .<<appliction name>> to the end of folder
	 */
	public static String getWorkDirPath(){
		String workDirPath = null;
		try {
			workDirPath = APP_CONFIG.getString("work_dir");
		} catch (MissingResourceException e) {
			workDirPath = "";
		}
		if (StringUtils.isBlank(workDirPath)) {
			String appName = "AnywherePad";
			String appDataPath = System.getenv("APPDATA");
			if (StringUtils.isBlank(appDataPath)) {
				appDataPath = System.getProperty("user.home");
			}
			// The separator is a backslash, which assumes Windows paths. For example, APPDATA
			// "C:\Data" yields "C:\Data\.AnywherePad".
			workDirPath = appDataPath + "\\." + appName;
		}
		File workDir = new File(workDirPath);
		// The directory is created with its parents if missing. If creation fails, a
		// RuntimeException is thrown instead of returning a path that does not exist.
		if (!workDir.exists() && !workDir.mkdirs()) {
			throw new RuntimeException("Unable to create working directory "+ workDirPath);
		}
		return workDirPath;
	}

	public static long getAnnotationSyncInterval() {
		try {
			// The config is re-read on every call and the result is stored in the field. A missing
			// key or a non-numeric value such as "abc" is caught below, and the last good value,
			// at first 30000, is returned.
			annotationSyncInterval = Integer.parseInt(APP_CONFIG.getString("annot_sync_interval"));
			return annotationSyncInterval;
		} catch (Exception e){};
		return annotationSyncInterval;
	}
	
	@SuppressWarnings("unchecked")
	public static Class<? extends PadPDFDocument> getPadPdfDocClass()
			throws ClassNotFoundException {

		// Loads the class named by viewer_pad_pdf_class through this class's loader. Because of
		// erasure the cast is not checked at runtime, so a class that does not extend
		// PadPDFDocument only fails when it is used.
		return (Class<? extends PadPDFDocument>) AnywherePadEngine.class
				.getClassLoader().loadClass(
						APP_CONFIG.getString("viewer_pad_pdf_class"));
	}
	
	@SuppressWarnings("unchecked")
	public static Class<? extends PadMeetingDocument> getPadMeetingDocClass()
			throws ClassNotFoundException {

		return (Class<? extends PadMeetingDocument>) AnywherePadEngine.class
				.getClassLoader().loadClass(
						APP_CONFIG.getString("viewer_pad_mtg_class"));
	}
	public synchronized static int getDmsKeepAliveTime() {
		return dmsKeepAliveTime;
	}
	public synchronized static void setDmsKeepAliveTime(int dmsKeepAliveTime) {
		AnywherePadEngine.dmsKeepAliveTime = dmsKeepAliveTime;
	}
	
	private static String jettyDefaultServerUrl = "ws://192.168.50.129:8082/REM0008/MeetingServer";
	
	public synchronized static String getDefaultJettyServerUrl() {
		return jettyDefaultServerUrl;
	}
	
	public synchronized static void setDefaultJettyServerUrl(String jettyServerUrl) {
		jettyDefaultServerUrl = jettyServerUrl;
	}
	
	public synchronized static String getRegionalJettyServerUrl(String aRegion) {
		// The region is prefixed to form the system-parameter key; for example, region "EU" looks
		// up "REG_EU".
		return getSysPar("REG_"+aRegion);
	}
	
	public static String getWebViewHome() {
		return APP_CONFIG.getString("web_view_home");
	}
	
	public static int getMilestoneNumber() {
		// Throws NumberFormatException if MILESTONE_NUMBER is not an integer, and
		// MissingResourceException if the key is absent.
		return Integer.valueOf(APP_CONFIG.getString("MILESTONE_NUMBER"));
	}
	
	public  synchronized static void setKeepAliveRunnable(DmsKeepAliveRunnable keepAliveRunnable) {
		AnywherePadEngine.keepAliveRunnable = keepAliveRunnable;
	}
	public  synchronized static DmsKeepAliveRunnable getKeepAliveRunnable() {
		return keepAliveRunnable;
	}
	
	public static String getDmsInternalUserId(){
        return getLoginUser().getUserId();
	}
	public static boolean isRemoteMeetingHost() {
		return remoteMeetingHost;
	}
	public static void setRemoteMeetingHost(boolean remoteMeetingHost) {
		AnywherePadEngine.remoteMeetingHost = remoteMeetingHost;
	}
	public static void setLocalParticipantList(Map<String, Map<String,String>> pList) {
		// Clears the shared map and refills it instead of swapping the reference, so callers that
		// already hold the map see the new contents.
		getLocalParticipantList().clear();
		getLocalParticipantList().putAll(pList);
	}
	public static ConcurrentHashMap<String, Map<String, String>> getLocalParticipantList() {
		// Lazy creation here is not synchronized, unlike the session accessors.
		if(localParticipantList == null) localParticipantList = new ConcurrentHashMap<String, Map<String, String>>();
		return localParticipantList;
	}
	public static List<String> getMeetingAdmins() {
		ConcurrentHashMap<String, Map<String, String>> tmp = getLocalParticipantList();
		List<String> lst = new ArrayList<String>();
		for(Map.Entry<String, Map<String, String>> entry: tmp.entrySet()) {
			// A participant with no USER_ROLE gives null here, which matches neither role, so that
			// participant is skipped.
			String role = entry.getValue().get("USER_ROLE");
			// Matching ignores case, so "chairperson" or "SECRETARY" count as admins. The keys of
			// matching entries are collected in map iteration order.
			if("Chairperson".equalsIgnoreCase(role) || "Secretary".equalsIgnoreCase(role)) {
				lst.add(entry.getKey());
			}
		}
		
		return lst;
	}
	public static void setDmsOfflineServerId(String dmsOfflineServerId) {
		AnywherePadEngine.dmsOfflineServerId = dmsOfflineServerId;
	}
	public static String getDmsOfflineServerId() {
		return dmsOfflineServerId;
	}
	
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
	
	private static void initVersion() {
		// Runs only while appVersion is still empty, so both versions are read once and cached. If
		// a config key is missing, getString throws and every later call tries again.
		if(StringUtils.isEmpty(appVersion)) {
			minVersion = APP_CONFIG.getString("min_version");
			// VersionManager.parseVersion turns the version string into a double so the two
			// versions can be compared numerically.
			minVersionNo = VersionManager.parseVersion(minVersion);
			appVersion = APP_CONFIG.getString("app_version");
			appVersionNo = VersionManager.parseVersion(appVersion);
		}
	}
	
	public static String getDeviceType() {
		return "Windows";
	}
	
	public static String getInstallUrl() {
		return APP_CONFIG.getString("install_url");
	}
	
	public static void setAppLocale(Locale appLocale) {
		AnywherePadEngine.appLocale = appLocale;
	}
	
	public static Locale getAppLocale() {
		return appLocale;
	}
	
	public static String getLikeUrl() {
		return APP_CONFIG.getString("like_url");
	}
	
	public static String getFollowUrl() {
		return APP_CONFIG.getString("follow_url");
	}
	
	public static String getSupportEmail() {
		return APP_CONFIG.getString("support_email");
	}
	
	public static String getEnterpriseSignup() {
		return APP_CONFIG.getString("enterprise_signup");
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
    		// Builds "Java/" followed by the running JVM's java.version property, for example
    		// "Java/17.0.2".
    		return new StringBuilder()
    			.append("Java/")
    			.append(System.getProperty("java.version"))
    			.toString();
    }

    public static void setRegionalAuthSessionId(String regionalAuthSession) {
        AnywherePadEngine.regionalAuthSessionId = regionalAuthSession;
    }

    public static String getRegionalAuthSessionId() {
        return regionalAuthSessionId;
    }

    public static String getSessionCookies(){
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
		AnywherePadEngine.externalEmail = externalEmail;
	}
    
}
