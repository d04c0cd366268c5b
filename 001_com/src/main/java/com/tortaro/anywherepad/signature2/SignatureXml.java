/*
 * Maps the esig element of an upload reply for Simple XML. Unknown content is ignored, the uid
 * attribute may be absent, and pts, key and dt must be present or reading fails.
 */
package com.tortaro.anywherepad.signature2;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "esig", strict = false)
public class SignatureXml {

	@Attribute(name = "uid", required = false)
	private String uid;
	
	@Element(name = "pts", required = true)
	private String points;
	
	@Element(name = "key", required = true)
	private String key;
	
	@Element(name = "dt", required = true)
	private String date;


	public String getUid() {
		return uid;
	}

	public String getPoints() {
		return points;
	}

	public String getKey() {
		return key;
	}

	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
}
