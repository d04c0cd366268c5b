/*
 * Mutable inclusive span of 1-based pages, first to last, within one PdfDocumentSearch, bounding
 * one search pass.
 */
package com.tortaro.anywherepad.ui.pdfcache;

class PageRange
{

    int first;
    int last;
    final PdfDocumentSearch document;

    PageRange(PdfDocumentSearch document, int first, int last)
    {
        this.document = document;
        this.first = first;
        this.last = last;
    }
}
