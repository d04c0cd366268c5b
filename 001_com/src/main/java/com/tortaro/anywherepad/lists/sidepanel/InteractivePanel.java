/*
 * Draw2d panel that hands hover colouring and click detection to a HoverHighlighter built over
 * itself. The highlighter calls fireClick when the left button is released without a drag, and
 * dispatchMouse when the right button is pressed. Subclasses add their child figures through
 * registerFigure so those figures' mouse events reach the highlighter too.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import java.util.function.Consumer;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.Panel;

import com.tortaro.ui.theme.CursorFactory;

public abstract class InteractivePanel extends Panel {

	private static final ColorResource BACKGROUND_COLOR = Theme.toolbarDropdownContentBgColor;
	protected static final ColorResource HIGHLIGHT_COLOR = Theme.toolbarDropdownHoverFgColor;
	protected static final ColorResource SELECTED_COLOR = Theme.toolbarDropdownDefaultFgColor;

	/**
	 * Created during field initialization, while the panel still has no children, so at first only
	 * this panel gets listeners; children added later need registerFigure.
	 */
	private final HoverHighlighter highlighter = new HoverHighlighter(this);
	private Runnable clickAction;
	private Consumer<MouseEvent> mouseHandler;
	private int index;

	public InteractivePanel() {
		setBackgroundColor(BACKGROUND_COLOR.getColor());
		setCursor(CursorFactory.getCursor(21));
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setClickAction(Runnable clickAction) {
		this.clickAction = clickAction;
	}

	public void setMouseHandler(Consumer<MouseEvent> mouseHandler) {
		this.mouseHandler = mouseHandler;
	}

	/**
	 * Both callbacks are optional: with none set, the click or right-button press is ignored.
	 */
	void fireClick() {
		if (clickAction != null) {
			clickAction.run();
		}
	}

	void dispatchMouse(MouseEvent me) {
		if (mouseHandler != null) {
			mouseHandler.accept(me);
		}
	}

	protected final void registerFigure(Figure child) {
		highlighter.addListenersTo(child);
	}
}
