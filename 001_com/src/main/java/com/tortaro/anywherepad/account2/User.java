/*
 * Holds one user's login profile as parsed by Simple XML from a USER element, plus local-only
 * state such as the plain password, the first-view flag and the company list. Flag attributes are
 * kept as raw strings, and their boolean getters treat only an exact "Y" as true. Per-user
 * settings go through two lazily created stores: UserAppSettings via getAppSetting, and
 * UserAppData via getPermanentUserAppData. UserAppData caches values and reads and writes them in
 * the local database, keyed by this user's server id, user id and the key name. initSettings
 * replaces both stores.
 */
package com.tortaro.anywherepad.account2;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.signature2.SignatureXml;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, USER attributes and elements that no field maps are skipped instead of
 * failing the parse.
 */
@Root(name = "USER", strict = false)
public class User implements UserProfile, Marker, Serializable {

	private static final long serialVersionUID = 1095722379902740802L;

	/**
	 * Password authentication type
	 */
	public static final String PASSWORD_AUTH_TYPE = "P";

	/**
	 * ADFS authentication type
	 */
	public static final String ADFS_AUTH_TYPE = "AD";

	/**
	 * SSO_AUTH_TYPE to notify if the user is SSO type user
	 */
	public static final String SSO_AUTH_TYPE = "SS";

	/**
	 * Every mapped attribute and element below is optional, so its field stays null when the
	 * server omits it.
	 */
	@Attribute(name = "USER_ID", required = false)
    private String userId;
	@Attribute(name = "NAME", required = false)
    private String name;
	@Attribute(name = "SERVER_ID", required = false)
    private String serverId;
	@Attribute(name = "LOGIN_ID", required = false)
    private String loginId;
	/**
	 * Simple XML injects annotated fields directly, so a parsed PWD value does not pass through
	 * setPassword's line-break decoding; only explicit setter calls do.
	 */
	@Attribute(name = "PWD", required = false)
    private String password;
	@Attribute(name = "IS_ADMIN", required = false)
    private String admin;
	@Element(name = "PUBLIC_KEY", required = false)
    private String publicKey;
	@Element(name = "PRIVATE_KEY", required = false)
    private String privateKey;
	@Attribute(name = "EMAIL_EXTERNAL", required = false)
    private String externalEmail;
	/*
	 * Y/N indicate if the user's password is expired.
	 */
	@Attribute(name = "EXPIRED_PASSWORD_IND", required = false)
    private String expiredPassword;
	/*
	 * Y/N indicate if the user's password is forcefully reset.
	 */
	@Attribute(name = "PASSWORD_RESET_IND", required = false)
    private String passwordReset;
	/*
	 * Holds the plain text password.
	 */
    private String plainPassword;

	@Attribute(name = "AUTH_TYPE", required = false)
    private String authType;
	/**
	 * A primitive, so an absent attribute leaves it at 0.
	 */
	@Attribute(name = "MAX_CONCURRENT_DOWNLOAD_REMOTE", required = false)
    private int maxConcurrentDownloadRemote;
    /* Indicates if the user needs activation */
    @Attribute(name = "REQ_ACTIVATION", required = false)
	private String reqActivation;

    /*
     * Quick tour invitation
     */
    @Attribute(name = "QUICK_TOUR", required = false)
    private String inviteQuickTour;

    /*
     * session id received from server
     */
    @Attribute(name = "SESSION_ID", required = false)
    private String sessionId;

	/*
	 * Last login timestamp
	 */
	@Attribute(name = "LAST_LOGIN_TS", required = false)
	private String lastLoginTs;

	/*
	 * Has sign cert
	 */
	@Attribute(name = "HAS_SIGN_CERT", required = false)
	private String hasSignCert;

    /*
     * Is guest
     */
    @Attribute(name = "IS_GUEST", required = false)
    private String isGuestFlag;

	/*
	 * pwk from server
	 */
	@Attribute(name = "PWK", required = false)
	private String pwk;
    
    /*
     * deviceId from server
     */
    @Attribute(name = "DEVICE_ID", required = false)
    private String deviceId;
    
    /*
     * Encrypted private key received from server
     */
    @Element(name = "ENC_PRIVATE_KEY", required = false)
    private String encPrivateKey;

    /**
     * Starts as an empty HttpAuthInfo, so getAuthCode, getAuthMessage and isCheckDevice can read
     * through it without a null check when no HTTP_AUTH_INFO element has replaced it.
     */
    @Element(name = "HTTP_AUTH_INFO", required = false)
    private HttpAuthInfo authInfo = new HttpAuthInfo();

	/**
	 * Not mapped to XML; it lets isAuthCodeSuccess report success once per instance.
	 */
	private boolean authCodeChecked = false;
	/**
	 * Not mapped to XML; it changes only through setFirstView.
	 */
	private boolean firstView;

    /**
     * A TOKEN element that lacks any required LoginToken child makes parsing this whole USER fail.
     */
    @Element(name = "TOKEN", required = false)
    private LoginToken loginToken;

	/*
	 * WS Access token received from server
	 */
	@Element(name = "WS_ACCESS_TOKEN", required = false)
	private WsAccessToken wsAccessLoginToken;

	/**
	 * The element name is lowercase, unlike the others, and must appear that way in the response.
	 */
	@Element(name = "esig", required = false)
	private SignatureXml esig;

	@Element(name = "USER_DEVICE_INFO", required = false)
	private UserDeviceInfo userDeviceInfo;

	/**
	 * Not mapped to XML; getCompanies fills it on first use.
	 */
	private List<Company> companies;

    @Override
    public final String getUserId() {
        return userId;
    }
    public final void setUserId(String userId) {
        this.userId = userId;
    }
    @Override
    public final String getName() {
        return name;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final String getServerId() {
        return serverId;
    }
    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }
    public final String getLoginId() {
        return loginId;
    }
    public final void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    public final String getPassword() {
        return password;
    }
	/**
	 * The token text is passed to replaceAll as a regular expression, and every match becomes a
	 * newline. A null argument throws NullPointerException.
	 */
	public final void setPassword(String password) {
		// restore the line breaks encoded as a token
		this.password = password.replaceAll(AppConstants.WHITESPACE_TOKEN.getText(), "\n");
	}
    public final boolean isAdmin() {
        return StringUtils.equals("Y", admin);
    }
    public final void setAdmin(String admin) {
        this.admin = admin;
    }

    @Override
    public String toString() {
        // The parts are joined without separators, so user id "u1", name "Ann", admin "Y" and
        // login "ann" give "u1Anntrueann".
        return getUserId() + getName() + isAdmin() + getLoginId();
    }

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * @return the externalEmail
	 */
	public String getExternalEmail() {
		return externalEmail;
	}

	/**
	 * @param externalEmail the externalEmail to set
	 */
	public void setExternalEmail(String externalEmail) {
		this.externalEmail = externalEmail;
	}

	public void setExpiredPassword(String expiredPassword) {
		this.expiredPassword = expiredPassword;
	}

	public boolean isExpiredPassword() {
		return StringUtils.equals("Y", expiredPassword);
	}

	public String getAuthType() {
		// A null or empty value becomes PASSWORD_AUTH_TYPE. For example, an absent AUTH_TYPE
		// yields "P", while "AD" is returned unchanged.
		return StringUtils.defaultIfEmpty(authType, PASSWORD_AUTH_TYPE);
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}


	public boolean isPasswordReset() {
		return StringUtils.equals("Y", passwordReset);
	}

	public void setPasswordReset(String passwordReset) {
		this.passwordReset = passwordReset;
	}

	public String getPlainPassword() {
		return plainPassword;
	}

	public void setPlainPassword(String plainPassword) {
		this.plainPassword = plainPassword;
	}

	public String getAuthCode() {
		return authInfo.getCode();
	}

	public boolean isAuthCodeSuccess() {
		// Only the first call that sees code "201" returns true; it sets authCodeChecked, so every
		// later call returns false even though the code is unchanged.
		if (!authCodeChecked && "201".equals(getAuthCode())) {
			authCodeChecked = true;
			return true;
		}
		return false;
	}

	public String getAuthMessage() {
		return authInfo.getMessage();
	}

	public boolean isCheckDevice() {
		// Delegates to HttpAuthInfo, so the result is true only when CHECK_DEVICE was exactly "Y".
		return authInfo.isCheckDevice();
	}

	public int getMaxConcurrentDownloadRemote() {
		return maxConcurrentDownloadRemote;
	}

	public void setMaxConcurrentDownloadRemote(int maxConcurrentDownloadRemote) {
		this.maxConcurrentDownloadRemote = maxConcurrentDownloadRemote;
	}

	public boolean isADFSUser() {
		// Goes through getAuthType, so an absent type counts as "P" and gives false.
		return StringUtils.equals(ADFS_AUTH_TYPE, getAuthType());
    }

	/**
	 * Checks if the user is SSO type user.
	 */
	public boolean isSSOUser() {
		// Both conditions must hold: the type must be "SS", and LoginManager must report that
		// offline login is not supported. An "SS" user therefore reads as non-SSO whenever offline
		// is supported.
		return StringUtils.equals(SSO_AUTH_TYPE, getAuthType()) && !LoginManager.isOfflineSupported();
	}

	public boolean isFirstView() {
		return firstView;
	}

	/**
	 * @return the reqActivation
	 */
	public String getReqActivation() {
		return reqActivation;
	}

	/**
	 * @param reqActivation the reqActivation to set
	 */
	public void setReqActivation(String reqActivation) {
		this.reqActivation = reqActivation;
	}

	/**
	 * @return the inviteQuickTour
	 */
	public String getInviteQuickTour() {
		return inviteQuickTour;
	}

	/**
	 * @param inviteQuickTour the inviteQuickTour to set
	 */
	public void setInviteQuickTour(String inviteQuickTour) {
		this.inviteQuickTour = inviteQuickTour;
	}

	public void setFirstView(boolean firstView) {
		this.firstView = firstView;
	}

	/**
	 * @return the lastLoginTs
	 */
	public String getLastLoginTs() {
		return lastLoginTs;
	}

	/**
	 * @param lastLoginTs the lastLoginTs to set
	 */
	public void setLastLoginTs(String lastLoginTs) {
		this.lastLoginTs = lastLoginTs;
	}

	public boolean isHasSignCert() {
		// Case-sensitive: "y" and null both give false.
		if ("Y".equals(hasSignCert)) {
			return true;
		}
		else {
			return false;
		}
	}

	public String getHasSignCert() {
		// A null or empty flag gives "N"; any other stored value is returned as is, including
		// values other than "Y" or "N".
		return StringUtils.defaultIfEmpty(this.hasSignCert, "N");
	}

	public void setHasSignCert(String hasSignCert) {
		this.hasSignCert = hasSignCert;
	}

	/**
	 * Not mapped to XML; getAppSetting creates it on demand, or initSettings loads it.
	 */
	private UserAppSettings appSetting;

	/**
	 * Not mapped to XML; its cache lasts until initSettings replaces it.
	 */
	private UserAppData permanentUserAppData;

	/*
	 * Allow password change
	 *
	 */
	@Attribute(name = "ALLOW_PASS_CHANGE", required = false)
	private String allowPassChange;

	public UserAppSettings getAppSetting() {
		// Without an earlier initSettings, this gives a bare new UserAppSettings rather than a
		// loaded one.
		if (appSetting == null) {
			appSetting = new UserAppSettings();
		}
		return appSetting;
	}

	public UserAppData getPermanentUserAppData() {
		// Passes this user so that UserAppData can build its database keys from getServerId and
		// getUserId at each read and write.
		if (permanentUserAppData == null) {
			permanentUserAppData = new UserAppData(this);
		}
		return permanentUserAppData;
	}

	public void setAppSetting(UserAppSettings appSetting) {
		this.appSetting = appSetting;
	}

	public void setShowSharedAnnotationIcon(boolean showSharedIcon) {
		// Each setter in this group hands the value and this user to UserAppSettings; each getter
		// reads from the same instance that getAppSetting returns.
		getAppSetting().setShowSharedIcon(showSharedIcon, this);
	}

	public boolean isAppSettingFlagSet() {
		// Despite its name, this reports only the shared-annotation-icon setting.
		return getAppSetting().isShowSharedIcon();
	}

	public void setAnnouncementsLastSyncDate(Long lastSyncDate) {
		getAppSetting().setAnnouncementsSyncDate(lastSyncDate, this);
	}

	public Long getAnnouncementsLastSyncDate() {
		return getAppSetting().getAnnouncementsSyncDate();
	}


	public void setActionItemTrackerSyncDate(String lastSyncDate) {
		getAppSetting().setActionItemTrackerSyncDate(lastSyncDate, this);
	}

	public String getActionItemTrackerSyncDate() {
		return getAppSetting().getActionItemTrackerSyncDate();
	}

	public void setFreehandOpacity(Float opacity) {
		getAppSetting().setFreehandOpacity(opacity, this);
	}

	public Float getFreehandOpacity() {
		return getAppSetting().getFreehandOpacity();
	}

	public void setFreehandSize(Float size) {
		getAppSetting().setFreehandSize(size, this);
	}

	public Float getFreehandSize() {
		return getAppSetting().getFreehandSize();
	}

	public void setEraserSize(Float size) {
		getAppSetting().setEraserSize(size, this);
	}

	public Float getEraserSize() {
		return getAppSetting().getEraserSize();
	}

	public void setFreehandColor(int color) {
		getAppSetting().setFreehandColor(color, this);
	}

	public Integer getFreehandColor() {
		return getAppSetting().getFreehandColor();
	}

	public void setHighlightColor(int color) {
		getAppSetting().setHighlightColor(color, this);
	}

	public Integer getHighlightColor() {
		return getAppSetting().getHighlightColor();
	}

	public void setTextBoxColor(String color) {
		getAppSetting().setTextBoxColor(color, this);
	}

	public String getTextBoxColor() {
		return getAppSetting().getTextBoxColor();
	}

	public void setTextBoxSize(Float size) {
		getAppSetting().setTextBoxSize(size, this);
	}

	public Float getTextBoxSize() {
		return getAppSetting().getTextBoxSize();
	}

	public void setFreehandHighlighterOpacity(Float opacity) {
		getAppSetting().setFreehandHighlighterOpacity(opacity, this);
	}

	public Float getFreehandHighlighterOpacity() {
		return getAppSetting().getFreehandHighlighterOpacity();
	}

	public void setFreehandHighlighterSize(Float size) {
		getAppSetting().setFreehandHighlighterSize(size, this);
	}

	public Float getFreehandHighlighterSize() {
		return getAppSetting().getFreehandHighlighterSize();
	}

	public void setFreehandHighlighterColor(int color) {
		getAppSetting().setFreehandHighlighterColor(color, this);
	}


	public  Integer getFreehandHighlighterColor() {
		return getAppSetting().getFreehandHighlighterColor();
	}

	public void setShowFullScreenHint(boolean show) {
		getAppSetting().setShowFullScreenHint(show, this);
	}

	public void setShowReviewRoomNotifyOrganiserHint(boolean show) {
		getAppSetting().setShowRrNotifyOrganiserHint(show, this);
	}

	public boolean isShowFullScreenHint() {
		return getAppSetting().isShowFullScreenHint();
	}

	public boolean isShowRrNotifyOrganiserHint() {
		return getAppSetting().isShowRrNotifyOrganiserHint();
	}

	/**
	 * Checks the quick meeting help hint setting and the ENABLE_QUICK_MTG
	 * system parameter.
	 */
	public boolean isQuickMeetingAvailable() {
		// Available only when the quick meeting help hint is set and ENABLE_QUICK_MTG either has
		// no value or is enabled. For example, hint on with no parameter value gives true; hint on
		// with a value present but not enabled gives false; hint off gives false whatever the
		// parameter says.
		final SysPar systemParameter = SysPar.ENABLE_QUICK_MTG;
		return getAppSetting().isShowQuickMeetingHelpHint()
				&& (!systemParameter.hasValue() || systemParameter.isEnabled());
	}

	public boolean isShowCompanyListHint() {
		// UserAppData returns its cached value, then a stored database row, then the key's
		// default. The default is "N" for SHOW_COMPANY_LIST_HINT, so this is false until it is
		// set, and "Y" for the other hint keys.
		return YesNoUtils.isYes(getPermanentUserAppData().getValue(UserAppDataKey.SHOW_COMPANY_LIST_HINT));
	}

	public boolean isShowCollapseMenuHint() {
		return YesNoUtils.isYes(getPermanentUserAppData().getValue(UserAppDataKey.SHOW_COLLAPSE_MENU_HINT));
	}

	public void setShowQuickMeetingHelpHint(boolean showQuickMeetingHelpHint) {
		getAppSetting().setShowQuickMeetingHelpHint(showQuickMeetingHelpHint, this);
	}

	public void setShowCompanyListHint(boolean show) {
		// UserAppData updates its cache before saving to the database. A failed save is only
		// logged, so the new value still holds for this instance but may be gone after
		// initSettings or a new User.
		getPermanentUserAppData().setValue(UserAppDataKey.SHOW_COMPANY_LIST_HINT, YesNoUtils.toYesNo(show));
	}

	public void setShowCollapseMenuHint(boolean show) {
		getPermanentUserAppData().setValue(UserAppDataKey.SHOW_COLLAPSE_MENU_HINT, YesNoUtils.toYesNo(show));
	}

	public boolean isShowSsoOfflinePasswordPrompt() {
		return YesNoUtils.isYes(getPermanentUserAppData().getValue(UserAppDataKey.SHOW_OFFLINE_PASSWORD_PROMPT));
	}

	public void setShowSsoOfflinePasswordPrompt(boolean show) {
		getPermanentUserAppData().setValue(UserAppDataKey.SHOW_OFFLINE_PASSWORD_PROMPT, YesNoUtils.toYesNo(show));
	}

	public boolean isShowStrikethroughHint() {
		return YesNoUtils.isYes(getPermanentUserAppData().getValue(UserAppDataKey.SHOW_STRIKETHROUGH_HINT));
	}

	public void setShowStrikethroughHint(boolean show) {
		getPermanentUserAppData().setValue(UserAppDataKey.SHOW_STRIKETHROUGH_HINT, YesNoUtils.toYesNo(show));
	}

	public boolean isShowUnderlineHint() {
		return YesNoUtils.isYes(getPermanentUserAppData().getValue(UserAppDataKey.SHOW_UNDERLINE_HINT));
	}

	public void setShowUnderlineHint(boolean show) {
		getPermanentUserAppData().setValue(UserAppDataKey.SHOW_UNDERLINE_HINT, YesNoUtils.toYesNo(show));
	}

	/** Whether an annotation tool hint is still to be shown: the strikethrough or the underline hint. */
	public boolean isShowAnnotationHint() {
		return isShowStrikethroughHint() || isShowUnderlineHint();
	}

	/**
	 * Loads user's settings.
	 */
	public void initSettings() {
		// The fresh UserAppData has an empty cache, so later hint reads go back to the database.
		appSetting = UserAppSettings.load(this);
		permanentUserAppData = new UserAppData(this);
	}

	/**
	 * Sets the password change flag.
	 *
	 */
	public void setAllowPassChange(String allowPassChange) {
		// Kept as the raw string; no boolean form is offered for this flag.
		this.allowPassChange = allowPassChange;
	}

	/**
	 * Returns the password change flag.
	 *
	 */
	public String getAllowPassChange() {
		return this.allowPassChange;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return Y/N indicate if the user is guest
	 */
	public String getIsGuest() {
		return isGuestFlag;
	}

	/**
	 * @param isGuest Y/N user is guest
	 */
	public void setIsGuest(String isGuest) {
		isGuestFlag = isGuest;
	}

	/**
	 * @return user is guest
	 */
	public boolean isGuest() {
		// Exact, case-sensitive match on "Y"; null gives false.
		return StringUtils.equals("Y",isGuestFlag);
	}


	/**
	 * @return User's companies
	 */
	public List<Company> getCompanies() {
		// If getMeetings returns null, each call loads again.
		if (companies == null) {
			loadCompanies();
		}
		return companies;
	}

    /**
     * @return the encPrivateKey
     */
    public String getEncPrivateKey() {
        return encPrivateKey;
    }

    /**
     * @param encPrivateKey the encPrivateKey to set
     */
    public void setEncPrivateKey(String encPrivateKey) {
        this.encPrivateKey = encPrivateKey;
    }

	/**
	 * Load User's companies
	 */
	public void loadCompanies() {
		// Overwrites any earlier list unconditionally, so calling it directly refreshes the list.
		this.companies = getMeetings();
	}

	/**
	 * @return the loginToken
	 */
	public LoginToken getLoginToken() {
		return loginToken;
	}

	/**
	 * @param loginToken the loginToken to set
	 */
	public void setLoginToken(LoginToken loginToken) {
		this.loginToken = loginToken;
	}

	public SignatureXml getEsig() {
		return esig;
	}

	/**
	 * @return the wsAccessLoginToken
	 */
	public WsAccessToken getWsAccessLoginToken() {
		return wsAccessLoginToken;
	}

	/**
	 * @param wsAccessLoginToken the wsAccessLoginToken to set
	 */
	public void setWsAccessLoginToken(WsAccessToken wsAccessLoginToken) {
		this.wsAccessLoginToken = wsAccessLoginToken;
	}
	/**
	 * @return the pwk
	 */
	public String getPwk() {
		return pwk;
	}
	/**
	 * @param pwk the pwk to set
	 */
	public void setPwk(String pwk) {
		this.pwk = pwk;
	}
    
    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        // No setter exists here, so only XML parsing fills this field.
        return deviceId;
    }

	/**
	 * @return the userDeviceInfo
	 */
	public UserDeviceInfo getUserDeviceInfo() {
		return userDeviceInfo;
	}

	/**
	 * @param userDeviceInfo the userDeviceInfo to set
	 */
	public void setUserDeviceInfo(UserDeviceInfo userDeviceInfo) {
		this.userDeviceInfo = userDeviceInfo;
	}
}
