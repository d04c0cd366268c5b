/*
 * Normalizes a search query by turning plus signs, pipes and whitespace runs outside double-quoted
 * text into single spaces, then trimming the ends.
 */
package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.StringUtils;

public class SearchQueryNormalizer
{
  // Lookahead that only matches when an even number of quotes follows, i.e. outside quoted text
  private static String outsideQuotes(String regex){
    return "(?=(([^\"]*\"){2})*[^\"]*$)" +  regex;
  }

  private static String normalizeDelimiters(String query)
  {
    query = query.replaceAll(outsideQuotes("\\+"), " ");
    query = query.replaceAll(outsideQuotes("\\|"), " ");
    query = query.replaceAll(outsideQuotes("\\s+"), " ");
    return query;
  }

  public static String normalize(String query)
  {
    boolean isEvenQuotes  = StringUtils.countMatches(query, "\"") % 2 == 0;
    if (isEvenQuotes)
    {
      query = normalizeDelimiters(query);
    }
    else
    {
      // Splitting at the unmatched last quote leaves an even quote count before it and none after,
      // so each part is normalized on its own and the quote is kept.
      int lastQuotePos = query.lastIndexOf("\"");
      query = normalizeDelimiters(query.substring(0, lastQuotePos)) + "\"" + normalizeDelimiters(query.substring(lastQuotePos + 1));
    }

    return StringUtils.trim(query);
  }
}
