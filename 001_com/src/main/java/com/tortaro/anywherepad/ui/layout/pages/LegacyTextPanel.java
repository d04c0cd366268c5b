/*
 * Older SWT version of the agenda editor, with one MinutesItemComposite row holding a StyledText
 * per agenda section inside a ScrolledComposite. onEditEnabled builds the rows and wires a
 * TextFocusHandler into each editable field. That handler records the active text field here,
 * saves text when focus is lost, and triggers relayout when a row changes size. refreshContent
 * reserves room for the vertical bar as a right margin and relays itself out until that margin
 * stops changing.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.dialog.ScrollMinSizeHelper;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

@Deprecated
public class LegacyTextPanel extends MinutesToolWindow {
	/**
	 * The focused text field. TextFocusHandler.focusGained writes it directly, focusWindow clears
	 * it, and commitActiveText and loadMessage act on it.
	 */
	StyledText textView;
	private Composite contentComposite;
	protected ScrolledComposite scroller;

	public LegacyTextPanel(Shell shell, DocumentViewerData data) {
		super(shell, data);
	}

	@Override
	protected void focusWindow() {
		super.focusWindow();
		textView = null;
	}

	@Override
	protected void buildContent(Composite parent) {
		super.buildContent(parent);
		scroller = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);
		scroller.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		scroller.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		scroller.setExpandVertical(true);
		host = new DragScroller(scroller, 6);
		host.attach(getShell());
		contentComposite = new Composite(scroller, SWT.NONE);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginTop = layout.marginBottom = MINUTES_MARGIN_HEIGHT;
		layout.verticalSpacing = MINUTES_VERTICAL_SPACING;
		contentComposite.setLayout(layout);
		contentComposite.setBackground(Theme.modalBgColor.getColor());
		// Child widgets inherit the content background, so rows and labels match the modal colour.
		contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		contentComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		SwtUtils.installScrollRedraw(scroller);
		scroller.setContent(contentComposite);
		layoutAll();
	}

	@Override
	public void onEditEnabled() {
		if (pages != null) {
			disposePages();
		}
		boolean first = true;
		for (final AgendaSection item : context.getAgendaItems().values()) {
			String id = item.getHeading();
			// Only the first row gets false for the last argument, because first is cleared at the
			// end of each pass.
			final MinutesItemComposite view = new MinutesItemComposite(this, context, contentComposite,
					minutesController.getItem(id), host, isReadOnly(), !first);
			final StyledText textField = view.getTextField();
			if (!isReadOnly()) {
				// One handler serves as the Modify, focus and paint listener for its field.
				// Read-only panels get none of them, so no text is saved there.
				final TextFocusHandler listener = new TextFocusHandler(this, view, textField.getFont());
				textField.addListener(SWT.Modify, listener);
				textField.addFocusListener(listener);
				textField.addPaintListener(listener);
				textField.addKeyListener(new SelectAllKeyListener(textField));
			}
			if (pages != null) {
				pages.put(id, view);
			}
			view.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
			first = false;
		}
		refreshContent(true);
	}

	@Override
	public void layoutAll() {
		super.layoutAll();
		new ScrollMinSizeHelper().updateMinSize(scroller, contentComposite);
		// Fixes the content width to the scroller's width and lets the height follow from the
		// layout.
		contentComposite.setSize(contentComposite.computeSize(scroller.getSize().x, SWT.DEFAULT));
		contentComposite.layout();
		scroller.layout();
	}

	@Override
	protected void refreshContent(boolean editChange) {
		layoutAll();
		// The right margin tracks the bar width. If a 15-wide bar appears while the margin is 0,
		// the margin becomes 15, the rows resize and the call repeats with editChange false. The
		// second pass sees 15 == 15 and stops.
		int newWidth = scroller.getVerticalBar()
				.getVisible() ? scroller.getVerticalBar().getSize().x : 0;
		GridLayout layout = (GridLayout) contentComposite.getLayout();
		int oldWidth = layout.marginRight;
		if (oldWidth != newWidth || (editChange && pages != null)) {
			if (oldWidth != newWidth) {
				layout.marginRight = newWidth;
				contentComposite.setLayout(layout);
				contentComposite.layout();
			}
			if (pages != null) {
				for (final ItemView row : pages.values()) {
					MinutesItemComposite miview = (MinutesItemComposite) row;
					miview.updateSize();
				}
			}
			// Repeats so the new layout is checked again. It ends once the margin matches the bar
			// and editChange is false.
			refreshContent(false);
		}
	}

	@Override
	public void onEditDisabled() {
		// show no agenda meeting message
		final Label noAgenda = new Label(contentComposite, SWT.NONE);
		noAgenda.setText(MessageKey.MINUTES_TOOL_NO_AGENDA_MEETING.getText());
		noAgenda.setFont(SwtUiUtils.getBodyBoldFont());
		GridData gridData = SwtUiUtils.createGridData(0, 0, true, false);
		gridData.horizontalAlignment = SWT.CENTER;
		noAgenda.setLayoutData(gridData);
		layoutAll();
	}

	@Override
	public void commitActiveText() {
		if (textView != null && !textView.isDisposed()) {
			// A synthetic FocusOut reaches the field's TextFocusHandler.focusLost, which saves the
			// text just as a real focus loss would.
			textView.notifyListeners(SWT.FocusOut, new Event());
		}
	}

	@Override
	protected void onMinutesReset() {
		scroller.setOrigin(0, 0);
	}


	public void scrollToItem(final MinutesItemComposite item) {
		SwtUiUtils.scrollToChild(scroller, item, MINUTES_MARGIN_HEIGHT);
	}

	@Override
	public void loadMessage(String message) {
		if (textView != null && !textView.isDisposed()) {
			enabled = false;// the next focus gain skips item selection unless
							// the message names the active item
			if (!StringUtils.isEmpty(message)) {
				// findActiveKey returns null when no row owns textView. The comparison is then
				// false, so the next focus gain skips selection.
				enabled = StringUtils.equals(message, findActiveKey());
			}

			SwtUtils.runOnUi(textView::setFocus, true);
		}
	}

	private String findActiveKey() {
		String activeKey = null;
		for (Map.Entry<String, ? extends ItemView> entry : pages.entrySet()) {
			// Text fields are compared by identity, and the first matching row gives the key.
			if (((MinutesItemComposite) entry.getValue()).getTextField() == textView) {
				activeKey = entry.getKey();
				break;
			}
		}
		return activeKey;
	}

	@Override
	public int getScrollerHeight() {
		return scroller.getBounds().height;
	}


	protected void scrollCaretToEnd(final ItemView<?> page) {
		boolean atEnd = ((MinutesItemComposite) page).needsScroll();
		// Puts the caret at the end of the text when the row reports it needs scrolling, otherwise
		// at the start.
		textView.setCaretOffset(atEnd ? textView.getCharCount() : 0);
	}


	public void setActiveText(StyledText activeText) {
		this.textView = activeText;
	}


	@Override
	public void showPage(int id) {
		ItemView page = findPageById(id);
		if (page != null && !page.isDisposed()) {
			// The cast assumes every page's content is a StyledText.
			StyledText st = (StyledText) page.getContent();
			if (!st.equals(textView)) {
				setActiveText(st);
				scrollCaretToEnd(page);
			}
			refreshDefault();
		}
	}


	@Override
	public void scrollToFrame(ItemView page) {
		scrollToItem((MinutesItemComposite) page);
	}


}
