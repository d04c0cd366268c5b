/*
 * Builds the word and line segments of a page from its image. The image is turned into a one-bit
 * image, long table lines are whitened in place, and rows with ink are grouped into text lines.
 * Each line is then split into characters, and word segments are added to the page. The finished
 * lines are stored on the same page.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.TextLine;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Segments a document image into lines and words
 */
public class DocumentImageSegmenter {
    
    /** Constructor */
    private DocumentImageSegmenter() {
        // Prevent object construction
    }
    
    /**
     * Segment an image into line and word segments
     * @param inputImage
     * @return SegmentedPage
     */
    public static SegmentedPage segment(Image inputImage) {
        SegmentedPage segmentedPage = new SegmentedPage(null);
        
        BufferedImage bufferedImage = BinaryImageConverter.convert(inputImage);
        
        // This must run before any counting, so that borders of 80 or more pixels are not taken as
        // text rows or characters.
        TableLineRemover lineRemover = new TableLineRemover(bufferedImage);
        lineRemover.removeLines();
        
        LineSegmenter lineSegmenter = new LineSegmenter(bufferedImage);
        List<TextLine> lineRanges = lineSegmenter.getLineRanges();
        
        CharacterSegmenter charSegmenter =
            new CharacterSegmenter(bufferedImage, lineRanges, segmentedPage);
        // This fills in each line's x, width and character separators, and adds the word segments
        // to segmentedPage.
        charSegmenter.segmentIntoCharacters();
        
        segmentedPage.setLineSegments(lineRanges);
        
        return segmentedPage;
    }
}
