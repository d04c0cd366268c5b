/*
 * Resolves the watermark settings for an owner, using its own stored setting first, then its
 * primary company's workspace setting, then the system-parameter defaults.
 */
package com.tortaro.anywherepad.watermark;

import org.apache.commons.lang3.StringUtils;

public interface WatermarkSource {

	default public WatermarkConfig resolveConfig() {
		WatermarkSettingRecord record = this.getWatermarkSetting();

		if (record != null) {
			return new WatermarkConfig(record);
		}
		// A blank or null company id skips the workspace lookup and goes straight to the defaults.
		String companyId = this.getPrimaryCompanyId();
		if (StringUtils.isBlank(companyId)) {
			return new WatermarkConfig();
		}
		record = WatermarkSettings.load(ScopeType.WORKSPACE, companyId);
		if (record != null) {
			return new WatermarkConfig(record);
		} else {
			return new WatermarkConfig();
		}
	}

	public String getPrimaryCompanyId();

	public WatermarkSettingRecord getWatermarkSetting();
}
