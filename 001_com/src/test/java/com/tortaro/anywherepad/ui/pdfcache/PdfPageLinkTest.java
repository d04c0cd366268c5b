package com.tortaro.anywherepad.ui.pdfcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A PDF document opened for the viewer (PdfDocumentSearch, as PdfSearcher creates it) gives each page a
 * PdfPageRenderer whose rows are the page's links, read through the decoder's form renderer: a link annotation with a
 * URI action becomes a link hit to that address, on the page's area of the annotation.
 */
public class PdfPageLinkTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aUriLinkOfAPageBecomesADocumentLink() throws Exception {
        File pdf = folder.newFile("linked.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            PDPage linked = new PDPage();
            PDAnnotationLink link = new PDAnnotationLink();
            PDRectangle area = new PDRectangle();
            area.setLowerLeftX(100);
            area.setLowerLeftY(600);
            area.setUpperRightX(300);
            area.setUpperRightY(620);
            link.setRectangle(area);
            PDActionURI uri = new PDActionURI();
            uri.setURI("https://127.0.0.1/jsp/dm/file_download.jsp?DOC_ID=D-2&PAGE=1");
            link.setAction(uri);
            linked.getAnnotations().add(link);
            document.addPage(linked);
            document.save(pdf);
        }

        PdfDocumentSearch opened = new PdfDocumentSearch("D-1", new ExportOptions(pdf), "", DecoderPool.createDefault());

        assertTrue("a page without links has none", ((PdfPageRenderer) opened.getElement(0)).getRows().isEmpty());
        List<SearchHit> links = ((PdfPageRenderer) opened.getElement(1)).getRows();
        assertEquals(1, links.size());
        assertEquals("https://127.0.0.1/jsp/dm/file_download.jsp?DOC_ID=D-2&PAGE=1", links.get(0).getText());
        assertTrue("the link has its area", links.get(0).getWidth() > 0 && links.get(0).getHeight() > 0);
    }

    /**
     * A file that fails to open takes the pool's free decoder, last used by a shown document, and fails; the pool keeps
     * its slot, and the shown document's next page, rendered on another thread, still gets a decoder.
     */
    @Test
    public void aFileThatFailsToOpenLeavesThePoolUsable() throws Exception {
        File pdf = folder.newFile("plain.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        File broken = folder.newFile("broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        DecoderPool pool = new DecoderPool(1);
        pool.acquire("D-1", pdf, "").close();
        try {
            pool.acquire("D-2", broken, "").close();
        } catch (DecoderOpenException expected) {
        }

        Future<Integer> render = Executors.newSingleThreadExecutor().submit(() -> {
            try (DecoderHandle handle = pool.acquire("D-1", pdf, "")) {
                return handle.getDecoder().getPageCount();
            }
        });
        assertEquals(Integer.valueOf(1), render.get(10, TimeUnit.SECONDS));
    }
}
