/*
 * Registers CompanyRule for cmps and its cmp children under a path prefix. It also adds a set-next
 * step that hands each finished config to the object beneath it on the Digester stack.
 */
package com.tortaro.company.config;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

public class CompanyRuleSet implements RuleSet {

	private final String rulePath;
	private final String companyRulePath;

	/**
	 * The prefix is joined without a separator, so a prefix of "cfg/" yields "cfg/cmps" and
	 * "cfg/cmps/cmp".
	 */
	public CompanyRuleSet(String prefix) {
		this.rulePath = prefix + "cmps";
		this.companyRulePath = prefix + "cmps/cmp";
	}

	@Override
	public String getNamespaceURI() {
		return "";
	}

	@Override
	public void addRuleInstances(Digester digester) {
		CompanyRule rule = new CompanyRule();
		digester.addRule(rulePath, rule);
		digester.addRule(companyRulePath, rule);
		digester.addSetNext(rulePath, "setCompanies");
	}
}
