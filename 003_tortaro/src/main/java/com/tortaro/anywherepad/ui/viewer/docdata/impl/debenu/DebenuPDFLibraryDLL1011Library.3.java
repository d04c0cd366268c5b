package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Native binding class for the Debenu PDF library. These declarations cover
 * the handle type and the native functions that draw, embed, encrypt, extract, and query
 * PDF documents, fonts, annotations, and form fields.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary{

	/**
	 * Typed wrapper for a native device-context handle, returned by DPLGetCanvasDC, so it cannot
	 * be mixed up with other Pointer values at compile time.
	 */
	public static class HDC extends PointerType {
		/**
		 * Wraps an existing native address without copying or owning the memory behind it.
		 */
		public HDC(Pointer address) {
		super(address);
		}
	
		/**
		 * JNA needs a public no-argument constructor to build this type when a native function
		 * returns it, so removing this breaks DPLGetCanvasDC.
		 */
		public HDC() {
		super();
		}
	}
	
	/**
	 * The six doubles are passed positionally as d_00 to d_21, so swapping any two still compiles
	 * but changes the drawing; iLen is passed separately from psText.
	 */
	public static native int DPLDrawTextBoxMatrixA(int plHandle, double dXPos, double dYPos, String psText, int iLen, double d_00, double d_01, double d_10, double d_11, double d_20, double d_21);
	
	/**
	 * The deprecated and current overloads differ only in the last parameter's type, so a bare
	 * null literal there is ambiguous and will not compile; cast it to WString to pick the current
	 * form.
	 */
	@Deprecated
	public static native int DPLDrawWrappedText(int plHandle, double dXPos, double dYPos, double dMaxWidth, CharByReference pwcText);
	
	/**
	 * WString is passed to native code as a wide-character string, while the A-suffixed variants
	 * take a Java String as a narrow, platform-encoded string.
	 */
	public static native int DPLDrawWrappedText(int plHandle, double dXPos, double dYPos, double dMaxWidth, WString pwcText);
	
	/**
	 * The raw Pointer form leaves encoding and termination of the text to the caller.
	 */
	@Deprecated
	public static native int DPLDrawWrappedTextA(int plHandle, double dXPos, double dYPos, double dMaxWidth, Pointer pwcText);
	
	/**
	 * Same drawing call as the wide form, but characters that the platform charset cannot
	 * represent do not survive the narrow conversion.
	 */
	public static native int DPLDrawWrappedTextA(int plHandle, double dXPos, double dYPos, double dMaxWidth, String pwcText);
	
	public static native int DPLEditableContentStream(int iPlHandle);
	
	/** embed file */
	@Deprecated
	public static native int DPLEmbedFile(int plHandle, CharByReference psFilePath, CharByReference psEmbeddedFileName, CharByReference psEmbeddedFileDescription);
	
	/**
	 * All three string parameters share one type, so swapping path, name or description compiles
	 * silently.
	 */
	public static native int DPLEmbedFile(int plHandle, WString psFilePath, WString psEmbeddedFileName, WString psEmbeddedFileDescription);
	
	@Deprecated
	public static native int DPLEmbedFileA(int plHandle, Pointer psFilePath, Pointer psEmbeddedFileName, Pointer psEmbeddedFileDescription);
	
	/**
	 * Narrow-string counterpart of the wide overload, with the same argument order.
	 */
	public static native int DPLEmbedFileA(int plHandle, String psFilePath, String psEmbeddedFileName, String psEmbeddedFileDescription);
	
	public static native int DPLEmbeddedFileCount(int iPlHandle);
	
	public static native int DPLEncapsulateContentStream(int iPlHandle);
	
	/** encryption */
	public static native int DPLEncodePermissions(int plHandle, int blPrint, int blModify, int blCopy, int blAnnotate, int blFillForms, int blAccessibility, int blAssemble, int blExtractHiRes);
	
	@Deprecated
	public static native int DPLEncrypt(int plHandle, CharByReference psOwnerPswd, CharByReference psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Owner password comes before user password, and both have the same Java type, so the compiler
	 * will not catch a swap.
	 */
	public static native int DPLEncrypt(int plHandle, WString psOwnerPswd, WString psUserPswd, int iPermissions, int iEncryptionStrength);
	
	@Deprecated
	public static native int DPLEncryptA(int plHandle, Pointer psOwnerPswd, Pointer psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Narrow-string form of DPLEncrypt, with the same argument order and the same risk of silently
	 * swapping the passwords.
	 */
	public static native int DPLEncryptA(int plHandle, String psOwnerPswd, String psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/** File Encryption Functions */
	@Deprecated
	public static native int DPLEncryptFile(int iPlHandle, CharByReference pSrcFileName, CharByReference pDestFileName, CharByReference pOwnerPswd, CharByReference pUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Source, destination, owner password and user password are four WStrings in a row; only their
	 * position tells them apart.
	 */
	public static native int DPLEncryptFile(int iPlHandle, WString pSrcFileName, WString pDestFileName, WString pOwnerPswd, WString pUserPswd, int iPermissions, int iEncryptionStrength);
	
	@Deprecated
	public static native int DPLEncryptFileA(int iPlHandle, Pointer pSrcFileName, Pointer pDestFileName, Pointer pOwnerPswd, Pointer pUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Narrow-string form of DPLEncryptFile, with the same four same-typed string arguments in the
	 * same order.
	 */
	public static native int DPLEncryptFileA(int iPlHandle, String pSrcFileName, String pDestFileName, String pOwnerPswd, String pUserPswd, int iPermissions, int iEncryptionStrength);
	
	@Deprecated
	public static native int DPLEncryptWithFingerprint(int iPlHandle, CharByReference psOwnerPswd);
	
	public static native int DPLEncryptWithFingerprint(int iPlHandle, WString psOwnerPswd);
	
	@Deprecated
	public static native int DPLEncryptWithFingerprintA(int iPlHandle, Pointer psOwnerPswd);
	
	public static native int DPLEncryptWithFingerprintA(int iPlHandle, String psOwnerPswd);
	
	public static native int DPLEncryptionAlgorithm(int iPlHandle);
	
	public static native int DPLEncryptionStatus(int iPlHandle);
	
	public static native int DPLEncryptionStrength(int iPlHandle);
	
	public static native int DPLEndPageUpdate(int plHandle);
	
	/** signatures */
	@Deprecated
	public static native int DPLEndSignProcessToFile(int plHandle, int pSignProperties, CharByReference psFileName);
	
	/**
	 * pSignProperties is an int identifier, not a pointer, so it shares its type with plHandle and
	 * the two can be swapped without a compile error.
	 */
	public static native int DPLEndSignProcessToFile(int plHandle, int pSignProperties, WString psFileName);
	
	@Deprecated
	public static native int DPLEndSignProcessToFileA(int plHandle, int pSignProperties, Pointer psFileName);
	
	public static native int DPLEndSignProcessToFileA(int plHandle, int pSignProperties, String psFileName);
	
	/**
	 * The result comes back as a raw Pointer, and the caller has to read the returned data from
	 * that address.
	 */
	public static native Pointer DPLEndSignProcessToString(int plHandle, int pSignProperties);
	
	@Deprecated
	public static native Pointer DPLExtractFilePageContentToString(int iPlHandle, CharByReference psFileName, CharByReference pFilePswd, int iPageIndex);
	
	/**
	 * Returns a raw Pointer rather than a Java String, so the caller has to read the result from
	 * native memory.
	 */
	public static native Pointer DPLExtractFilePageContentToString(int iPlHandle, WString psFileName, WString pFilePswd, int iPageIndex);
	
	@Deprecated
	public static native Pointer DPLExtractFilePageContentToStringA(int iPlHandle, Pointer psFileName, Pointer pFilePswd, int iPageIndex);
	
	public static native Pointer DPLExtractFilePageContentToStringA(int iPlHandle, String psFileName, String pFilePswd, int iPageIndex);
	
	/** extract text */
	@Deprecated
	public static native CharByReference DPLExtractFilePageText(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * The wide form returns CharByReference, while the A form returns Pointer, so result handling
	 * differs between the two.
	 */
	public static native CharByReference DPLExtractFilePageText(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, int iPageIndex, int iFlags);
	
	@Deprecated
	public static native Pointer DPLExtractFilePageTextA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Narrow-string form; the result comes back as a raw Pointer.
	 */
	public static native Pointer DPLExtractFilePageTextA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, int iPageIndex, int iFlags);
	
	@Deprecated
	public static native int DPLExtractFilePageTextBlocks(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, int iPageIndex, int iFlags);
	
	public static native int DPLExtractFilePageTextBlocks(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, int iPageIndex, int iFlags);
	
	@Deprecated
	public static native int DPLExtractFilePageTextBlocksA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, int iPageIndex, int iFlags);
	
	public static native int DPLExtractFilePageTextBlocksA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, int iPageIndex, int iFlags);
	
	@Deprecated
	public static native int DPLExtractFilePages(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, CharByReference pDestFileName, CharByReference pRanges);
	
	/**
	 * pRanges is text passed as a WString, not numeric indexes; it sits last among four same-typed
	 * strings.
	 */
	public static native int DPLExtractFilePages(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, WString pDestFileName, WString pRanges);
	
	@Deprecated
	public static native int DPLExtractFilePagesA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, Pointer pDestFileName, Pointer pRanges);
	
	public static native int DPLExtractFilePagesA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, String pDestFileName, String pRanges);
	
	@Deprecated
	public static native int DPLExtractFilePagesEx(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, CharByReference pDestFileName, CharByReference pRanges, int iPageOrder);
	
	/**
	 * Same as DPLExtractFilePages, plus an extra int iPageOrder at the end.
	 */
	public static native int DPLExtractFilePagesEx(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, WString pDestFileName, WString pRanges, int iPageOrder);
	
	@Deprecated
	public static native int DPLExtractFilePagesExA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, Pointer pDestFileName, Pointer pRanges, int iPageOrder);
	
	public static native int DPLExtractFilePagesExA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, String pDestFileName, String pRanges, int iPageOrder);
	
	@Deprecated
	public static native int DPLExtractPageRanges(int iPlHandle, CharByReference pRangeText);
	
	public static native int DPLExtractPageRanges(int iPlHandle, WString pRangeText);
	
	@Deprecated
	public static native int DPLExtractPageRangesA(int iPlHandle, Pointer pRangeText);
	
	public static native int DPLExtractPageRangesA(int iPlHandle, String pRangeText);
	
	public static native int DPLExtractPageTextBlocks(int iPlHandle, int iPageIndex);
	
	/**
	 * Start and end page indexes are both ints, so reversing them still compiles.
	 */
	public static native int DPLExtractPages(int iPlHandle, int iStartPageIndex, int iEndPageIndex);
	
	/** File List */
	@Deprecated
	public static native int DPLFileListCount(int iPlHandle, CharByReference psListName);
	
	public static native int DPLFileListCount(int iPlHandle, WString psListName);
	
	@Deprecated
	public static native int DPLFileListCountA(int iPlHandle, Pointer psListName);
	
	public static native int DPLFileListCountA(int iPlHandle, String psListName);
	
	@Deprecated
	public static native CharByReference DPLFileListItem(int iPlHandle, CharByReference psListName, int iIndex);
	
	/**
	 * The wide form returns CharByReference and the narrow form returns Pointer, so each needs
	 * different decoding.
	 */
	public static native CharByReference DPLFileListItem(int iPlHandle, WString psListName, int iIndex);
	
	@Deprecated
	public static native Pointer DPLFileListItemA(int iPlHandle, Pointer psListName, int iIndex);
	
	public static native Pointer DPLFileListItemA(int iPlHandle, String psListName, int iIndex);
	
	public static native int DPLFindFonts(int iPlHandle);
	
	@Deprecated
	public static native int DPLFindFormFieldByTitle(int iPlHandle, CharByReference pFieldTitle);
	
	public static native int DPLFindFormFieldByTitle(int iPlHandle, WString pFieldTitle);
	
	@Deprecated
	public static native int DPLFindFormFieldByTitleA(int iPlHandle, Pointer pFieldTitle);
	
	public static native int DPLFindFormFieldByTitleA(int iPlHandle, String pFieldTitle);
	
	public static native int DPLFindImages(int iPlHandle);
	
	/**
	 * iHorzAlignment, iVertAlignment and iLockAspectRatio are three ints in a row, so a misordered
	 * call still compiles.
	 */
	public static native int DPLFitImage(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, int iHorzAlignment, int iVertAlignment, int iLockAspectRatio);
	
	@Deprecated
	public static native int DPLFitRotatedTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, CharByReference pText, int iAlignment);
	
	/**
	 * dAngle sits between the box size and the text, so it is easy to confuse with dWidth or
	 * dHeight.
	 */
	public static native int DPLFitRotatedTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, WString pText, int iAlignment);
	
	@Deprecated
	public static native int DPLFitRotatedTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, Pointer pText, int iAlignment);
	
	public static native int DPLFitRotatedTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, String pText, int iAlignment);
	
	/** text box */
	@Deprecated
	public static native int DPLFitTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, CharByReference pText, int iAlignment);
	
	/**
	 * The text box is given by four positional doubles for position and size, followed by the text
	 * and an alignment int.
	 */
	public static native int DPLFitTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, WString pText, int iAlignment);
	
	@Deprecated
	public static native int DPLFitTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, Pointer pText, int iAlignment);
	
	public static native int DPLFitTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, String pText, int iAlignment);
	
	public static native int DPLFlattenAnnot(int iPlHandle, int iPageIndex, int iAnnotIndex);
	
	public static native int DPLFlattenFormField(int iPlHandle, int iFieldIndex);
	
	public static native int DPLFontCount(int iPlHandle);
	
	/**
	 * The font functions take only a font index and no library handle.
	 */
	public static native CharByReference DPLFontFamily(int iFontIndex);
	
	public static native Pointer DPLFontFamilyA(int iFontIndex);
	
	public static native int DPLFontHasKerning(int iFontIndex);
	
	public static native CharByReference DPLFontName(int iFontIndex);
	
	public static native Pointer DPLFontNameA(int iFontIndex);
	
	/** fonts */
	public static native CharByReference DPLFontReference(int iFontIndex);
	
	public static native Pointer DPLFontReferenceA(int iFontIndex);
	
	public static native int DPLFontSize(int iFontIndex);
	
	public static native int DPLFontType(int iFontIndex);
	
	/** form field */
	public static native int DPLFormFieldCount(int iPlHandle);
	
	/** hierarchy */
	public static native int DPLFormFieldHasParent(int iPlHandle, int iFieldIndex);
	
	@Deprecated
	public static native int DPLFormFieldJavaScriptAction(int iPlHandle, int iFieldIndex, CharByReference psEventTriggerStr, CharByReference psActionName);
	
	public static native int DPLFormFieldJavaScriptAction(int iPlHandle, int iFieldIndex, WString psEventTriggerStr, WString psActionName);
	
	@Deprecated
	public static native int DPLFormFieldJavaScriptActionA(int iPlHandle, int iFieldIndex, Pointer psEventTriggerStr, Pointer psActionName);
	
	public static native int DPLFormFieldJavaScriptActionA(int iPlHandle, int iFieldIndex, String psEventTriggerStr, String psActionName);
	
	/** actions */
	@Deprecated
	public static native int DPLFormFieldWebLinkAction(int iPlHandle, int iFieldIndex, CharByReference psEventTriggerStr, CharByReference psActionName);
	
	public static native int DPLFormFieldWebLinkAction(int iPlHandle, int iFieldIndex, WString psEventTriggerStr, WString psActionName);
	
	@Deprecated
	public static native int DPLFormFieldWebLinkActionA(int iPlHandle, int iFieldIndex, Pointer psEventTriggerStr, Pointer psActionName);
	
	public static native int DPLFormFieldWebLinkActionA(int iPlHandle, int iFieldIndex, String psEventTriggerStr, String psActionName);
	
	public static native int DPLGetActionDest(int iPlHandle, int iActionIndex);
	
	/** action */
	public static native CharByReference DPLGetActionType(int iPlHandle, int iActionIndex);
	
	public static native Pointer DPLGetActionTypeA(int iPlHandle, int iActionIndex);
	
	public static native CharByReference DPLGetActionURL(int iPlHandle, int iActionIndex);
	
	public static native Pointer DPLGetActionURLA(int iPlHandle, int iActionIndex);
	
	public static native CharByReference DPLGetAnalysisInfo(int iPlHandle, int iOperator, int iGlyphIndex);
	
	public static native Pointer DPLGetAnalysisInfoA(int iPlHandle, int iOperator, int iGlyphIndex);
	
	public static native int DPLGetAnnotActionID(int iPlHandle, int iAnnotIndex);
	
	/** Annotation Properties */
	public static native double DPLGetAnnotDblProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	public static native int DPLGetAnnotDest(int iPlHandle, int iAnnotIndex);
	
	public static native int DPLGetAnnotIntProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	public static native int DPLGetAnnotQuadCount(int iPlHandle, int iAnnotIndex);
	
	/**
	 * The quad index and the point index are two adjacent ints, so the compiler will not catch a
	 * swap.
	 */
	public static native double DPLGetAnnotQuadPoints(int iPlHandle, int iAnnotIndex, int iQuadIndex, int iPointIndex);
	
	/** sound annotation */
	@Deprecated
	public static native int DPLGetAnnotSoundToFile(int iPlHandle, int iAnnotIndex, int iFlags, CharByReference psFileName);
	
	public static native int DPLGetAnnotSoundToFile(int iPlHandle, int iAnnotIndex, int iFlags, WString psFileName);
	
	@Deprecated
	public static native int DPLGetAnnotSoundToFileA(int iPlHandle, int iAnnotIndex, int iFlags, Pointer psFileName);
	
	public static native int DPLGetAnnotSoundToFileA(int iPlHandle, int iAnnotIndex, int iFlags, String psFileName);
	
	/**
	 * Returns a raw Pointer, and the caller reads the sound data from that address.
	 */
	public static native Pointer DPLGetAnnotSoundToString(int iPlHandle, int iAnnotIndex, int iFlags);
	
	public static native CharByReference DPLGetAnnotStrProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	public static native Pointer DPLGetAnnotStrPropertyA(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/** misc */
	@Deprecated
	public static native double DPLGetBarcodeWidth(int iPlHandle, double dHeight, CharByReference pBarcodeText, int iBarcodeType);
	
	/**
	 * Width is computed for the given height, text and barcode type, and returned as a double.
	 */
	public static native double DPLGetBarcodeWidth(int iPlHandle, double dHeight, WString pBarcodeText, int iBarcodeType);
	
	@Deprecated
	public static native double DPLGetBarcodeWidthA(int iPlHandle, double dHeight, Pointer pBarcodeText, int iBarcodeType);
	
	public static native double DPLGetBarcodeWidthA(int iPlHandle, double dHeight, String pBarcodeText, int iBarcodeType);
	
	public static native CharByReference DPLGetBaseURL(int iPlHandle);
	
	public static native Pointer DPLGetBaseURLA(int iPlHandle);
	
	/** colour space */
	public static native int DPLGetCSDictEPSG(int iPlHandle, int iCSIndex);
	
	public static native int DPLGetCSDictType(int iPlHandle, int iCSIndex);
	
	public static native CharByReference DPLGetCSDictWKT(int iPlHandle, int iCSIndex);
	
	public static native Pointer DPLGetCSDictWKTA(int iPlHandle, int iCSIndex);
	
	/**
	 * Returns the typed HDC wrapper, which JNA builds through its no-argument constructor.
	 */
	public static native HDC DPLGetCanvasDC(int iPlHandle, int iDestType, int iPageIndex);
	
	/** information */
	@Deprecated
	public static native CharByReference DPLGetCatalogInformation(int iPlHandle, CharByReference psKey);
	
	public static native CharByReference DPLGetCatalogInformation(int iPlHandle, WString psKey);
	
	@Deprecated
	public static native Pointer DPLGetCatalogInformationA(int iPlHandle, Pointer psKey);
	
	public static native Pointer DPLGetCatalogInformationA(int iPlHandle, String psKey);
	
	public static native Pointer DPLGetContentStreamToString(int iPlHandle);
	
	@Deprecated
	public static native CharByReference DPLGetCustomInformation(int iPlHandle, CharByReference psKey);
	
	public static native CharByReference DPLGetCustomInformation(int iPlHandle, WString psKey);
	
	@Deprecated
	public static native Pointer DPLGetCustomInformationA(int iPlHandle, Pointer psKey);
	
	public static native Pointer DPLGetCustomInformationA(int iPlHandle, String psKey);
	
	public static native CharByReference DPLGetCustomKeys(int iPlHandle, int iIndex);
	
	public static native Pointer DPLGetCustomKeysA(int iPlHandle, int iIndex);
	
	/**
	 * Takes iPlatformHandle rather than iPlHandle.
	 */
	public static native CharByReference DPLGetDefaultPrinterName(int iPlatformHandle);
	
	public static native Pointer DPLGetDefaultPrinterNameA(int iPlatformHandle);
	
	/** destination */
	public static native CharByReference DPLGetDestName(int iPlHandle, int iDestIndex);
	
	public static native Pointer DPLGetDestNameA(int iPlHandle, int iDestIndex);
	
	public static native int DPLGetDestPage(int iPlHandle, int iDestIndex);
	
	public static native int DPLGetDestType(int iPlHandle, int iDestIndex);
	
	/**
	 * A destination value is read one at a time by iValueIndex, so a caller loops to collect them
	 * all.
	 */
	public static native double DPLGetDestValue(int iPlHandle, int iDestIndex, int iValueIndex);
	
	/** document */
	@Deprecated
	public static native CharByReference DPLGetDocJavaScript(int iPlHandle, CharByReference psScriptName);
	
	public static native CharByReference DPLGetDocJavaScript(int iPlHandle, WString psScriptName);
	
	@Deprecated
	public static native Pointer DPLGetDocJavaScriptA(int iPlHandle, Pointer psScriptName);
	
	public static native Pointer DPLGetDocJavaScriptA(int iPlHandle, String psScriptName);
	
	public static native CharByReference DPLGetDocumentFileName(int iPlHandle);
	
	public static native Pointer DPLGetDocumentFileNameA(int iPlHandle);
	
	public static native int DPLGetDocumentFileSize(int iPlHandle);
	
	/**
	 * The ID is read one part at a time by iIdIndex.
	 */
	public static native int DPLGetDocumentID(int iPlHandle, int iIdIndex);
	
	/** Document Identifier */
	public static native CharByReference DPLGetDocumentIdentifier(int iPlHandle, int iIndex, int iDocIDFlag);
	
	public static native Pointer DPLGetDocumentIdentifierA(int iPlHandle, int iIndex, int iDocIDFlag);
	
	public static native CharByReference DPLGetDocumentMetadata(int iPlHandle);
	
	public static native Pointer DPLGetDocumentMetadataA(int iPlHandle);
	
	public static native int DPLGetDocumentRepaired(int iPlHandle);
	
	public static native CharByReference DPLGetDocumentResourceList(int iPlHandle);
	
	public static native Pointer DPLGetDocumentResourceListA(int iPlHandle);
	
	@Deprecated
	public static native int DPLGetEmbeddedFileContentToFile(int iPlHandle, int iEmbdedFileIndex, CharByReference psFileName);
	
	public static native int DPLGetEmbeddedFileContentToFile(int iPlHandle, int iEmbdedFileIndex, WString psFileName);
	
	@Deprecated
	public static native int DPLGetEmbeddedFileContentToFileA(int iPlHandle, int iEmbdedFileIndex, Pointer psFileName);
	
	public static native int DPLGetEmbeddedFileContentToFileA(int iPlHandle, int iEmbdedFileIndex, String psFileName);
	
	/** embedded files */
	public static native Pointer DPLGetEmbeddedFileContentToString(int iPlHandle, int iEmbdedFileIndex);
	
	public static native int DPLGetEmbeddedFileID(int iPlHandle, int iEmbdedFileIndex);
	
	/**
	 * The second parameter is named iAnnotIndex, but the call is part of the embedded-file group.
	 */
	public static native int DPLGetEmbeddedFileIntProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	public static native CharByReference DPLGetEmbeddedFileStrProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	public static native Pointer DPLGetEmbeddedFileStrPropertyA(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/** encryptionfingerprint */
	public static native CharByReference DPLGetEncryptionFingerprint(int iPlatformHandle);
	
	public static native Pointer DPLGetEncryptionFingerprintA(int iPlatformHandle);
	
	@Deprecated
	public static native CharByReference DPLGetFileMetadata(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd);
	
	public static native CharByReference DPLGetFileMetadata(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd);
	
	@Deprecated
	public static native Pointer DPLGetFileMetadataA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd);
	
	public static native Pointer DPLGetFileMetadataA(int iPlHandle, String pSrcFileName, String pSrcFilePswd);
	
	public static native int DPLGetFirstChildOutline(int iPlHandle, int iOutlineID);
	
	/** outline */
	public static native int DPLGetFirstOutline(int iPlHandle);
	
	/** misc */
	public static native int DPLGetFontEncoding(int iFontIndex);
	
	/** information */
	public static native int DPLGetFontFlags(int iPlHandle, int iFontIndex);
	
	public static native int DPLGetFontID(int iPlHandle, int iFontIndex);
	
	public static native int DPLGetFontObjectNumber(int iFontIndex);
	
	/** form field action */
	@Deprecated
	public static native int DPLGetFormFieldActionID(int iPlHandle, int iFieldIndex, CharByReference psActionName);
	
	public static native int DPLGetFormFieldActionID(int iPlHandle, int iFieldIndex, WString psActionName);
	
	@Deprecated
	public static native int DPLGetFormFieldActionIDA(int iPlHandle, int iFieldIndex, Pointer psActionName);
	
	public static native int DPLGetFormFieldActionIDA(int iPlHandle, int iFieldIndex, String psActionName);
	
	/** formfield alignment */
	public static native int DPLGetFormFieldAlignment(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldAnnotFlags(int iPlHandle, int iFieldIndex);
	
	/** formfield appearance */
	public static native double DPLGetFormFieldBackgroundColor(int iPlHandle, int iFieldIndex, int iStateIndex);
	
	public static native int DPLGetFormFieldBackgroundColorType(int iPlHandle, int iFieldIndex);
	
	public static native double DPLGetFormFieldBorderColor(int iPlHandle, int iFieldIndex, int iIndex);
	
	public static native int DPLGetFormFieldBorderColorType(int iPlHandle, int iFieldIndex);
	
	public static native double DPLGetFormFieldBorderProperty(int iPlHandle, int iFieldIndex, int iProperty);
	
	public static native int DPLGetFormFieldBorderStyle(int iPlHandle, int iFieldIndex);
	
	/**
	 * Bounds are read one value at a time by iBoundIndex.
	 */
	public static native double DPLGetFormFieldBound(int iPlHandle, int iFieldIndex, int iBoundIndex);
	
	public static native CharByReference DPLGetFormFieldCaption(int iPlHandle, int iFieldIndex);
	
	public static native Pointer DPLGetFormFieldCaptionA(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldCheckStyle(int iPlHandle, int iFieldIndex);
	
	/** child */
	public static native CharByReference DPLGetFormFieldChildTitle(int iPlHandle, int iFieldIndex);
	
	public static native Pointer DPLGetFormFieldChildTitleA(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldChoiceType(int iPlHandle, int iFieldIndex);
	
	public static native double DPLGetFormFieldColor(int iPlHandle, int iFieldIndex, int iIndex);
	
	public static native int DPLGetFormFieldComb(int iPlHandle, int iFieldIndex);
	
	public static native CharByReference DPLGetFormFieldDefaultValue(int iPlHandle, int iFieldIndex);
	
	public static native Pointer DPLGetFormFieldDefaultValueA(int iPlHandle, int iFieldIndex);
	
	public static native CharByReference DPLGetFormFieldDescription(int iPlHandle, int iFieldIndex);
	
	public static native Pointer DPLGetFormFieldDescriptionA(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldFlags(int iPlHandle, int iFieldIndex);
	
	public static native CharByReference DPLGetFormFieldFontName(int iPlHandle, int iFieldIndex);
	
	public static native Pointer DPLGetFormFieldFontNameA(int iPlHandle, int iFieldIndex);
	
	@Deprecated
	public static native CharByReference DPLGetFormFieldJavaScript(int iPlHandle, int iFieldIndex, CharByReference psEventTriggerStr);
	
	public static native CharByReference DPLGetFormFieldJavaScript(int iPlHandle, int iFieldIndex, WString psEventTriggerStr);
	
	@Deprecated
	public static native Pointer DPLGetFormFieldJavaScriptA(int iPlHandle, int iFieldIndex, Pointer psEventTriggerStr);
	
	public static native Pointer DPLGetFormFieldJavaScriptA(int iPlHandle, int iFieldIndex, String psEventTriggerStr);
	
	public static native int DPLGetFormFieldKidCount(int iPlHandle, int iFieldIndex);
	
	/**
	 * Maps a kid position under iFieldIndex to an index the other form-field calls accept.
	 */
	public static native int DPLGetFormFieldKidTempIndex(int iPlHandle, int iFieldIndex, int iKid);
	
	public static native int DPLGetFormFieldMaxLen(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldNoExport(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldPage(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldPrintable(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldReadOnly(int iPlHandle, int iFieldIndex);
	
	public static native int DPLGetFormFieldRequired(int iPlHandle, int iFieldIndex);
	
	@Deprecated
	public static native CharByReference DPLGetFormFieldRichTextString(int iPlHandle, int iFieldIndex, CharByReference psKey);
	
	public static native CharByReference DPLGetFormFieldRichTextString(int iPlHandle, int iFieldIndex, WString psKey);
	
	@Deprecated
	public static native Pointer DPLGetFormFieldRichTextStringA(int iPlHandle, int iFieldIndex, Pointer psKey);
	
	public static native Pointer DPLGetFormFieldRichTextStringA(int iPlHandle, int iFieldIndex, String psKey);
	
	/** formfield rotation */
	public static native int DPLGetFormFieldRotation(int iPlHandle, int iFieldIndex);
	
	/** formfield state */
	public static native int DPLGetFormFieldSubCount(int iPlHandle, int iFieldIndex);
	
	/**
	 * iSubIndex selects one entry of the field, counted by DPLGetFormFieldSubCount.
	 */
	public static native CharByReference DPLGetFormFieldSubDisplayName(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	public static native Pointer DPLGetFormFieldSubDisplayNameA(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	public static native CharByReference DPLGetFormFieldSubName(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	public static native Pointer DPLGetFormFieldSubNameA(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	/** tab order */
	public static native int DPLGetFormFieldTabOrder(int iPlHandle, int iFieldIndex);
	
}
