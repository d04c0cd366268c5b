package com.tortaro.anywherepad.ui.annotation.markers;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;

import java.util.Comparator;

/**
 * Utility comparator that compares {@link TextAnnotation annotations} based on when they were last interacted with.
 */
class AnnotationTimeComparator implements Comparator<TextAnnotation>
{
    @Override
    public int compare(TextAnnotation a, TextAnnotation b)
    {
        // Long.MIN_VALUE marks an annotation that was never focused, so unfocused ones sort after
        // focused ones, newest first.
        long time1 = a.getLastFocusedTime();
        long time2 = b.getLastFocusedTime();

        // neither annotation was focused; fall back to their time stamps
        if (time1 == Long.MIN_VALUE && time2 == Long.MIN_VALUE)
        {
            return (b.getTime().compareTo(a.getTime()));
        }
        // Long.compare avoids the overflow that subtraction would hit with Long.MIN_VALUE.
        return Long.compare(time2, time1);
    }
}
