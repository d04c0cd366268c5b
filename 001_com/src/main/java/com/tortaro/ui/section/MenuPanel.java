/*
 * Builds the module menu as two stacked areas inside one root: a top content area holding a
 * SectionHeader with a separator line painted under it, and a footer holder with a footer
 * CollapsibleSection followed by every item added through addMenuItem. setCollapsed switches
 * between two shapes: collapsed hides and excludes the top area, lays out the footer and makes the
 * items compact and centred, while expanded does the reverse. The items act as an accordion, since
 * clicking one records its id and closes all the others. The margin, spacing, font and image
 * setters pass their values on to the header, the footer and the items.
 */
package com.tortaro.ui.section;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.pagefit.FontFitter;
import com.tortaro.a.H.listener.ClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class MenuPanel {
    /**
     * Keyed by menu item id; a second addMenuItem with the same id replaces the entry, so only the
     * newest widget is reached by selectMenuItem and by the loops over the items.
     */
    private final Map<String, CollapsibleSection> menuItems = new HashMap<>();
    private final Composite root;
    private final Composite content;
    private final GridLayout contentLayout;
    private final SectionHeader header;
    private final CollapsibleSection footer;
    private final Composite footerHolder;
    private final GridLayout footerLayout;
    /**
     * Null means no separator line is painted.
     */
    private Color separatorColor;
    /**
     * Null until an item has been clicked.
     */
    private String selectedId;
    /**
     * Package-visible so MenuComposite can read it while computing sizes.
     */
    boolean collapsed;
    private int horizontalMargin;
    private int verticalMargin;

    public MenuPanel(Composite parent) {
        root = new MenuComposite(this, parent, SWT.NONE);
        final GridLayout mainlayout = new GridLayout(1, false);
        mainlayout.marginWidth = 0;
        mainlayout.marginHeight = 0;
        root.setLayout(mainlayout);
        root.setBackgroundMode(SWT.INHERIT_FORCE);

        content = new Composite(root, SWT.NONE);
        contentLayout = new GridLayout(1, false);
        contentLayout.marginHeight = 0;
        contentLayout.marginWidth = 0;
        contentLayout.horizontalSpacing = 0;
        contentLayout.verticalSpacing = 0;
        contentLayout.marginBottom = 1;   // line at the bottom
        content.setLayout(contentLayout);
        // Grabs width but not height, so the footer holder below takes any spare vertical space.
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        EventForwarder.forwardAll(content, root);
        // Draws a one-pixel line along the bottom row reserved by marginBottom, but only while
        // expanded and only when a separator color is set.
        content.addPaintListener(event -> {
            if (!collapsed) {
                final Point size = content.getSize();
                if (separatorColor != null) {
                    event.gc.setForeground(separatorColor);
                    event.gc.drawLine(0, size.y - 1, size.x, size.y - 1);
                }
            }
        });

        header = new SectionHeader(content);
        header.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        EventForwarder.forwardAll(header.getRoot(), content);

        footerHolder = new Composite(root, SWT.NONE);
        footerHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        footerLayout = new GridLayout(1, false);
        footerLayout.horizontalSpacing = 0;
        footerLayout.verticalSpacing = 0;
        footerLayout.marginWidth = 0;
        footerLayout.marginHeight = 0;
        footerHolder.setLayout(footerLayout);
        EventForwarder.forwardAll(footerHolder, root);

        footer = new CollapsibleSection(footerHolder);
        // The footer starts with its text and badge hidden and is centred; setFooterTextVisible
        // later switches between its text and its icon.
        footer.setTextVisible(false);
        footer.setBadgeVisible(false);
        footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        footer.setHorizontalAlignment(SWT.CENTER);
        EventForwarder.forwardAll(footer.getRoot(), footerHolder);
        // The collapsed field is already false, but this call still sets the visibility and
        // exclusion flags for the expanded shape, which leaves the footer excluded.
        setCollapsed(false);
    }

    Composite getRoot() {
        return root;
    }

    public CollapsibleSection addMenuItem(String menuItemId) {
        // Items share the footer's holder and come after the footer; they take the current margin
        // width and half of the vertical margin.
        final CollapsibleSection menu = new CollapsibleSection(footerHolder);
        menu.setMarginWidth(horizontalMargin);
        menu.setMarginHeight(verticalMargin / 2);
        menu.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        EventForwarder.forwardAll(menu.getRoot(), footerHolder);
        // Clicking an item selects its id and closes every other item.
        menu.addClickListener(() -> {
            selectedId = menuItemId;
            for (CollapsibleSection otherMenu : menuItems.values()) {
                if (otherMenu != menu) {
                    otherMenu.setExpanded(false);
                }
            }
        });
        menuItems.put(menuItemId, menu);
        return menu;
    }

    public void setImage(Image image) {
        header.setImage(image);
        footer.setImage(image);
    }

    /**
     * One value serves as the gap between the footer and the items and as the holder's top and
     * bottom margin.
     */
    public void setVerticalSpacing(int spacing) {
        footerLayout.verticalSpacing = spacing;
        footerLayout.marginTop = spacing;
        footerLayout.marginBottom = spacing;
        footerHolder.requestLayout();
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        root.setRedraw(false);
        for (CollapsibleSection menu : menuItems.values()) {
            menu.setTextVisible(!collapsed);
            menu.setBadgeVisible(!collapsed);
            menu.setCompact(collapsed);
            menu.setHorizontalAlignment(collapsed ? SWT.CENTER : SWT.FILL);
        }
        content.setVisible(!collapsed);
        content.requestLayout();
        ((GridData) content.getLayoutData()).exclude = collapsed;
        footer.setCollapsed(collapsed);
        footer.refresh();
        ((GridData) footer.getLayoutData()).exclude = !collapsed;
        root.setRedraw(true);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * An unknown id throws; otherwise the item is expanded. Other items are only closed through an
     * item's click listener.
     */
    public void selectMenuItem(String id) {
        final CollapsibleSection menu = menuItems.get(id);
        if (menu == null) {
            throw new IllegalArgumentException("The given menu id does not exist");
        }
        menu.setExpanded(true);
    }

    Composite getContent() {
        return content;
    }

    CollapsibleSection getFooter() {
        return footer;
    }

    public void setLayoutData(Object layoutData) {
        root.setLayoutData(layoutData);
    }

    public void setForeground(Color foreground) {
        header.setForeground(foreground);
    }

    public void setBackground(Color background) {
        root.setBackground(background);
    }

    public void setSeparatorColor(Color separatorColor) {
        this.separatorColor = separatorColor;
        // The redraw repaints the separator line in the new color.
        root.redraw();
    }

    /**
     * Stored so items added later get the same margin width.
     */
    public void setHorizontalMargin(int marginWidth) {
        this.horizontalMargin = marginWidth;
        contentLayout.marginWidth = marginWidth;
        header.requestLayout();
        header.setDetailSpacing(marginWidth);
        for (CollapsibleSection menu : menuItems.values()) {
            menu.setMarginWidth(marginWidth);
        }
    }

    /**
     * The header gets the full value, while the footer and the items get half of it, rounded down:
     * 9 gives 4.
     */
    public void setVerticalMargin(int marginHeight) {
        this.verticalMargin = marginHeight;
        header.setVerticalSpacing(marginHeight);
        footer.setMarginHeight(marginHeight / 2);
        for (CollapsibleSection menu : menuItems.values()) {
            menu.setMarginHeight(marginHeight / 2);
        }
    }

    public void setIconSize(final int width, final int height) {
        header.setIconSize(width, height);
    }

    public void setFooterIconSize(final int width, final int height) {
        footer.setIconSize(width, height);
    }

    public void setText(String text) {
        footer.setText(text);
        header.setText(text);
    }

    public void setValueVisible(boolean visible) {
        header.setValueVisible(visible);
    }

    public void setValueImage(Image image) {
        header.setValueImage(image);
    }

    public void setIconFunction(BiFunction<Image, Point, Image> imageFunction) {
        header.setIconFunction(imageFunction);
        footer.setIconFunction(imageFunction);
    }

    public void setIconColorFunction(BiFunction<Image, Color, Image> imageFunction) {
        header.setImageFunction(imageFunction);
    }

    public void setTitleImage(final Image image) {
        header.setTitleImage(image);
    }

    /**
     * Text and icon exclude each other: showing the footer text hides the footer icon, and hiding
     * the text shows the icon.
     */
    public void setFooterTextVisible(boolean visible) {
        footer.setTextVisible(visible);
        footer.setIconVisible(!visible);
    }

    public void setFooterFont(Font font) {
        footer.setFont(font);
    }

    public void setFooterForeground(Color foreground) {
        footer.setNormalForeground(foreground);
    }

    public void setTitleVisible(boolean visible) {
        header.setTitleVisible(visible);
    }

    /**
     * Both side margins of the content layout are subtracted: 224 with a margin of 10 gives 204.
     */
    public void setMaxWidth(int maxWidth) {
        header.setMaxWidth(maxWidth - contentLayout.marginWidth * 2);
    }

    /**
     * Header updates are suspended so the font list is rebuilt in one step. The first font becomes
     * the main font and the rest are added in order, so (a, b, c) gives setFont(a), addFont(b),
     * addFont(c). A null or empty argument leaves the header with a null font and no extra fonts.
     */
    public void setFonts(Font... fonts) {
        header.setUpdatesSuspended(true);
        header.setFont(null);
        header.clearFonts();
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                if (i == 0) {
                    header.setFont(fonts[i]);
                } else {
                    header.addFont(fonts[i]);
                }
            }
        }
        header.setUpdatesSuspended(false);
    }

    public void addIconClickListener(ClickListener listener) {
        header.addIconClickListener(listener);
    }

    public void addDetailClickListener(ClickListener listener) {
        header.addDetailClickListener(listener);
    }

    public void addFooterClickListener(ClickListener listener) {
        footer.addClickListener(listener);
    }

    public void setFontFitter(final FontFitter fontFitter) {
        header.setTextFitter(fontFitter);
    }

    public void addTitleClickListener(ClickListener listener) {
        header.addTitleClickListener(listener);
    }

    public void addRootClickListener(ClickListener listener) {
        header.addRootClickListener(listener);
    }
}
