/*
 * Carries a login status and an optional error code. SessionTimeoutHandler reads both fields
 * directly and allows errorDetail to be null.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.login.LoginErrorCode;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.azelf.event.data.EventData;

class AuthStatusEventData extends EventData {

	final LoginStatus status;
	final LoginErrorCode errorDetail;

	AuthStatusEventData(LoginStatus status, LoginErrorCode errorDetail) {
		this.status = status;
		this.errorDetail = errorDetail;
	}
}
