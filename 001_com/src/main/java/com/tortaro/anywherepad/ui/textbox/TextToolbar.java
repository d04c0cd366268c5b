/*
 * Toolbar composite for the text annotation dialog, built once in the constructor. It nests two
 * grids and fills them with the visibility drop-down, a size selector, a color picker and a delete
 * label. The controls read the dialog's working annotation and document through
 * getWorkingAnnotation and getDocument. They send edits back through applyColor, applySize and the
 * delete label, all of which call into the TextboxDialog host.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.ValueChangeListener;
import com.tortaro.anywherepad.ui.annotation.ValueSelector;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

public class TextToolbar extends Composite
{
    private static final int margin = com.tortaro.anywherepad.config.LayoutDimension.TEXTBOX_TOOLBAR_MARGIN.getValue();

    private static final ImageResource deleteIcon = new ImageResource("conversation_delete_icon.png");

    private final TextboxDialog host;

    private Composite outerPanel;
    private Composite innerPanel;

    public TextToolbar(final Composite parent, final TextboxDialog host)
    {
        super(parent, SWT.BORDER);
        this.host = host;
        // host must already be assigned here, because the controls built in this call read the
        // annotation through it.
        initLayout();
    }

    private void initLayout()
    {
        createPanels();
        createControls();
    }

    private void createPanels()
    {
        // The toolbar itself is a single column that holds outerPanel.
        setLayout(SwtUiUtils.createSpacedGridLayout(1));

        outerPanel = new Composite(this, SWT.NONE);
        // Two columns: innerPanel first, then the delete label, which createDeleteIcon adds last
        // so it sits to the right.
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.marginWidth = margin;
        // This is integer division, so a margin of 7 gives a vertical margin of 3.
        layout.marginHeight = margin / 2;
        outerPanel.setLayout(layout);
        outerPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

        innerPanel = new Composite(outerPanel, SWT.NONE);
        // Four columns, filled in the order createControls creates its children.
        final GridLayout innerLayout = SwtUiUtils.createSpacedGridLayout(4);
        innerLayout.horizontalSpacing = margin;
        innerPanel.setLayout(innerLayout);
        innerPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    }

    private void createControls()
    {
        createAccessControl();

        // Created between the access control and the size selector, so it takes the next cell of
        // innerPanel.
        SwtUiUtils.createPanel(innerPanel, false);

        createFontSizeCombo();
        createFontFamilyControl();
        createDeleteIcon();

    }

    private void createAccessControl()
    {
        final AccessLevelControl accessControl = new AccessLevelControl(innerPanel, this);
        accessControl.setLayoutData(fillGridData());
        // Starts from the annotation's own visibility; AccessLevelControl.setSelection also writes
        // this value back to the annotation.
        accessControl.setSelection(getWorkingAnnotation().getVisibility());

        final DocumentViewerData context = host.getDocumentContext();
        // While presenting, the arrow is hidden; in that state the popup also hides PRIVATE.
        accessControl.setArrowHidden(context.isPresenting());
    }

    private void createFontSizeCombo()
    {
        final ValueSelector<FontSize> control = new ValueSelector<>(innerPanel, SWT.NONE, FontSize.values());
        final GridData layoutData = fillGridData();
        control.setLayoutData(layoutData);
        // fromSize returns null for a size outside the enum, so a stored size such as 15 passes
        // null here.
        control.setValue(FontSize.fromSize(getWorkingAnnotation().getFontSize().intValue()));
        control.addValueChangeListener((ValueChangeListener<FontSize>) this::applySize);
        control.selectIndex(SWT.CENTER);
    }

    private void createFontFamilyControl()
    {
        final FontFamilyCombo fontFamilyCombo = new FontFamilyCombo(innerPanel, this);
        fontFamilyCombo.setLayoutData(fillGridData());
        fontFamilyCombo.setPopupSize(SWT.CENTER);
    }

    private void createDeleteIcon()
    {
        final CLabel deleteButton = new CLabel(outerPanel, SWT.NONE);
        deleteButton.setLayoutData(fillGridData());
        deleteButton.setImage(deleteIcon.getImage());
        deleteButton.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
        // The delete label acts on mouse-up and only asks the host to confirm the delete.
        deleteButton.addListener(SWT.MouseUp, event-> host.confirmDelete());
    }

    private GridData fillGridData()
    {
        final GridData layoutData = SwtUiUtils.createGridData(0, 0, false, false);
        // Vertical centering lines up controls of different heights in the same row.
        layoutData.verticalAlignment = SWT.CENTER;
        return layoutData;
    }

    public DocumentViewerData getDocument()
    {
        return host.getDocumentContext();
    }

    public TextAnnotation getWorkingAnnotation()
    {
        return host.getWorkingAnnotation();
    }

    protected void applyColor(final Color color)
    {
        host.setTextColor(color);
    }

    protected void applySize(final FontSize font)
    {
        final int size = font.getSize();
        // Stores the size on the annotation as a Float, then passes the int to the dialog; for
        // example, BIG stores 18.0 and sends 18.
        host.getWorkingAnnotation().setFontSize(Float.valueOf(size));
        host.setFontSize(size);
    }
}
