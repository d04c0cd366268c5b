package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;

/**
 * Asks for the password of a protected folder or file of the document library; run on the SWT
 * thread, then read isCancelled and getPassWord.
 */
public class InputProtectedItemPassword implements Runnable {
	private final String message;
	private boolean cancelled = true;
	private String passWord;

	public InputProtectedItemPassword() {
		this(ResourceUtils.getLabel("files_photos.enter_password"));
	}

	/** Asks with this message. */
	public InputProtectedItemPassword(String message) {
		this.message = message;
	}

	public void run() {
		InputDialog dialog = new InputDialog(SWTUtils.getShell(), ResourceUtils.getLabel("password_title"),
				message, "", null) {
			@Override
			protected int getInputTextStyle() {
				return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
			}
		};
		cancelled = dialog.open() != Window.OK;
		passWord = cancelled ? null : dialog.getValue();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getPassWord() {
		return passWord;
	}
}
