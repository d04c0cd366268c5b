/*
 * Builds CompanyConfig objects while Digester parses XML. One instance handles both cmps and cmp
 * elements and tells them apart by element name.
 */
package com.tortaro.company.config;

import java.util.ArrayList;

import org.apache.commons.digester3.Rule;
import org.xml.sax.Attributes;

class CompanyRule extends Rule {

	@Override
	public void begin(String namespace, String name, Attributes attributes) {
		// A cmps element pushes a fresh config with an empty list, so its nested cmp elements have
		// something to append to.
		if ("cmps".equals(name)) {
			CompanyConfig config = new CompanyConfig();
			config.setPrim(attributes.getValue("prim"));
			config.setPre(attributes.getValue("pre"));
			config.setCompanyList(new ArrayList<CompanyEntry>());
			getDigester().push(config);
		}
		else if ("cmp".equals(name)) {
			CompanyEntry company = new CompanyEntry();
			company.setId(attributes.getValue("id"));
			// The cast relies on the enclosing cmps having pushed its config, which stays on top
			// while its cmp children are read.
			CompanyConfig config = (CompanyConfig) getDigester().peek(); 
			config.getCompanyList().add(company);
		}
	}

	@Override
	public void end(String namespace, String name) throws Exception {
		super.end(namespace, name);
		if ("cmps".equals(name)) {
			// Popping only on cmps leaves the Digester stack as it was before the element began.
			getDigester().pop();
		}
	}
}
