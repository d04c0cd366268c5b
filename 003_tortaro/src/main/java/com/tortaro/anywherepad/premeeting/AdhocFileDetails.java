package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * A file added to a remote meeting during the meeting (not under an agenda item).
 */
@Data
public class AdhocFileDetails {
	private String seq;
	private String fileId;
	private String src;
	private String filename;
}
