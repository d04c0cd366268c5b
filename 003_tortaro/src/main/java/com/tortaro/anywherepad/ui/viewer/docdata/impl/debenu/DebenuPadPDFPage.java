/*
 * Draws one PDF page through the native library, using the parent document's handle and pooled
 * instance. Page numbers from the base class start at 0 and are shifted by one for the library,
 * which turns them into page references for render, size and rotation calls. loadImage renders to
 * an encoded image in native memory, copies it out and decodes it with ImageIO. It can also
 * schedule the next page on the viewer's shared executor so that page lands in PageView's cache.
 * The create methods build link annotations from PDFBox link actions.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFPage;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.sun.jna.Pointer;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

public class DebenuPadPDFPage extends PadPDFPage {

    /**
     * Target page number given to links that lead to a file or URI rather than to a page.
     */
    public static final int PAGE_NO_START_INDEX = 0;
    /**
     * A shared immutable empty list, so adding to what getLinks returns throws.
     */
    public static final List<PageLinkAnnotation> EMPTY_LINKS_LIST = Collections.emptyList();

    /**
     * The caller's page number, set by getPageImage(int) and used as the base for preloading.
     */
    private int realPageNo;
    private PDPage pdPage;
    private List<PageLinkAnnotation> links;
    /**
     * Static, so only one pending preload exists across all pages: scheduling a new one cancels
     * whichever page queued the previous one.
     */
    private static Future<Object> preload;

    public DebenuPadPDFPage(int pageNo, DebenuPadPDFDocument parentDoc, PDPage pdPage) {
        super(pageNo, parentDoc);
        this.pdPage = pdPage;
        links = getPageLinks(pdPage);
    }

    private synchronized List<PageLinkAnnotation> getPageLinks(PDPage pdPage) {
        return EMPTY_LINKS_LIST;
    }

    /**
     * Factory method to create an appropriate {@link PageLinkAnnotation} based on the action of the link.
     */
    protected synchronized PageLinkAnnotation createLinkAnnotation(Rectangle linkAppBounds, PDAnnotationLink link) {
        // Any exception from the specific builders ends as null, including an unhandled
        // destination kind or a missing file specification. An action that is none of the three
        // handled types also gives null.
        PDAction action = link.getAction();	
        try {
            if(action instanceof PDActionGoTo) {	
                return createGoToLinkAnnotation(linkAppBounds, (PDActionGoTo) action);
            }else if(action instanceof PDActionURI) {
                return createURILinkAnnotation(linkAppBounds, (PDActionURI) action);
            }else if(action instanceof PDActionLaunch) {
                return createLaunchLinkAnnotation(linkAppBounds, (PDActionLaunch) action);
            }
        }  catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
        //unhandled action type, so we just don't do anything with it.
        return null;
    }

    protected synchronized PageLinkAnnotation createLaunchLinkAnnotation(Rectangle linkAppBounds, PDActionLaunch action) throws IOException{
        // A missing file specification leaves fle null; the resulting exception is caught by
        // createLinkAnnotation, which then returns null.
        PDFileSpecification fle = action.getFile();
        String filename = fle.getFile();
        return new PageLinkAnnotation(linkAppBounds, PAGE_NO_START_INDEX, filename);
    }

    protected synchronized PageLinkAnnotation createURILinkAnnotation(Rectangle linkAppBounds, PDActionURI action) throws UnsupportedEncodingException {
        String uri = action.getURI();
        String decodedUri = URLDecoder.decode(uri, "UTF-8");		
        // Keeps only the text after the last backslash: "docs%5Cagenda.pdf" decodes to
        // "docs\agenda.pdf" and yields "agenda.pdf". With no backslash, lastIndexOf gives -1 and
        // the whole string is kept.
        String filename = decodedUri.substring(decodedUri.lastIndexOf('\\') + 1);
        return new PageLinkAnnotation(linkAppBounds, PAGE_NO_START_INDEX, filename);
    }

    protected synchronized PageLinkAnnotation createGoToLinkAnnotation(Rectangle linkAppBounds, PDActionGoTo action) throws Exception, IOException {
        PDDestination dest = action.getDestination();
        //we only handle type of destination: PDPageDestination at this point.
        if(dest instanceof PDPageDestination) {
            return createGoToPageLinkAnnotation(linkAppBounds, (PDPageDestination) dest);
        }
        // Other destination kinds, such as named destinations, end here, and createLinkAnnotation
        // turns the exception into null.
        throw new Exception("Unhandled type of destination.");
    }

    protected synchronized PageLinkAnnotation createGoToPageLinkAnnotation(Rectangle linkAppBounds, PDPageDestination dest) {
        // Targets the parent document, so hasSpecifiedTargetSource is true for page links.
        return new PageLinkAnnotation(linkAppBounds, dest.getPageNumber(), getParent());
    }

    public synchronized Image loadImage(int pageNo, Resolution resolution, boolean renderNext) {
        BufferedImage img;
        // The lock is on the class rather than the page because the result length is read from the
        // instance after the render call. Running every page's renders one at a time keeps another
        // render from replacing that result before it is read.
        synchronized(DebenuPadPDFPage.class) {
            Pointer pp = DebenuPDFLibraryDLL1011Library.DPLDARenderPageToString(getPdfInstance().getId(), getParent().handle, getPageRef(pageNo), 5, getDpi(resolution));
            int len = DebenuPDFLibraryDLL1011Library.DPLAnsiStringResultLength(getPdfInstance().getId());
            // fall back to medium resolution when the rendered result is too large or too small
            if(len > 5000000 || len < 100) {
                // For example, a 300 dpi render of 6,000,000 bytes exceeds the limit and is redone
                // at 100 dpi. The second result is used whatever its size.
                pp = DebenuPDFLibraryDLL1011Library.DPLDARenderPageToString(getPdfInstance().getId(), getParent().handle, getPageRef(pageNo), 5, getDpi(Resolution.MEDIUM));
                len = DebenuPDFLibraryDLL1011Library.DPLAnsiStringResultLength(getPdfInstance().getId());
            }
            // Checked after any fallback, so only the final render's pointer decides. A null
            // pointer gives a null image and no preload.
            if(pp == null) {
                return null;
            }
            // Copies len bytes out of native memory. ImageIO.read returns null if no reader
            // recognises the encoded bytes.
            byte[] b = pp.getByteArray(0, len);
            img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(b));
                if(renderNext) {
                    // Preloading starts only after a successful decode, and it uses realPageNo
                    // rather than the pageNo argument as its base.
                    renderNextPage(realPageNo, resolution);
                }
                return img;
            } catch (IOException e) {
                // A decode failure prints the byte count and stack trace, then falls through to
                // return null.
                System.out.println(b.length);
                b = new byte[0];
                e.printStackTrace();
            }
        }
        return img;
    }

    /**
     * Any resolution without its own case renders at 100 dpi, the same as MEDIUM.
     */
    private double getDpi(Resolution resolution) {
        double res;
        switch (resolution) {
        case LOW:
            res = 50;
            break;
        case MEDIUM:
            res = 100;
            break;
        case HIGH:
            res = 300;
            break;
        case ANNOTATION:
            res = 72;
            break;
        default:
            res=100;
            break;
        }
        return res;
    }

    @Override
    public void renderNextPage(final int pageNo, final Resolution resolution) {
        // Stops at the last page: for page index 9 of a 10-page document the library number is 10,
        // which is not below 10, so nothing is scheduled.
        if(getLibraryPageNo()>= getParent().getNoOfPages()){ return;}
        final int nextpage = pageNo+1;
        // The cache key is the caller's pageNo plus one, while the page rendered below is this
        // page's library number plus one.
        Image found = PageView.cache.get(nextpage);
        if(found != null) {
            return;
        }
        if(preload !=null){
            // Interrupts any earlier pending preload, so only the latest request runs.
            preload.cancel(true);
        }
        // Runs after 10 ms on the shared executor. renderNext is false, so a preload never chains
        // to the following page. Only HIGH renders are cached, so preloads at other resolutions
        // are discarded.
        preload = (Future<Object>) PageView.executorMainPageView.schedule(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                Image img = loadImage(getLibraryPageNo()+1,resolution, false);
                if(Resolution.HIGH==resolution){
                    PageView.cache.put(nextpage, img);
                }
                return null;
            }
        }, 10, TimeUnit.MILLISECONDS);
    }



    @Override
    public synchronized int getHeight() {
        int height = 0;
        // The returned reference is discarded here; getPageRef looks the page up again for each
        // size call.
        DebenuPDFLibraryDLL1011Library.DPLDAFindPage(getPdfInstance().getId(), getParent().handle, getLibraryPageNo());
        int rotation = getRotation();
        // A rotation of 90 or 270 degrees swaps width and height; 0 and 180 keep them.
        if(rotation % 180 == 0) {
            height = (int) DebenuPDFLibraryDLL1011Library.DPLDAGetPageHeight(getPdfInstance().getId() , getParent().handle, getPageRef());
        } else {
            height = (int)DebenuPDFLibraryDLL1011Library.DPLDAGetPageWidth(getPdfInstance().getId() , getParent().handle, getPageRef());
        }
        return height;
    }

    @Override
    public synchronized int getWidth() {
        int width = 0;
        DebenuPDFLibraryDLL1011Library.DPLDAFindPage(getPdfInstance().getId(), getParent().handle, getLibraryPageNo());
        int rotation = getRotation();
        if(rotation % 180 == 0) {
            width = (int) DebenuPDFLibraryDLL1011Library.DPLDAGetPageWidth(getPdfInstance().getId() , getParent().handle, getPageRef());
        } else {
            width = (int)DebenuPDFLibraryDLL1011Library.DPLDAGetPageHeight(getPdfInstance().getId() , getParent().handle, getPageRef());
        }
        return width;
    }

    @Override
    public synchronized Image getPageImage() {
        try {
            // Renders at HIGH and asks for the next page to be preloaded. Any exception is printed
            // and gives null.
            return loadImage(getLibraryPageNo(), Resolution.HIGH, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private synchronized int getPageRef() {
        return getPageRef(getLibraryPageNo());
    }

    private int getPageRef(int pageNo) {
        // Maps a page number starting at 1 to the page reference that the render, size and
        // rotation calls take.
        int pageRef = DebenuPDFLibraryDLL1011Library.DPLDAFindPage(getPdfInstance().getId(), getParent().handle, pageNo);
        return pageRef;
    }
    public void refreshImage() {
        //don't need to do anything
    }

    private synchronized int getRotation() {
        return DebenuPDFLibraryDLL1011Library.DPLDAPageRotation(getPdfInstance().getId(), getParent().handle, getPageRef());
    }

    public synchronized PDPage getPdPage() {
        return pdPage;
    }

    @Override
    public synchronized List<PageLinkAnnotation> getLinks() {
        return links;
    }

    @Override
    public Image getThumbImage() {
        // Thumbnails render at 50 dpi and never preload, so drawing thumbnails does not cancel a
        // pending page preload.
        return loadImage(getLibraryPageNo(), Resolution.LOW, false);
    }

    @Override
    public Image getPageImage(Resolution resolution) {
        return loadImage(getLibraryPageNo(), Resolution.ANNOTATION, false);
    }

    private synchronized int getLibraryPageNo() {
        // Base page numbers start at 0 and the library's start at 1, so page 0 is library page 1.
        return getPageNo() + 1;
    }

    private synchronized int getInstance() {
        return getParent().getInstance();
    }

    private synchronized PdfInstance getPdfInstance() {
        return getParent().getPdfInstance();
    }

    @Override
    public synchronized DebenuPadPDFDocument getParent() {
        // The constructor takes a DebenuPadPDFDocument as parent, so this cast holds for pages
        // built through it.
        return (DebenuPadPDFDocument) super.getParent();
    }

    @Override
    public synchronized Image getPageImage(int requestingPageNumber) {
        // Records the requested number before rendering, so renderNextPage uses it as the preload
        // base.
        realPageNo=requestingPageNumber;
        return getPageImage();
    }

    /** The page image at the viewer's requested size: this page renders at its own size. */
    @Override
    public Image getPageImage(int width, int height, boolean highRes) {
        return getPageImage();
    }
}
