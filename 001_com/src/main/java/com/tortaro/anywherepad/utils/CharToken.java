/*
 * Turns lines of text into a flat token list for line wrapping. The list holds words, single-space
 * tokens between them, a shared newline token between lines, and fragments of words too long for a
 * line. splitLongWord marks every fragment breakable except the last piece, and breakAfter is a
 * mutable flag left to callers.
 */
package com.tortaro.anywherepad.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A piece of text, used when splitting strings into words and word fragments.
 */
public class CharToken {
    private static final String NEWLINE = "\n";
    protected static final CharToken ELLIPSIS = new CharToken("...");
    protected static final CharToken HYPHEN = new CharToken("-");
    /**
     * Every line break that tokenize returns is this one instance, so setting breakAfter on one
     * changes all of them.
     */
    protected static final CharToken NEWLINE_TOKEN = new CharToken(NEWLINE);

    private static final int SHORT_WORD_LIMIT = 3;

    private boolean whitespace;
    private String text;
    private boolean breakable;
    private boolean breakAfter;
    private boolean newline;

    public CharToken(String text) {
        this(text, false);
    }

    public CharToken(String text, boolean breakable) {
        this.text = text;
        // matches must cover the whole text, so only a single whitespace character counts; "  "
        // and "\n\n" do not.
        this.whitespace = text.matches("\\s");
        this.newline = text.matches(NEWLINE);
        this.breakable = breakable;
    }

    public boolean getBreakAfter() {
        return this.breakAfter;
    }

    public void setBreakAfter(boolean l) {
        this.breakAfter = l;
    }

    public boolean isWhitespace() {
        return this.whitespace;
    }

    public boolean isBreakable() {
        return this.breakable;
    }

    public boolean isNewline() {
        return this.newline;
    }

    @Override
    public String toString() {
        return this.text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Words shorter than charMax stay whole, and any word of charMax or more characters is split.
     * StringUtils.split breaks on whitespace and drops empty pieces, so a blank line adds no
     * words.
     */
    public static List<CharToken> tokenize(String[] content, int charMax) {
        final List<CharToken> charTokens = new ArrayList<>();

        for (int i = 0; i < content.length; ++i) {
            if (i > 0) {
                charTokens.add(NEWLINE_TOKEN);
            }

            String[] words = StringUtils.split(content[i]);
            for (int j = 0; j < words.length; ++j) {
                String word = words[j];
                if (word.length() < charMax) {
                    charTokens.add(new CharToken(word));
                } else {
                    splitLongWord(word, charTokens, charMax);
                }
                charTokens.add(new CharToken(" "));
            }

            // Drops the space token added after the line's last word.
            if (words.length > 0) {
                charTokens.remove(charTokens.size()-1);
            }
        }

        return charTokens;
    }

    private static void splitLongWord(final String token, List<CharToken> allTokens, int maxCharPerLine) {

        if (token.length() <= SHORT_WORD_LIMIT) {
            allTokens.add(new CharToken(token));
            return;
        }

        char[] data = token.toCharArray();
        int start = 0;
        // Cuts before index i unless characters i-1 and i are both vowels, or when the piece
        // reaches maxCharPerLine; the first and last positions are never cut points. For "stream"
        // this gives "st" and "r" (both breakable) and a final "eam".
        for(int i = 2; i < data.length - 1; i++) {
            if( !(CharToken.isVowel(data[i-1]) && CharToken.isVowel(data[i])) || i - start == maxCharPerLine) {
                String partial = new String(data, start, i - start);
                CharToken ct = new CharToken(partial, true);
                allTokens.add(ct);
                start = i;
            }
        }

        CharToken end = new CharToken(new String(data, start, data.length - start));
        allTokens.add(end);
    }

    private static boolean isVowel(char c) {
        String UPPER_VOWELS = "AEIOU";
        // Only A, E, I, O and U in either case count; Y does not.
        return UPPER_VOWELS.contains(String.valueOf(Character.toUpperCase(c)));
    }

    /**
     * Runs tokenize on sample text and discards the result.
     */
    public static void main(String[] args) {
        String[] testInput = {"Agenda one with be long and long and long and on. The quick brown" +
            " fox jumps ovewr the lazy dog. This one linehe quick brown fox jumps ovewr the lazy"+
            " dog. This one linehe quick brown fox jumps ovewr the lazy dog. This one linehe quick"+
            " brown fox jumps ovewr the lazy dog. This one line long will be truncated in the app."+
            " Agenda one with be long and long and long and on. The quick brown fox jumps ovewr the"+
            " lazy dog. "};
        CharToken.tokenize(testInput, 10);
    }
}
