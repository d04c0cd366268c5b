package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.DragScroller;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Parent class for dialogs used to add or modify assignees.
 */
public abstract class AbstractOwnerDialog extends BaseDialogWrapper {
   /**
    * Title of the dialog.
    */
   protected String title;

   /**
    * Component that triggered the dialog opening.
    */
   protected AssigneeComposite owner;

   /**
    * Main part is scrollable, which requires a ScrollComposite.
    */
   protected ScrolledComposite scrollComposite;
   /**
    * Helper to enable drag-scrolling.
    */
   protected DragScroller layoutHelper;

   protected static final LayoutDimension assignWidthSetting = LayoutDimension.POST_IT_ASSIGN_TO_MODAL_SCREEN_WIDTH;
   /**
    * The width is 85% of the configured modal width, recomputed on each call. For example, 600
    * gives 510.
    */
   protected static final IntegerSupplier widthProvider = () -> (int) (assignWidthSetting.getDimension() * 0.85);

   /**
    * Read once, when the class loads.
    */
   protected static final int suggestionListHeight = Messages
         .getIntValue("post_it.add_owner.suggestion_list.height");

   protected static final ColorResource suggestionStyle = Theme.modalSubtitleColor;

   /** Left and right margins of the rows of the scrollable list. */
   protected static final int contentMarginLeft = Messages.getIntValue("post_it_dialog.window_margin.left");

   protected static final int contentMarginRight = Messages.getIntValue("post_it_dialog.window_margin.right");

   /**
    * Dialog constructor.
    * @param assigneeComposite actual UI component for assignee list
    * @param strings localized title for the dialog
    */
   public AbstractOwnerDialog(AssigneeComposite assigneeComposite, String strings) {
      super(assigneeComposite.getShell(), SWT.CLOSE);
      owner = assigneeComposite;
      title = strings;
   }

   @Override
   protected void createContents(Composite parent) {
      parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
      parent.setBackground(getShell().getBackground());
      //try to let composite grab space
      parent.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
      // buildContent or buildBody must set layoutHelper before this method returns, because
      // addControl dereferences it on the next line.
      buildContent(parent);
      buildBody(parent);
      addControl(scrollComposite);
   }

   /**
    * Creates the first section of the dialog content.
    * @param parent parent container
    */
   protected abstract void buildContent(Composite parent);

   /**
    * Creates the body. Normally things that complex, hence they are outside this abstract class.
    * @param parent parent container
    */
   protected abstract void buildBody(Composite parent);

   /**
    * Enables drag-scrolling for the provided control.
    * @param c target
    */
   protected void addControl(Control c) {
      layoutHelper.attach(c);
   }

   /**
    * Enables drag-scrolling for the provided control, using the provided listener to activate.
    * @param c target
    * @param l listener
    */
   protected void addControlWithListener(Control c, MouseListener l) {
      layoutHelper.attach(c, l);
   }

   @Override
   protected boolean isScrollable() {
      return false;
   }

   /**
    * Builds the company and title line of an attendee.
    * @param o attendee to be described
    * @return company and title, separated when both are present
    */
   protected String formatOwnerName(Attendee o) {
      // Null or empty parts become "". The comma and whitespace tokens are inserted only when both
      // company and title are non-empty. A company with no title yields just the company.
      String company = StringUtils.defaultIfEmpty(o.getCompany(), "");
      String title = StringUtils.defaultIfEmpty(o.getTitle(), "");
      return company
            + (!StringUtils.isEmpty(company) && !StringUtils.isEmpty(title)
                  ? UiText.COMMA.getText() + UiText.WHITESPACE.getText()
                  : "")
            + title;
   }

   @Override
   protected void onDialogOpened() {
      super.onDialogOpened();
      // The owner points at this dialog only while it is open. onDialogClosing resets it to null.
      owner.setPopup(this);
   }

   @Override
   protected void onDialogClosing() {
      super.onDialogClosing();
      owner.setPopup((AbstractOwnerDialog) null);
   }

   /**
    * Checks if the dialog is closed.
    * @return true if either it was disposed or it never existed
    */
   public boolean isClosed() {
      // Also true before the shell has been created.
      return getShell() == null || getShell().isDisposed();
   }

   /**
    * Relocates the UI. On a touch enabled environment it is positioned relative to the main shell.
    * @param shell Shell to be repositioned
    */
   @Override
   protected void centerOnParent(Shell shell) {
      // On touch screens the dialog is placed relative to the main shell. Otherwise the base
      // positioning applies.
      if (ScreenInfo.isTouchEnabled()) {
         positionAboveParent(shell);
      } else {
         super.centerOnParent(shell);
      }
   }

   /**
    * Centers the dialog horizontally on the main shell, near its upper part, but not above the shell's border.
    * @param shell Shell to be repositioned
    */
   private void positionAboveParent(Shell shell) {

      Shell parent = SwtUtils.getMainShell();

      Rectangle parentBounds = parent.getBounds();
      Point dialogBounds = shell.getSize();
      // Centred horizontally on the main shell. For example, a parent at x 0 and width 1000 with a
      // 400-wide dialog gives x 300.
      int x = parentBounds.x + parentBounds.width / 2 - dialogBounds.x / 2;
      // 30% down the main shell, minus half the owner model's height (not the dialog's). For
      // example, y 0, height 1000 and model height 200 give 200.
      int y = (int) (parentBounds.y + parentBounds.height * .3 - owner.getModel().getBounds().height / 2);
      int minimumWidth = SwtUiUtils.getShellBottomBorder(parent);
      // Clamped so the top is never above the value from getShellBottomBorder.
      if (y < minimumWidth) {
         y = minimumWidth;
      }
      shell.setBounds(x, y, dialogBounds.x, dialogBounds.y);
   }
}
