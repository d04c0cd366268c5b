package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.utils.ConverterUtils;

import java.util.ArrayList;

import lombok.Data;

/**
 * One agenda item of a meeting as the DMS sends it (meeting list, meeting detail and remote meeting
 * replies), with the files filed under it.
 */
@Data
public class AgendaDetails {
	private String itemNo = "";
	private String displayedItemNo = "";
	private String indentLevel = "0";
	private String title = "";
	private String duration = "";
	private String type = "";
	private String mtgAgendaId = "";
	private String lastModDt = "";
	private String leadPresenterId;
	private ArrayList<FileDetails> files = new ArrayList<FileDetails>();

	/** The last modified date in milliseconds, read as FileDetails reads its own. */
	public long getLastModDtLong() {
		return ConverterUtils.sliceMilliSeconds(lastModDt);
	}
}
