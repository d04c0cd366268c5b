package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

// Native entry points of the Debenu PDF library for form fields, fonts,
// images, measurement, outlines, page content, printing, tables, text and
// document loading.
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {

	/**
	 * Every entry point is a static native method, so JNA binds each call to the DLL export with
	 * the same name. Because the class implements StdCallLibrary, those exports use the Windows
	 * stdcall convention. Renaming a method breaks the lookup of its export.
	 */
	public static native int DPLGetFormFieldTabOrderEx(int objHandle, int hOptions, int iFieldNumber);

	public static native int DPLGetFormFieldTextFlags(int objHandle, int iFieldNumber, int hOptions);

	public static native double DPLGetFormFieldTextSize(int objHandle, int iFieldNumber);

	/**
	 * Most getters come in pairs. The unsuffixed one returns a wide-character result as
	 * CharByReference. The "A" one returns a raw Pointer to a narrow-character result. The result
	 * memory belongs to the native library, so the caller reads it without freeing it.
	 */
	public static native CharByReference DPLGetFormFieldTitle(int pdfHandle, int iFieldNumber);

	/**
	 * Narrow twin of DPLGetFormFieldTitle. The returned Pointer refers to native memory, so read
	 * it with a narrow-string read before issuing the next call on the same handle.
	 */
	public static native Pointer DPLGetFormFieldTitleA(int pdfHandle, int iFieldNumber);

	public static native int DPLGetFormFieldType(int pdfHandle, int iFieldNumber);

	public static native CharByReference DPLGetFormFieldValue(int pdfHandle, int iFieldNumber);

	public static native Pointer DPLGetFormFieldValueA(int pdfHandle, int iFieldNumber);

	/**
	 * This overload takes the title as a CharByReference, so the caller builds the native
	 * wide-character buffer itself. The WString overload below lets JNA make that buffer from a
	 * Java string.
	 */
	@Deprecated
	public static native CharByReference DPLGetFormFieldValueByTitle(int pdfHandle, CharByReference fieldTitle);

	/**
	 * JNA marshals a WString as a NUL-terminated wide-character string for the length of the call
	 * only. The native side therefore must not keep the argument pointer.
	 */
	public static native CharByReference DPLGetFormFieldValueByTitle(int pdfHandle, WString fieldTitle);

	/**
	 * This overload takes a caller-built narrow buffer as a raw Pointer. The String overload below
	 * lets JNA encode the Java string for the call instead.
	 */
	@Deprecated
	public static native Pointer DPLGetFormFieldValueByTitleA(int pdfHandle, Pointer fieldTitle);

	/**
	 * JNA marshals a String argument as a NUL-terminated narrow C string, encoded with JNA's
	 * default charset. Characters outside that charset do not survive the conversion, which is
	 * when the wide variant is the one to call.
	 */
	public static native Pointer DPLGetFormFieldValueByTitleA(int pdfHandle, String fieldTitle);

	public static native int DPLGetFormFieldVisible(int objHandle, int iFieldNumber);

	@Deprecated
	public static native CharByReference DPLGetFormFieldWebLink(int pdfHandle, int iFieldNumber, CharByReference szWebLink);

	public static native CharByReference DPLGetFormFieldWebLink(int pdfHandle, int iFieldNumber, WString szWebLink);

	@Deprecated
	public static native Pointer DPLGetFormFieldWebLinkA(int pdfHandle, int iFieldNumber, Pointer szWebLink);

	public static native Pointer DPLGetFormFieldWebLinkA(int pdfHandle, int iFieldNumber, String szWebLink);

	public static native int DPLGetFormFontCount(int pdfHandle);

	public static native CharByReference DPLGetFormFontName(int pdfHandle, int iFontNumber);

	public static native Pointer DPLGetFormFontNameA(int pdfHandle, int iFontNumber);

	@Deprecated
	public static native CharByReference DPLGetGlobalJavaScript(int pdfHandle, CharByReference pszJavaScript);

	public static native CharByReference DPLGetGlobalJavaScript(int pdfHandle, WString pszJavaScript);

	@Deprecated
	public static native Pointer DPLGetGlobalJavaScriptA(int pdfHandle, Pointer pszJavaScript);

	public static native Pointer DPLGetGlobalJavaScriptA(int pdfHandle, String pszJavaScript);

	@Deprecated
	public static native double DPLGetHTMLTextHeight(int pdfHandle, double width, CharByReference html);

	public static native double DPLGetHTMLTextHeight(int pdfHandle, double width, WString html);

	@Deprecated
	public static native double DPLGetHTMLTextHeightA(int pdfHandle, double width, Pointer pszHTML);

	public static native double DPLGetHTMLTextHeightA(int pdfHandle, double width, String pszHTML);

	@Deprecated
	public static native int DPLGetHTMLTextLineCount(int pdfHandle, double width, CharByReference html);

	public static native int DPLGetHTMLTextLineCount(int pdfHandle, double width, WString html);

	@Deprecated
	public static native int DPLGetHTMLTextLineCountA(int pdfHandle, double width, Pointer pszHTML);

	public static native int DPLGetHTMLTextLineCountA(int pdfHandle, double width, String pszHTML);

	@Deprecated
	public static native double DPLGetHTMLTextWidth(int pdfHandle, double height, CharByReference html);

	public static native double DPLGetHTMLTextWidth(int pdfHandle, double height, WString html);

	@Deprecated
	public static native double DPLGetHTMLTextWidthA(int pdfHandle, double height, Pointer pszHTML);

	public static native double DPLGetHTMLTextWidthA(int pdfHandle, double height, String pszHTML);

	public static native int DPLGetImageID(int pdfHandle, int iIndex);

	/**
	 * The parameter names mix pdfHandle, pdfHandleLocal, objHandle and objHandleLocal. All of them
	 * are plain ints passed through unchanged, and the Java types do not stop a handle of one kind
	 * being passed where another is expected.
	 */
	public static native int DPLGetImageListCount(int objHandleLocal, int iObjType);

	/**
	 * Returns a Pointer rather than a Java String, so the caller decides how many bytes to read. A
	 * "ToString" result can hold data that a NUL-terminated read would cut short.
	 */
	public static native Pointer DPLGetImageListItemDataToString(int pdfHandle,int objHandleLocal, int iObjType, int iIndex);

	/**
	 * Double and int property getters share one argument shape and differ only in return type.
	 * Pick the one whose return type matches the requested property, because the int returned by
	 * the wrong getter is not converted.
	 */
	public static native double DPLGetImageListItemDblProperty(int pdfHandleLocal, int objHandleLocal, int iObjType, int iIndex);

	public static native int DPLGetImageListItemIntProperty(int pdfHandleLocal, int objHandleLocal, int iObjType, int iIndex);

	public static native int DPLGetImageMeasureDict(int objHandleLocal);

	@Deprecated
	public static native int DPLGetImagePageCount(int pdfHandleLocal, CharByReference pszPDFPath);

	public static native int DPLGetImagePageCount(int pdfHandleLocal, WString pszPDFPath);

	@Deprecated
	public static native int DPLGetImagePageCountA(int pdfHandleLocal, Pointer pszPDFPath);

	public static native int DPLGetImagePageCountA(int pdfHandleLocal, String pszPDFPath);

	@Deprecated
	public static native int DPLGetImagePageCountFromString(int pdfHandleLocal, Pointer bstrData);

	public static native int DPLGetImagePageCountFromString(int pdfHandleLocal, String bstrData);

	public static native int DPLGetImagePtDataDict(int objHandleLocal);

	/**
	 * Paired with DPLGetInformationA. The int selects which item is returned and is passed to the
	 * library unchanged.
	 */
	public static native CharByReference DPLGetInformation(int pdfHandle, int iInfoType);

	public static native Pointer DPLGetInformationA(int pdfHandle, int iInfoType);

	public static native CharByReference DPLGetInstalledFontsByCharset(int pdfHandleLocal, int iCharset, int iIndex);

	public static native Pointer DPLGetInstalledFontsByCharsetA(int pdfHandleLocal, int iCharset, int iIndex);

	public static native CharByReference DPLGetInstalledFontsByCodePage(int pdfHandleLocal, int iCodePage, int iIndex);

	public static native Pointer DPLGetInstalledFontsByCodePageA(int pdfHandleLocal, int iCodePage, int iIndex);

	@Deprecated
	public static native int DPLGetKerning(int pdfHandle, CharByReference pszText);

	public static native int DPLGetKerning(int pdfHandle, WString pszText);

	@Deprecated
	public static native int DPLGetKerningA(int pdfHandle, Pointer pszText);

	public static native int DPLGetKerningA(int pdfHandle, String pszText);

	public static native CharByReference DPLGetLatestPrinterNames(int pdfHandleLocal);

	public static native Pointer DPLGetLatestPrinterNamesA(int pdfHandleLocal);

	public static native int DPLGetMaxObjectNumber(int objHandleLocal);

	/**
	 * Each measure-dictionary list is read by first getting its Count and then indexing the
	 * matching Item getter. Keep the index within the count returned for the same dictionary.
	 */
	public static native int DPLGetMeasureDictBoundsCount(int pdfHandle, int iMeasureDict);

	public static native double DPLGetMeasureDictBoundsItem(int pdfHandle, int iMeasureDict, int iIndex);

	public static native int DPLGetMeasureDictCoordinateSystem(int pdfHandle, int iMeasureDict);

	public static native int DPLGetMeasureDictDCSDict(int pdfHandle, int iMeasureDict);

	public static native int DPLGetMeasureDictGCSDict(int pdfHandle, int iMeasureDict);

	public static native int DPLGetMeasureDictGPTSCount(int pdfHandle, int iMeasureDict);

	public static native double DPLGetMeasureDictGPTSItem(int pdfHandle, int iMeasureDict, int iIndex);

	public static native int DPLGetMeasureDictLPTSCount(int pdfHandle, int iMeasureDict);

	public static native double DPLGetMeasureDictLPTSItem(int pdfHandle, int iMeasureDict, int iIndex);

	public static native int DPLGetMeasureDictPDU(int pdfHandle, int iMeasureDict, int iIndex);

	@Deprecated
	public static native int DPLGetNamedDestination(int pdfHandle, CharByReference pszDestination);

	public static native int DPLGetNamedDestination(int pdfHandle, WString pszDestination);

	@Deprecated
	public static native int DPLGetNamedDestinationA(int pdfHandle, Pointer pszDestination);

	public static native int DPLGetNamedDestinationA(int pdfHandle, String pszDestination);

	/**
	 * Outlines are walked by number. Next, Prev and Parent each return another outline number that
	 * is passed back in as iOutlineNumber.
	 */
	public static native int DPLGetNextOutline(int pdfHandleLocal, int iOutlineNumber);

	public static native int DPLGetObjectCount(int objHandleLocal);

	public static native int DPLGetObjectDecodeError(int pdfHandleLocal, int iObjectNum);

	public static native Pointer DPLGetObjectToString(int pdfHandleLocal, int iObjectNum);

	public static native int DPLGetOpenActionDestination(int pdfHandle);

	public static native CharByReference DPLGetOpenActionJavaScript(int pdfHandle);

	public static native Pointer DPLGetOpenActionJavaScriptA(int pdfHandle);

	public static native int DPLGetOptionalContentConfigCount(int objHandleLocal);

	public static native int DPLGetOptionalContentConfigLocked(int pdfHandle, int iConfigNo, int hOptions);

	public static native int DPLGetOptionalContentConfigOrderCount(int pdfHandle, int iConfigNo);

	public static native int DPLGetOptionalContentConfigOrderItemID(int pdfHandle, int iConfigNo, int iIndex);

	public static native CharByReference DPLGetOptionalContentConfigOrderItemLabel(int pdfHandle, int iConfigNo, int iIndex);

	public static native Pointer DPLGetOptionalContentConfigOrderItemLabelA(int pdfHandle, int iConfigNo, int iIndex);

	public static native int DPLGetOptionalContentConfigOrderItemLevel(int pdfHandle, int iConfigNo, int iIndex);

	public static native int DPLGetOptionalContentConfigOrderItemType(int pdfHandle, int iConfigNo, int iIndex);

	public static native int DPLGetOptionalContentConfigState(int pdfHandle, int iConfigNo, int hOptions);

	public static native int DPLGetOptionalContentGroupID(int objHandleLocal, int iIndex);

	public static native CharByReference DPLGetOptionalContentGroupName(int objHandleLocal, int iIndex);

	public static native Pointer DPLGetOptionalContentGroupNameA(int objHandleLocal, int iIndex);

	public static native int DPLGetOptionalContentGroupPrintable(int objHandleLocal, int iIndex);

	public static native int DPLGetOptionalContentGroupVisible(int objHandleLocal, int iIndex);

	public static native int DPLGetOrigin(int pdfHandle);

	public static native int DPLGetOutlineActionID(int pdfHandleLocal, int iOutlineNumber);

	public static native double DPLGetOutlineColor(int pdfHandleLocal, int iOutlineNumber, int iIndex);

	public static native int DPLGetOutlineDest(int pdfHandleLocal, int iOutlineNumber);

	public static native int DPLGetOutlineID(int pdfHandleLocal, int iOutlineNumber);

	public static native CharByReference DPLGetOutlineJavaScript(int pdfHandleLocal, int iOutlineNumber);

	public static native Pointer DPLGetOutlineJavaScriptA(int pdfHandleLocal, int iOutlineNumber);

	public static native int DPLGetOutlineObjectNumber(int pdfHandleLocal, int iOutlineNumber);

	public static native CharByReference DPLGetOutlineOpenFile(int pdfHandleLocal, int iOutlineNumber);

	public static native Pointer DPLGetOutlineOpenFileA(int pdfHandleLocal, int iOutlineNumber);

	public static native int DPLGetOutlinePage(int pdfHandleLocal, int iOutlineNumber);

	public static native int DPLGetOutlineStyle(int pdfHandleLocal, int iOutlineNumber);

	public static native CharByReference DPLGetOutlineWebLink(int pdfHandleLocal, int iOutlineNumber);

	public static native Pointer DPLGetOutlineWebLinkA(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Returns one double per call, so a full page box takes repeated calls that vary iPageBox.
	 */
	public static native double DPLGetPageBox(int pdfHandle, int iPageBox, int iPageNumber);

	public static native CharByReference DPLGetPageColorSpaces(int pdfHandleLocal, int iPage);

	public static native Pointer DPLGetPageColorSpacesA(int pdfHandleLocal, int iPage);

	/**
	 * The page-content bytes come back as a raw Pointer with no length, so the caller must work
	 * out how much memory is valid.
	 */
	public static native Pointer DPLGetPageContentToString(int pdfHandleLocal);

	public static native int DPLGetPageImageList(int pdfHandleLocal, int iPageNo);

	@Deprecated
	public static native CharByReference DPLGetPageJavaScript(int pdfHandle, CharByReference pszJavaScript);

	public static native CharByReference DPLGetPageJavaScript(int pdfHandle, WString pszJavaScript);

	@Deprecated
	public static native Pointer DPLGetPageJavaScriptA(int pdfHandle, Pointer pszJavaScript);

	public static native Pointer DPLGetPageJavaScriptA(int pdfHandle, String pszJavaScript);

	public static native CharByReference DPLGetPageLGIDictContent(int pdfHandle, int iPage);

	public static native Pointer DPLGetPageLGIDictContentA(int pdfHandle, int iPage);

	public static native int DPLGetPageLGIDictCount(int pdfHandle);

	public static native CharByReference DPLGetPageLabel(int pdfHandleLocal, int iPageNumber);

	public static native Pointer DPLGetPageLabelA(int pdfHandleLocal, int iPageNumber);

	public static native int DPLGetPageLayout(int pdfHandle);

	public static native Pointer DPLGetPageMetricsToString(int pdfHandle, int iPage, int iMetricFlags, int hOptions);

	public static native int DPLGetPageMode(int pdfHandle);

	public static native CharByReference DPLGetPageText(int pdfHandle, int iPageNumber);

	public static native Pointer DPLGetPageTextA(int pdfHandle, int iPageNumber);

	public static native int DPLGetPageViewPortCount(int pdfHandle);

	public static native int DPLGetPageViewPortID(int pdfHandle, int iIndex);

	public static native int DPLGetParentOutline(int pdfHandleLocal, int iOutlineNumber);

	public static native int DPLGetPrevOutline(int pdfHandleLocal, int iOutlineNumber);

	@Deprecated
	public static native Pointer DPLGetPrintPreviewBitmapToString(int pdfHandle, CharByReference pszPrinterName, int iPrinterIndex, int hDC, int iPage,
			int hOptions);

	public static native Pointer DPLGetPrintPreviewBitmapToString(int pdfHandle, WString pszPrinterName, int iPrinterIndex, int hDC, int iPage, int hOptions);

	@Deprecated
	public static native Pointer DPLGetPrintPreviewBitmapToStringA(int pdfHandle, Pointer pszPrinterName, int iPrinterIndex, int hDC, int iPage, int hOptions);

	public static native Pointer DPLGetPrintPreviewBitmapToStringA(int pdfHandle, String pszPrinterName, int iPrinterIndex, int hDC, int iPage,
			int hOptions);

	@Deprecated
	public static native CharByReference DPLGetPrinterBins(int pdfHandle, CharByReference pszPrinterName);

	public static native CharByReference DPLGetPrinterBins(int pdfHandle, WString pszPrinterName);

	@Deprecated
	public static native Pointer DPLGetPrinterBinsA(int pdfHandle, Pointer pszPrinterName);

	public static native Pointer DPLGetPrinterBinsA(int pdfHandle, String pszPrinterName);

	@Deprecated
	public static native Pointer DPLGetPrinterDevModeToString(int pdfHandle, CharByReference pszPrinterName);

	public static native Pointer DPLGetPrinterDevModeToString(int pdfHandle, WString pszPrinterName);

	@Deprecated
	public static native Pointer DPLGetPrinterDevModeToStringA(int pdfHandle, Pointer pszPrinterName);

	public static native Pointer DPLGetPrinterDevModeToStringA(int pdfHandle, String pszPrinterName);

	@Deprecated
	public static native CharByReference DPLGetPrinterMediaTypes(int pdfHandle, CharByReference pszPrinterName);

	public static native CharByReference DPLGetPrinterMediaTypes(int pdfHandle, WString pszPrinterName);

	@Deprecated
	public static native Pointer DPLGetPrinterMediaTypesA(int pdfHandle, Pointer pszPrinterName);

	public static native Pointer DPLGetPrinterMediaTypesA(int pdfHandle, String pszPrinterName);

	public static native CharByReference DPLGetPrinterNames(int pdfHandleLocal);

	public static native Pointer DPLGetPrinterNamesA(int pdfHandleLocal);

	/**
	 * Returns a double by value, so no native memory has to be read afterwards.
	 */
	public static native double DPLGetRenderScale(int pdfHandleLocal);

	public static native int DPLGetSignProcessByteRange(int pdfHandleLocal, int iObjectNum, int iValue);

	public static native int DPLGetSignProcessResult(int pdfHandleLocal, int iValue);

	/**
	 * The string-list pair follows the Count-then-Item rule. Use the same iFlags value for both
	 * calls so that the indices line up.
	 */
	public static native int DPLGetStringListCount(int pdfHandle, int iFlags);

	public static native CharByReference DPLGetStringListItem(int pdfHandle, int iFlags, int iIndex);

	public static native Pointer DPLGetStringListItemA(int pdfHandle, int iFlags, int iIndex);

	public static native CharByReference DPLGetTabOrderMode(int pdfHandle);

	public static native Pointer DPLGetTabOrderModeA(int pdfHandle);

	/**
	 * Table cell getters take the table number, zero-or-more row and column indices, and a
	 * property ID. As with the image properties, the Dbl, Int and Str variants must match the
	 * property's type.
	 */
	public static native double DPLGetTableCellDblProperty(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	public static native int DPLGetTableCellIntProperty(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	public static native CharByReference DPLGetTableCellStrProperty(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	public static native Pointer DPLGetTableCellStrPropertyA(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	public static native int DPLGetTableColumnCount(int pdfHandle, int iTableNumber);

	public static native int DPLGetTableLastDrawnRow(int pdfHandle, int iTableNumber);

	public static native int DPLGetTableRowCount(int pdfHandle, int iTableNumber);

	public static native CharByReference DPLGetTempPath(int pdfHandleLocal);

	public static native Pointer DPLGetTempPathA(int pdfHandleLocal);

	public static native double DPLGetTextAscent(int pdfHandle);

	/**
	 * The bound and color getters return one double per iIndex. A full rectangle or color is
	 * collected over several calls.
	 */
	public static native double DPLGetTextBlockBound(int pdfHandleLocal, int objHandleLocal, int iPageNo, int iIndex);

	public static native double DPLGetTextBlockCharWidth(int pdfHandleLocal, int objHandleLocal, int iPageNo, int iIndex);

	public static native double DPLGetTextBlockColor(int pdfHandleLocal, int objHandleLocal, int iPageNo, int iIndex);

	public static native int DPLGetTextBlockColorType(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	public static native int DPLGetTextBlockCount(int pdfHandleLocal, int iPageNo);

	public static native CharByReference DPLGetTextBlockFontName(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	public static native Pointer DPLGetTextBlockFontNameA(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	public static native double DPLGetTextBlockFontSize(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	public static native CharByReference DPLGetTextBlockText(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	public static native Pointer DPLGetTextBlockTextA(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	public static native double DPLGetTextBound(int pdfHandle, int iBound);

	public static native double DPLGetTextDescent(int pdfHandle);

	public static native double DPLGetTextHeight(int pdfHandle);

	public static native double DPLGetTextSize(int pdfHandle);

	@Deprecated
	public static native double DPLGetTextWidth(int pdfHandle, CharByReference ptrText);

	public static native double DPLGetTextWidth(int pdfHandle, WString ptrText);

	@Deprecated
	public static native double DPLGetTextWidthA(int pdfHandle, Pointer ptrText);

	public static native double DPLGetTextWidthA(int pdfHandle, String ptrText);

	public static native CharByReference DPLGetUnicodeCharactersFromEncoding(int pdfHandle, int iEncoding);

	public static native Pointer DPLGetUnicodeCharactersFromEncodingA(int pdfHandle, int iEncoding);

	public static native double DPLGetViewPortBBox(int objHandleLocal, int objHandle, int iIndex);

	public static native int DPLGetViewPortMeasureDict(int objHandleLocal, int iIndex);

	public static native CharByReference DPLGetViewPortName(int pdfHandleLocal, int iIndex);

	public static native Pointer DPLGetViewPortNameA(int pdfHandleLocal, int iIndex);

	public static native int DPLGetViewPortPtDataDict(int objHandleLocal, int iIndex);

	public static native int DPLGetViewerPreferences(int pdfHandle, int iFlags);

	/**
	 * DPLGetWrappedText takes both the source text and a result text parameter. Both go across as
	 * separate wide strings that are only valid during the call.
	 */
	@Deprecated
	public static native CharByReference DPLGetWrappedText(int pdfHandle, double width, CharByReference ptrText, CharByReference ptrResultText);

	public static native CharByReference DPLGetWrappedText(int pdfHandle, double width, WString ptrText, WString ptrResultText);

	@Deprecated
	public static native Pointer DPLGetWrappedTextA(int pdfHandle, double width, Pointer ptrText, Pointer ptrResultText);

	public static native Pointer DPLGetWrappedTextA(int pdfHandle, double width, String ptrText, String ptrResultText);

	@Deprecated
	public static native CharByReference DPLGetWrappedTextBreakString(int pdfHandle, double width, CharByReference ptrText, CharByReference ptrBreakString);

	public static native CharByReference DPLGetWrappedTextBreakString(int pdfHandle, double width, WString ptrText, WString ptrBreakString);

	@Deprecated
	public static native Pointer DPLGetWrappedTextBreakStringA(int pdfHandle, double width, Pointer ptrText, Pointer ptrBreakString);

	public static native Pointer DPLGetWrappedTextBreakStringA(int pdfHandle, double width, String ptrText, String ptrBreakString);

	@Deprecated
	public static native double DPLGetWrappedTextHeight(int pdfHandle, double width, CharByReference ptrText);

	public static native double DPLGetWrappedTextHeight(int pdfHandle, double width, WString ptrText);

	@Deprecated
	public static native double DPLGetWrappedTextHeightA(int pdfHandle, double width, Pointer ptrText);

	public static native double DPLGetWrappedTextHeightA(int pdfHandle, double width, String ptrText);

	@Deprecated
	public static native int DPLGetWrappedTextLineCount(int pdfHandle, double width, CharByReference ptrText);

	public static native int DPLGetWrappedTextLineCount(int pdfHandle, double width, WString ptrText);

	@Deprecated
	public static native int DPLGetWrappedTextLineCountA(int pdfHandle, double width, Pointer ptrText);

	public static native int DPLGetWrappedTextLineCountA(int pdfHandle, double width, String ptrText);

	public static native int DPLGetXFAFormFieldCount(int pdfHandle);

	public static native CharByReference DPLGetXFAFormFieldName(int pdfHandle, int iIndex);

	public static native Pointer DPLGetXFAFormFieldNameA(int pdfHandle, int iIndex);

	@Deprecated
	public static native CharByReference DPLGetXFAFormFieldNames(int pdfHandle, CharByReference fieldName);

	public static native CharByReference DPLGetXFAFormFieldNames(int pdfHandle, WString fieldName);

	@Deprecated
	public static native Pointer DPLGetXFAFormFieldNamesA(int pdfHandle, Pointer fieldName);

	public static native Pointer DPLGetXFAFormFieldNamesA(int pdfHandle, String fieldName);

	@Deprecated
	public static native CharByReference DPLGetXFAFormFieldValue(int pdfHandle, CharByReference fieldName);

	public static native CharByReference DPLGetXFAFormFieldValue(int pdfHandle, WString fieldName);

	@Deprecated
	public static native Pointer DPLGetXFAFormFieldValueA(int pdfHandle, Pointer fieldName);

	public static native Pointer DPLGetXFAFormFieldValueA(int pdfHandle, String fieldName);

	/**
	 * Another Pointer-returning "ToString" call. Treat the memory it points to as owned by the
	 * library.
	 */
	public static native Pointer DPLGetXFAToString(int pdfHandle, int hOptions);

	public static native int DPLGlobalJavaScriptCount(int pdfHandleLocal);

	public static native CharByReference DPLGlobalJavaScriptPackageName(int pdfHandleLocal, int iIndex);

	public static native Pointer DPLGlobalJavaScriptPackageNameA(int pdfHandleLocal, int iIndex);

	public static native int DPLHasFontResources(int objHandleLocal);

	public static native int DPLHasPageBox(int pdfHandleLocal, int iPageBox);

	public static native int DPLHidePage(int pdfHandle);

	public static native int DPLImageCount(int pdfHandleLocal);

	public static native int DPLImageFillColor(int pdfHandleLocal);

	public static native int DPLImageHeight(int pdfHandleLocal);

	public static native int DPLImageHorizontalResolution(int pdfHandleLocal);

	public static native int DPLImageResolutionUnits(int pdfHandleLocal);

	public static native int DPLImageType(int pdfHandleLocal);

	public static native int DPLImageVerticalResolution(int pdfHandleLocal);

	public static native int DPLImageWidth(int pdfHandleLocal);

	@Deprecated
	public static native int DPLImportEMFFromFile(int pdfHandle, CharByReference pszFileName, int left, int top);

	public static native int DPLImportEMFFromFile(int pdfHandle, WString pszFileName, int left, int top);

	@Deprecated
	public static native int DPLImportEMFFromFileA(int pdfHandle, Pointer pszFileName, int left, int top);

	public static native int DPLImportEMFFromFileA(int pdfHandle, String pszFileName, int left, int top);

	public static native int DPLInsertPages(int pdfHandle, int iPageAfter, int iPageCount);

	public static native int DPLInsertTableColumns(int pdfHandle, int iTableNumber, int iPosition, int iCount);

	public static native int DPLInsertTableRows(int pdfHandle, int iTableNumber, int iPosition, int iCount);

	public static native int DPLIsAnnotFormField(int pdfHandle, int iAnnotID);

	public static native int DPLIsTaggedPDF(int pdfHandleLocal);

	/**
	 * Call this right after a failed call on the same pdfHandle, because a later call can change
	 * the code it reports.
	 */
	public static native int DPLLastErrorCode(int pdfHandle);

	public static native CharByReference DPLLastRenderError(int pdfHandleLocal);

	public static native Pointer DPLLastRenderErrorA(int pdfHandleLocal);

	/**
	 * The version and license strings follow the same wide and narrow pairing as the other text
	 * getters.
	 */
	public static native CharByReference DPLLibraryVersion(int pdfHandle);

	public static native Pointer DPLLibraryVersionA(int pdfHandle);

	public static native CharByReference DPLLicenseInfo(int pdfHandle);

	public static native Pointer DPLLicenseInfoA(int pdfHandle);

	public static native int DPLLinearized(int pdfHandleLocal);

	public static native int DPLLoadFromCanvasDC(int pdfHandle, double dWidth, int dHeight);

	@Deprecated
	public static native int DPLLoadFromFile(int pdfHandle, CharByReference pszFileName, CharByReference pszPassword);

	/**
	 * The file name and password are passed as wide strings. The password argument is still
	 * marshalled when the document has no password, so the caller decides whether to pass an empty
	 * string.
	 */
	public static native int DPLLoadFromFile(int pdfHandle, WString pszFileName, WString pszPassword);

	@Deprecated
	public static native int DPLLoadFromFileA(int pdfHandle, Pointer pszFileName, Pointer pszPassword);

	/**
	 * Narrow variant. A path containing characters outside JNA's default charset cannot be
	 * expressed here and needs the WString overload.
	 */
	public static native int DPLLoadFromFileA(int pdfHandle, String pszFileName, String pszPassword);

	@Deprecated
	public static native int DPLLoadFromString(int pdfHandle, Pointer pszPDFString, CharByReference pszPassword);

	/**
	 * The PDF data travels as a Java String that JNA encodes into a NUL-terminated narrow buffer.
	 * The password, though, is passed as a WString.
	 */
	public static native int DPLLoadFromString(int pdfHandle, String pszPDFString, WString pszPassword);

	@Deprecated
	public static native int DPLLoadFromStringA(int pdfHandle, Pointer pszPDFString, Pointer pszPassword);

	public static native int DPLLoadFromStringA(int pdfHandle, String pszPDFString, String pszPassword);

	/**
	 * Takes only the handle and returns an int status, following the int convention of the other
	 * loaders.
	 */
	public static native int DPLLoadState(int pdfHandle);

}
