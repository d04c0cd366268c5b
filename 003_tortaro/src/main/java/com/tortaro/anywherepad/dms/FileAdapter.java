package com.tortaro.anywherepad.dms;

import lombok.Data;

/**
 * A storage adapter the DMS offers (FILEADAPTER entry of the adapter list reply).
 */
@Data
public class FileAdapter {
	private String name;
	private String description;
	private String icon;
}
