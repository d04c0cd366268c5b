package com.tortaro.owlpad.dms.annot;

import lombok.Data;

/**
 * The ERROR reply of the DMS: its CODE attribute and its text.
 */
@Data
public class DmsError {
	private String errorCode;
	private String errorMsg;
}
