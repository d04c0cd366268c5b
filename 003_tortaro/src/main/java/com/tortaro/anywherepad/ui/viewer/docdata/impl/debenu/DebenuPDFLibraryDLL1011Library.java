/*
 * Declares JNA direct-mapped bindings to a native PDF library. Loading the class loads the DLL
 * named by JNA_LIBRARY_NAME, and Native.register then binds the class's static native methods to
 * exports of the same names. Most functions take an int handle or selector first, then doubles for
 * coordinates and sizes and ints for indices, options and flags. They return an int, a double, a
 * Pointer or a CharByReference. Text functions mostly come as a wide export taking WString and an
 * A-suffixed export taking String, each with a deprecated twin that takes raw CharByReference or
 * Pointer addresses. Only argument order and Java types reach native code, never parameter names.
 * The nested HDC type carries a device-context address from DPLGetCanvasDC to the render-to-DC
 * calls.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.PointerType;

// Native entry points of the Debenu PDF library for form fields, fonts,
// images, measurement, outlines, page content, printing, tables, text and
// document loading.
/**
 * JNA direct-mapped bindings for the native Debenu PDF Library DLL.
 *
 * Every method here is static native and nothing in this class registers a library, so the bodies
 * only bind once some other code maps this class to a native library. Because it implements
 * StdCallLibrary, calls are meant to use the stdcall convention; binding with the default
 * convention would mismatch the stack on 32-bit Windows.
 *
 * Native binding class for the Debenu PDF library. These declarations cover
 * the handle type and the native functions that draw, embed, encrypt, extract, and query
 * PDF documents, fonts, annotations, and form fields.
 *
 * Binds native PDF library calls: a device context handle type and native
 * document, page, outline, form, print, render and save functions.
 *
 * Native bindings to the Debenu PDF Library DLL. The "set" calls set document, page,
 * font, colour, form field and annotation properties.
 *
 * Native bindings for the Debenu PDF library: setter, signing, string and
 * transform functions, including their wide-string, ANSI and deprecated
 * pointer variants. It also holds a small pointer type for device contexts.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {

    /**
     * Base name handed to JNA. On Windows JNA looks for DebenuPDFLibraryDLL1012.dll on
     * jna.library.path, then the system search path, then as a classpath resource. Renaming either
     * the DLL file or this constant makes loading fail.
     */
    public static final String JNA_LIBRARY_NAME      = "DebenuPDFLibraryDLL1012";

    /**
     * Static initializers run in textual order, so this lookup loads the DLL before the static
     * block below binds any method. If the file cannot be found, getInstance throws
     * UnsatisfiedLinkError and class initialization fails. Every later use of the class then
     * throws NoClassDefFoundError rather than the original error.
     */
    public static final NativeLibrary JNA_NATIVE_LIB    =
            NativeLibrary.getInstance(DebenuPDFLibraryDLL1011Library.JNA_LIBRARY_NAME);

    static {
        // Native.register(String) finds the class to bind by inspecting its caller, so this call
        // must stay inside this class's own static initializer. It maps each static native method
        // to the export of the same name. Overloads sharing a name reach one export, with
        // arguments converted according to each overload's Java parameter types.
        Native.register(DebenuPDFLibraryDLL1011Library.JNA_LIBRARY_NAME);
    };

    /*
     * int DPLAddArcToPath (int hLibrary, double dCenterX, double dCenterY, double dEndAngle)
     */
    public static native int DPLAddArcToPath(int hLibrary,
 double dCenterX,
 double dCenterY,
 double dEndAngle);

    /*
     * int DPLAddBoxToPath (int hLibrary, double dX, double dY, double dWidth, double dHeight)
     */
    public static native int DPLAddBoxToPath(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight);

    /*
     * int DPLAddCJKFont (int hLibrary, int nCJKFont)
     */
    public static native int DPLAddCJKFont(int hLibrary,
 int nCJKFont);

    /*
     * int DPLAddCurveToPath (int hLibrary, double dControlX1, double dControlY1, double dControlX2, double dControlY2, double dEndX, double dEndY)
     */
    public static native int DPLAddCurveToPath(int hLibrary,
 double dControlX1,
 double dControlY1,
 double dControlX2,
 double dControlY2,
 double dEndX,
 double dEndY);

    /*
     * int DPLAddEmbeddedFile (int hLibrary, char* szFileName, char* szDescription)
     */
    @Deprecated
    public static native int DPLAddEmbeddedFile(int hLibrary,
 CharByReference szFileName,
 CharByReference szDescription);

    /*
     * int DPLAddEmbeddedFile (int hLibrary, char* szFileName, char* szDescription)
     */
    public static native int DPLAddEmbeddedFile(int hLibrary,
 WString szFileName,
 WString szDescription);

    /*
     * int DPLAddEmbeddedFileA (int hLibrary, const char* szFileName, const char* szDescription)
     */
    @Deprecated
    public static native int DPLAddEmbeddedFileA(int hLibrary,
 Pointer szFileName,
 Pointer szDescription);

    /*
     * int DPLAddEmbeddedFileA (int hLibrary, const char* szFileName, const char* szDescription)
     */
    public static native int DPLAddEmbeddedFileA(int hLibrary,
 String szFileName,
 String szDescription);

    /*
     * int DPLAddFileAttachment (int hLibrary, char* szFileName, int nAttachmentType)
     */
    @Deprecated
    public static native int DPLAddFileAttachment(int hLibrary,
 CharByReference szFileName,
 int nAttachmentType);

    /*
     * int DPLAddFileAttachment (int hLibrary, char* szFileName, int nAttachmentType)
     */
    public static native int DPLAddFileAttachment(int hLibrary,
 WString szFileName,
 int nAttachmentType);

    /*
     * int DPLAddFileAttachmentA (int hLibrary, const char* szFileName, int nAttachmentType)
     */
    @Deprecated
    public static native int DPLAddFileAttachmentA(int hLibrary,
 Pointer szFileName,
 int nAttachmentType);

    /*
     * int DPLAddFileAttachmentA (int hLibrary, const char* szFileName, int nAttachmentType)
     */
    public static native int DPLAddFileAttachmentA(int hLibrary,
 String szFileName,
 int nAttachmentType);

    /*
     * int DPLAddFormFieldChoiceSub (int hLibrary, int nDestination, char* szValue, char* szName)
     */
    @Deprecated
    public static native int DPLAddFormFieldChoiceSub(int hLibrary,
 int nDestination,
 CharByReference szValue,
 CharByReference szName);

    /*
     * int DPLAddFormFieldChoiceSub (int hLibrary, int nDestination, char* szValue, char* szName)
     */
    public static native int DPLAddFormFieldChoiceSub(int hLibrary,
 int nDestination,
 WString szValue,
 WString szName);

    /*
     * int DPLAddFormFieldChoiceSubA (int hLibrary, int nDestination, const char* szValue, const char* szName)
     */
    @Deprecated
    public static native int DPLAddFormFieldChoiceSubA(int hLibrary,
 int nDestination,
 Pointer szValue,
 Pointer szName);

    /*
     * int DPLAddFormFieldChoiceSubA (int hLibrary, int nDestination, const char* szValue, const char* szName)
     */
    public static native int DPLAddFormFieldChoiceSubA(int hLibrary,
 int nDestination,
 String szValue,
 String szName);

    /*
     * int DPLAddFormFieldSub (int hLibrary, int nDestination, char* szName)
     */
    @Deprecated
    public static native int DPLAddFormFieldSub(int hLibrary,
 int nDestination,
 CharByReference szName);

    /*
     * int DPLAddFormFieldSub (int hLibrary, int nDestination, char* szName)
     */
    public static native int DPLAddFormFieldSub(int hLibrary,
 int nDestination,
 WString szName);

    /*
     * int DPLAddFormFieldSubA (int hLibrary, int nDestination, const char* szName)
     */
    @Deprecated
    public static native int DPLAddFormFieldSubA(int hLibrary,
 int nDestination,
 Pointer szName);

    /*
     * int DPLAddFormFieldSubA (int hLibrary, int nDestination, const char* szName)
     */
    public static native int DPLAddFormFieldSubA(int hLibrary,
 int nDestination,
 String szName);

    /*
     * int DPLAddFormFont (int hLibrary, int nStandardFont)
     */
    public static native int DPLAddFormFont(int hLibrary,
 int nStandardFont);

    /*
     * int DPLAddFreeTextAnnotation (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szText, int nFontIndex, int nFlags)
     */
    @Deprecated
    public static native int DPLAddFreeTextAnnotation(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szText,
 int nFontIndex,
 int nFlags);

    /*
     * int DPLAddFreeTextAnnotation (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szText, int nFontIndex, int nFlags)
     */
    public static native int DPLAddFreeTextAnnotation(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szText,
 int nFontIndex,
 int nFlags);

    /*
     * int DPLAddFreeTextAnnotationA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szText, int nFontIndex, int nFlags)
     */
    @Deprecated
    public static native int DPLAddFreeTextAnnotationA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szText,
 int nFontIndex,
 int nFlags);

    /*
     * int DPLAddFreeTextAnnotationA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szText, int nFontIndex, int nFlags)
     */
    public static native int DPLAddFreeTextAnnotationA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szText,
 int nFontIndex,
 int nFlags);

    /*
     * int DPLAddGlobalJavaScript (int hLibrary, char* szName, char* szScript)
     */
    @Deprecated
    public static native int DPLAddGlobalJavaScript(int hLibrary,
 CharByReference szName,
 CharByReference szScript);

    /*
     * int DPLAddGlobalJavaScript (int hLibrary, char* szName, char* szScript)
     */
    public static native int DPLAddGlobalJavaScript(int hLibrary,
 WString szName,
 WString szScript);

    /*
     * int DPLAddGlobalJavaScriptA (int hLibrary, const char* szName, const char* szScript)
     */
    @Deprecated
    public static native int DPLAddGlobalJavaScriptA(int hLibrary,
 Pointer szName,
 Pointer szScript);

    /*
     * int DPLAddGlobalJavaScriptA (int hLibrary, const char* szName, const char* szScript)
     */
    public static native int DPLAddGlobalJavaScriptA(int hLibrary,
 String szName,
 String szScript);

    /*
     * int DPLAddImageFromFile (int hLibrary, char* szFileName, int nDestination)
     */
    @Deprecated
    public static native int DPLAddImageFromFile(int hLibrary,
 CharByReference szFileName,
 int nDestination);

    /*
     * int DPLAddImageFromFile (int hLibrary, char* szFileName, int nDestination)
     */
    public static native int DPLAddImageFromFile(int hLibrary,
 WString szFileName,
 int nDestination);

    /*
     * int DPLAddImageFromFileA (int hLibrary, const char* szFileName, int nDestination)
     */
    @Deprecated
    public static native int DPLAddImageFromFileA(int hLibrary,
 Pointer szFileName,
 int nDestination);

    /*
     * int DPLAddImageFromFileA (int hLibrary, const char* szFileName, int nDestination)
     */
    public static native int DPLAddImageFromFileA(int hLibrary,
 String szFileName,
 int nDestination);

    /*
     * int DPLAddImageFromFileOffset (int hLibrary, char* szFileName, int nOffset, int nLength, int nDestination)
     */
    @Deprecated
    public static native int DPLAddImageFromFileOffset(int hLibrary,
 CharByReference szFileName,
 int nOffset,
 int nLength,
 int nDestination);

    /*
     * int DPLAddImageFromFileOffset (int hLibrary, char* szFileName, int nOffset, int nLength, int nDestination)
     */
    public static native int DPLAddImageFromFileOffset(int hLibrary,
 WString szFileName,
 int nOffset,
 int nLength,
 int nDestination);

    /*
     * int DPLAddImageFromFileOffsetA (int hLibrary, const char* szFileName, int nOffset, int nLength, int nDestination)
     */
    @Deprecated
    public static native int DPLAddImageFromFileOffsetA(int hLibrary,
 Pointer szFileName,
 int nOffset,
 int nLength,
 int nDestination);

    /*
     * int DPLAddImageFromFileOffsetA (int hLibrary, const char* szFileName, int nOffset, int nLength, int nDestination)
     */
    public static native int DPLAddImageFromFileOffsetA(int hLibrary,
 String szFileName,
 int nOffset,
 int nLength,
 int nDestination);

    /*
     * int DPLAddImageFromString (int hLibrary, const char* lpszBuffer, int iBufferLength)
     */
    @Deprecated
    public static native int DPLAddImageFromString(int hLibrary,
 Pointer lpszBuffer,
 int iBufferLength);

    /*
     * int DPLAddImageFromString (int hLibrary, const char* lpszBuffer, int iBufferLength)
     */
    public static native int DPLAddImageFromString(int hLibrary,
 String lpszBuffer,
 int iBufferLength);

    /*
     * int DPLAddLGIDictToPage (int hLibrary, char* szName)
     */
    @Deprecated
    public static native int DPLAddLGIDictToPage(int hLibrary,
 CharByReference szName);

    /*
     * int DPLAddLGIDictToPage (int hLibrary, char* szName)
     */
    public static native int DPLAddLGIDictToPage(int hLibrary,
 WString szName);

    /*
     * int DPLAddLGIDictToPageA (int hLibrary, const char* szName)
     */
    @Deprecated
    public static native int DPLAddLGIDictToPageA(int hLibrary,
 Pointer szName);

    /*
     * int DPLAddLGIDictToPageA (int hLibrary, const char* szName)
     */
    public static native int DPLAddLGIDictToPageA(int hLibrary,
 String szName);

    /*
     * int DPLAddLineToPath (int hLibrary, double dEndX, double dEndY)
     */
    public static native int DPLAddLineToPath(int hLibrary,
 double dEndX,
 double dEndY);

    /*
     * int DPLAddLinkToDestination (int hLibrary, double dX, double dY, double dWidth, double dHeight, int nPage, int nDestination)
     */
    public static native int DPLAddLinkToDestination(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int nPage,
 int nDestination);

    /*
     * int DPLAddLinkToEmbeddedFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, int nIndex, char* szFileName, char* szMimeType, int nRelationship, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToEmbeddedFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int nIndex,
 CharByReference szFileName,
 CharByReference szMimeType,
 int nRelationship,
 int nDestination);

    /*
     * int DPLAddLinkToEmbeddedFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, int nIndex, char* szFileName, char* szMimeType, int nRelationship, int nDestination)
     */
    public static native int DPLAddLinkToEmbeddedFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int nIndex,
 WString szFileName,
 WString szMimeType,
 int nRelationship,
 int nDestination);

    /*
     * int DPLAddLinkToEmbeddedFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, int nIndex, const char* szFileName, const char* szMimeType, int nRelationship, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToEmbeddedFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int nIndex,
 Pointer szFileName,
 Pointer szMimeType,
 int nRelationship,
 int nDestination);

    /*
     * int DPLAddLinkToEmbeddedFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, int nIndex, const char* szFileName, const char* szMimeType, int nRelationship, int nDestination)
     */
    public static native int DPLAddLinkToEmbeddedFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int nIndex,
 String szFileName,
 String szMimeType,
 int nRelationship,
 int nDestination);

    /*
     * int DPLAddLinkToFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nPage, double dZoom, int nFit, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szFileName,
 int nPage,
 double dZoom,
 int nFit,
 int nDestination);

    /*
     * int DPLAddLinkToFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nPage, double dZoom, int nFit, int nDestination)
     */
    public static native int DPLAddLinkToFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szFileName,
 int nPage,
 double dZoom,
 int nFit,
 int nDestination);

    /*
     * int DPLAddLinkToFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nPage, double dZoom, int nFit, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szFileName,
 int nPage,
 double dZoom,
 int nFit,
 int nDestination);

    /*
     * int DPLAddLinkToFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nPage, double dZoom, int nFit, int nDestination)
     */
    public static native int DPLAddLinkToFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szFileName,
 int nPage,
 double dZoom,
 int nFit,
 int nDestination);

    /*
     * int DPLAddLinkToFileEx (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nPage, int nFit, int nX, int nY, int nStyle, double dRed, double dGreen, double dBlue, double dBorderOpacity)
     */
    @Deprecated
    public static native int DPLAddLinkToFileEx(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szFileName,
 int nPage,
 int nFit,
 int nX,
 int nY,
 int nStyle,
 double dRed,
 double dGreen,
 double dBlue,
 double dBorderOpacity);

    /*
     * int DPLAddLinkToFileEx (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nPage, int nFit, int nX, int nY, int nStyle, double dRed, double dGreen, double dBlue, double dBorderOpacity)
     */
    public static native int DPLAddLinkToFileEx(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szFileName,
 int nPage,
 int nFit,
 int nX,
 int nY,
 int nStyle,
 double dRed,
 double dGreen,
 double dBlue,
 double dBorderOpacity);

    /*
     * int DPLAddLinkToFileExA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nPage, int nFit, int nX, int nY, int nStyle, double dRed, double dGreen, double dBlue, double dBorderOpacity)
     */
    @Deprecated
    public static native int DPLAddLinkToFileExA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szFileName,
 int nPage,
 int nFit,
 int nX,
 int nY,
 int nStyle,
 double dRed,
 double dGreen,
 double dBlue,
 double dBorderOpacity);

    /*
     * int DPLAddLinkToFileExA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nPage, int nFit, int nX, int nY, int nStyle, double dRed, double dGreen, double dBlue, double dBorderOpacity)
     */
    public static native int DPLAddLinkToFileExA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szFileName,
 int nPage,
 int nFit,
 int nX,
 int nY,
 int nStyle,
 double dRed,
 double dGreen,
 double dBlue,
 double dBorderOpacity);

    /*
     * int DPLAddLinkToJavaScript (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szScript, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToJavaScript(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szScript,
 int nDestination);

    /*
     * int DPLAddLinkToJavaScript (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szScript, int nDestination)
     */
    public static native int DPLAddLinkToJavaScript(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szScript,
 int nDestination);

    /*
     * int DPLAddLinkToJavaScriptA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szScript, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToJavaScriptA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szScript,
 int nDestination);

    /*
     * int DPLAddLinkToJavaScriptA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szScript, int nDestination)
     */
    public static native int DPLAddLinkToJavaScriptA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szScript,
 int nDestination);

    /*
     * int DPLAddLinkToLocalFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szParameters, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToLocalFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szParameters,
 int nDestination);

    /*
     * int DPLAddLinkToLocalFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szParameters, int nDestination)
     */
    public static native int DPLAddLinkToLocalFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szParameters,
 int nDestination);

    /*
     * int DPLAddLinkToLocalFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szParameters, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToLocalFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szParameters,
 int nDestination);

    /*
     * int DPLAddLinkToLocalFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szParameters, int nDestination)
     */
    public static native int DPLAddLinkToLocalFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szParameters,
 int nDestination);

    /*
     * int DPLAddLinkToPage (int hLibrary, double dX, double dY, double dWidth, double dHeight, int nPage, double dDestY, int nDestination)
     */
    public static native int DPLAddLinkToPage(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int nPage,
 double dDestY,
 int nDestination);

    /*
     * int DPLAddLinkToWeb (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szURL, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToWeb(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szURL,
 int nDestination);

    /*
     * int DPLAddLinkToWeb (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szURL, int nDestination)
     */
    public static native int DPLAddLinkToWeb(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szURL,
 int nDestination);

    /*
     * int DPLAddLinkToWebA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szURL, int nDestination)
     */
    @Deprecated
    public static native int DPLAddLinkToWebA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szURL,
 int nDestination);

    /*
     * int DPLAddLinkToWebA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szURL, int nDestination)
     */
    public static native int DPLAddLinkToWebA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szURL,
 int nDestination);

    /*
     * int DPLAddNoteAnnotation (int hLibrary, double dX, double dY, int nIcon, double dRed, double dGreen, double dBlue, double dOpacity, char* szText, char* szTitle, double dFreeX, double dFreeY, double dFreeWidth, int nOptions)
     */
    @Deprecated
    public static native int DPLAddNoteAnnotation(int hLibrary,
 double dX,
 double dY,
 int nIcon,
 double dRed,
 double dGreen,
 double dBlue,
 double dOpacity,
 CharByReference szText,
 CharByReference szTitle,
 double dFreeX,
 double dFreeY,
 double dFreeWidth,
 int nOptions);

    /*
     * int DPLAddNoteAnnotation (int hLibrary, double dX, double dY, int nIcon, double dRed, double dGreen, double dBlue, double dOpacity, char* szText, char* szTitle, double dFreeX, double dFreeY, double dFreeWidth, int nOptions)
     */
    public static native int DPLAddNoteAnnotation(int hLibrary,
 double dX,
 double dY,
 int nIcon,
 double dRed,
 double dGreen,
 double dBlue,
 double dOpacity,
 WString szText,
 WString szTitle,
 double dFreeX,
 double dFreeY,
 double dFreeWidth,
 int nOptions);

    /*
     * int DPLAddNoteAnnotationA (int hLibrary, double dX, double dY, int nIcon, double dRed, double dGreen, double dBlue, double dOpacity, const char* szText, const char* szTitle, double dFreeX, double dFreeY, double dFreeWidth, int nOptions)
     */
    @Deprecated
    public static native int DPLAddNoteAnnotationA(int hLibrary,
 double dX,
 double dY,
 int nIcon,
 double dRed,
 double dGreen,
 double dBlue,
 double dOpacity,
 Pointer szText,
 Pointer szTitle,
 double dFreeX,
 double dFreeY,
 double dFreeWidth,
 int nOptions);

    /*
     * int DPLAddNoteAnnotationA (int hLibrary, double dX, double dY, int nIcon, double dRed, double dGreen, double dBlue, double dOpacity, const char* szText, const char* szTitle, double dFreeX, double dFreeY, double dFreeWidth, int nOptions)
     */
    public static native int DPLAddNoteAnnotationA(int hLibrary,
 double dX,
 double dY,
 int nIcon,
 double dRed,
 double dGreen,
 double dBlue,
 double dOpacity,
 String szText,
 String szTitle,
 double dFreeX,
 double dFreeY,
 double dFreeWidth,
 int nOptions);

    /*
     * int DPLAddOpenTypeFontFromFile (int hLibrary, char* szFontFile, int nStyle)
     */
    @Deprecated
    public static native int DPLAddOpenTypeFontFromFile(int hLibrary,
 CharByReference szFontFile,
 int nStyle);

    /*
     * int DPLAddOpenTypeFontFromFile (int hLibrary, char* szFontFile, int nStyle)
     */
    public static native int DPLAddOpenTypeFontFromFile(int hLibrary,
 WString szFontFile,
 int nStyle);

    /*
     * int DPLAddOpenTypeFontFromFileA (int hLibrary, const char* szFontFile, int nStyle)
     */
    @Deprecated
    public static native int DPLAddOpenTypeFontFromFileA(int hLibrary,
 Pointer szFontFile,
 int nStyle);

    /*
     * int DPLAddOpenTypeFontFromFileA (int hLibrary, const char* szFontFile, int nStyle)
     */
    public static native int DPLAddOpenTypeFontFromFileA(int hLibrary,
 String szFontFile,
 int nStyle);

    /*
     * int DPLAddPageLabels (int hLibrary, int nFirstIndex, int nLastIndex, int nLabelStyle, char* szLabelPrefix)
     */
    @Deprecated
    public static native int DPLAddPageLabels(int hLibrary,
 int nFirstIndex,
 int nLastIndex,
 int nLabelStyle,
 CharByReference szLabelPrefix);

    /*
     * int DPLAddPageLabels (int hLibrary, int nFirstIndex, int nLastIndex, int nLabelStyle, char* szLabelPrefix)
     */
    public static native int DPLAddPageLabels(int hLibrary,
 int nFirstIndex,
 int nLastIndex,
 int nLabelStyle,
 WString szLabelPrefix);

    /*
     * int DPLAddPageLabelsA (int hLibrary, int nFirstIndex, int nLastIndex, int nLabelStyle, const char* szLabelPrefix)
     */
    @Deprecated
    public static native int DPLAddPageLabelsA(int hLibrary,
 int nFirstIndex,
 int nLastIndex,
 int nLabelStyle,
 Pointer szLabelPrefix);

    /*
     * int DPLAddPageLabelsA (int hLibrary, int nFirstIndex, int nLastIndex, int nLabelStyle, const char* szLabelPrefix)
     */
    public static native int DPLAddPageLabelsA(int hLibrary,
 int nFirstIndex,
 int nLastIndex,
 int nLabelStyle,
 String szLabelPrefix);

    /*
     * int DPLAddSVGAnnotationFromFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nIndex)
     */
    @Deprecated
    public static native int DPLAddSVGAnnotationFromFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szFileName,
 int nIndex);

    /*
     * int DPLAddSVGAnnotationFromFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nIndex)
     */
    public static native int DPLAddSVGAnnotationFromFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szFileName,
 int nIndex);

    /*
     * int DPLAddSVGAnnotationFromFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nIndex)
     */
    @Deprecated
    public static native int DPLAddSVGAnnotationFromFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szFileName,
 int nIndex);

    /*
     * int DPLAddSVGAnnotationFromFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nIndex)
     */
    public static native int DPLAddSVGAnnotationFromFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szFileName,
 int nIndex);

    /*
     * int DPLAddSWFAnnotationFromFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, char* szFlashVars, int nIndex)
     */
    @Deprecated
    public static native int DPLAddSWFAnnotationFromFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szFileName,
 CharByReference szFlashVars,
 int nIndex);

    /*
     * int DPLAddSWFAnnotationFromFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, char* szFlashVars, int nIndex)
     */
    public static native int DPLAddSWFAnnotationFromFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szFileName,
 WString szFlashVars,
 int nIndex);

    /*
     * int DPLAddSWFAnnotationFromFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, const char* szFlashVars, int nIndex)
     */
    @Deprecated
    public static native int DPLAddSWFAnnotationFromFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szFileName,
 Pointer szFlashVars,
 int nIndex);

    /*
     * int DPLAddSWFAnnotationFromFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, const char* szFlashVars, int nIndex)
     */
    public static native int DPLAddSWFAnnotationFromFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szFileName,
 String szFlashVars,
 int nIndex);

    /*
     * int DPLAddSeparationColor (int hLibrary, char* szName, double dCyan, double dMagenta, double dYellow, double dBlack, int nAddPDF)
     */
    @Deprecated
    public static native int DPLAddSeparationColor(int hLibrary,
 CharByReference szName,
 double dCyan,
 double dMagenta,
 double dYellow,
 double dBlack,
 int nAddPDF);

    /*
     * int DPLAddSeparationColor (int hLibrary, char* szName, double dCyan, double dMagenta, double dYellow, double dBlack, int nAddPDF)
     */
    public static native int DPLAddSeparationColor(int hLibrary,
 WString szName,
 double dCyan,
 double dMagenta,
 double dYellow,
 double dBlack,
 int nAddPDF);

    /*
     * int DPLAddSeparationColorA (int hLibrary, const char* szName, double dCyan, double dMagenta, double dYellow, double dBlack, int nAddPDF)
     */
    @Deprecated
    public static native int DPLAddSeparationColorA(int hLibrary,
 Pointer szName,
 double dCyan,
 double dMagenta,
 double dYellow,
 double dBlack,
 int nAddPDF);

    /*
     * int DPLAddSeparationColorA (int hLibrary, const char* szName, double dCyan, double dMagenta, double dYellow, double dBlack, int nAddPDF)
     */
    public static native int DPLAddSeparationColorA(int hLibrary,
 String szName,
 double dCyan,
 double dMagenta,
 double dYellow,
 double dBlack,
 int nAddPDF);

    /*
     * int DPLAddStampAnnotation (int hLibrary, double dX, double dY, double dWidth, double dHeight, int _nIcon, char* szText, char* szTitle, double dRed, double dGreen, double dBlue, int nType)
     */
    @Deprecated
    public static native int DPLAddStampAnnotation(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int _nIcon,
 CharByReference szText,
 CharByReference szTitle,
 double dRed,
 double dGreen,
 double dBlue,
 int nType);

    /*
     * int DPLAddStampAnnotation (int hLibrary, double dX, double dY, double dWidth, double dHeight, int _nIcon, char* szText, char* szTitle, double dRed, double dGreen, double dBlue, int nType)
     */
    public static native int DPLAddStampAnnotation(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int _nIcon,
 WString szText,
 WString szTitle,
 double dRed,
 double dGreen,
 double dBlue,
 int nType);

    /*
     * int DPLAddStampAnnotationA (int hLibrary, double dX, double dY, double dWidth, double dHeight, int _nIcon, const char* szText, const char* szTitle, double dRed, double dGreen, double dBlue, int nType)
     */
    @Deprecated
    public static native int DPLAddStampAnnotationA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int _nIcon,
 Pointer szText,
 Pointer szTitle,
 double dRed,
 double dGreen,
 double dBlue,
 int nType);

    /*
     * int DPLAddStampAnnotationA (int hLibrary, double dX, double dY, double dWidth, double dHeight, int _nIcon, const char* szText, const char* szTitle, double dRed, double dGreen, double dBlue, int nType)
     */
    public static native int DPLAddStampAnnotationA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 int _nIcon,
 String szText,
 String szTitle,
 double dRed,
 double dGreen,
 double dBlue,
 int nType);

    /*
     * int DPLAddStandardFont (int hLibrary, int nStandardFont)
     */
    public static native int DPLAddStandardFont(int hLibrary,
 int nStandardFont);

    /*
     * int DPLAddSubsettedFont (int hLibrary, char* szFontFile, int nStyle, char* szLabel)
     */
    @Deprecated
    public static native int DPLAddSubsettedFont(int hLibrary,
 CharByReference szFontFile,
 int nStyle,
 CharByReference szLabel);

    /*
     * int DPLAddSubsettedFont (int hLibrary, char* szFontFile, int nStyle, char* szLabel)
     */
    public static native int DPLAddSubsettedFont(int hLibrary,
 WString szFontFile,
 int nStyle,
 WString szLabel);

    /*
     * int DPLAddSubsettedFontA (int hLibrary, const char* szFontFile, int nStyle, const char* szLabel)
     */
    @Deprecated
    public static native int DPLAddSubsettedFontA(int hLibrary,
 Pointer szFontFile,
 int nStyle,
 Pointer szLabel);

    /*
     * int DPLAddSubsettedFontA (int hLibrary, const char* szFontFile, int nStyle, const char* szLabel)
     */
    public static native int DPLAddSubsettedFontA(int hLibrary,
 String szFontFile,
 int nStyle,
 String szLabel);

    /*
     * int DPLAddTextMarkupAnnotation (int hLibrary, int nSubType, double dLeft, double dTop, double dRight, double dBottom)
     */
    public static native int DPLAddTextMarkupAnnotation(int hLibrary,
 int nSubType,
 double dLeft,
 double dTop,
 double dRight,
 double dBottom);

    /*
     * int DPLAddToBuffer (int hLibrary, const char* szBuffer, const char* szName, int iNameLength)
     */
    @Deprecated
    public static native int DPLAddToBuffer(int hLibrary,
 Pointer szBuffer,
 Pointer szName,
 int iNameLength);

    /*
     * int DPLAddToBuffer (int hLibrary, const char* szBuffer, const char* szName, int iNameLength)
     */
    public static native int DPLAddToBuffer(int hLibrary,
 String szBuffer,
 String szName,
 int iNameLength);

    /*
     * int DPLAddToFileList (int hLibrary, char* szFileName, char* szOutputFileName)
     */
    @Deprecated
    public static native int DPLAddToFileList(int hLibrary,
 CharByReference szFileName,
 CharByReference szOutputFileName);

    /*
     * int DPLAddToFileList (int hLibrary, char* szFileName, char* szOutputFileName)
     */
    public static native int DPLAddToFileList(int hLibrary,
 WString szFileName,
 WString szOutputFileName);

    /*
     * int DPLAddToFileListA (int hLibrary, const char* szFileName, const char* szOutputFileName)
     */
    @Deprecated
    public static native int DPLAddToFileListA(int hLibrary,
 Pointer szFileName,
 Pointer szOutputFileName);

    /*
     * int DPLAddToFileListA (int hLibrary, const char* szFileName, const char* szOutputFileName)
     */
    public static native int DPLAddToFileListA(int hLibrary,
 String szFileName,
 String szOutputFileName);

    /*
     * int DPLAddTrueTypeFont (int hLibrary, char* szFontFile, int nStyle)
     */
    @Deprecated
    public static native int DPLAddTrueTypeFont(int hLibrary,
 CharByReference szFontFile,
 int nStyle);

    /*
     * int DPLAddTrueTypeFont (int hLibrary, char* szFontFile, int nStyle)
     */
    public static native int DPLAddTrueTypeFont(int hLibrary,
 WString szFontFile,
 int nStyle);

    /*
     * int DPLAddTrueTypeFontA (int hLibrary, const char* szFontFile, int nStyle)
     */
    @Deprecated
    public static native int DPLAddTrueTypeFontA(int hLibrary,
 Pointer szFontFile,
 int nStyle);

    /*
     * int DPLAddTrueTypeFontA (int hLibrary, const char* szFontFile, int nStyle)
     */
    public static native int DPLAddTrueTypeFontA(int hLibrary,
 String szFontFile,
 int nStyle);

    /*
     * int DPLAddTrueTypeFontFromFile (int hLibrary, char* szFontFile)
     */
    @Deprecated
    public static native int DPLAddTrueTypeFontFromFile(int hLibrary,
 CharByReference szFontFile);

    /*
     * int DPLAddTrueTypeFontFromFile (int hLibrary, char* szFontFile)
     */
    public static native int DPLAddTrueTypeFontFromFile(int hLibrary,
 WString szFontFile);

    /*
     * int DPLAddTrueTypeFontFromFileA (int hLibrary, const char* szFontFile)
     */
    @Deprecated
    public static native int DPLAddTrueTypeFontFromFileA(int hLibrary,
 Pointer szFontFile);

    /*
     * int DPLAddTrueTypeFontFromFileA (int hLibrary, const char* szFontFile)
     */
    public static native int DPLAddTrueTypeFontFromFileA(int hLibrary,
 String szFontFile);

    /*
     * int DPLAddTrueTypeSubsettedFont (int hLibrary, char* szFontFile, char* szLabel, int nStyle)
     */
    @Deprecated
    public static native int DPLAddTrueTypeSubsettedFont(int hLibrary,
 CharByReference szFontFile,
 CharByReference szLabel,
 int nStyle);

    /*
     * int DPLAddTrueTypeSubsettedFont (int hLibrary, char* szFontFile, char* szLabel, int nStyle)
     */
    public static native int DPLAddTrueTypeSubsettedFont(int hLibrary,
 WString szFontFile,
 WString szLabel,
 int nStyle);

    /*
     * int DPLAddTrueTypeSubsettedFontA (int hLibrary, const char* szFontFile, const char* szLabel, int nStyle)
     */
    @Deprecated
    public static native int DPLAddTrueTypeSubsettedFontA(int hLibrary,
 Pointer szFontFile,
 Pointer szLabel,
 int nStyle);

    /*
     * int DPLAddTrueTypeSubsettedFontA (int hLibrary, const char* szFontFile, const char* szLabel, int nStyle)
     */
    public static native int DPLAddTrueTypeSubsettedFontA(int hLibrary,
 String szFontFile,
 String szLabel,
 int nStyle);

    /*
     * int DPLAddType1Font (int hLibrary, char* szFontFile)
     */
    @Deprecated
    public static native int DPLAddType1Font(int hLibrary,
 CharByReference szFontFile);

    /*
     * int DPLAddType1Font (int hLibrary, char* szFontFile)
     */
    public static native int DPLAddType1Font(int hLibrary,
 WString szFontFile);

    /*
     * int DPLAddType1FontA (int hLibrary, const char* szFontFile)
     */
    @Deprecated
    public static native int DPLAddType1FontA(int hLibrary,
 Pointer szFontFile);

    /*
     * int DPLAddType1FontA (int hLibrary, const char* szFontFile)
     */
    public static native int DPLAddType1FontA(int hLibrary,
 String szFontFile);

    /*
     * int DPLAddU3DAnnotationFromFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nIndex)
     */
    @Deprecated
    public static native int DPLAddU3DAnnotationFromFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 CharByReference szFileName,
 int nIndex);

    /*
     * int DPLAddU3DAnnotationFromFile (int hLibrary, double dX, double dY, double dWidth, double dHeight, char* szFileName, int nIndex)
     */
    public static native int DPLAddU3DAnnotationFromFile(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 WString szFileName,
 int nIndex);

    /*
     * int DPLAddU3DAnnotationFromFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nIndex)
     */
    @Deprecated
    public static native int DPLAddU3DAnnotationFromFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 Pointer szFileName,
 int nIndex);

    /*
     * int DPLAddU3DAnnotationFromFileA (int hLibrary, double dX, double dY, double dWidth, double dHeight, const char* szFileName, int nIndex)
     */
    public static native int DPLAddU3DAnnotationFromFileA(int hLibrary,
 double dX,
 double dY,
 double dWidth,
 double dHeight,
 String szFileName,
 int nIndex);

    /*
     * int DPLAnalyseFile (int hLibrary, char* szFileName, char* szReport)
     */
    @Deprecated
    public static native int DPLAnalyseFile(int hLibrary,
 CharByReference szFileName,
 CharByReference szReport);

    /*
     * int DPLAnalyseFile (int hLibrary, char* szFileName, char* szReport)
     */
    public static native int DPLAnalyseFile(int hLibrary,
 WString szFileName,
 WString szReport);

    /*
     * int DPLAnalyseFileA (int hLibrary, const char* szFileName, const char* szReport)
     */
    @Deprecated
    public static native int DPLAnalyseFileA(int hLibrary,
 Pointer szFileName,
 Pointer szReport);

    /*
     * int DPLAnalyseFileA (int hLibrary, const char* szFileName, const char* szReport)
     */
    public static native int DPLAnalyseFileA(int hLibrary,
 String szFileName,
 String szReport);

    /*
     * int DPLAnnotationCount (int hLibrary)
     */
    public static native int DPLAnnotationCount(int hLibrary);

    /*
     * int DPLAnsiStringResultLength (int hLibrary)
     */
    public static native int DPLAnsiStringResultLength(int hLibrary);

    /*
     * int DPLAppendSpace (int hLibrary, double dWidthTj)
     */
    public static native int DPLAppendSpace(int hLibrary,
 double dWidthTj);

    /*
     * int DPLAppendTableColumns (int hLibrary, int hTable, int nCount)
     */
    public static native int DPLAppendTableColumns(int hLibrary,
 int hTable,
 int nCount);

    /*
     * int DPLAppendTableRows (int hLibrary, int hTable, int nCount)
     */
    public static native int DPLAppendTableRows(int hLibrary,
 int hTable,
 int nCount);

    /*
     * int DPLAppendText (int hLibrary, char* szText)
     */
    @Deprecated
    public static native int DPLAppendText(int hLibrary,
 CharByReference szText);

    /*
     * int DPLAppendText (int hLibrary, char* szText)
     */
    public static native int DPLAppendText(int hLibrary,
 WString szText);

    /*
     * int DPLAppendTextA (int hLibrary, const char* szText)
     */
    @Deprecated
    public static native int DPLAppendTextA(int hLibrary,
 Pointer szText);

    /*
     * int DPLAppendTextA (int hLibrary, const char* szText)
     */
    public static native int DPLAppendTextA(int hLibrary,
 String szText);

    /*
     * int DPLAppendToFile (int hLibrary, char* szSrcFile)
     */
    @Deprecated
    public static native int DPLAppendToFile(int hLibrary,
 CharByReference szSrcFile);

    /*
     * int DPLAppendToFile (int hLibrary, char* szSrcFile)
     */
    public static native int DPLAppendToFile(int hLibrary,
 WString szSrcFile);

    /*
     * int DPLAppendToFileA (int hLibrary, const char* szSrcFile)
     */
    @Deprecated
    public static native int DPLAppendToFileA(int hLibrary,
 Pointer szSrcFile);

    /*
     * int DPLAppendToFileA (int hLibrary, const char* szSrcFile)
     */
    public static native int DPLAppendToFileA(int hLibrary,
 String szSrcFile);

    /*
     * int DPLApplyStyle (int hLibrary, char* szStyle)
     */
    @Deprecated
    public static native int DPLApplyStyle(int hLibrary,
 CharByReference szStyle);

    /*
     * int DPLApplyStyle (int hLibrary, char* szStyle)
     */
    public static native int DPLApplyStyle(int hLibrary,
 WString szStyle);

    /*
     * int DPLApplyStyleA (int hLibrary, const char* szStyle)
     */
    @Deprecated
    public static native int DPLApplyStyleA(int hLibrary,
 Pointer szStyle);

    /*
     * int DPLApplyStyleA (int hLibrary, const char* szStyle)
     */
    public static native int DPLApplyStyleA(int hLibrary,
 String szStyle);

    /*
     * int DPLAttachAnnotToForm (int hLibrary, int hAnnot)
     */
    public static native int DPLAttachAnnotToForm(int hLibrary,
 int hAnnot);

    /*
     * int DPLBalanceContentStream (int hLibrary)
     */
    public static native int DPLBalanceContentStream(int hLibrary);

    /*
     * int DPLBalancePageTree (int hLibrary, int iLevels)
     */
    public static native int DPLBalancePageTree(int hLibrary,
 int iLevels);

    /*
     * int DPLBeginPageUpdate (int hLibrary)
     */
    public static native int DPLBeginPageUpdate(int hLibrary);

    /*
     * int DPLCapturePage (int hLibrary, int iPageIndex)
     */
    public static native int DPLCapturePage(int hLibrary,
 int iPageIndex);

    /*
     * int DPLCapturePageEx (int hLibrary, int iPageIndex, int iAnnotations)
     */
    public static native int DPLCapturePageEx(int hLibrary,
 int iPageIndex,
 int iAnnotations);

    /*
     * int DPLCharWidth (int hLibrary, int iChar)
     */
    public static native int DPLCharWidth(int hLibrary,
 int iChar);

    /*
     * int DPLCheckFileCompliance (int hLibrary, char* szFileName, char* szReport, int nCheckIntent, int nLevel)
     */
    @Deprecated
    public static native int DPLCheckFileCompliance(int hLibrary,
 CharByReference szFileName,
 CharByReference szReport,
 int nCheckIntent,
 int nLevel);

    /*
     * int DPLCheckFileCompliance (int hLibrary, char* szFileName, char* szReport, int nCheckIntent, int nLevel)
     */
    public static native int DPLCheckFileCompliance(int hLibrary,
 WString szFileName,
 WString szReport,
 int nCheckIntent,
 int nLevel);

    /*
     * int DPLCheckFileComplianceA (int hLibrary, const char* szFileName, const char* szReport, int nCheckIntent, int nLevel)
     */
    @Deprecated
    public static native int DPLCheckFileComplianceA(int hLibrary,
 Pointer szFileName,
 Pointer szReport,
 int nCheckIntent,
 int nLevel);

    /*
     * int DPLCheckFileComplianceA (int hLibrary, const char* szFileName, const char* szReport, int nCheckIntent, int nLevel)
     */
    public static native int DPLCheckFileComplianceA(int hLibrary,
 String szFileName,
 String szReport,
 int nCheckIntent,
 int nLevel);

    /*
     * int DPLCheckObjects (int hLibrary)
     */
    public static native int DPLCheckObjects(int hLibrary);

    /*
     * int DPLCheckPageAnnots (int hLibrary)
     */
    public static native int DPLCheckPageAnnots(int hLibrary);

    /*
     * int DPLClearFileList (int hLibrary, char* szFileName)
     */
    @Deprecated
    public static native int DPLClearFileList(int hLibrary,
 CharByReference szFileName);

    /*
     * int DPLClearFileList (int hLibrary, char* szFileName)
     */
    public static native int DPLClearFileList(int hLibrary,
 WString szFileName);

    /*
     * int DPLClearFileListA (int hLibrary, const char* szFileName)
     */
    @Deprecated
    public static native int DPLClearFileListA(int hLibrary,
 Pointer szFileName);

    /*
     * int DPLClearFileListA (int hLibrary, const char* szFileName)
     */
    public static native int DPLClearFileListA(int hLibrary,
 String szFileName);

    /*
     * int DPLClearImage (int hLibrary, int hImage)
     */
    public static native int DPLClearImage(int hLibrary,
 int hImage);

    /*
     * int DPLClearPageLabels (int hLibrary)
     */
    public static native int DPLClearPageLabels(int hLibrary);

    /*
     * int DPLClearTextFormatting (int hLibrary)
     */
    public static native int DPLClearTextFormatting(int hLibrary);

    /*
     * int DPLCloneOutlineAction (int hLibrary, int nOutline)
     */
    public static native int DPLCloneOutlineAction(int hLibrary,
 int nOutline);

    /*
     * int DPLClonePages (int hLibrary, int nFirst, int nLast, int nDest)
     */
    public static native int DPLClonePages(int hLibrary,
 int nFirst,
 int nLast,
 int nDest);

    /*
     * int DPLCloseOutline (int hLibrary, int nParentIdx)
     */
    public static native int DPLCloseOutline(int hLibrary,
 int nParentIdx);

    /*
     * int DPLClosePath (int hLibrary)
     */
    public static native int DPLClosePath(int hLibrary);

    /*
     * int DPLCombineContentStreams (int hLibrary)
     */
    public static native int DPLCombineContentStreams(int hLibrary);

    /*
     * int DPLCompareOutlines (int hLibrary, int nParentIdxA, int nParentIdxB)
     */
    public static native int DPLCompareOutlines(int hLibrary,
 int nParentIdxA,
 int nParentIdxB);

    /*
     * int DPLCompressContent (int hLibrary)
     */
    public static native int DPLCompressContent(int hLibrary);

    /*
     * int DPLCompressFonts (int hLibrary, int nFlags)
     */
    public static native int DPLCompressFonts(int hLibrary,
 int nFlags);

    /*
     * int DPLCompressImages (int hLibrary, int nFlags)
     */
    public static native int DPLCompressImages(int hLibrary,
 int nFlags);

    /*
     * int DPLCompressPage (int hLibrary)
     */
    public static native int DPLCompressPage(int hLibrary);

    /*
     * int DPLContentStreamCount (int hLibrary)
     */
    public static native int DPLContentStreamCount(int hLibrary);

    /*
     * int DPLContentStreamSafe (int hLibrary)
     */
    public static native int DPLContentStreamSafe(int hLibrary);

    /*
     * int DPLCopyPageRanges (int hLibrary, int nDestinationPos, char* szFileName)
     */
    @Deprecated
    public static native int DPLCopyPageRanges(int hLibrary,
 int nDestinationPos,
 CharByReference szFileName);

    /*
     * int DPLCopyPageRanges (int hLibrary, int nDestinationPos, char* szFileName)
     */
    public static native int DPLCopyPageRanges(int hLibrary,
 int nDestinationPos,
 WString szFileName);

    /*
     * int DPLCopyPageRangesA (int hLibrary, int nDestinationPos, const char* szFileName)
     */
    @Deprecated
    public static native int DPLCopyPageRangesA(int hLibrary,
 int nDestinationPos,
 Pointer szFileName);

    /*
     * int DPLCopyPageRangesA (int hLibrary, int nDestinationPos, const char* szFileName)
     */
    public static native int DPLCopyPageRangesA(int hLibrary,
 int nDestinationPos,
 String szFileName);

    /*
     * int DPLCopyPageRangesEx (int hLibrary, int nDestinationPos, char* szFileName, int nFlags)
     */
    @Deprecated
    public static native int DPLCopyPageRangesEx(int hLibrary,
 int nDestinationPos,
 CharByReference szFileName,
 int nFlags);

    /*
     * int DPLCopyPageRangesEx (int hLibrary, int nDestinationPos, char* szFileName, int nFlags)
     */
    public static native int DPLCopyPageRangesEx(int hLibrary,
 int nDestinationPos,
 WString szFileName,
 int nFlags);

    /*
     * int DPLCopyPageRangesExA (int hLibrary, int nDestinationPos, const char* szFileName, int nFlags)
     */
    @Deprecated
    public static native int DPLCopyPageRangesExA(int hLibrary,
 int nDestinationPos,
 Pointer szFileName,
 int nFlags);

    /*
     * int DPLCopyPageRangesExA (int hLibrary, int nDestinationPos, const char* szFileName, int nFlags)
     */
    public static native int DPLCopyPageRangesExA(int hLibrary,
 int nDestinationPos,
 String szFileName,
 int nFlags);

    /*
     * const char* DPLCreateBuffer (int iBufferIndex, int iNameIndex)
     */
    public static native Pointer DPLCreateBuffer(int iBufferIndex,
 int iNameIndex);

    /*
     * int DPLCreateLibrary ()
     */
    public static native int DPLCreateLibrary();

    /*
     * int DPLCreateNewObject (int hLibrary)
     */
    public static native int DPLCreateNewObject(int hLibrary);

    /*
     * int DPLCreateTable (int hLibrary, int nRows, int nColumns)
     */
    public static native int DPLCreateTable(int hLibrary,
 int nRows,
 int nColumns);

    /*
     * int DPLDAAppendFile (int hLibrary, int hThis)
     */
    public static native int DPLDAAppendFile(int hLibrary,
 int hThis);

    /*
     * int DPLDACapturePage (int hLibrary, int hThis, int nPageIndex)
     */
    public static native int DPLDACapturePage(int hLibrary,
 int hThis,
 int nPageIndex);

    /*
     * int DPLDACapturePageEx (int hLibrary, int hThis, int nPageIndex, int bAnnotations)
     */
    public static native int DPLDACapturePageEx(int hLibrary,
 int hThis,
 int nPageIndex,
 int bAnnotations);

    /*
     * int DPLDACloseFile (int hLibrary, int hThis)
     */
    public static native int DPLDACloseFile(int hLibrary,
 int hThis);

    /*
     * int DPLDADrawCapturedPage (int hLibrary, int hThis, int nPageIndex, int nLabelsRect, double dRectX, double dRectY, double dRectWidth, double dRectHeight)
     */
    public static native int DPLDADrawCapturedPage(int hLibrary,
 int hThis,
 int nPageIndex,
 int nLabelsRect,
 double dRectX,
 double dRectY,
 double dRectWidth,
 double dRectHeight);


/// C type : HDC
/**
 * Typed wrapper for a native device-context handle, returned by DPLGetCanvasDC, so it cannot
 * be mixed up with other Pointer values at compile time.
 *
 * Typed wrapper for a Windows device context handle, so that DPLRenderPageToDC takes this type
 * rather than an untyped Pointer. JNA passes a PointerType by its wrapped address.
 *
 * A typed pointer wrapper, so a device context cannot be passed where another pointer type is
 * expected. It must stay public and static because JNA creates instances through reflection.
 */
@SuppressWarnings("serial")
public static class HDC extends PointerType {
	/**
	 * Wraps an existing native address without copying or owning the memory behind it.
	 * Wraps an existing native handle. The address is passed through as given and is not
	 * checked here.
	 * Wraps an existing native address without copying or taking ownership of it.
	 */
	public HDC(Pointer address) {
		// Stores the given address in PointerType. That stored value is exactly what JNA sends
		// when an HDC is an argument. No native memory is allocated, so whoever produced the
		// address stays responsible for it.
		super(address);
	}

	/**
	 * JNA needs a public no-argument constructor to build this type when a native function
	 * returns it, so removing this breaks DPLGetCanvasDC.
	 * No-argument constructor, which JNA needs so it can create the type itself. The wrapped
	 * address starts out null.
	 * JNA needs a public no-argument constructor to build an instance when it converts a
	 * native value back to this type. The wrapped pointer stays unset until JNA assigns it.
	 */
	public HDC() {
		// PointerType's no-argument constructor leaves the stored address null. An HDC built this
		// way and passed to a native call therefore sends a NULL device context.
		super();
	}
}

/**
 * Four int selectors followed by five doubles. JNA marshals purely by position and type, so
 * swapping documentID and capturedPageID still compiles and reaches native code swapped. The
 * compiler only catches an int placed where a double is expected if it cannot widen, which for int
 * to double it always can.
 */
public static native int DPLDADrawRotatedCapturedPage(int document, int documentID, int pageIndex, int capturedPageID,
                                               double x, double y, double width, double height, double angle);

/**
 * Wide overload. JNA copies the text into temporary NUL-terminated wide memory for the call; on
 * Windows new WString("ab") arrives as the 16-bit units 0x0061 0x0062 0x0000. That copy is
 * released once the call returns.
 */
public static native int DPLDAEmbedFileStreams(int document, int embedForType, WString  author);
/** @deprecated use the safer methods {@link #DPLDAEmbedFileStreams(int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDAEmbedFileStreams(int document, int embedForType, CharByReference  author);
/**
 * Bound to the separate A export. JNA encodes the String with its default encoding (the
 * jna.encoding property, else the platform charset) and adds a terminating zero. In any
 * ASCII-compatible charset "ab" becomes the bytes 0x61 0x62 0x00.
 */
public static native int DPLDAEmbedFileStreamsA(int document, int embedForType, String author);
/** @deprecated use the safer methods {@link #DPLDAEmbedFileStreamsA(int, int, java.lang.String)} instead */
@Deprecated 
public static native int DPLDAEmbedFileStreamsA(int document, int embedForType, Pointer author);

/**
 * The returned wide text is not copied into Java. JNA wraps the native address in a
 * CharByReference, or yields null when the address is NULL. Test for null and read the text
 * through getPointer().getWideString(0).
 */
public static native CharByReference DPLDAExtractPageText(int document, int page, int flags, int extractCellData);
/**
 * Narrow counterpart returning a bare Pointer. getString(0) decodes bytes up to the first zero
 * with JNA's default encoding, so non-ASCII text decodes correctly only if that encoding matches
 * the bytes written.
 */
public static native Pointer DPLDAExtractPageTextA(int document, int page, int flags, int extractCellData);

/**
 * Unlike its two neighbours this returns an int rather than text. All four arguments are 32-bit
 * ints passed through with no range check on the Java side.
 */
public static native int DPLDAExtractPageTextBlocks(int document, int page, int flags, int extractCellData);

/**
 * The capitalised parameter name Flags has no effect on binding. Direct mapping matches the export
 * by method name and marshals arguments only by position and type.
 */
public static native int DPLDAFindPage(int document, int pageIndex,  int Flags);

/**
 * The last argument, named reserved, is still mandatory because Java has no default arguments.
 * Whatever int the caller supplies is forwarded unchanged.
 */
public static native int DPLDAGetAnnotationCount(int document, int appearanceStreamFormatNumber, int reserved);

/**
 * Two-int query. The int result is returned exactly as native code produced it, negative values
 * included, and JNA raises no exception for any value.
 */
public static native int DPLDAGetFormFieldCount(int document, int page);

/**
 * First of a W/A pair. This form returns wide text wrapped as CharByReference and the next returns
 * narrow text as Pointer. Both take the same three ints in the same order.
 */
public static native CharByReference DPLDAGetFormFieldTitle(int document, int page, int formfield);
/**
 * The A export. The Pointer holds only an address, not the characters, so call getString(0) when
 * the text is read and keep the resulting Java String rather than the Pointer.
 */
public static native Pointer DPLDAGetFormFieldTitleA(int document, int page, int formfield);

/**
 * Same shape as DPLDAGetFormFieldTitle but bound to a different export. Transposing document, page
 * and formfield compiles without complaint, since all three are plain ints.
 */
public static native CharByReference DPLDAGetFormFieldValue(int document, int page, int formfield);
/**
 * Narrow value text as a Pointer. A NULL result arrives as null, and calling getString(0) on it
 * throws NullPointerException, so check first.
 */
public static native Pointer DPLDAGetFormFieldValueA(int document, int page, int formfield);

/**
 * The Java return is a Pointer even though the name mentions a string. getString(0) stops at the
 * first zero byte, so reading a known count n of raw bytes needs getByteArray(0, n) instead.
 */
public static native Pointer DPLDAGetImageDataToString(int document, int page, int image, int listIndex);

/**
 * Returns a C double. The first four ints select what is read, and propertyType, the fifth, is
 * forwarded unchecked, so an unrecognised selector is handled entirely by native code.
 */
public static native double DPLDAGetImageDblProperty(int document, int page, int image, int listIndex,
                                               int propertyType);

/**
 * Same argument list as DPLDAGetImageDblProperty, differing only in return type. That is why the
 * two need separate names: Java cannot overload methods on return type alone.
 */
public static native int DPLDAGetImageIntProperty(int document, int page, int image, int listIndex,
                                            int propertyType);

/**
 * Three ints in, one int out. The third argument reuses the name propertyType, but JNA ignores
 * names, so only its position as third argument counts.
 */
public static native int DPLDAGetImageListCount(int document, int page, int propertyType);

/**
 * Wide key in, wide text out. A literal null key does not compile, because null fits both this
 * WString form and the deprecated CharByReference form; a cast such as (WString) null selects this
 * one.
 */
public static native CharByReference DPLDAGetInformation(int document, int infoType, WString key);
/** @deprecated use the safer methods {@link #DPLDAGetInformation(int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native CharByReference DPLDAGetInformation(int document, int infoType, CharByReference key);
/**
 * Narrow form. The key is encoded per call into temporary native memory, and the result returns as
 * a Pointer that is null when native code returns NULL.
 */
public static native Pointer DPLDAGetInformationA(int document, int infoType, String key);
/** @deprecated use the safer methods {@link #DPLDAGetInformationA(int, int, java.lang.String)} instead */
@Deprecated 
public static native Pointer DPLDAGetInformationA(int document, int infoType, Pointer key);

/**
 * Plain count query over two ints. Nothing in this class caches results, so each call goes to
 * native code again.
 */
public static native int DPLDAGetObjectCount(int document, int page);

/**
 * Returns an address rather than a Java string. Read NUL-terminated text with getString(0) after
 * checking for null.
 */
public static native  Pointer DPLDAGetObjectToString(int document, int page, int index);

/**
 * Five int selectors, one double result. A single call returns exactly one number, so reading
 * several values takes several calls with different selector values.
 */
public static native double DPLDAGetPageBox(int document, int page, int boxType, int pageSizeInfo, int options);

/**
 * The last parameter, OCPreferences, is an ordinary int passed by position. The result is a
 * Pointer that may be null.
 */
public static native Pointer DPLDAGetPageContentToString(int document, int page, int OCPreferences);

/**
 * Takes two ints and returns the count as a raw int. No Java code here turns an error value into
 * an exception.
 */
public static native int DPLDAGetPageCount(int document, int options);

/**
 * Returns a double although defaultHeight is declared int, so a fractional fallback cannot be
 * passed. For example 2.5 does not compile here without an explicit (int) cast, which truncates it
 * to 2.
 */
public static native double DPLDAGetPageHeight(int document, int page, int defaultHeight);

/**
 * Despite List in its name this returns a plain int, and nothing here wraps it in a Java
 * collection.
 */
public static native int DPLDAGetPageImageList(int document, int page, int imageType);

/**
 * Width counterpart of DPLDAGetPageHeight, with the same int fallback parameter and double result.
 * Passing 612 for defaultWidth compiles; 612.5 does not.
 */
public static native double DPLDAGetPageWidth(int document, int page, int defaultWidth);

/**
 * One double per call, chosen by the fourth int, format, which is forwarded unchecked.
 */
public static native double DPLDAGetTextBlockBound(int document, int page, int textBlock, int format);

/**
 * Returns a double width. charIndex is a signed 32-bit int, so a long index must be narrowed
 * explicitly; for example (int) 4294967296L becomes 0.
 */
public static native double DPLDAGetTextBlockCharWidth(int document, int page, int textBlock, int charIndex);

/**
 * Returns one colour value as a double per call, chosen by the fourth int. The colour type is a
 * separate int query declared next.
 */
public static native double DPLDAGetTextBlockColor(int document, int page, int textBlock, int index);

/**
 * Int-returning query over three ints, without the extra index argument taken by the colour getter
 * above.
 */
public static native int DPLDAGetTextBlockColorType(int document, int page, int textBlock);

/**
 * Block count for one page. The two ints reach native code unchanged, and the count comes back as
 * a raw int.
 */
public static native int DPLDAGetTextBlockCount(int document, int page);

/**
 * Wide font name wrapped in CharByReference. The wrapper keeps only the native address, so copy
 * the text out with getPointer().getWideString(0) when it is needed.
 */
public static native CharByReference DPLDAGetTextBlockFontName(int document, int page, int textBlock);
/**
 * Narrow twin bound to the A export. Null must be checked before calling getString(0).
 */
public static native Pointer DPLDAGetTextBlockFontNameA(int document, int page, int textBlock);

/**
 * Font size returned as a double. The three int selectors match those of the font name getters
 * above in order and type.
 */
public static native double DPLDAGetTextBlockFontSize(int document, int page, int textBlock);

/**
 * Wide text of one block. JNA does not copy it, so the characters are read only when getWideString
 * is called on the wrapper's pointer.
 */
public static native CharByReference DPLDAGetTextBlockText(int document, int page, int textBlock);
/**
 * Narrow text of one block as a Pointer, decoded with the default encoding by getString(0).
 */
public static native Pointer DPLDAGetTextBlockTextA(int document, int page, int textBlock);

/**
 * Returns an int. Java has no implicit int-to-boolean conversion, so callers must compare the
 * result explicitly.
 */
public static native int DPLDAHasPageBox(int document, int page, int boxType, int format);

/**
 * The third int is named newNumberOfVisiblePages. It is forwarded unchanged, with no Java-side
 * check against the document.
 */
public static native int DPLDAHidePage(int document, int pageIndex, int newNumberOfVisiblePages);

/**
 * Five ints in a row. Because they share one type, the compiler cannot catch a transposed
 * currentPageIndex and newPageIndex.
 */
public static native int DPLDAMovePage(int document, int currentPageIndex, int newPageIndex, int numberOfPages, int options);

/**
 * Adds at one index. The plural form below takes an extra count int after the same two arguments.
 */
public static native int DPLDANewPage(int document, int pageIndex);

/**
 * Same leading arguments as DPLDANewPage plus numberOfPages, a signed int forwarded as given, so a
 * negative count is not rejected on the Java side.
 */
public static native int DPLDANewPages(int document, int pageIndex, int numberOfPages);

/**
 * Path and password travel as wide strings. Characters outside the system code page, such as in a
 * Unicode folder name, therefore reach native code intact, unlike with the A overload.
 */
public static native int DPLDAOpenFile(int document, WString file, WString password);
/** @deprecated use the safer methods {@link #DPLDAOpenFile(int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDAOpenFile(int document, CharByReference file, CharByReference password);
/**
 * The A form encodes with the default charset. Java's string encoding replaces characters the
 * charset cannot represent with a replacement byte, so such a path no longer names the same file.
 */
public static native int DPLDAOpenFileA(int document, String file, String password);
/** @deprecated use the safer methods {@link #DPLDAOpenFileA(int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDAOpenFileA(int document, Pointer file, Pointer password);

/**
 * Same argument order as DPLDAOpenFile (document, file, password) but a different export name.
 * Only the method name chooses which export is called.
 */
public static native int DPLDAOpenFileReadOnly(int document, WString file, WString password);
/** @deprecated use the safer methods {@link #DPLDAOpenFileReadOnly(int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDAOpenFileReadOnly(int document, CharByReference file, CharByReference password);
/**
 * Narrow read-only open. A null password String is sent as a NULL pointer, not as an empty string.
 */
public static native int DPLDAOpenFileReadOnlyA(int document, String file, String password);
/** @deprecated use the safer methods {@link #DPLDAOpenFileReadOnlyA(int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDAOpenFileReadOnlyA(int document, Pointer file, Pointer password);

/**
 * Three ints; rotate is a plain int, so any value, including one that is not a multiple of 90, is
 * forwarded unchanged.
 */
public static native int DPLDAPageRotation(int document, int pageIndex, int rotate);

/**
 * Release call over three ints. This class holds no state, so nothing on the Java side records
 * that the release happened.
 */
public static native int DPLDAReleaseImageList(int document, int page, int imageType);

/**
 * Takes document and page only. A repeated call is forwarded again because no Java-side flag
 * prevents it.
 */
public static native int DPLDAReleaseTextBlocks(int document, int page);

/**
 * Options int forwarded as given. The int result is returned unchanged, with no exception on
 * failure.
 */
public static native int DPLDARemoveUsageRights(int document, int options);

/**
 * The device context goes in the third position as a 32-bit int, while the HDC wrapper sits last.
 * JNA sends an HDC as its wrapped address and a null HDC as NULL.
 */
public static native int DPLDARenderPageToDC(int document, int page, int hdc, double zoom, HDC reserved);

/**
 * Wide output path. The zoom double and three option ints come before the file name, and a
 * transposition among the ints is invisible to the compiler.
 */
public static native int DPLDARenderPageToFile(int document, int page, int imageType, int options, double zoom, WString file);
/** @deprecated use the safer methods {@link #DPLDARenderPageToFile(int, int, int, int, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDARenderPageToFile(int document, int page, int imageType, int options, double zoom, CharByReference file);
/**
 * Narrow output path, encoded per call with JNA's default encoding and released after the call
 * returns.
 */
public static native int DPLDARenderPageToFileA(int document, int page, int imageType, int options, double zoom, String file);
/** @deprecated use the safer methods {@link #DPLDARenderPageToFileA(int, int, int, int, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDARenderPageToFileA(int document, int page, int imageType, int options, double zoom, Pointer file);

/**
 * The rendered output returns as a bare Pointer. This call returns no length, so a byte count must
 * be known before getByteArray can read it.
 */
public static native Pointer DPLDARenderPageToString(int document, int page, int imageType, int options, double zoom);

/**
 * numberOfPages comes before firstPage here, the reverse of the usual first-then-count habit. All
 * five are ints, so only careful ordering keeps them apart.
 */
public static native int DPLDARotatePage(int document, int numberOfPages, int firstPage, int change, int rotationSteps);

/**
 * Wide path with the includePages int before it. A null path must be cast to WString to avoid
 * ambiguity with the deprecated CharByReference overload.
 */
public static native int DPLDASaveAsFile(int document, int includePages, WString file);
/** @deprecated use the safer methods {@link #DPLDASaveAsFile(int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDASaveAsFile(int document, int includePages, CharByReference file);
/**
 * A-export save. The path bytes depend on JNA's default encoding, not on the file system's own
 * encoding.
 */
public static native int DPLDASaveAsFileA(int document, int includePages, String file);
/** @deprecated use the safer methods {@link #DPLDASaveAsFileA(int, int, java.lang.String)} instead */
@Deprecated 
public static native int DPLDASaveAsFileA(int document, int includePages, Pointer file);

/**
 * Wide file name after four int selectors. The temporary wide copy lasts only for the call.
 */
public static native int DPLDASaveImageDataToFile(int document, int page, int image, int listIndex, WString  file);
/** @deprecated use the safer methods {@link #DPLDASaveImageDataToFile(int, int, int, int, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDASaveImageDataToFile(int document, int page, int image, int listIndex, CharByReference  file);
/**
 * Narrow file name variant with the same four leading ints.
 */
public static native int DPLDASaveImageDataToFileA(int document, int page, int image, int listIndex, String file);
/** @deprecated use the safer methods {@link #DPLDASaveImageDataToFileA(int, int, int, int, java.lang.String)} instead */
@Deprecated 
public static native int DPLDASaveImageDataToFileA(int document, int page, int image, int listIndex, Pointer file);

/**
 * Key and new value both go as wide strings. Each is converted separately, so passing the same
 * WString twice yields two temporary copies.
 */
public static native int DPLDASetInformation(int document, int infoType, WString key, WString newVal);
/** @deprecated use the safer methods {@link #DPLDASetInformation(int, int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDASetInformation(int document, int infoType, CharByReference key, CharByReference newVal);
/**
 * Both strings encoded with the default charset. Null for either is sent as a NULL pointer.
 */
public static native int DPLDASetInformationA(int document, int infoType, String key, String newVal);
/** @deprecated use the safer methods {@link #DPLDASetInformationA(int, int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDASetInformationA(int document, int infoType, Pointer key, Pointer newVal);

/**
 * Four doubles after four ints. An int literal such as 0 widens to 0.0 automatically, so either
 * form compiles.
 */
public static native int DPLDASetPageBox(int document, int page, int boxType, int options, double left, double top,
                                         double right, double bottom);

/**
 * orientation is an int and width and height are doubles. Passing 595 and 842 compiles through
 * widening to 595.0 and 842.0.
 */
public static native int DPLDASetPageSize(int document, int page, int orientation, double width, double height);
/**
 * Four doubles after the document int. Only their declared order reaches native code; the names
 * leftTop, topTop, rightTop and bottomTop play no part.
 */
public static native int DPLDASetTextExtractionArea(int document, double leftTop, double topTop, double rightTop,
													double bottomTop);
/**
 * Two option ints forwarded unchanged. Nothing on the Java side validates their combination.
 */
public static native int DPLDASetTextExtractionOptions(int document, int flags, int extractNonPrintableText);
/**
 * An options int then two doubles, horizontal before vertical in argument order.
 */
public static native int DPLDASetTextExtractionScaling(int document, int options, double horizontal, double vertical);
/**
 * A single double setting. An int argument widens automatically, e.g. 1 becomes 1.0.
 */
public static native int DPLDASetTextExtractionWordGap(int document, double parameter);
/**
 * Two ints in, one int out, with no Java-side range check on entryIndex.
 */
public static native int DPLDAShiftedHeader(int document, int entryIndex);
/**
 * The only argument is the document int. No Java state changes, and the result is returned as
 * native code produced it.
 */
public static native int DPLDecrypt(int document);
/**
 * Three wide strings in the order source, destination, password. With all three of one type,
 * swapping file and newFile still compiles.
 */
public static native int DPLDecryptFile(int document, WString file, WString newFile, WString password);
/** @deprecated use the safer methods {@link #DPLDecryptFile(int, com.sun.jna.WString, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDecryptFile(int document, CharByReference file, CharByReference newFile, CharByReference password);
/**
 * Narrow form of the same three-path call. Each String is encoded independently with the default
 * charset.
 */
public static native int DPLDecryptFileA(int document, String file, String newFile, String password);
/** @deprecated use the safer methods {@link #DPLDecryptFileA(int, java.lang.String, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDecryptFileA(int document, Pointer file, Pointer newFile, Pointer password);
/**
 * Two ints; analysisType is forwarded without checking.
 */
public static native int DPLDeleteAnalysis(int document, int analysisType);
/**
 * Deletes by int index. Index arithmetic, such as walking indexes downward during repeated
 * deletions, is left to the caller.
 */
public static native int DPLDeleteAnnotation(int document, int annotationIndex);
/**
 * Takes only the document int; the int result is returned raw.
 */
public static native int DPLDeleteContentStream(int document);
/**
 * Two ints. A long index must be cast to int first, and values beyond 2147483647 wrap when cast.
 */
public static native int DPLDeleteFormField(int document, int formFieldIndex);
/**
 * Index forwarded as a plain int; JNA performs no bounds check.
 */
public static native int DPLDeleteOptionalContentGroup(int document, int optionalContentGroupIndex);
/**
 * Document and page ints only.
 */
public static native int DPLDeletePageLGIDict(int document, int page);
/**
 * Count comes before first page, as in DPLDARotatePage, and both are plain ints.
 */
public static native int DPLDeletePages(int document, int numberOfPages, int firstPage);
/**
 * Wide Name and Script. Each becomes its own temporary NUL-terminated wide buffer for the duration
 * of the call.
 */
public static native int DPLDocJavaScriptAction(int document, WString Name, WString Script);
/** @deprecated use the safer methods {@link #DPLDocJavaScriptAction(int, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDocJavaScriptAction(int document, CharByReference Name, CharByReference Script);
/**
 * A export. Any character in Script that the default charset cannot encode is replaced before
 * native code sees it.
 */
public static native int DPLDocJavaScriptActionA(int document, String Name, String Script);
/** @deprecated use the safer methods {@link #DPLDocJavaScriptActionA(int, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDocJavaScriptActionA(int document, Pointer Name, Pointer Script);
/**
 * Single-int count query.
 */
public static native int DPLDocumentCount(int document);
/**
 * Five doubles, then lineWidth as an int and fillType as an int. A fractional line width cannot be
 * passed without a cast that truncates, e.g. 0.5 becomes 0.
 */
public static native int DPLDrawArc(int document, double x, double y, double radius, double startAngle, double endAngle,
                                    int lineWidth, int fillType);
/**
 * Wide data string between four doubles and two trailing ints. A null data argument needs a
 * (WString) cast to resolve overloads.
 */
public static native int DPLDrawBarcode(int document, double x, double y, double width, double height, WString data,
                                        int options, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawBarcode(int, double, double, double, double, com.sun.jna.WString, int, int)} instead */
@Deprecated 
public static native int DPLDrawBarcode(int document, double x, double y, double width, double height, CharByReference data,
                                        int options, int textPlacement);
/**
 * A-export barcode with the data encoded per call in the default charset.
 */
public static native int DPLDrawBarcodeA(int document, double x, double y, double width, double height, String data,
                                        int options, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawBarcodeA(int, double, double, double, double, java.lang.String, int, int)} instead */
@Deprecated 
public static native int DPLDrawBarcodeA(int document, double x, double y, double width, double height, Pointer data,
                                        int options, int textPlacement);
/**
 * Four doubles and a final int named textPlacement. JNA sends it by position only, so the name has
 * no effect on binding.
 */
public static native int DPLDrawBox(int document, double x, double y, double width, double height, int textPlacement);
/**
 * documentID is an int, then four doubles for placement.
 */
public static native int DPLDrawCapturedPage(int document, int documentID, double x, double y,
                                             double width, double height);
/**
 * Six doubles after two ints. They are sent in the order A to F, and a misordered matrix still
 * compiles because all six share one type.
 */
public static native int DPLDrawCapturedPageMatrix(int document, int documentID, double matrixA,
                                                   double matrixB, double matrixC, double matrixD, double matrixE,
                                                   double matrixF);
/**
 * Centre and radius as doubles, options as a trailing int.
 */
public static native int DPLDrawCircle(int document, double x, double y, double radius, int options);
/**
 * Wide data string, then three ints: ecc, ECC200Size and textPlacement, in that order and
 * unchecked.
 */
public static native int DPLDrawDataMatrixSymbol(int document, double x, double y, double size, WString encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawDataMatrixSymbol(int, double, double, double, com.sun.jna.WString, int, int, int)} instead */
@Deprecated 
public static native int DPLDrawDataMatrixSymbol(int document, double x, double y, double size, CharByReference encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
/**
 * Narrow twin. The same three trailing ints follow the encoded string.
 */
public static native int DPLDrawDataMatrixSymbolA(int document, double x, double y, double size, String encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
/** @deprecated use the safer methods {@link #DPLDrawDataMatrixSymbolA(int, double, double, double, java.lang.String, int, int, int)} instead */
@Deprecated 
public static native int DPLDrawDataMatrixSymbolA(int document, double x, double y, double size, Pointer encodedData,
                                                 int ecc, int ECC200Size, int textPlacement);
/**
 * Four doubles and an options int.
 */
public static native int DPLDrawEllipse(int document, double x, double y, double width, double height, int options);
/**
 * Six doubles then two ints. An angle given as int widens; a fractional lineWidth cannot be
 * passed.
 */
public static native int DPLDrawEllipticArc(int document, double x, double y, double xRadius, double yRadius,
											double startAngle, double endAngle, int lineWidth, int fillType);
/**
 * Wide HTML text after a width double. The HTML is passed as is; no escaping or validation happens
 * here.
 */
public static native int DPLDrawHTMLText(int document, double x, double y, double width, WString html);
/** @deprecated use the safer methods {@link #DPLDrawHTMLText(int, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawHTMLText(int document, double x, double y, double width, CharByReference html);
/**
 * Narrow HTML encoded with the default charset. Markup outside that charset is replaced before the
 * call.
 */
public static native int DPLDrawHTMLTextA(int document, double x, double y, double width, String html);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextA(int, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawHTMLTextA(int document, double x, double y, double width, Pointer html);
/**
 * Returns wide text as CharByReference rather than an int, so the result may be null and must be
 * checked before reading.
 */
public static native CharByReference DPLDrawHTMLTextBox(int document, double x, double y, double width, double height,
													   WString txtStr);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBox(int, double, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native  CharByReference DPLDrawHTMLTextBox(int document, double x, double y, double width, double height,
														 CharByReference txtStr);
/**
 * Narrow form returning a Pointer; read it with getString(0) after a null check.
 */
public static native  Pointer DPLDrawHTMLTextBoxA(int document, double x, double y, double width, double height,
														 String txtStr);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBoxA(int, double, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native  Pointer DPLDrawHTMLTextBoxA(int document, double x, double y, double width, double height,
														 Pointer txtStr);
/**
 * Two doubles, the HTML string, then six matrix doubles in order A to F. The string's position
 * between the doubles lets the compiler catch a misplaced string, but not misordered doubles.
 */
public static native  CharByReference DPLDrawHTMLTextBoxMatrix(int document, double width, double height, WString html,
													   double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
													   double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBoxMatrix(int, double, double, com.sun.jna.WString, double, double, double, double, double, double)} instead */
@Deprecated 
public static native  CharByReference DPLDrawHTMLTextBoxMatrix(int document, double width, double height, CharByReference html,
														double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
														double matrixF);
/**
 * Narrow-text matrix variant returning a Pointer.
 */
public static native  Pointer DPLDrawHTMLTextBoxMatrixA(int document, double width, double height, String html,
													   double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
													   double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextBoxMatrixA(int, double, double, java.lang.String, double, double, double, double, double, double)} instead */
@Deprecated 
public static native  Pointer DPLDrawHTMLTextBoxMatrixA(int document, double width, double height, Pointer html,
												 double matrixA, double matrixB, double matrixC, double matrixD, double matrixE,
												 double matrixF);
/**
 * Width double, HTML, then six matrix doubles, with no height argument unlike the TextBox form.
 */
public static native int DPLDrawHTMLTextMatrix(int document, double width, WString html, double matrixA, double matrixB,
											   double matrixC, double matrixD, double matrixE, double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextMatrix(int, double, com.sun.jna.WString, double, double, double, double, double, double)} instead */
@Deprecated 
public static native int DPLDrawHTMLTextMatrix(int document, double width, CharByReference html, double matrixA, double matrixB,
											   double matrixC, double matrixD, double matrixE, double matrixF);
/**
 * A-export matrix draw taking the String overload's encoded text.
 */
public static native int DPLDrawHTMLTextMatrixA(int document, double width, String html, double matrixA, double matrixB,
											   double matrixC, double matrixD, double matrixE, double matrixF);
/** @deprecated use the safer methods {@link #DPLDrawHTMLTextMatrixA(int, double, java.lang.String, double, double, double, double, double, double)} instead */
@Deprecated 
public static native int DPLDrawHTMLTextMatrixA(int document, double width, Pointer html, double matrixA, double matrixB,
												double matrixC, double matrixD, double matrixE, double matrixF);
/**
 * First parameter is named PDFHandle, unlike its neighbours, but JNA treats it like any leading
 * int. Scales are doubles.
 */
public static native int DPLDrawImage(int PDFHandle, double x, double y, double scaleX, double scaleY);
/**
 * Six doubles a to f after the handle. All share one type, so their order is not checked.
 */
public static native int DPLDrawImageMatrix(int PDFHandle, double a, double b, double c, double d, double e, double f);
/**
 * Six doubles, then a wide barcode string, then a textPlacement int. JNA converts the WString; the
 * data content is not validated here.
 */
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
/**
 * Narrow barcode data, encoded with JNA's default charset.
 */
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
/**
 * Four doubles: start x, y and endX, endY in that order.
 */
public static native int DPLDrawLine(int document, double x, double y, double  endX, double  endY);
/**
 * Two wide strings, text then format. Swapping them compiles because both are WString.
 */
public static native int DPLDrawMultiLineText(int document, double x, double y, WString text, WString format);
/** @deprecated use the safer methods {@link #DPLDrawMultiLineText(int, double, double, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawMultiLineText(int document, double x, double y, CharByReference text, CharByReference format);
/**
 * Narrow text and format, each encoded separately per call.
 */
public static native int DPLDrawMultiLineTextA(int document, double x, double y, String text, String format);
/** @deprecated use the safer methods {@link #DPLDrawMultiLineTextA(int, double, double, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawMultiLineTextA(int document, double x, double y, Pointer text, Pointer format);
/**
 * Wide data and an int ecc after position doubles.
 */
public static native int DPLDrawPDF417Symbol(int document, double x, double y, WString encodedData, int ecc);
/** @deprecated use the safer methods {@link #DPLDrawPDF417Symbol(int, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawPDF417Symbol(int document, double x, double y, CharByReference encodedData, int ecc);
/**
 * Narrow data with the same trailing ecc int.
 */
public static native int DPLDrawPDF417SymbolA(int document, double x, double y, String encodedData, int ecc);
/** @deprecated use the safer methods {@link #DPLDrawPDF417SymbolA(int, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawPDF417SymbolA(int document, double x, double y, Pointer encodedData, int ecc);
/**
 * Adds three layout ints and two scale doubles after the ecc int. The ints ecc, dataColumns,
 * dataRows and textPlacement are consecutive, so their order must be kept by hand.
 */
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
/**
 * Narrow extended form with the identical trailing sequence of four ints and two doubles.
 */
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
/**
 * stroke is an int, not a boolean, so a Java boolean must be converted explicitly before the call.
 */
public static native int DPLDrawPath(int document, int stroke);
/**
 * Same signature as DPLDrawPath but a separate export; only the method name decides which is
 * called.
 */
public static native int DPLDrawPathEvenOdd(int document, int stroke);
/**
 * Takes an int object value as returned by other calls; JNA forwards it unchanged.
 */
public static native int DPLDrawPostScriptXObject(int document, int objectID);
/**
 * Wide data with textPlacement and QRVersion ints trailing. QRVersion is forwarded as given.
 */
public static native int DPLDrawQRCode(int document, double x, double y, double size, WString data,
									   int textPlacement, int QRVersion);
/** @deprecated use the safer methods {@link #DPLDrawQRCode(int, double, double, double, com.sun.jna.WString, int, int)} instead */
@Deprecated 
public static native int DPLDrawQRCode(int document, double x, double y, double size, CharByReference data,
									   int textPlacement, int QRVersion);
/**
 * Narrow QR data, encoded per call.
 */
public static native int DPLDrawQRCodeA(int document, double x, double y, double size, String data,
										int textPlacement, int QRVersion);
/** @deprecated use the safer methods {@link #DPLDrawQRCodeA(int, double, double, double, java.lang.String, int, int)} instead */
@Deprecated 
public static native int DPLDrawQRCodeA(int document, double x, double y, double size, Pointer data,
										int textPlacement, int QRVersion);
/**
 * Five doubles including rotation, then a fill int.
 */
public static native int DPLDrawRotatedBox(int document, double x, double y, double width, double height,
										   double rotation, int fill);
/**
 * Has the same name stem as DPLDARotatedCapturedPage but a separate signature of two ints and five
 * doubles, with no pageIndex argument.
 */
public static native int DPLDrawRotatedCapturedPage(int document, int documentID,
													 double x, double y, double width,
													 double height, double angle);
/**
 * Five doubles: position, two scales and angle.
 */
public static native int DPLDrawRotatedImage(int document, double x, double y, double scaleX, double scaleY, double angle);
/**
 * Angle double before two wide strings, text then format.
 */
public static native int DPLDrawRotatedMultiLineText(int document, double x, double y, double angle, WString text,
													 WString format);
/** @deprecated use the safer methods {@link #DPLDrawRotatedMultiLineText(int, double, double, double, com.sun.jna.WString, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawRotatedMultiLineText(int document, double x, double y, double angle, CharByReference text,
													 CharByReference format);
/**
 * Narrow rotated multi-line text; both strings are encoded separately.
 */
public static native int DPLDrawRotatedMultiLineTextA(int document, double x, double y, double angle, String text,
													 String format);
/** @deprecated use the safer methods {@link #DPLDrawRotatedMultiLineTextA(int, double, double, double, java.lang.String, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawRotatedMultiLineTextA(int document, double x, double y, double angle, Pointer text,
													  Pointer format);
/**
 * Angle precedes the text, and a null text requires a (WString) cast.
 */
public static native int DPLDrawRotatedText(int document, double x, double y, double angle, WString text);
/** @deprecated use the safer methods {@link #DPLDrawRotatedText(int, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawRotatedText(int document, double x, double y, double angle, CharByReference text);
/**
 * Narrow rotated text.
 */
public static native int DPLDrawRotatedTextA(int document, double x, double y, double angle, String text);
/** @deprecated use the safer methods {@link #DPLDrawRotatedTextA(int, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawRotatedTextA(int document, double x, double y, double angle, Pointer text);
/**
 * Five doubles, a wide text, then a textFlags int.
 */
public static native int DPLDrawRotatedTextBox(int document, double x, double y, double width, double height,
											   double angle, WString text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawRotatedTextBox(int, double, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawRotatedTextBox(int document, double x, double y, double width, double height,
											   double angle, CharByReference text, int textFlags);
/**
 * Narrow rotated box text with the same trailing flag int.
 */
public static native int DPLDrawRotatedTextBoxA(int document, double x, double y, double width, double height,
												double angle, String text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawRotatedTextBoxA(int, double, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawRotatedTextBoxA(int document, double x, double y, double width, double height,
												double angle, Pointer text, int textFlags);
/**
 * Five doubles including arc, then a fill int.
 */
public static native int DPLDrawRoundedBox(int document, double x, double y, double width,
										   double height, double arc, int fill);
/**
 * A single scale double instead of separate x and y scales.
 */
public static native int DPLDrawScaledImage(int document, double x, double y, double scale);
/**
 * extraSpace is a double that sits before the text argument.
 */
public static native int DPLDrawSpacedText(int document, double x, double y, double extraSpace, WString text);
/** @deprecated use the safer methods {@link #DPLDrawSpacedText(int, double, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawSpacedText(int document, double x, double y, double extraSpace, CharByReference text);
/**
 * Narrow spaced text.
 */
public static native int DPLDrawSpacedTextA(int document, double x, double y, double extraSpace, String text);
/** @deprecated use the safer methods {@link #DPLDrawSpacedTextA(int, double, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawSpacedTextA(int document, double x, double y, double extraSpace, Pointer text);
/**
 * Returns a double, not an int like most draw calls. Two ints, three doubles, then columns and
 * flags ints.
 */
public static native double DPLDrawTableRows(int document, int documentID, double x, double y,
											  double cellWidth, int columns, int flags);
/**
 * Two doubles and wide text. new WString("") sends a single zero unit, whereas null sends a NULL
 * pointer.
 */
public static native int DPLDrawText(int document, double x, double y, WString text);
/** @deprecated use the safer methods {@link #DPLDrawText(int, double, double, com.sun.jna.WString)} instead */
@Deprecated 
public static native int DPLDrawText(int document, double x, double y, CharByReference text);
/**
 * Narrow text. An empty String is sent as a lone zero byte, while null is sent as NULL.
 */
public static native int DPLDrawTextA(int document, double x, double y, String text);
/** @deprecated use the safer methods {@link #DPLDrawTextA(int, double, double, java.lang.String)} instead */
@Deprecated 
public static native int DPLDrawTextA(int document, double x, double y, Pointer text);
/**
 * Four doubles, wide text, then a flags int.
 */
public static native int DPLDrawTextArc(int document, double x, double y, double radius, double angle,
										WString text, int flags);
/** @deprecated use the safer methods {@link #DPLDrawTextArc(int, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawTextArc(int document, double x, double y, double radius, double angle,
										CharByReference text, int flags);
/**
 * Narrow arc text with the same trailing flags.
 */
public static native int DPLDrawTextArcA(int document, double x, double y, double radius, double angle,
										String text, int flags);
/** @deprecated use the safer methods {@link #DPLDrawTextArcA(int, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawTextArcA(int document, double x, double y, double radius, double angle,
										Pointer text, int flags);
/**
 * Four doubles describe the box, and textFlags trails the wide text.
 */
public static native int DPLDrawTextBox(int document, double x, double y, double width, double height,
										WString text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawTextBox(int, double, double, double, double, com.sun.jna.WString, int)} instead */
@Deprecated 
public static native int DPLDrawTextBox(int document, double x, double y, double width, double height,
										CharByReference text, int textFlags);
/**
 * Narrow box text variant.
 */
public static native int DPLDrawTextBoxA(int document, double x, double y, double width, double height,
										String text, int textFlags);
/** @deprecated use the safer methods {@link #DPLDrawTextBoxA(int, double, double, double, double, java.lang.String, int)} instead */
@Deprecated 
public static native int DPLDrawTextBoxA(int document, double x, double y, double width, double height,
										Pointer text, int textFlags);
/**
 * Box width and height, wide text, a flags int, then six matrix doubles in order A to F.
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
	
	/**
	 * Overload of the deprecated Pointer form just above, with the same eleven-argument shape.
	 * psText is encoded per call, and iLen is passed as given rather than computed from the
	 * String.
	 */
	public static native int DPLDrawTextBoxMatrixA(int plHandle, double dXPos, double dYPos, String psText, int iLen, double d_00, double d_01, double d_10, double d_11, double d_20, double d_21);
	
	/**
	 * Deprecated raw form. The CharByReference argument is sent as an address, so the caller must
	 * have filled and terminated that memory beforehand.
	 */
	@Deprecated
	public static native int DPLDrawWrappedText(int plHandle, double dXPos, double dYPos, double dMaxWidth, CharByReference pwcText);
	
	/**
	 * Wide wrapped text with a maximum width double before it. A null text needs a cast to pick
	 * this overload.
	 */
	public static native int DPLDrawWrappedText(int plHandle, double dXPos, double dYPos, double dMaxWidth, WString pwcText);
	
	/**
	 * Deprecated narrow form. The Pointer must point to zero-terminated bytes the caller has
	 * already written.
	 */
	@Deprecated
	public static native int DPLDrawWrappedTextA(int plHandle, double dXPos, double dYPos, double dMaxWidth, Pointer pwcText);
	
	/**
	 * Narrow wrapped text; the String is encoded into temporary memory for this call only.
	 */
	public static native int DPLDrawWrappedTextA(int plHandle, double dXPos, double dYPos, double dMaxWidth, String pwcText);
	
	/**
	 * Takes only the handle int and returns a raw int.
	 */
	public static native int DPLEditableContentStream(int iPlHandle);
	
	/** embed file */
	@Deprecated
	public static native int DPLEmbedFile(int plHandle, CharByReference psFilePath, CharByReference psEmbeddedFileName, CharByReference psEmbeddedFileDescription);
	
	/**
	 * Three wide strings: file path, embedded name, description. All three share one type, so
	 * their order is unchecked.
	 */
	public static native int DPLEmbedFile(int plHandle, WString psFilePath, WString psEmbeddedFileName, WString psEmbeddedFileDescription);
	
	/**
	 * Deprecated A form; each Pointer is forwarded as a raw address.
	 */
	@Deprecated
	public static native int DPLEmbedFileA(int plHandle, Pointer psFilePath, Pointer psEmbeddedFileName, Pointer psEmbeddedFileDescription);
	
	/**
	 * Narrow embed. The three strings are encoded independently with the default charset.
	 */
	public static native int DPLEmbedFileA(int plHandle, String psFilePath, String psEmbeddedFileName, String psEmbeddedFileDescription);
	
	/**
	 * Count query on the handle alone.
	 */
	public static native int DPLEmbeddedFileCount(int iPlHandle);
	
	/**
	 * Handle-only call returning a raw int.
	 */
	public static native int DPLEncapsulateContentStream(int iPlHandle);
	
	/** encryption */
	public static native int DPLEncodePermissions(int plHandle, int blPrint, int blModify, int blCopy, int blAnnotate, int blFillForms, int blAccessibility, int blAssemble, int blExtractHiRes);
	
	/**
	 * Deprecated encryption call with raw password addresses, followed by permissions and strength
	 * ints.
	 */
	@Deprecated
	public static native int DPLEncrypt(int plHandle, CharByReference psOwnerPswd, CharByReference psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Owner then user password as wide strings, then permissions and strength ints. Swapping the
	 * two passwords compiles, since both are WString.
	 */
	public static native int DPLEncrypt(int plHandle, WString psOwnerPswd, WString psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Deprecated narrow form with raw addresses.
	 */
	@Deprecated
	public static native int DPLEncryptA(int plHandle, Pointer psOwnerPswd, Pointer psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Narrow passwords encoded with the default charset, so characters outside it are replaced
	 * before native code sees them.
	 */
	public static native int DPLEncryptA(int plHandle, String psOwnerPswd, String psUserPswd, int iPermissions, int iEncryptionStrength);
	
	/** File Encryption Functions */
	@Deprecated
	public static native int DPLEncryptFile(int iPlHandle, CharByReference pSrcFileName, CharByReference pDestFileName, CharByReference pOwnerPswd, CharByReference pUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Four wide strings, source, destination, owner, user, then two ints. Their shared type leaves
	 * ordering entirely to the caller.
	 */
	public static native int DPLEncryptFile(int iPlHandle, WString pSrcFileName, WString pDestFileName, WString pOwnerPswd, WString pUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Deprecated narrow form taking four raw addresses.
	 */
	@Deprecated
	public static native int DPLEncryptFileA(int iPlHandle, Pointer pSrcFileName, Pointer pDestFileName, Pointer pOwnerPswd, Pointer pUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Narrow file encryption with each of the four strings encoded separately.
	 */
	public static native int DPLEncryptFileA(int iPlHandle, String pSrcFileName, String pDestFileName, String pOwnerPswd, String pUserPswd, int iPermissions, int iEncryptionStrength);
	
	/**
	 * Deprecated single-password form with a raw address.
	 */
	@Deprecated
	public static native int DPLEncryptWithFingerprint(int iPlHandle, CharByReference psOwnerPswd);
	
	/**
	 * One wide string after the handle; the temporary copy ends when the call returns.
	 */
	public static native int DPLEncryptWithFingerprint(int iPlHandle, WString psOwnerPswd);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLEncryptWithFingerprintA(int iPlHandle, Pointer psOwnerPswd);
	
	/**
	 * Narrow single-string form.
	 */
	public static native int DPLEncryptWithFingerprintA(int iPlHandle, String psOwnerPswd);
	
	/**
	 * Handle-only query returning an int chosen by native code.
	 */
	public static native int DPLEncryptionAlgorithm(int iPlHandle);
	
	/**
	 * Same signature as DPLEncryptionAlgorithm but a different export name.
	 */
	public static native int DPLEncryptionStatus(int iPlHandle);
	
	/**
	 * Returns a raw int; no Java mapping to named constants exists here.
	 */
	public static native int DPLEncryptionStrength(int iPlHandle);
	
	/**
	 * Handle-only call. No Java code checks that it is paired with any earlier call.
	 */
	public static native int DPLEndPageUpdate(int plHandle);
	
	/** signatures */
	@Deprecated
	public static native int DPLEndSignProcessToFile(int plHandle, int pSignProperties, CharByReference psFileName);
	
	/**
	 * Second argument is an int named pSignProperties, despite the p prefix. It is passed as a
	 * number, not an address.
	 */
	public static native int DPLEndSignProcessToFile(int plHandle, int pSignProperties, WString psFileName);
	
	/**
	 * Deprecated A form with a raw address for the file name.
	 */
	@Deprecated
	public static native int DPLEndSignProcessToFileA(int plHandle, int pSignProperties, Pointer psFileName);
	
	/**
	 * Narrow output file name encoded per call.
	 */
	public static native int DPLEndSignProcessToFileA(int plHandle, int pSignProperties, String psFileName);
	
	/**
	 * Returns a Pointer to native output. With no length returned by this call, raw bytes need a
	 * size known from elsewhere before getByteArray can read them.
	 */
	public static native Pointer DPLEndSignProcessToString(int plHandle, int pSignProperties);
	
	/**
	 * Deprecated form with two raw addresses and a page index int.
	 */
	@Deprecated
	public static native Pointer DPLExtractFilePageContentToString(int iPlHandle, CharByReference psFileName, CharByReference pFilePswd, int iPageIndex);
	
	/**
	 * Wide file name and password, then a page int; returns a Pointer that may be null.
	 */
	public static native Pointer DPLExtractFilePageContentToString(int iPlHandle, WString psFileName, WString pFilePswd, int iPageIndex);
	
	/**
	 * Deprecated narrow form with raw addresses.
	 */
	@Deprecated
	public static native Pointer DPLExtractFilePageContentToStringA(int iPlHandle, Pointer psFileName, Pointer pFilePswd, int iPageIndex);
	
	/**
	 * Narrow strings in, Pointer out. Input encoding and output decoding both use JNA's default
	 * charset only if getString(0) is used to read the result.
	 */
	public static native Pointer DPLExtractFilePageContentToStringA(int iPlHandle, String psFileName, String pFilePswd, int iPageIndex);
	
	/** extract text */
	@Deprecated
	public static native CharByReference DPLExtractFilePageText(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Returns wide text as CharByReference from a file name, password, page index and flags.
	 */
	public static native CharByReference DPLExtractFilePageText(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLExtractFilePageTextA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Narrow extraction returning a Pointer to read with getString(0).
	 */
	public static native Pointer DPLExtractFilePageTextA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Deprecated raw-address form returning an int.
	 */
	@Deprecated
	public static native int DPLExtractFilePageTextBlocks(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Same inputs as DPLExtractFilePageText but returns an int instead of text.
	 */
	public static native int DPLExtractFilePageTextBlocks(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLExtractFilePageTextBlocksA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Narrow block extraction with an int result.
	 */
	public static native int DPLExtractFilePageTextBlocksA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, int iPageIndex, int iFlags);
	
	/**
	 * Deprecated form with four raw addresses.
	 */
	@Deprecated
	public static native int DPLExtractFilePages(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, CharByReference pDestFileName, CharByReference pRanges);
	
	/**
	 * Four wide strings, source, password, destination, ranges, all one type, so a swapped
	 * destination and ranges still compiles.
	 */
	public static native int DPLExtractFilePages(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, WString pDestFileName, WString pRanges);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLExtractFilePagesA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, Pointer pDestFileName, Pointer pRanges);
	
	/**
	 * Narrow page extraction. The ranges text is passed exactly as given; no parsing happens in
	 * Java.
	 */
	public static native int DPLExtractFilePagesA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, String pDestFileName, String pRanges);
	
	/**
	 * Deprecated raw form with an extra page-order int.
	 */
	@Deprecated
	public static native int DPLExtractFilePagesEx(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd, CharByReference pDestFileName, CharByReference pRanges, int iPageOrder);
	
	/**
	 * Adds iPageOrder as a trailing int to the four wide strings of DPLExtractFilePages.
	 */
	public static native int DPLExtractFilePagesEx(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd, WString pDestFileName, WString pRanges, int iPageOrder);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLExtractFilePagesExA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd, Pointer pDestFileName, Pointer pRanges, int iPageOrder);
	
	/**
	 * Narrow extended extraction.
	 */
	public static native int DPLExtractFilePagesExA(int iPlHandle, String pSrcFileName, String pSrcFilePswd, String pDestFileName, String pRanges, int iPageOrder);
	
	/**
	 * Deprecated raw form of the range call.
	 */
	@Deprecated
	public static native int DPLExtractPageRanges(int iPlHandle, CharByReference pRangeText);
	
	/**
	 * Range text as a wide string; its syntax is not checked on the Java side.
	 */
	public static native int DPLExtractPageRanges(int iPlHandle, WString pRangeText);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLExtractPageRangesA(int iPlHandle, Pointer pRangeText);
	
	/**
	 * Narrow range text encoded per call.
	 */
	public static native int DPLExtractPageRangesA(int iPlHandle, String pRangeText);
	
	/**
	 * Two ints only; compare DPLExtractFilePageTextBlocks, which names a file instead.
	 */
	public static native int DPLExtractPageTextBlocks(int iPlHandle, int iPageIndex);
	
	/**
	 * Start and end indexes as ints. Nothing in Java checks that start does not exceed end.
	 */
	public static native int DPLExtractPages(int iPlHandle, int iStartPageIndex, int iEndPageIndex);
	
	/** File List */
	@Deprecated
	public static native int DPLFileListCount(int iPlHandle, CharByReference psListName);
	
	/**
	 * Wide list name in, int count out.
	 */
	public static native int DPLFileListCount(int iPlHandle, WString psListName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLFileListCountA(int iPlHandle, Pointer psListName);
	
	/**
	 * Narrow list name.
	 */
	public static native int DPLFileListCountA(int iPlHandle, String psListName);
	
	/**
	 * Deprecated form returning CharByReference from a raw name address.
	 */
	@Deprecated
	public static native CharByReference DPLFileListItem(int iPlHandle, CharByReference psListName, int iIndex);
	
	/**
	 * Wide name and an int index in, wrapped wide text out; check the result for null before
	 * reading.
	 */
	public static native CharByReference DPLFileListItem(int iPlHandle, WString psListName, int iIndex);
	
	/**
	 * Deprecated narrow form returning a Pointer.
	 */
	@Deprecated
	public static native Pointer DPLFileListItemA(int iPlHandle, Pointer psListName, int iIndex);
	
	/**
	 * Narrow list item as a Pointer.
	 */
	public static native Pointer DPLFileListItemA(int iPlHandle, String psListName, int iIndex);
	
	/**
	 * Handle-only call returning an int.
	 */
	public static native int DPLFindFonts(int iPlHandle);
	
	/**
	 * Deprecated lookup with a raw title address.
	 */
	@Deprecated
	public static native int DPLFindFormFieldByTitle(int iPlHandle, CharByReference pFieldTitle);
	
	/**
	 * Wide title in, int out; a null title needs a (WString) cast.
	 */
	public static native int DPLFindFormFieldByTitle(int iPlHandle, WString pFieldTitle);
	
	/**
	 * Deprecated narrow lookup.
	 */
	@Deprecated
	public static native int DPLFindFormFieldByTitleA(int iPlHandle, Pointer pFieldTitle);
	
	/**
	 * Narrow title lookup. A title with characters outside the default charset is altered by
	 * encoding before the match.
	 */
	public static native int DPLFindFormFieldByTitleA(int iPlHandle, String pFieldTitle);
	
	/**
	 * Handle-only call, the image counterpart of DPLFindFonts.
	 */
	public static native int DPLFindImages(int iPlHandle);
	
	/**
	 * Four doubles then three ints for alignment and aspect. iLockAspectRatio is an int, so a Java
	 * boolean must be converted first.
	 */
	public static native int DPLFitImage(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, int iHorzAlignment, int iVertAlignment, int iLockAspectRatio);
	
	/**
	 * Deprecated raw form with an angle and alignment.
	 */
	@Deprecated
	public static native int DPLFitRotatedTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, CharByReference pText, int iAlignment);
	
	/**
	 * Five doubles including angle, wide text, and an alignment int.
	 */
	public static native int DPLFitRotatedTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, WString pText, int iAlignment);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLFitRotatedTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, Pointer pText, int iAlignment);
	
	/**
	 * Narrow rotated fit text.
	 */
	public static native int DPLFitRotatedTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, double dAngle, String pText, int iAlignment);
	
	/** text box */
	@Deprecated
	public static native int DPLFitTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, CharByReference pText, int iAlignment);
	
	/**
	 * Four doubles, wide text, alignment int; there is no angle argument, unlike the rotated form.
	 */
	public static native int DPLFitTextBox(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, WString pText, int iAlignment);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLFitTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, Pointer pText, int iAlignment);
	
	/**
	 * Narrow fit text.
	 */
	public static native int DPLFitTextBoxA(int iPlHandle, double dXPos, double dYPos, double dWidth, double dHeight, String pText, int iAlignment);
	
	/**
	 * Three ints: handle, page and annotation indexes, in that order.
	 */
	public static native int DPLFlattenAnnot(int iPlHandle, int iPageIndex, int iAnnotIndex);
	
	/**
	 * Handle and field index.
	 */
	public static native int DPLFlattenFormField(int iPlHandle, int iFieldIndex);
	
	/**
	 * Count query on the handle.
	 */
	public static native int DPLFontCount(int iPlHandle);
	
	/**
	 * Takes a single int index and no separate handle, unlike most functions here, and returns
	 * wide text wrapped as CharByReference.
	 */
	public static native CharByReference DPLFontFamily(int iFontIndex);
	
	/**
	 * Narrow name with the same single-int signature, returned as a Pointer.
	 */
	public static native Pointer DPLFontFamilyA(int iFontIndex);
	
	/**
	 * Single int in, int out.
	 */
	public static native int DPLFontHasKerning(int iFontIndex);
	
	/**
	 * Wide text from one int; null must be checked before reading.
	 */
	public static native CharByReference DPLFontName(int iFontIndex);
	
	/**
	 * Narrow counterpart returning a Pointer.
	 */
	public static native Pointer DPLFontNameA(int iFontIndex);
	
	/** fonts */
	public static native CharByReference DPLFontReference(int iFontIndex);
	
	/**
	 * Narrow reference text from a single int.
	 */
	public static native Pointer DPLFontReferenceA(int iFontIndex);
	
	/**
	 * Single int in, int out; no handle argument.
	 */
	public static native int DPLFontSize(int iFontIndex);
	
	/**
	 * Same single-int shape as DPLFontSize, with a different export.
	 */
	public static native int DPLFontType(int iFontIndex);
	
	/** form field */
	public static native int DPLFormFieldCount(int iPlHandle);
	
	/** hierarchy */
	public static native int DPLFormFieldHasParent(int iPlHandle, int iFieldIndex);
	
	/**
	 * Deprecated raw form with two addresses after the field index.
	 */
	@Deprecated
	public static native int DPLFormFieldJavaScriptAction(int iPlHandle, int iFieldIndex, CharByReference psEventTriggerStr, CharByReference psActionName);
	
	/**
	 * Two wide strings after the field index: the trigger text, then the action name.
	 */
	public static native int DPLFormFieldJavaScriptAction(int iPlHandle, int iFieldIndex, WString psEventTriggerStr, WString psActionName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLFormFieldJavaScriptActionA(int iPlHandle, int iFieldIndex, Pointer psEventTriggerStr, Pointer psActionName);
	
	/**
	 * Narrow trigger and action strings, each encoded separately.
	 */
	public static native int DPLFormFieldJavaScriptActionA(int iPlHandle, int iFieldIndex, String psEventTriggerStr, String psActionName);
	
	/** actions */
	@Deprecated
	public static native int DPLFormFieldWebLinkAction(int iPlHandle, int iFieldIndex, CharByReference psEventTriggerStr, CharByReference psActionName);
	
	/**
	 * Same argument shape as DPLFormFieldJavaScriptAction but a different export; the name alone
	 * selects it.
	 */
	public static native int DPLFormFieldWebLinkAction(int iPlHandle, int iFieldIndex, WString psEventTriggerStr, WString psActionName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLFormFieldWebLinkActionA(int iPlHandle, int iFieldIndex, Pointer psEventTriggerStr, Pointer psActionName);
	
	/**
	 * Narrow web link action.
	 */
	public static native int DPLFormFieldWebLinkActionA(int iPlHandle, int iFieldIndex, String psEventTriggerStr, String psActionName);
	
	/**
	 * Two ints in, one int out.
	 */
	public static native int DPLGetActionDest(int iPlHandle, int iActionIndex);
	
	/** action */
	public static native CharByReference DPLGetActionType(int iPlHandle, int iActionIndex);
	
	/**
	 * Narrow action type as a Pointer.
	 */
	public static native Pointer DPLGetActionTypeA(int iPlHandle, int iActionIndex);
	
	/**
	 * Wide URL text wrapped as CharByReference.
	 */
	public static native CharByReference DPLGetActionURL(int iPlHandle, int iActionIndex);
	
	/**
	 * Narrow URL as a Pointer, decoded with the default charset when read.
	 */
	public static native Pointer DPLGetActionURLA(int iPlHandle, int iActionIndex);
	
	/**
	 * Wide analysis text for an operator and glyph index.
	 */
	public static native CharByReference DPLGetAnalysisInfo(int iPlHandle, int iOperator, int iGlyphIndex);
	
	/**
	 * Narrow analysis text.
	 */
	public static native Pointer DPLGetAnalysisInfoA(int iPlHandle, int iOperator, int iGlyphIndex);
	
	/**
	 * Handle and annotation index.
	 */
	public static native int DPLGetAnnotActionID(int iPlHandle, int iAnnotIndex);
	
	/** Annotation Properties */
	public static native double DPLGetAnnotDblProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/**
	 * Returns an int destination value for an annotation index.
	 */
	public static native int DPLGetAnnotDest(int iPlHandle, int iAnnotIndex);
	
	/**
	 * Int property selected by iPropertyID, which is forwarded unchecked.
	 */
	public static native int DPLGetAnnotIntProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/**
	 * Count of quads for one annotation.
	 */
	public static native int DPLGetAnnotQuadCount(int iPlHandle, int iAnnotIndex);
	
	/**
	 * Four ints select one double, so reading every point of several quads takes one call per
	 * point.
	 */
	public static native double DPLGetAnnotQuadPoints(int iPlHandle, int iAnnotIndex, int iQuadIndex, int iPointIndex);
	
	/** sound annotation */
	@Deprecated
	public static native int DPLGetAnnotSoundToFile(int iPlHandle, int iAnnotIndex, int iFlags, CharByReference psFileName);
	
	/**
	 * Wide output file after an annotation index and a flags int.
	 */
	public static native int DPLGetAnnotSoundToFile(int iPlHandle, int iAnnotIndex, int iFlags, WString psFileName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetAnnotSoundToFileA(int iPlHandle, int iAnnotIndex, int iFlags, Pointer psFileName);
	
	/**
	 * Narrow output file name.
	 */
	public static native int DPLGetAnnotSoundToFileA(int iPlHandle, int iAnnotIndex, int iFlags, String psFileName);
	
	/**
	 * Returns a Pointer; the bytes behind it have no length reported by this call.
	 */
	public static native Pointer DPLGetAnnotSoundToString(int iPlHandle, int iAnnotIndex, int iFlags);
	
	/**
	 * Wide string property selected by iPropertyID.
	 */
	public static native CharByReference DPLGetAnnotStrProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/**
	 * Narrow string property.
	 */
	public static native Pointer DPLGetAnnotStrPropertyA(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/** misc */
	@Deprecated
	public static native double DPLGetBarcodeWidth(int iPlHandle, double dHeight, CharByReference pBarcodeText, int iBarcodeType);
	
	/**
	 * Returns a double width from a height double, wide text and a type int.
	 */
	public static native double DPLGetBarcodeWidth(int iPlHandle, double dHeight, WString pBarcodeText, int iBarcodeType);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native double DPLGetBarcodeWidthA(int iPlHandle, double dHeight, Pointer pBarcodeText, int iBarcodeType);
	
	/**
	 * Narrow barcode text measured to a double.
	 */
	public static native double DPLGetBarcodeWidthA(int iPlHandle, double dHeight, String pBarcodeText, int iBarcodeType);
	
	/**
	 * Handle-only call returning wrapped wide text.
	 */
	public static native CharByReference DPLGetBaseURL(int iPlHandle);
	
	/**
	 * Narrow base URL as a Pointer.
	 */
	public static native Pointer DPLGetBaseURLA(int iPlHandle);
	
	/** colour space */
	public static native int DPLGetCSDictEPSG(int iPlHandle, int iCSIndex);
	
	/**
	 * Handle and index in, int out, like DPLGetCSDictEPSG.
	 */
	public static native int DPLGetCSDictType(int iPlHandle, int iCSIndex);
	
	/**
	 * Wide text for one index.
	 */
	public static native CharByReference DPLGetCSDictWKT(int iPlHandle, int iCSIndex);
	
	/**
	 * Narrow text for one index.
	 */
	public static native Pointer DPLGetCSDictWKTA(int iPlHandle, int iCSIndex);
	
	/**
	 * The only method here whose return type is HDC. Its result can be passed straight to
	 * DPLRenderPageToDC, whose last parameter has that type.
	 */
	public static native HDC DPLGetCanvasDC(int iPlHandle, int iDestType, int iPageIndex);
	
	/** information */
	@Deprecated
	public static native CharByReference DPLGetCatalogInformation(int iPlHandle, CharByReference psKey);
	
	/**
	 * Wide key in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetCatalogInformation(int iPlHandle, WString psKey);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetCatalogInformationA(int iPlHandle, Pointer psKey);
	
	/**
	 * Narrow key lookup returning a Pointer.
	 */
	public static native Pointer DPLGetCatalogInformationA(int iPlHandle, String psKey);
	
	/**
	 * Handle-only call returning a Pointer.
	 */
	public static native Pointer DPLGetContentStreamToString(int iPlHandle);
	
	@Deprecated
	public static native CharByReference DPLGetCustomInformation(int iPlHandle, CharByReference psKey);
	
	/**
	 * Wide key lookup; a null key needs a (WString) cast to choose this overload.
	 */
	public static native CharByReference DPLGetCustomInformation(int iPlHandle, WString psKey);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetCustomInformationA(int iPlHandle, Pointer psKey);
	
	/**
	 * Narrow key lookup.
	 */
	public static native Pointer DPLGetCustomInformationA(int iPlHandle, String psKey);
	
	/**
	 * Wide key name at an index.
	 */
	public static native CharByReference DPLGetCustomKeys(int iPlHandle, int iIndex);
	
	/**
	 * Narrow key name at an index.
	 */
	public static native Pointer DPLGetCustomKeysA(int iPlHandle, int iIndex);
	
	/**
	 * Its single parameter is named iPlatformHandle, but it is an ordinary int like the others.
	 */
	public static native CharByReference DPLGetDefaultPrinterName(int iPlatformHandle);
	
	/**
	 * Narrow printer name as a Pointer.
	 */
	public static native Pointer DPLGetDefaultPrinterNameA(int iPlatformHandle);
	
	/** destination */
	public static native CharByReference DPLGetDestName(int iPlHandle, int iDestIndex);
	
	/**
	 * Narrow destination name.
	 */
	public static native Pointer DPLGetDestNameA(int iPlHandle, int iDestIndex);
	
	/**
	 * Two ints in, page int out.
	 */
	public static native int DPLGetDestPage(int iPlHandle, int iDestIndex);
	
	/**
	 * Two ints in, type int out.
	 */
	public static native int DPLGetDestType(int iPlHandle, int iDestIndex);
	
	/**
	 * One double selected by two ints.
	 */
	public static native double DPLGetDestValue(int iPlHandle, int iDestIndex, int iValueIndex);
	
	/** document */
	@Deprecated
	public static native CharByReference DPLGetDocJavaScript(int iPlHandle, CharByReference psScriptName);
	
	/**
	 * Wide script name in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetDocJavaScript(int iPlHandle, WString psScriptName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetDocJavaScriptA(int iPlHandle, Pointer psScriptName);
	
	/**
	 * Narrow script lookup.
	 */
	public static native Pointer DPLGetDocJavaScriptA(int iPlHandle, String psScriptName);
	
	/**
	 * Wrapped wide file name; null if native code returns NULL.
	 */
	public static native CharByReference DPLGetDocumentFileName(int iPlHandle);
	
	/**
	 * Narrow file name as a Pointer. A path with non-ASCII characters decodes correctly only if
	 * the default charset matches.
	 */
	public static native Pointer DPLGetDocumentFileNameA(int iPlHandle);
	
	/**
	 * Returns the size as a 32-bit int, so a value above 2147483647 cannot be represented in this
	 * return type.
	 */
	public static native int DPLGetDocumentFileSize(int iPlHandle);
	
	/**
	 * Handle and index in, int out.
	 */
	public static native int DPLGetDocumentID(int iPlHandle, int iIdIndex);
	
	/** Document Identifier */
	public static native CharByReference DPLGetDocumentIdentifier(int iPlHandle, int iIndex, int iDocIDFlag);
	
	/**
	 * Narrow identifier text for an index and a flag int.
	 */
	public static native Pointer DPLGetDocumentIdentifierA(int iPlHandle, int iIndex, int iDocIDFlag);
	
	/**
	 * Handle-only call returning wrapped wide text.
	 */
	public static native CharByReference DPLGetDocumentMetadata(int iPlHandle);
	
	/**
	 * Narrow metadata as a Pointer.
	 */
	public static native Pointer DPLGetDocumentMetadataA(int iPlHandle);
	
	/**
	 * Handle-only int query.
	 */
	public static native int DPLGetDocumentRepaired(int iPlHandle);
	
	/**
	 * Wide list text.
	 */
	public static native CharByReference DPLGetDocumentResourceList(int iPlHandle);
	
	/**
	 * Narrow list text.
	 */
	public static native Pointer DPLGetDocumentResourceListA(int iPlHandle);
	
	@Deprecated
	public static native int DPLGetEmbeddedFileContentToFile(int iPlHandle, int iEmbdedFileIndex, CharByReference psFileName);
	
	/**
	 * Wide target path after an index int; the name spelling iEmbdedFileIndex is irrelevant to
	 * binding.
	 */
	public static native int DPLGetEmbeddedFileContentToFile(int iPlHandle, int iEmbdedFileIndex, WString psFileName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetEmbeddedFileContentToFileA(int iPlHandle, int iEmbdedFileIndex, Pointer psFileName);
	
	/**
	 * Narrow target path.
	 */
	public static native int DPLGetEmbeddedFileContentToFileA(int iPlHandle, int iEmbdedFileIndex, String psFileName);
	
	/** embedded files */
	public static native Pointer DPLGetEmbeddedFileContentToString(int iPlHandle, int iEmbdedFileIndex);
	
	/**
	 * Index in, int out.
	 */
	public static native int DPLGetEmbeddedFileID(int iPlHandle, int iEmbdedFileIndex);
	
	/**
	 * Second parameter is named iAnnotIndex here, though the export concerns embedded files; JNA
	 * uses only its position.
	 */
	public static native int DPLGetEmbeddedFileIntProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/**
	 * Wide string property of one entry.
	 */
	public static native CharByReference DPLGetEmbeddedFileStrProperty(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/**
	 * Narrow string property.
	 */
	public static native Pointer DPLGetEmbeddedFileStrPropertyA(int iPlHandle, int iAnnotIndex, int iPropertyID);
	
	/** encryptionfingerprint */
	public static native CharByReference DPLGetEncryptionFingerprint(int iPlatformHandle);
	
	/**
	 * Narrow text from a single int argument.
	 */
	public static native Pointer DPLGetEncryptionFingerprintA(int iPlatformHandle);
	
	@Deprecated
	public static native CharByReference DPLGetFileMetadata(int iPlHandle, CharByReference pSrcFileName, CharByReference pSrcFilePswd);
	
	/**
	 * Wide file and password in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetFileMetadata(int iPlHandle, WString pSrcFileName, WString pSrcFilePswd);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetFileMetadataA(int iPlHandle, Pointer pSrcFileName, Pointer pSrcFilePswd);
	
	/**
	 * Narrow metadata lookup.
	 */
	public static native Pointer DPLGetFileMetadataA(int iPlHandle, String pSrcFileName, String pSrcFilePswd);
	
	/**
	 * Two ints in, one int out.
	 */
	public static native int DPLGetFirstChildOutline(int iPlHandle, int iOutlineID);
	
	/** outline */
	public static native int DPLGetFirstOutline(int iPlHandle);
	
	/** misc */
	public static native int DPLGetFontEncoding(int iFontIndex);
	
	/** information */
	public static native int DPLGetFontFlags(int iPlHandle, int iFontIndex);
	
	/**
	 * Handle and font index, as in DPLGetFontFlags.
	 */
	public static native int DPLGetFontID(int iPlHandle, int iFontIndex);
	
	/**
	 * Single-int call with no handle argument.
	 */
	public static native int DPLGetFontObjectNumber(int iFontIndex);
	
	/** form field action */
	@Deprecated
	public static native int DPLGetFormFieldActionID(int iPlHandle, int iFieldIndex, CharByReference psActionName);
	
	/**
	 * Wide action name after the field index.
	 */
	public static native int DPLGetFormFieldActionID(int iPlHandle, int iFieldIndex, WString psActionName);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetFormFieldActionIDA(int iPlHandle, int iFieldIndex, Pointer psActionName);
	
	/**
	 * Narrow action name.
	 */
	public static native int DPLGetFormFieldActionIDA(int iPlHandle, int iFieldIndex, String psActionName);
	
	/** formfield alignment */
	public static native int DPLGetFormFieldAlignment(int iPlHandle, int iFieldIndex);
	
	/**
	 * Two ints in, flags int out; no bit decoding happens in Java.
	 */
	public static native int DPLGetFormFieldAnnotFlags(int iPlHandle, int iFieldIndex);
	
	/** formfield appearance */
	public static native double DPLGetFormFieldBackgroundColor(int iPlHandle, int iFieldIndex, int iStateIndex);
	
	/**
	 * Int type query for one field.
	 */
	public static native int DPLGetFormFieldBackgroundColorType(int iPlHandle, int iFieldIndex);
	
	/**
	 * Third int picks which double is returned.
	 */
	public static native double DPLGetFormFieldBorderColor(int iPlHandle, int iFieldIndex, int iIndex);
	
	/**
	 * Type query for border colour.
	 */
	public static native int DPLGetFormFieldBorderColorType(int iPlHandle, int iFieldIndex);
	
	/**
	 * iProperty selects the returned double.
	 */
	public static native double DPLGetFormFieldBorderProperty(int iPlHandle, int iFieldIndex, int iProperty);
	
	/**
	 * Two ints in, style int out.
	 */
	public static native int DPLGetFormFieldBorderStyle(int iPlHandle, int iFieldIndex);
	
	/**
	 * iBoundIndex selects one double per call.
	 */
	public static native double DPLGetFormFieldBound(int iPlHandle, int iFieldIndex, int iBoundIndex);
	
	/**
	 * Wrapped wide caption.
	 */
	public static native CharByReference DPLGetFormFieldCaption(int iPlHandle, int iFieldIndex);
	
	/**
	 * Narrow caption.
	 */
	public static native Pointer DPLGetFormFieldCaptionA(int iPlHandle, int iFieldIndex);
	
	/**
	 * Check style as an int.
	 */
	public static native int DPLGetFormFieldCheckStyle(int iPlHandle, int iFieldIndex);
	
	/** child */
	public static native CharByReference DPLGetFormFieldChildTitle(int iPlHandle, int iFieldIndex);
	
	/**
	 * Narrow child title.
	 */
	public static native Pointer DPLGetFormFieldChildTitleA(int iPlHandle, int iFieldIndex);
	
	/**
	 * Int choice type.
	 */
	public static native int DPLGetFormFieldChoiceType(int iPlHandle, int iFieldIndex);
	
	/**
	 * One colour double selected by iIndex.
	 */
	public static native double DPLGetFormFieldColor(int iPlHandle, int iFieldIndex, int iIndex);
	
	/**
	 * Int query.
	 */
	public static native int DPLGetFormFieldComb(int iPlHandle, int iFieldIndex);
	
	/**
	 * Wrapped wide default value.
	 */
	public static native CharByReference DPLGetFormFieldDefaultValue(int iPlHandle, int iFieldIndex);
	
	/**
	 * Narrow default value.
	 */
	public static native Pointer DPLGetFormFieldDefaultValueA(int iPlHandle, int iFieldIndex);
	
	/**
	 * Wrapped wide description.
	 */
	public static native CharByReference DPLGetFormFieldDescription(int iPlHandle, int iFieldIndex);
	
	/**
	 * Narrow description.
	 */
	public static native Pointer DPLGetFormFieldDescriptionA(int iPlHandle, int iFieldIndex);
	
	/**
	 * Raw flag bits as an int.
	 */
	public static native int DPLGetFormFieldFlags(int iPlHandle, int iFieldIndex);
	
	/**
	 * Wrapped wide font name.
	 */
	public static native CharByReference DPLGetFormFieldFontName(int iPlHandle, int iFieldIndex);
	
	/**
	 * Narrow font name.
	 */
	public static native Pointer DPLGetFormFieldFontNameA(int iPlHandle, int iFieldIndex);
	
	@Deprecated
	public static native CharByReference DPLGetFormFieldJavaScript(int iPlHandle, int iFieldIndex, CharByReference psEventTriggerStr);
	
	/**
	 * Wide trigger text in, wrapped script text out.
	 */
	public static native CharByReference DPLGetFormFieldJavaScript(int iPlHandle, int iFieldIndex, WString psEventTriggerStr);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetFormFieldJavaScriptA(int iPlHandle, int iFieldIndex, Pointer psEventTriggerStr);
	
	/**
	 * Narrow trigger lookup returning a Pointer.
	 */
	public static native Pointer DPLGetFormFieldJavaScriptA(int iPlHandle, int iFieldIndex, String psEventTriggerStr);
	
	/**
	 * Count for one field.
	 */
	public static native int DPLGetFormFieldKidCount(int iPlHandle, int iFieldIndex);
	
	/**
	 * Three ints in order handle, field, kid.
	 */
	public static native int DPLGetFormFieldKidTempIndex(int iPlHandle, int iFieldIndex, int iKid);
	
	/**
	 * Int length query.
	 */
	public static native int DPLGetFormFieldMaxLen(int iPlHandle, int iFieldIndex);
	
	/**
	 * Int query for one field.
	 */
	public static native int DPLGetFormFieldNoExport(int iPlHandle, int iFieldIndex);
	
	/**
	 * Returns an int page for a field.
	 */
	public static native int DPLGetFormFieldPage(int iPlHandle, int iFieldIndex);
	
	/**
	 * Int query; compare explicitly since Java cannot treat an int as a boolean.
	 */
	public static native int DPLGetFormFieldPrintable(int iPlHandle, int iFieldIndex);
	
	/**
	 * Same shape as DPLGetFormFieldPrintable, with a different export.
	 */
	public static native int DPLGetFormFieldReadOnly(int iPlHandle, int iFieldIndex);
	
	/**
	 * Int query for one field.
	 */
	public static native int DPLGetFormFieldRequired(int iPlHandle, int iFieldIndex);
	
	@Deprecated
	public static native CharByReference DPLGetFormFieldRichTextString(int iPlHandle, int iFieldIndex, CharByReference psKey);
	
	/**
	 * Wide key in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetFormFieldRichTextString(int iPlHandle, int iFieldIndex, WString psKey);
	
	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetFormFieldRichTextStringA(int iPlHandle, int iFieldIndex, Pointer psKey);
	
	/**
	 * Narrow key lookup.
	 */
	public static native Pointer DPLGetFormFieldRichTextStringA(int iPlHandle, int iFieldIndex, String psKey);
	
	/** formfield rotation */
	public static native int DPLGetFormFieldRotation(int iPlHandle, int iFieldIndex);
	
	/** formfield state */
	public static native int DPLGetFormFieldSubCount(int iPlHandle, int iFieldIndex);
	
	/**
	 * Three ints in, wrapped wide name out.
	 */
	public static native CharByReference DPLGetFormFieldSubDisplayName(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	/**
	 * Narrow display name.
	 */
	public static native Pointer DPLGetFormFieldSubDisplayNameA(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	/**
	 * Wide sub-item name.
	 */
	public static native CharByReference DPLGetFormFieldSubName(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	/**
	 * Narrow sub-item name.
	 */
	public static native Pointer DPLGetFormFieldSubNameA(int iPlHandle, int iFieldIndex, int iSubIndex);
	
	/** tab order */
	public static native int DPLGetFormFieldTabOrder(int iPlHandle, int iFieldIndex);

	/**
	 * Parameters are named objHandle, hOptions and iFieldNumber, with the option int second.
	 * Callers must follow this order rather than that of DPLGetFormFieldTextFlags.
	 */
	public static native int DPLGetFormFieldTabOrderEx(int objHandle, int hOptions, int iFieldNumber);

	/**
	 * Here the field number is second and hOptions third, the reverse of
	 * DPLGetFormFieldTabOrderEx.
	 */
	public static native int DPLGetFormFieldTextFlags(int objHandle, int iFieldNumber, int hOptions);

	/**
	 * Returns a double size.
	 */
	public static native double DPLGetFormFieldTextSize(int objHandle, int iFieldNumber);

	/**
	 * Same name stem as DPLDAGetFormFieldTitle but with two ints instead of three, so the two
	 * cannot be confused at compile time.
	 */
	public static native CharByReference DPLGetFormFieldTitle(int pdfHandle, int iFieldNumber);

	/**
	 * Narrow title.
	 */
	public static native Pointer DPLGetFormFieldTitleA(int pdfHandle, int iFieldNumber);

	/**
	 * Int type query.
	 */
	public static native int DPLGetFormFieldType(int pdfHandle, int iFieldNumber);

	/**
	 * Wrapped wide value.
	 */
	public static native CharByReference DPLGetFormFieldValue(int pdfHandle, int iFieldNumber);

	/**
	 * Narrow value.
	 */
	public static native Pointer DPLGetFormFieldValueA(int pdfHandle, int iFieldNumber);

	@Deprecated
	public static native CharByReference DPLGetFormFieldValueByTitle(int pdfHandle, CharByReference fieldTitle);

	/**
	 * Wide title in, wrapped wide value out.
	 */
	public static native CharByReference DPLGetFormFieldValueByTitle(int pdfHandle, WString fieldTitle);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetFormFieldValueByTitleA(int pdfHandle, Pointer fieldTitle);

	/**
	 * Narrow title lookup.
	 */
	public static native Pointer DPLGetFormFieldValueByTitleA(int pdfHandle, String fieldTitle);

	/**
	 * Int query.
	 */
	public static native int DPLGetFormFieldVisible(int objHandle, int iFieldNumber);

	@Deprecated
	public static native CharByReference DPLGetFormFieldWebLink(int pdfHandle, int iFieldNumber, CharByReference szWebLink);

	/**
	 * Wide string in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetFormFieldWebLink(int pdfHandle, int iFieldNumber, WString szWebLink);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetFormFieldWebLinkA(int pdfHandle, int iFieldNumber, Pointer szWebLink);

	/**
	 * Narrow web link lookup.
	 */
	public static native Pointer DPLGetFormFieldWebLinkA(int pdfHandle, int iFieldNumber, String szWebLink);

	/**
	 * Count query.
	 */
	public static native int DPLGetFormFontCount(int pdfHandle);

	/**
	 * Wrapped wide font name by index.
	 */
	public static native CharByReference DPLGetFormFontName(int pdfHandle, int iFontNumber);

	/**
	 * Narrow font name by index.
	 */
	public static native Pointer DPLGetFormFontNameA(int pdfHandle, int iFontNumber);

	@Deprecated
	public static native CharByReference DPLGetGlobalJavaScript(int pdfHandle, CharByReference pszJavaScript);

	/**
	 * Wide name in, wrapped wide script out.
	 */
	public static native CharByReference DPLGetGlobalJavaScript(int pdfHandle, WString pszJavaScript);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetGlobalJavaScriptA(int pdfHandle, Pointer pszJavaScript);

	/**
	 * Narrow name lookup.
	 */
	public static native Pointer DPLGetGlobalJavaScriptA(int pdfHandle, String pszJavaScript);

	@Deprecated
	public static native double DPLGetHTMLTextHeight(int pdfHandle, double width, CharByReference html);

	/**
	 * Width double and wide HTML in, height double out.
	 */
	public static native double DPLGetHTMLTextHeight(int pdfHandle, double width, WString html);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native double DPLGetHTMLTextHeightA(int pdfHandle, double width, Pointer pszHTML);

	/**
	 * Narrow HTML measured to a double.
	 */
	public static native double DPLGetHTMLTextHeightA(int pdfHandle, double width, String pszHTML);

	@Deprecated
	public static native int DPLGetHTMLTextLineCount(int pdfHandle, double width, CharByReference html);

	/**
	 * Same inputs as the height query but an int line count out.
	 */
	public static native int DPLGetHTMLTextLineCount(int pdfHandle, double width, WString html);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetHTMLTextLineCountA(int pdfHandle, double width, Pointer pszHTML);

	/**
	 * Narrow HTML line count.
	 */
	public static native int DPLGetHTMLTextLineCountA(int pdfHandle, double width, String pszHTML);

	@Deprecated
	public static native double DPLGetHTMLTextWidth(int pdfHandle, double height, CharByReference html);

	/**
	 * Here the double argument is named height and the result is a width.
	 */
	public static native double DPLGetHTMLTextWidth(int pdfHandle, double height, WString html);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native double DPLGetHTMLTextWidthA(int pdfHandle, double height, Pointer pszHTML);

	/**
	 * Narrow HTML width.
	 */
	public static native double DPLGetHTMLTextWidthA(int pdfHandle, double height, String pszHTML);

	/**
	 * Index in, int out.
	 */
	public static native int DPLGetImageID(int pdfHandle, int iIndex);

	/**
	 * Two ints; the first is named objHandleLocal rather than pdfHandle, but any int in that slot
	 * is passed the same way.
	 */
	public static native int DPLGetImageListCount(int objHandleLocal, int iObjType);

	/**
	 * Four ints in, Pointer out; read raw bytes only with a known length.
	 */
	public static native Pointer DPLGetImageListItemDataToString(int pdfHandle,int objHandleLocal, int iObjType, int iIndex);

	/**
	 * Same four ints as the data call, returning a double.
	 */
	public static native double DPLGetImageListItemDblProperty(int pdfHandleLocal, int objHandleLocal, int iObjType, int iIndex);

	/**
	 * Same four ints, returning an int.
	 */
	public static native int DPLGetImageListItemIntProperty(int pdfHandleLocal, int objHandleLocal, int iObjType, int iIndex);

	/**
	 * Single int in, int out.
	 */
	public static native int DPLGetImageMeasureDict(int objHandleLocal);

	@Deprecated
	public static native int DPLGetImagePageCount(int pdfHandleLocal, CharByReference pszPDFPath);

	/**
	 * Wide path in, count out.
	 */
	public static native int DPLGetImagePageCount(int pdfHandleLocal, WString pszPDFPath);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetImagePageCountA(int pdfHandleLocal, Pointer pszPDFPath);

	/**
	 * Narrow path.
	 */
	public static native int DPLGetImagePageCountA(int pdfHandleLocal, String pszPDFPath);

	@Deprecated
	public static native int DPLGetImagePageCountFromString(int pdfHandleLocal, Pointer bstrData);

	/**
	 * Takes the data as a String, so JNA encodes it with the default charset and stops the native
	 * copy at a terminating zero.
	 */
	public static native int DPLGetImagePageCountFromString(int pdfHandleLocal, String bstrData);

	/**
	 * Single int in, int out.
	 */
	public static native int DPLGetImagePtDataDict(int objHandleLocal);

	/**
	 * Two ints in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetInformation(int pdfHandle, int iInfoType);

	/**
	 * Narrow information text.
	 */
	public static native Pointer DPLGetInformationA(int pdfHandle, int iInfoType);

	/**
	 * Three ints in, wrapped wide font name out.
	 */
	public static native CharByReference DPLGetInstalledFontsByCharset(int pdfHandleLocal, int iCharset, int iIndex);

	/**
	 * Narrow form.
	 */
	public static native Pointer DPLGetInstalledFontsByCharsetA(int pdfHandleLocal, int iCharset, int iIndex);

	/**
	 * Code page counterpart with the same three-int shape.
	 */
	public static native CharByReference DPLGetInstalledFontsByCodePage(int pdfHandleLocal, int iCodePage, int iIndex);

	/**
	 * Narrow form.
	 */
	public static native Pointer DPLGetInstalledFontsByCodePageA(int pdfHandleLocal, int iCodePage, int iIndex);

	@Deprecated
	public static native int DPLGetKerning(int pdfHandle, CharByReference pszText);

	/**
	 * Wide text in, int out.
	 */
	public static native int DPLGetKerning(int pdfHandle, WString pszText);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetKerningA(int pdfHandle, Pointer pszText);

	/**
	 * Narrow text measured as an int.
	 */
	public static native int DPLGetKerningA(int pdfHandle, String pszText);

	/**
	 * Handle-only call returning wrapped wide text.
	 */
	public static native CharByReference DPLGetLatestPrinterNames(int pdfHandleLocal);

	/**
	 * Narrow printer names.
	 */
	public static native Pointer DPLGetLatestPrinterNamesA(int pdfHandleLocal);

	/**
	 * Single int in, int out.
	 */
	public static native int DPLGetMaxObjectNumber(int objHandleLocal);

	/**
	 * Two ints in, count out.
	 */
	public static native int DPLGetMeasureDictBoundsCount(int pdfHandle, int iMeasureDict);

	/**
	 * Three ints in, one double out.
	 */
	public static native double DPLGetMeasureDictBoundsItem(int pdfHandle, int iMeasureDict, int iIndex);

	/**
	 * Int query for one dictionary.
	 */
	public static native int DPLGetMeasureDictCoordinateSystem(int pdfHandle, int iMeasureDict);

	/**
	 * Same shape as DPLGetMeasureDictCoordinateSystem.
	 */
	public static native int DPLGetMeasureDictDCSDict(int pdfHandle, int iMeasureDict);

	/**
	 * Same shape with a different export.
	 */
	public static native int DPLGetMeasureDictGCSDict(int pdfHandle, int iMeasureDict);

	/**
	 * Count query.
	 */
	public static native int DPLGetMeasureDictGPTSCount(int pdfHandle, int iMeasureDict);

	/**
	 * One double per index.
	 */
	public static native double DPLGetMeasureDictGPTSItem(int pdfHandle, int iMeasureDict, int iIndex);

	/**
	 * Count query.
	 */
	public static native int DPLGetMeasureDictLPTSCount(int pdfHandle, int iMeasureDict);

	/**
	 * One double per index.
	 */
	public static native double DPLGetMeasureDictLPTSItem(int pdfHandle, int iMeasureDict, int iIndex);

	/**
	 * Three ints in, int out.
	 */
	public static native int DPLGetMeasureDictPDU(int pdfHandle, int iMeasureDict, int iIndex);

	@Deprecated
	public static native int DPLGetNamedDestination(int pdfHandle, CharByReference pszDestination);

	/**
	 * Wide name in, int out.
	 */
	public static native int DPLGetNamedDestination(int pdfHandle, WString pszDestination);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetNamedDestinationA(int pdfHandle, Pointer pszDestination);

	/**
	 * Narrow name lookup.
	 */
	public static native int DPLGetNamedDestinationA(int pdfHandle, String pszDestination);

	/**
	 * Two ints in, next value out.
	 */
	public static native int DPLGetNextOutline(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Single int in, count out.
	 */
	public static native int DPLGetObjectCount(int objHandleLocal);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetObjectDecodeError(int pdfHandleLocal, int iObjectNum);

	/**
	 * Two ints in, Pointer out; check for null before reading.
	 */
	public static native Pointer DPLGetObjectToString(int pdfHandleLocal, int iObjectNum);

	/**
	 * Handle-only int query.
	 */
	public static native int DPLGetOpenActionDestination(int pdfHandle);

	/**
	 * Wrapped wide script text.
	 */
	public static native CharByReference DPLGetOpenActionJavaScript(int pdfHandle);

	/**
	 * Narrow script text.
	 */
	public static native Pointer DPLGetOpenActionJavaScriptA(int pdfHandle);

	/**
	 * Count query on one int.
	 */
	public static native int DPLGetOptionalContentConfigCount(int objHandleLocal);

	/**
	 * Three ints: handle, config and options.
	 */
	public static native int DPLGetOptionalContentConfigLocked(int pdfHandle, int iConfigNo, int hOptions);

	/**
	 * Count for one config.
	 */
	public static native int DPLGetOptionalContentConfigOrderCount(int pdfHandle, int iConfigNo);

	/**
	 * Three ints in, int out.
	 */
	public static native int DPLGetOptionalContentConfigOrderItemID(int pdfHandle, int iConfigNo, int iIndex);

	/**
	 * Wrapped wide label.
	 */
	public static native CharByReference DPLGetOptionalContentConfigOrderItemLabel(int pdfHandle, int iConfigNo, int iIndex);

	/**
	 * Narrow label.
	 */
	public static native Pointer DPLGetOptionalContentConfigOrderItemLabelA(int pdfHandle, int iConfigNo, int iIndex);

	/**
	 * Int level for one item.
	 */
	public static native int DPLGetOptionalContentConfigOrderItemLevel(int pdfHandle, int iConfigNo, int iIndex);

	/**
	 * Int type for one item.
	 */
	public static native int DPLGetOptionalContentConfigOrderItemType(int pdfHandle, int iConfigNo, int iIndex);

	/**
	 * Same argument shape as DPLGetOptionalContentConfigLocked.
	 */
	public static native int DPLGetOptionalContentConfigState(int pdfHandle, int iConfigNo, int hOptions);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetOptionalContentGroupID(int objHandleLocal, int iIndex);

	/**
	 * Wrapped wide group name.
	 */
	public static native CharByReference DPLGetOptionalContentGroupName(int objHandleLocal, int iIndex);

	/**
	 * Narrow group name.
	 */
	public static native Pointer DPLGetOptionalContentGroupNameA(int objHandleLocal, int iIndex);

	/**
	 * Int query per index.
	 */
	public static native int DPLGetOptionalContentGroupPrintable(int objHandleLocal, int iIndex);

	/**
	 * Int query per index.
	 */
	public static native int DPLGetOptionalContentGroupVisible(int objHandleLocal, int iIndex);

	/**
	 * Handle-only int query.
	 */
	public static native int DPLGetOrigin(int pdfHandle);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetOutlineActionID(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Third int selects which colour double is returned.
	 */
	public static native double DPLGetOutlineColor(int pdfHandleLocal, int iOutlineNumber, int iIndex);

	/**
	 * Int destination for one outline.
	 */
	public static native int DPLGetOutlineDest(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Int value per outline.
	 */
	public static native int DPLGetOutlineID(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Wrapped wide script text.
	 */
	public static native CharByReference DPLGetOutlineJavaScript(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Narrow script text.
	 */
	public static native Pointer DPLGetOutlineJavaScriptA(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Int per outline.
	 */
	public static native int DPLGetOutlineObjectNumber(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Wrapped wide file text.
	 */
	public static native CharByReference DPLGetOutlineOpenFile(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Narrow file text.
	 */
	public static native Pointer DPLGetOutlineOpenFileA(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Int page per outline.
	 */
	public static native int DPLGetOutlinePage(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Int style per outline.
	 */
	public static native int DPLGetOutlineStyle(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Wrapped wide link.
	 */
	public static native CharByReference DPLGetOutlineWebLink(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Narrow link.
	 */
	public static native Pointer DPLGetOutlineWebLinkA(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Same name stem as DPLDAGetPageBox but only three ints, so the two cannot be swapped by
	 * accident.
	 */
	public static native double DPLGetPageBox(int pdfHandle, int iPageBox, int iPageNumber);

	/**
	 * Wrapped wide text for one page.
	 */
	public static native CharByReference DPLGetPageColorSpaces(int pdfHandleLocal, int iPage);

	/**
	 * Narrow text for one page.
	 */
	public static native Pointer DPLGetPageColorSpacesA(int pdfHandleLocal, int iPage);

	/**
	 * Single int in, Pointer out.
	 */
	public static native Pointer DPLGetPageContentToString(int pdfHandleLocal);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetPageImageList(int pdfHandleLocal, int iPageNo);

	@Deprecated
	public static native CharByReference DPLGetPageJavaScript(int pdfHandle, CharByReference pszJavaScript);

	/**
	 * Wide name in, wrapped wide script out.
	 */
	public static native CharByReference DPLGetPageJavaScript(int pdfHandle, WString pszJavaScript);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetPageJavaScriptA(int pdfHandle, Pointer pszJavaScript);

	/**
	 * Narrow name lookup.
	 */
	public static native Pointer DPLGetPageJavaScriptA(int pdfHandle, String pszJavaScript);

	/**
	 * Wrapped wide content for one page.
	 */
	public static native CharByReference DPLGetPageLGIDictContent(int pdfHandle, int iPage);

	/**
	 * Narrow content.
	 */
	public static native Pointer DPLGetPageLGIDictContentA(int pdfHandle, int iPage);

	/**
	 * Count on the handle.
	 */
	public static native int DPLGetPageLGIDictCount(int pdfHandle);

	/**
	 * Wrapped wide label for a page number.
	 */
	public static native CharByReference DPLGetPageLabel(int pdfHandleLocal, int iPageNumber);

	/**
	 * Narrow label.
	 */
	public static native Pointer DPLGetPageLabelA(int pdfHandleLocal, int iPageNumber);

	/**
	 * Int layout query.
	 */
	public static native int DPLGetPageLayout(int pdfHandle);

	/**
	 * Four ints in, Pointer out.
	 */
	public static native Pointer DPLGetPageMetricsToString(int pdfHandle, int iPage, int iMetricFlags, int hOptions);

	/**
	 * Int mode query.
	 */
	public static native int DPLGetPageMode(int pdfHandle);

	/**
	 * Wrapped wide text for a page number.
	 */
	public static native CharByReference DPLGetPageText(int pdfHandle, int iPageNumber);

	/**
	 * Narrow page text.
	 */
	public static native Pointer DPLGetPageTextA(int pdfHandle, int iPageNumber);

	/**
	 * Count query.
	 */
	public static native int DPLGetPageViewPortCount(int pdfHandle);

	/**
	 * Index in, int out.
	 */
	public static native int DPLGetPageViewPortID(int pdfHandle, int iIndex);

	/**
	 * Two ints in, parent value out.
	 */
	public static native int DPLGetParentOutline(int pdfHandleLocal, int iOutlineNumber);

	/**
	 * Two ints in, previous value out.
	 */
	public static native int DPLGetPrevOutline(int pdfHandleLocal, int iOutlineNumber);

	@Deprecated
	public static native Pointer DPLGetPrintPreviewBitmapToString(int pdfHandle, CharByReference pszPrinterName, int iPrinterIndex, int hDC, int iPage,
			int hOptions);

	/**
	 * Wide printer name, then four ints, the third named hDC; JNA sends it as a plain int, not as
	 * an HDC wrapper.
	 */
	public static native Pointer DPLGetPrintPreviewBitmapToString(int pdfHandle, WString pszPrinterName, int iPrinterIndex, int hDC, int iPage, int hOptions);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetPrintPreviewBitmapToStringA(int pdfHandle, Pointer pszPrinterName, int iPrinterIndex, int hDC, int iPage, int hOptions);

	/**
	 * Narrow printer name with the same four trailing ints.
	 */
	public static native Pointer DPLGetPrintPreviewBitmapToStringA(int pdfHandle, String pszPrinterName, int iPrinterIndex, int hDC, int iPage,
			int hOptions);

	@Deprecated
	public static native CharByReference DPLGetPrinterBins(int pdfHandle, CharByReference pszPrinterName);

	/**
	 * Wide printer name in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetPrinterBins(int pdfHandle, WString pszPrinterName);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetPrinterBinsA(int pdfHandle, Pointer pszPrinterName);

	/**
	 * Narrow printer lookup.
	 */
	public static native Pointer DPLGetPrinterBinsA(int pdfHandle, String pszPrinterName);

	@Deprecated
	public static native Pointer DPLGetPrinterDevModeToString(int pdfHandle, CharByReference pszPrinterName);

	/**
	 * Wide printer name in, Pointer out.
	 */
	public static native Pointer DPLGetPrinterDevModeToString(int pdfHandle, WString pszPrinterName);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetPrinterDevModeToStringA(int pdfHandle, Pointer pszPrinterName);

	/**
	 * Narrow printer name.
	 */
	public static native Pointer DPLGetPrinterDevModeToStringA(int pdfHandle, String pszPrinterName);

	@Deprecated
	public static native CharByReference DPLGetPrinterMediaTypes(int pdfHandle, CharByReference pszPrinterName);

	/**
	 * Wide printer name in, wrapped text out.
	 */
	public static native CharByReference DPLGetPrinterMediaTypes(int pdfHandle, WString pszPrinterName);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetPrinterMediaTypesA(int pdfHandle, Pointer pszPrinterName);

	/**
	 * Narrow form.
	 */
	public static native Pointer DPLGetPrinterMediaTypesA(int pdfHandle, String pszPrinterName);

	/**
	 * Handle-only wrapped wide text.
	 */
	public static native CharByReference DPLGetPrinterNames(int pdfHandleLocal);

	/**
	 * Narrow names.
	 */
	public static native Pointer DPLGetPrinterNamesA(int pdfHandleLocal);

	/**
	 * Handle-only double query.
	 */
	public static native double DPLGetRenderScale(int pdfHandleLocal);

	/**
	 * Three ints in, int out.
	 */
	public static native int DPLGetSignProcessByteRange(int pdfHandleLocal, int iObjectNum, int iValue);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetSignProcessResult(int pdfHandleLocal, int iValue);

	/**
	 * Two ints in, count out.
	 */
	public static native int DPLGetStringListCount(int pdfHandle, int iFlags);

	/**
	 * Three ints in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetStringListItem(int pdfHandle, int iFlags, int iIndex);

	/**
	 * Narrow list item.
	 */
	public static native Pointer DPLGetStringListItemA(int pdfHandle, int iFlags, int iIndex);

	/**
	 * Returns text for a mode, not an int, unlike DPLGetPageMode.
	 */
	public static native CharByReference DPLGetTabOrderMode(int pdfHandle);

	/**
	 * Narrow mode text.
	 */
	public static native Pointer DPLGetTabOrderModeA(int pdfHandle);

	/**
	 * Five ints address one cell property returned as a double. Row and column are adjacent ints,
	 * so swapping them compiles.
	 */
	public static native double DPLGetTableCellDblProperty(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	/**
	 * Same five ints, int result.
	 */
	public static native int DPLGetTableCellIntProperty(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	/**
	 * Same five ints, wrapped wide text result.
	 */
	public static native CharByReference DPLGetTableCellStrProperty(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	/**
	 * Narrow cell text.
	 */
	public static native Pointer DPLGetTableCellStrPropertyA(int pdfHandle, int iTableNumber, int iRowIndex, int iColumnIndex, int iPropID);

	/**
	 * Count for one table.
	 */
	public static native int DPLGetTableColumnCount(int pdfHandle, int iTableNumber);

	/**
	 * Int for one table.
	 */
	public static native int DPLGetTableLastDrawnRow(int pdfHandle, int iTableNumber);

	/**
	 * Count for one table.
	 */
	public static native int DPLGetTableRowCount(int pdfHandle, int iTableNumber);

	/**
	 * Wrapped wide path.
	 */
	public static native CharByReference DPLGetTempPath(int pdfHandleLocal);

	/**
	 * Narrow path.
	 */
	public static native Pointer DPLGetTempPathA(int pdfHandleLocal);

	/**
	 * Handle-only double.
	 */
	public static native double DPLGetTextAscent(int pdfHandle);

	/**
	 * Four ints in, double out.
	 */
	public static native double DPLGetTextBlockBound(int pdfHandleLocal, int objHandleLocal, int iPageNo, int iIndex);

	/**
	 * Same four ints as the bound query.
	 */
	public static native double DPLGetTextBlockCharWidth(int pdfHandleLocal, int objHandleLocal, int iPageNo, int iIndex);

	/**
	 * Same four ints, colour double out.
	 */
	public static native double DPLGetTextBlockColor(int pdfHandleLocal, int objHandleLocal, int iPageNo, int iIndex);

	/**
	 * Three ints in, int out.
	 */
	public static native int DPLGetTextBlockColorType(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	/**
	 * Two ints in, count out.
	 */
	public static native int DPLGetTextBlockCount(int pdfHandleLocal, int iPageNo);

	/**
	 * Three ints in, wrapped wide name out.
	 */
	public static native CharByReference DPLGetTextBlockFontName(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	/**
	 * Narrow name.
	 */
	public static native Pointer DPLGetTextBlockFontNameA(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	/**
	 * Three ints in, double size out.
	 */
	public static native double DPLGetTextBlockFontSize(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	/**
	 * Wrapped wide text for one block.
	 */
	public static native CharByReference DPLGetTextBlockText(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	/**
	 * Narrow block text.
	 */
	public static native Pointer DPLGetTextBlockTextA(int pdfHandleLocal, int objHandleLocal, int iPageNo);

	/**
	 * iBound selects one double.
	 */
	public static native double DPLGetTextBound(int pdfHandle, int iBound);

	/**
	 * Handle-only double.
	 */
	public static native double DPLGetTextDescent(int pdfHandle);

	/**
	 * Handle-only double.
	 */
	public static native double DPLGetTextHeight(int pdfHandle);

	/**
	 * Handle-only double.
	 */
	public static native double DPLGetTextSize(int pdfHandle);

	@Deprecated
	public static native double DPLGetTextWidth(int pdfHandle, CharByReference ptrText);

	/**
	 * Wide text measured to a double.
	 */
	public static native double DPLGetTextWidth(int pdfHandle, WString ptrText);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native double DPLGetTextWidthA(int pdfHandle, Pointer ptrText);

	/**
	 * Narrow text width.
	 */
	public static native double DPLGetTextWidthA(int pdfHandle, String ptrText);

	/**
	 * Int encoding in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetUnicodeCharactersFromEncoding(int pdfHandle, int iEncoding);

	/**
	 * Narrow form.
	 */
	public static native Pointer DPLGetUnicodeCharactersFromEncodingA(int pdfHandle, int iEncoding);

	/**
	 * Three ints in, one double out.
	 */
	public static native double DPLGetViewPortBBox(int objHandleLocal, int objHandle, int iIndex);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetViewPortMeasureDict(int objHandleLocal, int iIndex);

	/**
	 * Wrapped wide name.
	 */
	public static native CharByReference DPLGetViewPortName(int pdfHandleLocal, int iIndex);

	/**
	 * Narrow name.
	 */
	public static native Pointer DPLGetViewPortNameA(int pdfHandleLocal, int iIndex);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLGetViewPortPtDataDict(int objHandleLocal, int iIndex);

	/**
	 * Handle and flags int in, int out.
	 */
	public static native int DPLGetViewerPreferences(int pdfHandle, int iFlags);

	@Deprecated
	public static native CharByReference DPLGetWrappedText(int pdfHandle, double width, CharByReference ptrText, CharByReference ptrResultText);

	/**
	 * Wide text and a second wide string after a width double; the two strings share a type, so
	 * their order is unchecked.
	 */
	public static native CharByReference DPLGetWrappedText(int pdfHandle, double width, WString ptrText, WString ptrResultText);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetWrappedTextA(int pdfHandle, double width, Pointer ptrText, Pointer ptrResultText);

	/**
	 * Narrow wrapped text returning a Pointer.
	 */
	public static native Pointer DPLGetWrappedTextA(int pdfHandle, double width, String ptrText, String ptrResultText);

	@Deprecated
	public static native CharByReference DPLGetWrappedTextBreakString(int pdfHandle, double width, CharByReference ptrText, CharByReference ptrBreakString);

	/**
	 * Same shape as DPLGetWrappedText with a different export.
	 */
	public static native CharByReference DPLGetWrappedTextBreakString(int pdfHandle, double width, WString ptrText, WString ptrBreakString);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetWrappedTextBreakStringA(int pdfHandle, double width, Pointer ptrText, Pointer ptrBreakString);

	/**
	 * Narrow form.
	 */
	public static native Pointer DPLGetWrappedTextBreakStringA(int pdfHandle, double width, String ptrText, String ptrBreakString);

	@Deprecated
	public static native double DPLGetWrappedTextHeight(int pdfHandle, double width, CharByReference ptrText);

	/**
	 * Width and wide text in, height double out.
	 */
	public static native double DPLGetWrappedTextHeight(int pdfHandle, double width, WString ptrText);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native double DPLGetWrappedTextHeightA(int pdfHandle, double width, Pointer ptrText);

	/**
	 * Narrow height.
	 */
	public static native double DPLGetWrappedTextHeightA(int pdfHandle, double width, String ptrText);

	@Deprecated
	public static native int DPLGetWrappedTextLineCount(int pdfHandle, double width, CharByReference ptrText);

	/**
	 * Same inputs, int line count out.
	 */
	public static native int DPLGetWrappedTextLineCount(int pdfHandle, double width, WString ptrText);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLGetWrappedTextLineCountA(int pdfHandle, double width, Pointer ptrText);

	/**
	 * Narrow line count.
	 */
	public static native int DPLGetWrappedTextLineCountA(int pdfHandle, double width, String ptrText);

	/**
	 * Count on the handle.
	 */
	public static native int DPLGetXFAFormFieldCount(int pdfHandle);

	/**
	 * Wrapped wide name by index.
	 */
	public static native CharByReference DPLGetXFAFormFieldName(int pdfHandle, int iIndex);

	/**
	 * Narrow name by index.
	 */
	public static native Pointer DPLGetXFAFormFieldNameA(int pdfHandle, int iIndex);

	@Deprecated
	public static native CharByReference DPLGetXFAFormFieldNames(int pdfHandle, CharByReference fieldName);

	/**
	 * Wide field name in, wrapped wide text out.
	 */
	public static native CharByReference DPLGetXFAFormFieldNames(int pdfHandle, WString fieldName);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetXFAFormFieldNamesA(int pdfHandle, Pointer fieldName);

	/**
	 * Narrow form.
	 */
	public static native Pointer DPLGetXFAFormFieldNamesA(int pdfHandle, String fieldName);

	@Deprecated
	public static native CharByReference DPLGetXFAFormFieldValue(int pdfHandle, CharByReference fieldName);

	/**
	 * Wide field name in, wrapped wide value out.
	 */
	public static native CharByReference DPLGetXFAFormFieldValue(int pdfHandle, WString fieldName);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native Pointer DPLGetXFAFormFieldValueA(int pdfHandle, Pointer fieldName);

	/**
	 * Narrow value lookup.
	 */
	public static native Pointer DPLGetXFAFormFieldValueA(int pdfHandle, String fieldName);

	/**
	 * Two ints in, Pointer out.
	 */
	public static native Pointer DPLGetXFAToString(int pdfHandle, int hOptions);

	/**
	 * Count on one int.
	 */
	public static native int DPLGlobalJavaScriptCount(int pdfHandleLocal);

	/**
	 * Wrapped wide name per index.
	 */
	public static native CharByReference DPLGlobalJavaScriptPackageName(int pdfHandleLocal, int iIndex);

	/**
	 * Narrow name per index.
	 */
	public static native Pointer DPLGlobalJavaScriptPackageNameA(int pdfHandleLocal, int iIndex);

	/**
	 * Single int query.
	 */
	public static native int DPLHasFontResources(int objHandleLocal);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLHasPageBox(int pdfHandleLocal, int iPageBox);

	/**
	 * Handle-only call, unlike DPLDAHidePage, which takes three ints.
	 */
	public static native int DPLHidePage(int pdfHandle);

	/**
	 * Count query.
	 */
	public static native int DPLImageCount(int pdfHandleLocal);

	/**
	 * Handle-only int.
	 */
	public static native int DPLImageFillColor(int pdfHandleLocal);

	/**
	 * Height as an int, unlike page heights elsewhere, which are doubles.
	 */
	public static native int DPLImageHeight(int pdfHandleLocal);

	/**
	 * Int resolution.
	 */
	public static native int DPLImageHorizontalResolution(int pdfHandleLocal);

	/**
	 * Int units query.
	 */
	public static native int DPLImageResolutionUnits(int pdfHandleLocal);

	/**
	 * Int type query.
	 */
	public static native int DPLImageType(int pdfHandleLocal);

	/**
	 * Int resolution.
	 */
	public static native int DPLImageVerticalResolution(int pdfHandleLocal);

	/**
	 * Width as an int.
	 */
	public static native int DPLImageWidth(int pdfHandleLocal);

	@Deprecated
	public static native int DPLImportEMFFromFile(int pdfHandle, CharByReference pszFileName, int left, int top);

	/**
	 * Wide path, then left and top as ints, so fractional positions cannot be passed without
	 * truncating.
	 */
	public static native int DPLImportEMFFromFile(int pdfHandle, WString pszFileName, int left, int top);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLImportEMFFromFileA(int pdfHandle, Pointer pszFileName, int left, int top);

	/**
	 * Narrow path with the same int position arguments.
	 */
	public static native int DPLImportEMFFromFileA(int pdfHandle, String pszFileName, int left, int top);

	/**
	 * Three ints: handle, position and count.
	 */
	public static native int DPLInsertPages(int pdfHandle, int iPageAfter, int iPageCount);

	/**
	 * Four ints; position comes before count.
	 */
	public static native int DPLInsertTableColumns(int pdfHandle, int iTableNumber, int iPosition, int iCount);

	/**
	 * Same four-int order as the column insert.
	 */
	public static native int DPLInsertTableRows(int pdfHandle, int iTableNumber, int iPosition, int iCount);

	/**
	 * Two ints in, int out.
	 */
	public static native int DPLIsAnnotFormField(int pdfHandle, int iAnnotID);

	/**
	 * Handle-only int.
	 */
	public static native int DPLIsTaggedPDF(int pdfHandleLocal);

	/**
	 * Returns the int as native code reports it. No method here turns a nonzero result from any
	 * call into an exception.
	 */
	public static native int DPLLastErrorCode(int pdfHandle);

	/**
	 * Wrapped wide error text.
	 */
	public static native CharByReference DPLLastRenderError(int pdfHandleLocal);

	/**
	 * Narrow error text.
	 */
	public static native Pointer DPLLastRenderErrorA(int pdfHandleLocal);

	/**
	 * Wrapped wide version text.
	 */
	public static native CharByReference DPLLibraryVersion(int pdfHandle);

	/**
	 * Narrow version text.
	 */
	public static native Pointer DPLLibraryVersionA(int pdfHandle);

	/**
	 * Wrapped wide text.
	 */
	public static native CharByReference DPLLicenseInfo(int pdfHandle);

	/**
	 * Narrow text.
	 */
	public static native Pointer DPLLicenseInfoA(int pdfHandle);

	/**
	 * Handle-only int.
	 */
	public static native int DPLLinearized(int pdfHandleLocal);

	/**
	 * dWidth is a double but dHeight is declared int, so a fractional height does not compile
	 * without a cast; for example (int) 841.9 becomes 841.
	 */
	public static native int DPLLoadFromCanvasDC(int pdfHandle, double dWidth, int dHeight);

	@Deprecated
	public static native int DPLLoadFromFile(int pdfHandle, CharByReference pszFileName, CharByReference pszPassword);

	/**
	 * Wide path and password. A password of null is sent as NULL, and new WString("") is sent as a
	 * single zero unit.
	 */
	public static native int DPLLoadFromFile(int pdfHandle, WString pszFileName, WString pszPassword);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLLoadFromFileA(int pdfHandle, Pointer pszFileName, Pointer pszPassword);

	/**
	 * Narrow path and password.
	 */
	public static native int DPLLoadFromFileA(int pdfHandle, String pszFileName, String pszPassword);

	@Deprecated
	public static native int DPLLoadFromString(int pdfHandle, Pointer pszPDFString, CharByReference pszPassword);

	/**
	 * Mixes types: the document data is a String encoded narrow, while the password is a WString
	 * sent wide. Each is converted with its own rule.
	 */
	public static native int DPLLoadFromString(int pdfHandle, String pszPDFString, WString pszPassword);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLLoadFromStringA(int pdfHandle, Pointer pszPDFString, Pointer pszPassword);

	/**
	 * Both arguments narrow Strings.
	 */
	public static native int DPLLoadFromStringA(int pdfHandle, String pszPDFString, String pszPassword);

	/**
	 * Handle-only call.
	 */
	public static native int DPLLoadState(int pdfHandle);

    /**
     * Two ints; the first is named hGenCntx and the second document.
     */
    public static native int DPLMergeDocument(int hGenCntx, int document);
    @Deprecated
    public static native int DPLMergeFileList(int hGenCntx, CharByReference filePathList, CharByReference fileNameOutput);
    /**
     * Wide file list and wide output name.
     */
    public static native int DPLMergeFileList(int hGenCntx, WString filePathList, WString fileNameOutput);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLMergeFileListA(int hGenCntx, Pointer filePathList, Pointer fileNameOutput);
    /**
     * Narrow list and output name.
     */
    public static native int DPLMergeFileListA(int hGenCntx, String filePathList, String fileNameOutput);
    @Deprecated
    public static native int DPLMergeFileListFast(int hGenCntx, CharByReference filePathList, CharByReference fileNameOutput);
    /**
     * Same shape as DPLMergeFileList with a different export.
     */
    public static native int DPLMergeFileListFast(int hGenCntx, WString filePathList, WString fileNameOutput);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLMergeFileListFastA(int hGenCntx, Pointer filePathList, Pointer fileNameOutput);
    /**
     * Narrow fast merge.
     */
    public static native int DPLMergeFileListFastA(int hGenCntx, String filePathList, String fileNameOutput);
    @Deprecated
    public static native int DPLMergeFiles(int hGenCntx, CharByReference file1, CharByReference file2, CharByReference fileNameOutput);
    /**
     * Three wide paths: two inputs, then the output. All share one type, so swapping them
     * compiles.
     */
    public static native int DPLMergeFiles(int hGenCntx, WString file1, WString file2, WString fileNameOutput);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLMergeFilesA(int hGenCntx, Pointer file1, Pointer file2, Pointer fileNameOutput);
    /**
     * Narrow three-path merge.
     */
    public static native int DPLMergeFilesA(int hGenCntx, String file1, String file2, String fileNameOutput);
    /**
     * Six ints: table, row, column, then row and column counts.
     */
    public static native int DPLMergeTableCells(int hGenCntx, int table, int row, int column, int rowCount, int columnCount);
    /**
     * Three ints.
     */
    public static native int DPLMoveContentStream(int hGenCntx, int contentStream, int pageIndex);
    /**
     * Target before the outline being moved.
     */
    public static native int DPLMoveOutlineAfter(int hGenCntx, int targetOutline, int outline);
    /**
     * Same argument order as DPLMoveOutlineAfter.
     */
    public static native int DPLMoveOutlineBefore(int hGenCntx, int targetOutline, int outline);
    /**
     * Two ints.
     */
    public static native int DPLMovePage(int hGenCntx, int pageIndex);
    /**
     * Two doubles.
     */
    public static native int DPLMovePath(int hGenCntx, double x, double y);
    /**
     * One double; an int argument widens.
     */
    public static native int DPLMultiplyScale(int hGenCntx, double scale);
    @Deprecated
    public static native int DPLNewChildFormField(int hGenCntx, int hParentFormField, CharByReference name, int type);
    /**
     * Parent int, wide name, then type int.
     */
    public static native int DPLNewChildFormField(int hGenCntx, int hParentFormField, WString name, int type);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewChildFormFieldA(int hGenCntx, int hParentFormField, Pointer name, int type);
    /**
     * Narrow child name.
     */
    public static native int DPLNewChildFormFieldA(int hGenCntx, int hParentFormField, String name, int type);
    /**
     * Handle-only int.
     */
    public static native int DPLNewContentStream(int hGenCntx);
    @Deprecated
    public static native CharByReference DPLNewCustomPrinter(int hGenCntx, CharByReference customPrinterName);
    /**
     * Wide name in, wrapped wide text out.
     */
    public static native CharByReference DPLNewCustomPrinter(int hGenCntx, WString customPrinterName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native Pointer DPLNewCustomPrinterA(int hGenCntx, Pointer customPrinterName);
    /**
     * Narrow name, Pointer out.
     */
    public static native Pointer DPLNewCustomPrinterA(int hGenCntx, String customPrinterName);
    /**
     * Three ints then four doubles. An int value such as 0 widens to 0.0 for the doubles.
     */
    public static native int DPLNewDestination(int hGenCntx, int page, int fitType, int navigateNew, double val1, double val2, double val3, double val4);
    /**
     * Handle-only int.
     */
    public static native int DPLNewDocument(int hGenCntx);
    @Deprecated
    public static native int DPLNewFormField(int hGenCntx, CharByReference name, int type);
    /**
     * Wide name and type int.
     */
    public static native int DPLNewFormField(int hGenCntx, WString name, int type);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewFormFieldA(int hGenCntx, Pointer name, int type);
    /**
     * Narrow name.
     */
    public static native int DPLNewFormFieldA(int hGenCntx, String name, int type);
    /**
     * Two ints.
     */
    public static native int DPLNewInternalPrinterObject(int hGenCntx, int page);
    @Deprecated
    public static native int DPLNewNamedDestination(int hGenCntx, CharByReference name, int hDestination);
    /**
     * Wide name and an int destination.
     */
    public static native int DPLNewNamedDestination(int hGenCntx, WString name, int hDestination);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewNamedDestinationA(int hGenCntx, Pointer name, int hDestination);
    /**
     * Narrow name.
     */
    public static native int DPLNewNamedDestinationA(int hGenCntx, String name, int hDestination);
    @Deprecated
    public static native int DPLNewOptionalContentGroup(int hGenCntx, CharByReference name);
    /**
     * Wide name.
     */
    public static native int DPLNewOptionalContentGroup(int hGenCntx, WString name);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewOptionalContentGroupA(int hGenCntx, Pointer name);
    /**
     * Narrow name.
     */
    public static native int DPLNewOptionalContentGroupA(int hGenCntx, String name);
    @Deprecated
    public static native int DPLNewOutline(int hGenCntx, int hDestination, CharByReference title, int bold, double italic);
    /**
     * bold is an int and italic is a double. Passing 1 for italic widens to 1.0, while a boolean
     * for either does not compile.
     */
    public static native int DPLNewOutline(int hGenCntx, int hDestination, WString title, int bold, double italic);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewOutlineA(int hGenCntx, int hDestination, Pointer title, int bold, double italic);
    /**
     * Narrow title with the same int and double tail.
     */
    public static native int DPLNewOutlineA(int hGenCntx, int hDestination, String title, int bold, double italic);
    /**
     * Handle-only int.
     */
    public static native int DPLNewPage(int hGenCntx);
    /**
     * A dpi double and an int device value; this int is not an HDC wrapper.
     */
    public static native int DPLNewPageFromCanvasDC(int hGenCntx, double dpi, int hdcCanvas);
    /**
     * Two ints.
     */
    public static native int DPLNewPages(int hGenCntx, int copies);
    @Deprecated
    public static native int DPLNewPostScriptXObject(int hGenCntx, CharByReference script);
    /**
     * Wide script text.
     */
    public static native int DPLNewPostScriptXObject(int hGenCntx, WString script);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewPostScriptXObjectA(int hGenCntx, Pointer script);
    /**
     * Narrow script.
     */
    public static native int DPLNewPostScriptXObjectA(int hGenCntx, String script);
    @Deprecated
    public static native int DPLNewRGBAxialShader(int hGenCntx, CharByReference startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    /**
     * A wide string, four coordinate doubles, six colour doubles and a method int: eleven
     * consecutive doubles whose order the compiler cannot check.
     */
    public static native int DPLNewRGBAxialShader(int hGenCntx, WString startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewRGBAxialShaderA(int hGenCntx, Pointer startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    /**
     * Narrow shader name with the same eleven doubles and trailing int.
     */
    public static native int DPLNewRGBAxialShaderA(int hGenCntx, String startEnd, double x0, double y0, double x1, double y1, double beginRed, double beginGreen, double beginBlue, double endRed, double endGreen,
            double endBlue, int method);
    @Deprecated
    public static native int DPLNewSignProcessFromFile(int hGenCntx, CharByReference fileName, CharByReference password);
    /**
     * Wide file and password.
     */
    public static native int DPLNewSignProcessFromFile(int hGenCntx, WString fileName, WString password);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewSignProcessFromFileA(int hGenCntx, Pointer fileName, Pointer password);
    /**
     * Narrow file and password.
     */
    public static native int DPLNewSignProcessFromFileA(int hGenCntx, String fileName, String password);
    @Deprecated
    public static native int DPLNewSignProcessFromString(int hGenCntx, Pointer cert, CharByReference password);
    /**
     * Mixed types: narrow String data and a wide password.
     */
    public static native int DPLNewSignProcessFromString(int hGenCntx, String cert, WString password);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewSignProcessFromStringA(int hGenCntx, Pointer cert, Pointer password);
    /**
     * Both narrow.
     */
    public static native int DPLNewSignProcessFromStringA(int hGenCntx, String cert, String password);
    @Deprecated
    public static native int DPLNewStaticOutline(int hGenCntx, int hDestination, CharByReference title);
    /**
     * Int destination and wide title.
     */
    public static native int DPLNewStaticOutline(int hGenCntx, int hDestination, WString title);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewStaticOutlineA(int hGenCntx, int hDestination, Pointer title);
    /**
     * Narrow title.
     */
    public static native int DPLNewStaticOutlineA(int hGenCntx, int hDestination, String title);
    @Deprecated
    public static native int DPLNewTilingPatternFromCapturedPage(int hGenCntx, CharByReference name, int hPattern);
    /**
     * Wide name then an int.
     */
    public static native int DPLNewTilingPatternFromCapturedPage(int hGenCntx, WString name, int hPattern);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNewTilingPatternFromCapturedPageA(int hGenCntx, Pointer name, int hPattern);
    /**
     * Narrow name.
     */
    public static native int DPLNewTilingPatternFromCapturedPageA(int hGenCntx, String name, int hPattern);
    @Deprecated
    public static native int DPLNoEmbedFontListAdd(int hGenCntx, CharByReference fontName);
    /**
     * Wide font name.
     */
    public static native int DPLNoEmbedFontListAdd(int hGenCntx, WString fontName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNoEmbedFontListAddA(int hGenCntx, Pointer fontName);
    /**
     * Narrow font name.
     */
    public static native int DPLNoEmbedFontListAddA(int hGenCntx, String fontName);
    /**
     * Count on the handle.
     */
    public static native int DPLNoEmbedFontListCount(int hGenCntx);
    /**
     * Wrapped wide name by index.
     */
    public static native CharByReference DPLNoEmbedFontListGet(int hGenCntx, int index);
    /**
     * Narrow name by index.
     */
    public static native Pointer DPLNoEmbedFontListGetA(int hGenCntx, int index);
    /**
     * Handle-only call.
     */
    public static native int DPLNoEmbedFontListRemoveAll(int hGenCntx);
    /**
     * Index in, int out.
     */
    public static native int DPLNoEmbedFontListRemoveIndex(int hGenCntx, int index);
    @Deprecated
    public static native int DPLNoEmbedFontListRemoveName(int hGenCntx, CharByReference fontName);
    /**
     * Wide name.
     */
    public static native int DPLNoEmbedFontListRemoveName(int hGenCntx, WString fontName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLNoEmbedFontListRemoveNameA(int hGenCntx, Pointer fontName);
    /**
     * Narrow name.
     */
    public static native int DPLNoEmbedFontListRemoveNameA(int hGenCntx, String fontName);
    /**
     * Two ints.
     */
    public static native int DPLNormalizePage(int hGenCntx, int page);
    /**
     * Two ints.
     */
    public static native int DPLOpenOutline(int hGenCntx, int outline);
    /**
     * Count.
     */
    public static native int DPLOptionalContentGroupCount(int hGenCntx);
    /**
     * Count.
     */
    public static native int DPLOutlineCount(int hGenCntx);
    /**
     * Wrapped wide title by index.
     */
    public static native CharByReference DPLOutlineTitle(int hGenCntx, int index);
    /**
     * Narrow title by index.
     */
    public static native Pointer DPLOutlineTitleA(int hGenCntx, int index);
    /**
     * Count.
     */
    public static native int DPLPageCount(int hGenCntx);
    /**
     * Two ints.
     */
    public static native int DPLPageHasFontResources(int hGenCntx, int pages);
    /**
     * Handle-only double.
     */
    public static native double DPLPageHeight(int hGenCntx);
    @Deprecated
    public static native int DPLPageJavaScriptAction(int hGenCntx, CharByReference name, CharByReference javaScript);
    /**
     * Wide name and wide script; both are WString, so their order is unchecked.
     */
    public static native int DPLPageJavaScriptAction(int hGenCntx, WString name, WString javaScript);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLPageJavaScriptActionA(int hGenCntx, Pointer name, Pointer javaScript);
    /**
     * Narrow name and script.
     */
    public static native int DPLPageJavaScriptActionA(int hGenCntx, String name, String javaScript);
    /**
     * Handle-only int.
     */
    public static native int DPLPageRotation(int hGenCntx);
    /**
     * Handle-only double.
     */
    public static native double DPLPageWidth(int hGenCntx);
    @Deprecated
    public static native int DPLPrintDocument(int hGenCntx, CharByReference printerName, int positiveNegative, int multiplier, int advanced);
    /**
     * Wide printer name then three ints.
     */
    public static native int DPLPrintDocument(int hGenCntx, WString printerName, int positiveNegative, int multiplier, int advanced);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLPrintDocumentA(int hGenCntx, Pointer printerName, int positiveNegative, int multiplier, int advanced);
    /**
     * Narrow printer name.
     */
    public static native int DPLPrintDocumentA(int hGenCntx, String printerName, int positiveNegative, int multiplier, int advanced);
    @Deprecated
    public static native int DPLPrintDocumentToFile(int hGenCntx, CharByReference printerName, int startPage, int endPage, int options, CharByReference fileName);
    /**
     * Wide printer, start and end page ints, options, then a wide file name.
     */
    public static native int DPLPrintDocumentToFile(int hGenCntx, WString printerName, int startPage, int endPage, int options, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLPrintDocumentToFileA(int hGenCntx, Pointer printerName, int startPage, int endPage, int options, Pointer fileName);
    /**
     * Narrow form.
     */
    public static native int DPLPrintDocumentToFileA(int hGenCntx, String printerName, int startPage, int endPage, int options, String fileName);
    @Deprecated
    public static native int DPLPrintOptions(int hGenCntx, int option, int value, CharByReference name);
    /**
     * Two ints, then a wide name.
     */
    public static native int DPLPrintOptions(int hGenCntx, int option, int value, WString name);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLPrintOptionsA(int hGenCntx, int option, int value, Pointer name);
    /**
     * Narrow name.
     */
    public static native int DPLPrintOptionsA(int hGenCntx, int option, int value, String name);
    @Deprecated
    public static native int DPLPrintPages(int hGenCntx, CharByReference printerName, CharByReference pages, int orientation);
    /**
     * Wide printer and page text, then an orientation int; the page text is passed unparsed.
     */
    public static native int DPLPrintPages(int hGenCntx, WString printerName, WString pages, int orientation);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLPrintPagesA(int hGenCntx, Pointer printerName, Pointer pages, int orientation);
    /**
     * Narrow form.
     */
    public static native int DPLPrintPagesA(int hGenCntx, String printerName, String pages, int orientation);
    @Deprecated
    public static native int DPLPrintPagesToFile(int hGenCntx, CharByReference printerName, CharByReference pages, int orientation, CharByReference fileName);
    /**
     * Adds a trailing wide file name to the print-pages arguments.
     */
    public static native int DPLPrintPagesToFile(int hGenCntx, WString printerName, WString pages, int orientation, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLPrintPagesToFileA(int hGenCntx, Pointer printerName, Pointer pages, int orientation, Pointer fileName);
    /**
     * Narrow form.
     */
    public static native int DPLPrintPagesToFileA(int hGenCntx, String printerName, String pages, int orientation, String fileName);
    /**
     * The Pointer form forwards an address exactly as given.
     */
    @Deprecated
    public static native int DPLReleaseBuffer(int hGenCntx, Pointer buffer);
    /**
     * The String form passes a newly encoded temporary copy of the String's text, valid only
     * during this call.
     */
    public static native int DPLReleaseBuffer(int hGenCntx, String buffer);
    /**
     * Two ints.
     */
    public static native int DPLReleaseImage(int hGenCntx, int image);
    /**
     * Two ints.
     */
    public static native int DPLReleaseImageList(int hGenCntx, int listId);
    /**
     * Nothing in this class tracks released values, so a later call with the same int is still
     * forwarded to native code unchanged.
     */
    public static native int DPLReleaseLibrary(int hGenCntx);
    /**
     * Two ints.
     */
    public static native int DPLReleaseSignProcess(int hGenCntx, int signProcess);
    /**
     * Two ints.
     */
    public static native int DPLReleaseStringList(int hGenCntx, int listId);
    /**
     * Two ints.
     */
    public static native int DPLReleaseTextBlocks(int hGenCntx, int textBlocks);
    /**
     * Two ints.
     */
    public static native int DPLRemoveAppearanceStream(int hGenCntx, int page);
    @Deprecated
    public static native int DPLRemoveCustomInformation(int hGenCntx, CharByReference keyName);
    /**
     * Wide key name.
     */
    public static native int DPLRemoveCustomInformation(int hGenCntx, WString keyName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRemoveCustomInformationA(int hGenCntx, Pointer keyName);
    /**
     * Narrow key name.
     */
    public static native int DPLRemoveCustomInformationA(int hGenCntx, String keyName);
    /**
     * Two ints.
     */
    public static native int DPLRemoveDocument(int hGenCntx, int pages);
    /**
     * Two ints.
     */
    public static native int DPLRemoveEmbeddedFile(int hGenCntx, int fileSpecification);
    /**
     * Two ints.
     */
    public static native int DPLRemoveFormFieldBackgroundColor(int hGenCntx, int format);
    /**
     * Two ints.
     */
    public static native int DPLRemoveFormFieldBorderColor(int hGenCntx, int format);
    @Deprecated
    public static native int DPLRemoveGlobalJavaScript(int hGenCntx, CharByReference name);
    /**
     * Wide name.
     */
    public static native int DPLRemoveGlobalJavaScript(int hGenCntx, WString name);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRemoveGlobalJavaScriptA(int hGenCntx, Pointer name);
    /**
     * Narrow name.
     */
    public static native int DPLRemoveGlobalJavaScriptA(int hGenCntx, String name);
    /**
     * Handle-only call.
     */
    public static native int DPLRemoveOpenAction(int hGenCntx);
    /**
     * Two ints.
     */
    public static native int DPLRemoveOutline(int hGenCntx, int outline);
    /**
     * Handle-only call.
     */
    public static native int DPLRemoveSharedContentStreams(int hGenCntx);
    @Deprecated
    public static native int DPLRemoveStyle(int hGenCntx, CharByReference value);
    /**
     * Wide value.
     */
    public static native int DPLRemoveStyle(int hGenCntx, WString value);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRemoveStyleA(int hGenCntx, Pointer value);
    /**
     * Narrow value.
     */
    public static native int DPLRemoveStyleA(int hGenCntx, String value);
    /**
     * Handle-only counterpart of DPLDARemoveUsageRights, which takes an options int as well.
     */
    public static native int DPLRemoveUsageRights(int hGenCntx);
    /**
     * Two ints.
     */
    public static native int DPLRemoveXFAEntries(int hGenCntx, int acroForm);
    @Deprecated
    public static native int DPLRenderAsMultipageTIFFToFile(int hGenCntx, double dpi, CharByReference fileName, int resolution, int colorSpace, CharByReference password);
    /**
     * A dpi double, wide file name, two ints, then a wide password. The two WStrings are separated
     * by ints, so swapping them does not compile.
     */
    public static native int DPLRenderAsMultipageTIFFToFile(int hGenCntx, double dpi, WString fileName, int resolution, int colorSpace, WString password);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRenderAsMultipageTIFFToFileA(int hGenCntx, double dpi, Pointer fileName, int resolution, int colorSpace, Pointer password);
    /**
     * Narrow form.
     */
    public static native int DPLRenderAsMultipageTIFFToFileA(int hGenCntx, double dpi, String fileName, int resolution, int colorSpace, String password);
    @Deprecated
    public static native int DPLRenderDocumentToFile(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, CharByReference fileName);
    /**
     * A dpi double then three ints before the wide file name.
     */
    public static native int DPLRenderDocumentToFile(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRenderDocumentToFileA(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, Pointer fileName);
    /**
     * Narrow file name.
     */
    public static native int DPLRenderDocumentToFileA(int hGenCntx, double dpi, int zoom, int useCropbox, int rotation, String fileName);
    /**
     * Takes the device context as HDC, so a value from DPLGetCanvasDC passes without conversion,
     * and a null HDC is sent as a NULL address.
     */
    public static native int DPLRenderPageToDC(int hGenCntx, double dpi, int index, HDC dc);
    @Deprecated
    public static native int DPLRenderPageToFile(int hGenCntx, double dpi, int index, int format, CharByReference fileName);
    /**
     * A dpi double, two ints, then a wide file name.
     */
    public static native int DPLRenderPageToFile(int hGenCntx, double dpi, int index, int format, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRenderPageToFileA(int hGenCntx, double dpi, int index, int format, Pointer fileName);
    /**
     * Narrow file name.
     */
    public static native int DPLRenderPageToFileA(int hGenCntx, double dpi, int index, int format, String fileName);
    /**
     * A dpi double and two ints in, Pointer out.
     */
    public static native Pointer DPLRenderPageToString(int hGenCntx, double dpi, int pageIndex, int plusPages);
    /**
     * Handle-only call.
     */
    public static native int DPLReplaceFonts(int hGenCntx);
    /**
     * Three ints; the third is named glyph.
     */
    public static native int DPLReplaceImage(int hGenCntx, int image, int glyph);
    @Deprecated
    public static native int DPLReplaceTag(int hGenCntx, CharByReference name, CharByReference replacement);
    /**
     * Wide name and replacement.
     */
    public static native int DPLReplaceTag(int hGenCntx, WString name, WString replacement);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLReplaceTagA(int hGenCntx, Pointer name, Pointer replacement);
    /**
     * Narrow name and replacement.
     */
    public static native int DPLReplaceTagA(int hGenCntx, String name, String replacement);
    /**
     * Two ints.
     */
    public static native int DPLRequestPrinterStatus(int hGenCntx, int forceRefresh);
    @Deprecated
    public static native int DPLRetrieveCustomDataToFile(int hGenCntx, CharByReference keyName, CharByReference fileName, int binary);
    /**
     * Wide key and file name, then an int.
     */
    public static native int DPLRetrieveCustomDataToFile(int hGenCntx, WString keyName, WString fileName, int binary);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLRetrieveCustomDataToFileA(int hGenCntx, Pointer keyName, Pointer fileName, int binary);
    /**
     * Narrow form.
     */
    public static native int DPLRetrieveCustomDataToFileA(int hGenCntx, String keyName, String fileName, int binary);
    @Deprecated
    public static native Pointer DPLRetrieveCustomDataToString(int hGenCntx, Pointer keyName, int binary);
    /**
     * Narrow key then an int; returns a Pointer with no length reported.
     */
    public static native Pointer DPLRetrieveCustomDataToString(int hGenCntx, String keyName, int binary);
    /**
     * Two ints.
     */
    public static native int DPLReverseImage(int hGenCntx, int glyph);
    /**
     * Two ints, unlike DPLDARotatePage, which takes five.
     */
    public static native int DPLRotatePage(int hGenCntx, int pageIndex);
    @Deprecated
    public static native int DPLSaveFontToFile(int hGenCntx, CharByReference fileName);
    /**
     * Wide file name.
     */
    public static native int DPLSaveFontToFile(int hGenCntx, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSaveFontToFileA(int hGenCntx, Pointer fileName);
    /**
     * Narrow file name.
     */
    public static native int DPLSaveFontToFileA(int hGenCntx, String fileName);
    @Deprecated
    public static native int DPLSaveImageListItemDataToFile(int hGenCntx, int listId, int index, int format, CharByReference fileName);
    /**
     * Four ints then a wide file name.
     */
    public static native int DPLSaveImageListItemDataToFile(int hGenCntx, int listId, int index, int format, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSaveImageListItemDataToFileA(int hGenCntx, int listId, int index, int format, Pointer fileName);
    /**
     * Narrow file name.
     */
    public static native int DPLSaveImageListItemDataToFileA(int hGenCntx, int listId, int index, int format, String fileName);
    @Deprecated
    public static native int DPLSaveImageToFile(int hGenCntx, CharByReference fileName);
    /**
     * Wide file name.
     */
    public static native int DPLSaveImageToFile(int hGenCntx, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSaveImageToFileA(int hGenCntx, Pointer fileName);
    /**
     * Narrow file name.
     */
    public static native int DPLSaveImageToFileA(int hGenCntx, String fileName);
    /**
     * Handle-only call returning a Pointer.
     */
    public static native Pointer DPLSaveImageToString(int hGenCntx);
    /**
     * Handle-only call. No Java code counts or checks it against DPLLoadState.
     */
    public static native int DPLSaveState(int hGenCntx);
    @Deprecated
    public static native int DPLSaveStyle(int hGenCntx, CharByReference value);
    /**
     * Wide value.
     */
    public static native int DPLSaveStyle(int hGenCntx, WString value);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSaveStyleA(int hGenCntx, Pointer value);
    /**
     * Narrow value.
     */
    public static native int DPLSaveStyleA(int hGenCntx, String value);
    @Deprecated
    public static native int DPLSaveToFile(int hGenCntx, CharByReference fileName);
    /**
     * Wide file name.
     */
    public static native int DPLSaveToFile(int hGenCntx, WString fileName);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSaveToFileA(int hGenCntx, Pointer fileName);
    /**
     * Narrow file name.
     */
    public static native int DPLSaveToFileA(int hGenCntx, String fileName);
    /**
     * Handle-only call returning a Pointer; its length is not returned.
     */
    public static native Pointer DPLSaveToString(int hGenCntx);
    /**
     * Two ints.
     */
    public static native int DPLSecurityInfo(int hGenCntx, int securityInfo);
    /**
     * Two ints.
     */
    public static native int DPLSelectContentStream(int hGenCntx, int contentStream);
    /**
     * Two ints.
     */
    public static native int DPLSelectDocument(int hGenCntx, int index);
    /**
     * Two ints.
     */
    public static native int DPLSelectFont(int hGenCntx, int font);
    /**
     * Two ints.
     */
    public static native int DPLSelectImage(int hGenCntx, int image);
    /**
     * Two ints; the second is named pages.
     */
    public static native int DPLSelectPage(int hGenCntx, int pages);
    /**
     * Two ints.
     */
    public static native int DPLSelectRenderer(int hGenCntx, int renderer);
    /**
     * Handle-only int.
     */
    public static native int DPLSelectedDocument(int hGenCntx);
    /**
     * Handle-only int.
     */
    public static native int DPLSelectedFont(int hGenCntx);
    /**
     * Handle-only int.
     */
    public static native int DPLSelectedImage(int hGenCntx);
    /**
     * Handle-only int.
     */
    public static native int DPLSelectedPage(int hGenCntx);
    @Deprecated
    public static native int DPLSetActionURL(int hGenCntx, int icc, CharByReference url);
    /**
     * An int named icc, then a wide URL.
     */
    public static native int DPLSetActionURL(int hGenCntx, int icc, WString url);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetActionURLA(int hGenCntx, int icc, Pointer url);
    /**
     * Narrow URL.
     */
    public static native int DPLSetActionURLA(int hGenCntx, int icc, String url);
    /**
     * One int then three doubles; the odd parameter names have no effect on binding.
     */
    public static native int DPLSetAnnotBorderColor(int hGenCntx, int position, double handle, double dest_page_id, double replaceFlags);
    /**
     * Int index, double width, int style, then two doubles.
     */
    public static native int DPLSetAnnotBorderStyle(int hGenCntx, int index, double width, int style, double dashOn, double dashOff);
    @Deprecated
    public static native int DPLSetAnnotContents(int hGenCntx, int index, CharByReference annot);
    /**
     * Index int and wide text.
     */
    public static native int DPLSetAnnotContents(int hGenCntx, int index, WString annot);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetAnnotContentsA(int hGenCntx, int index, Pointer annot);
    /**
     * Narrow text.
     */
    public static native int DPLSetAnnotContentsA(int hGenCntx, int index, String annot);
    /**
     * Three ints then one double.
     */
    public static native int DPLSetAnnotDblProperty(int hGenCntx, int os, int dest, double format);
    /**
     * Four ints.
     */
    public static native int DPLSetAnnotIntProperty(int hGenCntx, int value, int format, int page);
    /**
     * Two ints, then eight doubles as four x,y pairs in order 1 to 4.
     */
    public static native int DPLSetAnnotQuadPoints(int hGenCntx, int index, int quadIndex, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4);
    /**
     * One int then four doubles.
     */
    public static native int DPLSetAnnotRect(int hGenCntx, int page, double nCount, double nMax, double left, double bottom);
    @Deprecated
    public static native int DPLSetAnnotStrProperty(int hGenCntx, int i, int format, CharByReference stream);
    /**
     * Two ints, then a wide string.
     */
    public static native int DPLSetAnnotStrProperty(int hGenCntx, int i, int format, WString stream);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetAnnotStrPropertyA(int hGenCntx, int i, int format, Pointer stream);
    /**
     * Narrow string.
     */
    public static native int DPLSetAnnotStrPropertyA(int hGenCntx, int i, int format, String stream);
    /**
     * Two ints.
     */
    public static native int DPLSetAnsiMode(int hGenCntx, int replaceFlags);
    @Deprecated
    public static native int DPLSetBaseURL(int hGenCntx, CharByReference url);
    /**
     * Wide URL.
     */
    public static native int DPLSetBaseURL(int hGenCntx, WString url);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetBaseURLA(int hGenCntx, Pointer url);
    /**
     * Narrow URL.
     */
    public static native int DPLSetBaseURLA(int hGenCntx, String url);
    /**
     * Two ints.
     */
    public static native int DPLSetBlendMode(int hGenCntx, int blendMode);
    @Deprecated
    public static native int DPLSetBreakString(int hGenCntx, CharByReference name);

    /**
     * Generic names param0 and param1 mark positions only; JNA matches the call by method name and
     * argument types.
     */
    public static native int DPLSetBreakString(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetBreakStringA(int param0, Pointer param1);
    /**
     * Narrow string.
     */
    public static native int DPLSetBreakStringA(int param0, String param1);
    /**
     * Three ints.
     */
    public static native int DPLSetCSDictEPSG(int tr, int intent, int epsgClass);
    /**
     * Three ints.
     */
    public static native int DPLSetCSDictType(int tr, int intent, int type);
    @Deprecated
    public static native int DPLSetCSDictWKT(int tr, int intent, CharByReference wKT);
    /**
     * Two ints then a wide string.
     */
    public static native int DPLSetCSDictWKT(int tr, int intent, WString wKT);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetCSDictWKTA(int tr, int intent, Pointer wKT);
    /**
     * Narrow string.
     */
    public static native int DPLSetCSDictWKTA(int tr, int intent, String wKT);
    @Deprecated
    public static native int DPLSetCairoFileName(int param0, CharByReference param1);
    /**
     * Wide file name.
     */
    public static native int DPLSetCairoFileName(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetCairoFileNameA(int param0, Pointer param1);
    /**
     * Narrow file name.
     */
    public static native int DPLSetCairoFileNameA(int param0, String param1);
    /**
     * Three ints.
     */
    public static native int DPLSetCapturedPageOptional(int param0, int param1, int param2);
    /**
     * Five ints.
     */
    public static native int DPLSetCapturedPageTransparencyGroup(int param0, int param1, int param2, int param3, int param4);
    @Deprecated
    public static native int DPLSetCatalogInformation(int param0, CharByReference param1, CharByReference param2);
    /**
     * Two wide strings, key then value by position.
     */
    public static native int DPLSetCatalogInformation(int param0, WString param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetCatalogInformationA(int param0, Pointer param1, Pointer param2);
    /**
     * Narrow pair.
     */
    public static native int DPLSetCatalogInformationA(int param0, String param1, String param2);
    /**
     * Three ints.
     */
    public static native int DPLSetCharWidth(int param0, int param1, int param2);
    /**
     * Handle-only call.
     */
    public static native int DPLSetClippingPath(int param0);
    /**
     * Handle-only call.
     */
    public static native int DPLSetClippingPathEvenOdd(int param0);
    /**
     * Three ints.
     */
    public static native int DPLSetCompatibility(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetContentStreamFromString(int tr, Pointer str);
    /**
     * Narrow content string encoded per call; a zero character inside it ends the copied text.
     */
    public static native int DPLSetContentStreamFromString(int tr, String str);
    /**
     * Two ints.
     */
    public static native int DPLSetContentStreamOptional(int param0, int param1);
    /**
     * Four doubles after the handle.
     */
    public static native int DPLSetCropBox(int param0, double param1, double param2, double param3, double param4);
    @Deprecated
    public static native int DPLSetCustomInformation(int param0, CharByReference param1, CharByReference param2);
    /**
     * Wide key and value.
     */
    public static native int DPLSetCustomInformation(int param0, WString param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetCustomInformationA(int param0, Pointer param1, Pointer param2);
    /**
     * Narrow key and value.
     */
    public static native int DPLSetCustomInformationA(int param0, String param1, String param2);
    @Deprecated
    public static native int DPLSetCustomLineDash(int tr, CharByReference arrayOfDashIntervals, double offset);
    /**
     * A wide string then an offset double.
     */
    public static native int DPLSetCustomLineDash(int tr, WString arrayOfDashIntervals, double offset);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetCustomLineDashA(int tr, Pointer arrayOfDashIntervals, double offset);
    /**
     * Narrow string.
     */
    public static native int DPLSetCustomLineDashA(int tr, String arrayOfDashIntervals, double offset);
    /**
     * Four ints then four doubles.
     */
    public static native int DPLSetDestProperties(int param0, int param1, int param2, int param3, double param4, double param5, double param6, double param7);
    /**
     * Three ints and a double.
     */
    public static native int DPLSetDestValue(int param0, int param1, int param2, double param3);
    @Deprecated
    public static native int DPLSetDocumentMetadata(int param0, CharByReference param1);
    /**
     * Wide text.
     */
    public static native int DPLSetDocumentMetadata(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetDocumentMetadataA(int param0, Pointer param1);
    /**
     * Narrow text.
     */
    public static native int DPLSetDocumentMetadataA(int param0, String param1);
    @Deprecated
    public static native int DPLSetEmbeddedFileStrProperty(int param0, int param1, int param2, CharByReference param3);
    /**
     * Three ints then a wide string.
     */
    public static native int DPLSetEmbeddedFileStrProperty(int param0, int param1, int param2, WString param3);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetEmbeddedFileStrPropertyA(int param0, int param1, int param2, Pointer param3);
    /**
     * Narrow string.
     */
    public static native int DPLSetEmbeddedFileStrPropertyA(int param0, int param1, int param2, String param3);
    /**
     * Three doubles.
     */
    public static native int DPLSetFillColor(int param0, double param1, double param2, double param3);
    /**
     * Four doubles.
     */
    public static native int DPLSetFillColorCMYK(int param0, double param1, double param2, double param3, double param4);
    @Deprecated
    public static native int DPLSetFillColorSep(int param0, CharByReference param1, double param2);
    /**
     * Wide name then a double.
     */
    public static native int DPLSetFillColorSep(int param0, WString param1, double param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFillColorSepA(int param0, Pointer param1, double param2);
    /**
     * Narrow name.
     */
    public static native int DPLSetFillColorSepA(int param0, String param1, double param2);
    @Deprecated
    public static native int DPLSetFillShader(int param0, CharByReference param1);
    /**
     * Wide name.
     */
    public static native int DPLSetFillShader(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFillShaderA(int param0, Pointer param1);
    /**
     * Narrow name.
     */
    public static native int DPLSetFillShaderA(int param0, String param1);
    @Deprecated
    public static native int DPLSetFillTilingPattern(int param0, CharByReference param1);
    /**
     * Wide name.
     */
    public static native int DPLSetFillTilingPattern(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFillTilingPatternA(int param0, Pointer param1);
    /**
     * Narrow name.
     */
    public static native int DPLSetFillTilingPatternA(int param0, String param1);
    /**
     * Two ints.
     */
    public static native int DPLSetFindImagesMode(int param0, int param1);
    /**
     * Two ints.
     */
    public static native int DPLSetFontEncoding(int param0, int param1);
    /**
     * Nine ints in a row; each position is significant and none is named, so ordering is
     * unchecked.
     */
    public static native int DPLSetFontFlags(int param0, int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldAlignment(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldAnnotFlags(int param0, int param1, int param2);
    /**
     * Two ints then three doubles.
     */
    public static native int DPLSetFormFieldBackgroundColor(int param0, int param1, double param2, double param3, double param4);
    /**
     * Two ints then four doubles.
     */
    public static native int DPLSetFormFieldBackgroundColorCMYK(int param0, int param1, double param2, double param3, double param4, double param5);
    /**
     * Two ints and one double.
     */
    public static native int DPLSetFormFieldBackgroundColorGray(int param0, int param1, double param2);
    @Deprecated
    public static native int DPLSetFormFieldBackgroundColorSep(int param0, int param1, CharByReference param2, double param3);
    /**
     * Two ints, a wide name, then a double.
     */
    public static native int DPLSetFormFieldBackgroundColorSep(int param0, int param1, WString param2, double param3);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldBackgroundColorSepA(int param0, int param1, Pointer param2, double param3);
    /**
     * Narrow name.
     */
    public static native int DPLSetFormFieldBackgroundColorSepA(int param0, int param1, String param2, double param3);
    /**
     * Two ints then three doubles.
     */
    public static native int DPLSetFormFieldBorderColor(int param0, int param1, double param2, double param3, double param4);
    /**
     * Two ints then four doubles.
     */
    public static native int DPLSetFormFieldBorderColorCMYK(int param0, int param1, double param2, double param3, double param4, double param5);
    /**
     * Two ints and one double.
     */
    public static native int DPLSetFormFieldBorderColorGray(int param0, int param1, double param2);
    @Deprecated
    public static native int DPLSetFormFieldBorderColorSep(int param0, int param1, CharByReference param2, double param3);
    /**
     * Two ints, a wide name, and a double.
     */
    public static native int DPLSetFormFieldBorderColorSep(int param0, int param1, WString param2, double param3);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldBorderColorSepA(int param0, int param1, Pointer param2, double param3);
    /**
     * Narrow name.
     */
    public static native int DPLSetFormFieldBorderColorSepA(int param0, int param1, String param2, double param3);
    /**
     * Two ints, a double, an int, then two doubles; the types alternate, so some misorderings fail
     * to compile.
     */
    public static native int DPLSetFormFieldBorderStyle(int param0, int param1, double param2, int param3, double param4, double param5);
    /**
     * Two ints then four doubles.
     */
    public static native int DPLSetFormFieldBounds(int param0, int param1, double param2, double param3, double param4, double param5);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldCalcOrder(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldCaption(int param0, int param1, CharByReference param2);
    /**
     * Two ints then wide text.
     */
    public static native int DPLSetFormFieldCaption(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldCaptionA(int param0, int param1, Pointer param2);
    /**
     * Narrow text.
     */
    public static native int DPLSetFormFieldCaptionA(int param0, int param1, String param2);
    /**
     * Four ints.
     */
    public static native int DPLSetFormFieldCheckStyle(int param0, int param1, int param2, int param3);
    @Deprecated
    public static native int DPLSetFormFieldChildTitle(int param0, int param1, CharByReference param2);
    /**
     * Two ints then wide text.
     */
    public static native int DPLSetFormFieldChildTitle(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldChildTitleA(int param0, int param1, Pointer param2);
    /**
     * Narrow text.
     */
    public static native int DPLSetFormFieldChildTitleA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldChoiceSub(int param0, int param1, int param2, CharByReference param3, CharByReference param4);
    /**
     * Three ints then two wide strings.
     */
    public static native int DPLSetFormFieldChoiceSub(int param0, int param1, int param2, WString param3, WString param4);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldChoiceSubA(int param0, int param1, int param2, Pointer param3, Pointer param4);
    /**
     * Narrow strings.
     */
    public static native int DPLSetFormFieldChoiceSubA(int param0, int param1, int param2, String param3, String param4);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldChoiceType(int param0, int param1, int param2);
    /**
     * Two ints then three doubles.
     */
    public static native int DPLSetFormFieldColor(int param0, int param1, double param2, double param3, double param4);
    /**
     * Two ints then four doubles.
     */
    public static native int DPLSetFormFieldColorCMYK(int param0, int param1, double param2, double param3, double param4, double param5);
    @Deprecated
    public static native int DPLSetFormFieldColorSep(int param0, int param1, CharByReference param2, double param3);
    /**
     * Two ints, a wide name, a double.
     */
    public static native int DPLSetFormFieldColorSep(int param0, int param1, WString param2, double param3);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldColorSepA(int param0, int param1, Pointer param2, double param3);
    /**
     * Narrow name.
     */
    public static native int DPLSetFormFieldColorSepA(int param0, int param1, String param2, double param3);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldComb(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldDefaultValue(int param0, int param1, CharByReference param2);
    /**
     * Two ints then wide text.
     */
    public static native int DPLSetFormFieldDefaultValue(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldDefaultValueA(int param0, int param1, Pointer param2);
    /**
     * Narrow text.
     */
    public static native int DPLSetFormFieldDefaultValueA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldDescription(int param0, int param1, CharByReference param2);
    /**
     * Two ints then wide text.
     */
    public static native int DPLSetFormFieldDescription(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldDescriptionA(int param0, int param1, Pointer param2);
    /**
     * Narrow text.
     */
    public static native int DPLSetFormFieldDescriptionA(int param0, int param1, String param2);
    /**
     * Three ints; flag bits are passed without interpretation.
     */
    public static native int DPLSetFormFieldFlags(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldFont(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldHighlightMode(int param0, int param1, int param2);
    /**
     * Four ints.
     */
    public static native int DPLSetFormFieldIcon(int param0, int param1, int param2, int param3);
    /**
     * Seven ints.
     */
    public static native int DPLSetFormFieldIconStyle(int param0, int param1, int param2, int param3, int param4, int param5, int param6);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldMaxLen(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldNoExport(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldOptional(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldPage(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldPrintable(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldReadOnly(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldRequired(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldResetAction(int param0, int param1, CharByReference param2);
    /**
     * Two ints then wide text.
     */
    public static native int DPLSetFormFieldResetAction(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldResetActionA(int param0, int param1, Pointer param2);
    /**
     * Narrow text.
     */
    public static native int DPLSetFormFieldResetActionA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldRichTextString(int param0, int param1, CharByReference param2, CharByReference param3);
    /**
     * Two ints then two wide strings.
     */
    public static native int DPLSetFormFieldRichTextString(int param0, int param1, WString param2, WString param3);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldRichTextStringA(int param0, int param1, Pointer param2, Pointer param3);
    /**
     * Narrow strings.
     */
    public static native int DPLSetFormFieldRichTextStringA(int param0, int param1, String param2, String param3);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldRotation(int param0, int param1, int param2);
    /**
     * Four ints.
     */
    public static native int DPLSetFormFieldSignatureImage(int param0, int param1, int param2, int param3);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldStandardFont(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldSubmitAction(int param0, int param1, CharByReference param2, CharByReference param3);
    /**
     * Two ints then two wide strings.
     */
    public static native int DPLSetFormFieldSubmitAction(int param0, int param1, WString param2, WString param3);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldSubmitActionA(int param0, int param1, Pointer param2, Pointer param3);
    /**
     * Narrow form.
     */
    public static native int DPLSetFormFieldSubmitActionA(int param0, int param1, String param2, String param3);
    @Deprecated
    public static native int DPLSetFormFieldSubmitActionEx(int param0, int param1, CharByReference param2, CharByReference param3, int param4);
    /**
     * Adds a trailing int to the submit action arguments.
     */
    public static native int DPLSetFormFieldSubmitActionEx(int param0, int param1, WString param2, WString param3, int param4);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldSubmitActionExA(int param0, int param1, Pointer param2, Pointer param3, int param4);
    /**
     * Narrow form.
     */
    public static native int DPLSetFormFieldSubmitActionExA(int param0, int param1, String param2, String param3, int param4);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldTabOrder(int param0, int param1, int param2);
    /**
     * Seven ints.
     */
    public static native int DPLSetFormFieldTextFlags(int param0, int param1, int param2, int param3, int param4, int param5, int param6);
    /**
     * Two ints then a double.
     */
    public static native int DPLSetFormFieldTextSize(int param0, int param1, double param2);
    @Deprecated
    public static native int DPLSetFormFieldValue(int param0, int param1, CharByReference param2);
    /**
     * Two ints then wide value text.
     */
    public static native int DPLSetFormFieldValue(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldValueA(int param0, int param1, Pointer param2);
    /**
     * Narrow value.
     */
    public static native int DPLSetFormFieldValueA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldValueByTitle(int param0, CharByReference param1, CharByReference param2);
    /**
     * Two wide strings, title then value by position.
     */
    public static native int DPLSetFormFieldValueByTitle(int param0, WString param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetFormFieldValueByTitleA(int param0, Pointer param1, Pointer param2);
    /**
     * Narrow pair.
     */
    public static native int DPLSetFormFieldValueByTitleA(int param0, String param1, String param2);
    /**
     * Three ints.
     */
    public static native int DPLSetFormFieldVisible(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetGDIPlusFileName(int param0, CharByReference param1);
    /**
     * Wide file name.
     */
    public static native int DPLSetGDIPlusFileName(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetGDIPlusFileNameA(int param0, Pointer param1);
    /**
     * Narrow file name.
     */
    public static native int DPLSetGDIPlusFileNameA(int param0, String param1);
    /**
     * Three ints.
     */
    public static native int DPLSetGDIPlusOptions(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLBoldFont(int param0, CharByReference param1, int param2);
    /**
     * Wide font name then an int.
     */
    public static native int DPLSetHTMLBoldFont(int param0, WString param1, int param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetHTMLBoldFontA(int param0, Pointer param1, int param2);
    /**
     * Narrow name.
     */
    public static native int DPLSetHTMLBoldFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLBoldItalicFont(int param0, CharByReference param1, int param2);
    /**
     * Same shape as DPLSetHTMLBoldFont with a different export.
     */
    public static native int DPLSetHTMLBoldItalicFont(int param0, WString param1, int param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetHTMLBoldItalicFontA(int param0, Pointer param1, int param2);
    /**
     * Narrow name.
     */
    public static native int DPLSetHTMLBoldItalicFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLItalicFont(int param0, CharByReference param1, int param2);
    /**
     * Same shape with the italic export.
     */
    public static native int DPLSetHTMLItalicFont(int param0, WString param1, int param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetHTMLItalicFontA(int param0, Pointer param1, int param2);
    /**
     * Narrow name.
     */
    public static native int DPLSetHTMLItalicFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLNormalFont(int param0, CharByReference param1, int param2);
    /**
     * Same shape with the normal export.
     */
    public static native int DPLSetHTMLNormalFont(int param0, WString param1, int param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetHTMLNormalFontA(int param0, Pointer param1, int param2);
    /**
     * Narrow name.
     */
    public static native int DPLSetHTMLNormalFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHeaderCommentsFromString(int tr, Pointer str);
    /**
     * Narrow text encoded per call.
     */
    public static native int DPLSetHeaderCommentsFromString(int tr, String str);
    /**
     * Two ints.
     */
    public static native int DPLSetImageAsMask(int param0, int param1);
    /**
     * Six doubles.
     */
    public static native int DPLSetImageMask(int param0, double param1, double param2, double param3, double param4, double param5, double param6);
    /**
     * Eight doubles.
     */
    public static native int DPLSetImageMaskCMYK(int param0, double param1, double param2, double param3, double param4, double param5, double param6, double param7, double param8);
    /**
     * Two ints.
     */
    public static native int DPLSetImageMaskFromImage(int param0, int param1);
    /**
     * Two ints.
     */
    public static native int DPLSetImageOptional(int param0, int param1);
    /**
     * Four ints.
     */
    public static native int DPLSetImageResolution(int param0, int param1, int param2, int param3);
    @Deprecated
    public static native int DPLSetInformation(int param0, int param1, CharByReference param2);
    /**
     * Two ints then a wide string.
     */
    public static native int DPLSetInformation(int param0, int param1, WString param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetInformationA(int param0, int param1, Pointer param2);
    /**
     * Narrow string.
     */
    public static native int DPLSetInformationA(int param0, int param1, String param2);
    /**
     * Two ints.
     */
    public static native int DPLSetJPEGQuality(int param0, int param1);
    /**
     * Two ints.
     */
    public static native int DPLSetJavaScriptMode(int param0, int param1);
    @Deprecated
    public static native int DPLSetKerning(int param0, CharByReference param1, int param2);
    /**
     * Wide text then an int.
     */
    public static native int DPLSetKerning(int param0, WString param1, int param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetKerningA(int param0, Pointer param1, int param2);
    /**
     * Narrow text.
     */
    public static native int DPLSetKerningA(int param0, String param1, int param2);
    /**
     * Two ints.
     */
    public static native int DPLSetLineCap(int param0, int param1);
    /**
     * Three doubles.
     */
    public static native int DPLSetLineColor(int param0, double param1, double param2, double param3);
    /**
     * Four doubles.
     */
    public static native int DPLSetLineColorCMYK(int param0, double param1, double param2, double param3, double param4);
    @Deprecated
    public static native int DPLSetLineColorSep(int param0, CharByReference param1, double param2);
    /**
     * Wide name then a double.
     */
    public static native int DPLSetLineColorSep(int param0, WString param1, double param2);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetLineColorSepA(int param0, Pointer param1, double param2);
    /**
     * Narrow name.
     */
    public static native int DPLSetLineColorSepA(int param0, String param1, double param2);
    /**
     * Two doubles.
     */
    public static native int DPLSetLineDash(int param0, double param1, double param2);
    @Deprecated
    public static native int DPLSetLineDashEx(int param0, CharByReference param1);
    /**
     * Wide pattern text.
     */
    public static native int DPLSetLineDashEx(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetLineDashExA(int param0, Pointer param1);
    /**
     * Narrow pattern text.
     */
    public static native int DPLSetLineDashExA(int param0, String param1);
    /**
     * Two ints.
     */
    public static native int DPLSetLineJoin(int param0, int param1);
    @Deprecated
    public static native int DPLSetLineShader(int param0, CharByReference param1);
    /**
     * Wide name.
     */
    public static native int DPLSetLineShader(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetLineShaderA(int param0, Pointer param1);
    /**
     * Narrow name.
     */
    public static native int DPLSetLineShaderA(int param0, String param1);
    /**
     * One double; an int widens.
     */
    public static native int DPLSetLineWidth(int param0, double param1);
    /**
     * Two ints then four doubles.
     */
    public static native int DPLSetMarkupAnnotStyle(int param0, int param1, double param2, double param3, double param4, double param5);
    /**
     * Three ints.
     */
    public static native int DPLSetMeasureDictBoundsCount(int param0, int param1, int param2);
    /**
     * Three ints then a double.
     */
    public static native int DPLSetMeasureDictBoundsItem(int param0, int param1, int param2, double param3);
    /**
     * Three ints.
     */
    public static native int DPLSetMeasureDictCoordinateSystem(int param0, int param1, int param2);
    /**
     * Three ints.
     */
    public static native int DPLSetMeasureDictGPTSCount(int param0, int param1, int param2);
    /**
     * Three ints then a double.
     */
    public static native int DPLSetMeasureDictGPTSItem(int param0, int param1, int param2, double param3);
    /**
     * Three ints.
     */
    public static native int DPLSetMeasureDictLPTSCount(int param0, int param1, int param2);
    /**
     * Three ints then a double.
     */
    public static native int DPLSetMeasureDictLPTSItem(int param0, int param1, int param2, double param3);
    /**
     * Five ints.
     */
    public static native int DPLSetMeasureDictPDU(int param0, int param1, int param2, int param3, int param4);
    /**
     * Two ints.
     */
    public static native int DPLSetMeasurementUnits(int param0, int param1);
    /**
     * Two ints.
     */
    public static native int DPLSetNeedAppearances(int param0, int param1);
    @Deprecated
    public static native int DPLSetObjectFromString(int tr, int id, Pointer str);
    /**
     * Two ints then narrow text.
     */
    public static native int DPLSetObjectFromString(int tr, int id, String str);
    /**
     * Three ints.
     */
    public static native int DPLSetOpenActionDestination(int param0, int param1, int param2);
    /**
     * Four ints then four doubles.
     */
    public static native int DPLSetOpenActionDestinationFull(int param0, int param1, int param2, int param3, double param4, double param5, double param6, double param7);
    @Deprecated
    public static native int DPLSetOpenActionJavaScript(int param0, CharByReference param1);
    /**
     * Wide script text.
     */
    public static native int DPLSetOpenActionJavaScript(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetOpenActionJavaScriptA(int param0, Pointer param1);
    /**
     * Narrow script.
     */
    public static native int DPLSetOpenActionJavaScriptA(int param0, String param1);
    @Deprecated
    public static native int DPLSetOpenActionMenu(int param0, CharByReference param1);
    /**
     * Wide menu text.
     */
    public static native int DPLSetOpenActionMenu(int param0, WString param1);
    /**
     * Deprecated narrow form.
     */
    @Deprecated
    public static native int DPLSetOpenActionMenuA(int param0, Pointer param1);

	/**
	 * Narrow menu text.
	 */
	public static native int DPLSetOpenActionMenuA(int hPDF, String szMenuA);

	/**
	 * Four ints.
	 */
	public static native int DPLSetOptionalContentConfigLocked(int hPDF,
			int iConfig, int iOCG, int bLocked);

	/**
	 * Four ints, with the on/off value before the group index, unlike
	 * DPLSetOptionalContentConfigLocked.
	 */
	public static native int DPLSetOptionalContentConfigState(int hPDF,
			int iConfig, int bOnOff, int iOCG);

	@Deprecated
	public static native int DPLSetOptionalContentGroupName(int hPDF,
			int iOCG, CharByReference szNameW);

	/**
	 * Int group then wide name.
	 */
	public static native int DPLSetOptionalContentGroupName(int hPDF,
			int iOCG, WString szNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOptionalContentGroupNameA(int hPDF,
			int iOCG, com.sun.jna.Pointer szNameA);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetOptionalContentGroupNameA(int hPDF,
			int iOCG, String szNameA);

	/**
	 * Three ints.
	 */
	public static native int DPLSetOptionalContentGroupPrintable(int hPDF,
			int iOCG, int bOnOffPrinting);

	/**
	 * Three ints.
	 */
	public static native int DPLSetOptionalContentGroupVisible(int hPDF,
			int iOCG, int bOnOffScreen);

	/**
	 * Two ints.
	 */
	public static native int DPLSetOrigin(int hPDF, int iOrigin);

	/**
	 * Int index then three doubles.
	 */
	public static native int DPLSetOutlineColor(int hPDF, int iBookmark,
			double Red, double Green, double Blue);

	/**
	 * Two ints then a double.
	 */
	public static native int DPLSetOutlineDestination(int hPDF,
			int iBookmark, int iPageNumber, double dTopPosition);

	/**
	 * Four ints then four doubles.
	 */
	public static native int DPLSetOutlineDestinationFull(int hPDF,
			int iBookmark, int iPageNumber, int iLeftPosition,
			int iTopPosition, double dLeftPosition, double dRightPosition,
			double dTopPosition, double dBottomPosition);

	/**
	 * Two ints, a double, then an int.
	 */
	public static native int DPLSetOutlineDestinationZoom(int hPDF,
			int iBookmark, int iPageNumber, double dZoomPercentage,
			int iFitPage);

	@Deprecated
	public static native int DPLSetOutlineJavaScript(int hPDF,
			int iBookmark, CharByReference szJSW);

	/**
	 * Int index then wide script.
	 */
	public static native int DPLSetOutlineJavaScript(int hPDF,
			int iBookmark, WString szJSW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOutlineJavaScriptA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szJSA);

	/**
	 * Narrow script.
	 */
	public static native int DPLSetOutlineJavaScriptA(int hPDF,
			int iBookmark, String szJSA);

	@Deprecated
	public static native int DPLSetOutlineNamedDestination(int hPDF,
			int iBookmark, CharByReference szDestW);

	/**
	 * Int index then wide name.
	 */
	public static native int DPLSetOutlineNamedDestination(int hPDF,
			int iBookmark, WString szDestW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOutlineNamedDestinationA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szDestA);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetOutlineNamedDestinationA(int hPDF,
			int iBookmark, String szDestA);

	@Deprecated
	public static native int DPLSetOutlineOpenFile(int hPDF,
			int iBookmark, CharByReference szFileNameW);

	/**
	 * Int index then wide file name.
	 */
	public static native int DPLSetOutlineOpenFile(int hPDF,
			int iBookmark, WString szFileNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOutlineOpenFileA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szFileNameA);

	/**
	 * Narrow file name.
	 */
	public static native int DPLSetOutlineOpenFileA(int hPDF,
			int iBookmark, String szFileNameA);

	@Deprecated
	public static native int DPLSetOutlineRemoteDestination(int hPDF,
			int iBookmark, CharByReference szFileNameW, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	/**
	 * Int index, wide file name, three ints, four doubles, then a final int.
	 */
	public static native int DPLSetOutlineRemoteDestination(int hPDF,
			int iBookmark, WString szFileNameW, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOutlineRemoteDestinationA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szFileNameA, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	/**
	 * Narrow form with the same order.
	 */
	public static native int DPLSetOutlineRemoteDestinationA(int hPDF,
			int iBookmark, String szFileNameA, int iPageNumber,
			int iLeftPosition, int iTopPosition, double dLeftPosition,
			double dRightPosition, double dTopPosition,
			double dBottomPosition, int iFitPage);

	/**
	 * Four ints.
	 */
	public static native int DPLSetOutlineStyle(int hPDF, int iBookmark,
			int bBold, int bItalic);

	@Deprecated
	public static native int DPLSetOutlineTitle(int hPDF, int iBookmark,
			CharByReference szTitleW);

	/**
	 * Int index then wide title.
	 */
	public static native int DPLSetOutlineTitle(int hPDF, int iBookmark,
			WString szTitleW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOutlineTitleA(int hPDF, int iBookmark,
			com.sun.jna.Pointer szTitleA);

	/**
	 * Narrow title.
	 */
	public static native int DPLSetOutlineTitleA(int hPDF, int iBookmark,
			String szTitleA);

	@Deprecated
	public static native int DPLSetOutlineWebLink(int hPDF, int iBookmark,
			CharByReference szURLW);

	/**
	 * Int index then wide URL.
	 */
	public static native int DPLSetOutlineWebLink(int hPDF, int iBookmark,
			WString szURLW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetOutlineWebLinkA(int hPDF,
			int iBookmark, com.sun.jna.Pointer szURLA);

	/**
	 * Narrow URL.
	 */
	public static native int DPLSetOutlineWebLinkA(int hPDF,
			int iBookmark, String szURLA);

	/**
	 * Four ints.
	 */
	public static native int DPLSetOverprint(int hPDF, int bFill,
			int bStroke, int iOverprintMode);

	/**
	 * Two ints.
	 */
	public static native int DPLSetPDFAMode(int hPDF, int iPDFAMode);

	/**
	 * Three int colour components, unlike the double components elsewhere; 0.5 does not compile
	 * here.
	 */
	public static native int DPLSetPNGTransparencyColor(int hPDF,
			int Red, int Green, int Blue);

	@Deprecated
	public static native int DPLSetPageActionMenu(int hPDF,
			CharByReference szMenuW);

	/**
	 * Wide menu text.
	 */
	public static native int DPLSetPageActionMenu(int hPDF,
			WString szMenuW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetPageActionMenuA(int hPDF,
			com.sun.jna.Pointer szMenuA);

	/**
	 * Narrow menu text.
	 */
	public static native int DPLSetPageActionMenuA(int hPDF,
			String szMenuA);

	/**
	 * Int page then four doubles in order left, bottom, right, top.
	 */
	public static native int DPLSetPageBox(int hPDF, int iPageNumber,
			double dLeft, double dBottom, double dRight, double dTop);

	@Deprecated
	public static native int DPLSetPageContentFromString(int hPDF,
			com.sun.jna.Pointer szContentA);

	/**
	 * Narrow content text encoded per call.
	 */
	public static native int DPLSetPageContentFromString(int hPDF,
			String szContentA);

	/**
	 * Two doubles.
	 */
	public static native int DPLSetPageDimensions(int hPDF,
			double dWidth, double dHeight);

	/**
	 * Two ints.
	 */
	public static native int DPLSetPageLayout(int hPDF, int iPageLayout);

	/**
	 * Two ints.
	 */
	public static native int DPLSetPageMode(int hPDF, int iPageMode);

	@Deprecated
	public static native int DPLSetPageSize(int hPDF,
			CharByReference szPageNameW);

	/**
	 * Wide size name.
	 */
	public static native int DPLSetPageSize(int hPDF, WString szPageNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetPageSizeA(int hPDF,
			com.sun.jna.Pointer szPageNameA);

	/**
	 * Narrow size name.
	 */
	public static native int DPLSetPageSizeA(int hPDF, String szPageNameA);

	/**
	 * Handle-only call.
	 */
	public static native int DPLSetPageThumbnail(int hPDF);

	/**
	 * Four ints.
	 */
	public static native int DPLSetPageTransparencyGroup(int hPDF,
			int iPageNumber, int bGroup, int bIsolated);

	/**
	 * Two ints.
	 */
	public static native int DPLSetPrecision(int hPDF, int iPrecision);

	@Deprecated
	public static native int DPLSetPrinterDevModeFromString(int hPDF,
			com.sun.jna.Pointer szDevMode);

	/**
	 * Narrow text encoded per call.
	 */
	public static native int DPLSetPrinterDevModeFromString(int hPDF,
			String szDevMode);

	/**
	 * Two ints.
	 */
	public static native int DPLSetRenderCropType(int hPDF, int iCropType);

	/**
	 * Two ints.
	 */
	public static native int DPLSetRenderDCErasePage(int hPDF,
			int bErasePage);

	/**
	 * Three ints.
	 */
	public static native int DPLSetRenderDCOffset(int hPDF, int iXOffset,
			int iYOffset);

	/**
	 * Three ints.
	 */
	public static native int DPLSetRenderOptions(int hPDF, int iOptions,
			int iTemplatePage);

	/**
	 * One double.
	 */
	public static native int DPLSetRenderScale(int hPDF, double Zoom);

	/**
	 * One double.
	 */
	public static native int DPLSetScale(int hPDF, double dScale);

	@Deprecated
	public static native int DPLSetSignProcessField(int hPDF,
			int iProcess, CharByReference szFieldNameW);

	/**
	 * Int process then wide name.
	 */
	public static native int DPLSetSignProcessField(int hPDF,
			int iProcess, WString szFieldNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetSignProcessFieldA(int hPDF,
			int iProcess, com.sun.jna.Pointer szFieldNameA);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetSignProcessFieldA(int hPDF,
			int iProcess, String szFieldNameA);

	/**
	 * Int process then four doubles.
	 */
	public static native int DPLSetSignProcessFieldBounds(int hPDF,
			int iProcess, double dLeft, double dBottom, double dRight, double dTop);

	@Deprecated
	public static native int DPLSetSignProcessFieldImageFromFile(
			int hPDF, int iProcess, CharByReference szFileNameW,
			int iPageNumber);

	/**
	 * Int process, wide file name, then a page int.
	 */
	public static native int DPLSetSignProcessFieldImageFromFile(
			int hPDF, int iProcess, WString szFileNameW, int iPageNumber);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetSignProcessFieldImageFromFileA(
			int hPDF, int iProcess, com.sun.jna.Pointer szFileNameA,
			int iPageNumber);

	/**
	 * Narrow form.
	 */
	public static native int DPLSetSignProcessFieldImageFromFileA(
			int hPDF, int iProcess, String szFileNameA, int iPageNumber);

	/**
	 * Three ints.
	 */
	public static native int DPLSetSignProcessFieldPage(int hPDF,
			int iProcess, int iPageNumber);

	@Deprecated
	public static native int DPLSetSignProcessInfo(int hPDF,
			int iProcess, CharByReference szReasonW,
			CharByReference szLocationW, CharByReference szContactInfoW);

	/**
	 * Three wide strings after the process int, all one type, so their order is unchecked.
	 */
	public static native int DPLSetSignProcessInfo(int hPDF,
			int iProcess, WString szReasonW, WString szLocationW,
			WString szContactInfoW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetSignProcessInfoA(int hPDF,
			int iProcess, com.sun.jna.Pointer szReasonA,
			com.sun.jna.Pointer szLocationA, com.sun.jna.Pointer szContactInfoA);

	/**
	 * Narrow form.
	 */
	public static native int DPLSetSignProcessInfoA(int hPDF,
			int iProcess, String szReasonA, String szLocationA,
			String szContactInfoA);

	/**
	 * Three ints.
	 */
	public static native int DPLSetSignProcessKeyset(int hPDF,
			int iProcess, int iKeySet);

	@Deprecated
	public static native int DPLSetSignProcessPFXFromFile(int hPDF,
			int iProcess, CharByReference szFileNameW,
			CharByReference szPassphraseW);

	/**
	 * Wide file name and wide passphrase after the process int.
	 */
	public static native int DPLSetSignProcessPFXFromFile(int hPDF,
			int iProcess, WString szFileNameW, WString szPassphraseW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetSignProcessPFXFromFileA(int hPDF,
			int iProcess, com.sun.jna.Pointer szFileNameA,
			com.sun.jna.Pointer szPassphraseA);

	/**
	 * Narrow form.
	 */
	public static native int DPLSetSignProcessPFXFromFileA(int hPDF,
			int iProcess, String szFileNameA, String szPassphraseA);

	/**
	 * Three ints.
	 */
	public static native int DPLSetSignProcessPassthrough(int hPDF,
			int iProcess, int bPassthrough);

	/**
	 * Three ints.
	 */
	public static native int DPLSetSignProcessSubFilter(int hPDF,
			int iProcess, int iSubFilter);

	@Deprecated
	public static native int DPLSetTabOrderMode(int hPDF,
			CharByReference szPageNameW);

	/**
	 * Wide mode text.
	 */
	public static native int DPLSetTabOrderMode(int hPDF, WString szPageNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTabOrderModeA(int hPDF,
			com.sun.jna.Pointer szPageNameA);

	/**
	 * Narrow mode text.
	 */
	public static native int DPLSetTabOrderModeA(int hPDF,
			String szPageNameA);

	/**
	 * Two ints then three doubles.
	 */
	public static native int DPLSetTableBorderColor(int hPDF,
			int iTable, int iRow, double Red, double Green, double Blue);

	/**
	 * Two ints then four doubles.
	 */
	public static native int DPLSetTableBorderColorCMYK(int hPDF,
			int iTable, int iRow, double Cyan, double Magenta, double Yellow,
			double Black);

	/**
	 * Two ints then a double.
	 */
	public static native int DPLSetTableBorderWidth(int hPDF,
			int iTable, int iRow, double dWidth);

	/**
	 * Seven ints.
	 */
	public static native int DPLSetTableCellAlignment(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols);

	/**
	 * Six ints then three doubles.
	 */
	public static native int DPLSetTableCellBackgroundColor(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double Red, double Green, double Blue);

	/**
	 * Six ints then four doubles.
	 */
	public static native int DPLSetTableCellBackgroundColorCMYK(
			int hPDF, int iTable, int bRelative, int iStartRow,
			int iStartColumn, int iNumRelRows, double Cyan, double Magenta,
			double Yellow, double Black);

	/**
	 * Seven ints then three doubles.
	 */
	public static native int DPLSetTableCellBorderColor(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double Red, double Green,
			double Blue);

	/**
	 * Seven ints then four doubles.
	 */
	public static native int DPLSetTableCellBorderColorCMYK(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double Cyan, double Magenta,
			double Yellow, double Black);

	/**
	 * Seven ints then a double.
	 */
	public static native int DPLSetTableCellBorderWidth(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double dWidth);

	@Deprecated
	public static native int DPLSetTableCellContent(int hPDF,
			int iTable, int iRow, int iColumn, CharByReference szContentW);

	/**
	 * Three ints then wide content.
	 */
	public static native int DPLSetTableCellContent(int hPDF,
			int iTable, int iRow, int iColumn, WString szContentW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTableCellContentA(int hPDF,
			int iTable, int iRow, int iColumn, com.sun.jna.Pointer szContentA);

	/**
	 * Narrow content.
	 */
	public static native int DPLSetTableCellContentA(int hPDF,
			int iTable, int iRow, int iColumn, String szContentA);

	/**
	 * Seven ints then a double.
	 */
	public static native int DPLSetTableCellPadding(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, int iNumRelCols, double dPadding);

	/**
	 * Six ints then three doubles.
	 */
	public static native int DPLSetTableCellTextColor(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double Red, double Green, double Blue);

	/**
	 * Six ints then four doubles.
	 */
	public static native int DPLSetTableCellTextColorCMYK(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double Cyan, double Magenta, double Yellow,
			double Black);

	/**
	 * Six ints then a double.
	 */
	public static native int DPLSetTableCellTextSize(int hPDF,
			int iTable, int bRelative, int iStartRow, int iStartColumn,
			int iNumRelRows, double dSize);

	/**
	 * Three ints then a double.
	 */
	public static native int DPLSetTableColumnWidth(int hPDF,
			int iTable, int iColumn, int bPercentage, double dWidth);

	/**
	 * Three ints then a double; the double is named dWidth even though this call sets row height.
	 */
	public static native int DPLSetTableRowHeight(int hPDF,
			int iTable, int iRow, int bPercentage, double dWidth);

	/**
	 * Two ints then three doubles.
	 */
	public static native int DPLSetTableThinBorders(int hPDF,
			int iTable, int iRow, double Red, double Green, double Blue);

	/**
	 * Two ints then four doubles.
	 */
	public static native int DPLSetTableThinBordersCMYK(int hPDF,
			int iTable, int iRow, double Red, double Green, double Blue,
			double Black);

	@Deprecated
	public static native int DPLSetTempFile(int hPDF,
			CharByReference szFileNameW);

	/**
	 * Wide file name.
	 */
	public static native int DPLSetTempFile(int hPDF, WString szFileNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTempFileA(int hPDF,
			com.sun.jna.Pointer szFileNameA);

	/**
	 * Narrow file name.
	 */
	public static native int DPLSetTempFileA(int hPDF, String szFileNameA);

	@Deprecated
	public static native int DPLSetTempPath(int hPDF,
			CharByReference szPathW);

	/**
	 * Wide path.
	 */
	public static native int DPLSetTempPath(int hPDF, WString szPathW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTempPathA(int hPDF,
			com.sun.jna.Pointer szPathA);

	/**
	 * Narrow path.
	 */
	public static native int DPLSetTempPathA(int hPDF, String szPathA);

	/**
	 * Two ints.
	 */
	public static native int DPLSetTextAlign(int hPDF, int iAlignment);

	/**
	 * One double.
	 */
	public static native int DPLSetTextCharSpacing(int hPDF,
			double dSpacing);

	/**
	 * Three doubles.
	 */
	public static native int DPLSetTextColor(int hPDF, double Red,
			double Green, double Blue);

	/**
	 * Four doubles.
	 */
	public static native int DPLSetTextColorCMYK(int hPDF, double Cyan,
			double Magenta, double Yellow, double Black);

	@Deprecated
	public static native int DPLSetTextColorSep(int hPDF,
			CharByReference szSeparationW, double dTintValue);

	/**
	 * Wide name then a double.
	 */
	public static native int DPLSetTextColorSep(int hPDF,
			WString szSeparationW, double dTintValue);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTextColorSepA(int hPDF,
			com.sun.jna.Pointer szSeparationA, double dTintValue);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetTextColorSepA(int hPDF,
			String szSeparationA, double dTintValue);

	/**
	 * Four doubles in order left, bottom, width, height; compare DPLDASetTextExtractionArea, which
	 * has different names.
	 */
	public static native int DPLSetTextExtractionArea(int hPDF,
			double dLeft, double dBottom, double dWidth, double dHeight);

	/**
	 * Three ints.
	 */
	public static native int DPLSetTextExtractionOptions(int hPDF,
			int iMode, int iOptions);

	/**
	 * An int mode then two doubles.
	 */
	public static native int DPLSetTextExtractionScaling(int hPDF,
			int iMode, double dXScale, double dYScale);

	/**
	 * One double.
	 */
	public static native int DPLSetTextExtractionWordGap(int hPDF,
			double dGap);

	/**
	 * Two ints.
	 */
	public static native int DPLSetTextHighlight(int hPDF, int bHighlight);

	/**
	 * Three doubles.
	 */
	public static native int DPLSetTextHighlightColor(int hPDF,
			double Red, double Green, double Blue);

	/**
	 * Four doubles.
	 */
	public static native int DPLSetTextHighlightColorCMYK(int hPDF,
			double Cyan, double Magenta, double Yellow, double Black);

	@Deprecated
	public static native int DPLSetTextHighlightColorSep(int hPDF,
			CharByReference szSeparationW, double dTintValue);

	/**
	 * Wide name then a double.
	 */
	public static native int DPLSetTextHighlightColorSep(int hPDF,
			WString szSeparationW, double dTintValue);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTextHighlightColorSepA(int hPDF,
			com.sun.jna.Pointer szSeparationA, double dTintValue);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetTextHighlightColorSepA(int hPDF,
			String szSeparationA, double dTintValue);

	/**
	 * Two ints.
	 */
	public static native int DPLSetTextMode(int hPDF, int iMode);

	/**
	 * One double.
	 */
	public static native int DPLSetTextRise(int hPDF, double dRise);

	/**
	 * One double.
	 */
	public static native int DPLSetTextScaling(int hPDF, double dScale);

	@Deprecated
	public static native int DPLSetTextShader(int hPDF,
			CharByReference szShaderNameW);

	/**
	 * Wide name.
	 */
	public static native int DPLSetTextShader(int hPDF,
			WString szShaderNameW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTextShaderA(int hPDF,
			com.sun.jna.Pointer szShaderNameA);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetTextShaderA(int hPDF,
			String szShaderNameA);

	/**
	 * One double.
	 */
	public static native int DPLSetTextSize(int hPDF, double dSize);

	/**
	 * One double.
	 */
	public static native int DPLSetTextSpacing(int hPDF, double dSpacing);

	/**
	 * Two ints.
	 */
	public static native int DPLSetTextUnderline(int hPDF,
			int iUnderline);

	/**
	 * Three doubles.
	 */
	public static native int DPLSetTextUnderlineColor(int hPDF,
			double Red, double Green, double Blue);

	/**
	 * Four doubles.
	 */
	public static native int DPLSetTextUnderlineColorCMYK(int hPDF,
			double Cyan, double Magenta, double Yellow, double Black);

	@Deprecated
	public static native int DPLSetTextUnderlineColorSep(int hPDF,
			CharByReference szSeparationW, double dTintValue);

	/**
	 * Wide name then a double.
	 */
	public static native int DPLSetTextUnderlineColorSep(int hPDF,
			WString szSeparationW, double dTintValue);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTextUnderlineColorSepA(int hPDF,
			com.sun.jna.Pointer szSeparationA, double dTintValue);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetTextUnderlineColorSepA(int hPDF,
			String szSeparationA, double dTintValue);

	@Deprecated
	public static native int DPLSetTextUnderlineCustomDash(int hPDF,
			CharByReference szPatternW, double dAmount);

	/**
	 * Wide pattern text then a double.
	 */
	public static native int DPLSetTextUnderlineCustomDash(int hPDF,
			WString szPatternW, double dAmount);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetTextUnderlineCustomDashA(int hPDF,
			com.sun.jna.Pointer szPatternA, double dAmount);

	/**
	 * Narrow pattern text.
	 */
	public static native int DPLSetTextUnderlineCustomDashA(int hPDF,
			String szPatternA, double dAmount);

	/**
	 * Two doubles.
	 */
	public static native int DPLSetTextUnderlineDash(int hPDF,
			double dSolid, double dSpace);

	/**
	 * One double.
	 */
	public static native int DPLSetTextUnderlineDistance(int hPDF,
			double dDistance);

	/**
	 * One double.
	 */
	public static native int DPLSetTextUnderlineWidth(int hPDF,
			double dWidth);

	/**
	 * One double.
	 */
	public static native int DPLSetTextWordSpacing(int hPDF,
			double dSpacing);

	/**
	 * Two ints.
	 */
	public static native int DPLSetTransparency(int hPDF,
			int iTransparency);

	/**
	 * Three ints.
	 */
	public static native int DPLSetViewerPreferences(int hPDF,
			int iPreference, int bValue);

	@Deprecated
	public static native int DPLSetXFAFormFieldAccess(int hPDF,
			CharByReference szFullyQualifiedNameW, int iAccess);

	/**
	 * Wide name then an int.
	 */
	public static native int DPLSetXFAFormFieldAccess(int hPDF,
			WString szFullyQualifiedNameW, int iAccess);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetXFAFormFieldAccessA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, int iAccess);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetXFAFormFieldAccessA(int hPDF,
			String szFullyQualifiedNameA, int iAccess);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderColor(int hPDF,
			CharByReference szFullyQualifiedNameW, double Red, double Green,
			double Blue);

	/**
	 * Wide name then three doubles.
	 */
	public static native int DPLSetXFAFormFieldBorderColor(int hPDF,
			WString szFullyQualifiedNameW, double Red, double Green,
			double Blue);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetXFAFormFieldBorderColorA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, double Red, double Green,
			double Blue);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetXFAFormFieldBorderColorA(int hPDF,
			String szFullyQualifiedNameA, double Red, double Green, double Blue);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderPresence(int hPDF,
			CharByReference szFullyQualifiedNameW, int iValue);

	/**
	 * Wide name then an int.
	 */
	public static native int DPLSetXFAFormFieldBorderPresence(int hPDF,
			WString szFullyQualifiedNameW, int iValue);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetXFAFormFieldBorderPresenceA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, int iValue);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetXFAFormFieldBorderPresenceA(int hPDF,
			String szFullyQualifiedNameA, int iValue);

	@Deprecated
	public static native int DPLSetXFAFormFieldBorderWidth(int hPDF,
			CharByReference szFullyQualifiedNameW, double Width);

	/**
	 * Wide name then a double.
	 */
	public static native int DPLSetXFAFormFieldBorderWidth(int hPDF,
			WString szFullyQualifiedNameW, double Width);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetXFAFormFieldBorderWidthA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, double Width);

	/**
	 * Narrow name.
	 */
	public static native int DPLSetXFAFormFieldBorderWidthA(int hPDF,
			String szFullyQualifiedNameA, double Width);

	@Deprecated
	public static native int DPLSetXFAFormFieldValue(int hPDF,
			CharByReference szFullyQualifiedNameW, CharByReference szValueW);

	/**
	 * Wide name and wide value, both WString, so their order is unchecked.
	 */
	public static native int DPLSetXFAFormFieldValue(int hPDF,
			WString szFullyQualifiedNameW, WString szValueW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetXFAFormFieldValueA(int hPDF,
			com.sun.jna.Pointer szFullyQualifiedNameA, com.sun.jna.Pointer szValueA);

	/**
	 * Narrow pair.
	 */
	public static native int DPLSetXFAFormFieldValueA(int hPDF,
			String szFullyQualifiedNameA, String szValueA);

	@Deprecated
	public static native int DPLSetXFAFromString(int hPDF,
			com.sun.jna.Pointer szXFAA, int bUpdateInterface);

	/**
	 * Narrow text then an int.
	 */
	public static native int DPLSetXFAFromString(int hPDF,
			String szXFAA, int bUpdateInterface);

	@Deprecated
	public static native int DPLSetupCustomPrinter(int hPDF,
			CharByReference szDeviceNameW, int Margin, int Tolerance);

	/**
	 * Wide device name then two ints.
	 */
	public static native int DPLSetupCustomPrinter(int hPDF,
			WString szDeviceNameW, int Margin, int Tolerance);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSetupCustomPrinterA(int hPDF,
			com.sun.jna.Pointer szDeviceNameA, int Margin, int Tolerance);

	/**
	 * Narrow device name.
	 */
	public static native int DPLSetupCustomPrinterA(int hPDF,
			String szDeviceNameA, int Margin, int Tolerance);

	@Deprecated
	public static native int DPLSignFile(int hPDF,
			CharByReference szInputFileNameW, CharByReference szOutputFileNameW,
			CharByReference szCertificateFileNameW, CharByReference szPassphraseW,
			CharByReference szReasonW, CharByReference szLocationW,
			CharByReference szFieldNameW, CharByReference szContactInfoW,
			CharByReference szTempPasswordW);

	/**
	 * Nine wide strings in one run; with a single type throughout, only careful ordering keeps
	 * input, output, certificate and the rest apart.
	 */
	public static native int DPLSignFile(int hPDF,
			WString szInputFileNameW, WString szOutputFileNameW,
			WString szCertificateFileNameW, WString szPassphraseW,
			WString szReasonW, WString szLocationW,
			WString szFieldNameW, WString szContactInfoW,
			WString szTempPasswordW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLSignFileA(int hPDF,
			com.sun.jna.Pointer szInputFileNameA, com.sun.jna.Pointer szOutputFileNameA,
			com.sun.jna.Pointer szCertificateFileNameA, com.sun.jna.Pointer szPassphraseA,
			com.sun.jna.Pointer szReasonA, com.sun.jna.Pointer szLocationA,
			com.sun.jna.Pointer szFieldNameA, com.sun.jna.Pointer szContactInfoA,
			com.sun.jna.Pointer szTempPasswordA);

	/**
	 * Narrow form with the same nine-string order, each encoded separately.
	 */
	public static native int DPLSignFileA(int hPDF,
			String szInputFileNameA, String szOutputFileNameA,
			String szCertificateFileNameA, String szPassphraseA,
			String szReasonA, String szLocationA,
			String szFieldNameA, String szContactInfoA,
			String szTempPasswordA);

	/**
	 * Two ints.
	 */
	public static native int DPLSplitPageText(int hPDF, int iPageNumber);

	/**
	 * Two doubles.
	 */
	public static native int DPLStartPath(int hPDF, double dX, double dY);

	@Deprecated
	public static native int DPLStoreCustomDataFromFile(int hPDF,
			CharByReference szNameW, CharByReference szFileNameW,
			int bCompress, int iEncryptMetadata);

	/**
	 * Two wide strings then two ints.
	 */
	public static native int DPLStoreCustomDataFromFile(int hPDF,
			WString szNameW, WString szFileNameW,
			int bCompress, int iEncryptMetadata);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLStoreCustomDataFromFileA(int hPDF,
			com.sun.jna.Pointer szNameA, com.sun.jna.Pointer szFileNameA,
			int bCompress, int iEncryptMetadata);

	/**
	 * Narrow form.
	 */
	public static native int DPLStoreCustomDataFromFileA(int hPDF,
			String szNameA, String szFileNameA,
			int bCompress, int iEncryptMetadata);

	@Deprecated
	public static native int DPLStoreCustomDataFromString(int hPDF,
			com.sun.jna.Pointer szNameA, com.sun.jna.Pointer szTextA,
			int bCompress, int iEncryptMetadata);

	/**
	 * Two narrow strings then two ints; the text is encoded and cut at the first zero character.
	 */
	public static native int DPLStoreCustomDataFromString(int hPDF,
			String szNameA, String szTextA,
			int bCompress, int iEncryptMetadata);

	/**
	 * Handle-only int.
	 */
	public static native int DPLStringResultLength(int hPDF);

	/**
	 * Handle-only int.
	 */
	public static native int DPLTestTempPath(int hPDF);

	@Deprecated
	public static native int DPLTransformFile(int hPDF,
			CharByReference szInputFileNameW, CharByReference szOutputFileNameW,
			CharByReference szCertificateFileNameW, int bStrict,
			int bForceRefCheck);

	/**
	 * Three wide strings then two ints.
	 */
	public static native int DPLTransformFile(int hPDF,
			WString szInputFileNameW, WString szOutputFileNameW,
			WString szCertificateFileNameW, int bStrict,
			int bForceRefCheck);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLTransformFileA(int hPDF,
			com.sun.jna.Pointer szInputFileNameA, com.sun.jna.Pointer szOutputFileNameA,
			com.sun.jna.Pointer szCertificateFileNameA, int bStrict,
			int bForceRefCheck);

	/**
	 * Narrow form.
	 */
	public static native int DPLTransformFileA(int hPDF,
			String szInputFileNameA, String szOutputFileNameA,
			String szCertificateFileNameA, int bStrict,
			int bForceRefCheck);

	@Deprecated
	public static native int DPLUnlockKey(int hPDF,
			CharByReference szKeyW);

	/**
	 * Wide key text.
	 */
	public static native int DPLUnlockKey(int hPDF,
			WString szKeyW);

	/**
	 * Deprecated narrow form.
	 */
	@Deprecated
	public static native int DPLUnlockKeyA(int hPDF,
			com.sun.jna.Pointer szKeyA);

	/**
	 * Narrow key text.
	 */
	public static native int DPLUnlockKeyA(int hPDF,
			String szKeyA);

	/**
	 * Handle-only int.
	 */
	public static native int DPLUnlocked(int hPDF);

	/**
	 * Two ints.
	 */
	public static native int DPLUpdateAndFlattenFormField(int hPDF,
			int iXFAField);

	/**
	 * Two ints.
	 */
	public static native int DPLUpdateAppearanceStream(int hPDF,
			int iFormField);

	/**
	 * Two ints.
	 */
	public static native int DPLUseKerning(int hPDF, int bKerning);

	/**
	 * Two ints.
	 */
	public static native int DPLUseUnsafeContentStreams(int hPDF,
			int bUnsafe);
}
