/*
 * Vetoes an edit by clearing doit as soon as one inserted character is not a digit; deletions,
 * whose text is empty, always pass.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DigitsOnlyListener implements VerifyListener {

	@Override
	public void verifyText(VerifyEvent e) {
		char[] chars = e.text.toCharArray();
	    
	    for ( char c : chars ) {
	      if ( !Character.isDigit(c) ) {
	        e.doit = false;
	        return;
	      }
	    }
	}

}
