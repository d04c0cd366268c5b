package com.tortaro.anywherepad.ui.search2;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A class that encapsulates a query string and provides a way to
 * extract the contained terms from it.
 *
 * <p>It works by:
 * <ol>
 * <li>extracting quoted strings;</li>
 * <li>splitting the remaining using whitespace; and</li>
 * <li>filtering out commonly used stopwords.</li>
 * </ol>
 *
 */
public class SearchTerms {
    // list of "stop words"
    private static final Set<String> STOP_WORDS = ImmutableSet.copyOf(new String[] {
                    "a", "am", "an", "and", "are", "as", "at",
                    "but", "by", "for", "if", "in", "is", "nor",
                    "of", "on", "or", "so", "the", "to", "yet" });

    private final Pattern quotedPattern;
    private final Pattern wordPattern;

    private final String query;
    private final Set<String> terms;

    /**
     * Constructs an instance with the query string.
     */
    public SearchTerms(String query) {
        // quotedPattern captures the text between a pair of double quotes. wordPattern also
        // matches empty runs between words, and addTerm drops them as empty.
        quotedPattern = Pattern.compile("\"([^\"]*)\"");
        wordPattern = Pattern.compile("([^\\s]*)");
        this.query = query;
        this.terms = new HashSet<>();
        parse();
    }

    /**
     * Parses the query string for the set of terms to search for.
     */
    private void parse() {
        if (StringUtils.isEmpty(query)) {
            return;
        }

        // The whole query is always kept unfiltered, so a query of only "the" still yields one
        // term.
        addTerm(query, false);

        // Each quoted phrase is taken out and the text on both sides is queued again. For example,
        // a "b c" d gives the whole query, then "b c", then "d"; "a" is dropped as a stop word.
        Queue<String> booleanQueue = new ArrayDeque<>();
        booleanQueue.add(query);

        while (booleanQueue.peek() != null) {
            String s = booleanQueue.poll();
            Matcher mQuoted = quotedPattern.matcher(s);

            if (mQuoted.find()) {
                addFilteredTerm(mQuoted.group(1));

                String term = mQuoted.group(0);
                String leftString = s.substring(0, s.indexOf(term));
                String rightString = s.substring(s.indexOf(term) + term.length(), s.length());

                booleanQueue.add(leftString);
                booleanQueue.add(rightString);
            } else {
                Matcher mWord = wordPattern.matcher(s);
                while (mWord.find()) {
                    addFilteredTerm(mWord.group(1));
                }
            }
        }
    }

    /**
     * Adds a filtered term to the list of terms.
     *
     * <p>A filtered term is one which is not empty or a stopword.
     */
    private boolean addFilteredTerm(String term) {
        return addTerm(term, true);
    }

    /**
     * Adds a single term to the list of terms.
     *
     * @param filter whether or not to perform stopword filtering
     * @return {@code true} if the term is added to the list, {@code false} otherwise
     */
    private boolean addTerm(String term, boolean filter) {
        // remove any quotes found in the term
        String cleanedTerm = term.replaceAll("\"", "");
        if (!StringUtils.isEmpty(cleanedTerm) && !(filter && isStopWord(cleanedTerm))) {
            terms.add(cleanedTerm);
            return true;
        }
        return false;
    }

    /**
     * Indicates if a term is a "stop word".
     */
    private boolean isStopWord(String term) {
        for (String s : STOP_WORDS) {
            // The comparison ignores case, so "The" and "AND" also count as stop words.
            if (StringUtils.equalsIgnoreCase(term, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an unmodifiable set of terms.
     */
    public Set<String> getTerms() {
        return Collections.unmodifiableSet(terms);
    }
}
