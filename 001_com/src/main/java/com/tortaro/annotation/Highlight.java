/*
 * Highlight annotation: shared metadata plus rectangles parsed from text, an optional note and a
 * list of assignees. Parsing works at two levels. The outer pattern finds each quoted brace group,
 * and the inner pattern splits it into pairs of coordinate groups that become the start and end
 * corners. Assignees added after the note is set are mirrored into the note.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.marker.Marker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * one highlight object contains multiple rectangles to fill the highlight in page.
 */
public class Highlight extends Annotation implements Marker {
    
    private static final Pattern rectanglePattern;
    private static final Pattern rectanglePairPattern;
    static {
        // Captures everything between a quote-brace and a brace-quote, inner braces included. For
        // example, "{{1, 2}, {3, 4}}" in quotes yields "{1, 2}, {3, 4}".
        rectanglePattern = Pattern.compile("\"\\{([\\{\\-,0-9\\. \\}]+)\\}\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        // Captures two brace groups separated by a comma and optional spaces. From "{1, 2}, {3,
        // 4}" it takes "1, 2" and "3, 4".
        rectanglePairPattern = Pattern.compile("\\{([\\-,0-9,\\. ]+)\\}, *\\{([\\-,0-9,\\. ]+)\\}",  Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    }
    
    private HighlightNote note;
    private List<Rectangle2> rectangles;
    {
        this.rectangles = new ArrayList<>();
    }
    private List<Attendee> assignees;

    public Highlight() {
        // Starts with a modifiable list so addAssignee works. Any list passed to setAssignees
        // later must also accept adds.
        this.setAssignees(new ArrayList<Attendee>());
    }

    public final void setNote(HighlightNote note) {
        this.note = note;
    }

    public void setRectangles(String text) {
        Matcher matchRec = rectanglePattern.matcher(text);
        
        while (matchRec.find()) {
            String rectangle = matchRec.group(1);
            // One outer group may hold several pairs, and each pair becomes a rectangle in order.
            parseRectangles(rectanglePairPattern.matcher(rectangle));
        }
    }

    private void parseRectangles(Matcher matchRec) {
        while (matchRec.find()) {
            Coordinate start = new Coordinate();

            String point = matchRec.group(1);
            String[] pointCo = point.split(",");
            // A group that does not split into two parts leaves that corner at the origin instead
            // of dropping the rectangle. For example, "{5}, {3, 4}" gives start (0, 0) and end (3,
            // 4).
            if (pointCo.length == 2) {
                start.setX(new BigDecimal(pointCo[0].trim()));
                start.setY(new BigDecimal(pointCo[1].trim()));
            }

            Coordinate end = new Coordinate();
            point = matchRec.group(2);
            pointCo = point.split(",");
            if (pointCo.length == 2) {
                end.setX(new BigDecimal(pointCo[0].trim()));
                end.setY(new BigDecimal(pointCo[1].trim()));
            }

            this.rectangles.add(new Rectangle2(start, end));
        }
    }

    public final HighlightNote getNote() {
        return this.note;
    }

    /**
     * {@code unmodifiable}
     * @return rectangles
     */
    public final List<Rectangle2> getRectangles() {
        return Collections.unmodifiableList(this.rectangles);
    }
    
    public List<Attendee> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<Attendee> assignees) {
        this.assignees = assignees;
    }

    public void addAssignee(Attendee assignee) {
        this.assignees.add(assignee);
        // Only assignees added after the note is set are copied into it.
        if(this.note != null)
            this.note.addAssignee(assignee);
    }
}
