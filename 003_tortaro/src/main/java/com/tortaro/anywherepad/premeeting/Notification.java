package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * A notification the DMS sends to the client (e.g. a new version).
 */
@Data
public class Notification {
	private String id;
	private String title;
	private String type;
	private String versionNo;
	private String message;
}
