/*
 * Parses an ERROR element into a DmsError, copying the CODE attribute to errorCode and passing the
 * element's text to setErrorMsg.
 */
package com.tortaro.owlpad.dms.annot;

import org.apache.commons.digester3.Digester;

public class DmsErrorDigester extends Digester{

	public DmsErrorDigester(){
		super();
		this.setValidating(false);

		this.addObjectCreate("ERROR", DmsError.class);
		this.addSetProperties("ERROR", "CODE", "errorCode");
		this.addCallMethod("ERROR", "setErrorMsg", 0, new Class[]{String.class});
	}
}
