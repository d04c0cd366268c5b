/*
 * Converts highlight rectangles between HighlightBox objects and the text form "{{x, y}, {w, h}}"
 * used in network messages, one box at a time or as lists. The list methods hand each element to
 * the single-box methods, so both directions share one format.
 */
package com.tortaro.owlpad.annotations.highlight;

import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;

import java.util.ArrayList;
import java.util.List;

public final class HighlightUtils {

    private HighlightUtils() {
    }

    /**
     * Braces and spaces are stripped, then the text is split on commas, so "{{10.7, 20}, {30,
     * 40}}" becomes 10.7,20,30,40. Each part is parsed as a double and cast to int, which
     * truncates toward zero and gives x=10.
     */
    public static HighlightBox convertResponseToHighlightBox(String hBox) {
        hBox = hBox.replaceAll("[{} ]", "");
        String[] components = hBox.split(",");
        int x = (int) Double.parseDouble(components[0]);
        int y = (int) Double.parseDouble(components[1]);
        int w = (int) Double.parseDouble(components[2]);
        int h = (int) Double.parseDouble(components[3]);
        return new HighlightBox(x, y, w, h);
    }

    public static List<HighlightBox> convertResponseToHighlightBoxes(ArrayList<String> hBoxes) {
        List<HighlightBox> list = new ArrayList<HighlightBox>();
        // A null input list gives null rather than an empty list.
        if (hBoxes == null) {
            return null;
        }
        for (String hBox : hBoxes) {
            list.add(convertResponseToHighlightBox(hBox));
        }

        return list;
    }

    public static ArrayList<String> convertHighlightBoxesToResponse(List<HighlightBox> hBoxes) {
        ArrayList<String> hRec = new ArrayList<String>();
        for (HighlightBox hBox : hBoxes) {
            hRec.add(convertHighlightBoxToResponse(hBox));
        }
        return hRec;
    }

    public static String convertHighlightBoxToResponse(HighlightBox hBox) {
        StringBuilder sb = new StringBuilder();
        sb.append("{{").append(hBox.x).append(", ").append(hBox.y).append("}, {").append(hBox.getWidth())
                .append(", ").append(hBox.getHeight()).append("}}");
        return sb.toString();
    }

}
