/*
 * Base for modal dialogs that pauses a document viewer's refresh while the dialog is open and
 * resumes it on closing. It keeps the dialog centred over the main shell and builds a button bar
 * laid out with shared margins and spacing. The constructor takes the refresh controller from the
 * current viewer, if there is one, and registers the dialog with Application under PresenterModel;
 * handle() can swap that controller later. Subclasses supply getRequiredValue, which canHandle
 * checks against a page's base name, and can require a confirmation before closing through
 * isConfirmationRequired.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.ParentTextPair;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.pad.page.index.Page;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractModalDialog extends BaseDialogWrapper {

	/* layout constants shared by the modal dialogs */
	protected static final int topMargin =
	        Messages.getIntValue("anywhere_pad_abstract_modal.top_margin");
	protected static final int bottomMargin =
	        Messages.getIntValue("anywhere_pad_abstract_modal.bottom_margin");
	/**
	 * Left, right and horizontal spacing all read the same dimension, so a value of 10 gives a
	 * totalSpacing of 20.
	 */
	protected static final int leftSpacing = LayoutDimension.RESOLUTION_BUTTON_SPACING.getValue();
	protected static final int rightSpacing = LayoutDimension.RESOLUTION_BUTTON_SPACING.getValue();
	protected static final int horizontalSpacing = LayoutDimension.RESOLUTION_BUTTON_SPACING.getValue();
	protected static final int totalSpacing = leftSpacing + rightSpacing;

	protected static final Font messageFont = SwtUiUtils.getDefaultFont();
	protected static final ColorResource textColorSource = Theme.modalFgColor;
	
	/* button bar widgets */
	private Composite buttonBar;

	protected static final int dialogWidth =
	        LayoutDimension.RESOLUTION_DIALOG_WIDTH.getValue();
	/**
	 * Computed on each request as the dialog width less both side spacings; for example, a width
	 * of 400 with spacing 10 gives 380.
	 */
	protected static final IntegerSupplier contentWidthProvider =
	        () -> dialogWidth - leftSpacing - rightSpacing;
	
	/**
	 * Refresh controller paused in onDialogOpened and resumed in onDialogClosing; it stays null
	 * when no viewer existed at construction, and then both hooks do nothing.
	 */
	private DocumentViewerData viewerCallback;
	
	public AbstractModalDialog(Shell parent, int width) {
		super(parent, width);
		NewViewerPanel viewer = SwtUtils.getViewer();
		if (viewer != null) {
			this.viewerCallback = viewer.refreshComponents();
		}
		Application.registerView(PresenterModel.class, this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDialogOpened() {
		super.onDialogOpened();
		if(viewerCallback != null) {
			viewerCallback.pauseRefresh();
		}
	}
	
	@Override
	protected void onDialogClosing() {
		super.onDialogClosing();
		if(viewerCallback != null) {
			viewerCallback.resumeRefresh();
		}
	}	
	/**
	 * {@inheritDoc}
	 *
	 * the dialog is centered again whenever the main shell is resized
	 * and the dialog would extend below it.
	 */
	@Override
	protected void centerOnParent(Shell dialog) {
		SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), dialog);

		// Runs on every resize of the main shell but recentres the dialog only when its bottom
		// edge passes the main shell's bottom less half its trim. For example, a main shell at y 0
		// with height 800 and trim 40 gives a limit of 780, so a dialog at y 500 with height 300
		// is recentred.
		Listener moveListener = (e) -> {
			Point dialogSize = dialog.getSize();
			Point dialogLoc  = dialog.getLocation();
			int dialogBottom = dialogLoc.y + dialogSize.y;

			Rectangle mainBounds  = SwtUtils.getMainShell().getBounds();
			int mainTop = mainBounds.y;
			int mainHeight = mainBounds.height;
			int mainBottom = mainTop + mainHeight;

			// leave room for the main shell's window decorations
			int decorationHeight = getTitleBarHeight(SwtUtils.getMainShell());
			mainBottom -= decorationHeight;

			boolean needRecentering = dialogBottom > mainBottom;

			if (needRecentering) {
				SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), dialog);
			}
		};

		SwtUtils.getMainShell().addListener(SWT.Resize, moveListener);

		// Removing the listener on disposal stops later resizes from querying a disposed dialog.
		dialog.addDisposeListener((ee) -> {
			SwtUtils.getMainShell().removeListener(SWT.Resize, moveListener);
		});
	}

	/**
	 * @return half of the height taken up by the shell's trim, in pixels.
	 */
	public static int getTitleBarHeight(Shell shell) {
		Rectangle bounds        = shell.getBounds();
		Rectangle clientArea    = shell.getClientArea();

		// Trim height is the outer height minus the client area height, halved with integer
		// division, so a trim of 61 pixels gives 30.
		int decorationHeight = bounds.height - clientArea.height;
		int decorationSize = decorationHeight / 2;

		return decorationSize;
	}

	public void closeDialog() {
		super.close();
	}

	@Override
	public void reset() {
		super.close();
	}

	protected Composite createButtonBar(Composite parent, int alignment) {

		// Built only once: later calls return the existing bar whatever parent and alignment are
		// passed.
		if (buttonBar != null) {
			return buttonBar;
		}

		int style = SWT.NONE;
		// The bar is created on the shell itself rather than on parent; parent only supplies the
		// background colour and the sibling the bar is moved above.
		buttonBar = new Composite(shell, style);

		GridData buttonBarData = SwtUiUtils.createGridData(alignment, 0, false, false);

		// match the background of the parent area
		Color background = parent.getBackground();
		buttonBar.setBackground(background);

		buttonBar.moveAbove(parent);

		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(0);
		gridLayout.marginBottom = bottomMargin;
		gridLayout.marginRight = rightSpacing;
		gridLayout.marginLeft = leftSpacing;
		gridLayout.marginTop = topMargin;
		gridLayout.horizontalSpacing = horizontalSpacing;
		buttonBar.setLayout(gridLayout);
		buttonBar.setLayoutData(buttonBarData);

		return buttonBar;
	}

	protected ParentTextPair createTextField(Composite parent, int minimumWidth) {
		
		ParentTextPair pair = SwtUiUtils.createEditableTextField(parent, 7, true);
		
		Text textFieldWidget = pair.getInput();
		textFieldWidget.setFont(SwtUiUtils.getDefaultFont());
		textFieldWidget.setFont(messageFont);
		Color color = textColorSource.getColor();
		textFieldWidget.setForeground(color);
		
		// The cast requires the field's parent composite to carry GridData; the minimum width also
		// serves as the width hint.
		GridData layoutData = (GridData) pair.getParent().getLayoutData();
		layoutData.minimumWidth = minimumWidth;
		layoutData.widthHint = minimumWidth;
		
		return pair;
	}

    protected void addColumn() {
        // Needs createButtonBar to have run first, because getButtonBar returns null until then;
        // equal column widths make the buttons share the bar evenly.
        GridLayout gl = (GridLayout) getButtonBar().getLayout();
        gl.numColumns++;
        gl.makeColumnsEqualWidth = true;
    }

	protected Composite getButtonBar() {
		return buttonBar;
	}

	/**
	 * Adds the row that createPrimaryButton and createSecondaryButton fill, below the content. It is
	 * the extra area of the size computation and spans the dialog, its buttons sharing the width.
	 */
	protected void prepareButtons() {
		extraArea = createButtonBar();
		GridData data = (GridData) extraArea.getLayoutData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
	}

	protected Point computeContentSize() {
	    // The content's preferred size grows by the heights of the extra area and the button bar
	    // when they exist, and a visible header adds the side spacing and the top margin. For
	    // example, content 300 by 200, bar height 40, spacing 10 and top margin 12 give 320 by
	    // 252.
	    Point mainSize = getContentComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	    if (extraArea != null) {
	        Point p = extraArea.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	        mainSize.y += p.y;
	    }
	    if (buttonBar != null) {
	        Point p = buttonBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	        mainSize.y += p.y;
	    }
	    if (isHeaderVisible()) {
	        mainSize.x += totalSpacing;
	        mainSize.y += topMargin;
	    }
	    return mainSize;
	}

	@Override
	protected Point computeShellSize() {
		Point mainSize = computeContentSize();
		// computeTrim turns the client size into an outer shell size; bottomMargin is then added
		// once, or twice when an extra area exists.
		Rectangle rect = shell.computeTrim(0, 0, mainSize.x, mainSize.y);
		rect.height += bottomMargin + (extraArea == null ? 0 : bottomMargin);
		return new Point(rect.width, rect.height);
	}

	/**
	 * Base name the checked page must have; when it is null or empty, canHandle returns false.
	 */
	abstract protected String getRequiredValue();

	/** {@inheritDoc} */
	@Override
	public boolean isReady() {
		return isOpen();
	}

	/** {@inheritDoc} */
	@Override
	public void handle(DocumentViewerData previewInfo) {
		viewerCallback = previewInfo;
	}

	/** {@inheritDoc} */
	@Override
	public boolean canHandle(DocumentViewerData viewerPage) {
		if (!StringUtils.isEmpty(getRequiredValue())) {
			// Uses the application's selected index when it is positive, otherwise the viewer's
			// current page, so a selected index of 0 and a current page of 3 give 3.
			int selectedIndex = AppContext.getSelectedIndex();
			int requestedIndex = selectedIndex > 0 ? selectedIndex
			        : viewerPage.getCurrentPageIndex();

			// True when the page at that index is missing or its base name differs from the
			// required value.
			return !matchesValue(viewerPage, requestedIndex);
		}
		return false;
	}

	private boolean matchesValue(DocumentViewerData viewer, int cabinetIndex) {
		String requiredValue = getRequiredValue();

		if (StringUtils.isEmpty(requiredValue)) {
			return true;
		}
		Page page = viewer.getPageInfo(cabinetIndex);

		return page != null && requiredValue.equals(page.getBaseName());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onShellClosing(ShellEvent e) {
		if (confirmClose()) {
			super.onShellClosing(e);
		}
		else {
			// Setting doit to false cancels the shell close and keeps the dialog open.
			e.doit = false;
		}
	}

	/**
	 * hook method to be overridden by subclasses if confirmation is
	 * required for closing.
	 * 
	 * @return false by default
	 */
	protected boolean isConfirmationRequired() {
		return false;
	}
	
	public boolean confirmClose() {
		if (isConfirmationRequired()) {
			// Only a result of 0 from the discard confirmation lets the close proceed.
			return DialogFactory.confirmDiscard() == 0;
		}
		else {
			return true;
		}
	}

	public DocumentViewerData getViewer() {
		return viewerCallback;
	}

}
