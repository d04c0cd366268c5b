package com.tortaro.ui.section;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.pagefit.FontFitter;

/**
 * Widget for displaying collapsible groups of items.
 * <p>
 * A section group visually groups sections together under a common header.
 * </p>
 *
 */
public class SectionGroup
{
   /**
    * Sections by id. A repeated id replaces the entry, but the earlier widget stays in the content
    * area, and selection and selectSection then reach only the newer one.
    */
   private final Map<String, CollapsibleSection> sections = new HashMap<>();

   private final Composite container;
   private final Composite headerArea;
   private final GridLayout headerLayout;
   private final SectionHeader header;
   private final Composite contentArea;
   private final GridLayout contentLayout;

   private Color dividerColor;
   /**
    * Id of the section last expanded by a click or selectSection. It is null until the first
    * selection. That section is the one currently hidden from the content area.
    */
   private String selectedId;
   /**
    * Stored so that sections added later get the same margins as the existing ones.
    */
   private int sectionMarginWidth;
   private int sectionMarginHeight;

   /**
    * Creates a SectionGroup as a child of the given parent.
    *
    * @param parent the parent widget
    */
   public SectionGroup(Composite parent)
   {
      container = new Composite(parent, SWT.NONE);

      GridLayout containerLayout = new GridLayout(1, false);
      containerLayout.marginWidth = 0;
      containerLayout.marginHeight = 0;
      container.setLayout(containerLayout);

      // Children take the container background, so setBackground colors the whole group unless a
      // child sets its own.
      container.setBackgroundMode(SWT.INHERIT_FORCE);

      headerArea = new Composite(container, SWT.NONE);
      headerLayout = new GridLayout(1, false);
      headerLayout.marginHeight = 0;
      headerLayout.marginWidth = 0;
      headerLayout.horizontalSpacing = 0;
      headerLayout.verticalSpacing = 0;
      // One spare pixel at the bottom of the header area leaves room for the divider drawn on its
      // last row. Without it the header would cover the line.
      headerLayout.marginBottom = 1;
      headerArea.setLayout(headerLayout);
      headerArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      // Forwarding runs from child to parent: header root to header area to container, and each
      // section root to content area to container.
      EventForwarder.forwardAll(headerArea, container);

      headerArea.addPaintListener(e -> {
         Point sz = headerArea.getSize();
         // A null divider color turns the divider off on the next paint.
         if (dividerColor != null)
         {
            e.gc.setForeground(dividerColor);
            e.gc.drawLine(0, sz.y - 1, sz.x, sz.y - 1);
         }
      });

      header = new SectionHeader(headerArea);
      header.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      EventForwarder.forwardAll(header.getRoot(), headerArea);

      contentArea = new Composite(container, SWT.NONE);
      contentArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
      contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      contentLayout = new GridLayout(1, false);
      contentLayout.horizontalSpacing = 0;
      contentLayout.verticalSpacing = 0;
      contentLayout.marginWidth = 0;
      contentLayout.marginHeight = 0;
      contentArea.setLayout(contentLayout);
      EventForwarder.forwardAll(contentArea, container);
   }

   /**
    * @return the container representation of this SectionGroup
    */
   public Composite getContainer()
   {
      return container;
   }

   /**
    * Add a new section to the group.
    *
    * @param id
    *       The id of the new section
    * @return the newly created section widget
    */
   public CollapsibleSection addSection(String id)
   {
      // Margins are copied from the stored values. The width from setWidth is not applied here, so
      // a section added after setWidth has no maximum width until setWidth is called again.
      CollapsibleSection section = new CollapsibleSection(contentArea);
      section.setMarginHeight(sectionMarginHeight);
      section.setMarginWidth(sectionMarginWidth);
      // The badge column is dropped, so each section header lays out as icon and text only.
      section.setBadgeVisible(false);
      // setSectionExpanded casts and flips this GridData. Replacing it with other layout data
      // breaks selection.
      section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      EventForwarder.forwardAll(section.getRoot(), contentArea);

      // Runs whenever the section is expanded, by a click or via selectSection. The previous
      // selection is shown again and collapsed, and the new one is hidden and excluded, so at most
      // one section is out of the list.
      section.addClickListener(() -> {
         // Redraw is off while both sections change, so the group paints once.
         container.setRedraw(false);
         CollapsibleSection currentSelection = sections.get(selectedId);
         if (currentSelection != null)
         {
            setSectionExpanded(currentSelection, true);
            // setExpanded(false) fires no click listeners, so this does not re-enter the handler.
            currentSelection.setExpanded(false);
         }
         // If the same section is selected again, it is shown above and hidden here, leaving the
         // state unchanged.
         setSectionExpanded(section, false);
         container.setRedraw(true);
         selectedId = id;
      });

      // The same divider is drawn on the bottom pixel row of each section.
      section.getRoot().addPaintListener(e -> {
         if (dividerColor == null)
         {
            return;
         }
         Point sz = section.getRoot().getSize();
         e.gc.setForeground(dividerColor);
         e.gc.drawLine(0, sz.y - 1, sz.x, sz.y - 1);
      });
      sections.put(id, section);
      return section;
   }

   /**
    * Sets the image shown next to the title text in this section group's
    * header.
    *
    * @param icon
    *       the icon image
    */
   public void setImage(Image icon)
   {
      header.setIcon(icon);
   }

   /**
    * Sets the decoration function to be applied on the image which is shown
    * next to the title text in this section group's header.
    *
    * @param function
    *       the decoration function
    */
   public void setImageFunction(BiFunction<Image, Point, Image> function)
   {
      header.setIconFunction(function);
   }

   /**
    * Sets the size of the icon which is shown next to the text in this
    * section group's header.
    *
    * @param width
    *       the new width (in pixels)
    * @param height
    *       the new height (in pixels)
    */
   public void setImageSize(int width, int height)
   {
      header.setIconSize(width, height);
   }

   /**
    * Sets header text.
    *
    * @param text
    *       the new header text
    */
   public void setTitle(String text)
   {
      header.setText(text);
      header.requestLayout();
   }

   /**
    * Sets layout data for this section group's container.
    *
    * @param data
    *       the layout data
    */
   public void setLayoutData(Object data)
   {
      container.setLayoutData(data);
   }

   /**
    * Sets text color for this section group's header.
    *
    * @param color
    *       the new text color
    */
   public void setForeground(Color color)
   {
      header.setForeground(color);
   }

   /**
    * Sets background color for this section group's container.
    *
    * @param color
    *       the new background color
    */
   public void setBackground(Color color)
   {
      container.setBackground(color);
   }

   /**
    * Sets color of the divider which is drawn at the bottom of the header
    * and of each section.
    *
    * @param color
    *       the new divider color
    */
   public void setDividerColor(Color color)
   {
      dividerColor = color;
      container.redraw();
   }

   /**
    * @return the id of the currently selected section
    */
   public String getSelectedId()
   {
      return selectedId;
   }

   /**
    * Expands section with the given company id.
    *
    * @param id
    *       the company id
    */
   public void selectSection(String id)
   {
      CollapsibleSection section = sections.get(id);
      if (section == null)
      {
         // Any id never passed to addSection throws.
         throw new IllegalArgumentException("The given company id does not exist");
      }
      // Expanding fires the section's click listeners, so a programmatic selection follows the
      // same path as a click.
      section.setExpanded(true);
   }

   /**
    * Shows or hides the given section and updates the "exclude" flag of its
    * GridData accordingly.
    *
    * @param section
    *       the section which needs to be updated
    * @param b
    *       if {@code true}, the section will be shown, otherwise it will be hidden
    */
   private void setSectionExpanded(CollapsibleSection section, boolean b)
   {
      // Visibility and exclude change together. Hiding alone would leave an empty gap where the
      // section was.
      section.setVisible(b);
      // Requires the GridData set in addSection.
      GridData data = (GridData) section.getLayoutData();
      data.exclude = !b;
      section.requestLayout();
   }

   /**
    * Adds a click listener for the header icon.
    *
    * @param listener
    *       the new listener. Cannot be <code>null</code>
    */
   public void addTitleClickListener(ClickListener listener)
   {
      header.addIconClickListener(listener);
   }

   /**
    * Adds click listener for the detail text.
    *
    * @param listener
    *       the new listener. Cannot be <code>null</code>
    */
   public void addDetailClickListener(ClickListener listener)
   {
      header.addDetailClickListener(listener);
   }

   /**
    * Adds a click listener for the entire header.
    *
    * @param listener the new listener
    */
   public void addHeaderRightClickListener(ClickListener listener)
   {
      header.addRootClickListener(listener);
   }

   /**
    * Sets a text-fitting strategy.
    *
    * @param fitter the text-fitting strategy. Can be <code>null</code> to accept
    * any input text size.
    */
   public void setTextFitter(FontFitter fitter)
   {
      header.setTextFitter(fitter);
   }

   /**
    * Specifies a set of alternative fonts for the text. When the text won't fit into
    * the available space with the header font, the alternative fonts will be used to
    * try to reduce the text length. The first given {@link Font font} is used
    * as the font of the header.
    *
    * @param fonts fonts which are used (in array order) to try to make the text fit with shorter length
    */
   public void setFonts(Font... fonts)
   {
      // While suspended, the reset and all additions lead to a single text refit on resume.
      // setFont always marks an update pending here.
      header.setUpdatesSuspended(true);
      header.setFont(null);
      header.clearFonts();
      // A null or empty array leaves the header with the default font and no alternatives.
      if (fonts != null)
      {
         for (int i = 0; i < fonts.length; i++)
         {
            // The first font is the primary one, and the rest follow it in array order.
            if (i == 0)
            {
               header.setFont(fonts[i]);
            }
            else
            {
               header.addFont(fonts[i]);
            }
         }
      }
      header.setUpdatesSuspended(false);
   }

   /**
    * Sets maximum width of this section group.
    *
    * @param width
    *       the new width
    */
   public void setWidth(int width)
   {
      // Sections get the full width and subtract their own margins when fitting text.
      for (CollapsibleSection section : sections.values())
      {
         section.setMaxWidth(width);
      }
      // The header sits inside the header area's margins on both sides: width 300 with margin 10
      // gives 280. The margin is read now, so set margins before the width.
      header.setMaxWidth(width - headerLayout.marginWidth * 2);
   }

   /**
    * Sets horizontal margin of sections.
    *
    * @param sectionMarginWidth
    *       the new horizontal margin value
    */
   public void setSectionMarginWidth(int sectionMarginWidth)
   {
      this.sectionMarginWidth = sectionMarginWidth;
      // The header area uses the section margin so header text lines up with section content.
      // setWidth reads this value.
      headerLayout.marginWidth = sectionMarginWidth;
      header.requestLayout();
      // The header halves this for the gap between the detail and value labels.
      header.setDetailSpacing(sectionMarginWidth);
      for (CollapsibleSection section : sections.values())
      {
         section.setMarginWidth(sectionMarginWidth);
      }
   }

   /**
    * Sets vertical margin of sections.
    *
    * @param sectionMarginHeight
    *       the new vertical margin value
    */
   public void setSectionMarginHeight(int sectionMarginHeight)
   {
      this.sectionMarginHeight = sectionMarginHeight;
      // The header uses this for its top and bottom margins and the gap between its two rows.
      header.setVerticalSpacing(sectionMarginHeight);
      for (CollapsibleSection section : sections.values())
      {
         section.setMarginHeight(sectionMarginHeight);
      }
   }

   /**
    * Sets the image shown next to the detail text in this section group's
    * header.
    *
    * @param icon
    *       the new image
    */
   public void setHeaderIcon(Image icon)
   {
      header.setValueImage(icon);
   }

   /**
    * Sets the function which is used to manipulate the
    * {@link #setHeaderIcon(Image) header icon}.
    *
    * @param function
    *       the new function
    */
   public void setHeaderIconFunction(BiFunction<Image, Color, Image> function)
   {
      header.setImageFunction(function);
   }

   /**
    * Sets the image which is displayed in the title label of this section
    * group's header.
    *
    * @param image
    *       the new image
    */
   public void setBackgroundImage(Image image)
   {
      header.setTitleImage(image);
   }

   /**
    * Specifies whether the title label of this section group's header needs
    * to be visible or not.
    *
    * @param v
    *       <code>true</code> shows the title label, <code>false</code>
    *       hides it.
    */
   public void setSecondaryVisible(boolean v)
   {
      header.setTitleVisible(v);
   }

   /**
    * Adds a click listener for the header title.
    *
    * @param listener
    *       the new listener. Cannot be <code>null</code>
    */
   public void addHeaderClickListener(ClickListener listener)
   {
      header.addTitleClickListener(listener);
   }

   /**
    * @return the header area of this section group
    */
   Composite getHeaderArea()
   {
      return headerArea;
   }

   /**
    * @return the composite which contains all sections.
    */
   public Composite getContentArea()
   {
      return contentArea;
   }
}
