package com.tortaro.autocomplete;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.ParentTextPair;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** A simple autocomplete field made of a text input row and a popup list of
 * suggestions.
 *
 * @param <E> the element type of the autocomplete field */
public class AutoCompleteField<E> extends Composite {
	// the input row holding the text field
	final ParentTextPair inputRow;
	// the suggestion list is the list of elements to draw
	final SuggestionList<E> popup;
	// the provider of autocomplete elements
	AutoCompleteProvider<E> provider;

	/** Create a new autocomplete field
	 * @param parent the parent composite */
	public AutoCompleteField(Composite parent) {
		// The composite holds just the input row, laid out in a single column.
		super(parent, SWT.NONE);
		setLayout(SwtUiUtils.createSpacedGridLayout(1));

		// create the popup overlay on top of the parent shell.
		popup = new SuggestionList<>(parent.getShell(), SWT.NONE);
		popup.setUseThemeBackground(true);
		// The host reads inputRow and provider only when the popup asks, so the popup must not
		// query it before this constructor returns.
		popup.setPresenter(new PopupHost(this));

		// create an input row
		inputRow = SwtUiUtils.createHintedTextField(this, 4, "");
		Text input = inputRow.getInput();
		input.addKeyListener(new SelectAllKeyListener(input));

		// modify listener to control display
		input.addModifyListener(m -> {
			// Empty text hides the popup without asking the provider for matches. The first
			// non-empty text shows the popup, and later edits rebuild its content in place.
			if (input.getText().isEmpty()) {
				popup.hide();
			} else if (!popup.isVisible()) {
				popup.show();
			} else {
				popup.createContent();
			}
		});

		// Add a key listener to catch the enter key
		input.addKeyListener(new EnterKeyListener(this, input));

		// Add a traverse listener to hide on escape
		input.addTraverseListener(t -> {
			// Escape is only consumed while the popup is open, so it keeps its usual traversal
			// when the popup is hidden.
			if (t.detail == SWT.TRAVERSE_ESCAPE && popup.isVisible()) {
				popup.hide();
				t.doit = false;
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Both the row container and the text are coloured. Null restores each control's default
		// background.
		if (!enabled) {
			inputRow.getParent().setBackground(Theme.modalBgDisabledColor.getColor());
			inputRow.getInput().setBackground(Theme.modalBgDisabledColor.getColor());
		} else {
			inputRow.getParent().setBackground(null);
			inputRow.getInput().setBackground(null);
		}
	}

	/** Hide the popup. */
	public void hidePopup() {
		popup.hide();
	}

	/** Set the provider of suggestion elements
	 * @param provider the provider of the autocomplete items */
	public void setProvider(AutoCompleteProvider<E> provider) {
		// Rejects null at once. Enter and typing reach the provider without a null check, so a
		// provider should be set before the field is used.
		this.provider = Objects.requireNonNull(provider);
	}

	/** Set the maximum number of rows to use
	 * @param rows the number of rows */
	public void setMaxRows(int rows) {
		popup.setVisibleRows(rows);
	}

	/** Set a hint. A hint is displayed when the text field is empty.
	 * @param hint the hint to display */
	public void setHint(String hint) {
		inputRow.getInput().setMessage(hint);
	}

	/** The text typed into the field */
	public String getText() {
		return inputRow.getInput().getText();
	}

	/** Clear the text field */
	public void clearText() {
		inputRow.getInput().setText("");
	}

	/** Force the focus to the text field
	 * @return {@code true} if the focus is forced */
	@Override
	public boolean forceFocus() {
		// Focus goes to the inner text, not to this composite. checkWidget throws if the widget is
		// disposed or is called off the UI thread.
		this.checkWidget();
		return inputRow.getInput().forceFocus();
	}

	/** Set the focus to the text field
	 * @return {@code true} if the focus is set */
	@Override
	public boolean setFocus() {
		this.checkWidget();
		return inputRow.getInput().setFocus();
	}
}
