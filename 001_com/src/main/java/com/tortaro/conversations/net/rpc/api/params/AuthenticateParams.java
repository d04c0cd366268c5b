package com.tortaro.conversations.net.rpc.api.params;

public class AuthenticateParams {
	public final String password;

	public AuthenticateParams(String password) {
		this.password = password;
	}

	/**
	 * A null password still prints as null, so logs show whether one was set.
	 */
	@Override
	public String toString() {
		// The password is masked so it does not end up in logs
		return String.format("AuthenticateParams [password=%s]", password == null ? null : "****");
	}
}
