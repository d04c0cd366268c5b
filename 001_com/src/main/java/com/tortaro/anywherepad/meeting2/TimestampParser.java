package com.tortaro.anywherepad.meeting2;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class for getting a modification timestamp string as a single long value.
 */
public final class TimestampParser {
   private TimestampParser() {
      // Hide constructor
   }

   /**
    * Parses the first timestamp value found in {@code timestampString}, or -1 if {@code timestampString} is null/empty.
    * <p>
    * {@code timestampString} contains one, or more of millisecond timestamp, separated by ":" eg: "12000:15000:12999".
    * Only the part before the first ":" is parsed.
    * </p>
    * 
    * @param timestampString
    *           String of timestamp to parse
    * @return First timestamp value in {@code timestampString}, or -1 if empty {@code timestampString}
    */
   public static long parseTimestamp(final String timestampString) {
      // -1 is below any real millisecond timestamp, so Math.max comparisons skip missing values.
      if (StringUtils.isEmpty(timestampString)) {
         return -1L;
      }

      if (timestampString.contains(":")) {
         // A leading colon, as in ":15000", leaves an empty first part and throws
         // NumberFormatException.
         return Long.parseLong(timestampString.substring(0, timestampString.indexOf(":")));
      } else {
         return Long.parseLong(timestampString);
      }
   }
}
