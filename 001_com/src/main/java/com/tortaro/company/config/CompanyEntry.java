/*
 * One cmp element of a company configuration, holding the required id attribute; strict=false lets
 * Simple XML skip any other content of the element.
 */
package com.tortaro.company.config;

import com.tortaro.anywherepad.marker.Marker;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "cmp", strict = false)
public class CompanyEntry implements Marker {

	@Attribute(name = "id")
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
