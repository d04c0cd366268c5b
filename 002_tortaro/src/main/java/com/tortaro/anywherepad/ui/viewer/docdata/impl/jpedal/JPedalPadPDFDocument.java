/*
 * Opens one PDF file twice: once with a JPedal decoder and once with PDFBox. Both use the password
 * from PdfSecurityUtils, or an empty one for program-generated documents. The PDFBox copy supplies
 * the page objects and the bookmark-to-page map. The JPedal decoder supplies the page count and is
 * handed to each generated page. dispose releases both.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.PDFLibraryUtils;
import com.tortaro.anywherepad.utils.PdfSecurityUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.StandardDecryptionMaterial;
import org.jpedal.PdfDecoder;
import org.jpedal.fonts.FontMappings;

public class JPedalPadPDFDocument extends PadPDFDocument {

    private final PdfDecoder pdfFile;
    private final PDDocument pdDocument;
    /**
     * Zero means not yet counted; getNoOfPages fills it lazily, so a document reporting zero pages
     * is asked again on every call.
     */
    private int noOfPages = 0;

    private final List pages;
    private Map<String, Integer> bookmarkPageMap;

    /**
     * Field initializers run after super() and before the constructor body, so this decoder exists
     * when getAsPDFFile opens the file; pdfFile ends up referring to this same instance.
     */
    final PdfDecoder pdfDecoder = new PdfDecoder();

    public JPedalPadPDFDocument(String documentId, File file) {
        super(documentId, file);
        // A JPedal failure aborts construction with a RuntimeException, whereas a PDFBox failure
        // only leaves pdDocument null and the page list empty.
        pdfFile = getAsPDFFile();
        pdDocument = getAsPDDocument();
        if (pdDocument != null && pdDocument.getDocumentCatalog() != null) {
            pages = pdDocument.getDocumentCatalog().getAllPages();
        } else {
            pages = new ArrayList();
        }

        bookmarkPageMap = PDFLibraryUtils.generateBookmarkToPageMap(pdDocument);
    }

    public int getBookmarkPageNumber(String bookmark) {
        // Checking containsKey first avoids unboxing a null Integer; unknown bookmarks yield -1.
        if (bookmarkPageMap.containsKey(bookmark)) {
            return bookmarkPageMap.get(bookmark);
        }

        return -1;
    }

    private PDDocument getAsPDDocument() {
        PDDocument doc = null;
        try {
            // Program-generated files get "", which isNotBlank rejects below, so no decryption is
            // attempted for them.
            String password = ((isProgramGeneratedFile(getDocumentId())) ? ""
                    : PdfSecurityUtils.getPassword(getDocumentId()));
            doc = PDDocument.load(getFile().getAbsolutePath());
            if (StringUtils.isNotBlank(password)) {
                doc.openProtection(new StandardDecryptionMaterial(password));
                doc.setAllSecurityToBeRemoved(true);
            }
            return doc;
        } catch (Exception e) {
            SWTUtils.logError(e);
            // doc is non-null here only when loading succeeded but decryption failed, so the
            // loaded document is closed before returning null.
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException ce) {
                    SWTUtils.logError(ce);
                }
            }
            return null;
        }
    }

    PDDocument getPDDocument() {
        return pdDocument;
    }

    PDPage getPDPage(int pageNo) {
        // pageNo is a zero-based index into the PDFBox page list; an out-of-range index, or any
        // index when PDFBox loading failed, throws IndexOutOfBoundsException.
        return (PDPage) pages.get(pageNo);
    }

    private PdfDecoder getAsPDFFile() {
        try {
            // Font replacements are configured before the file is opened.
            FontMappings.setFontReplacements();
            String password = ((isProgramGeneratedFile(getDocumentId())) ? ""
                    : PdfSecurityUtils.getPassword(getDocumentId()));
            pdfDecoder.openPdfFile(getFile().getAbsolutePath(), password);


            return pdfDecoder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    PdfDecoder getPdfFile() {
        return pdfFile;
    }

    @Override
    protected IPadPage generatePage(int pageNo) {
        return new JPedalPadPDFPage(pageNo, this, pdfFile);
    }

    @Override
    public int getNoOfPages() {
        if (noOfPages == 0) {
            noOfPages = getPdfFile().getPageCount();
        }
        return noOfPages;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The decoder is closed before it is disposed; the PDFBox document is then closed only if
        // it was loaded.
        pdfFile.closePdfFile();
        pdfFile.dispose();

        try {
            if (pdDocument != null) {
                pdDocument.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
