package com.tortaro.anywherepad.diagnostics;

import ch.qos.logback.core.PropertyDefinerBase;

import com.tortaro.WorkingDirectory;

import java.io.File;

/**
 * The folder of the log file for logback.xml: "logs" under the working directory, where LogUploader
 * collects the rolled log files and the hang checker writes its dumps (AnywherePadMain.startHangChecker).
 */
public class LogFolderDefiner extends PropertyDefinerBase {

	@Override
	public String getPropertyValue() {
		return new File(new WorkingDirectory().getPath(), "logs").getPath();
	}
}
