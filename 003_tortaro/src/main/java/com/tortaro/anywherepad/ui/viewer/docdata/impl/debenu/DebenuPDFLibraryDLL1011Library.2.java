package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Every method here is static native and nothing in this class registers a library, so the bodies
 * only bind once some other code maps this class to a native library. Because it implements
 * StdCallLibrary, calls are meant to use the stdcall convention; binding with the default
 * convention would mismatch the stack on 32-bit Windows.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {

/// C type : HDC
@SuppressWarnings("serial")
public static  class HDC extends PointerType {
	public HDC(Pointer address) {
		super(address);
	}

	public HDC() {
		super();
	}
}

/**
 * The first int in every method is an opaque native instance handle, never a Java index. It must
 * come from the native side and stay valid for the whole call.
 */
public static native int DPLDADrawRotatedCapturedPage(int document, int documentID, int pageIndex, int capturedPageID,
                                               double x, double y, double width, double height, double angle);

/**
 * Overloads come in families. WString parameters go out as wide (UTF-16) strings, and the methods
 * whose names end in A take String, which JNA sends as a narrow string in the platform's default
 * encoding. Calling a name with the wrong string width sends the native side text it cannot read.
 */
public static native int DPLDAEmbedFileStreams(int document, int embedForType, WString  author);
/** @deprecated use the safer methods {@link #DPLDAEmbedFileStreams(int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDAEmbedFileStreams(int document, int embedForType, CharByReference  author);
/**
 * This is the narrow-string twin of DPLDAEmbedFileStreams. Characters that do not fit the
 * platform's default encoding can be lost on the way out.
 */
public static native int DPLDAEmbedFileStreamsA(int document, int embedForType, String author);
/** @deprecated use the safer methods {@link #DPLDAEmbedFileStreamsA(int, int, java.lang.String)} instead */
@Deprecated 
public static native int DPLDAEmbedFileStreamsA(int document, int embedForType, Pointer author);

/**
 * The CharByReference result points at memory owned by the native side. Read it before the next
 * call that may replace it, and never free it from Java.
 */
public static native CharByReference DPLDAExtractPageText(int document, int page, int flags, int extractCellData);
/**
 * The returned Pointer refers to a narrow string owned by the native side. Read it with
 * getString(0) straight away rather than keeping the Pointer.
 */
public static native Pointer DPLDAExtractPageTextA(int document, int page, int flags, int extractCellData);

/**
 * The int returned here is a count or handle used by the text-block getters below. Those getters
 * only make sense after this call, and before DPLDAReleaseTextBlocks for the same page.
 */
public static native int DPLDAExtractPageTextBlocks(int document, int page, int flags, int extractCellData);

public static native int DPLDAFindPage(int document, int pageIndex,  int Flags);

public static native int DPLDAGetAnnotationCount(int document, int appearanceStreamFormatNumber, int reserved);

public static native int DPLDAGetFormFieldCount(int document, int page);

public static native CharByReference DPLDAGetFormFieldTitle(int document, int page, int formfield);
public static native Pointer DPLDAGetFormFieldTitleA(int document, int page, int formfield);

public static native CharByReference DPLDAGetFormFieldValue(int document, int page, int formfield);
public static native Pointer DPLDAGetFormFieldValueA(int document, int page, int formfield);

/**
 * The Pointer result is native-owned memory of unstated length. Nothing shown gives a size, so
 * read it only as far as the native contract allows.
 */
public static native Pointer DPLDAGetImageDataToString(int document, int page, int image, int listIndex);

public static native double DPLDAGetImageDblProperty(int document, int page, int image, int listIndex,
                                               int propertyType);

public static native int DPLDAGetImageIntProperty(int document, int page, int image, int listIndex,
                                            int propertyType);

public static native int DPLDAGetImageListCount(int document, int page, int propertyType);

/**
 * The key goes out as a wide string and the value comes back as native-owned wide text, under the
 * same read-now rule as the other CharByReference results.
 */
public static native CharByReference DPLDAGetInformation(int document, int infoType, WString key);
/** @deprecated use the safer methods {@link #DPLDAGetInformation(int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native CharByReference DPLDAGetInformation(int document, int infoType, CharByReference key);
/**
 * The narrow variant of DPLDAGetInformation. The returned Pointer is owned by the native side.
 */
public static native Pointer DPLDAGetInformationA(int document, int infoType, String key);
/** @deprecated use the safer methods {@link #DPLDAGetInformationA(int, int, java.lang.String)} instead */
@Deprecated 
public static native Pointer DPLDAGetInformationA(int document, int infoType, Pointer key);

public static native int DPLDAGetObjectCount(int document, int page);

/**
 * The result is a native-owned narrow string. Copy it to Java before making further calls on the
 * same handle.
 */
public static native  Pointer DPLDAGetObjectToString(int document, int page, int index);

public static native double DPLDAGetPageBox(int document, int page, int boxType, int pageSizeInfo, int options);

/**
 * The result is a native-owned buffer. Read it before the next content or render call that may
 * overwrite it.
 */
public static native Pointer DPLDAGetPageContentToString(int document, int page, int OCPreferences);

public static native int DPLDAGetPageCount(int document, int options);

public static native double DPLDAGetPageHeight(int document, int page, int defaultHeight);

/**
 * This must be paired with DPLDAReleaseImageList for the same page and imageType. The image
 * getters above read from the list it builds.
 */
public static native int DPLDAGetPageImageList(int document, int page, int imageType);

public static native double DPLDAGetPageWidth(int document, int page, int defaultWidth);

public static native double DPLDAGetTextBlockBound(int document, int page, int textBlock, int format);

public static native double DPLDAGetTextBlockCharWidth(int document, int page, int textBlock, int charIndex);

public static native double DPLDAGetTextBlockColor(int document, int page, int textBlock, int index);

public static native int DPLDAGetTextBlockColorType(int document, int page, int textBlock);

/**
 * The count applies to the blocks built by DPLDAExtractPageTextBlocks. The textBlock arguments of
 * the getters below should stay below it.
 */
public static native int DPLDAGetTextBlockCount(int document, int page);

/**
 * The font name is returned as native-owned wide text.
 */
public static native CharByReference DPLDAGetTextBlockFontName(int document, int page, int textBlock);
public static native Pointer DPLDAGetTextBlockFontNameA(int document, int page, int textBlock);

public static native double DPLDAGetTextBlockFontSize(int document, int page, int textBlock);

/**
 * The block text is returned as native-owned wide text. Copy it before releasing the text blocks.
 */
public static native CharByReference DPLDAGetTextBlockText(int document, int page, int textBlock);
public static native Pointer DPLDAGetTextBlockTextA(int document, int page, int textBlock);

public static native int DPLDAHasPageBox(int document, int page, int boxType, int format);

public static native int DPLDAHidePage(int document, int pageIndex, int newNumberOfVisiblePages);

public static native int DPLDAMovePage(int document, int currentPageIndex, int newPageIndex, int numberOfPages, int options);

public static native int DPLDANewPage(int document, int pageIndex);

public static native int DPLDANewPages(int document, int pageIndex, int numberOfPages);

/**
 * Both file and password go out as wide strings, so paths outside the narrow code page survive
 * only through this overload. A null password becomes a NULL pointer on the native side.
 */
public static native int DPLDAOpenFile(int document, WString file, WString password);
/** @deprecated use the safer methods {@link #DPLDAOpenFile(int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDAOpenFile(int document, CharByReference file, CharByReference password);
/**
 * The narrow form of the open call. Any path or password character outside the default encoding is
 * altered before the native side sees it.
 */
public static native int DPLDAOpenFileA(int document, String file, String password);
/** @deprecated use the safer methods {@link #DPLDAOpenFileA(int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDAOpenFileA(int document, Pointer file, Pointer password);

/**
 * This has the same string rules as DPLDAOpenFile. Only the separate native entry point differs.
 */
public static native int DPLDAOpenFileReadOnly(int document, WString file, WString password);
/** @deprecated use the safer methods {@link #DPLDAOpenFileReadOnly(int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDAOpenFileReadOnly(int document, CharByReference file, CharByReference password);
public static native int DPLDAOpenFileReadOnlyA(int document, String file, String password);
/** @deprecated use the safer methods {@link #DPLDAOpenFileReadOnlyA(int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDAOpenFileReadOnlyA(int document, Pointer file, Pointer password);

public static native int DPLDAPageRotation(int document, int pageIndex, int rotate);

/**
 * This releases what DPLDAGetPageImageList built. The page and imageType must match that earlier
 * call.
 */
public static native int DPLDAReleaseImageList(int document, int page, int imageType);

/**
 * This releases what DPLDAExtractPageTextBlocks built. Text-block results read earlier may no
 * longer be valid after it.
 */
public static native int DPLDAReleaseTextBlocks(int document, int page);

public static native int DPLDARemoveUsageRights(int document, int options);

/**
 * The device context is passed as a plain int, while the trailing parameter uses the HDC pointer
 * type. A 32-bit int can only carry a handle value that fits in 32 bits.
 */
public static native int DPLDARenderPageToDC(int document, int page, int hdc, double zoom, HDC reserved);

public static native int DPLDARenderPageToFile(int document, int page, int imageType, int options, double zoom, WString file);
/** @deprecated use the safer methods {@link #DPLDARenderPageToFile(int, int, int, int, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDARenderPageToFile(int document, int page, int imageType, int options, double zoom, CharByReference file);
public static native int DPLDARenderPageToFileA(int document, int page, int imageType, int options, double zoom, String file);
/** @deprecated use the safer methods {@link #DPLDARenderPageToFileA(int, int, int, int, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDARenderPageToFileA(int document, int page, int imageType, int options, double zoom, Pointer file);

/**
 * The rendered image comes back as native-owned memory with no length in the signature.
 */
public static native Pointer DPLDARenderPageToString(int document, int page, int imageType, int options, double zoom);

public static native int DPLDARotatePage(int document, int numberOfPages, int firstPage, int change, int rotationSteps);

/**
 * The file path is sent as a wide string. The includePages flag is passed through unchanged.
 */
public static native int DPLDASaveAsFile(int document, int includePages, WString file);
/** @deprecated use the safer methods {@link #DPLDASaveAsFile(int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDASaveAsFile(int document, int includePages, CharByReference file);
public static native int DPLDASaveAsFileA(int document, int includePages, String file);
/** @deprecated use the safer methods {@link #DPLDASaveAsFileA(int, int, java.lang.String)} instead */
@Deprecated 
public static native int DPLDASaveAsFileA(int document, int includePages, Pointer file);

public static native int DPLDASaveImageDataToFile(int document, int page, int image, int listIndex, WString  file);
/** @deprecated use the safer methods {@link #DPLDASaveImageDataToFile(int, int, int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDASaveImageDataToFile(int document, int page, int image, int listIndex, CharByReference  file);
public static native int DPLDASaveImageDataToFileA(int document, int page, int image, int listIndex, String file);
/** @deprecated use the safer methods {@link #DPLDASaveImageDataToFileA(int, int, int, int, java.lang.String)} instead */
@Deprecated 
public static native int DPLDASaveImageDataToFileA(int document, int page, int image, int listIndex, Pointer file);

public static native int DPLDASetInformation(int document, int infoType, WString key, WString newVal);
/** @deprecated use the safer methods {@link #DPLDASetInformation(int, int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDASetInformation(int document, int infoType, CharByReference key, CharByReference newVal);
public static native int DPLDASetInformationA(int document, int infoType, String key, String newVal);
/** @deprecated use the safer methods {@link #DPLDASetInformationA(int, int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDASetInformationA(int document, int infoType, Pointer key, Pointer newVal);

public static native int DPLDASetPageBox(int document, int page, int boxType, int options, double left, double top,
                                         double right, double bottom);

public static native int DPLDASetPageSize(int document, int page, int orientation, double width, double height);
public static native int DPLDASetTextExtractionArea(int document, double leftTop, double topTop, double rightTop,
													double bottomTop);
public static native int DPLDASetTextExtractionOptions(int document, int flags, int extractNonPrintableText);
public static native int DPLDASetTextExtractionScaling(int document, int options, double horizontal, double vertical);
public static native int DPLDASetTextExtractionWordGap(int document, double parameter);
public static native int DPLDAShiftedHeader(int document, int entryIndex);
/**
 * Names starting DPL rather than DPLDA use the same handle-first calling pattern. Both groups
 * belong to one native library binding.
 */
public static native int DPLDecrypt(int document);
/**
 * All three strings go out as wide strings. A null password becomes a NULL pointer.
 */
public static native int DPLDecryptFile(int document, WString file, WString newFile, WString password);
/** @deprecated use the safer methods {@link #DPLDecryptFile(int, com.sun.jna.WString, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDecryptFile(int document, CharByReference file, CharByReference newFile, CharByReference password);
public static native int DPLDecryptFileA(int document, String file, String newFile, String password);
/** @deprecated use the safer methods {@link #DPLDecryptFileA(int, java.lang.String, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDecryptFileA(int document, Pointer file, Pointer newFile, Pointer password);
public static native int DPLDeleteAnalysis(int document, int analysisType);
public static native int DPLDeleteAnnotation(int document, int annotationIndex);
public static native int DPLDeleteContentStream(int document);
public static native int DPLDeleteFormField(int document, int formFieldIndex);
public static native int DPLDeleteOptionalContentGroup(int document, int optionalContentGroupIndex);
public static native int DPLDeletePageLGIDict(int document, int page);
public static native int DPLDeletePages(int document, int numberOfPages, int firstPage);
/**
 * The script text passes to the native side as given. No escaping happens on the Java side.
 */
public static native int DPLDocJavaScriptAction(int document, WString Name, WString Script);
/** @deprecated use the safer methods {@link #DPLDocJavaScriptAction(int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDocJavaScriptAction(int document, CharByReference Name, CharByReference Script);
public static native int DPLDocJavaScriptActionA(int document, String Name, String Script);
/** @deprecated use the safer methods {@link #DPLDocJavaScriptActionA(int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDocJavaScriptActionA(int document, Pointer Name, Pointer Script);
public static native int DPLDocumentCount(int document);
public static native int DPLDrawArc(int document, double x, double y, double radius, double startAngle, double endAngle,
                                    int lineWidth, int fillType);
public static native int DPLDrawBarcode(int document, double x, double y, double width, double height, WString data,
                                        int options, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawBarcode(int, double, double, double, double, com.sun.jna.WString, int, int)} instead */
@Deprecated 
public static native int DPLDrawBarcode(int document, double x, double y, double width, double height, CharByReference data,
                                        int options, int textPlacement);
public static native int DPLDrawBarcodeA(int document, double x, double y, double width, double height, String data,
                                        int options, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawBarcodeA(int, double, double, double, double, java.lang.String, int, int)} instead */
@Deprecated 
public static native int DPLDrawBarcodeA(int document, double x, double y, double width, double height, Pointer data,
                                        int options, int textPlacement);
public static native int DPLDrawBox(int document, double x, double y, double width, double height, int textPlacement);
public static native int DPLDrawCapturedPage(int document, int documentID, double x, double y,
                                             double width, double height);
public static native int DPLDrawCapturedPageMatrix(int document, int documentID, double matrixA,
                                                   double matrixB, double matrixC, double matrixD, double matrixE,
                                                   double matrixF);
public static native int DPLDrawCircle(int document, double x, double y, double radius, int options);
public static native int DPLDrawDataMatrixSymbol(int document, double x, double y, double size, WString encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawDataMatrixSymbol(int, double, double, double, com.sun.jna.WString, int, int, int)} instead */
@Deprecated 
public static native int DPLDrawDataMatrixSymbol(int document, double x, double y, double size, CharByReference encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
public static native int DPLDrawDataMatrixSymbolA(int document, double x, double y, double size, String encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawDataMatrixSymbolA(int, double, double, double, java.lang.String, int, int, int)} instead */
@Deprecated 
public static native int DPLDrawDataMatrixSymbolA(int document, double x, double y, double size, Pointer encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
public static native int DPLDrawEllipse(int document, double x, double y, double width, double height, int options);
public static native int DPLDrawEllipticArc(int document, double x, double y, double xRadius, double yRadius,
											double startAngle, double endAngle, int lineWidth, int fillType);
public static native int DPLDrawHTMLText(int document, double x, double y, double width, WString html);
/** @deprecated use the safer methods {@link #DPLDrawHTMLText(int, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawHTMLText(int document, double x, double y, double width, CharByReference html);
public static native int DPLDrawHTMLTextA(int document, double x, double y, double width, String html);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextA(int, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawHTMLTextA(int document, double x, double y, double width, Pointer html);
/**
 * Unlike most drawing calls, this returns text rather than a status. The result is native-owned
 * wide text.
 */
public static native CharByReference DPLDrawHTMLTextBox(int document, double x, double y, double width, double height,
													   WString txtStr);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBox(int, double, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native  CharByReference DPLDrawHTMLTextBox(int document, double x, double y, double width, double height,
														 CharByReference txtStr);
/**
 * The narrow variant returns a native-owned narrow string through a Pointer.
 */
public static native  Pointer DPLDrawHTMLTextBoxA(int document, double x, double y, double width, double height,
														 String txtStr);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBoxA(int, double, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native  Pointer DPLDrawHTMLTextBoxA(int document, double x, double y, double width, double height,
														 Pointer txtStr);
/**
 * The six matrix values follow the usual a to f order of an affine transform: a and d scale, b and
 * c rotate or skew, e and f translate. For example, 1,0,0,1,10,20 shifts the box by 10 across and
 * 20 up with no scaling.
 */
public static native  CharByReference DPLDrawHTMLTextBoxMatrix(int document, double width, double height, WString html,
													   double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
													   double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBoxMatrix(int, double, double, com.sun.jna.WString, double, double, double, double, double, double)} instead */
@Deprecated 
public static native  CharByReference DPLDrawHTMLTextBoxMatrix(int document, double width, double height, CharByReference html,
														double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
														double matrixF);
public static native  Pointer DPLDrawHTMLTextBoxMatrixA(int document, double width, double height, String html,
													   double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
													   double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBoxMatrixA(int, double, double, java.lang.String, double, double, double, double, double, double)} instead */
@Deprecated 
public static native  Pointer DPLDrawHTMLTextBoxMatrixA(int document, double width, double height, Pointer html,
												 double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
												 double matrixF);
public static native int DPLDrawHTMLTextMatrix(int document, double width, WString html, double matrixA, double matrixB,
											   double matrixC, double matrixD, double matrixE, double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextMatrix(int, double, com.sun.jna.WString, double, double, double, double, double, double)} instead */
@Deprecated 
public static native int DPLDrawHTMLTextMatrix(int document, double width, CharByReference html, double matrixA, double matrixB,
											   double matrixC, double matrixD, double matrixE, double matrixF);
public static native int DPLDrawHTMLTextMatrixA(int document, double width, String html, double matrixA, double matrixB,
											   double matrixC, double matrixD, double matrixE, double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextMatrixA(int, double, java.lang.String, double, double, double, double, double, double)} instead */
@Deprecated 
public static native int DPLDrawHTMLTextMatrixA(int document, double width, Pointer html, double matrixA, double matrixB,
												double matrixC, double matrixD, double matrixE, double matrixF);
/**
 * The first parameter is named PDFHandle here, but it takes the same handle as the document
 * parameter elsewhere.
 */
public static native int DPLDrawImage(int PDFHandle, double x, double y, double scaleX, double scaleY);
/**
 * The parameters a to f are the same affine matrix order as the matrix variants above.
 */
public static native int DPLDrawImageMatrix(int PDFHandle, double a, double b, double c, double d, double e, double f);
public static native int DPLDrawIntelligentMailBarcode(int document, double x, double y,
													   double scaleX, double scaleY,
													   double textScaleX, double textScaleY, WString  barcodeData,
													   int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawIntelligentMailBarcode(int, double, double, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawIntelligentMailBarcode(int document, double x, double y,
													   double scaleX, double scaleY,
													   double textScaleX, double textScaleY, CharByReference  barcodeData,
													   int textPlacement);
public static native int DPLDrawIntelligentMailBarcodeA(int document, double x, double y,
													   double scaleX, double scaleY,
													   double textScaleX, double textScaleY, String  barcodeData,
													   int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawIntelligentMailBarcodeA(int, double, double, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawIntelligentMailBarcodeA(int document, double x, double y,
														double scaleX, double scaleY,
														double textScaleX, double textScaleY, Pointer barcodeData,
														int textPlacement);
public static native int DPLDrawLine(int document, double x, double y, double  endX, double  endY);
public static native int DPLDrawMultiLineText(int document, double x, double y, WString text, WString format);
/** @deprecated use the safer methods {@link #DPLDrawMultiLineText(int, double, double, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawMultiLineText(int document, double x, double y, CharByReference text, CharByReference format);
public static native int DPLDrawMultiLineTextA(int document, double x, double y, String text, String format);
/** @deprecated use the safer methods {@link #DPLDrawMultiLineTextA(int, double, double, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawMultiLineTextA(int document, double x, double y, Pointer text, Pointer format);
public static native int DPLDrawPDF417Symbol(int document, double x, double y, WString encodedData, int ecc);
/** @deprecated use the safer methods {@link #DPLDrawPDF417Symbol(int, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawPDF417Symbol(int document, double x, double y, CharByReference encodedData, int ecc);
public static native int DPLDrawPDF417SymbolA(int document, double x, double y, String encodedData, int ecc);
/** @deprecated use the safer methods {@link #DPLDrawPDF417SymbolA(int, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawPDF417SymbolA(int document, double x, double y, Pointer encodedData, int ecc);
public static native int DPLDrawPDF417SymbolEx(int document, double x, double y, WString encodedData,
											   int ecc, int dataColumns, int dataRows,
											   int textPlacement,
											   double scaleWidth, double scaleHeight);
/** @deprecated use the safer methods {@link #DPLDrawPDF417SymbolEx(int, double, double, com.sun.jna.WString, int, int, int, int, double, double)} instead */
@Deprecated 
public static native int DPLDrawPDF417SymbolEx(int document, double x, 
											   double y, CharByReference encodedData,
											   int ecc, int dataColumns, int dataRows,
											   int textPlacement,
											   double scaleWidth, double scaleHeight);
public static native int DPLDrawPDF417SymbolExA(int document, double x, 
											    double y, String encodedData,
											    int ecc, int dataColumns, int dataRows,
												int textPlacement,
												double scaleWidth, double scaleHeight);
/** @deprecated use the safer methods {@link #DPLDrawPDF417SymbolExA(int, double, double, java.lang.String, int, int, int, int, double, double)} instead */
@Deprecated 
public static native int DPLDrawPDF417SymbolExA(int document, double x,
												double y, Pointer encodedData,
												int ecc, int dataColumns, int dataRows,
												int textPlacement,
												double scaleWidth, double scaleHeight);
public static native int DPLDrawPath(int document, int stroke);
public static native int DPLDrawPathEvenOdd(int document, int stroke);
public static native int DPLDrawPostScriptXObject(int document, int objectID);
public static native int DPLDrawQRCode(int document, double x, double y, double size, WString data,
									   int textPlacement, int QRVersion);
/** @deprecated use the safer methods {@link #DPLDrawQRCode(int, double, double, double, com.sun.jna.WString, int, int)} instead */
@Deprecated 
public static native int DPLDrawQRCode(int document, double x, double y, double size, CharByReference data,
									   int textPlacement, int QRVersion);
public static native int DPLDrawQRCodeA(int document, double x, double y, double size, String data,
										int textPlacement, int QRVersion);
/** @deprecated use the safer methods {@link #DPLDrawQRCodeA(int, double, double, double, java.lang.String, int, int)} instead */
@Deprecated 
public static native int DPLDrawQRCodeA(int document, double x, double y, double size, Pointer data,
										int textPlacement, int QRVersion);
public static native int DPLDrawRotatedBox(int document, double x, double y, double width, double height,
										   double rotation, int fill);
public static native int DPLDrawRotatedCapturedPage(int document, int documentID,
													 double x, double y, double width,
													 double height, double angle);
public static native int DPLDrawRotatedImage(int document, double x, double y, double scaleX, double scaleY, double angle);
public static native int DPLDrawRotatedMultiLineText(int document, double x, double y, double angle, WString text,
													 WString format);
/** @deprecated use the safer methods {@link #DPLDrawRotatedMultiLineText(int, double, double, double, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawRotatedMultiLineText(int document, double x, double y, double angle, CharByReference text,
													 CharByReference format);
public static native int DPLDrawRotatedMultiLineTextA(int document, double x, double y, double angle, String text,
													 String format);
/** @deprecated use the safer methods {@link #DPLDrawRotatedMultiLineTextA(int, double, double, double, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawRotatedMultiLineTextA(int document, double x, double y, double angle, Pointer text,
													  Pointer format);
public static native int DPLDrawRotatedText(int document, double x, double y, double angle, WString text);
/** @deprecated use the safer methods {@link #DPLDrawRotatedText(int, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawRotatedText(int document, double x, double y, double angle, CharByReference text);
public static native int DPLDrawRotatedTextA(int document, double x, double y, double angle, String text);
/** @deprecated use the safer methods {@link #DPLDrawRotatedTextA(int, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawRotatedTextA(int document, double x, double y, double angle, Pointer text);
public static native int DPLDrawRotatedTextBox(int document, double x, double y, double width, double height,
											   double angle, WString text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawRotatedTextBox(int, double, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawRotatedTextBox(int document, double x, double y, double width, double height,
											   double angle, CharByReference text, int textFlags);
public static native int DPLDrawRotatedTextBoxA(int document, double x, double y, double width, double height,
												double angle, String text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawRotatedTextBoxA(int, double, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawRotatedTextBoxA(int document, double x, double y, double width, double height,
												double angle, Pointer text, int textFlags);
public static native int DPLDrawRoundedBox(int document, double x, double y, double width,
										   double height, double arc, int fill);
public static native int DPLDrawScaledImage(int document, double x, double y, double scale);
public static native int DPLDrawSpacedText(int document, double x, double y, double extraSpace, WString text);
/** @deprecated use the safer methods {@link #DPLDrawSpacedText(int, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawSpacedText(int document, double x, double y, double extraSpace, CharByReference text);
public static native int DPLDrawSpacedTextA(int document, double x, double y, double extraSpace, String text);
/** @deprecated use the safer methods {@link #DPLDrawSpacedTextA(int, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawSpacedTextA(int document, double x, double y, double extraSpace, Pointer text);
/**
 * This returns a double rather than an int status, so its result is a measurement and cannot be
 * tested the way status codes are.
 */
public static native double DPLDrawTableRows(int document, int documentID, double x, double y,
											  double cellWidth, int columns, int flags);
public static native int DPLDrawText(int document, double x, double y, WString text);
/** @deprecated use the safer methods {@link #DPLDrawText(int, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawText(int document, double x, double y, CharByReference text);
public static native int DPLDrawTextA(int document, double x, double y, String text);
/** @deprecated use the safer methods {@link #DPLDrawTextA(int, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawTextA(int document, double x, double y, Pointer text);
public static native int DPLDrawTextArc(int document, double x, double y, double radius, double angle,
										WString text, int flags);
/** @deprecated use the safer methods {@link #DPLDrawTextArc(int, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawTextArc(int document, double x, double y, double radius, double angle,
										CharByReference text, int flags);
public static native int DPLDrawTextArcA(int document, double x, double y, double radius, double angle,
										String text, int flags);
/** @deprecated use the safer methods {@link #DPLDrawTextArcA(int, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawTextArcA(int document, double x, double y, double radius, double angle,
										Pointer text, int flags);
public static native int DPLDrawTextBox(int document, double x, double y, double width, double height,
										WString text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawTextBox(int, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawTextBox(int document, double x, double y, double width, double height,
										CharByReference text, int textFlags);
public static native int DPLDrawTextBoxA(int document, double x, double y, double width, double height,
										String text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawTextBoxA(int, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawTextBoxA(int document, double x, double y, double width, double height,
										Pointer text, int textFlags);
/**
 * The textFlags value sits between the box size and the matrix values. Its position must match the
 * native order exactly, because JNA matches arguments by position, not by name.
 */
public static native int DPLDrawTextBoxMatrix(int document, double boxWidth, double boxHeight, WString text, int textFlags,
											  double matrixA, double matrixB, double matrixC,
											  double matrixD, double matrixE, double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawTextBoxMatrix(int, double, double, com.sun.jna.WString, int, double, double, double, double, double, double)} instead */
@Deprecated 
public static native int DPLDrawTextBoxMatrix(int document, double boxWidth, double boxHeight, CharByReference text, int textFlags,
											  double matrixA, double matrixB, double matrixC,
											  double matrixD, double matrixE, double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawTextBoxMatrixA(int, double, double, java.lang.String, int, double, double, double, double, double, double)} instead */
@Deprecated 
public static native int DPLDrawTextBoxMatrixA(int document, double boxWidth, double boxHeight, Pointer text, int textFlags,
											  double matrixA, double matrixB, double matrixC,
											  double matrixD, double matrixE, double matrixF);

}
