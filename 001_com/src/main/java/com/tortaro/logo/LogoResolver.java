package com.tortaro.logo;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.ui.theme.Theme;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Resolves the logo, logo URL and display name from a {@link Company},
 * falling back to an {@link OrgProfile}.
 * 
 */
public class LogoResolver {

	/**
	 * Resolve the theme logo, with meeting company taking precedence over org profile 
	 * and dark/light theme "alternative" will also be used if value for specific theme cannot be found.
	 * 
	 * @param theme current theme in use
	 * @param mc meeting company instance to read values from, could be null
	 * @param orgProfile organisation profile object used as fallback value, must not be null.
	 * @return logo name
	 */
	public String resolveThemeLogo(Theme theme, Company mc, OrgProfile orgProfile) {
		String mcLogo = null;
		String orgLogo = null;

		// Dark theme tries the company's dark logo before its light one, and the org's getLogo
		// before getLogo2. Light theme reverses both orders. Blank or whitespace-only values count
		// as missing.
		if (theme.isDark()) {
			mcLogo = (mc == null) ? null	: (String)ObjectUtils.firstNonNull(
				StringUtils.trimToNull(mc.getDarkThemeLogo()),
				StringUtils.trimToNull(mc.getLightThemeLogo()));
			
			orgLogo = (String)ObjectUtils.firstNonNull(
				StringUtils.trimToNull(orgProfile.getLogo()),
				StringUtils.trimToNull(orgProfile.getLogo2()));

		} else {
			mcLogo = (mc == null) ? null : (String)ObjectUtils.firstNonNull(
				StringUtils.trimToNull(mc.getLightThemeLogo()),
				StringUtils.trimToNull(mc.getDarkThemeLogo()));
			
			orgLogo = (String)ObjectUtils.firstNonNull(
				StringUtils.trimToNull(orgProfile.getLogo2()),
				StringUtils.trimToNull(orgProfile.getLogo()));
		}

		// A company logo always wins over the org logo. The result is null only when all four
		// candidates are blank.
		return (String) ObjectUtils.firstNonNull(mcLogo, orgLogo);
	}
	
	/**
	 * Determine the logo URL, if Meeting company instance has non-null value for
	 * <code>logoUrl</code> then the value will be returned, otherwise value from
	 * <code>orgProfile</code> instance will be returned.
	 * 
	 * @param mc meeting company, could be null
	 * @param orgProfile org profile fallback instance
	 * 
	 * @return logo URL to use
	 */
	public String resolveLogoUrl(Company mc, OrgProfile orgProfile) {
		// With no company, the org URL is returned untrimmed and may be blank.
		if (mc == null) {
			return orgProfile.getLogoUrl();
		}
		
		return (String) ObjectUtils.firstNonNull(
				StringUtils.trimToNull(mc.getLogoUrl()),
				StringUtils.trimToNull(orgProfile.getLogoUrl())
		);
	}
	
	/**
	 * A blank company name yields null; the org short name is used only when mc is null.
	 */
	public String resolveDisplayName(Company mc, OrgProfile orgProfile) {
		if (mc == null) {
			return orgProfile.getShortName();
		}
		return StringUtils.trimToNull(mc.getNameToDisplay());
	}
}
