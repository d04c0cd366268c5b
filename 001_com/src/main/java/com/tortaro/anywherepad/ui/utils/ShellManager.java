/*
 * Keeps shells in a PromptQueue, opens them in list order and disposes them together.
 */
package com.tortaro.anywherepad.ui.utils;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShellManager extends PromptQueue<Shell> {

	private static final Logger logger = LoggerFactory.getLogger(ShellManager.class);

	public ShellManager( Shell parent) {
		super( parent);
	}
	
	@Override
	protected void showPrompts( List<Shell> prompts) {
		logger.info( "Opening Shells.");
		
		// The first disposed shell stops the loop and disposes the whole manager, so the shells
		// after it are not opened.
		for( Shell shell : prompts)
			if( !shell.isDisposed())
				shell.open();
			else {
				logger.error( "One of the shells (" + shell.getClass().getSimpleName()
						+ ") is already disposed. Will not open.");
				dispose();
				return;
			}
	}
	
	/** Adds the shell to the shells this manager opens and disposes, as addPrompt. */
	public void attach(Shell shell) {
		addPrompt(shell);
	}

	// true if every managed shell is disposed
	public boolean allShellsDisposed() {
		// An empty list of shells counts as all disposed.
		for( Shell shell : getPrompts())
			if( !shell.isDisposed())
				return false;
		return true;
	}

	@Override
	public void dispose() {
		logger.info( "Disposing shellManager");
		
		// The shells are disposed before super.dispose is called.
		for( Shell shell : getPrompts())
			shell.dispose();
		
		super.dispose();
	}
	
}
