package com.tortaro.anywherepad.overlay;

/** Internal class for {@link HeaderFooterNote} */
class TextLine2 {
    /** Content */
    String text;
    /** Left edge of the text */
    int x;
    /** Baseline of the text */
    int y;
}
