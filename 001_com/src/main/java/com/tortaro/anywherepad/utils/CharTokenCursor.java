package com.tortaro.anywherepad.utils;

import java.util.List;
import java.util.Stack;

/**
 * Helper class for navigating a list of {@link CharToken} objects for finding break points or
 * determining breakable tokens when hyphenating text.
 */
public class CharTokenCursor {

    /**
     * Stored as a Stack, but it is only read by index and trimmed from the front in reset().
     */
    private Stack<CharToken> tokens; // list of tokens
    private int position; // current index position
    private int size; // total number of tokens
    private StringBuilder buffer; // caches the text of processed tokens
    private boolean spaceAfterLast; // indicates if there is a break token after the last item of the stream

    /**
     * Creates a new {@link CharTokenCursor} for the given list of character tokens and
     * initially points before its first item.
     * 
     * @param tokens a list of character tokens
     */
    public CharTokenCursor(List<CharToken> tokens) {
        // Copies the caller's list, so reset() can drop consumed tokens without changing the
        // caller's list.
        this.tokens = new Stack<CharToken>();
        this.tokens.addAll(tokens);
        this.position = -1;
        this.size = tokens.size();
        this.buffer = new StringBuilder();
    }

    /**
     * Returns true if there is at least one more token after the cursor or false otherwise.
     * 
     * @return true if the stream still has tokens after the cursor
     */
    public boolean hasNext() {
        // position starts at -1, so with 3 tokens this is true for positions -1, 0 and 1.
        return position < size - 1;
    }

    /**
     * Moves the cursor to the next token, appends it to the buffer and returns the buffered text.
     * If there's no next token, the method does nothing and returns null.
     * 
     * @return the buffered text or null if the end of the stream has been reached
     */
    public String next() {
        if (!hasNext()) {
            return null;
        }

        position++;
        // The buffer holds the text of every token from the last reset up to the cursor.
        buffer.append(tokens.get(position));
        return buffer.toString();
    }

    /**
     * Helper to snoop at the next token to check if it is a word boundary token.
     * 
     * @return true if the token after the current position is a word boundary token
     */
    public boolean peekWordBoundary() {
        if (hasNext()) {
            // A token counts as a word boundary here when it is a newline or a space.
            CharToken nextToken = tokens.get(position + 1);
            return nextToken.isNewline() || " ".equals(nextToken.getText());
        }

        return false;
    }

    /**
     * Moves the cursor past the word boundary token that follows and returns the buffered text,
     * followed by an ellipsis if the space after last flag is set and more tokens follow.
     * 
     * @return the buffered text or null if the next token is not a word boundary
     */
    public String nextWord() {
        if (!peekWordBoundary()) {
            return null;
        }

        // Steps over the boundary token without appending it, so the returned text never contains
        // the boundary.
        position++;
        if (isSpaceAfterLast() && hasNext()) {
            return buffer.toString() + CharToken.ELLIPSIS.getText();
        }

        return buffer.toString();
    }

    /**
     * Returns true if there is at least one more token before the cursor or false otherwise.
     * 
     * @return true if the stream still has tokens before the cursor
     */
    public boolean hasPrevious() {
        // Requires position of at least 1, so previous() always leaves at least one token
        // buffered.
        return position >= 1;
    }

    /**
     * Moves the cursor back by one token, removes that token's text from the buffer and returns the
     * buffered text, followed by an ellipsis if the space after last flag is set or by a hyphen if the
     * new current token is breakable. If there's no previous token, the method does nothing and returns null.
     * 
     * @return the buffered text or null if the beginning of the stream has been reached
     */
    public String previous() {
        if (!hasPrevious()) {
            return null;
        }

        String currentToken = tokens.get(position).getText();
        // Removes as many trailing characters as the current token's text has, so the buffer must
        // end with that text.
        buffer.delete(buffer.length() - currentToken.length(), buffer.length());
        position--;

        // The ellipsis takes precedence over the hyphen; when the flag is set, breakable tokens
        // get no hyphen.
        if (spaceAfterLast) {
            return buffer.toString() + CharToken.ELLIPSIS.getText();
        }

        if (tokens.get(position).isBreakable()) {
            return buffer.toString() + CharToken.HYPHEN.getText();
        }

        return buffer.toString();
    }

    /**
     * Resets the buffer of the cursor needed for processing the next line. It deletes all tokens that have been
     * analyzed so far. Finally, it sets the space after last flag.
     * 
     * @param spaceAfterLast true if there was a break token after the last state of buffered tokens
     */
    public void reset(boolean spaceAfterLast) {
        // Removes position + 1 tokens; each removal shifts the rest down, so index 0 is always the
        // next one consumed. With position -1 nothing is removed.
        for (int i = 0; i <= position; i++) {
            tokens.remove(0);
        }

        buffer.delete(0, buffer.length());
        position = -1;
        // Recomputed so that hasNext() counts only the tokens left after the removal.
        size = tokens.size();
        this.spaceAfterLast = spaceAfterLast;
    }

    /**
     * @return true if there was a break token after the last state of buffered tokens
     */
    public boolean isSpaceAfterLast() {
        return spaceAfterLast;
    }

}
