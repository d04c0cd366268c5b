package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.ochafik.lang.jnaerator.runtime.CharByReference;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

/*
 * Native bindings to the Debenu PDF Library DLL. The "set" calls set document, page,
 * font, colour, form field and annotation properties.
 */
public class DebenuPDFLibraryDLL1011Library implements StdCallLibrary {

    /**
     * The first int argument of every binding here is passed through unchanged to the DLL. These
     * methods use JNA direct mapping (static native methods), so this class must be registered
     * with the native library before the first call. An unregistered call fails with
     * UnsatisfiedLinkError.
     */
    public static native int DPLSetBreakString(int param0, WString param1);
    /**
     * Bindings come in pairs. Names without a suffix take WString, which JNA passes as a wide,
     * NUL-terminated string. Names ending in A take String, which JNA encodes as a narrow,
     * NUL-terminated string in the platform default encoding. Text outside that encoding can be
     * lost on the A path, so prefer the WString form for non-ASCII text.
     */
    @Deprecated
    public static native int DPLSetBreakStringA(int param0, Pointer param1);
    /**
     * A literal null argument here is ambiguous with the deprecated Pointer overload, and javac
     * rejects it. Cast to String or Pointer to choose one.
     */
    public static native int DPLSetBreakStringA(int param0, String param1);
    /**
     * StdCallLibrary makes JNA use the stdcall convention. If the Java argument list does not
     * match the native export exactly, the stack is unbalanced on return. That is why every int
     * and double here must keep its order and width.
     */
    public static native int DPLSetCSDictEPSG(int tr, int intent, int epsgClass);
    public static native int DPLSetCSDictType(int tr, int intent, int type);
    /**
     * The deprecated CharByReference overloads pass a reference to a single char, not a string.
     * They stay only so existing callers still compile. New code should use the WString overload
     * that follows.
     */
    @Deprecated
    public static native int DPLSetCSDictWKT(int tr, int intent, CharByReference wKT);
    /**
     * A literal null wKT matches both this overload and the CharByReference one, so it does not
     * compile without a cast. The same holds for every WString / CharByReference pair in this
     * class.
     */
    public static native int DPLSetCSDictWKT(int tr, int intent, WString wKT);
    @Deprecated
    public static native int DPLSetCSDictWKTA(int tr, int intent, Pointer wKT);
    /**
     * String is converted into a temporary native buffer for this call only. The DLL should not
     * keep the pointer after returning.
     */
    public static native int DPLSetCSDictWKTA(int tr, int intent, String wKT);
    @Deprecated
    public static native int DPLSetCairoFileName(int param0, CharByReference param1);
    public static native int DPLSetCairoFileName(int param0, WString param1);
    @Deprecated
    public static native int DPLSetCairoFileNameA(int param0, Pointer param1);
    public static native int DPLSetCairoFileNameA(int param0, String param1);
    /**
     * Every binding returns the DLL's int result unchanged. Its meaning comes from the native
     * library, so callers need to check it themselves, because nothing here turns it into an
     * exception.
     */
    public static native int DPLSetCapturedPageOptional(int param0, int param1, int param2);
    public static native int DPLSetCapturedPageTransparencyGroup(int param0, int param1, int param2, int param3, int param4);
    @Deprecated
    public static native int DPLSetCatalogInformation(int param0, CharByReference param1, CharByReference param2);
    public static native int DPLSetCatalogInformation(int param0, WString param1, WString param2);
    @Deprecated
    public static native int DPLSetCatalogInformationA(int param0, Pointer param1, Pointer param2);
    public static native int DPLSetCatalogInformationA(int param0, String param1, String param2);
    public static native int DPLSetCharWidth(int param0, int param1, int param2);
    public static native int DPLSetClippingPath(int param0);
    public static native int DPLSetClippingPathEvenOdd(int param0);
    public static native int DPLSetCompatibility(int param0, int param1, int param2);
    /**
     * Only Pointer and String forms exist for this call, with no WString pair. The content is
     * therefore always passed through the narrow encoding.
     */
    @Deprecated
    public static native int DPLSetContentStreamFromString(int tr, Pointer str);
    public static native int DPLSetContentStreamFromString(int tr, String str);
    public static native int DPLSetContentStreamOptional(int param0, int param1);
    /**
     * The four doubles keep the native parameter order. JNA passes each as a 64-bit value, so
     * changing any of them to float would shift every later argument under stdcall.
     */
    public static native int DPLSetCropBox(int param0, double param1, double param2, double param3, double param4);
    @Deprecated
    public static native int DPLSetCustomInformation(int param0, CharByReference param1, CharByReference param2);
    public static native int DPLSetCustomInformation(int param0, WString param1, WString param2);
    @Deprecated
    public static native int DPLSetCustomInformationA(int param0, Pointer param1, Pointer param2);
    public static native int DPLSetCustomInformationA(int param0, String param1, String param2);
    /**
     * The dash intervals are passed as a single string, not as an array. Whatever list form the
     * DLL expects must be formatted into this text by the caller.
     */
    @Deprecated
    public static native int DPLSetCustomLineDash(int tr, CharByReference arrayOfDashIntervals, double offset);
    public static native int DPLSetCustomLineDash(int tr, WString arrayOfDashIntervals, double offset);
    @Deprecated
    public static native int DPLSetCustomLineDashA(int tr, Pointer arrayOfDashIntervals, double offset);
    public static native int DPLSetCustomLineDashA(int tr, String arrayOfDashIntervals, double offset);
    /**
     * Mixed int and double arguments must stay in exactly this order. Reordering them here breaks
     * the native call even though javac accepts it.
     */
    public static native int DPLSetDestProperties(int param0, int param1, int param2, int param3, double param4, double param5, double param6, double param7);
    public static native int DPLSetDestValue(int param0, int param1, int param2, double param3);
    @Deprecated
    public static native int DPLSetDocumentMetadata(int param0, CharByReference param1);
    public static native int DPLSetDocumentMetadata(int param0, WString param1);
    @Deprecated
    public static native int DPLSetDocumentMetadataA(int param0, Pointer param1);
    public static native int DPLSetDocumentMetadataA(int param0, String param1);
    @Deprecated
    public static native int DPLSetEmbeddedFileStrProperty(int param0, int param1, int param2, CharByReference param3);
    public static native int DPLSetEmbeddedFileStrProperty(int param0, int param1, int param2, WString param3);
    @Deprecated
    public static native int DPLSetEmbeddedFileStrPropertyA(int param0, int param1, int param2, Pointer param3);
    public static native int DPLSetEmbeddedFileStrPropertyA(int param0, int param1, int param2, String param3);
    public static native int DPLSetFillColor(int param0, double param1, double param2, double param3);
    public static native int DPLSetFillColorCMYK(int param0, double param1, double param2, double param3, double param4);
    @Deprecated
    public static native int DPLSetFillColorSep(int param0, CharByReference param1, double param2);
    public static native int DPLSetFillColorSep(int param0, WString param1, double param2);
    @Deprecated
    public static native int DPLSetFillColorSepA(int param0, Pointer param1, double param2);
    public static native int DPLSetFillColorSepA(int param0, String param1, double param2);
    @Deprecated
    public static native int DPLSetFillShader(int param0, CharByReference param1);
    public static native int DPLSetFillShader(int param0, WString param1);
    @Deprecated
    public static native int DPLSetFillShaderA(int param0, Pointer param1);
    public static native int DPLSetFillShaderA(int param0, String param1);
    @Deprecated
    public static native int DPLSetFillTilingPattern(int param0, CharByReference param1);
    public static native int DPLSetFillTilingPattern(int param0, WString param1);
    @Deprecated
    public static native int DPLSetFillTilingPatternA(int param0, Pointer param1);
    public static native int DPLSetFillTilingPatternA(int param0, String param1);
    public static native int DPLSetFindImagesMode(int param0, int param1);
    public static native int DPLSetFontEncoding(int param0, int param1);
    /**
     * Nine ints are passed positionally. Any mix-up among them compiles cleanly and only shows up
     * in the DLL's behaviour.
     */
    public static native int DPLSetFontFlags(int param0, int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8);
    public static native int DPLSetFormFieldAlignment(int param0, int param1, int param2);
    public static native int DPLSetFormFieldAnnotFlags(int param0, int param1, int param2);
    /**
     * Form field bindings take two leading ints before the property value. Their order must match
     * the native export.
     */
    public static native int DPLSetFormFieldBackgroundColor(int param0, int param1, double param2, double param3, double param4);
    public static native int DPLSetFormFieldBackgroundColorCMYK(int param0, int param1, double param2, double param3, double param4, double param5);
    public static native int DPLSetFormFieldBackgroundColorGray(int param0, int param1, double param2);
    @Deprecated
    public static native int DPLSetFormFieldBackgroundColorSep(int param0, int param1, CharByReference param2, double param3);
    public static native int DPLSetFormFieldBackgroundColorSep(int param0, int param1, WString param2, double param3);
    @Deprecated
    public static native int DPLSetFormFieldBackgroundColorSepA(int param0, int param1, Pointer param2, double param3);
    public static native int DPLSetFormFieldBackgroundColorSepA(int param0, int param1, String param2, double param3);
    public static native int DPLSetFormFieldBorderColor(int param0, int param1, double param2, double param3, double param4);
    public static native int DPLSetFormFieldBorderColorCMYK(int param0, int param1, double param2, double param3, double param4, double param5);
    public static native int DPLSetFormFieldBorderColorGray(int param0, int param1, double param2);
    @Deprecated
    public static native int DPLSetFormFieldBorderColorSep(int param0, int param1, CharByReference param2, double param3);
    public static native int DPLSetFormFieldBorderColorSep(int param0, int param1, WString param2, double param3);
    @Deprecated
    public static native int DPLSetFormFieldBorderColorSepA(int param0, int param1, Pointer param2, double param3);
    public static native int DPLSetFormFieldBorderColorSepA(int param0, int param1, String param2, double param3);
    /**
     * Doubles and ints alternate here. Every position is fixed by the native signature.
     */
    public static native int DPLSetFormFieldBorderStyle(int param0, int param1, double param2, int param3, double param4, double param5);
    public static native int DPLSetFormFieldBounds(int param0, int param1, double param2, double param3, double param4, double param5);
    public static native int DPLSetFormFieldCalcOrder(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldCaption(int param0, int param1, CharByReference param2);
    public static native int DPLSetFormFieldCaption(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldCaptionA(int param0, int param1, Pointer param2);
    public static native int DPLSetFormFieldCaptionA(int param0, int param1, String param2);
    public static native int DPLSetFormFieldCheckStyle(int param0, int param1, int param2, int param3);
    @Deprecated
    public static native int DPLSetFormFieldChildTitle(int param0, int param1, CharByReference param2);
    public static native int DPLSetFormFieldChildTitle(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldChildTitleA(int param0, int param1, Pointer param2);
    public static native int DPLSetFormFieldChildTitleA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldChoiceSub(int param0, int param1, int param2, CharByReference param3, CharByReference param4);
    public static native int DPLSetFormFieldChoiceSub(int param0, int param1, int param2, WString param3, WString param4);
    @Deprecated
    public static native int DPLSetFormFieldChoiceSubA(int param0, int param1, int param2, Pointer param3, Pointer param4);
    public static native int DPLSetFormFieldChoiceSubA(int param0, int param1, int param2, String param3, String param4);
    public static native int DPLSetFormFieldChoiceType(int param0, int param1, int param2);
    public static native int DPLSetFormFieldColor(int param0, int param1, double param2, double param3, double param4);
    public static native int DPLSetFormFieldColorCMYK(int param0, int param1, double param2, double param3, double param4, double param5);
    @Deprecated
    public static native int DPLSetFormFieldColorSep(int param0, int param1, CharByReference param2, double param3);
    public static native int DPLSetFormFieldColorSep(int param0, int param1, WString param2, double param3);
    @Deprecated
    public static native int DPLSetFormFieldColorSepA(int param0, int param1, Pointer param2, double param3);
    public static native int DPLSetFormFieldColorSepA(int param0, int param1, String param2, double param3);
    public static native int DPLSetFormFieldComb(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldDefaultValue(int param0, int param1, CharByReference param2);
    public static native int DPLSetFormFieldDefaultValue(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldDefaultValueA(int param0, int param1, Pointer param2);
    public static native int DPLSetFormFieldDefaultValueA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldDescription(int param0, int param1, CharByReference param2);
    public static native int DPLSetFormFieldDescription(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldDescriptionA(int param0, int param1, Pointer param2);
    public static native int DPLSetFormFieldDescriptionA(int param0, int param1, String param2);
    public static native int DPLSetFormFieldFlags(int param0, int param1, int param2);
    public static native int DPLSetFormFieldFont(int param0, int param1, int param2);
    public static native int DPLSetFormFieldHighlightMode(int param0, int param1, int param2);
    public static native int DPLSetFormFieldIcon(int param0, int param1, int param2, int param3);
    /**
     * Seven int arguments are passed positionally with no type checks that could catch a swap.
     */
    public static native int DPLSetFormFieldIconStyle(int param0, int param1, int param2, int param3, int param4, int param5, int param6);
    public static native int DPLSetFormFieldMaxLen(int param0, int param1, int param2);
    public static native int DPLSetFormFieldNoExport(int param0, int param1, int param2);
    public static native int DPLSetFormFieldOptional(int param0, int param1, int param2);
    public static native int DPLSetFormFieldPage(int param0, int param1, int param2);
    public static native int DPLSetFormFieldPrintable(int param0, int param1, int param2);
    public static native int DPLSetFormFieldReadOnly(int param0, int param1, int param2);
    public static native int DPLSetFormFieldRequired(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldResetAction(int param0, int param1, CharByReference param2);
    public static native int DPLSetFormFieldResetAction(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldResetActionA(int param0, int param1, Pointer param2);
    public static native int DPLSetFormFieldResetActionA(int param0, int param1, String param2);
    @Deprecated
    public static native int DPLSetFormFieldRichTextString(int param0, int param1, CharByReference param2, CharByReference param3);
    public static native int DPLSetFormFieldRichTextString(int param0, int param1, WString param2, WString param3);
    @Deprecated
    public static native int DPLSetFormFieldRichTextStringA(int param0, int param1, Pointer param2, Pointer param3);
    public static native int DPLSetFormFieldRichTextStringA(int param0, int param1, String param2, String param3);
    public static native int DPLSetFormFieldRotation(int param0, int param1, int param2);
    public static native int DPLSetFormFieldSignatureImage(int param0, int param1, int param2, int param3);
    public static native int DPLSetFormFieldStandardFont(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetFormFieldSubmitAction(int param0, int param1, CharByReference param2, CharByReference param3);
    public static native int DPLSetFormFieldSubmitAction(int param0, int param1, WString param2, WString param3);
    @Deprecated
    public static native int DPLSetFormFieldSubmitActionA(int param0, int param1, Pointer param2, Pointer param3);
    public static native int DPLSetFormFieldSubmitActionA(int param0, int param1, String param2, String param3);
    /**
     * The Ex variant adds a trailing int after the two strings. The plain SubmitAction binding
     * does not take it.
     */
    @Deprecated
    public static native int DPLSetFormFieldSubmitActionEx(int param0, int param1, CharByReference param2, CharByReference param3, int param4);
    public static native int DPLSetFormFieldSubmitActionEx(int param0, int param1, WString param2, WString param3, int param4);
    @Deprecated
    public static native int DPLSetFormFieldSubmitActionExA(int param0, int param1, Pointer param2, Pointer param3, int param4);
    public static native int DPLSetFormFieldSubmitActionExA(int param0, int param1, String param2, String param3, int param4);
    public static native int DPLSetFormFieldTabOrder(int param0, int param1, int param2);
    public static native int DPLSetFormFieldTextFlags(int param0, int param1, int param2, int param3, int param4, int param5, int param6);
    public static native int DPLSetFormFieldTextSize(int param0, int param1, double param2);
    @Deprecated
    public static native int DPLSetFormFieldValue(int param0, int param1, CharByReference param2);
    public static native int DPLSetFormFieldValue(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldValueA(int param0, int param1, Pointer param2);
    public static native int DPLSetFormFieldValueA(int param0, int param1, String param2);
    /**
     * Fields are addressed by their title string rather than by an index. The two strings have the
     * same Java type, so their order is not checked.
     */
    @Deprecated
    public static native int DPLSetFormFieldValueByTitle(int param0, CharByReference param1, CharByReference param2);
    public static native int DPLSetFormFieldValueByTitle(int param0, WString param1, WString param2);
    @Deprecated
    public static native int DPLSetFormFieldValueByTitleA(int param0, Pointer param1, Pointer param2);
    public static native int DPLSetFormFieldValueByTitleA(int param0, String param1, String param2);
    public static native int DPLSetFormFieldVisible(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetGDIPlusFileName(int param0, CharByReference param1);
    public static native int DPLSetGDIPlusFileName(int param0, WString param1);
    @Deprecated
    public static native int DPLSetGDIPlusFileNameA(int param0, Pointer param1);
    public static native int DPLSetGDIPlusFileNameA(int param0, String param1);
    /**
     * Integer options are passed straight through, and any valid range is enforced only on the
     * native side.
     */
    public static native int DPLSetGDIPlusOptions(int param0, int param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLBoldFont(int param0, CharByReference param1, int param2);
    public static native int DPLSetHTMLBoldFont(int param0, WString param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLBoldFontA(int param0, Pointer param1, int param2);
    public static native int DPLSetHTMLBoldFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLBoldItalicFont(int param0, CharByReference param1, int param2);
    public static native int DPLSetHTMLBoldItalicFont(int param0, WString param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLBoldItalicFontA(int param0, Pointer param1, int param2);
    public static native int DPLSetHTMLBoldItalicFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLItalicFont(int param0, CharByReference param1, int param2);
    public static native int DPLSetHTMLItalicFont(int param0, WString param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLItalicFontA(int param0, Pointer param1, int param2);
    public static native int DPLSetHTMLItalicFontA(int param0, String param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLNormalFont(int param0, CharByReference param1, int param2);
    public static native int DPLSetHTMLNormalFont(int param0, WString param1, int param2);
    @Deprecated
    public static native int DPLSetHTMLNormalFontA(int param0, Pointer param1, int param2);
    public static native int DPLSetHTMLNormalFontA(int param0, String param1, int param2);
    /**
     * As with the content stream, header comments exist only in the narrow Pointer and String
     * forms.
     */
    @Deprecated
    public static native int DPLSetHeaderCommentsFromString(int tr, Pointer str);
    public static native int DPLSetHeaderCommentsFromString(int tr, String str);
    public static native int DPLSetImageAsMask(int param0, int param1);
    /**
     * Six doubles are passed in native order. The CMYK variant below takes eight, so the two
     * cannot be swapped by changing only the name.
     */
    public static native int DPLSetImageMask(int param0, double param1, double param2, double param3, double param4, double param5, double param6);
    public static native int DPLSetImageMaskCMYK(int param0, double param1, double param2, double param3, double param4, double param5, double param6, double param7, double param8);
    public static native int DPLSetImageMaskFromImage(int param0, int param1);
    public static native int DPLSetImageOptional(int param0, int param1);
    public static native int DPLSetImageResolution(int param0, int param1, int param2, int param3);
    @Deprecated
    public static native int DPLSetInformation(int param0, int param1, CharByReference param2);
    public static native int DPLSetInformation(int param0, int param1, WString param2);
    @Deprecated
    public static native int DPLSetInformationA(int param0, int param1, Pointer param2);
    public static native int DPLSetInformationA(int param0, int param1, String param2);
    public static native int DPLSetJPEGQuality(int param0, int param1);
    public static native int DPLSetJavaScriptMode(int param0, int param1);
    @Deprecated
    public static native int DPLSetKerning(int param0, CharByReference param1, int param2);
    public static native int DPLSetKerning(int param0, WString param1, int param2);
    @Deprecated
    public static native int DPLSetKerningA(int param0, Pointer param1, int param2);
    public static native int DPLSetKerningA(int param0, String param1, int param2);
    public static native int DPLSetLineCap(int param0, int param1);
    public static native int DPLSetLineColor(int param0, double param1, double param2, double param3);
    public static native int DPLSetLineColorCMYK(int param0, double param1, double param2, double param3, double param4);
    @Deprecated
    public static native int DPLSetLineColorSep(int param0, CharByReference param1, double param2);
    public static native int DPLSetLineColorSep(int param0, WString param1, double param2);
    @Deprecated
    public static native int DPLSetLineColorSepA(int param0, Pointer param1, double param2);
    public static native int DPLSetLineColorSepA(int param0, String param1, double param2);
    public static native int DPLSetLineDash(int param0, double param1, double param2);
    @Deprecated
    public static native int DPLSetLineDashEx(int param0, CharByReference param1);
    public static native int DPLSetLineDashEx(int param0, WString param1);
    @Deprecated
    public static native int DPLSetLineDashExA(int param0, Pointer param1);
    public static native int DPLSetLineDashExA(int param0, String param1);
    public static native int DPLSetLineJoin(int param0, int param1);
    @Deprecated
    public static native int DPLSetLineShader(int param0, CharByReference param1);
    public static native int DPLSetLineShader(int param0, WString param1);
    @Deprecated
    public static native int DPLSetLineShaderA(int param0, Pointer param1);
    public static native int DPLSetLineShaderA(int param0, String param1);
    public static native int DPLSetLineWidth(int param0, double param1);
    public static native int DPLSetMarkupAnnotStyle(int param0, int param1, double param2, double param3, double param4, double param5);
    /**
     * The measure-dictionary Count calls and Item calls are separate bindings. The index passed to
     * an Item call is not checked against a count on the Java side.
     */
    public static native int DPLSetMeasureDictBoundsCount(int param0, int param1, int param2);
    public static native int DPLSetMeasureDictBoundsItem(int param0, int param1, int param2, double param3);
    public static native int DPLSetMeasureDictCoordinateSystem(int param0, int param1, int param2);
    public static native int DPLSetMeasureDictGPTSCount(int param0, int param1, int param2);
    public static native int DPLSetMeasureDictGPTSItem(int param0, int param1, int param2, double param3);
    public static native int DPLSetMeasureDictLPTSCount(int param0, int param1, int param2);
    public static native int DPLSetMeasureDictLPTSItem(int param0, int param1, int param2, double param3);
    public static native int DPLSetMeasureDictPDU(int param0, int param1, int param2, int param3, int param4);
    public static native int DPLSetMeasurementUnits(int param0, int param1);
    public static native int DPLSetNeedAppearances(int param0, int param1);
    /**
     * The id argument sits between tr and the string. Passing it in a different slot still
     * compiles, because both are int.
     */
    @Deprecated
    public static native int DPLSetObjectFromString(int tr, int id, Pointer str);
    public static native int DPLSetObjectFromString(int tr, int id, String str);
    public static native int DPLSetOpenActionDestination(int param0, int param1, int param2);
    /**
     * This Full variant adds four doubles to the plain destination call. They must follow the four
     * ints in this order.
     */
    public static native int DPLSetOpenActionDestinationFull(int param0, int param1, int param2, int param3, double param4, double param5, double param6, double param7);
    @Deprecated
    public static native int DPLSetOpenActionJavaScript(int param0, CharByReference param1);
    public static native int DPLSetOpenActionJavaScript(int param0, WString param1);
    @Deprecated
    public static native int DPLSetOpenActionJavaScriptA(int param0, Pointer param1);
    public static native int DPLSetOpenActionJavaScriptA(int param0, String param1);
    @Deprecated
    public static native int DPLSetOpenActionMenu(int param0, CharByReference param1);
    public static native int DPLSetOpenActionMenu(int param0, WString param1);
    /**
     * For this entry point only the deprecated Pointer form is declared with the A suffix. Callers
     * must supply their own NUL-terminated narrow buffer.
     */
    @Deprecated
    public static native int DPLSetOpenActionMenuA(int param0, Pointer param1);
}
