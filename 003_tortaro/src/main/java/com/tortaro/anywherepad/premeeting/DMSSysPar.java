package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * A DMS system parameter (CODE/VALUE) or a region entry (CODE/URL/DESC/DEFAULT_IND).
 */
@Data
public class DMSSysPar {
	private String code;
	private String value;
	private String url;
	private String desc;
	private String defaultInd;
}
