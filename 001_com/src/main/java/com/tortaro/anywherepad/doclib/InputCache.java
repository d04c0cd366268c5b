/*
 * Prompts for a password in a dialog and keeps entered values in a plain map keyed by the caller's
 * string; getInput returns null for a key that was never stored.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.ui.dialog.PasswordDialog;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/** Asks for a password and remembers it per key. */
public class InputCache {
	private Map<String, String> inputs = new HashMap<>();

	public String requestInput(String key) {
		// Removing the entry first means a prompt that yields nothing leaves no earlier value
		// behind.
		inputs.remove(key);
		
		PasswordDialog passwordDialog = new PasswordDialog();
		SwtUtils.openDialog(passwordDialog, false);
		String password = "";
		
		if (!passwordDialog.isSubmitted() && !StringUtils.isEmpty(passwordDialog.getPassword())) {
			password = passwordDialog.getPassword();
			inputs.put(key, password);
		}
		
		return password;
	}

	public String getInput(String key) {
		return inputs.get(key);
	}
}
