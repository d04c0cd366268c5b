package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

/**
 * JNA direct-mapped bindings for the native Debenu PDF Library DLL.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {

    /**
     * The DLL's base name, which JNA searches for on its library path. Both the handle below and
     * the registration in the static block resolve through this one constant, so changing it swaps
     * the binary for every method here. The replacement must export a symbol for each native
     * method name in this class.
     */
    public static final String JNA_LIBRARY_NAME      = "DebenuPDFLibraryDLL1012";

    /**
     * Static fields initialise in textual order, so this load runs before the static block that
     * registers the methods. If the DLL cannot be found or loaded, the error happens here, during
     * class initialisation. The first touch of the class then fails with an initialisation error,
     * and every later use fails as well, because a class whose initialisation failed is never
     * initialised again. NativeLibrary.getInstance caches libraries by name, so the registration
     * below reuses this same loaded library rather than opening a second one.
     */
    public static final NativeLibrary JNA_NATIVE_LIB    =
            NativeLibrary.getInstance(DebenuPDFLibraryDLL1011Library.JNA_LIBRARY_NAME);

    static {
        // Binds every static native method declared in this class to the exported function with
        // the same name. Until this runs, calling any of those methods throws
        // UnsatisfiedLinkError. The overloads that share a name all bind to the same native symbol
        // and differ only in how JNA converts the string arguments. A WString is passed as a
        // wide-character buffer, and a String is converted to the platform's default narrow
        // encoding. A Pointer or CharByReference is passed as a raw address, so the caller owns
        // that memory and its terminator. Adding, renaming or retyping a native method here
        // changes what this call must find in the DLL, and a name the DLL lacks makes class
        // initialisation fail.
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

}
