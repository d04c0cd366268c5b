/*
 * Lists assignees, each with a notify check, over an AssigneeListCallback that setModel must
 * supply before the contents are built. Each row is an AssigneeNotifyPanel in a vertically
 * scrolling area. It gets an AssigneeRowBinding that writes check changes to the model and asks
 * for an address through EmailInputDialog. Send and Cancel forward to the model. The shell takes a
 * fixed size, and on open the scroll area's minimum size is set to the rows' computed size.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NotifyAssigneesDialog extends BaseDialogWrapper {

  /**
   * Package-private so the row binding and button listeners can reach it; it is null until
   * setModel, and createContents dereferences it.
   */
  AssigneeListCallback model;
  private ScrolledComposite scrollArea;

  public NotifyAssigneesDialog(Shell parent) {
    super(parent);
  }

  public void setModel(AssigneeListCallback model) {
    this.model = Objects.requireNonNull(model);
  }

  @Override
  protected void createContents(Composite parent) {

    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    // Rows sit 5 pixels apart vertically.
    layout.verticalSpacing = 5;
    parent.setLayout(layout);
    parent.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

    // With both expand flags set, the content fills the viewport and only scrolls once the minimum
    // size set in onDialogOpened is exceeded.
    scrollArea = new ScrolledComposite(parent, SWT.V_SCROLL);
    scrollArea.setExpandHorizontal(true);
    scrollArea.setExpandVertical(true);
    scrollArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

    final GridLayout modelGrid = SwtUiUtils.createSpacedGridLayout(1);
    scrollArea.setLayout(modelGrid);

    final Composite realContainer = new Composite(scrollArea, SWT.NULL);
    final GridLayout centralLayout = SwtUiUtils.createSpacedGridLayout(1);
    realContainer.setLayout(centralLayout);
    realContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

    // one row per assignee, each with its own check state
    for (Assignee assignee : model.getAssignees()) {
      final AssigneeNotifyPanel panel = new AssigneeNotifyPanel(realContainer, SWT.NULL);
      panel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
      panel.setAssignee(assignee);
      // Each row gets its own binding, and every binding writes to this dialog's single model.
      panel.setResolver(new AssigneeRowBinding(this));
      // Initial check state comes from the model, not from the panel.
      panel.setChecked(model.isSelected(assignee));
      SwtUiUtils.createPanel(realContainer);
    }

    // realContainer becomes the scrolled content that onDialogOpened measures.
    scrollArea.setContent(realContainer);

    createButtonBar();

    createPrimaryButton(UiText.NOTIFY_ASSIGNEE_SEND).addSelectionListener(new SendSelectionListener(this));
    createButton(UiText.BUTTON_CANCEL)
        .addSelectionListener(new CancelSelectionListener2(this));
  }

  /** The dialog opens at its preferred size rather than packed to its content. */
  @Override
  protected void updateSize() {
    getShell().setSize(getPreferredSize());
  }

  protected Point getPreferredSize() {
    // Width and height come from layout dimensions; a subclass can override this to change the
    // fixed size.
    int width = LayoutDimension.ACTION_ITEM_NOTIFY_ASSIGNEES_WIDTH.getDimension();
    int height = LayoutDimension.ACTION_ITEM_NOTIFY_ASSIGNEES_HEIGHT.getDimension();
    return new Point(width, height);
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setBackgroundMode(SWT.INHERIT_FORCE);
    shell.setText(UiText.NOTIFY_ASSIGNEE_TITLE.getText());
  }

  @Override
  protected void onDialogOpened() {
    super.onDialogOpened();
    final Control content = scrollArea.getContent();
    // Measured once at open, after the rows exist: the content stretches to fill the view and gets
    // a scroll bar only when the view is smaller than this size.
    scrollArea.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }
}
