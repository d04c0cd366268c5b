package com.tortaro.i18n;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class MessageBundlesTest {

	@Test
	public void aBundleNamedByLocaleSwitchesWithTheDefaultLocale() {
		MessageBundle bundle = MessageBundles.load("bundletest/greeting", "_ui", Locale.ENGLISH);
		assertEquals("Hello", bundle.getMessage("greeting"));
		try {
			MessageBundles.setDefaultLocale(Locale.GERMAN);
			assertEquals("Hallo", bundle.getMessage("greeting"));
		} finally {
			MessageBundles.setDefaultLocale(Locale.ENGLISH);
		}
	}
}
