package com.tortaro.anywherepad.menu;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.ui.annotation.menu.ColorChangeListener;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Provides a function that creates an SWT menu for color descriptors - {@link ColorStyle} instances.
 *
 */
public class ColorMenus {

    /**
     * This class only has static helpers and is never instantiated.
     */
    private ColorMenus() {
    }

    /**
     * Utility method that creates a color menu with the supplied items
     * 
     * @param parent
     *            the parent menu item
     * @param colorChangeListener
     *            the {@link ColorChangeListener} to call when an item is selected
     * @param colors
     *            the variable numbers of color styles to add to the menu
     * @return the created menu
     */
    public static Menu createColorMenu(final MenuItem parent,
            final ColorChangeListener colorChangeListener, final ColorStyle... colors) {

        return createColorMenu(parent, colorChangeListener, Arrays.asList(colors));
    }

    /**
     * Utility method that creates a color menu with the supplied items
     * 
     * @param parent
     *            the parent menu item
     * @param colorChangeListener
     *            the {@link ColorChangeListener} to call when an item is selected
     * @param colors
     *            the colors to add to the color menu
     * @return the created menu
     */
    public static Menu createColorMenu(final MenuItem parent,
            final ColorChangeListener colorChangeListener, final Collection<ColorStyle> colors) {

        // This constructor only creates the drop-down menu. Assigning it to the parent item is
        // left to the caller.
        final Menu colorMenu = new Menu(parent);

        for (final ColorStyle colorChoice : colors) {

            final MenuItem menuitem = new MenuItem(colorMenu, SWT.PUSH);
            menuitem.setText(colorChoice.getName());
            // Each item gets its own swatch image. SWT images hold OS resources that garbage
            // collection does not free, so the dispose listener below releases it.
            menuitem.setImage(createColorSwatch(colorChoice.getColor()));
            menuitem.addSelectionListener(
                    new ColorSelectionListener(colorChangeListener, colorChoice));
            // When the item is disposed, for example with its menu, its swatch is freed too, so
            // rebuilding menus does not leak images.
            menuitem.addDisposeListener(
                    e -> {
                        if (menuitem.getImage() != null) {
                            menuitem.getImage().dispose();
                        }
                    });
        }

        return colorMenu;
    }

    /**
     * Creates a colored square image to use for the given color swatch.
     * 
     * @param color
     *            the {@link Color} to use.
     * @return the image corresponding to the color
     */
    public static Image createColorSwatch(final Color color) {
        // The swatch is 20 by 10 pixels, wider than it is tall.
        final int width = 20;
        final int height = 10;
        // The returned image belongs to the caller, who must dispose it.
        final Image image = new Image(Display.getCurrent(), width, height);
        final GC gc = new GC(image);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, width, height);
        // The GC is only needed for drawing. Disposing it here frees the graphics context while
        // the image stays valid.
        gc.dispose();
        return image;
    }
}
