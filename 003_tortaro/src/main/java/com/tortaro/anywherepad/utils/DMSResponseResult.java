package com.tortaro.anywherepad.utils;

import lombok.Data;

/**
 * The outcome of a DMS file request: the HTTP response code and whether it succeeded.
 */
@Data
public class DMSResponseResult {
	private int responseCode;
	private boolean success;
}
