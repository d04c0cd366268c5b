package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Native bindings for the Debenu PDF library: setter, signing, string and
 * transform functions, including their wide-string, ANSI and deprecated
 * pointer variants. It also holds a small pointer type for device contexts.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {

	/**
	 * Like every function in this class, it takes the int handle hPDF first and returns an int
	 * status. A String parameter is converted by JNA to a null-terminated narrow string in the
	 * platform default encoding, and that copy lives only for the duration of the call.
	 */
	public static native int DPLSetOpenActionMenuA(int hPDF, String szMenuA);

	/**
	 * Flags with a b prefix, such as bLocked, are passed as plain ints rather than Java booleans.
	 */
	public static native int DPLSetOptionalContentConfigLocked(int hPDF,
			int iConfig, int iOCG, int bLocked);

	public static native int DPLSetOptionalContentConfigState(int hPDF,
			int iConfig, int bOnOff, int iOCG);

	/**
	 * The Deprecated overloads that take CharByReference pass a raw native address. The caller
	 * must supply memory holding a null-terminated wide string and keep it alive until the call
	 * returns.
	 */
	@Deprecated
	public static native int DPLSetOptionalContentGroupName(int hPDF,
			int iOCG, CharByReference szNameW);

	/**
	 * A WString argument is passed as a null-terminated wide-character string, so text outside the
	 * ANSI code page survives. Passing a bare null literal here does not compile, because it
	 * matches both this overload and the CharByReference one. Cast the null to pick one.
	 */
	public static native int DPLSetOptionalContentGroupName(int hPDF,
			int iOCG, WString szNameW);

	/**
	 * The Deprecated A variants that take Pointer expect caller-owned native memory holding a
	 * null-terminated narrow string. Nothing is converted or copied on the Java side.
	 */
	@Deprecated
	public static native int DPLSetOptionalContentGroupNameA(int hPDF,
			int iOCG, com.sun.jna.Pointer szNameA);

	/**
	 * The A suffix marks the narrow-string entry point. Characters that the default encoding
	 * cannot represent are lost before they reach the library.
	 */
	public static native int DPLSetOptionalContentGroupNameA(int hPDF,
			int iOCG, String szNameA);

	public static native int DPLSetOptionalContentGroupPrintable(int hPDF,
			int iOCG, int bOnOffPrinting);

	public static native int DPLSetOptionalContentGroupVisible(int hPDF,
			int iOCG, int bOnOffScreen);

	public static native int DPLSetOrigin(int hPDF, int iOrigin);

	public static native int DPLSetOutlineColor(int hPDF, int iBookmark,
			double Red, double Green, double Blue);

	public static native int DPLSetOutlineDestination(int hPDF,
			int iBookmark, int iPageNumber, double dTopPosition);

	/**
	 * All nine arguments are positional, and several neighbours share a type. Swapping the int
	 * positions with the double positions, or two doubles, still compiles but sends wrong values.
	 */
	public static native int DPLSetOutlineDestinationFull(int hPDF,
			int iBookmark, int iPageNumber, int iLeftPosition,
			int iTopPosition, double dLeftPosition, double dRightPosition,
			double dTopPosition, double dBottomPosition);

	public static native int DPLSetOutlineDestinationZoom(int hPDF,
			int iBookmark, int iPageNumber, double dZoomPercentage,
			int iFitPage);

	@Deprecated
	public static native int DPLSetOutlineJavaScript(int hPDF,
			int iBookmark, CharByReference szJSW);

	public static native int DPLSetOutlineJavaScript(int hPDF,
			int iBookmark, WString szJSW);

	@Deprecated
	public static native int DPLSetOutlineJavaScriptA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szJSA);

	public static native int DPLSetOutlineJavaScriptA(int hPDF,
			int iBookmark, String szJSA);

	@Deprecated
	public static native int DPLSetOutlineNamedDestination(int hPDF,
			int iBookmark, CharByReference szDestW);

	public static native int DPLSetOutlineNamedDestination(int hPDF,
			int iBookmark, WString szDestW);

	@Deprecated
	public static native int DPLSetOutlineNamedDestinationA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szDestA);

	public static native int DPLSetOutlineNamedDestinationA(int hPDF,
			int iBookmark, String szDestA);

	@Deprecated
	public static native int DPLSetOutlineOpenFile(int hPDF,
			int iBookmark, CharByReference szFileNameW);

	public static native int DPLSetOutlineOpenFile(int hPDF,
			int iBookmark, WString szFileNameW);

	@Deprecated
	public static native int DPLSetOutlineOpenFileA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szFileNameA);

	public static native int DPLSetOutlineOpenFileA(int hPDF,
			int iBookmark, String szFileNameA);

	/**
	 * This deprecated overload and the three that follow differ only in the type of the file name
	 * argument. The remaining nine parameters must stay in the same order in all four.
	 */
	@Deprecated
	public static native int DPLSetOutlineRemoteDestination(int hPDF,
			int iBookmark, CharByReference szFileNameW, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	public static native int DPLSetOutlineRemoteDestination(int hPDF,
			int iBookmark, WString szFileNameW, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	@Deprecated
	public static native int DPLSetOutlineRemoteDestinationA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szFileNameA, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	public static native int DPLSetOutlineRemoteDestinationA(int hPDF,
			int iBookmark, String szFileNameA, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	public static native int DPLSetOutlineStyle(int hPDF, int iBookmark,
			int bBold, int bItalic);

	@Deprecated
	public static native int DPLSetOutlineTitle(int hPDF, int iBookmark,
			CharByReference szTitleW);

	public static native int DPLSetOutlineTitle(int hPDF, int iBookmark,
			WString szTitleW);

	@Deprecated
	public static native int DPLSetOutlineTitleA(int hPDF, int iBookmark,
			com.sun.jna.Pointer szTitleA);

	public static native int DPLSetOutlineTitleA(int hPDF, int iBookmark,
			String szTitleA);

	@Deprecated
	public static native int DPLSetOutlineWebLink(int hPDF, int iBookmark,
			CharByReference szURLW);

	public static native int DPLSetOutlineWebLink(int hPDF, int iBookmark,
			WString szURLW);

	@Deprecated
	public static native int DPLSetOutlineWebLinkA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szURLA);

	public static native int DPLSetOutlineWebLinkA(int hPDF,
			int iBookmark, String szURLA);

	public static native int DPLSetOverprint(int hPDF, int bFill,
			int bStroke, int iOverprintMode);

	public static native int DPLSetPDFAMode(int hPDF, int iPDFAMode);

	public static native int DPLSetPNGTransparencyColor(int hPDF,
			int Red, int Green, int Blue);

	@Deprecated
	public static native int DPLSetPageActionMenu(int hPDF,
			CharByReference szMenuW);

	public static native int DPLSetPageActionMenu(int hPDF,
			WString szMenuW);

	@Deprecated
	public static native int DPLSetPageActionMenuA(int hPDF,
			com.sun.jna.Pointer szMenuA);

	public static native int DPLSetPageActionMenuA(int hPDF,
			String szMenuA);

	public static native int DPLSetPageBox(int hPDF, int iPageNumber,
			double dLeft, double dBottom, double dRight, double dTop);

	/**
	 * Although the name has no A suffix, both overloads take narrow strings: a Pointer and a
	 * String. No wide variant is declared for this function.
	 */
	@Deprecated
	public static native int DPLSetPageContentFromString(int hPDF,
			com.sun.jna.Pointer szContentA);

	public static native int DPLSetPageContentFromString(int hPDF,
			String szContentA);

	public static native int DPLSetPageDimensions(int hPDF,
			double dWidth, double dHeight);

	public static native int DPLSetPageLayout(int hPDF, int iPageLayout);

	public static native int DPLSetPageMode(int hPDF, int iPageMode);

	@Deprecated
	public static native int DPLSetPageSize(int hPDF,
			CharByReference szPageNameW);

	public static native int DPLSetPageSize(int hPDF, WString szPageNameW);

	@Deprecated
	public static native int DPLSetPageSizeA(int hPDF,
			com.sun.jna.Pointer szPageNameA);

	public static native int DPLSetPageSizeA(int hPDF, String szPageNameA);

	public static native int DPLSetPageThumbnail(int hPDF);

	public static native int DPLSetPageTransparencyGroup(int hPDF,
			int iPageNumber, int bGroup, int bIsolated);

	public static native int DPLSetPrecision(int hPDF, int iPrecision);

	/**
	 * This pair also has only narrow-string forms under an unsuffixed name. The String overload
	 * converts with the default encoding, as the A variants do.
	 */
	@Deprecated
	public static native int DPLSetPrinterDevModeFromString(int hPDF,
			com.sun.jna.Pointer szDevMode);

	public static native int DPLSetPrinterDevModeFromString(int hPDF,
			String szDevMode);

	public static native int DPLSetRenderCropType(int hPDF, int iCropType);

	public static native int DPLSetRenderDCErasePage(int hPDF,
			int bErasePage);

	public static native int DPLSetRenderDCOffset(int hPDF, int iXOffset,
			int iYOffset);

	public static native int DPLSetRenderOptions(int hPDF, int iOptions,
			int iTemplatePage);

	public static native int DPLSetRenderScale(int hPDF, double Zoom);

	public static native int DPLSetScale(int hPDF, double dScale);

	@Deprecated
	public static native int DPLSetSignProcessField(int hPDF,
			int iProcess, CharByReference szFieldNameW);

	public static native int DPLSetSignProcessField(int hPDF,
			int iProcess, WString szFieldNameW);

	@Deprecated
	public static native int DPLSetSignProcessFieldA(int hPDF,
			int iProcess, com.sun.jna.Pointer szFieldNameA);

	public static native int DPLSetSignProcessFieldA(int hPDF,
			int iProcess, String szFieldNameA);

	/**
	 * Bounds are given as left, bottom, right, top, unlike the left, bottom, width, height order
	 * used by DPLSetTextExtractionArea.
	 */
	public static native int DPLSetSignProcessFieldBounds(int hPDF,
			int iProcess, double dLeft, double dBottom, double dRight, double dTop);

	@Deprecated
	public static native int DPLSetSignProcessFieldImageFromFile(
			int hPDF, int iProcess, CharByReference szFileNameW,
			int iPageNumber);

	public static native int DPLSetSignProcessFieldImageFromFile(
			int hPDF, int iProcess, WString szFileNameW, int iPageNumber);

	@Deprecated
	public static native int DPLSetSignProcessFieldImageFromFileA(
			int hPDF, int iProcess, com.sun.jna.Pointer szFileNameA,
			int iPageNumber);

	public static native int DPLSetSignProcessFieldImageFromFileA(
			int hPDF, int iProcess, String szFileNameA, int iPageNumber);

	public static native int DPLSetSignProcessFieldPage(int hPDF,
			int iProcess, int iPageNumber);

	/**
	 * All three text arguments must be CharByReference here. Mixing in a WString selects no
	 * overload and does not compile.
	 */
	@Deprecated
	public static native int DPLSetSignProcessInfo(int hPDF,
			int iProcess, CharByReference szReasonW,
			CharByReference szLocationW, CharByReference szContactInfoW);

	/**
	 * Reason, location and contact info are three adjacent WStrings. Passing them in the wrong
	 * order still compiles.
	 */
	public static native int DPLSetSignProcessInfo(int hPDF,
			int iProcess, WString szReasonW, WString szLocationW,
			WString szContactInfoW);

	@Deprecated
	public static native int DPLSetSignProcessInfoA(int hPDF,
			int iProcess, com.sun.jna.Pointer szReasonA,
			com.sun.jna.Pointer szLocationA, com.sun.jna.Pointer szContactInfoA);

	public static native int DPLSetSignProcessInfoA(int hPDF,
			int iProcess, String szReasonA, String szLocationA,
			String szContactInfoA);

	public static native int DPLSetSignProcessKeyset(int hPDF,
			int iProcess, int iKeySet);

	/**
	 * The file name and the passphrase are both raw wide-string pointers. The caller owns that
	 * memory and must keep it valid until the call returns.
	 */
	@Deprecated
	public static native int DPLSetSignProcessPFXFromFile(int hPDF,
			int iProcess, CharByReference szFileNameW,
			CharByReference szPassphraseW);

	/**
	 * The passphrase WString is turned into a native copy for the call only. The Java object
	 * itself stays on the heap as an immutable string.
	 */
	public static native int DPLSetSignProcessPFXFromFile(int hPDF,
			int iProcess, WString szFileNameW, WString szPassphraseW);

	@Deprecated
	public static native int DPLSetSignProcessPFXFromFileA(int hPDF,
			int iProcess, com.sun.jna.Pointer szFileNameA,
			com.sun.jna.Pointer szPassphraseA);

	public static native int DPLSetSignProcessPFXFromFileA(int hPDF,
			int iProcess, String szFileNameA, String szPassphraseA);

	public static native int DPLSetSignProcessPassthrough(int hPDF,
			int iProcess, int bPassthrough);

	public static native int DPLSetSignProcessSubFilter(int hPDF,
			int iProcess, int iSubFilter);

	@Deprecated
	public static native int DPLSetTabOrderMode(int hPDF,
			CharByReference szPageNameW);

	public static native int DPLSetTabOrderMode(int hPDF, WString szPageNameW);

	@Deprecated
	public static native int DPLSetTabOrderModeA(int hPDF,
			com.sun.jna.Pointer szPageNameA);

	public static native int DPLSetTabOrderModeA(int hPDF,
			String szPageNameA);

	public static native int DPLSetTableBorderColor(int hPDF,
			int iTable, int iRow, double Red, double Green, double Blue);

	public static native int DPLSetTableBorderColorCMYK(int hPDF,
			int iTable, int iRow, double Cyan, double Magenta, double Yellow,
			double Black);

	public static native int DPLSetTableBorderWidth(int hPDF,
			int iTable, int iRow, double dWidth);

	/**
	 * The table cell range setters share the prefix iTable, bRelative, iStartRow, iStartColumn,
	 * iNumRelRows. Only some of them add iNumRelCols, so argument counts differ between otherwise
	 * similar calls. Check the signature before copying a call from one setter to another.
	 */
	public static native int DPLSetTableCellAlignment(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols);

	/**
	 * Unlike DPLSetTableCellAlignment, this function has no iNumRelCols. The colour components
	 * follow iNumRelRows directly.
	 */
	public static native int DPLSetTableCellBackgroundColor(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double Red, double Green, double Blue);

	public static native int DPLSetTableCellBackgroundColorCMYK(
			int hPDF, int iTable, int bRelative, int iStartRow,
			int iStartColumn, int iNumRelRows, double Cyan, double Magenta,
			double Yellow, double Black);

	/**
	 * Here iNumRelCols comes before the colour components, so a call copied from
	 * DPLSetTableCellBackgroundColor needs one extra int.
	 */
	public static native int DPLSetTableCellBorderColor(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double Red, double Green,
			double Blue);

	public static native int DPLSetTableCellBorderColorCMYK(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double Cyan, double Magenta,
			double Yellow, double Black);

	public static native int DPLSetTableCellBorderWidth(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double dWidth);

	@Deprecated
	public static native int DPLSetTableCellContent(int hPDF,
			int iTable, int iRow, int iColumn, CharByReference szContentW);

	public static native int DPLSetTableCellContent(int hPDF,
			int iTable, int iRow, int iColumn, WString szContentW);

	@Deprecated
	public static native int DPLSetTableCellContentA(int hPDF,
			int iTable, int iRow, int iColumn, com.sun.jna.Pointer szContentA);

	public static native int DPLSetTableCellContentA(int hPDF,
			int iTable, int iRow, int iColumn, String szContentA);

	public static native int DPLSetTableCellPadding(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double dPadding);

	public static native int DPLSetTableCellTextColor(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double Red, double Green, double Blue);

	public static native int DPLSetTableCellTextColorCMYK(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double Cyan, double Magenta, double Yellow,
			double Black);

	public static native int DPLSetTableCellTextSize(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double dSize);

	/**
	 * The bPercentage flag chooses how dWidth is read, so the same double gives different results
	 * depending on that flag.
	 */
	public static native int DPLSetTableColumnWidth(int hPDF,
			int iTable, int iColumn, int bPercentage, double dWidth);

	/**
	 * The last parameter is named dWidth but is the value this function sets for the row.
	 */
	public static native int DPLSetTableRowHeight(int hPDF,
			int iTable, int iRow, int bPercentage, double dWidth);

	public static native int DPLSetTableThinBorders(int hPDF,
			int iTable, int iRow, double Red, double Green, double Blue);

	public static native int DPLSetTableThinBordersCMYK(int hPDF,
			int iTable, int iRow, double Red, double Green, double Blue,
			double Black);

	@Deprecated
	public static native int DPLSetTempFile(int hPDF,
			CharByReference szFileNameW);

	public static native int DPLSetTempFile(int hPDF, WString szFileNameW);

	@Deprecated
	public static native int DPLSetTempFileA(int hPDF,
			com.sun.jna.Pointer szFileNameA);

	public static native int DPLSetTempFileA(int hPDF, String szFileNameA);

	@Deprecated
	public static native int DPLSetTempPath(int hPDF,
			CharByReference szPathW);

	public static native int DPLSetTempPath(int hPDF, WString szPathW);

	@Deprecated
	public static native int DPLSetTempPathA(int hPDF,
			com.sun.jna.Pointer szPathA);

	public static native int DPLSetTempPathA(int hPDF, String szPathA);

	public static native int DPLSetTextAlign(int hPDF, int iAlignment);

	public static native int DPLSetTextCharSpacing(int hPDF,
			double dSpacing);

	public static native int DPLSetTextColor(int hPDF, double Red,
			double Green, double Blue);

	public static native int DPLSetTextColorCMYK(int hPDF, double Cyan,
			double Magenta, double Yellow, double Black);

	@Deprecated
	public static native int DPLSetTextColorSep(int hPDF,
			CharByReference szSeparationW, double dTintValue);

	public static native int DPLSetTextColorSep(int hPDF,
			WString szSeparationW, double dTintValue);

	@Deprecated
	public static native int DPLSetTextColorSepA(int hPDF,
			com.sun.jna.Pointer szSeparationA, double dTintValue);

	public static native int DPLSetTextColorSepA(int hPDF,
			String szSeparationA, double dTintValue);

	/**
	 * The area is given as origin plus width and height, not as opposite corners.
	 */
	public static native int DPLSetTextExtractionArea(int hPDF,
			double dLeft, double dBottom, double dWidth, double dHeight);

	public static native int DPLSetTextExtractionOptions(int hPDF,
			int iMode, int iOptions);

	public static native int DPLSetTextExtractionScaling(int hPDF,
			int iMode, double dXScale, double dYScale);

	public static native int DPLSetTextExtractionWordGap(int hPDF,
			double dGap);

	public static native int DPLSetTextHighlight(int hPDF, int bHighlight);

	public static native int DPLSetTextHighlightColor(int hPDF,
			double Red, double Green, double Blue);

	public static native int DPLSetTextHighlightColorCMYK(int hPDF,
			double Cyan, double Magenta, double Yellow, double Black);

	@Deprecated
	public static native int DPLSetTextHighlightColorSep(int hPDF,
			CharByReference szSeparationW, double dTintValue);

	public static native int DPLSetTextHighlightColorSep(int hPDF,
			WString szSeparationW, double dTintValue);

	@Deprecated
	public static native int DPLSetTextHighlightColorSepA(int hPDF,
			com.sun.jna.Pointer szSeparationA, double dTintValue);

	public static native int DPLSetTextHighlightColorSepA(int hPDF,
			String szSeparationA, double dTintValue);

	public static native int DPLSetTextMode(int hPDF, int iMode);

	public static native int DPLSetTextRise(int hPDF, double dRise);

	public static native int DPLSetTextScaling(int hPDF, double dScale);

	@Deprecated
	public static native int DPLSetTextShader(int hPDF,
			CharByReference szShaderNameW);

	public static native int DPLSetTextShader(int hPDF,
			WString szShaderNameW);

	@Deprecated
	public static native int DPLSetTextShaderA(int hPDF,
			com.sun.jna.Pointer szShaderNameA);

	public static native int DPLSetTextShaderA(int hPDF,
			String szShaderNameA);

	public static native int DPLSetTextSize(int hPDF, double dSize);

	public static native int DPLSetTextSpacing(int hPDF, double dSpacing);

	public static native int DPLSetTextUnderline(int hPDF,
			int iUnderline);

	public static native int DPLSetTextUnderlineColor(int hPDF,
			double Red, double Green, double Blue);

	public static native int DPLSetTextUnderlineColorCMYK(int hPDF,
			double Cyan, double Magenta, double Yellow, double Black);

	@Deprecated
	public static native int DPLSetTextUnderlineColorSep(int hPDF,
			CharByReference szSeparationW, double dTintValue);

	public static native int DPLSetTextUnderlineColorSep(int hPDF,
			WString szSeparationW, double dTintValue);

	@Deprecated
	public static native int DPLSetTextUnderlineColorSepA(int hPDF,
			com.sun.jna.Pointer szSeparationA, double dTintValue);

	public static native int DPLSetTextUnderlineColorSepA(int hPDF,
			String szSeparationA, double dTintValue);

	@Deprecated
	public static native int DPLSetTextUnderlineCustomDash(int hPDF,
			CharByReference szPatternW, double dAmount);

	public static native int DPLSetTextUnderlineCustomDash(int hPDF,
			WString szPatternW, double dAmount);

	@Deprecated
	public static native int DPLSetTextUnderlineCustomDashA(int hPDF,
			com.sun.jna.Pointer szPatternA, double dAmount);

	public static native int DPLSetTextUnderlineCustomDashA(int hPDF,
			String szPatternA, double dAmount);

	public static native int DPLSetTextUnderlineDash(int hPDF,
			double dSolid, double dSpace);

	public static native int DPLSetTextUnderlineDistance(int hPDF,
			double dDistance);

	public static native int DPLSetTextUnderlineWidth(int hPDF,
			double dWidth);

	public static native int DPLSetTextWordSpacing(int hPDF,
			double dSpacing);

	public static native int DPLSetTransparency(int hPDF,
			int iTransparency);

	public static native int DPLSetViewerPreferences(int hPDF,
			int iPreference, int bValue);

	@Deprecated
	public static native int DPLSetXFAFormFieldAccess(int hPDF,
			CharByReference szFullyQualifiedNameW, int iAccess);

	public static native int DPLSetXFAFormFieldAccess(int hPDF,
			WString szFullyQualifiedNameW, int iAccess);

	@Deprecated
	public static native int DPLSetXFAFormFieldAccessA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, int iAccess);

	public static native int DPLSetXFAFormFieldAccessA(int hPDF,
			String szFullyQualifiedNameA, int iAccess);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderColor(int hPDF,
			CharByReference szFullyQualifiedNameW, double Red, double Green,
			double Blue);

	public static native int DPLSetXFAFormFieldBorderColor(int hPDF,
			WString szFullyQualifiedNameW, double Red, double Green,
			double Blue);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderColorA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, double Red, double Green,
			double Blue);

	public static native int DPLSetXFAFormFieldBorderColorA(int hPDF,
			String szFullyQualifiedNameA, double Red, double Green, double Blue);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderPresence(int hPDF,
			CharByReference szFullyQualifiedNameW, int iValue);

	public static native int DPLSetXFAFormFieldBorderPresence(int hPDF,
			WString szFullyQualifiedNameW, int iValue);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderPresenceA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, int iValue);

	public static native int DPLSetXFAFormFieldBorderPresenceA(int hPDF,
			String szFullyQualifiedNameA, int iValue);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderWidth(int hPDF,
			CharByReference szFullyQualifiedNameW, double Width);

	public static native int DPLSetXFAFormFieldBorderWidth(int hPDF,
			WString szFullyQualifiedNameW, double Width);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderWidthA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, double Width);

	public static native int DPLSetXFAFormFieldBorderWidthA(int hPDF,
			String szFullyQualifiedNameA, double Width);

	@Deprecated
	public static native int DPLSetXFAFormFieldValue(int hPDF,
			CharByReference szFullyQualifiedNameW, CharByReference szValueW);

	public static native int DPLSetXFAFormFieldValue(int hPDF,
			WString szFullyQualifiedNameW, WString szValueW);

	@Deprecated
	public static native int DPLSetXFAFormFieldValueA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, com.sun.jna.Pointer szValueA);

	public static native int DPLSetXFAFormFieldValueA(int hPDF,
			String szFullyQualifiedNameA, String szValueA);

	/**
	 * Only narrow forms exist for this function despite the unsuffixed name. bUpdateInterface is
	 * passed as an int flag.
	 */
	@Deprecated
	public static native int DPLSetXFAFromString(int hPDF,
			com.sun.jna.Pointer szXFAA, int bUpdateInterface);

	public static native int DPLSetXFAFromString(int hPDF,
			String szXFAA, int bUpdateInterface);

	@Deprecated
	public static native int DPLSetupCustomPrinter(int hPDF,
			CharByReference szDeviceNameW, int Margin, int Tolerance);

	public static native int DPLSetupCustomPrinter(int hPDF,
			WString szDeviceNameW, int Margin, int Tolerance);

	@Deprecated
	public static native int DPLSetupCustomPrinterA(int hPDF,
			com.sun.jna.Pointer szDeviceNameA, int Margin, int Tolerance);

	public static native int DPLSetupCustomPrinterA(int hPDF,
			String szDeviceNameA, int Margin, int Tolerance);

	/**
	 * This overload takes nine CharByReference arguments, and each one must point to caller-owned
	 * wide-string memory that outlives the call. A single WString among them does not compile
	 * against this signature.
	 */
	@Deprecated
	public static native int DPLSignFile(int hPDF,
			CharByReference szInputFileNameW, CharByReference szOutputFileNameW,
			CharByReference szCertificateFileNameW, CharByReference szPassphraseW,
			CharByReference szReasonW, CharByReference szLocationW,
			CharByReference szFieldNameW, CharByReference szContactInfoW,
			CharByReference szTempPasswordW);

	/**
	 * The nine WString arguments are positional and of one type. Input and output file names,
	 * certificate and passphrase, or reason and location can be swapped without a compile error.
	 */
	public static native int DPLSignFile(int hPDF,
			WString szInputFileNameW, WString szOutputFileNameW,
			WString szCertificateFileNameW, WString szPassphraseW,
			WString szReasonW, WString szLocationW,
			WString szFieldNameW, WString szContactInfoW,
			WString szTempPasswordW);

	/**
	 * Every text argument here is a raw narrow-string Pointer, allocated and freed by the caller.
	 */
	@Deprecated
	public static native int DPLSignFileA(int hPDF,
			com.sun.jna.Pointer szInputFileNameA, com.sun.jna.Pointer szOutputFileNameA,
			com.sun.jna.Pointer szCertificateFileNameA, com.sun.jna.Pointer szPassphraseA,
			com.sun.jna.Pointer szReasonA, com.sun.jna.Pointer szLocationA,
			com.sun.jna.Pointer szFieldNameA, com.sun.jna.Pointer szContactInfoA,
			com.sun.jna.Pointer szTempPasswordA);

	/**
	 * Each String is converted separately with the default encoding. Every copy lasts only for
	 * this call.
	 */
	public static native int DPLSignFileA(int hPDF,
			String szInputFileNameA, String szOutputFileNameA,
			String szCertificateFileNameA, String szPassphraseA,
			String szReasonA, String szLocationA,
			String szFieldNameA, String szContactInfoA,
			String szTempPasswordA);

	public static native int DPLSplitPageText(int hPDF, int iPageNumber);

	public static native int DPLStartPath(int hPDF, double dX, double dY);

	/**
	 * The deprecated wide form takes both the name and the file name as raw pointers. bCompress
	 * and iEncryptMetadata follow as ints.
	 */
	@Deprecated
	public static native int DPLStoreCustomDataFromFile(int hPDF,
			CharByReference szNameW, CharByReference szFileNameW,
			int bCompress, int iEncryptMetadata);

	public static native int DPLStoreCustomDataFromFile(int hPDF,
			WString szNameW, WString szFileNameW,
			int bCompress, int iEncryptMetadata);

	@Deprecated
	public static native int DPLStoreCustomDataFromFileA(int hPDF,
			com.sun.jna.Pointer szNameA, com.sun.jna.Pointer szFileNameA,
			int bCompress, int iEncryptMetadata);

	public static native int DPLStoreCustomDataFromFileA(int hPDF,
			String szNameA, String szFileNameA,
			int bCompress, int iEncryptMetadata);

	/**
	 * Despite the unsuffixed name, this deprecated overload takes narrow-string pointers. There is
	 * no wide-string form of DPLStoreCustomDataFromString.
	 */
	@Deprecated
	public static native int DPLStoreCustomDataFromString(int hPDF,
			com.sun.jna.Pointer szNameA, com.sun.jna.Pointer szTextA,
			int bCompress, int iEncryptMetadata);

	/**
	 * Both text arguments are converted from String with the default encoding, as in the A
	 * variants.
	 */
	public static native int DPLStoreCustomDataFromString(int hPDF,
			String szNameA, String szTextA,
			int bCompress, int iEncryptMetadata);

	public static native int DPLStringResultLength(int hPDF);

	public static native int DPLTestTempPath(int hPDF);

	/**
	 * The certificate name sits between the input and output names and the int flags. All three
	 * are wide-string pointers owned by the caller.
	 */
	@Deprecated
	public static native int DPLTransformFile(int hPDF,
			CharByReference szInputFileNameW, CharByReference szOutputFileNameW,
			CharByReference szCertificateFileNameW, int bStrict,
			int bForceRefCheck);

	public static native int DPLTransformFile(int hPDF,
			WString szInputFileNameW, WString szOutputFileNameW,
			WString szCertificateFileNameW, int bStrict,
			int bForceRefCheck);

	@Deprecated
	public static native int DPLTransformFileA(int hPDF,
			com.sun.jna.Pointer szInputFileNameA, com.sun.jna.Pointer szOutputFileNameA,
			com.sun.jna.Pointer szCertificateFileNameA, int bStrict,
			int bForceRefCheck);

	public static native int DPLTransformFileA(int hPDF,
			String szInputFileNameA, String szOutputFileNameA,
			String szCertificateFileNameA, int bStrict,
			int bForceRefCheck);

	/**
	 * The key is passed as caller-managed wide-string memory and must stay valid until the call
	 * returns.
	 */
	@Deprecated
	public static native int DPLUnlockKey(int hPDF,
			CharByReference szKeyW);

	/**
	 * The key is copied into native memory for the duration of the call only.
	 */
	public static native int DPLUnlockKey(int hPDF,
			WString szKeyW);

	@Deprecated
	public static native int DPLUnlockKeyA(int hPDF,
			com.sun.jna.Pointer szKeyA);

	public static native int DPLUnlockKeyA(int hPDF,
			String szKeyA);

	public static native int DPLUnlocked(int hPDF);

	/**
	 * This takes an index named iXFAField, while DPLUpdateAppearanceStream takes one named
	 * iFormField.
	 */
	public static native int DPLUpdateAndFlattenFormField(int hPDF,
			int iXFAField);

	public static native int DPLUpdateAppearanceStream(int hPDF,
			int iFormField);

	public static native int DPLUseKerning(int hPDF, int bKerning);

	public static native int DPLUseUnsafeContentStreams(int hPDF,
			int bUnsafe);


	/**
	 * A typed pointer wrapper, so a device context cannot be passed where another pointer type is
	 * expected. It must stay public and static because JNA creates instances through reflection.
	 */
	public static class HDC extends PointerType  {
		/**
		 * Wraps an existing native address without copying or taking ownership of it.
		 */
		public HDC(Pointer address) {
			super(address);
		}
		/**
		 * JNA needs a public no-argument constructor to build an instance when it converts a
		 * native value back to this type. The wrapped pointer stays unset until JNA assigns it.
		 */
		public HDC() {
			super();
		}
	};

}
