/*
 * Logback pattern layout whose presentation header records the creation time, optionally the
 * logged-in user, then device and OS details, app versions, and screen and theme settings, each
 * framed by lines of asterisks.
 */
package com.tortaro.anywherepad.diagnostics;

import ch.qos.logback.classic.PatternLayout;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.device2.DeviceInfo;
import com.tortaro.anywherepad.device2.MacDeviceDetailsHandler;
import com.tortaro.anywherepad.device2.WindowsDeviceDetailsHandler;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.ui.theme.DisplayScale;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The Class SystemInfoLayout for adding the machine details at the beggining of the log file
 */
public class SystemInfoLayout extends PatternLayout {

	/**
	 * When true, the header also lists the logged-in user's id, login name and email; it defaults
	 * to false.
	 */
	private boolean includeLoginInfo = false;

	public void setIncludeLoginInfo(boolean includeLoginInfo) {
		this.includeLoginInfo = includeLoginInfo;
	}

	public String getPresentationHeader() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("**************************************************************************************");
		builder.append("\n\n");
		builder.append("Date Created: ").append(new Date());
		builder.append("\n\n");

		// Only the user block depends on the flag; the closing newline is still written when
		// nobody is logged in.
		if (includeLoginInfo) {
			final User loginUser = AppContext.getLoginUser();

			// User details are written only for a user with a non-empty login id.
			if (loginUser != null && !StringUtils.isEmpty(loginUser.getLoginId())) {
				builder.append("Login User Id: ").append(loginUser.getUserId());
				builder.append("\n");
				builder.append("Login Username: ").append(loginUser.getLoginId());
				builder.append("\n");
				builder.append("Login Email: ").append(loginUser.getExternalEmail());
			}
			builder.append("\n");
		}

		appendDeviceInfo(builder);

		builder.append("Version: " + AppContext.getAppVersion());
		builder.append("\n");
		builder.append("Display Version: " + AppContext.getC4cAppVersion());

		// Screen bounds, DPI and touch support all come from ScreenInfo at the moment the header
		// is built.
		Rectangle screen = ScreenInfo.getBounds();
		builder.append("\n");
		builder.append("Resolution: " + screen.width + " x " + screen.height);
		builder.append("\n");
		builder.append("DPI: " + ScreenInfo.getDpi().x + " dpi");
		builder.append("\n");
		builder.append("Touch Enabled: " + ScreenInfo.isTouchEnabled());
		builder.append("\n");
		builder.append("Current Theme: " + AppContext.getThemeName());
		builder.append("\n");
		builder.append("Display Resolution Setting: " + DisplayScale.getResolution().getLabel());

		builder.append("\n\n");
		builder.append("**************************************************************************************");
		builder.append("\n\n");

		return builder.toString();
	}

	/**
	 * Appends the details of the Mac or Windows device.
	 */
	private void appendDeviceInfo(StringBuilder builder) {
		// The Mac reader is used on macOS, and the Windows reader on every other OS.
		DeviceInfo deviceInfo = AppContext.isMacOs() ? MacDeviceDetailsHandler.readMacDeviceInfo()
				: WindowsDeviceDetailsHandler.readWindowsDeviceInfo();

		appendDeviceDetails(builder, deviceInfo.getDevice(), deviceInfo.getOsInfo(), deviceInfo.getOsVersion(),
				deviceInfo.getProcessor(), deviceInfo.getMemory());
	}

	/**
	 * Writes one labelled line per value and ends with a blank line, so the version lines that
	 * follow start a separate block.
	 */
	private void appendDeviceDetails(StringBuilder builder, String deviceId, String osName,
			String osVersion, String processor, String memory) {

		builder.append("\n");
		builder.append("Device: " + deviceId);
		builder.append("\n");
		builder.append("OS Info: " + osName);
		builder.append("\n");
		builder.append("OS Version: " + osVersion);
		builder.append("\n");
		builder.append("Processor(s): " + processor);
		builder.append("\n");
		builder.append("Memory: " + memory);
		builder.append("\n");
		builder.append("\n");
	}

}
