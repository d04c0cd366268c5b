package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Binds native PDF library calls: a device context handle type and native
 * document, page, outline, form, print, render and save functions.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {
    /**
     * Typed wrapper for a Windows device context handle, so that DPLRenderPageToDC takes this type
     * rather than an untyped Pointer. JNA passes a PointerType by its wrapped address.
     */
    public static class HDC extends PointerType {
        /**
         * Wraps an existing native handle. The address is passed through as given and is not
         * checked here.
         */
        public HDC(Pointer address) {
            super(address);
        }

        /**
         * No-argument constructor, which JNA needs so it can create the type itself. The wrapped
         * address starts out null.
         */
        public HDC() {
            super();
        }
    };

    /**
     * Every function takes hGenCntx as its first argument, so each call works on that library
     * instance. A call only acts on the state that instance currently holds.
     */
    public static native int DPLMergeDocument(int hGenCntx, int document);
    /**
     * From here on, most functions come in a set of four. The deprecated CharByReference form and
     * the deprecated Pointer form leave string marshalling to the caller. The WString form passes
     * a wide string. The "A" form passes a String, which JNA converts to a narrow string in the
     * platform default encoding.
     */
    @Deprecated
    public static native int DPLMergeFileList(int hGenCntx, CharByReference filePathList, CharByReference fileNameOutput);
    /**
     * Preferred wide-string form. WString keeps characters that have no equivalent in the platform
     * default encoding, which the A variant below cannot.
     */
    public static native int DPLMergeFileList(int hGenCntx, WString filePathList, WString fileNameOutput);
    @Deprecated
    public static native int DPLMergeFileListA(int hGenCntx, Pointer filePathList, Pointer fileNameOutput);
    /**
     * Narrow-string form. A path with characters outside the platform default encoding may not
     * survive the conversion.
     */
    public static native int DPLMergeFileListA(int hGenCntx, String filePathList, String fileNameOutput);
    @Deprecated
    public static native int DPLMergeFileListFast(int hGenCntx, CharByReference filePathList, CharByReference fileNameOutput);
    public static native int DPLMergeFileListFast(int hGenCntx, WString filePathList, WString fileNameOutput);
    @Deprecated
    public static native int DPLMergeFileListFastA(int hGenCntx, Pointer filePathList, Pointer fileNameOutput);
    /**
     * Same argument shape as DPLMergeFileListA, so the two can be switched without changing how
     * callers build their strings.
     */
    public static native int DPLMergeFileListFastA(int hGenCntx, String filePathList, String fileNameOutput);
    @Deprecated
    public static native int DPLMergeFiles(int hGenCntx, CharByReference file1, CharByReference file2, CharByReference fileNameOutput);
    public static native int DPLMergeFiles(int hGenCntx, WString file1, WString file2, WString fileNameOutput);
    @Deprecated
    public static native int DPLMergeFilesA(int hGenCntx, Pointer file1, Pointer file2, Pointer fileNameOutput);
    public static native int DPLMergeFilesA(int hGenCntx, String file1, String file2, String fileNameOutput);
    /**
     * All five int arguments are forwarded unchanged. Any range checking of row, column or the
     * counts happens only on the native side.
     */
    public static native int DPLMergeTableCells(int hGenCntx, int table, int row, int column, int rowCount, int columnCount);
    public static native int DPLMoveContentStream(int hGenCntx, int contentStream, int pageIndex);
    public static native int DPLMoveOutlineAfter(int hGenCntx, int targetOutline, int outline);
    public static native int DPLMoveOutlineBefore(int hGenCntx, int targetOutline, int outline);
    /**
     * Only a page index is passed here, so the destination of the move comes from state that
     * hGenCntx already holds.
     */
    public static native int DPLMovePage(int hGenCntx, int pageIndex);
    public static native int DPLMovePath(int hGenCntx, double x, double y);
    public static native int DPLMultiplyScale(int hGenCntx, double scale);
    @Deprecated
    public static native int DPLNewChildFormField(int hGenCntx, int hParentFormField, CharByReference name, int type);
    public static native int DPLNewChildFormField(int hGenCntx, int hParentFormField, WString name, int type);
    @Deprecated
    public static native int DPLNewChildFormFieldA(int hGenCntx, int hParentFormField, Pointer name, int type);
    public static native int DPLNewChildFormFieldA(int hGenCntx, int hParentFormField, String name, int type);
    public static native int DPLNewContentStream(int hGenCntx);
    /**
     * Unlike most functions, this one returns a string rather than an int. The deprecated form
     * returns it as a CharByReference.
     */
    @Deprecated
    public static native CharByReference DPLNewCustomPrinter(int hGenCntx, CharByReference customPrinterName);
    /**
     * Returns the wide result wrapped in CharByReference. The caller has to read the characters
     * from that reference.
     */
    public static native CharByReference DPLNewCustomPrinter(int hGenCntx, WString customPrinterName);
    @Deprecated
    public static native Pointer DPLNewCustomPrinterA(int hGenCntx, Pointer customPrinterName);
    /**
     * Returns a raw Pointer to a narrow string. The caller has to read it with the matching
     * encoding, for example Pointer.getString(0).
     */
    public static native Pointer DPLNewCustomPrinterA(int hGenCntx, String customPrinterName);
    /**
     * The four trailing doubles val1 to val4 are passed through untouched. How many of them matter
     * depends on fitType, which is interpreted natively.
     */
    public static native int DPLNewDestination(int hGenCntx, int page, int fitType, int navigateNew, double val1, double val2, double val3, double val4);
    public static native int DPLNewDocument(int hGenCntx);
    @Deprecated
    public static native int DPLNewFormField(int hGenCntx, CharByReference name, int type);
    public static native int DPLNewFormField(int hGenCntx, WString name, int type);
    @Deprecated
    public static native int DPLNewFormFieldA(int hGenCntx, Pointer name, int type);
    public static native int DPLNewFormFieldA(int hGenCntx, String name, int type);
    public static native int DPLNewInternalPrinterObject(int hGenCntx, int page);
    @Deprecated
    public static native int DPLNewNamedDestination(int hGenCntx, CharByReference name, int hDestination);
    public static native int DPLNewNamedDestination(int hGenCntx, WString name, int hDestination);
    @Deprecated
    public static native int DPLNewNamedDestinationA(int hGenCntx, Pointer name, int hDestination);
    public static native int DPLNewNamedDestinationA(int hGenCntx, String name, int hDestination);
    @Deprecated
    public static native int DPLNewOptionalContentGroup(int hGenCntx, CharByReference name);
    public static native int DPLNewOptionalContentGroup(int hGenCntx, WString name);
    @Deprecated
    public static native int DPLNewOptionalContentGroupA(int hGenCntx, Pointer name);
    public static native int DPLNewOptionalContentGroupA(int hGenCntx, String name);
    @Deprecated
    public static native int DPLNewOutline(int hGenCntx, int hDestination, CharByReference title, int bold, double italic);
    public static native int DPLNewOutline(int hGenCntx, int hDestination, WString title, int bold, double italic);
    @Deprecated
    public static native int DPLNewOutlineA(int hGenCntx, int hDestination, Pointer title, int bold, double italic);
    public static native int DPLNewOutlineA(int hGenCntx, int hDestination, String title, int bold, double italic);
    public static native int DPLNewPage(int hGenCntx);
    /**
     * The canvas device context is passed here as a plain int, not as the HDC type used by
     * DPLRenderPageToDC.
     */
    public static native int DPLNewPageFromCanvasDC(int hGenCntx, double dpi, int hdcCanvas);
    public static native int DPLNewPages(int hGenCntx, int copies);
    @Deprecated
    public static native int DPLNewPostScriptXObject(int hGenCntx, CharByReference script);
    public static native int DPLNewPostScriptXObject(int hGenCntx, WString script);
    @Deprecated
    public static native int DPLNewPostScriptXObjectA(int hGenCntx, Pointer script);
    public static native int DPLNewPostScriptXObjectA(int hGenCntx, String script);
    @Deprecated
    public static native int DPLNewRGBAxialShader(int hGenCntx, CharByReference startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    public static native int DPLNewRGBAxialShader(int hGenCntx, WString startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    @Deprecated
    public static native int DPLNewRGBAxialShaderA(int hGenCntx, Pointer startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    public static native int DPLNewRGBAxialShaderA(int hGenCntx, String startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    /**
     * The password travels as an ordinary string argument in every one of the four forms.
     */
    @Deprecated
    public static native int DPLNewSignProcessFromFile(int hGenCntx, CharByReference fileName, CharByReference password);
    public static native int DPLNewSignProcessFromFile(int hGenCntx, WString fileName, WString password);
    @Deprecated
    public static native int DPLNewSignProcessFromFileA(int hGenCntx, Pointer fileName, Pointer password);
    public static native int DPLNewSignProcessFromFileA(int hGenCntx, String fileName, String password);
    /**
     * The deprecated form takes the certificate as a Pointer, so the caller supplies the bytes and
     * their encoding.
     */
    @Deprecated
    public static native int DPLNewSignProcessFromString(int hGenCntx, Pointer cert, CharByReference password);
    /**
     * Mixed marshalling: cert is a String, converted by JNA to a narrow string, while password is
     * a WString. Callers must not assume that both arguments are wide.
     */
    public static native int DPLNewSignProcessFromString(int hGenCntx, String cert, WString password);
    @Deprecated
    public static native int DPLNewSignProcessFromStringA(int hGenCntx, Pointer cert, Pointer password);
    /**
     * In the A form both arguments are narrow strings.
     */
    public static native int DPLNewSignProcessFromStringA(int hGenCntx, String cert, String password);
    @Deprecated
    public static native int DPLNewStaticOutline(int hGenCntx, int hDestination, CharByReference title);
    public static native int DPLNewStaticOutline(int hGenCntx, int hDestination, WString title);
    @Deprecated
    public static native int DPLNewStaticOutlineA(int hGenCntx, int hDestination, Pointer title);
    public static native int DPLNewStaticOutlineA(int hGenCntx, int hDestination, String title);
    @Deprecated
    public static native int DPLNewTilingPatternFromCapturedPage(int hGenCntx, CharByReference name, int hPattern);
    public static native int DPLNewTilingPatternFromCapturedPage(int hGenCntx, WString name, int hPattern);
    @Deprecated
    public static native int DPLNewTilingPatternFromCapturedPageA(int hGenCntx, Pointer name, int hPattern);
    public static native int DPLNewTilingPatternFromCapturedPageA(int hGenCntx, String name, int hPattern);
    @Deprecated
    public static native int DPLNoEmbedFontListAdd(int hGenCntx, CharByReference fontName);
    public static native int DPLNoEmbedFontListAdd(int hGenCntx, WString fontName);
    @Deprecated
    public static native int DPLNoEmbedFontListAddA(int hGenCntx, Pointer fontName);
    public static native int DPLNoEmbedFontListAddA(int hGenCntx, String fontName);
    public static native int DPLNoEmbedFontListCount(int hGenCntx);
    /**
     * Index-based string getter with no Java-side bounds check. Keep index within 0 to
     * DPLNoEmbedFontListCount minus one if you rely on a defined result.
     */
    public static native CharByReference DPLNoEmbedFontListGet(int hGenCntx, int index);
    /**
     * Narrow variant of the getter above. It returns a raw Pointer that the caller must decode.
     */
    public static native Pointer DPLNoEmbedFontListGetA(int hGenCntx, int index);
    public static native int DPLNoEmbedFontListRemoveAll(int hGenCntx);
    public static native int DPLNoEmbedFontListRemoveIndex(int hGenCntx, int index);
    @Deprecated
    public static native int DPLNoEmbedFontListRemoveName(int hGenCntx, CharByReference fontName);
    public static native int DPLNoEmbedFontListRemoveName(int hGenCntx, WString fontName);
    @Deprecated
    public static native int DPLNoEmbedFontListRemoveNameA(int hGenCntx, Pointer fontName);
    public static native int DPLNoEmbedFontListRemoveNameA(int hGenCntx, String fontName);
    public static native int DPLNormalizePage(int hGenCntx, int page);
    public static native int DPLOpenOutline(int hGenCntx, int outline);
    public static native int DPLOptionalContentGroupCount(int hGenCntx);
    public static native int DPLOutlineCount(int hGenCntx);
    /**
     * Wide title getter paired with DPLOutlineCount. The same index-range rule applies as for the
     * font list.
     */
    public static native CharByReference DPLOutlineTitle(int hGenCntx, int index);
    /**
     * Narrow title getter. It returns a raw Pointer that the caller must decode.
     */
    public static native Pointer DPLOutlineTitleA(int hGenCntx, int index);
    public static native int DPLPageCount(int hGenCntx);
    public static native int DPLPageHasFontResources(int hGenCntx, int pages);
    /**
     * Returns a double, like DPLPageWidth. Both take no page argument, so they report on whatever
     * page hGenCntx currently has selected.
     */
    public static native double DPLPageHeight(int hGenCntx);
    @Deprecated
    public static native int DPLPageJavaScriptAction(int hGenCntx, CharByReference name, CharByReference javaScript);
    public static native int DPLPageJavaScriptAction(int hGenCntx, WString name, WString javaScript);
    @Deprecated
    public static native int DPLPageJavaScriptActionA(int hGenCntx, Pointer name, Pointer javaScript);
    public static native int DPLPageJavaScriptActionA(int hGenCntx, String name, String javaScript);
    /**
     * Takes no page argument, so it reports on the page currently selected through hGenCntx.
     */
    public static native int DPLPageRotation(int hGenCntx);
    public static native double DPLPageWidth(int hGenCntx);
    /**
     * printerName and the three int options are forwarded unchanged.
     */
    @Deprecated
    public static native int DPLPrintDocument(int hGenCntx, CharByReference printerName, int positiveNegative, int multiplier, int advanced);
    public static native int DPLPrintDocument(int hGenCntx, WString printerName, int positiveNegative, int multiplier, int advanced);
    @Deprecated
    public static native int DPLPrintDocumentA(int hGenCntx, Pointer printerName, int positiveNegative, int multiplier, int advanced);
    public static native int DPLPrintDocumentA(int hGenCntx, String printerName, int positiveNegative, int multiplier, int advanced);
    /**
     * startPage and endPage are forwarded unchanged. No range check happens on the Java side.
     */
    @Deprecated
    public static native int DPLPrintDocumentToFile(int hGenCntx, CharByReference printerName, int startPage, int endPage, int options, CharByReference fileName);
    public static native int DPLPrintDocumentToFile(int hGenCntx, WString printerName, int startPage, int endPage, int options, WString fileName);
    @Deprecated
    public static native int DPLPrintDocumentToFileA(int hGenCntx, Pointer printerName, int startPage, int endPage, int options, Pointer fileName);
    public static native int DPLPrintDocumentToFileA(int hGenCntx, String printerName, int startPage, int endPage, int options, String fileName);
    @Deprecated
    public static native int DPLPrintOptions(int hGenCntx, int option, int value, CharByReference name);
    public static native int DPLPrintOptions(int hGenCntx, int option, int value, WString name);
    @Deprecated
    public static native int DPLPrintOptionsA(int hGenCntx, int option, int value, Pointer name);
    public static native int DPLPrintOptionsA(int hGenCntx, int option, int value, String name);
    /**
     * Here pages is a string rather than a number, so the page selection is expressed as text.
     * That text is forwarded unchanged.
     */
    @Deprecated
    public static native int DPLPrintPages(int hGenCntx, CharByReference printerName, CharByReference pages, int orientation);
    public static native int DPLPrintPages(int hGenCntx, WString printerName, WString pages, int orientation);
    @Deprecated
    public static native int DPLPrintPagesA(int hGenCntx, Pointer printerName, Pointer pages, int orientation);
    public static native int DPLPrintPagesA(int hGenCntx, String printerName, String pages, int orientation);
    @Deprecated
    public static native int DPLPrintPagesToFile(int hGenCntx, CharByReference printerName, CharByReference pages, int orientation, CharByReference fileName);
    public static native int DPLPrintPagesToFile(int hGenCntx, WString printerName, WString pages, int orientation, WString fileName);
    @Deprecated
    public static native int DPLPrintPagesToFileA(int hGenCntx, Pointer printerName, Pointer pages, int orientation, Pointer fileName);
    public static native int DPLPrintPagesToFileA(int hGenCntx, String printerName, String pages, int orientation, String fileName);
    /**
     * Releases a buffer that the library returned. The deprecated form takes the original Pointer,
     * which identifies the native memory directly.
     */
    @Deprecated
    public static native int DPLReleaseBuffer(int hGenCntx, Pointer buffer);
    /**
     * This form takes a String. JNA passes a newly converted copy of it, not the pointer that a
     * *ToString call returned.
     */
    public static native int DPLReleaseBuffer(int hGenCntx, String buffer);
    public static native int DPLReleaseImage(int hGenCntx, int image);
    public static native int DPLReleaseImageList(int hGenCntx, int listId);
    /**
     * Releases the instance behind hGenCntx. Once this has been called, the same handle should not
     * be passed to any other function in this class.
     */
    public static native int DPLReleaseLibrary(int hGenCntx);
    /**
     * Paired with the DPLNewSignProcessFrom* functions, which return the signProcess id that this
     * function expects.
     */
    public static native int DPLReleaseSignProcess(int hGenCntx, int signProcess);
    /**
     * Along with the image-list, image and text-block releases around it, this takes an id
     * returned by an earlier call on the same hGenCntx.
     */
    public static native int DPLReleaseStringList(int hGenCntx, int listId);
    public static native int DPLReleaseTextBlocks(int hGenCntx, int textBlocks);
    public static native int DPLRemoveAppearanceStream(int hGenCntx, int page);
    @Deprecated
    public static native int DPLRemoveCustomInformation(int hGenCntx, CharByReference keyName);
    public static native int DPLRemoveCustomInformation(int hGenCntx, WString keyName);
    @Deprecated
    public static native int DPLRemoveCustomInformationA(int hGenCntx, Pointer keyName);
    public static native int DPLRemoveCustomInformationA(int hGenCntx, String keyName);
    public static native int DPLRemoveDocument(int hGenCntx, int pages);
    public static native int DPLRemoveEmbeddedFile(int hGenCntx, int fileSpecification);
    public static native int DPLRemoveFormFieldBackgroundColor(int hGenCntx, int format);
    public static native int DPLRemoveFormFieldBorderColor(int hGenCntx, int format);
    @Deprecated
    public static native int DPLRemoveGlobalJavaScript(int hGenCntx, CharByReference name);
    public static native int DPLRemoveGlobalJavaScript(int hGenCntx, WString name);
    @Deprecated
    public static native int DPLRemoveGlobalJavaScriptA(int hGenCntx, Pointer name);
    public static native int DPLRemoveGlobalJavaScriptA(int hGenCntx, String name);
    public static native int DPLRemoveOpenAction(int hGenCntx);
    public static native int DPLRemoveOutline(int hGenCntx, int outline);
    public static native int DPLRemoveSharedContentStreams(int hGenCntx);
    @Deprecated
    public static native int DPLRemoveStyle(int hGenCntx, CharByReference value);
    public static native int DPLRemoveStyle(int hGenCntx, WString value);
    @Deprecated
    public static native int DPLRemoveStyleA(int hGenCntx, Pointer value);
    public static native int DPLRemoveStyleA(int hGenCntx, String value);
    public static native int DPLRemoveUsageRights(int hGenCntx);
    public static native int DPLRemoveXFAEntries(int hGenCntx, int acroForm);
    @Deprecated
    public static native int DPLRenderAsMultipageTIFFToFile(int hGenCntx, double dpi, CharByReference fileName, int resolution, int colorSpace, CharByReference password);
    public static native int DPLRenderAsMultipageTIFFToFile(int hGenCntx, double dpi, WString fileName, int resolution, int colorSpace, WString password);
    @Deprecated
    public static native int DPLRenderAsMultipageTIFFToFileA(int hGenCntx, double dpi, Pointer fileName, int resolution, int colorSpace, Pointer password);
    public static native int DPLRenderAsMultipageTIFFToFileA(int hGenCntx, double dpi, String fileName, int resolution, int colorSpace, String password);
    @Deprecated
    public static native int DPLRenderDocumentToFile(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, CharByReference fileName);
    public static native int DPLRenderDocumentToFile(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, WString fileName);
    @Deprecated
    public static native int DPLRenderDocumentToFileA(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, Pointer fileName);
    public static native int DPLRenderDocumentToFileA(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, String fileName);
    /**
     * Renders into a caller-owned device context. The HDC must stay valid for the whole call.
     */
    public static native int DPLRenderPageToDC(int hGenCntx, double dpi, int index, HDC dc);
    @Deprecated
    public static native int DPLRenderPageToFile(int hGenCntx, double dpi, int index, int format, CharByReference fileName);
    public static native int DPLRenderPageToFile(int hGenCntx, double dpi, int index, int format, WString fileName);
    @Deprecated
    public static native int DPLRenderPageToFileA(int hGenCntx, double dpi, int index, int format, Pointer fileName);
    public static native int DPLRenderPageToFileA(int hGenCntx, double dpi, int index, int format, String fileName);
    /**
     * Returns raw native memory rather than a Java string, and JNA does not free it. Pair it with
     * DPLReleaseBuffer if the library requires that.
     */
    public static native Pointer DPLRenderPageToString(int hGenCntx, double dpi, int pageIndex, int plusPages);
    public static native int DPLReplaceFonts(int hGenCntx);
    public static native int DPLReplaceImage(int hGenCntx, int image, int glyph);
    @Deprecated
    public static native int DPLReplaceTag(int hGenCntx, CharByReference name, CharByReference replacement);
    public static native int DPLReplaceTag(int hGenCntx, WString name, WString replacement);
    @Deprecated
    public static native int DPLReplaceTagA(int hGenCntx, Pointer name, Pointer replacement);
    public static native int DPLReplaceTagA(int hGenCntx, String name, String replacement);
    /**
     * forceRefresh is forwarded as an int. No boolean conversion happens here.
     */
    public static native int DPLRequestPrinterStatus(int hGenCntx, int forceRefresh);
    @Deprecated
    public static native int DPLRetrieveCustomDataToFile(int hGenCntx, CharByReference keyName, CharByReference fileName, int binary);
    public static native int DPLRetrieveCustomDataToFile(int hGenCntx, WString keyName, WString fileName, int binary);
    @Deprecated
    public static native int DPLRetrieveCustomDataToFileA(int hGenCntx, Pointer keyName, Pointer fileName, int binary);
    public static native int DPLRetrieveCustomDataToFileA(int hGenCntx, String keyName, String fileName, int binary);
    /**
     * Unlike its neighbours, the deprecated form here takes a Pointer key, not a CharByReference.
     */
    @Deprecated
    public static native Pointer DPLRetrieveCustomDataToString(int hGenCntx, Pointer keyName, int binary);
    /**
     * The key is a narrow String and the result is a raw Pointer. The binary flag is passed
     * through unchanged.
     */
    public static native Pointer DPLRetrieveCustomDataToString(int hGenCntx, String keyName, int binary);
    public static native int DPLReverseImage(int hGenCntx, int glyph);
    public static native int DPLRotatePage(int hGenCntx, int pageIndex);
    @Deprecated
    public static native int DPLSaveFontToFile(int hGenCntx, CharByReference fileName);
    public static native int DPLSaveFontToFile(int hGenCntx, WString fileName);
    @Deprecated
    public static native int DPLSaveFontToFileA(int hGenCntx, Pointer fileName);
    public static native int DPLSaveFontToFileA(int hGenCntx, String fileName);
    @Deprecated
    public static native int DPLSaveImageListItemDataToFile(int hGenCntx, int listId, int index, int format, CharByReference fileName);
    public static native int DPLSaveImageListItemDataToFile(int hGenCntx, int listId, int index, int format, WString fileName);
    @Deprecated
    public static native int DPLSaveImageListItemDataToFileA(int hGenCntx, int listId, int index, int format, Pointer fileName);
    public static native int DPLSaveImageListItemDataToFileA(int hGenCntx, int listId, int index, int format, String fileName);
    @Deprecated
    public static native int DPLSaveImageToFile(int hGenCntx, CharByReference fileName);
    public static native int DPLSaveImageToFile(int hGenCntx, WString fileName);
    @Deprecated
    public static native int DPLSaveImageToFileA(int hGenCntx, Pointer fileName);
    public static native int DPLSaveImageToFileA(int hGenCntx, String fileName);
    /**
     * Returns a raw Pointer. The length of the data is not part of this signature.
     */
    public static native Pointer DPLSaveImageToString(int hGenCntx);
    /**
     * Takes no argument besides hGenCntx, so the state it acts on is the one hGenCntx currently
     * holds.
     */
    public static native int DPLSaveState(int hGenCntx);
    @Deprecated
    public static native int DPLSaveStyle(int hGenCntx, CharByReference value);
    public static native int DPLSaveStyle(int hGenCntx, WString value);
    @Deprecated
    public static native int DPLSaveStyleA(int hGenCntx, Pointer value);
    public static native int DPLSaveStyleA(int hGenCntx, String value);
    @Deprecated
    public static native int DPLSaveToFile(int hGenCntx, CharByReference fileName);
    public static native int DPLSaveToFile(int hGenCntx, WString fileName);
    @Deprecated
    public static native int DPLSaveToFileA(int hGenCntx, Pointer fileName);
    public static native int DPLSaveToFileA(int hGenCntx, String fileName);
    /**
     * Returns the document as native memory through a Pointer. The length of the data is not part
     * of this signature, so reading it depends on other information.
     */
    public static native Pointer DPLSaveToString(int hGenCntx);
    public static native int DPLSecurityInfo(int hGenCntx, int securityInfo);
    public static native int DPLSelectContentStream(int hGenCntx, int contentStream);
    /**
     * Changes which document later calls on hGenCntx act on, so the order of calls matters.
     * DPLSelectedDocument reads the choice back.
     */
    public static native int DPLSelectDocument(int hGenCntx, int index);
    public static native int DPLSelectFont(int hGenCntx, int font);
    public static native int DPLSelectImage(int hGenCntx, int image);
    /**
     * Changes which page later page-level calls act on, for example DPLPageWidth and
     * DPLPageRotation.
     */
    public static native int DPLSelectPage(int hGenCntx, int pages);
    /**
     * Changes which renderer hGenCntx uses. The int value is forwarded unchanged.
     */
    public static native int DPLSelectRenderer(int hGenCntx, int renderer);
    /**
     * The getters from here to DPLSelectedPage read back the selections made by the matching
     * Select calls.
     */
    public static native int DPLSelectedDocument(int hGenCntx);
    public static native int DPLSelectedFont(int hGenCntx);
    public static native int DPLSelectedImage(int hGenCntx);
    public static native int DPLSelectedPage(int hGenCntx);
    @Deprecated
    public static native int DPLSetActionURL(int hGenCntx, int icc, CharByReference url);
    public static native int DPLSetActionURL(int hGenCntx, int icc, WString url);
    @Deprecated
    public static native int DPLSetActionURLA(int hGenCntx, int icc, Pointer url);
    public static native int DPLSetActionURLA(int hGenCntx, int icc, String url);
    public static native int DPLSetAnnotBorderColor(int hGenCntx, int position, double handle, double dest_page_id, double replaceFlags);
    public static native int DPLSetAnnotBorderStyle(int hGenCntx, int index, double width, int style, double dashOn, double dashOff);
    @Deprecated
    public static native int DPLSetAnnotContents(int hGenCntx, int index, CharByReference annot);
    public static native int DPLSetAnnotContents(int hGenCntx, int index, WString annot);
    @Deprecated
    public static native int DPLSetAnnotContentsA(int hGenCntx, int index, Pointer annot);
    public static native int DPLSetAnnotContentsA(int hGenCntx, int index, String annot);
    public static native int DPLSetAnnotDblProperty(int hGenCntx, int os, int dest, double format);
    public static native int DPLSetAnnotIntProperty(int hGenCntx, int value, int format, int page);
    /**
     * The four corners are passed as eight separate doubles, x before y for each corner in order 1
     * to 4. quadIndex picks which quadrilateral they set.
     */
    public static native int DPLSetAnnotQuadPoints(int hGenCntx, int index, int quadIndex, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4);
    public static native int DPLSetAnnotRect(int hGenCntx, int page, double nCount, double nMax, double left, double bottom);
    @Deprecated
    public static native int DPLSetAnnotStrProperty(int hGenCntx, int i, int format, CharByReference stream);
    public static native int DPLSetAnnotStrProperty(int hGenCntx, int i, int format, WString stream);
    @Deprecated
    public static native int DPLSetAnnotStrPropertyA(int hGenCntx, int i, int format, Pointer stream);
    public static native int DPLSetAnnotStrPropertyA(int hGenCntx, int i, int format, String stream);
    /**
     * Switches the mode that the A functions rely on. Set it before making narrow-string calls
     * whose result depends on it.
     */
    public static native int DPLSetAnsiMode(int hGenCntx, int replaceFlags);
    @Deprecated
    public static native int DPLSetBaseURL(int hGenCntx, CharByReference url);
    public static native int DPLSetBaseURL(int hGenCntx, WString url);
    @Deprecated
    public static native int DPLSetBaseURLA(int hGenCntx, Pointer url);
    public static native int DPLSetBaseURLA(int hGenCntx, String url);
    public static native int DPLSetBlendMode(int hGenCntx, int blendMode);
    /**
     * Deprecated CharByReference form. Later variants follow the same four-way pattern used
     * throughout.
     */
    @Deprecated
    public static native int DPLSetBreakString(int hGenCntx, CharByReference name);
}
