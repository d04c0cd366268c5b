/*
 * Groups PDF string constants: the single-letter names A, S and N, the value Named, the
 * page-navigation names NextPage, PrevPage, FirstPage, LastPage and Page, and the title Previous.
 */
package com.tortaro.anywherepad.constants;

public class PdfConstants {

	public static final String A = "A";
	public static final String S = "S";
	public static final String NAMED = "Named";
	public static final String N = "N";
	public static final String NEXT_PAGE = "NextPage";
	public static final String PREV_PAGE = "PrevPage";
	public static final String FIRST_PAGE = "FirstPage";
	public static final String LAST_PAGE = "LastPage";
	public static final String PAGE = "Page";
	public static final String PREVIOUS_ACTION_TITLE = "Previous";

}
