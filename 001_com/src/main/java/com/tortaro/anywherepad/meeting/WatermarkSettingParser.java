/*
 * Builds a watermark setting from a wm element's attributes, taking the server and user ids from
 * the user and the scope type and text from the caller.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.xml.BooleanTransform;

import org.simpleframework.xml.transform.Transform;
import org.xml.sax.Attributes;

class WatermarkSettingParser {
	WatermarkSettingRecord parseSetting(Attributes attrs,
			User user, ScopeType kind, String text) {
		BooleanTransform boolParser = new BooleanTransform();
		IntegerTransform intParser = new IntegerTransform();

		// Flag attributes go through BooleanTransform, opa, sz, hs and vs through
		// IntegerTransform, and inc, clr and aln are passed as raw strings, null when absent.
		WatermarkSettingRecord setting = new WatermarkSettingRecord(
				user.getServerId(), user.getUserId(), kind, text,
				readAttribute(attrs, boolParser, "ena"),
				readAttribute(attrs, boolParser, "vp"),
				readAttribute(attrs, boolParser, "vd"),
				readAttribute(attrs, boolParser, "pp"),
				readAttribute(attrs, boolParser, "pd"),
				attrs.getValue("inc"),
				readAttribute(attrs, intParser, "opa"),
				attrs.getValue("clr"),
				readAttribute(attrs, boolParser, "rp"),
				readAttribute(attrs, intParser, "sz"),
				attrs.getValue("aln"),
				readAttribute(attrs, intParser, "hs"),
				readAttribute(attrs, intParser, "vs"),
				null,
				Annotation.of(attrs.getValue("lic")));

		return setting;
	}

	/**
	 * Wraps any parse failure unchecked, so opa="abc" surfaces as a RuntimeException whose cause
	 * is the NumberFormatException.
	 */
	private <T> T readAttribute(Attributes attrs, Transform<T> transform, String name) {
		try {
			return transform.read(attrs.getValue(name));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
