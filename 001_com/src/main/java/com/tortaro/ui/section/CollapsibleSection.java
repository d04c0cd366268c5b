package com.tortaro.ui.section;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.a.decoration.DecoratedLabel;
import com.tortaro.a.decoration.ImageDecoration;
import com.tortaro.anywherepad.conversation.list.listener.UnreadIndicatorPainter;
import com.tortaro.anywherepad.ui.button.CountBadgeCanvas;
import com.tortaro.autocomplete.events.ClickDragDetector;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.pagefit.FitResult;
import com.tortaro.pagefit.FontFitter;
import com.tortaro.ui.theme.CursorFactory;

/**
 * Customizable collapsible section.
 *
 */
public class CollapsibleSection
{
   /**
    * The header row has three columns: icon, text and count badge. Hidden columns are excluded,
    * and numColumns shrinks to match.
    */
   private final Composite root;
   private final GridLayout rootLayout;
   private final Label iconLabel;
   private final Label textLabel;
   private final CountBadgeCanvas countBadge;
   private final GridData badgeData;
   private final Composite headerRow;
   private final GridLayout headerLayout;
   private final GridData headerData;

   private final ImageDecoration iconImage;

   /**
    * Fired each time the section is set expanded, by a root click or setExpanded(true). Never
    * fired on collapse.
    */
   private final List<ClickListener> clickListeners = new ArrayList<>();

   /**
    * Chooses between the selected and normal colors in applyColors.
    */
   private boolean expanded;
   private Color normalForeground;
   private Color selectedForeground;
   private Color selectedBackground;
   private Color normalBackground;

   private Image icon;
   private Color iconColor;
   private Font font;
   private String text;

   private FontFitter textFitter;

   private boolean suspended;
   private boolean pending;
   /**
    * Zero or less means the root's current width is used for fitting.
    */
   private int maxWidth;
   /**
    * Controls the unread indicator on the icon, separate from the badge column.
    */
   private boolean showBadge;

   /**
    * Creates an empty section as a child of the given parent composite.
    *
    * @param parent
    *       the parent composite
    */
   public CollapsibleSection(Composite parent)
   {
      root = new Composite(parent, SWT.NONE);
      // Children inherit the root background, so applyColors recolors the whole section by setting
      // it on the root.
      root.setBackgroundMode(SWT.INHERIT_FORCE);
      rootLayout = new GridLayout(1, false);
      rootLayout.horizontalSpacing = 0;
      rootLayout.verticalSpacing = 0;
      rootLayout.marginWidth = 0;
      rootLayout.marginHeight = 0;
      root.setLayout(rootLayout);
      // A click anywhere on the section expands it, which fires the click listeners.
      new ClickDragDetector(e -> setExpanded(true)).attach(root);

      headerRow = new Composite(root, SWT.NONE);
      headerRow.setBackgroundMode(SWT.INHERIT_FORCE);
      // Starts at three columns. applyExclude keeps numColumns equal to the controls still in the
      // layout.
      headerLayout = new GridLayout(3, false);
      headerLayout.horizontalSpacing = 0;
      headerLayout.verticalSpacing = 0;
      headerLayout.marginWidth = 0;
      headerLayout.marginHeight = 0;
      headerRow.setLayout(headerLayout);
      headerData = new GridData(SWT.FILL, SWT.FILL, true, true);
      headerRow.setLayoutData(headerData);
      EventForwarder.forwardAll(headerRow, root);

      iconLabel = new Label(headerRow, SWT.NONE);
      iconLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
      iconLabel.addPaintListener(new UnreadIndicatorPainter(iconLabel));
      // Initial value for the flag that updateBadge later keeps in step with showBadge and the
      // count.
      iconLabel.setData("visibleUIPL", Boolean.FALSE);
      iconImage = new DecoratedLabel(iconLabel);
      EventForwarder.forwardAll(iconLabel, headerRow);

      textLabel = new Label(headerRow, SWT.NONE);
      textLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
      EventForwarder.forwardAll(textLabel, headerRow);

      countBadge = new CountBadgeCanvas(headerRow, SWT.NONE);
      countBadge.setBackgroundMode(SWT.INHERIT_DEFAULT);
      badgeData = new GridData(SWT.FILL, SWT.CENTER, false, true);
      countBadge.setLayoutData(badgeData);
      EventForwarder.forwardAll(countBadge, headerRow);
   }

   /**
    * Returns the root composite of this Section.
    *
    * @return the root composite of this Section
    */
   public Composite getRoot()
   {
      return root;
   }

   /**
    * Sets the layout data for the Section root.
    *
    * @param data
    *       the new layout data
    */
   public void setLayoutData(Object data)
   {
      root.setLayoutData(data);
   }

   /**
    * Returns the layout data for the Section root.
    *
    * @return the layout data
    */
   public Object getLayoutData()
   {
      return root.getLayoutData();
   }

   /**
    * Toggles visibility for this Section.
    *
    * @param visible
    *       <code>true</code> will display this Section, <code>false</code>
    *       will hide it.
    */
   public void setVisible(boolean visible)
   {
      root.setVisible(visible);
   }

   /**
    * Prompts the layout system to recalculate the Section root bounds.
    */
   public void requestLayout()
   {
      root.requestLayout();
   }

   /**
    * Lays the Section out again: as {@link #requestLayout()}.
    */
   public void refresh()
   {
      requestLayout();
   }

   /**
    * The image of the Section: as {@link #setIcon(Image)}.
    */
   public void setImage(Image image)
   {
      setIcon(image);
   }

   /**
    * In the compact (collapsed) form the text and badge column are hidden, so the unread
    * indicator is painted on the icon: as {@link #setShowBadge(boolean)}.
    */
   public void setCompact(boolean compact)
   {
      setShowBadge(compact);
   }

   /**
    * A collapsed Section shows its unread indicator on the icon: as {@link #setShowBadge(boolean)}.
    */
   public void setCollapsed(boolean collapsed)
   {
      setShowBadge(collapsed);
   }

   /**
    * Sets the foreground color to be applied when the Section is not expanded.
    *
    * @param color
    *       the new color
    */
   public void setNormalForeground(Color color)
   {
      this.normalForeground = color;
      applyColors();
   }

   /**
    * Sets the foreground color to be applied when the Section is expanded.
    *
    * @param color
    *       the new color
    */
   public void setSelectedForeground(Color color)
   {
      this.selectedForeground = color;
      applyColors();
   }

   /**
    * Sets the background color to be applied when the Section is not expanded.
    *
    * @param color
    *       the new color
    */
   public void setNormalBackground(Color color)
   {
      this.normalBackground = color;
      applyColors();
   }

   /**
    * Sets the background color to be applied when this Section is expanded.
    *
    * @param color
    *       the new color
    */
   public void setSelectedBackground(Color color)
   {
      this.selectedBackground = color;
      applyColors();
   }

   /**
    * Specifies whether this Section is displayed collapsed or expanded.
    *
    * @param v
    *       <code>true</code> means that the Section is expanded,
    *       <code>false</code> means that it is collapsed.
    */
   public void setExpanded(boolean v)
   {
      // Setting true on an already expanded section fires the listeners again. Setting false only
      // recolors.
      this.expanded = v;
      if (expanded)
      {
         for (ClickListener listener : clickListeners)
         {
            listener.onClick();
         }
      }
      applyColors();
   }

   /**
    * Sets the font for the section header text.
    *
    * @param font
    *       the new font
    */
   public void setFont(Font font)
   {
      this.font = font;
      if (suspended)
      {
         pending = true;
      }
      else
      {
         updateText();
      }
   }

   /**
    * Sets the image which is used to represent this Section. This image
    * will be displayed at the left side of this Section's header.
    * <p>
    * This image can be decorated using the icon color, see
    * {@link #setIconColor(Color)}.
    * </p>
    *
    * @param icon
    *       the icon's new value. Can be <code>null</code>
    */
   public void setIcon(Image icon)
   {
      this.icon = icon;
      // The icon counts against the text width, so the text is refitted.
      iconImage.setImage(icon);
      if (suspended)
      {
         pending = true;
      }
      else
      {
         updateText();
      }
   }

   /**
    * Returns the image which is used to represent this Section.
    *
    * @return the image. Can be <code>null</code>
    */
   public Image getIcon()
   {
      return icon;
   }

   /**
    * Sets the color applied as a decoration to the Section's icon image
    * while this Section is expanded.
    *
    * @param iconColor
    *       the new color
    */
   public void setIconColor(Color iconColor)
   {
      // The tint shows only while expanded, and collapsing clears it.
      this.iconColor = iconColor;
      applyColors();
   }

   /**
    * Sets the header text.
    *
    * @param text
    *       the new header text
    */
   public void setText(String text)
   {
      this.text = text;
      if (suspended)
      {
         pending = true;
      }
      else
      {
         updateText();
      }
   }

   /**
    * Updates count badge value.
    *
    * @param value
    *       the new badge value
    */
   public void setBadgeValue(long value)
   {
      // A zero value hides the badge, and any other value shows it.
      countBadge.setValue(value);
      // visibility for the badge is reset whenever an update happens.
      countBadge.setVisible(value != 0);
      // The icon indicator follows the same count.
      updateBadge();
   }

   /**
    * Updates foreground color for the badge.
    *
    * @param color
    *       the new color
    */
   public void setBadgeForeground(Color color)
   {
      countBadge.setForeground(color);
   }

   /**
    * Updates font for the badge.
    *
    * @param font
    *       the new font
    */
   public void setBadgeFont(Font font)
   {
      countBadge.setFont(font);
   }

   /**
    * Sets the badge visibility in the layout.
    *
    * @param v
    *       <code>true</code> will show the badge, <code>false</code> will
    *       remove it.
    */
   public void setBadgeVisible(boolean v)
   {
      if (v)
      {
         countBadge.setValue(countBadge.getCount());
      }
      // Excludes or restores the badge column only. The badge's own visibility is left to
      // setBadgeValue.
      applyExclude(headerLayout, badgeData, !v);
      countBadge.requestLayout();
   }

   /**
    * Controls whether the unread indicator needs to be painted on the icon.
    *
    * @param v
    *       <code>true</code> will display the indicator when the count is
    *       not zero, <code>false</code> will hide it.
    */
   public void setShowBadge(boolean v)
   {
      this.showBadge = v;
      updateBadge();
   }

   /**
    * Updates the unread count data on icon label and controls visibility of
    * the unread count.
    */
   private void updateBadge()
   {
      int count = countBadge.getCount();
      // The indicator shows only if enabled with setShowBadge and the count is nonzero.
      boolean v = showBadge && count != 0;

      // Redraw is off so both data values change before the icon repaints.
      iconLabel.setRedraw(false);
      iconLabel.setData("unreadValue", count);
      iconLabel.setData("visibleUIPL", v);
      iconLabel.setRedraw(true);
   }

   /**
    * Adds a click listener.
    */
   public void addClickListener(ClickListener listener)
   {
      clickListeners.add(Objects.requireNonNull(listener));
      // One shared hand cursor for root, icon and text. The badge keeps its own cursor.
      Cursor cursor = CursorFactory.getCursor(SWT.CURSOR_HAND);
      root.setCursor(cursor);
      iconLabel.setCursor(cursor);
      textLabel.setCursor(cursor);
   }

   /**
    * Adds a {@link PaintListener} which is called when the icon is painted.
    *
    * @param listener
    *       the new paint listener
    */
   public void addIconPaintListener(PaintListener listener)
   {
      iconLabel.addPaintListener(listener);
   }

   /**
    * Apply coloring based on the expanded state.
    */
   private void applyColors()
   {
      if (expanded)
      {
         // A null selected foreground leaves the current text color. The other colors are applied
         // even when null.
         if (selectedForeground != null)
         {
            textLabel.setForeground(selectedForeground);
         }
         iconImage.setColor(iconColor);
         root.setBackground(selectedBackground);
      }
      else
      {
         // The cast picks the Color overload for null, which removes the tint.
         iconImage.setColor((Color) null);
         textLabel.setForeground(normalForeground);
         root.setBackground(normalBackground);
      }
   }

   /**
    * Sets the horizontal alignment for this section's header.
    *
    * @param horizontalAlignment
    *       the new horizontal alignment
    */
   public void setHorizontalAlignment(int horizontalAlignment)
   {
      this.headerData.horizontalAlignment = horizontalAlignment;
      headerRow.requestLayout();
   }

   /**
    * Sets a DisposeListener to this Section's root.
    *
    * @param listener
    *       the new listener
    */
   public void addDisposeListener(DisposeListener listener)
   {
      root.addDisposeListener(listener);
   }

   /**
    * Sets vertical margin of this section.
    *
    * @param height
    *       the new vertical margin
    */
   public void setMarginHeight(int height)
   {
      rootLayout.marginHeight = height;
      root.requestLayout();
   }

   /**
    * Sets horizontal margin of this section.
    *
    * @param width
    *       the new horizontal margin
    */
   public void setMarginWidth(int width)
   {
      // Half the margin goes between icon, text and badge, and the full margin at each edge.
      // Margin 10 gives 5 between columns and 10 at each side.
      headerLayout.horizontalSpacing = width / 2;
      headerRow.requestLayout();
      rootLayout.marginWidth = width;
      root.requestLayout();
   }

   /**
    * Sets a text-fitting strategy.
    *
    * @param fitter
    *       the text-fitting strategy. Can be <code>null</code> to accept any
    *       text size.
    */
   public void setTextFitter(FontFitter fitter)
   {
      this.textFitter = fitter;
      if (suspended)
      {
         pending = true;
      }
      else
      {
         updateText();
      }
   }

   /**
    * Updates scaled text.
    */
   private void updateText()
   {
      if (text == null)
      {
         return;
      }
      if (textFitter == null)
      {
         // Without a fitter the full text is shown. A null font gives the label its default font.
         textLabel.setFont(font);
         textLabel.setText(text);
         textLabel.requestLayout();
         return;
      }
      int width = root.getSize().x;
      if (maxWidth > 0)
      {
         width = maxWidth;
      }
      // Both side margins are removed: maxWidth 300 with marginWidth 10 and no extra left or right
      // margin leaves 280.
      width -= rootLayout.marginWidth * 2 + rootLayout.marginLeft + rootLayout.marginRight;
      if (countBadge.isVisible())
      {
         width -= countBadge.getSize().x + headerLayout.horizontalSpacing;
      }
      if (iconLabel.getImage() != null)
      {
         width -= iconLabel.getImage().getBounds().width + headerLayout.horizontalSpacing;
      }
      // With no room, for example before the first layout with no max width, the label keeps its
      // previous text.
      if (width <= 0)
      {
         return;
      }

      // Only the primary font is offered to the fitter, with no alternative fonts.
      List<Font> fontList = new ArrayList<>();
      if (font != null)
      {
         fontList.add(font);
      }

      FitResult scale = textFitter.fit(width, text, fontList, textLabel);
      textLabel.setFont(scale.getFont());
      textLabel.setText(scale.getText());
      textLabel.requestLayout();
   }

   /**
    * Prevents the updating of the text to apply a coming {@link #setFont(Font) font},
    * {@link #setText(String) text}, {@link #setTextFitter text fitter} or
    * {@link #setMaxWidth(int) maximum width}.
    * <br>
    * Only expected for times where there are many changes in these. A
    * change in layout or color does not suspend updates.
    *
    * @param suspended
    *       <code>true</code> suspends updates, <code>false</code> resumes them
    *       and applies a pending update
    */
   public void setUpdatesSuspended(boolean suspended)
   {
      // Suspension is not counted: one call with false resumes.
      if (suspended)
      {
         this.suspended = true;
      }
      else
      {
         this.suspended = false;
         if (pending)
         {
            pending = false;
            updateText();
         }
      }
   }

   /**
    * Sets maximum width of this section.
    * <p>
    * Note that maximum width of the section text might be smaller than this
    * value, depending on the available space in the header.
    * </p>
    *
    * @param width
    *       the new width
    */
   public void setMaxWidth(int width)
   {
      // An unchanged width skips refitting. A new width waits while updates are suspended.
      if (this.maxWidth == width)
      {
         return;
      }
      this.maxWidth = width;
      if (suspended)
      {
         pending = true;
      }
      else
      {
         updateText();
      }
   }

   /**
    * Hides or shows icon for this section.
    *
    * @param v
    *       <code>true</code> shows the icon, <code>false</code> -
    *       hide it.
    */
   public void setIconVisible(boolean v)
   {
      // Hidden and excluded together, so the icon leaves no gap in the header row.
      iconLabel.setVisible(v);
      GridData gd = (GridData) iconLabel.getLayoutData();
      applyExclude(headerLayout, gd, !v);
      iconLabel.requestLayout();
   }

   /**
    * Hides or shows the text for this section.
    *
    * @param v
    *       <code>true</code> shows the text, <code>false</code> -
    *       hide it.
    */
   public void setTextVisible(boolean v)
   {
      textLabel.setVisible(v);
      GridData gd = (GridData) textLabel.getLayoutData();
      applyExclude(headerLayout, gd, !v);
      textLabel.requestLayout();
   }

   /**
    * Sets the function which is used to manipulate the
    * {@link #setIcon(Image) section icon} with the icon color.
    *
    * @param function
    *       the new function
    */
   public void setIconColorFunction(BiFunction<Image, Color, Image> function)
   {
      iconImage.setColorFunction(function);
   }

   /**
    * Sets the size of the icon which is shown next to the text in this
    * section's header.
    *
    * @param width
    *       the new width (in pixels)
    * @param height
    *       the new height (in pixels)
    */
   public void setIconSize(int width, int height)
   {
      iconImage.setPoint(width, height);
   }

   /**
    * Convenience method for hiding, showing GridData.
    *
    * @param layout
    *       layout, can be updated with exclusion
    * @param gd
    *       GridData being updated
    * @param exclude
    *       flag to exclude
    */
   private void applyExclude(GridLayout layout, GridData gd, boolean exclude)
   {
      // numColumns changes only when the flag flips, so repeated calls keep it in step. Hiding the
      // badge takes 3 to 2, hiding it again leaves 2, and showing it returns 3.
      if (gd.exclude && !exclude)
      {
         layout.numColumns++;
      }
      else if (!gd.exclude && exclude)
      {
         layout.numColumns--;
      }
      gd.exclude = exclude;
   }

   /**
    * Sets the function which produces the icon image for a given size.
    *
    * @param function
    *       the new function
    */
   public void setIconFunction(BiFunction<Image, Point, Image> function)
   {
      iconImage.setPointFunction(function);
   }
}
