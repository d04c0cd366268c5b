/*
 * Holds an organisation's server settings as strings, filled by OrganisationDigester from the ORG
 * element's attributes and, when built, an SSO list. createInfo copies most of them into a new
 * OrgProfile, filling empty names and support contacts with defaults, and getTheme turns the eight
 * light and dark colour strings into a palette of SWT colours. Yes/no settings are stored as
 * "Y"/"N" strings, with boolean views beside the string accessors.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.auth.SsoConfig;
import com.tortaro.theme.ThemePalette;
import com.tortaro.theme.ThemeSource;
import com.tortaro.theme.ThemeSupplier;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;

public class OrganisationConfig implements ThemeSupplier, Marker{
	

	private String url;
	
	private String name;
	
	private String shortName;
	
	private String description;
	
	private String suppContactNo;

	private String suppEmail;
	
	private String serverId;
	
	private String allowFreeAccount;
	
	/**
	 * Exposed through getIsADFSEnabled and setIsADFSEnabled, which form the bean property
	 * isADFSEnabled that OrganisationDigester maps ADFS_ENABLED onto.
	 */
	private String adfsEnabled;
	
	private String logo;
	
	private String deviceRegistrationExpiration;
	
    private String logoUrl;
	
	private String logo2;
	
	/**
	 * Returned by getSSLCheck and getSslCheck alike; the digester sets it through setSslCheck, as
	 * property sslCheck.
	 */
	private String sslCheck;
	

	private String devRegUseMac;
	

	private String devRegUseHdd;
	
	private String enableAuditLog; 
	
	/**
	 * Stays null unless OrganisationDigester builds the SSO list, which it does only when offline
	 * mode is not supported.
	 */
	private List<SsoConfig> ssoList;
	
	/**
	 * The eight colour fields hold hex strings from the lt_* and dk_* attributes; getTheme parses
	 * them, while createInfo passes them on unparsed.
	 */
	private String lightAppBarColor;
	
	private String lightAppBarTextColor;
	
	private String lightHighlightColor;
	
	private String lightHighlightTextColor;
	
	private String darkAppBarColor;
	
	private String darkAppBarTextColor;
	
	private String darkHighlightColor;
	
	private String darkHighlightTextColor;
	
	private String singleOrgOnly;
	
	private String orgReadOnly;
	
	private String strictMethod;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSuppContactNo() {
		return suppContactNo;
	}
	public void setSuppContactNo(String suppContactNo) {
		this.suppContactNo = suppContactNo;
	}
	public String getSuppEmail() {
		return suppEmail;
	}
	public void setSuppEmail(String suppEmail) {
		this.suppEmail = suppEmail;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getAllowFreeAccount() {
		return allowFreeAccount;
	}
	public void setAllowFreeAccount(String allowFreeAccount) {
		this.allowFreeAccount = allowFreeAccount;
	}
    /**
     * Only an exact "Y" is true; null, "" and "y" are false.
     */
    public boolean isAllowFreeAccount() {
      return "Y".equals(allowFreeAccount);
      }
    
    /**
     * Overload of the String setter that writes "Y" for true and "N" for false, so
     * isAllowFreeAccount reads back the same value.
     */
    public void setAllowFreeAccount(boolean allowFree) {
	    this.allowFreeAccount = allowFree ? "Y" : "N";
	  }
    
    /**
     * @return the logo
     */
    public String getLogo() {
      return logo;
    }
	
    /**
     * @param logo the logo to set
     */
    public void setLogo(String logo) {
      this.logo = logo;
    }
    
    public String getIsADFSEnabled() {
		return adfsEnabled;
	}
	public void setIsADFSEnabled(String adfsEnabled) {
		this.adfsEnabled = adfsEnabled;
	}
    /**
     * Same exact-"Y" rule as isAllowFreeAccount.
     */
    public boolean isADFSEnabled() {
      return "Y".equals(adfsEnabled);
      }
    
    public void setisADFSEnabled(boolean enabled) {
	    this.adfsEnabled = enabled ? "Y" : "N";
	  }
    
    public String getDeviceRegistrationExpiration() {
		return deviceRegistrationExpiration;
	}
	public void setDeviceRegistrationExpiration(String deviceRegistrationExpiration) {
		this.deviceRegistrationExpiration = deviceRegistrationExpiration;
	}
    
    public String getLogoUrl() {
		return logoUrl;
	}
	
    public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
    
    public String getLogo2() {
		return logo2;
	}
	
    public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}
    public String getSSLCheck() {
		return sslCheck;
	}
	public void setSslCheck(String sslCheck) {
		this.sslCheck = sslCheck;
	}
	/**
	 * Unlike the ADFS and free-account checks, leaves the choice of which strings mean yes to
	 * YesNoUtils.isYes.
	 */
	public boolean isSslCheckEnabled() {
	   return (com.tortaro.anywherepad.utils.YesNoUtils.isYes(sslCheck));
    
	}
    
    public String getDevRegUseMac() {
		return devRegUseMac;
	}
	public void setDevRegUseMac(String devRegUseMac) {
		this.devRegUseMac = devRegUseMac;
	}
	
	public String getDevRegUseHdd() {
		return devRegUseHdd;
	}
	
	public void setDevRegUseHdd(String devRegUseHdd) {
		this.devRegUseHdd = devRegUseHdd;
	}
	
	public String getEnableAuditLog() {
		return enableAuditLog;
	}

	public void setEnableAuditLog(String enableAuditLog) {
		this.enableAuditLog = enableAuditLog;
	}
	public String getSslCheck() {
		return sslCheck;
	}
	public String getLightAppBarColor() {
		return lightAppBarColor;
	}
	public String getLightAppBarTextColor() {
		return lightAppBarTextColor;
	}
	public String getLightHighlightColor() {
		return lightHighlightColor;
	}
	public String getLightHighlightTextColor() {
		return lightHighlightTextColor;
	}
	public String getDarkAppBarColor() {
		return darkAppBarColor;
	}
	public String getDarkAppBarTextColor() {
		return darkAppBarTextColor;
	}
	public String getDarkHighlightColor() {
		return darkHighlightColor;
	}
	public String getDarkHighlightTextColor() {
		return darkHighlightTextColor;
	}
	
	public void setLightAppBarColor(String lightAppBarColor) {
		this.lightAppBarColor = lightAppBarColor;
	}
	public void setLightAppBarTextColor(String lightAppBarTextColor) {
		this.lightAppBarTextColor = lightAppBarTextColor;
	}
	public void setLightHighlightColor(String lightHighlightColor) {
		this.lightHighlightColor = lightHighlightColor;
	}
	public void setLightHighlightTextColor(String lightHighlightTextColor) {
		this.lightHighlightTextColor = lightHighlightTextColor;
	}
	public void setDarkAppBarColor(String darkAppBarColor) {
		this.darkAppBarColor = darkAppBarColor;
	}
	public void setDarkAppBarTextColor(String darkAppBarTextColor) {
		this.darkAppBarTextColor = darkAppBarTextColor;
	}
	public void setDarkHighlightColor(String darkHighlightColor) {
		this.darkHighlightColor = darkHighlightColor;
	}
	public void setDarkHighlightTextColor(String darkHighlightTextColor) {
		this.darkHighlightTextColor = darkHighlightTextColor;
	}

	/**
	 * Builds a new OrgProfile for serverUrl under parentProxyId. A null or empty name or short
	 * name falls back to the host name ServerSetup.getHostName gives for serverUrl. Support phone
	 * and email fall back to AppContext's defaults only when empty and addDefaultContacts is true;
	 * e.g. with suppEmail null and addDefaultContacts false the profile gets null.
	 * deviceRegistrationExpiration, devRegUseMac, devRegUseHdd, enableAuditLog and ssoList are not
	 * passed on.
	 */
	public OrgProfile createInfo(String serverUrl, int parentProxyId, boolean addDefaultContacts) {      
		String serverName =ServerSetup.getHostName(serverUrl);
		String suppContact =  StringUtils.isEmpty(suppContactNo) && addDefaultContacts ?  AppContext.getSupportPhoneNumber() : suppContactNo;
		String suppEmailAddr = StringUtils.isEmpty(suppEmail) && addDefaultContacts ? AppContext.getSupportEmail() : suppEmail;

		OrgProfile oi = new OrgProfile();
		oi.setUrl(serverUrl);
		oi.setProxyRecId(parentProxyId);
		oi.setOrgName(StringUtils.defaultIfEmpty(name, serverName));
		oi.setShortName(StringUtils.defaultIfEmpty(shortName, serverName));
		oi.setDescription(description);
		oi.setLogo(logo);
		oi.setLogo2(logo2);
		oi.setSupportPhone(suppContact);
		oi.setSupportEmail(suppEmailAddr);
		oi.setServerId(serverId);
		oi.setAllowFreeAccount(allowFreeAccount);
		oi.setAdfsEnabled(adfsEnabled);
		oi.setLogoUrl(logoUrl);
		oi.setSslChk(sslCheck);
		// Colours go in as raw strings, light then dark, each set in app bar, app bar text,
		// highlight, highlight text order.
		oi.setLightColors(lightAppBarColor, lightAppBarTextColor, lightHighlightColor, lightHighlightTextColor);
		oi.setDarkColors(darkAppBarColor, darkAppBarTextColor, darkHighlightColor, darkHighlightTextColor);
		oi.setStrictMethod(strictMethod);
		oi.setOrgReadOnly(orgReadOnly);
		oi.setSingleOrgOnly(singleOrgOnly);
		
		return oi;
	}

	/**
	 * Builds a fresh palette on each call; every slot gets the dark colour first and the light
	 * colour second, and a missing or unparsable colour becomes null in its slot. The two logo
	 * strings become the palette's names.
	 */
	@Override
	public ThemeSource getTheme() {
		ThemePalette theme = new ThemePalette();
		theme.setPrimaryColors(parseColor(darkAppBarColor), parseColor(lightAppBarColor));
		theme.setSecondaryColors(parseColor(darkAppBarTextColor), parseColor(lightAppBarTextColor));
		theme.setTertiaryColors(parseColor(darkHighlightColor), parseColor(lightHighlightColor));
		theme.setQuaternaryColors(parseColor(darkHighlightTextColor), parseColor(lightHighlightTextColor));
		theme.setNames(getLogo(), logo2);
		return theme;
	}
	
	/**
	 * Null or empty input returns null without calling ColorUtils; a NumberFormatException from
	 * parsing also yields null, while any other exception propagates.
	 */
	private Color parseColor(String color) {
		Color parsed = null;
		if (StringUtils.isEmpty(color)) {
			return null;
		}
		try {
			parsed = ColorUtils.parseHexColor(color);
		} catch (NumberFormatException e) {
			parsed = null;
		}
		return parsed;
	}

	public List<SsoConfig> getSsoList() {
		return ssoList;
	}

	/**
	 * OrganisationDigester calls this when the SSOS element ends, passing the ArrayList of
	 * SsoConfig objects it collected.
	 */
	public void setSsoList(List<SsoConfig> ssoList) {
		this.ssoList = ssoList;
	}
	
	public String getSingleOrgOnly() {
		return singleOrgOnly;
	}

	public void setSingleOrgOnly(String singleOrgOnly) {
		this.singleOrgOnly = singleOrgOnly;
	}

	public String getOrgReadOnly() {
		return orgReadOnly;
	}

	public void setOrgReadOnly(String orgReadOnly) {
		this.orgReadOnly = orgReadOnly;
	}

	public String getStrictMethod() {
		return strictMethod;
	}

	public void setStrictMethod(String strictMethod) {
		this.strictMethod = strictMethod;
	}
}
