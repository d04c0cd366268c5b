/*
 * Canvas that draws one notes-list row: the annotation type's icon, a title wrapped to at most
 * three lines, a right-aligned page number and an optional second line. The second line holds
 * assignees for action items and reversed author names otherwise. Wrapped texts and measured
 * extents are cached. They are recomputed in paint when the control's real width differs from the
 * width last used for wrapping. computeSize derives the row height from those cached extents.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.annotation.list.Annotation;
import com.tortaro.anywherepad.annotation.list.AnnotationType;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Menu item providing a title and page number.
 * 
 */
@Deprecated
public class PageListItem extends Canvas {

	private Image icon;
	private String title;
	private String displayTitle;
	/**
	 * Null means not yet measured; it is reset whenever displayTitle changes so titleExtent
	 * measures again.
	 */
	private Point titleSize;
	private boolean selected;
	private String secondLine;
	private String displaySecondLine;
	private Point secondLineSize;
	private Point pageNumberSize;
	private String pageNumberText;
	private int pageNumber;
	private boolean showSecondLine;

	/** Default Color for the main text */
	public static final ColorResource titleColor = HighlightableComposite.DEFAULT_TEXT_COLOR;

	
	/** Default Color for the secondary text */
	public static final ColorResource numberColor = Theme.NOTES_TIMESTAMP;
	
	public static final ColorResource selectedTitleColor = HighlightableComposite.ACTIVE_TEXT_COLOR;
	public static final ColorResource selectedNumberColor = Theme.NOTES_TIMESTAMP_ACTIVE;
	
	/**
	 * Spacing values are read from message resources once per class load.
	 */
	private static final int marginBuffer = Messages.getIntValue("notes_list_menu_item.margin_buffer");
	private static final int iconBuffer = Messages.getIntValue("notes_list_menu_item.cmp_icon_buffer");
	private static final int iconMarginHeight = Messages.getIntValue("notes_list_menu_item.icon_margin_height");
	
	/**
	 * Starts as the dropdown width, less the scrollbar width in the constructor, and is used for
	 * wrapping until the first paint reports the real width.
	 */
	private int itemWidth = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension();

	private static final int maxLines = 3;

	/**
	 * @param parent
	 * @param annotation
	 * @param pageContext
	 * @param forceSecondLine
	 *            if true, the second line is always shown
	 */
	public PageListItem(Composite parent, Annotation annotation, DocumentViewerData pageContext, boolean forceSecondLine)
	{
		super(parent, SWT.NONE);
		boolean isActionItem = annotation.getType().isActionItem();

		title = SwtUiUtils.replaceWhitespaceSpacer(annotation.getMessage());
		// The second line is shown when forced by the caller or when the annotation is an action
		// item.
		showSecondLine = forceSecondLine || isActionItem;
		secondLine = isActionItem
				? annotation.getAssigneesText()
				: annotation.getAuthorNamesReversed();
		// The document page is mapped through getPageNumber and toPageNumber; a negative result
		// means paint draws no page number.
		pageNumber = pageContext.toPageNumber(pageContext.getPageNumber(annotation.getDoc(), annotation.getDocPageNo(), true));
		pageNumberText = UiText.NOTES_LIST_PAGE_NO.formatMessage(pageNumber);
		icon = loadIcon(annotation);
		itemWidth -= LayoutDimension.SCROLLBAR_WIDTH.getDimension();
		updateTitle();
		updateSecondLine();

		addPaintListener(this::paint);
	}

	private void updateTitle()
	{
		// Titles under 20 characters skip wrapping; longer ones wrap to maxLines within
		// titleWidth. Example: itemWidth 300, page number 40 wide, iconBuffer 5, icon 16,
		// marginBuffer 10 gives 300 - 40 - 10 - 16 - 10 = 224.
		displayTitle = title.length() < 20 ? title : TextWrapper.wrapLimitedText(true, maxLines, SwtUiUtils.getDefaultFont(), title, titleWidth());
		titleSize = null;
	}
	
	private void updateSecondLine()
	{
		// Limited to one line in the scaled header font, and given the full width less the icon
		// because the second line sits below the page number, not beside it.
		displaySecondLine = secondLine.length() < 20 ? secondLine : TextWrapper.wrapLimitedText(true, 1, titleFont(), secondLine, secondLineWidth());
		secondLineSize = null;
	}

	private Image loadIcon(Annotation annotation)
	{
		AnnotationType type = annotation.getType();
		// Returns null when the annotation has no type.
		return type == null ? null : type.getIcon(annotation.isPrivate());
	}

	private void paint(PaintEvent e)
	{
		Point size = getSize();
		// The event rectangle is widened to the whole control so every coordinate below is
		// measured from its top-left corner, whatever area was damaged.
		e.x = 0;
		e.y = 0;
		e.width = size.x;
		e.height = size.y;

		// A changed width rewraps the title, and the second line only when it is shown.
		if (size.x != itemWidth)
		{
			itemWidth = size.x;
			updateTitle();
			if (showSecondLine)
			{
				updateSecondLine();
			}
		}
		// icon
		e.gc.drawImage(icon, e.x + iconBuffer, e.y + iconMarginHeight);

		// title
		e.gc.setForeground(currentTitleColor());
		e.gc.setFont(SwtUiUtils.getDefaultFont());
		// The title starts after the icon plus one iconBuffer on each side of it.
		e.gc.drawText(displayTitle,
				e.x + icon.getBounds().width + iconBuffer * 2, e.y + iconMarginHeight, true);

		// page number
		e.gc.setForeground(currentNumberColor());

		e.gc.setFont(titleFont());

		if (pageNumber >= 0)
		{
			// Right-aligned: x is the control width minus the text width minus marginBuffer.
			e.gc.drawText(pageNumberText,
					e.x + e.width - pageNumberExtent().x - marginBuffer,
					e.y + iconMarginHeight);
		}
		
		//draw second line
		if (showSecondLine)
		{
			// The second line is placed one title height below the title, so a three-line title
			// pushes it down by three lines.
			e.gc.drawText(displaySecondLine, e.x + icon.getBounds().width + iconBuffer * 2, e.y + iconMarginHeight + titleExtent().y, true);
		}
		
	}
	
	private Font titleFont()
	{
		return SwtUiUtils.getScaledFont(Theme.NOTES_HEADER_FONT_SIZE);
	}
	
	private Point titleExtent()
	{
		if (titleSize == null)
		{
			// A temporary GC is created only for measuring and disposed at once; the result is
			// kept until the title text changes.
			GC gc = new GC(this);
			gc.setFont(SwtUiUtils.getDefaultFont());
			titleSize = gc.textExtent(displayTitle);
			gc.dispose();
		}
		return titleSize;
	}

	private Color currentTitleColor()
	{
		return (selected ? selectedTitleColor : titleColor).getColor();
	}

	private Color currentNumberColor()
	{
		return (selected ? selectedNumberColor : numberColor).getColor();
	}

	private Point pageNumberExtent()
	{
		if (pageNumberSize == null)
		{
			GC gc = new GC(this);
			gc.setFont(SwtUiUtils.getScaledFont(Theme.NOTES_HEADER_FONT_SIZE));
			pageNumberSize = gc.textExtent(pageNumberText);
			gc.dispose();
		}
		return pageNumberSize;
	}
	
	private Point secondLineExtent()
	{
		if (secondLineSize == null)
		{
			// A hidden second line counts as zero size, so computeSize adds no height for it.
			if (showSecondLine)
			{
				GC gc = new GC(this);
				gc.setFont(SwtUiUtils.getScaledFont(Theme.NOTES_HEADER_FONT_SIZE));
				secondLineSize = gc.textExtent(displaySecondLine);
				gc.dispose();
			}
			else
			{
				secondLineSize = new Point(0, 0);
			}
		}
		return secondLineSize;
	}
	
	
	private int secondLineWidth()
	{
		return itemWidth - iconBuffer * 2 
				 			- icon.getBounds().width
				 			- marginBuffer;
	}

	private int titleWidth()
	{
		return itemWidth - pageNumberExtent().x
							- iconBuffer * 2
							- icon.getBounds().width
							- marginBuffer;
	}

	/**
	 * Only the text colours depend on selection, so a redraw is enough and no layout is needed.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		redraw();
	}

	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point size = super.computeSize(wHint, hHint, changed);
		
		int h = titleExtent().y + secondLineExtent().y;
		
		if (icon != null)
		{
			h = Math.max(h, icon.getBounds().height);
		}

		// The width is reduced by the scrollbar width so the row fits beside a vertical scrollbar.
		size.x -= LayoutDimension.SCROLLBAR_WIDTH.getDimension();
		size.y = iconMarginHeight + h + 5;
		return size;
	}

}
