package com.tortaro.anywherepad.filter;

/**
 * Denotes the various scopes in which a search can be performed.
 * 
 *
 */
enum SearchScope {
	
	/**
	 * Keys of the ConveneSearch pager map; each constant has exactly one pager.
	 */
	Global,
	
	Meeting,
	
	ReviewRoom,
	
	Resolution,
	
	DocLib;
	
}
