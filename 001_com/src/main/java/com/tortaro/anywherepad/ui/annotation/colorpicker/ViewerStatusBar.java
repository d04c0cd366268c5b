/*
 * Composite row for one participant: a bullet icon, a name label with an optional secondary label
 * below it, and a bordered presenter indicator, arranged in a three-column grid. highlight and
 * unhighlight call updateActiveState. That method sets the active flag read by BorderPainter,
 * recolours the secondary text and indicator, and redraws the indicator so its border repaints.
 * isPresenter reads the indicator's visibility, so setPresenterVisible is what marks an entry as
 * presenter.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * ViewerStatusBar is a Composite that represents an entry in the presenter/speaker toolbar.
 * 
 */
public class ViewerStatusBar extends HighlightableComposite
{
	// bullet icons 
	private static final ImageResource greenBullet = new ImageResource("toolbar_menu_bullet_green.png");
	/**
	 * The green bullet marks a selected entry and the grey one an unselected entry.
	 */
	private static final ImageResource greyBullet = new ImageResource("toolbar_menu_bullet_grey.png");
	
	// various text colors
	private static final ColorResource inactiveTextColor = Theme.NOTES_TIMESTAMP;
	private static final ColorResource activeTextColor = Theme.NOTES_TIMESTAMP_ACTIVE;
	/**
	 * Package-private so BorderPainter can pick the border colour from the same values.
	 */
	static final ColorResource activeIndicatorColor = Theme.PRESENTER_INDICATOR_ACTIVE;
	static final ColorResource inactiveIndicatorColor = Theme.PRESENTER_INDICATOR_INACTIVE;
	
	private static final Font indicatorFont = SwtUiUtils.getBodyFont();

	/**
	 * The inset pads the indicator box on each side horizontally; the border adds to each side
	 * vertically.
	 */
	private static final int indicatorInset = 4;
	private static final int indicatorBorder = 1;
	private static final int labelLeftMargin = 10;
	
	private Label bulletLabel;
	private CLabel nameLabel;
	private CLabel secondaryLabel;
	private CLabel presenterLabel;
	private boolean bulletSelected;
	/**
	 * Read by BorderPainter on every paint to choose the border colour.
	 */
	boolean active = false;
	private boolean hasSecondaryLabel;
	/**
	 * Must be set before the entry can be selected, because ItemSelectTask and PresenterToolbar
	 * call equals on it.
	 */
	private String userId;

	public ViewerStatusBar(final Composite parent)
	{
		this(parent, false);
	}

	public ViewerStatusBar(final Composite parent, boolean hasSecondaryLabel)
	{
		super(parent);
		// Assigned before buildControls, which reads it to decide whether the secondary label
		// exists.
		this.hasSecondaryLabel = hasSecondaryLabel;
		configureLayout();
		buildControls();
	}

	private void configureLayout()
	{
		// build layout
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(3);
		layout.horizontalSpacing = 0;
		// Tight horizontal spacing keeps the three columns together; the side margins inset the
		// row from the popup edge.
		layout.verticalSpacing = 20;
		layout.marginRight = 15;
		layout.marginLeft = 15;
		setLayout(layout);
	}

	protected void buildControls()
	{ 
		// bullet widget
		final int bulletWidth = Math.max(greenBullet.getImage().getBounds().width, greyBullet.getImage().getBounds().width);
		
		// bullet composite
		Composite bulletComposite = new Composite(this, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
		bulletComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		bulletComposite.setLayoutData(SwtUiUtils.createGridData(bulletWidth + labelLeftMargin, 0, false, true));
		enableTouch((Control) bulletComposite);
		
		// bullet label
		bulletLabel = new Label(bulletComposite, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
		GridData bulletLayoutData = SwtUiUtils.createGridData(bulletWidth, 0, true, true);
		bulletLayoutData.verticalAlignment = SWT.CENTER;
		bulletLayoutData.horizontalAlignment = SWT.CENTER;
		bulletLabel.setLayoutData(bulletLayoutData);
		bulletLabel.setImage(greyBullet.getImage());
		enableTouch(bulletLabel);
		
		// middle composite
		Composite labelComposite = new Composite(this, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
		labelComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		labelComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		enableTouch((Control) labelComposite);
		
		// name label
		nameLabel = new CLabel(labelComposite, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
		GridData nameLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
		// With a secondary label the name sits at the bottom of its cell and the secondary text at
		// the top of its cell, so the pair meets in the middle.
		nameLayoutData.verticalAlignment = hasSecondaryLabel ? SWT.BOTTOM : SWT.CENTER;
		nameLabel.setLayoutData(nameLayoutData);
		nameLabel.setFont(SwtUiUtils.getDefaultBoldFontAlt());
		nameLabel.setForeground(DEFAULT_TEXT_COLOR.getColor());
		nameLabel.setLeftMargin(labelLeftMargin);
		nameLabel.setBottomMargin(0);
		enableTouch((Control) nameLabel);
		
		if(hasSecondaryLabel)
		{
			// secondary label
			secondaryLabel = new CLabel(labelComposite, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
			GridData secondaryLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
			secondaryLayoutData.verticalAlignment = SWT.TOP;
			secondaryLabel.setLayoutData(secondaryLayoutData);
			secondaryLabel.setFont(SwtUiUtils.getDefaultFont());
			secondaryLabel.setForeground(inactiveTextColor.getColor());
			secondaryLabel.setLeftMargin(labelLeftMargin);
			secondaryLabel.setTopMargin(0);
			enableTouch((Control) secondaryLabel);
		}
		
		// composite to handle spacing outside of presenter box.
		GridData presenterLayoutData = SwtUiUtils.createGridData(0, 0, false, true);
		presenterLayoutData.verticalAlignment = SWT.CENTER;
		presenterLayoutData.horizontalAlignment = SWT.END;
		
		Composite presenterComposite = new Composite(this, SWT.NONE);
		presenterComposite.setLayoutData(presenterLayoutData);

		String text = UiText.PRESENTER_IND.getText();

		// computed box size.
		int boxWidth = SwtUiUtils.measureTextWidth(text, indicatorFont) + indicatorInset * 2;
		int boxHeight = SwtUiUtils.measureTextHeight(text, indicatorFont) + indicatorBorder * 2;
		final int presenterTopMargin = Messages.getIntValue("viewer.presenter_ind.top_margin");
		
		// presenter icon label
		presenterLabel = new CLabel(presenterComposite, SWT.NONE);
		presenterLabel.setFont(indicatorFont);
		presenterLabel.setForeground(inactiveIndicatorColor.getColor());
		presenterLabel.setAlignment(SWT.CENTER);
		presenterLabel.setText(text);
		presenterLabel.setData("IGNORE_HIGHLIGHT", true);
		// presenterComposite has no layout set, so these explicit bounds are what size the
		// indicator.
		presenterLabel.setBounds(0, 0, boxWidth, boxHeight); 
		presenterLabel.setMargins(0, presenterTopMargin, 0, 0);
		
		// border around the presenter indicator
		presenterLabel.addPaintListener(new BorderPainter(this, boxWidth, boxHeight));
		enableTouch((Control) presenterLabel);
	}

	public void setNameText(String text)
	{
		// The text is passed through escapeAmpersand before it is shown, because SWT labels treat
		// an ampersand as a mnemonic marker.
		nameLabel.setText(SwtUiUtils.escapeAmpersand(text));
	}

	public void setSecondaryText(String text)
	{
		// Only valid for entries built with hasSecondaryLabel true; otherwise secondaryLabel is
		// null.
		secondaryLabel.setText(text);
	}

	public boolean isBulletSelected()
	{
		return bulletSelected;
	}

	public void setBulletSelected(boolean value)
	{
		this.bulletSelected = value;
		bulletLabel.setImage(value ? greenBullet.getImage() : greyBullet.getImage());
		// Deselecting greys the name text; selecting changes only the bullet and leaves the name
		// colour as it is.
		if(!value)
		{
			nameLabel.setForeground(inactiveTextColor.getColor());
		}
	}

	public void setUserId(final String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return this.userId;
	}

	public void setPresenterVisible(boolean visible)
	{
		presenterLabel.setVisible(visible);
	}

	/** Whether this entry is marked as the presenter. */
	public boolean isPresenter()
	{
		return presenterLabel.getVisible();
	}
	
	@Override
	protected void highlight()
	{
		super.highlight();
		setCLabelHighlight(nameLabel, true);
		updateActiveState(true);
	}
	
	@Override
	protected void unhighlight()
	{
		super.unhighlight();
		setCLabelHighlight(nameLabel, false);
		updateActiveState(false);
	}
	
	/**
	 * Updates the label colours according to the active state.
	 */
	protected void updateActiveState(boolean state)
	{
		active = state;
		// The secondary label exists only when requested at construction, hence the null check.
		if(secondaryLabel != null)
		{
			secondaryLabel.setForeground(state ? activeTextColor.getColor() : inactiveTextColor.getColor());
		}
		presenterLabel.setForeground(state ? activeIndicatorColor.getColor() : inactiveIndicatorColor.getColor());
		// The border is drawn by BorderPainter from the active flag, so a redraw is needed for the
		// new colour to show.
		presenterLabel.redraw(); // to update border
	}
}
