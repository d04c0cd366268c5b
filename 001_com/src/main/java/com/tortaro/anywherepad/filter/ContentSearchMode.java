/*
 * Meeting content search modes that ConveneSearchSettings picks from: none, old or new.
 */
package com.tortaro.anywherepad.filter;

public enum ContentSearchMode {
	
	NONE,
	
	OLD,
	
	NEW;

}
