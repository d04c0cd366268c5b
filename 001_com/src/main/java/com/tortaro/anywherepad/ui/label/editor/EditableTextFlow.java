/*
 * Provides an editable, wrapping draw2d text figure that drives an SWT caret. Offsets live in a
 * SelectionModel that is shared with the mouse, motion and focus listeners built in the
 * constructor, and caret moves go through setSelection, which passes the ordered range to the flow
 * and repositions the caret. An empty text is displayed as a placeholder in the hint color; during
 * that time the figure reports itself read-only and the selection is pinned to 0. Edits rebuild
 * the whole string, apply it through setText (which notifies listeners with the old and new text),
 * flush layout with performUpdate, and then collapse the selection.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.MouseWheelHandler;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.draw2d.text.FlowFigureLayout;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.draw2d.text.TextFragmentBox;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class EditableTextFlow extends TextFlow implements TextEditingSurface {
	/**
	 * CRLF is tried before a lone CR or LF, so a Windows line break becomes one space when pasting
	 * into a single-line field, not two.
	 */
	private static final Pattern NEWLINE_PATTERN = Pattern.compile("\r\n|\r|\n");

	private static final Color placeholderColor = Theme.textFieldHintColor.getColor();
	private static final Color defaultColor = Theme.textFieldTextColor.getColor();
	/**
	 * Default for textLimit. isWithinLimit compares lengths with <=, so every string fits.
	 */
	public static final int NO_LIMIT = Integer.MAX_VALUE;

	// Collaborating handlers and helpers...

	private final List<BoundsRevealer> caretListeners = new ArrayList<>();
	/**
	 * Holds the wheel handlers that fireWheel calls for scrolling drags.
	 */
	private final List<MouseWheelHandler> selectionListeners = new ArrayList<>();
	/**
	 * Each listener gets the old and new text before the new text is displayed.
	 */
	private final List<StringPairListener> textChangeListeners = new ArrayList<>();
	/**
	 * The same rectangle is reused for every caret update and handed to each BoundsRevealer, so a
	 * listener that keeps the reference sees later values.
	 */
	private final Rectangle caretBounds = new Rectangle();

	private final KeyActionHandler inputHandler;

	private final MouseListener mouseListener;
	private final MouseMotionListener mouseMotionListener;
	private final KeyListener keyListener;
	private final FocusListener focusListener;

	// Collaborating and configured model objects...

	private final Caret caret;
	private final boolean singleLine;
	/**
	 * Checked only by typing and paste. A limit of 0 blocks all typed or pasted input.
	 */
	private int textLimit = NO_LIMIT;
	/**
	 * The last color given to setForegroundColor. hidePlaceholder restores it after the hint color
	 * was shown.
	 */
	private Color textColor;
	private String placeholderText = "";

	/**
	 * Run by TextMouseListener when it brings up the on-screen keyboard.
	 */
	Runnable popupCallback;
	/**
	 * Package-visible so the mouse, motion and focus listeners read and drive the same offsets and
	 * drag state.
	 */
	SelectionModel selectionModel;
	/**
	 * Used by TextMouseMotionListener to pan on vertical drags. While it is null, panning does not
	 * scroll.
	 */
	ScrollPane scrollPane;

	// State...

	private boolean showingPlaceholder = true;
	/**
	 * True only while setCaretVisible re-forces focus, so the focus handlers below skip those
	 * events.
	 */
	private volatile boolean ignoreFocus;
	private boolean caretVisible;
	private boolean editable;
	private boolean selectionActive;
	/**
	 * TextMouseListener sets this around requestFocus. While it is true, setSelection returns at
	 * once.
	 */
	volatile boolean selecting;



	EditableTextFlow(boolean singleLine, Caret caret) {
		// macOS gets TextKeyHandler and other systems get KeyboardNavigator; either one is passed
		// to the KeyEventRouter below.
		inputHandler = AppContext.isMacOs() ? new TextKeyHandler(this) : new KeyboardNavigator(this);
		this.singleLine = singleLine;
		this.caret = caret;

		// Created before the listeners because the KeyEventRouter needs it.
		selectionModel = new SelectionModel(caret);
		mouseListener = new TextMouseListener(this);
		mouseMotionListener = new TextMouseMotionListener(this);
		keyListener = new KeyEventRouter(inputHandler, selectionModel);
		focusListener = new TextFocusListener(this);
		textColor = defaultColor;
		editable = true;

		setRequestFocusEnabled(true);
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseMotionListener);
		addKeyListener(keyListener);
		addFocusListener(focusListener);
	}


	public boolean isEditing() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setTextLimit(int length) {
		// Negative lengths throw. setText does not check the limit, so text already longer than a
		// new limit is kept.
		if (length < 0) {
			throw new IllegalArgumentException("Text limit must not be a negative number.");
		}

		textLimit = length;
	}

	@Override
	public void setForegroundColor(Color color) {
		super.setForegroundColor(color);
		// Recorded so that a later hidePlaceholder restores this color instead of the default.
		textColor = color;
	}

	@Override
	public void setSelection(int start, int end) {
		if (selecting) { return; }

		// Applies only to a non-empty placeholder; with an empty one the offsets pass through
		// unchanged.
		if (showingPlaceholder && !StringUtils.isEmpty(placeholderText)) {
			// disable selecting placeholder text
			start = 0;
			end = 0;
		}

		selectionModel.setSelection(start, end);
		// The model keeps start as the anchor and end as the moving side, possibly reversed, while
		// the flow gets them in order: setSelection(5, 2) stores 5/2 and paints 2..5.
		super.setSelection(selectionModel.getSelectionMin(), selectionModel.getSelectionMax());
		// Must be set before setCaretVisible is reached, because that method does nothing unless
		// selectionActive is true.
		selectionActive = true;

		// An end of -1 means there is no caret position, so the caret is hidden rather than
		// placed.
		if (selectionModel.isSelectionEndUnset()) {
			setCaretVisible(false);
		} else {
			refreshCaret();
		}
	}

	/**
	 * Moves the caret to the current selection end, but only while a selection
	 * is active, no panning is going on and both selection offsets are set.
	 */
	void refreshCaret() {
		if (selectionActive && isSelectionAllowed() && isModified()) {
			updateCaret(getCaretInfo());
		}
	}

	private void resetSelectionState() {
		// The caret is hidden before the flag is cleared. In the other order, setCaretVisible
		// would return early and leave the caret shown.
		setCaretVisible(false);
		selectionActive = false;
	}

	private void updateCaret(CaretInfo caretInfo) {
		caretBounds.x = caretInfo.getX();
		caretBounds.y = caretInfo.getY();
		// Keeps the caret's own width. Position and height come from the caret info, and a
		// negative line height leaves the caret hidden.
		caretBounds.width = caret.getBounds().width;
		caretBounds.height = caretInfo.getLineHeight();

		for (BoundsRevealer listener : caretListeners) {
			listener.revealBounds(this, caretBounds);
		}

		setCaretVisible(caretBounds.height >= 0);
		caret.setBounds(caretBounds.x, caretBounds.y, caretBounds.width, caretBounds.height);
	}

	/**
	 * Adds a listener that is given the caret bounds each time the caret is updated,
	 * before the bounds are applied to the caret.
	 * @param listener  the new listener to add
	 */
	public void addCaretListener(BoundsRevealer listener) {
		caretListeners.add(listener);
	}

	// Overridden methods...

	@Override
	protected FlowFigureLayout createDefaultFlowLayout() {
		return new ParagraphTextLayout(this, ParagraphTextLayout.WORD_WRAP_SOFT);
	}

	// Internal behaviors...

	public CaretInfo getCaretInfo() {
		// Placement follows the selection end, the side that moves, not the anchor.
		return getCaretPlacement(selectionModel.getSelectionEnd(), false);
	}


	// Placeholder support...

	public void setPlaceholder(String placeholder) {
		placeholderText = placeholder;

		// If the placeholder is showing, it is redrawn at once; otherwise the new hint appears the
		// next time the text becomes empty.
		if (showingPlaceholder) {
			showPlaceholder();
		}
	}

	public String getPlaceholder() {
		return placeholderText;
	}

	/**
	 * Sets text to the placeholder text and the placeholder color.
	 */
	final void showPlaceholder() {
		showingPlaceholder = true;
		// Calls super.setText, so no change listeners fire and the selection state is untouched.
		super.setText(placeholderText);
		super.setForegroundColor(placeholderColor);
	}

	private void hidePlaceholder() {
		// Clears the displayed hint before an edit reads getText, so the placeholder characters
		// never get merged into the typed text.
		super.setText("");
		super.setForegroundColor(textColor);
		showingPlaceholder = false;
	}

	@Override
	public boolean isReadOnly() {
		// True exactly while the hint is displayed. getText then returns the placeholder string,
		// which is why getTextForCopy and handleKey check this first.
		return showingPlaceholder;
	}

	@Override
	public void setText(String newText) {
		// Leaves the selection inactive; callers call setSelection afterwards to show the caret
		// again.
		resetSelectionState();
		// May be the placeholder string, because getText returns whatever is displayed.
		String currentText = getText();

		for (StringPairListener listener : textChangeListeners) {
			listener.handle(currentText, newText);
		}

		// Empty text never reaches super.setText here: the hint is displayed instead, so getText
		// afterwards returns the placeholder.
		if (newText.isEmpty()) {
			showPlaceholder();
		} else {
			hidePlaceholder();
			super.setText(newText);
		}
	}

	private boolean isWithinLimit(String text) {
		return text.length() <= textLimit;
	}


	// Full implementation of TextEditingSurface actions...

	@Override
	public void selectAll() {
		// While the placeholder shows, setSelection turns this into 0..0.
		setSelection(0, getText().length());
	}

	@Override
	public void selectRange(int start, int end) {
		// Deletes the text between start and end and leaves the caret at start. For example,
		// "abcdef" with 2..4 becomes "abef" with the caret at 2. Deleting everything brings back
		// the placeholder.
		if (!editable) { return; }

		String fullText = getText();
		int fullSize = fullText.length();
		boolean startsAtZero = start == 0;
		boolean endsAtSize = end == fullText.length();

		if (startsAtZero && endsAtSize) {
			setText("");
		} else if (startsAtZero) {
			setText(fullText.substring(end, fullSize));
		} else if (endsAtSize) {
			setText(fullText.substring(0, start));
		} else {
			String firstHalf = fullText.substring(0, start);
			String secondHalf = fullText.substring(end, fullSize);
			setText(firstHalf + secondHalf);
		}

		// Flushes pending layout so that the caret placement in setSelection uses the fragments of
		// the new text.
		getUpdateManager().performUpdate();
		setSelection(start, start);
	}

	@Override
	public void copyOrCut(boolean cut) {
		// Needs a non-empty range. The ordered min and max are used, so a backward selection
		// copies the same text.
		if (!hasSelection()) { return; }

		// A clipboard is opened for each call and disposed right after its contents are set.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		int start = selectionModel.getSelectionMin();
		int end = selectionModel.getSelectionMax();
		String fullText = getText();
		String selectedText = fullText.substring(start, end);

		if (selectedText.isEmpty()) {
			return;
		}

		clipboard.setContents(new Object[]{selectedText}, new Transfer[]{TextTransfer.getInstance()});
		clipboard.dispose();

		if (cut) {
			// Deletes through selectRange, which returns early when the field is not editable, so
			// a cut on a non-editable field only copies.
			selectRange(start, end);
		}
	}

	@Override
	public void paste() {
		if (!editable) { return; }
		// Requires both selection offsets to be set.
		if (!isModified()) { return; }

		int start = selectionModel.getSelectionMin();
		int end = selectionModel.getSelectionMax();
		Clipboard clipboard = new Clipboard(Display.getDefault());
		String clipText = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();

		if (clipText == null) { return; }
		if (singleLine) { clipText = NEWLINE_PATTERN.matcher(clipText).replaceAll(" "); }

		// The hint is hidden first, so the getText calls below see an empty string and not the
		// placeholder.
		if (showingPlaceholder) { hidePlaceholder(); }

		String firstHalf = start <= 0 ? "" : getText().substring(0, start);
		String secondHalf = end >= getText().length() ? "" : getText().substring(end);
		int oldSize = firstHalf.length() + secondHalf.length();
		// The room left beside the kept text, never negative. For example, "hello" with selection
		// 1..3, limit 5 and clip "XYZ" gives "h" + "lo" = 3, room 2, so the result is "hXYlo" with
		// the caret at 3.
		int remaining = Math.max(0, textLimit - oldSize);

		if (clipText.length() > remaining) {
			clipText = clipText.substring(0, remaining);
		}

		setText(firstHalf + clipText + secondHalf);
		// The caret lands right after the inserted text.
		int caretPos = firstHalf.length() + clipText.length();

		getUpdateManager().performUpdate();
		setSelection(caretPos, caretPos);
	}

	@Override
	public boolean isModified() {
		// True once both offsets are set (neither is -1), even for an empty range. Paste and
		// TextFocusListener use it to tell whether a caret position exists.
		return selectionModel.hasSelection();
	}

	@Override
	public boolean hasSelection() {
		return selectionModel.hasNonEmptySelection();
	}

	private int getOffsetAt(Point point, Dimension proximity) {
		int[] trailing = new int[1];
		// Adds the trailing value from getOffset, so a point in a character's trailing part maps
		// to the offset after that character.
		return getOffset(point, trailing, proximity) + trailing[0];
	}

	private int findNextOffset(Point point, boolean forward) {
		int[] trailing = new int[1];
		int offset = getNextOffset(point, forward, trailing);

		// A result of -1 is passed through unchanged so callers can detect that no offset was
		// found.
		if (offset != -1) {
			offset += trailing[0];
		}

		return offset;
	}


	// Common behaviors of TextEditingSurface implementers...

	@Override
	public int getCaretOffset() {
		// Returns the number of layout fragments, not a text offset. moveToNextWord uses it as the
		// 1-based ordinal of the last fragment.
		return getFragments().size();
	}

	@Override
	public int getAnchorOffset() {
		CaretInfo caretInfo = getCaretInfo();
		// The caret info is converted to this figure's coordinates so its baseline can be compared
		// with the fragment baselines. The method returns the 1-based ordinal of the first
		// matching fragment, or -1 if none matches.
		translateToRelative(caretInfo);
		List fragments = getFragments();

		for (int i = 0; i < fragments.size(); i++) {
			TextFragmentBox fragment = (TextFragmentBox) fragments.get(i);

			if (fragment.getBaseline() == caretInfo.getBaseline()) {
				return i + 1;
			}
		}

		return -1;
	}

	@Override
	public int getSelectionStart(boolean needAnchor) {
		// needAnchor true returns the raw anchor; false returns the smaller offset.
		return selectionModel.getBoundaryStart(needAnchor);
	}

	@Override
	public int getSelectionEnd(boolean needAnchor) {
		return selectionModel.getBoundaryEnd(needAnchor);
	}

	@Override
	public int findWordBoundary(boolean next, int startOffset) {
		String text = getText();
		// A line-break iterator, so boundaries are break opportunities. For "hello world",
		// following(2) is 6 and preceding(8) is 6. When no boundary is found (-1), the result is
		// clamped to the text length or 0.
		BreakIterator breaker = BreakIterator.getLineInstance();
		breaker.setText(text);
		int spot = next ? breaker.following(startOffset) : breaker.preceding(startOffset);
		if (spot == -1) { spot = next ? text.length() : 0; }
		return spot;
	}

	@Override
	public void moveToEdge(boolean grabbing, boolean forward, boolean byWord) {
		int offset = selectionModel.getSelectionEnd();

		// At either end of the text, the selection collapses onto the current end instead of
		// moving.
		if (!forward && offset <= 0) {
			setSelection(offset, offset);
			return;
		}

		if (forward && offset >= getText().length()) {
			setSelection(offset, offset);
			return;
		}

		if (byWord) {
			offset = findWordBoundary(forward, offset);
		} else {
			offset = forward ? offset + 1 : offset - 1;
		}

		// With grabbing, the anchor stays and only the end moves; otherwise the selection
		// collapses.
		setSelection(grabbing ? selectionModel.getSelectionStart() : offset, offset);
	}

	@Override
	public void moveToLineEdge(boolean grabbing, boolean end) {
		CaretInfo info = getCaretInfo();
		Point pt = new Point(info.getX(), info.getBaseline());
		translateToRelative(pt);
		// Asks the flow for the next offset from the caret point in the given direction. On -1 the
		// selection is left unchanged.
		int offset = findNextOffset(pt, end);

		if (offset == -1) { return; }

		setSelection(grabbing ? selectionModel.getSelectionStart() : offset, offset);
	}

	@Override
	public void moveToPreviousWord(boolean grabbing) {
		// Always targets the start of the first fragment (ordinal 1).
		moveCaret(1, grabbing, CaretAnchor.START);
	}

	@Override
	public void moveToPreviousChar(boolean grabbing) {
		// Goes to the start of the fragment on the caret's line.
		moveCaret(getAnchorOffset(), grabbing, CaretAnchor.START);
	}

	@Override
	public void moveToNextWord(boolean grabbing) {
		// Goes to the end of the last fragment.
		moveCaret(getCaretOffset(), grabbing, CaretAnchor.END);
	}

	@Override
	public void moveToNextChar(boolean grabbing) {
		// Goes to the end of the fragment on the caret's line.
		moveCaret(getAnchorOffset(), grabbing, CaretAnchor.END);
	}


	// Implementation-specific behaviors...

	@Override
	public void moveCaret(int ordinal, boolean extendSelection, CaretAnchor anchor) {
		// The ordinal is 1-based, hence the index ordinal - 1.
		TextFragmentBox fragment = (TextFragmentBox) getFragments().get(ordinal - 1);
		int newOffset;

		if (anchor.isStart()) {
			newOffset = fragment.offset;
		} else if (anchor.isEnd()) {
			newOffset = fragment.offset + fragment.length;
		} else {
			CaretInfo info = getCaretInfo();
			translateToRelative(info);
			Point pt = new Point(info.getX(), fragment.getBaseline());
			newOffset = getOffsetAt(pt, null);
		}

		if (extendSelection) {
			// Extending keeps the anchor and moves only the end.
			setSelection(getSelectionStart(true), newOffset);
		} else {
			setSelection(newOffset, newOffset);
		}
	}


	// Utility methods to support key and mouse handling...

	@Override
	public void handleKey(KeyEvent event) {
		if (!editable) { return; }
		// Tab is left for focus traversal, and Enter is ignored in single-line fields.
		if (isFocusTraversable() && event.character == '\t') { return; }
		if (singleLine && event.keycode == SWT.CR) { return; }

		if (isReadOnly()) hidePlaceholder();

		String fullText = getText();
		int start = getSelectionStart(false);
		int end = getSelectionEnd(false);
		int fullSize = fullText.length();

		// In an empty field, the typed character becomes the whole text. If even one character
		// exceeds the limit (limit 0), the placeholder is restored.
		if (fullSize == 0) {
			if (!isWithinLimit(Character.toString(event.character))) {
				showPlaceholder();
				return;
			}

			setText(Character.toString(event.character));
			start = 1;
			end = start;
		} else {
			String firstHalf = fullText.substring(0, start);
			String secondHalf = fullText.substring(end, fullSize);
			// The character replaces the ordered range. For example, "abc" with 1..2 and 'X' gives
			// "aXc" with the caret at 2.
			String newText = firstHalf + event.character + secondHalf;

			if (!isWithinLimit(newText)) { return; }

			setText(newText);
			// Reactivates the selection after setText cleared it; the final position is set after
			// layout below.
			setSelection(start, start);
			start += 1;
			end += 1;
		}

		getUpdateManager().performUpdate();
		setSelection(start, start);
	}

	void addWheelListener(MouseWheelHandler listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener must not be null");
		}

		selectionListeners.add(listener);
	}

	void fireWheel(MouseEvent event) {
		// A listener is called only while the event is unconsumed, so consuming it stops the rest.
		for (MouseWheelHandler listener : selectionListeners) {
			if (!event.isConsumed()) {
				listener.mouseWheel(event);
			}
		}
	}

	public void setPopupCallback(Runnable runnable) {
		popupCallback = runnable;
	}

	public void setScrollPane(ScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public boolean isSelectionAllowed() {
		// Returns false while the model is panning, so refreshCaret leaves the caret where panning
		// hid it.
		return !selectionModel.isPanning();
	}

	public boolean isSelectionActive() {
		return selectionActive;
	}

	public String getTextForCopy() {
		// Returns an empty string while the hint shows, so the placeholder is never copied.
		return isReadOnly() ? "" : getText();
	}

	// Caret visibility at work

	final void setCaretVisible(boolean visible) {
		// Does nothing unless a selection is active and the visibility actually changes.
		if (!selectionActive) { return; }
		if (caretVisible == visible) { return; }

		// The focus control and active shell are read before toggling. When both are known, focus
		// is forced onto the shell and then back onto the control, with ignoreFocus set so the
		// handlers below skip those events.
		Control focus = caret.getDisplay().getFocusControl();
		Shell oldActive = caret.getDisplay().getActiveShell();
		caret.setVisible(visible);
		caretVisible = visible;

		if (focus != null && oldActive != null) {
			SwtUtils.runOnUi(() -> {
				ignoreFocus = true;
				oldActive.forceFocus();
				focus.forceFocus();
				ignoreFocus = false;
			}, true);
		}
	}

	@Override
	public void handleFocusGained(FocusEvent fe) {
		if (ignoreFocus) { return; }
		super.handleFocusGained(fe);
	}

	@Override
	public void handleFocusLost(FocusEvent fe) {
		if (ignoreFocus) { return; }
		super.handleFocusLost(fe);
	}

	public boolean isCaretVisible() {
		return caretVisible;
	}

	public void addTextChangeListener(StringPairListener listener) {
		// A null listener throws NullPointerException.
		textChangeListeners.add(Objects.requireNonNull(listener));
	}
}
