/*
 * Parses an eim response into a FileAdapterList. It reads the status and message text plus the
 * message's code attribute. It adds one FileAdapter per params/FILEADAPTER element, holding its
 * name, description and icon attributes, in document order.
 */
package com.tortaro.anywherepad.dms;

import org.apache.commons.digester3.Digester;

public class DMSFileAdapterDigester extends Digester {

	public DMSFileAdapterDigester() {

		setValidating ( false );

		addObjectCreate ( "eim", FileAdapterList.class );
		addBeanPropertySetter ( "eim/status", "status" );
		addSetProperties ( "eim/message", "code", "code" );
		addBeanPropertySetter ( "eim/message", "message" );
		addObjectCreate ( "eim/params/FILEADAPTER", FileAdapter.class );
		addSetProperties ( "eim/params/FILEADAPTER", "name", "name" );
		addSetProperties ( "eim/params/FILEADAPTER", "description", "description" );
		addSetProperties ( "eim/params/FILEADAPTER", "icon", "icon" );
		addSetNext ( "eim/params/FILEADAPTER", "addAdapter" );
	}
}
