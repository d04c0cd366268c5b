/*
 * Formats a set as text: implementers supply the lines through toLines, and format joins them with
 * newlines and no trailing newline. An empty list gives an empty string.
 */
package com.tortaro.anywherepad.schedule;

import java.util.List;
import java.util.StringJoiner;

public interface TimeIntervalSetFormatter<S extends TimeIntervalSet> {

    List<String> toLines(S set);

    default String format(S set) {
        StringJoiner joiner = new StringJoiner("\n");
        List<String> lines = toLines(set);
        lines.forEach(joiner::add);

        return joiner.toString();
    }

}
