/*
 * Holds a company's branches as its list elements, alongside its identity, display name, sort
 * sequence, disabled flag, cover template ids, watermark setting and paired light and dark theme
 * colours and logos. Adding a branch through add or addBranch points the branch back at this
 * company. getTheme turns the stored hex colour strings into a palette, toRecord copies the fields
 * into a table record, and compareTo orders companies by numeric sequence.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.dao.tables.CompanyTable;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.theme.ThemePalette;
import com.tortaro.theme.ThemeSource;
import com.tortaro.theme.ThemeSupplier;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Company extends ArrayList<CompanyBranch> implements ThemeSupplier, Marker, Comparable<Company> {
	private static final long serialVersionUID = 7622231801811986956L;
	private static final Logger logger = LoggerFactory.getLogger(Company.class);

	private String id;
	private String name;
	private String meetingCoverTemplateId;
	private String agendaCoverTemplateId;
	/**
	 * Colour fields hold hex strings exactly as received; they are only parsed inside getTheme.
	 */
	private String lightAppBarColor;
	private String lightAppBarTextColor;
	private String lightHighlightColor;
	private String lightHighlightTextColor;
	private String lightThemeLogo;
	private String darkAppBarColor;
	private String darkAppBarTextColor;
	private String darkHighlightColor;
	private String darkHighlightTextColor;
	private String darkThemeLogo;
	private String logoUrl;
	private String appName;
	private String sequence;
	/**
	 * Only the exact value "Y" marks the company disabled; see isEnabled.
	 */
	private String disabled;
	private WatermarkSettingRecord watermarkSetting;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the back-reference before appending so the branch can reach its company; a null element
	 * is still appended, just without a back-reference.
	 */
	public boolean addBranch(CompanyBranch elem) {
		if (elem != null) {
			elem.setCompanyDetails(this);
		}
		return super.add(elem);
	}

	/**
	 * Returns the first branch, in insertion order, whose id equals the argument, or null when
	 * none does.
	 */
	public CompanyBranch findBranchById(String id) {
		for (CompanyBranch branch : this) {
			if (branch.getId().equals(id)) {
				return branch;
			}
		}
		return null;
	}

	/**
	 * Same linear scan as findBranchById, matching on name instead.
	 */
	public CompanyBranch findBranchByName(String name) {
		for (CompanyBranch branch : this) {
			if (branch.getName().equals(name)) {
				return branch;
			}
		}
		return null;
	}

	public String getMeetingCoverTemplateId() {
		return meetingCoverTemplateId;
	}

	/**
	 * The literal text "null" is stored as a real null, so an id received as that text never
	 * reaches the record as a string.
	 */
	public void setCoverTemplateId(String tmpId) {
		this.meetingCoverTemplateId = ("null".equals(tmpId)) ? null : tmpId;
	}

	public String getAgendaCoverTemplateId() {
		return agendaCoverTemplateId;
	}

	public void setAgendaTemplateId(String tmpId) {
		this.agendaCoverTemplateId = ("null".equals(tmpId)) ? null : tmpId;
	}

	/**
	 * Builds a new record on each call; createdBy and serverId come from the caller and are not
	 * kept on the company.
	 */
	public CompanyTable toRecord(String createdBy, String serverId) {
		CompanyTable record = new CompanyTable();
		record.setValue("COMPANY_ID", id);
		record.setValue("COMPANY_NAME", name);
		record.setValue("DISABLED", disabled);
		record.setValue("CREATE_BY", createdBy);
		record.setValue("SERVER_ID", serverId);
		record.setLightThemeColors(lightAppBarColor, lightAppBarTextColor, lightHighlightColor, lightHighlightTextColor);
		record.setLightThemeLogo(lightThemeLogo);
		record.setDarkThemeColors(darkAppBarColor, darkAppBarTextColor, darkHighlightColor, darkHighlightTextColor);
		record.setDarkThemeLogo(darkThemeLogo);
		record.setLogoUrl(logoUrl);
		record.setAppName(appName);
		record.setSequence(sequence);
		// Skips the column only for the literal text "null"; a real null id is still passed to
		// setValue.
		if (!"null".equals(this.meetingCoverTemplateId)) {
			record.setValue("MEETING_COVER_TEMPLATE_ID", this.meetingCoverTemplateId);
		}
		if (!"null".equals(this.agendaCoverTemplateId)) {
			record.setValue("AGENDA_COVER_TEMPLATE_ID", this.agendaCoverTemplateId);
		}
		record.setWatermarkSetting(watermarkSetting);
		return record;
	}

	public void setLightColors(String lightAppBarColor, String lightAppBarTextColor, String lightHighlightColor, String lightHighlightTextColor) {
		this.lightAppBarColor = lightAppBarColor;
		this.lightAppBarTextColor = lightAppBarTextColor;
		this.lightHighlightColor = lightHighlightColor;
		this.lightHighlightTextColor = lightHighlightTextColor;
	}

	public void setLightThemeLogo(String logoUrl) {
		this.lightThemeLogo = logoUrl;
	}

	public void setDarkColors(String darkAppBarColor, String darkAppBarTextColor, String darkHighlightColor, String darkHighlightTextColor) {
		this.darkAppBarColor = darkAppBarColor;
		this.darkAppBarTextColor = darkAppBarTextColor;
		this.darkHighlightColor = darkHighlightColor;
		this.darkHighlightTextColor = darkHighlightTextColor;
	}

	public void setDarkThemeLogo(String logoUrl) {
		this.darkThemeLogo = logoUrl;
	}

	@Override
	public ThemeSource getTheme() {
		// Each palette setter takes the dark value first and the light value second; swapping them
		// would invert the two themes.
		ThemePalette theme = new ThemePalette();
		theme.setPrimaryColors(
				parseColor(darkAppBarColor), parseColor(lightAppBarColor));
		theme.setSecondaryColors(
				parseColor(darkAppBarTextColor), parseColor(lightAppBarTextColor));
		theme.setTertiaryColors(
				parseColor(darkHighlightColor), parseColor(lightHighlightColor));
		theme.setQuaternaryColors(
				parseColor(darkHighlightTextColor), parseColor(lightHighlightTextColor));
		// The logo fields are passed as the palette names, dark then light.
		theme.setNames(darkThemeLogo, lightThemeLogo);
		return theme;
	}
	
	/**
	 * Null or empty input and hex text that ColorUtils rejects with NumberFormatException both
	 * yield null, so one bad colour leaves just that slot unset instead of failing the whole
	 * theme.
	 */
	private Color parseColor(String hex) {
		if(StringUtils.isEmpty(hex)) {
			return null;
		}
		try {
			return ColorUtils.parseHexColor(hex);
		} catch(NumberFormatException ex) {
			return null;
		}
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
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

	public String getLightThemeLogo() {
		return lightThemeLogo;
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

	public String getDarkThemeLogo() {
		return darkThemeLogo;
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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public boolean isEnabled() {
		// A null value, or any value other than "Y" such as "y" or "N", counts as enabled.
		return !"Y".equals(this.disabled);
	}

	public String getNameToDisplay() {
		// Falls back to the company name when appName is null or empty.
		return StringUtils.defaultIfEmpty(getAppName(), getName());
	}

	@Override
	public int compareTo(Company other) {
		// Natural ordering is by sequence alone, so companies with equal or unusable sequences
		// compare as 0 and keep their relative order in a stable sort.
		return compareSequence(other);
	}

	public int compareSequence(Company other) {
		// Compares numerically, not as text: sequences "2" and "10" parse to 2 and 10, so the
		// result is negative, where a string compare would put "10" first. If either side is empty
		// or not a number the result is 0, and the non-numeric case is logged with both ids.
		if (!StringUtils.isEmpty(this.sequence) && !StringUtils.isEmpty(other.sequence)) {
			try {
				return Integer.compare(Integer.parseInt(this.sequence), Integer.parseInt(other.sequence));
			} catch (NumberFormatException ignored) {
				logger.warn("One of the company sequences is not a number. Id-seq: {}-{}, {}-{}",
						this.id, this.sequence,
						other.id, other.sequence);
			}
		}
		return 0;
	}

	public WatermarkSettingRecord getWatermarkSetting() {
		return watermarkSetting;
	}

	public void setWatermarkSetting(WatermarkSettingRecord watermarkSetting) {
		this.watermarkSetting = watermarkSetting;
	}

	@Override
	public boolean add(CompanyBranch elem) {
		return addBranch(elem);
	}

}
