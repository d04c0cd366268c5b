/*
 * Registers Digester rules that build a watermark setting from a wm element under basePath and
 * hand it to the enclosing object through setWatermarkSetting. The two functions derive the scope
 * type and the text from that enclosing object; the first constructor uses one fixed type for
 * every owner.
 */
package com.tortaro.anywherepad.meeting;

import java.util.function.Function;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.watermark.ScopeType;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

public class WatermarkRuleSet<T> implements RuleSet {

	private String basePath;
	User user;
	Function<T, ScopeType> kindFunction;
	Function<T, String> textFunction;
	WatermarkSettingParser parser;

	public WatermarkRuleSet(String basePath, User user,
			ScopeType kind,
			Function<T, String> textFunction) {
		this(basePath, user,
				obj -> kind,
				textFunction);
	}

	public WatermarkRuleSet(String basePath, User user,
			Function<T, ScopeType> kindProvider,
			Function<T, String> textProvider) {
		this.basePath = basePath;
		this.user = user;
		this.kindFunction = kindProvider;
		this.textFunction = textProvider;
		this.parser = new WatermarkSettingParser();
	}

	@Override
	public String getNamespaceURI() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addRuleInstances(Digester digester) {
		digester.addFactoryCreate(basePath + "/wm",
				new WatermarkSettingFactory(this));

		// Calls setText on the new setting with the body text of its t child.
		digester.addCallMethod(basePath + "/wm/t",
				"setText", 0);

		digester.addSetNext(basePath + "/wm",
				"setWatermarkSetting");
	}
}
