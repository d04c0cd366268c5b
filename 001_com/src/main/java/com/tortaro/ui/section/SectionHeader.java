package com.tortaro.ui.section;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.a.decoration.ColorDecoration;
import com.tortaro.a.decoration.DecoratedLabel;
import com.tortaro.a.decoration.PointDecoration;
import com.tortaro.autocomplete.events.ClickDragDetector;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.pagefit.FitResult;
import com.tortaro.pagefit.FontFitter;
import com.tortaro.ui.theme.CursorFactory;

/**
 * Style-able collapsible section header that can be added to any
 * expandable element as a selection point.
 *
 */
public class SectionHeader
{
   /**
    * Two rows: icon and title on top, detail text and value image below. Root, title, detail row
    * and icon each notify their own listener list.
    */
   private final Composite root;
   private final GridLayout rootLayout;
   private final Label iconLabel;
   private final Label titleLabel;
   private final Composite bottomRow;
   private final GridLayout bottomLayout;
   private final Label detailLabel;
   private final Label valueLabel;

   private final ColorDecoration titleImage;
   private final ColorDecoration valueImage;
   private final PointDecoration iconImage;

   /**
    * Package-visible so HeaderClickListener can notify these listeners.
    */
   final List<ClickListener> iconListeners = new ArrayList<>();
   private final List<ClickListener> bottomListeners = new ArrayList<>();
   private final List<ClickListener> titleListeners = new ArrayList<>();
   private final List<ClickListener> rootListeners = new ArrayList<>();

   private FontFitter textFitter;
   private Font font;
   /**
    * Alternative fonts, tried after the primary font in the order they were added.
    */
   private List<Font> fonts = new ArrayList<>();
   private String text;
   private Image image;

   /**
    * While suspended, text, font, fitter and font-list changes only set pending. Resuming runs one
    * update.
    */
   private boolean suspended;
   private boolean pending;
   /**
    * Zero or less means the root's current width is used for fitting.
    */
   private int maxWidth;

   /**
    * Creates a drawable section header as a child of the given composite.
    */
   public SectionHeader(Composite parent)
   {
      root = new Composite(parent, SWT.NONE);
      root.setBackgroundMode(SWT.INHERIT_DEFAULT);
      rootLayout = new GridLayout(1, false);
      rootLayout.marginWidth = 0;
      rootLayout.marginHeight = 0;
      rootLayout.horizontalSpacing = 0;
      rootLayout.verticalSpacing = 0;
      root.setLayout(rootLayout);
      // Root, title and detail clicks go through ClickDragDetector. The icon uses a plain
      // mouse-down listener instead.
      new ClickDragDetector(e -> {
         for (ClickListener l : rootListeners)
         {
            l.onClick();
         }
      }).attach(root);

      Composite topRow = new Composite(root, SWT.NONE);
      topRow.setBackgroundMode(SWT.INHERIT_DEFAULT);
      // Two columns: icon, then title.
      GridLayout topLayout = new GridLayout(2, false);
      topLayout.marginWidth = 0;
      topLayout.marginHeight = 0;
      topLayout.horizontalSpacing = 0;
      topLayout.verticalSpacing = 0;
      topRow.setLayout(topLayout);
      topRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      // Each child forwards its events to its parent, up to the root.
      EventForwarder.forwardAll(topRow, root);

      iconLabel = new Label(topRow, SWT.NONE);
      iconLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
      iconImage = new DecoratedLabel(iconLabel);
      EventForwarder.forwardAll(iconLabel, topRow);
      iconLabel.addMouseListener(new HeaderClickListener(this));

      titleLabel = new Label(topRow, SWT.NONE);
      titleLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, true));
      titleImage = new DecoratedLabel(titleLabel);
      new ClickDragDetector(e -> {
         for (ClickListener l : titleListeners)
         {
            l.onClick();
         }
      }).attach(titleLabel);
      EventForwarder.forwardAll(titleLabel, topRow);

      bottomRow = new Composite(root, SWT.NONE);
      bottomRow.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));

      // Two columns: detail text, then value image. setDetailSpacing sets the gap between them.
      bottomLayout = new GridLayout(2, false);
      bottomLayout.marginWidth = 0;
      bottomLayout.marginHeight = 0;
      bottomLayout.horizontalSpacing = 0;
      bottomLayout.verticalSpacing = 0;
      bottomRow.setLayout(bottomLayout);

      new ClickDragDetector(e -> {
         for (ClickListener l : bottomListeners)
         {
            l.onClick();
         }
      }).attach(bottomRow);

      EventForwarder.forwardAll(bottomRow, root);

      detailLabel = new Label(bottomRow, SWT.NONE);
      detailLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
      EventForwarder.forwardAll(detailLabel, bottomRow);

      valueLabel = new Label(bottomRow, SWT.NONE);
      valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
      valueImage = new DecoratedLabel(valueLabel);
      EventForwarder.forwardAll(valueLabel, bottomRow);
   }

   /**
    * @return the root composite of this SectionHeader.
    */
   public Composite getRoot()
   {
      return root;
   }

   /**
    * Sets layout data for the root of this section header.
    *
    * @param data
    *       the layout data
    */
   public void setLayoutData(Object data)
   {
      root.setLayoutData(data);
   }

   /**
    * @return layout data of the root of this section header
    */
   public Object getLayoutData()
   {
      return root.getLayoutData();
   }

   /**
    * Controls whether the header needs to be displayed or not.
    *
    * @param v
    *       the new visibility state
    */
   public void setVisible(boolean v)
   {
      root.setVisible(v);
   }

   /**
    * Prompts the layout system to update the header's bounds to match.
    */
   public void requestLayout()
   {
      root.requestLayout();
   }

   /**
    * Sets the image which represents this section header's
    * value (displayed next to the detail text).
    *
    * @param image
    *       the new image
    */
   public void setValueImage(Image image)
   {
      this.image = image;
      valueImage.setImage(image);
   }

   /**
    * Sets the function which manipulates this section header's images.
    *
    * @param function
    *       the new function
    */
   public void setImageFunction(BiFunction<Image, Color, Image> function)
   {
      titleImage.setColorFunction(function);
      valueImage.setColorFunction(function);
   }

   /**
    * Sets the header text. The given text might be displayed truncated,
    * depending on the layout of this section header's root.
    *
    * @param text
    *       the new text
    */
   public void setText(String text)
   {
      // The text is stored even when suspended, so the latest value is the one applied on resume.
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
    * Prevents the updating of the text when {@link #setText(String)}, {@link #setFont(Font)} or {@link #setTextFitter} is called.<br/>
    * Only expected for times where there are many changes in these particular properties.<br/>
    * A change in layout or color does not suspend updates.
    *
    * @param suspended
    *       <code>true</code> suspends updates, <code>false</code> resumes them
    *       and applies a pending update
    */
   public void setUpdatesSuspended(boolean suspended)
   {
      // Suspension is not counted: one call with false resumes, however many true calls came
      // before.
      if (suspended)
      {
         this.suspended = true;
      }
      else
      {
         this.suspended = false;
         // An update runs only if something changed while suspended.
         if (pending)
         {
            pending = false;
            updateText();
         }
      }
   }

   /**
    * Updates scaled text.
    */
   private void updateText()
   {
      // Nothing is shown until text is set, so font and fitter changes before that have no visible
      // effect.
      if (text == null)
      {
         return;
      }
      // Without a fitter the whole text is shown in the primary font. A null font gives the label
      // its default font.
      if (textFitter == null)
      {
         detailLabel.setFont(font);
         detailLabel.setText(text);
         return;
      }
      // Example: maxWidth 280 leaves 280 - 15 = 265 pixels for the text. Fifteen pixels are always
      // held back, and a negative result is clamped to 0.
      int width = root.getSize().x;
      if (maxWidth > 0)
      {
         width = maxWidth;
      }
      width = Math.max(0, width - 15);
      GridData gd = (GridData) valueLabel.getLayoutData();
      if (image != null && !gd.exclude)
      {
         width -= image.getBounds().width;
      }
      // With no room, for example before the first layout with no max width set, the label keeps
      // its previous text and font.
      if (width <= 0)
      {
         return;
      }
      // The primary font is tried first, then the alternatives in order.
      List<Font> fontList = new ArrayList<>();
      if (font != null)
      {
         fontList.add(font);
      }
      fontList.addAll(fonts);
      FitResult scale = textFitter.fit(width, text, fontList, detailLabel);
      // Redraw is off so the font and text change paint once.
      detailLabel.setRedraw(false);
      detailLabel.setFont(scale.getFont());
      detailLabel.setText(scale.getText());
      detailLabel.setRedraw(true);
      // The fitted font can change the label's preferred size.
      detailLabel.requestLayout();
   }

   /**
    * Specifies a text-fitting strategy.
    *
    * @param fitter
    *       the text-fitting strategy. Can be <code>null</code> to accept
    *       any input text size.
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
    * Sets the font for the header text.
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
    * Adds a font to the fonts to apply.
    *
    * @param font to add
    */
   public void addFont(Font font)
   {
      fonts.add(Objects.requireNonNull(font));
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
    * Clears the fonts previously added.
    *
    */
   public void clearFonts()
   {
      // Does not mark an update pending or refit the text. The next setFont, addFont, setText or
      // resume does that.
      fonts.clear();
   }

   /**
    * Sets an image for the icon. Image size can be decorated using {@link #setIconFunction(BiFunction)}
    * or {@link #setIconSize(int, int)}.
    *
    * @param image
    *       the new image
    */
   public void setIcon(Image image)
   {
      iconImage.setImage(image);
      iconLabel.requestLayout();
   }

   /**
    * The image of the header: as {@link #setIcon(Image)}.
    */
   public void setImage(Image image)
   {
      setIcon(image);
   }

   /**
    * @return the current icon
    */
   public Image getIcon()
   {
      return iconLabel.getImage();
   }

   /**
    * Sets text color and image decoration color of this section header.
    *
    * @param color
    *       the new color
    */
   public void setForeground(Color color)
   {
      // The icon is not colored here, only the detail text and the title and value decorations.
      detailLabel.setForeground(color);
      titleImage.setColor(color);
      valueImage.setColor(color);
   }

   /**
    * Sets background color of this section header.
    *
    * @param color
    *       the new color
    */
   public void setBackground(Color color)
   {
      root.setBackground(color);
   }

   /**
    * Adds a click listener for the icon.
    *
    * @param listener
    *       the new listener. Cannot be <code>null</code>
    */
   public void addIconClickListener(ClickListener listener)
   {
      iconListeners.add(Objects.requireNonNull(listener));
      iconLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
   }

   /**
    * Adds click listener for the detail text.
    *
    * @param listener
    *       the new listener. Cannot be <code>null</code>
    */
   public void addDetailClickListener(ClickListener listener)
   {
      bottomListeners.add(Objects.requireNonNull(listener));
      bottomRow.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
   }

   /**
    * Sets the maximum width of the section header.
    */
   public void setMaxWidth(int maxWidth)
   {
      // An unchanged width skips refitting. A new width refits at once, even while updates are
      // suspended.
      if (this.maxWidth == maxWidth)
      {
         return;
      }
      this.maxWidth = maxWidth;
      updateText();
   }

   /**
    * Sets whether the value label is visible or not.
    *
    * @param b
    *       <code>true</code> will display the value label,
    *       <code>false</code> will hide it.
    */
   public void setValueVisible(boolean b)
   {
      // Visibility and exclude change together so a hidden value label leaves no gap. updateText
      // reads this exclude flag.
      valueLabel.setVisible(b);
      GridData gd = (GridData) valueLabel.getLayoutData();
      gd.exclude = !b;
      valueLabel.requestLayout();
   }

   /**
    * Updates the vertical margin
    *
    * @param h
    *       The new height
    */
   public void setVerticalSpacing(int h)
   {
      // One value sets the top and bottom margins and the gap between the two rows.
      rootLayout.verticalSpacing = h;
      rootLayout.marginTop = h;
      rootLayout.marginBottom = h;
      root.requestLayout();
   }

   /**
    * Sets the horizontal spacing between the detail text and the value label.
    *
    * @param s
    *       The new width
    */
   public void setDetailSpacing(int s)
   {
      // Half the value goes between detail and value. Integer division, so 7 gives 3.
      bottomLayout.horizontalSpacing = s / 2;
      bottomRow.requestLayout();
   }

   /**
    * Sets image for the title.
    *
    * @param image
    *       the new image
    */
   public void setTitleImage(Image image)
   {
      titleImage.setImage(image);
   }

   /**
    * Sets visibility of the title label.
    *
    * @param b
    *       <code>true</code> will display the title label, <code>false</code>
    *       will hide it.
    */
   public void setTitleVisible(boolean b)
   {
      // Hiding also excludes the title so it leaves no gap in the top row.
      titleLabel.setVisible(b);
      GridData gd = (GridData) titleLabel.getLayoutData();
      gd.exclude = !b;
      titleLabel.requestLayout();
   }

   /**
    * Adds a click listener for the title.
    *
    * @param listener
    *       the new listener. Cannot be <code>null</code>
    */
   public void addTitleClickListener(ClickListener listener)
   {
      titleListeners.add(Objects.requireNonNull(listener));
   }

   /**
    * Sets the function which is used to manipulate section header's
    * {@link #setIcon(Image) icon}.
    *
    * @param function
    *       the new function
    */
   public void setIconFunction(BiFunction<Image, Point, Image> function)
   {
      iconImage.setPointFunction(function);
   }

   /**
    * Sets the size of the icon which is shown in this section header's root.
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
    * @return the underlying control for this Section Header
    */
   public Control getControl()
   {
      return root;
   }

   /**
    * Adds a click listener for the entire Root.
    *
    * @param listener
    *       the new listener
    */
   public void addRootClickListener(ClickListener listener)
   {
      rootListeners.add(listener);
      root.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
   }
}
