package com.tortaro.anywherepad.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * Parses the output of wmic command line tool requesting for data using /format:list.
 */
public class WmicOutputParser {

    public String parseRecords(final String output, final int recordSize) {

        final List<String> tokens = new ArrayList<>();

        // Lines end in \r\n, so trim() removes the leftover \r.
        for (final String line : output.split("\n")) {

            final String trimmedLine = line.trim();
            final int separatorIndex = trimmedLine.indexOf("=");

            // Lines without "=" are dropped. The value is everything after the first "=" and may
            // be empty.
            if (!trimmedLine.isEmpty() && separatorIndex != -1) {

                tokens.add(trimmedLine.substring(separatorIndex + 1));
            }
        }

        // Combine each n number of items into one string, where n = record size
        final StringJoiner fullOutput = new StringJoiner("\n");
        StringJoiner record = new StringJoiner(" ");

        for (int index = 0; index < tokens.size(); index++) {

            record.add(tokens.get(index));

            // A recordSize of 0 throws ArithmeticException. A trailing incomplete record is not
            // output; 5 values with size 2 give two records.
            if ((index + 1) % recordSize == 0) {

                // merge adds the record's values as one space-joined element, so records end up
                // separated by newlines.
                fullOutput.merge(record);
                record = new StringJoiner(" ");
            }
        }

        return fullOutput.toString();
    }
}
