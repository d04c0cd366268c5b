/*
 * Holds a company configuration read from a cmps XML element. It has two optional attributes, prim
 * and pre, and an inline list of cmp entries, and strict=false makes Simple XML skip unknown
 * content.
 */
package com.tortaro.company.config;

import com.tortaro.anywherepad.marker.Marker;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "cmps", strict = false)
public class CompanyConfig implements Marker {
	
	@Attribute(name = "prim", required = false)
	private String prim;
	
	@Attribute(name = "pre", required = false)
	private String pre;
	
	@ElementList(entry = "cmp", required = false, inline = true, empty = false)
	private List<CompanyEntry> companyList;

	public String getPrim() {
		return prim;
	}

	public void setPrim(String prim) {
		this.prim = prim;
	}

	public String getPre() {
		return pre;
	}

	public void setPre(String pre) {
		this.pre = pre;
	}

	public List<CompanyEntry> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(List<CompanyEntry> companyList) {
		this.companyList = companyList;
	}

	/**
	 * True only when prim and pre are each null or "" and the list is null or has no entries. A
	 * blank pre such as " " or a single entry makes it non-empty.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(prim) && StringUtils.isEmpty(pre) && (companyList == null || companyList.isEmpty());
	}
}
