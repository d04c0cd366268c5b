/*
 * Creates each watermark setting when a wm element starts, using the rule set's parser, user and
 * functions.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;

import org.apache.commons.digester3.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

class WatermarkSettingFactory extends
		AbstractObjectCreationFactory<WatermarkSettingRecord> {

	final WatermarkRuleSet ruleSet;

	WatermarkSettingFactory(WatermarkRuleSet ruleSet) {
		this.ruleSet = ruleSet;
	}

	@Override
	public WatermarkSettingRecord createObject(Attributes attrs) {
		return createSetting(attrs);
	}

	public WatermarkSettingRecord createSetting(Attributes attrs) {
		// The new setting has not been pushed yet, so peek returns the enclosing object that the
		// kind and text functions are applied to.
		Object wmOwner = getDigester().peek();
		return ruleSet.parser
				.parseSetting(attrs, ruleSet.user,
						(ScopeType) ruleSet.kindFunction.apply(wmOwner),
						(String) ruleSet.textFunction.apply(wmOwner));
	}

}
