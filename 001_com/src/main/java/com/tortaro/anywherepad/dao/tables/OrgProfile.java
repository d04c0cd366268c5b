/*
 * Keeps one organisation's profile as a row of ORG_PROFILE, using AutoFieldEntity's values keyed
 * by column name. defineFields registers each column's SQL type and makes URL the key, and the
 * accessors read and write those values by column name. ALLOW_FREE_ACCOUNT and ADFS_ENABLED are
 * kept as "Y"/"N" text and read back by comparing with "Y", while OFFLINE_WIPED is a BOOLEAN
 * column. The key is not fixed: save writes keyed by SERVER_ID and then puts the previous key
 * back, and retrieveByKeyField reads by any column. getTheme turns the eight stored hex color
 * strings into a ThemePalette, pairing each dark color with its light counterpart.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.WsAccessToken;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.theme.ThemePalette;
import com.tortaro.theme.ThemeSource;
import com.tortaro.theme.ThemeSupplier;
import com.tortaro.ui.theme.Theme;

import java.sql.Connection;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;

public class OrgProfile extends AutoFieldEntity implements ThemeSupplier {
    public static final String TABLE_NAME = "ORG_PROFILE";

    /**
     * Each constant is both the column name in ORG_PROFILE and the key passed to setValue and
     * getStringValue, so renaming one changes which column is read and written.
     */
    public static final String URL = "URL";
    public static final String PROXY_REC_ID = "PROXY_REC_ID";
    public static final String ORG_NAME = "ORG_NAME";
    public static final String SHORT_NAME = "SHORT_NAME";
    public static final String LOGO = "LOGO";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String SUPPORT_PHONE = "SUPPORT_PHONE";
    public static final String SUPPORT_EMAIL = "SUPPORT_EMAIL";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String ALLOW_FREE_ACCOUNT = "ALLOW_FREE_ACCOUNT";
    public static final String ADFS_ENABLED = "ADFS_ENABLED";
    public static final String LOGO_URL = "LOGO_URL";
    public static final String LOGO2 = "LOGO2";
    public static final String CONVERSATION_VERSION = "CONVERSATION_VERSION";
    public static final String SSL_CHK = "SSL_CHK";
    public static final String LAST_OFFLINE = "LAST_OFFLINE";
    public static final String LAST_ONLINE = "LAST_ONLINE";
    public static final String OFFLINE_WIPED = "OFFLINE_WIPED";
    
    /**
     * The four LIGHT_ and four DARK_ color columns hold hex strings that are only parsed in
     * getTheme through parseColor, so a bad value is stored without complaint and later yields a
     * null palette slot.
     */
    public static final String LIGHT_APPBAR_COLOR = "LIGHT_APPBAR_COLOR";
    public static final String LIGHT_APPBAR_TEXT_COLOR = "LIGHT_APPBAR_TEXT_COLOR";
    public static final String LIGHT_HIGHLIGHT_COLOR = "LIGHT_HIGHLIGHT_COLOR";
    public static final String LIGHT_HIGHLIGHT_TEXT_COLOR = "LIGHT_HIGHLIGHT_TEXT_COLOR";
    
    public static final String DARK_APPBAR_COLOR = "DARK_APPBAR_COLOR";
    public static final String DARK_APPBAR_TEXT_COLOR = "DARK_APPBAR_TEXT_COLOR";
    public static final String DARK_HIGHLIGHT_COLOR = "DARK_HIGHLIGHT_COLOR";
    public static final String DARK_HIGHLIGHT_TEXT_COLOR = "DARK_HIGHLIGHT_TEXT_COLOR";
    
    public static final String ORG_READ_ONLY = "ORG_READ_ONLY";
    public static final String SINGLE_ORG_ONLY = "SINGLE_ORG_ONLY";
    public static final String WS_ACCESS_TOKEN = "WS_ACCESS_TOKEN";
    public static final String WS_ACCESS_TOKEN_EXPIRY = "WS_ACCESS_TOKEN_EXPIRY";
    
    public static final String STRICT_METHOD = "STRICT_METHOD";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        // Registers the base entity's own columns before these, so the field list is complete
        // before the key is declared below.
        super.defineFields();
        setFieldType(URL, Types.VARCHAR);
        setFieldType(PROXY_REC_ID, Types.INTEGER);
        setFieldType(ORG_NAME, Types.VARCHAR);
        setFieldType(SHORT_NAME, Types.VARCHAR);
        setFieldType(LOGO, Types.VARCHAR);
        setFieldType(DESCRIPTION, Types.VARCHAR);
        setFieldType(SUPPORT_PHONE, Types.VARCHAR);
        setFieldType(SUPPORT_EMAIL, Types.VARCHAR);
        setFieldType(SERVER_ID, Types.VARCHAR);
        setFieldType(ALLOW_FREE_ACCOUNT, Types.VARCHAR);
        setFieldType(ADFS_ENABLED, Types.VARCHAR);
        setFieldType(LOGO_URL, Types.VARCHAR);
        setFieldType(LOGO2, Types.VARCHAR);
        setFieldType(CONVERSATION_VERSION, Types.VARCHAR);
        setFieldType(SSL_CHK, Types.VARCHAR);
        setFieldType(LAST_OFFLINE, Types.VARCHAR);
        setFieldType(LAST_ONLINE, Types.VARCHAR);
        // The only column typed BOOLEAN here; ALLOW_FREE_ACCOUNT and ADFS_ENABLED are VARCHAR and
        // hold "Y" or "N".
        setFieldType(OFFLINE_WIPED, Types.BOOLEAN);
        setFieldType(LIGHT_APPBAR_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_APPBAR_TEXT_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_HIGHLIGHT_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_HIGHLIGHT_TEXT_COLOR, Types.VARCHAR);
        setFieldType(DARK_APPBAR_COLOR, Types.VARCHAR);
        setFieldType(DARK_APPBAR_TEXT_COLOR, Types.VARCHAR);
        setFieldType(DARK_HIGHLIGHT_COLOR, Types.VARCHAR);
        setFieldType(DARK_HIGHLIGHT_TEXT_COLOR, Types.VARCHAR);
        setFieldType(ORG_READ_ONLY, Types.VARCHAR);
        setFieldType(SINGLE_ORG_ONLY, Types.VARCHAR);
        setFieldType(WS_ACCESS_TOKEN, Types.VARCHAR);
        setFieldType(WS_ACCESS_TOKEN_EXPIRY, Types.VARCHAR);
        setFieldType(STRICT_METHOD, Types.VARCHAR);

        // URL is the default key; save swaps in SERVER_ID for the write only, and
        // retrieveByKeyField replaces it.
        addPKFields(URL);
    }

    /** Reads the row keyed by the given column (instead of the declared key) into this entity. */
    public void retrieveByKeyField(Connection con, String keyField) {
        // The key set is replaced and not restored, so after this call every key-based operation
        // on this instance uses keyField until the key is changed again.
        clearPKFields();
        addPKField(keyField);
        retrieveByPk(con);
    }

    public void setUrl(String value) {
        setValue(URL, value);
    }

    public String getUrl() {
        return getStringValue(URL);
    }

    /** The organisation's server URL (getUrl). */
    public String getServerUrl() {
        return getUrl();
    }

    public void setProxyRecId(int value) {
        setValue(PROXY_REC_ID, value);
    }

    public int getProxyRecId() {
        return getInteger(PROXY_REC_ID);
    }

    public void setOrgName(String value) {
        setValue(ORG_NAME, value);
    }

    public String getOrgName() {
        return getStringValue(ORG_NAME);
    }

    public void setShortName(String value) {
        setValue(SHORT_NAME, value);
    }

    public String getShortName() {
        return getStringValue(SHORT_NAME);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value);
    }

    public String getDescription() {
        String desc = getStringValue(DESCRIPTION);
        // A missing description comes back as "" so callers can show or concatenate it without a
        // null check.
        if(desc == null) {
            return "";
        } else {
            return desc;
        }
    }

    /**
     * The boolean form stores "Y" or "N"; the String overload stores its argument unchanged, and
     * isAllowFreeAccount treats only the exact "Y" as true, so a stored "y" or "Yes" reads back
     * false.
     */
    public void setAllowFreeAccount(boolean allowFree) {
        setValue(ALLOW_FREE_ACCOUNT, (allowFree ? "Y" : "N"));
    }

    public void setAllowFreeAccount(String allowFree) {
        setValue(ALLOW_FREE_ACCOUNT, allowFree);
    }

    /**
     * A column that was never set gives null, which is unequal to "Y" and so reads as false.
     */
    public boolean isAllowFreeAccount() {
        return "Y".equals(getStringValue(ALLOW_FREE_ACCOUNT));
    }

    public void setLogo(String logo) {
        setValue(LOGO, logo);
    }

    public String getLogo() {
        return getStringValue(LOGO);
    }
    
    public void setLogo2(String logo) {
    	setValue(LOGO2, logo);
    }
    
    public String getLogo2() {
    	return getStringValue(LOGO2);
    }
    
    /**
     * Returns the other theme's logo: DARK gives getLogoForTheme(LIGHT), which is LOGO2; LIGHT
     * gives LOGO; any other theme value takes the LIGHT branch and also gives LOGO2.
     */
    public String getOppositeLogo(Theme theme) {
    	switch(theme) {
    	case DARK:
    		return getLogoForTheme(Theme.LIGHT);
    	case LIGHT:
    		return getLogoForTheme(Theme.DARK);
    	default:
    		return getLogoForTheme(Theme.LIGHT);
    	}
    }
    
    /**
     * DARK maps to LOGO and LIGHT to LOGO2; any other Theme value falls back to LOGO.
     */
    public String getLogoForTheme(Theme theme) {
    	switch(theme) {
    	case DARK:
    		return getLogo();
    	case LIGHT:
    		return getLogo2();
    	default:
    		return getLogo();
    	}
    }

    public void setSupportPhone(String phone) {
        setValue(SUPPORT_PHONE, phone);
    }

    public String getSupportPhone() {
        return getStringValue(SUPPORT_PHONE);
    }

    public void setSupportEmail(String value) {
        setValue(SUPPORT_EMAIL, value);
    }

    public String getSupportEmail() {
        return getStringValue(SUPPORT_EMAIL);
    }

    public void setServerId(String serverId) {
        setValue(SERVER_ID, serverId);
    }

    public String getServerId() {
        return getStringValue(SERVER_ID);
    }

    public void setLastOffline(String lastOffline) {
        setValue(LAST_OFFLINE, lastOffline);
    }

    public String getLastOffline() {
        return getStringValue(LAST_OFFLINE);
    }

    public void setLastOnline(String lastOnline) {
        setValue(LAST_ONLINE, lastOnline);
    }

    public String getLastOnline() {
        return getStringValue(LAST_ONLINE);
    }

    public boolean hasSupportContact() {
        // StringUtils.isNotEmpty treats null and "" alike, so a contact exists when at least one
        // of phone or email has at least one character; a value of " " still counts.
        if (StringUtils.isNotEmpty(getSupportPhone()) || StringUtils.isNotEmpty(getSupportEmail())) {
            return true;
        }
        return false;
    }

    /**
     * Same "Y"/"N" encoding as ALLOW_FREE_ACCOUNT; isAdfsEnabled is true only for the exact "Y".
     */
    public void setAdfsEnabled(boolean adfsEnabled) {
        setValue(ADFS_ENABLED, adfsEnabled ? "Y" : "N");
    }

    public void setAdfsEnabled(String value) {
        setValue(ADFS_ENABLED, value);
    }

    public boolean isAdfsEnabled() {
        return "Y".equals(getStringValue(ADFS_ENABLED));
    }
    
    public void setOfflineWiped(boolean value) {
    	setValue(OFFLINE_WIPED, value);
    }
    
    public boolean isOfflineWiped() {
    	return getBoolean(OFFLINE_WIPED);
    }

    // Saves keyed by SERVER_ID, then restores the original primary key fields.
    @Override
    public void save(Connection connection) {
    	HashSet<String> fields = getPKFields();
		try {
			clearPKFields();
			addPKField(SERVER_ID);
			super.save(connection);
		} finally {
			// The restore sits in finally so that if super.save throws, the entity does not stay
			// keyed by SERVER_ID for later reads and deletes.
			clearPKFields();
			for(String field : fields) {
				addPKField(field);
			}
		}
    }
    
    public void setLogoUrl(String url) {
    	setValue(LOGO_URL, url);
    }
    
    public String getLogoUrl() {
    	return getStringValue(LOGO_URL);
    }
    
    public void setConversationVersion(String version) {
    	setValue(CONVERSATION_VERSION, version);
    }
    
    public String getConversationVersion() {
    	return getStringValue(CONVERSATION_VERSION);
    }
    
    public void setSslChk(String value) {
    	setValue(SSL_CHK, value);
    }
    
    /**
     * Unlike isAllowFreeAccount and isAdfsEnabled, which test for the exact "Y", this flag is
     * judged by YesNoUtils.isYes.
     */
    public boolean isSslChk() {
    	return YesNoUtils.isYes(getStringValue(SSL_CHK));
    }

    /**
     * Values are stored as given; nothing is parsed or checked until getTheme reads them through
     * parseColor.
     */
    public void setLightColors(String appbarColor, String appbarTextColor, String highlightColor, String highlightTextColor) {
        setValue(LIGHT_APPBAR_COLOR, appbarColor);
        setValue(LIGHT_APPBAR_TEXT_COLOR, appbarTextColor);
        setValue(LIGHT_HIGHLIGHT_COLOR, highlightColor);
        setValue(LIGHT_HIGHLIGHT_TEXT_COLOR, highlightTextColor);
    }
    
    public void setDarkColors(String appbarColor, String appbarTextColor, String highlightColor, String highlightTextColor) {
        setValue(DARK_APPBAR_COLOR, appbarColor);
        setValue(DARK_APPBAR_TEXT_COLOR, appbarTextColor);
        setValue(DARK_HIGHLIGHT_COLOR, highlightColor);
        setValue(DARK_HIGHLIGHT_TEXT_COLOR, highlightTextColor);
    }

	/**
	 * Each set*Colors call takes the dark column first and the light column second, and setNames
	 * gets LOGO then LOGO2; a missing or unparsable color becomes null in its slot rather than
	 * failing the palette.
	 */
	@Override
	public ThemeSource getTheme() {
		String lightName = getLogo();
		String darkName = getLogo2();
		
		ThemePalette palatte = new ThemePalette();
		palatte.setPrimaryColors(parseColor(DARK_APPBAR_COLOR), parseColor(LIGHT_APPBAR_COLOR));
		palatte.setSecondaryColors(parseColor(DARK_APPBAR_TEXT_COLOR), parseColor(LIGHT_APPBAR_TEXT_COLOR));
		palatte.setTertiaryColors(parseColor(DARK_HIGHLIGHT_COLOR), parseColor(LIGHT_HIGHLIGHT_COLOR));
		palatte.setQuaternaryColors(parseColor(DARK_HIGHLIGHT_TEXT_COLOR), parseColor(LIGHT_HIGHLIGHT_TEXT_COLOR));
		palatte.setNames(lightName, darkName);
		
		return palatte;
	}
	
	/**
	 * Null or empty returns null without calling the parser, and a NumberFormatException from
	 * ColorUtils.parseHexColor also gives null, so one malformed column empties only its own slot;
	 * other exceptions still propagate.
	 */
	private Color parseColor(String field) {
		String value = this.getStringValue(field);
		if(StringUtils.isEmpty(value))
			return null;
		try {
			return ColorUtils.parseHexColor(value);
		} catch(NumberFormatException ex) {
			return null;
		}
	}

	public void setSingleOrgOnly(String value) {
		setValue(SINGLE_ORG_ONLY, value);
	}
	
	public String getSingleOrgOnly() {
		return getStringValue(SINGLE_ORG_ONLY);
	}
	
	public void setOrgReadOnly(String value) {
		setValue(ORG_READ_ONLY, value);
	}
	
	public String getOrgReadOnly() {
		return getStringValue(ORG_READ_ONLY);
	}
	
	/**
	 * The token must be non-null; its request token and expiry go to two separate columns, and
	 * getWsAccessToken returns only the token.
	 */
	public void setAccessToken(WsAccessToken token) {
		setValue(WS_ACCESS_TOKEN, token.getRequestToken());
		setValue(WS_ACCESS_TOKEN_EXPIRY, token.getExpiresIn());
	}
	
	public String getWsAccessToken() {
		return getStringValue(WS_ACCESS_TOKEN);
	}
	
	public void setStrictMethod(String value) {
		setValue(STRICT_METHOD, value);
	}
	
	public String getStrictMethod() {
		return getStringValue(STRICT_METHOD);
	}

	/**
	 * Readies the record as search criteria: every column is read back.
	 */
	public void initialize() {
		resetRetrieveFields();
	}

	/**
	 * The organisation profiles stored for the criteria's table.
	 */
	public static List<OrgProfile> findOrgsByProfile(Connection conn, OrgProfile criteria) {
		// The criteria entity goes unchanged to the inherited findAll; initialize readies it for
		// this use.
		return findAll(conn, criteria);
	}
}
