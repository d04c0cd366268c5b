package com.tortaro;

import com.tortaro.config.AppConfig;

/**
 * The application's working directory, as configured or derived by {@link AppConfig#getWorkDir()}.
 */
public class WorkingDirectory {

	/** Absolute path of the working directory; it is created when missing. */
	public String getPath() {
		return AppConfig.getWorkDir();
	}
}
