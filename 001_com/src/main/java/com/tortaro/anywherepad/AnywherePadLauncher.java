package com.tortaro.anywherepad;

import javax.swing.JOptionPane;

// Starts the native executable and shows an error dialog when it does not exit cleanly.
public class AnywherePadLauncher {

	private AnywherePadLauncher() {
	}
	
	public static void main (String[] args) {
		StringBuilder builder = new StringBuilder();
		try {
			// exec(String) splits on whitespace, so an args[0] with spaces arrives as several
			// arguments. A non-zero exit with no exception shows an empty message.
			int response = Runtime.getRuntime ().exec (
					"HuiQianHuiHou.exe " + (args.length > 0 ? args[0] : "")).waitFor ();
			if (response == 0) {
				return;
			}
		}
		catch (Exception e) {
			builder.append ("Exception occured. ").append (e.getMessage ());
		}
		JOptionPane.showMessageDialog (
				null, builder.toString (), 
				"Convene Launcher Error", 
				JOptionPane.ERROR_MESSAGE);
	}
}
