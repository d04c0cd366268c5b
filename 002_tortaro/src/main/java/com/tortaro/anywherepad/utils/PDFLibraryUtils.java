/*
 * Resolves PDF outline bookmarks and link rectangles with PDFBox. generateBookmarkToPageMap walks
 * the outline tree breadth first and stores each title with the page from getPageFromDestination.
 * That method picks a resolution by destination type and hands named destinations to
 * getPageFromNamedDestination, which looks the name up in the document's Dests name tree.
 * Unresolved destinations give -1. getLinkBounds turns a link rectangle in PDF space into an AWT
 * rectangle measured from the crop box's top-left corner.
 */
package com.tortaro.anywherepad.utils;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

public class PDFLibraryUtils {

    /*
     * Generate map of the bookmark with their corresponding page
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> generateBookmarkToPageMap(PDDocument document) {

        // Titles are keys, so a repeated title keeps the page of its last occurrence in
        // breadth-first order; a deeper bookmark overrides a top-level one with the same title.
        Map<String, Integer> map = new HashMap<String, Integer>();

        if (document != null && document.getDocumentCatalog() != null) {
            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            if (outline != null) {

                PDOutlineItem outlineItem = outline.getFirstChild();

                // All top-level siblings are queued first, so every level-one entry is mapped
                // before any child.
                Queue<PDOutlineItem> queue = new LinkedList<PDOutlineItem>();
                while (outlineItem != null) {
                    queue.add(outlineItem);
                    outlineItem = outlineItem.getNextSibling();
                }

                // traversing level order i.e breadth first search of an tree
                while (!queue.isEmpty()) {
                    PDOutlineItem item = queue.poll();

                    try {
                        // If reading the destination throws IOException, this title is skipped and
                        // traversal goes on; a destination that resolves to nothing is stored as
                        // -1.
                        map.put(item.getTitle(), getPageFromDestination(document, item.getDestination()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Children go to the back of the queue, after all items already waiting at the
                    // current level.
                    if (item.getFirstChild() != null) {
                        item = item.getFirstChild();
                        while (item != null) {
                            queue.add(item);
                            item = item.getNextSibling();
                        }
                    }
                }
            }
        }


        return map;
    }

    public static int getPageFromDestination(PDDocument doc, PDDestination destination) {
        // Stays -1 for a null destination or an unhandled type, since every instanceof test fails.
        int pageNumber = -1;
        // XYZ destinations are tested before the general page branch. An XYZ destination with an
        // empty array therefore returns -1 without trying the general path.
        if (destination instanceof PDPageXYZDestination) {
            PDPageXYZDestination pageDes = (PDPageXYZDestination) destination;
            COSArray destArray = pageDes.getCOSArray();
            if (destArray != null && destArray.size() > 0) {
                if (destArray.get(0) instanceof COSInteger) {
                    // A numeric first entry is a zero-based page index, so index 0 becomes page 1.
                    pageNumber = destArray.getInt(0) + 1;
                } else if (destArray.get(0) instanceof COSObject) {
                    PDPageXYZDestination page = (PDPageXYZDestination) destination;
                    pageNumber = page.findPageNumber();
                }
            }
        } else if (destination instanceof PDPageDestination) {
            PDPageDestination pageDes = (PDPageDestination) destination;
            int index = pageDes.getPageNumber();
            // A negative index means no numeric index is stored, so findPageNumber resolves the
            // page reference instead.
            pageNumber = index >= 0 ? index + 1 : pageDes.findPageNumber();
        } else if (destination instanceof PDNamedDestination) {
            PDNamedDestination pageDes = (PDNamedDestination) destination;
            pageNumber = getPageFromNamedDestination(doc, pageDes);
        }
        return pageNumber;
    }

    public static int getPageFromNamedDestination(PDDocument doc, PDNamedDestination des) {
        int pageNumber = -1;
        PDDocumentNameDictionary nameDict = doc.getDocumentCatalog().getNames();
        if (nameDict != null) {
            PDDestinationNameTreeNode destsTree = nameDict.getDests();
            if (destsTree != null){
            String namedDestination = des.getNamedDestination();
            try {
                // Only the Dests tree is consulted. A name with no value there fails both
                // instanceof checks and leaves -1.
                PDDestination dest = (PDDestination) destsTree.getValue(namedDestination);
                if (dest instanceof PDPageXYZDestination) {
                    pageNumber = ((PDPageXYZDestination) dest).findPageNumber();
                } else if (dest instanceof PDPageDestination) {
                    int index = ((PDPageDestination) dest).getPageNumber();
                    pageNumber = index >= 0 ? index + 1 : ((PDPageDestination) dest).findPageNumber();
                }
            } catch (IOException ioe) {
                SWTUtils.logError(ioe);
            }
        }
        }
        return pageNumber;
    }

    /*
     * method to get bounds of link.
     */
    public static Rectangle getLinkBounds(PDRectangle cropBox, PDRectangle linkRect) {
        // Example: crop box at (0,0) with height 792, link from (100,700) to (200,720) gives
        // x=100, width=100, height=20, y=792-720=72. The int casts drop fractions.
        Rectangle linkBounds = new Rectangle();
        linkBounds.x = (int) (linkRect.getLowerLeftX() - cropBox.getLowerLeftX());
        linkBounds.width = (int) (linkRect.getUpperRightX() - linkRect.getLowerLeftX());
        linkBounds.height = (int) (linkRect.getUpperRightY() - linkRect.getLowerLeftY());
        linkBounds.y = (int) (cropBox.getHeight() - (linkRect.getUpperRightY() - cropBox.getLowerLeftY()));
        return linkBounds;
    }
}
