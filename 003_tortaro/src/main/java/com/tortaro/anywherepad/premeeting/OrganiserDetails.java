package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * One organiser of a meeting as the DMS sends it.
 */
@Data
public class OrganiserDetails {
	private String itemNo = "";
	private String userId = "";
	private String name = "";
	private String post = "";
	private String loginId = "";
	private String email = "";
	private String title = "";
}
