package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * One earlier version of a meeting file, collected in a FileHistory.
 */
@Data
public class FileRevision {
	private String docId;
	private String name;
	private String version;
	private String size;
	private String convertedSize;
	private String timestamp;
}
