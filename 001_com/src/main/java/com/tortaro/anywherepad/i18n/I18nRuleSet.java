package com.tortaro.anywherepad.i18n;

import java.util.Objects;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

/**
 * {@link RuleSet} implementation for parsing I18N details from XML documents.
 * <p/>
 * Use {@code itemClass} to specify the desired subclass of {@link LocalizedItem}.
 */
public class I18nRuleSet implements RuleSet {

	private final String listPath;

	private final String itemPath;

	private final Class<? extends LocalizedItem> itemClass;

	/**
	 * basePath is joined without a separator, so it must end with one, e.g. "doc/" gives
	 * "doc/i18ns/i18n".
	 */
	public I18nRuleSet(String basePath, Class<? extends LocalizedItem> itemClass) {
		this.listPath = basePath + "i18ns";
		this.itemPath = basePath + "i18ns/i18n";
		this.itemClass = Objects.requireNonNull(itemClass);
	}

	@Override
	public String getNamespaceURI() {
		return "";
	}

	@Override
	public void addRuleInstances(Digester digester) {
		digester.addObjectCreate(listPath, LocalizedDetails.class);

		// Each i18n element becomes an itemClass instance filled from its attributes, then is
		// added to the enclosing LocalizedDetails.
		digester.addObjectCreate(itemPath, itemClass);
		digester.addSetProperties(itemPath);
		digester.addSetNext(itemPath, "add");
		// The finished list goes to the parent object's setLocalizedDetails.
		digester.addSetNext(listPath, "setLocalizedDetails");
	}

}
