package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.autocomplete.BaseTextComposite;
import com.tortaro.ui.theme.binder.HyperlinkBinder;
import com.tortaro.ui.theme.binder.WrapperBinder;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.PlainHyperlink;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.DeviceInfoTable;
import com.tortaro.anywherepad.i18n.LanguageModalDialog;
import com.tortaro.anywherepad.help.HelpPanel;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.TextWrapper2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Base class for the server assisted setup screens.
 *
 */
public abstract class SetupScreenBase extends ScreenPanel {

    /**
     * String.matches needs the whole text to fit, so only text holding "<a>" followed later by
     * "</a>" takes the link branch of createLinkedText.
     */
    private static final String LINK_PATTERN = ".*(<a>).*(</a>).*";
    private static final String LINK_OPEN_TAG = "<a>";
    private static final String LINK_CLOSE_TAG = "</a>";
    /**
     * The tag lengths are used to skip past the tags when cutting the text: "<a>" is 3 characters
     * and "</a>" is 4.
     */
    private static final int LINK_OPEN_TAG_LENGTH = LINK_OPEN_TAG.length();
    private static final int LINK_CLOSE_TAG_LENGTH = LINK_CLOSE_TAG.length();
    
    protected Canvas canvas;
    protected Composite buttonArea;
    protected static final ImageResource BACK_BUTTON_IMAGE = new ImageResource("server_btnBack.png");
    /**
     * The back button column is 1.5 times the image width, e.g. a 40 px image gives 60.
     */
    protected static final int BACK_BUTTON_WIDTH = (int)(BACK_BUTTON_IMAGE.getImage().getImageData().width * 1.5);
    protected static final int BASE_FONT_KEY = Theme.fontSizeNormal;
    protected static final Font DEFAULT_FONT = SwtUiUtils.getScaledFont(BASE_FONT_KEY);
    protected static final Font BACK_BUTTON_FONT = SwtUiUtils.getScaledFont(Messages.getIntValue("server_assisted_setup_screen.font_size_back_button"));
	/**
	 * Added to a parent's GridData width hint in getTextWidth, so text wraps 10 px short of it,
	 * e.g. a hint of 500 gives 490.
	 */
	private static final int WIDTH_MARGIN = -10;
	private static final ImageResource WARNING_ICON = new ImageResource("gen_iconWarning.png"); 

    public SetupScreenBase(Composite parent, Integer style) {
		super(parent, SWT.NONE);
		GridData gridData = (GridData) contentComposite.getLayoutData();
		// Content width is the shared width plus two back button columns, e.g. 500 + 2 * 60 = 620.
		gridData.widthHint = SocksSelectionListener.getWidth() + BACK_BUTTON_WIDTH*2;
		buttonArea = new Composite(contentComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(2);
		gridLayout.horizontalSpacing = 0;
		buttonArea.setLayout(gridLayout);
		GridData buttonLayoutData = SwtUiUtils.createGridData(0, 0, true, false);
		buttonArea.setLayoutData(buttonLayoutData);
		
		//Canvas to hold the page
		canvas = new Canvas(contentComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// INHERIT_FORCE makes every child draw the canvas background, so the transparent text rows
		// show the panel behind them.
		canvas.setBackgroundMode(SWT.INHERIT_FORCE);
		gridLayout = SwtUiUtils.createSpacedGridLayout(1);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = Messages.getIntValue("server_assisted_setup_screen.over_all_canvas_vertical_spacing");
		canvas.setLayout(gridLayout);
        // With this fixed width hint, getTextWidth(canvas) is this width minus 10, so text placed
        // on the canvas wraps to it.
        GridData layoutData = SwtUiUtils.createGridData(SocksSelectionListener.getWidth().intValue(), 0, false, true);
        layoutData.horizontalAlignment = SWT.CENTER;
		canvas.setLayoutData(layoutData);
    }

    /**
     * Creates the content which is specific for each subclass.
     */
    protected abstract void createContent();
    
	/**
	 * The preferred width of the panel
	 * 
	 * @return the preferred width
	 */
	@Override
	public int getPreferredWidth() {
		return 700;
	}

	/**
	 * The preferred height of the panel
	 * 
	 * @return the preferred height
	 */
	@Override
	public int getPreferredHeight() {
		return 500;
	}

    /**
     * Creates the text composite with relevant layout data.
     * 
     * @param parent
     *            the parent composite for the text composite.
     * @param text
     *            the text
     * @return the text composite.
     */
    protected Composite createText(Composite parent, String text) {
        return createLinkedText(parent, text, DEFAULT_FONT, null);
    }

    /**
     * Creates text composite(s) with specified font.
     */
    protected Composite createTextWithFont(Composite parent, String text, Font font) {
        return createLinkedText(parent, text, font, null);
    }

    /**
     * Creates text composite(s) whose link part triggers the given action.
     */
    protected Composite createTextWithListener(Composite parent, StringSupplier text, Listener action) {
        // A null supplier gives empty text, which creates the row container but no text widget.
        return createLinkedText(parent, text == null ? "" : text.get(), DEFAULT_FONT, action);
    }

    /**
     * Creates wrapped text; the part between {@code <a>} and {@code </a>} becomes a link
     * that triggers the action.
     * @param action 
     */
    protected Composite createLinkedText(Composite parent, String text, Font font, Listener action) {
        // Create a container
        Composite container = createRowComposite(parent);
        // Check if the text has link
        if (text.matches(LINK_PATTERN)) {
            // If text has link, we need to split the text into 3 parts.
            String firstPart = text.substring(0, text.indexOf(LINK_OPEN_TAG));
            // Only the first "<a>" and the first "</a>" count, e.g. "Tap <a>here</a> now" gives
            // "Tap ", "here" and " now".
            String secondPart = text.substring(text.indexOf(LINK_OPEN_TAG) + LINK_OPEN_TAG_LENGTH, text.indexOf(LINK_CLOSE_TAG));
            String thirdPart = text.substring(text.indexOf(LINK_CLOSE_TAG) + LINK_CLOSE_TAG_LENGTH);
            // Combine all texts and wrap lines.
            List<String> lines = TextWrapper.wrapToWidth(firstPart + secondPart + thirdPart, font,
                    getTextWidth(parent));

            // The loop cuts the wrapped lines back into the three parts. currentText holds what is
            // left of the part being placed, and a part split across lines yields one widget per
            // line. This relies on the lines, joined, giving back exactly the untagged text.
            boolean isLinkText = false;
            boolean isFirstPart = true;
            String currentText = firstPart;
            ArrayList<Hyperlink> links = new ArrayList<>();
            // Wrap text to the exact pieces as they are in the original text.
            for (String line : lines) {
                //Defensive copy to avoid shorting the params
                String currentLine = line;
            	// A row composite for every line
                Composite lineComposite = createSpacedRowComposite(container);
                // For each line, split the line into 3 pieces.
                do {
                    // The rest of the current part ends on this line, so it is placed, the
                    // remainder of the line is kept, and the next part begins.
                    if (currentLine.length() >= currentText.length()) {
                        // Create a hyperlink based on the length of the text
                        Hyperlink textLink = createHyperlink(lineComposite, currentText, font, isLinkText);
                        currentLine = currentLine.substring(currentText.length());
                        if (isFirstPart) {
                            isFirstPart = false;
                            isLinkText = true;
                            currentText = secondPart;
                        } else if (isLinkText) {
                            isLinkText = false;
                            links.add(textLink);
                            // After the third part no further switch happens, so currentText stays
                            // the third part.
                            currentText = thirdPart;
                        }
                    } else {
                        // The current part runs past this line, so the whole rest of the line
                        // belongs to it and the remainder carries over to the next line.
                        Hyperlink textLink = createHyperlink(lineComposite, currentLine, font, isLinkText);
                        currentText = currentText.substring(currentLine.length());
                        currentLine = "";
                        // Every line piece of the link is collected so all pieces share the
                        // listeners below.
                        if (isLinkText) {
                            links.add(textLink);
                        }
                    }
                } while (!StringUtils.isEmpty(currentLine));
            }
            // Add listeners for link texts
            for (Hyperlink link : links) {
                link.setForeground(Theme.linkDefaultColor.getColor());
                link.addListener(SWT.MouseUp, action);
                // Hovering any piece recolors all pieces, so a link wrapped over several lines
                // highlights as one.
                link.addListener(SWT.MouseEnter, event -> {
                    for (Hyperlink l : links) {
                        l.setForeground(Theme.linkHoveredColor.getColor());
                    }
                });

                // On exit all pieces return to the default color, and focus moves to the parent if
                // a piece holds it.
                link.addListener(SWT.MouseExit, event -> {
                    for (Hyperlink l : links) {
                        l.setForeground(Theme.linkDefaultColor.getColor());
                        if (l.isFocusControl()) {
                            parent.setFocus();
                        }
                    }
                });
            }
        } else {
            // Without tags, each wrapped line gets its own row of plain text.
            List<String> lines = TextWrapper.wrapToWidth(text, font, getTextWidth(parent));            
            for (String line : lines) {
                Composite lineComposite = createSpacedRowComposite(container);
                createHyperlink(lineComposite, line, font, false);
            }
        }
        return container;
    }
  
    /**
     * Each wrapped line gets its own row. The color and text are set once here, with no binder,
     * unlike createHyperlink.
     */
    protected Composite createColoredText(Composite parent, String text, Color color) {
        Composite lineComposite = createRowComposite(parent);

        List<String> lines = TextWrapper.wrapToWidth(text, DEFAULT_FONT, getTextWidth(parent));
        for (String line : lines) {
            Composite labelComposite = createSpacedRowComposite(lineComposite);
            PlainHyperlink plainHyperlink = new PlainHyperlink(labelComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);           
            plainHyperlink.setFont(DEFAULT_FONT);
            plainHyperlink.setText(line);
            plainHyperlink.setForeground(color);
        }

        return lineComposite;
    }
    
    protected Composite createAlertText(Composite parent, String text) {
        return createColoredText(parent, text, Theme.errorColor.getColor());
    }

    protected Hyperlink createHyperlink(Composite parent, String text, Font font, boolean isLinkText) {
        // Apply font based on link
        return createHyperlink(parent, () -> text, font, isLinkText);
    }
    
    protected Hyperlink createHyperlink(Composite parent, StringSupplier text, Font font, boolean isLinkText) {
        // Null or blank text creates no widget and returns null, so callers must allow a null
        // result.
        if(text == null || StringUtils.isBlank(text.get()))
            return null;
            
    	Hyperlink link = null;
        if (isLinkText) {
            link = createStyledHyperlink(parent, text, font);
        } else {
            PlainHyperlink plainHyperlink = new PlainHyperlink(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
            plainHyperlink.setText(text.get());
            link = plainHyperlink;

            // Plain text is registered in bindingContext with the label color, the given font and
            // the supplier as its source.
            new HyperlinkBinder()
                .setTarget(plainHyperlink)
                .withForeground(Theme.labelColor)
                .withFont(() -> font)
                .withDataSource(text)
                .addToList(bindingContext);
        }
        return link;
    }
    /**
     * Creates the styled hyperlink
     * @param parent
     * 
     * @param text text of the hyperlink
     * @param font font of hyperlink
     * @return hyperlink
     */
    protected Hyperlink createStyledHyperlink(Composite parent, StringSupplier text, Font font) {
        // The font is set directly here, while the binder supplies only the link color and the
        // text.
        Hyperlink hyperlink = super.toolkit.createHyperlink(parent, text.get(), SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
        hyperlink.setFont(font);
        hyperlink.setUnderlined(false);
        hyperlink.setEnabled(true);
        
        new HyperlinkBinder()
            .setTarget(hyperlink)
            .withForeground(Theme.linkDefaultColor)
            .withDataSource(text)
            .addToList(bindingContext);
        
        return hyperlink;
    }
    
    /**
     * Creates the text composite with relevant layout data.
     * 
     * @param parent
     *            parent composite
     * @return Composite
     */
    protected Composite createRowComposite(Composite parent) {
        // A vertical RowLayout stacks the line rows created inside it one below another.
        Composite lineComposite = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
        
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, false);
        layoutData.horizontalAlignment = SWT.LEFT;
        lineComposite.setLayoutData(layoutData);
        RowLayout lineLayout = new RowLayout(SWT.VERTICAL);
        lineComposite.setLayout(lineLayout);
        
        return lineComposite;
    }
    
    protected Composite createSpacedRowComposite(Composite parent) {
    	Composite row = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        // Make labels aligned in the middle and without margins. 
        RowLayout rowLayout = createRowLayout();
		row.setLayout(rowLayout);
        
        return row;
    }

    /**
     * Creates an empty text composite.
     * 
     * @param parent
     *            parent composite
     * @return Composite
     */
    protected Composite createEmptyText(Composite parent) {
        // Blank text yields the row container with no text widget in it.
        return createText(parent, "");
    }
    
    /**
     * Creates a composite that fills the remaining space.
     * 
     * @param parent
     *            parent composite
     * @return Composite
     */
    protected Composite createFillComposite(Composite parent) {
        Composite fillComposite = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        fillComposite.setLayoutData(layoutData);
        
        return fillComposite;
    }
    
    protected RowLayout createRowLayout() {
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.marginBottom = 0;
        rowLayout.marginTop = 0;
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        // Spacing of -1 pulls neighbouring pieces one pixel closer, and center lines up pieces of
        // different fonts within a row.
        rowLayout.spacing = -1;
        rowLayout.center = true;
        return rowLayout;
    }

	/**
	 * Creates a text widget bound to the given text
	 * @param parent
	 * @param style 
	 * @param text
	 * @return the text widget
	 */
    protected BaseTextComposite createTitleWidget(Composite parent, int style, StringSupplier text) {
        BaseTextComposite titleWidget = new BaseTextComposite(parent, style);
        titleWidget.setSupplier(text);
        // Fixed height of Theme.textboxHeight, with full horizontal grab.
        GridData titleLayoutData = SwtUiUtils.createGridData(0, Theme.textboxHeight, true, false);
        titleWidget.setLayoutData(titleLayoutData);
        return titleWidget;
    }

    /**
     * Creates a button label bound to the given text
     * @param parent 
     * @param text 
     * 
     * @return the button label
     */
    protected StyledButton createButton(Composite parent, StringSupplier text) {
        // The button starts with the supplier's current text; the binder registers it with the
        // default font.
        final StyledButton imageLabel = SwtUtils.createFixedButton(parent, text.get());
        GridData layoutData = SwtUiUtils.createGridData(0, 0, false, false);
        layoutData.horizontalAlignment = SWT.END;
        imageLabel.setLayoutData(layoutData);
        
        new WrapperBinder()
            .setTarget(imageLabel)
            .withDataSource(text)
            .withFont(SwtUiUtils::getDefaultFont)
            .addToList(bindingContext);

        return imageLabel;
    }
    
    /**
     * Creates the connect-to-server message with the given text in bold
     * 
     * @param serverName the text shown in bold
     */
    protected Composite createConnectServerMessage(Composite parent, String serverName, int fontSize) {
    	Composite container = createRowComposite(parent);
    	String format = UiText.VIEW_CTRL_CONNECT_SERVER.format(serverName);
    	Font normalFont = SwtUiUtils.getScaledFont(fontSize);
    	Font boldFont = SwtUiUtils.getScaledFontStyled(fontSize, SWT.BOLD);
    	// The message is split around serverName, taken literally. For example, "Connect to X now" with
    	// serverName "X" gives "Connect to " and " now". If serverName is absent, only one part results and the
    	// suffix is empty.
    	String[] parts = format.split(Pattern.quote(serverName));
    	Composite row = createSpacedRowComposite(container);
    	createHyperlink(row, parts[0], normalFont, false);
    	
    	String suffix = parts.length > 1 ? parts[1] : "";
    	
    	// serverName + suffix is wrapped in the bold font to at most two lines of the shared width.
    	List<String> lines = TextWrapper2.createSWT(boldFont, SocksSelectionListener.getWidth()).maxLines(2).build().wrapToLines(serverName + suffix);
    	
    	// If the prefix and the bold tail together reach the shared width, the bold part starts on
    	// a new row.
    	if (SwtUiUtils.measureTextWidth(parts[0], normalFont) + SwtUiUtils.measureTextWidth(serverName + suffix, boldFont) >= SocksSelectionListener.getWidth()) {
    		row = createSpacedRowComposite(container);
    	}
    	
		if (lines.size() > 1) {
    		String firstLine = lines.get(0);
    		suffix = lines.get(1);
    		// Here the first line holds all of serverName plus some suffix. serverName goes in bold, the rest of
    		// that line in the normal font, then a new row; clearing serverName leaves only the second
    		// line to place.
    		if (firstLine.length() > serverName.length()) {
    			createHyperlink(row, serverName, boldFont, false);
    			createHyperlink(row, firstLine.substring(serverName.length()), normalFont, false);
        		row = createSpacedRowComposite(container);
    			serverName = "";
    		} else {
    			// Here the first line holds only part of serverName. It goes in bold, and the second line
    			// is cut to the parent's text width below.
    			createHyperlink(row, firstLine, boldFont, false);
        		row = createSpacedRowComposite(container);
    			String truncated = SwtUiUtils.truncateText(suffix, boldFont, getTextWidth(parent), TruncationMode.TRUNCATE_RIGHT);
        		if (!truncated.equalsIgnoreCase(suffix)) {
        			if (truncated.length() > suffix.length() + AppConstants.ELLIPSIS_TOKEN.getText().length()) {
    	    			suffix = truncated.substring(suffix.length());
    	    		} else {
    	    			// The ellipsis is removed from the bold text and placed after it in the
    	    			// normal font.
    	    			serverName = truncated.replace(AppConstants.ELLIPSIS_TOKEN.getText(), "");
    	    			suffix = AppConstants.ELLIPSIS_TOKEN.getText();
    	    		}
        		} else {
        			serverName = truncated.replace(AppConstants.ELLIPSIS_TOKEN.getText(), "");
        			suffix = truncated.equals(serverName) ? "" : AppConstants.ELLIPSIS_TOKEN.getText();
        		}
        	}
		} 
		
		// Final row: the bold text, then the suffix in the normal font; an empty serverName makes no
		// widget.
		createHyperlink(row, serverName, boldFont, false);
		createHyperlink(row, suffix, normalFont, false);    	
        
        return container;
    }

	protected Composite createConnectErrorMessage(Composite parent, String serverName, int fontSize) {
		Composite container = createRowComposite(parent);
    	String format = UiText.VIEW_CTRL_CONNECT_ERROR.format(serverName);
    	Font normalFont = SwtUiUtils.getScaledFont(fontSize);
    	Font boldFont = SwtUiUtils.getScaledFontStyled(fontSize, SWT.BOLD);
    	String[] parts = format.split(Pattern.quote(serverName));
    	Composite row = createSpacedRowComposite(container);
    	
    	// The warning icon comes first, then the text before serverName on the same row.
    	createImageLink(row, WARNING_ICON);
    	createHyperlink(row, parts[0], normalFont, false);
    	
    	// If the icon plus the whole message in bold reaches the text width, the bold part starts
    	// on a new row.
    	if (WARNING_ICON.getImage().getImageData().width + SwtUiUtils.measureTextWidth(format, boldFont) >= getTextWidth(parent)) {
    		row = createSpacedRowComposite(container);
    	}
    	
    	String suffix = parts.length > 1 ? parts[1] : "";
    	
		List<String> lines = TextWrapper.wrapToWidth(serverName + suffix, boldFont, getTextWidth(parent));
		
		for (int i = 0; i < lines.size(); i++) {
    		String line = lines.get(i);
    		if (i == lines.size() - 1) {
    			// Only the last line is trimmed, from the last occurrence of suffix onward, since
    			// the suffix follows in the normal font after the loop. An empty suffix gives the
    			// line length, keeping the line whole.
    			int suffixIndex = line.lastIndexOf(suffix);
    			if (suffixIndex < 0) {
    				// The suffix began on an earlier line, so this line holds only its tail.
    				suffix = line;
    				suffixIndex = 0;
    			}
    			line = line.substring(0, suffixIndex);
    		}
    		createHyperlink(row, line, boldFont, false);
    		// A new row opens between lines but not after the last, so the suffix shares the last
    		// bold line's row.
    		if (i + 1 < lines.size()) {
	    		row = createSpacedRowComposite(container);
    		}
    	}
		createHyperlink(row, suffix, normalFont, false);    	
        
        return container;
	}
    
	protected Composite createPlainTextWidget(Composite parent, String text) {
		SpinnerWidget button = new SpinnerWidget(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		button.setAnimation(text);
        return button;
	}
	
	protected Composite createImageLink(Composite parent, ImageResource image) {
		ImageHyperlink imageLink = super.toolkit.createImageHyperlink(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
		imageLink.setImage(image.getImage());
		// These listeners reset the cursor on mouse events, so the icon shows the default cursor.
		imageLink.addMouseMoveListener(new HyperlinkMouseMoveListener(this, imageLink));
		imageLink.addMouseListener(new HyperlinkMouseListener(this, imageLink));
		return imageLink;
	}
	
	/**
	 * Creates the back button shown on the UI
	 * 
	 * @return the back button link
	 */
	protected ImageHyperlink createBackButton(StringSupplier text) {
		return createBackButtonWithAction(text, (Screen) null);
	}
	
	/**
	 * Creates the back button
	 * 
	 * @param text
	 *            text of the button
	 * @param target
	 *            the screen to open on click, or null
	 * @return the back button link
	 */
	protected ImageHyperlink createBackButtonWithAction(StringSupplier text, Screen target) {
		// Each call adds two cells to the two-column buttonArea: this holder and the bottom
		// message.
		Composite c = new Composite(buttonArea, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		GridData layoutData = SwtUiUtils.createGridData(BACK_BUTTON_WIDTH, 0, false, false);
		layoutData.horizontalAlignment = SWT.CENTER;
		layoutData.verticalAlignment = SWT.BOTTOM;
		c.setLayoutData(layoutData);
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
		gridLayout.marginBottom = Messages.getIntValue("server_assisted_setup_screen.back_button_bottom_margin");
		c.setLayout(gridLayout);
		ImageHyperlink link = super.toolkit.createImageHyperlink(c, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.NO_FOCUS);
        link.setImage(BACK_BUTTON_IMAGE.getImage());
        link.setForeground(Theme.headerLabelColor.getColor());
		// The action runs on MouseDown, while createBackLink uses MouseUp; a null target leaves
		// the button without an action.
		if (target != null) {
			link.addListener(SWT.MouseDown, createActionListener(target));
		}
		createBottomMessage(text);
		
		return link;
	}

	/**
	 * Subclasses may override this to change what the back button does.
	 */
	protected Listener createActionListener(Screen target) {
		return new CloseActionListener(this, target);
	}

	/**
	 * Creates the back button that shows the given composite on click
	 * 
	 * @param text text of the button
	 * @param c the composite to show on click, or null
	 * @return the back button link
	 */
	protected ImageHyperlink createBackLink(StringSupplier text, Composite c) {
		// Same layout as createBackButtonWithAction, but a click shows the given composite in
		// place of the current screen.
		Composite holder = new Composite(buttonArea, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		GridData gd = SwtUiUtils.createGridData(BACK_BUTTON_WIDTH, 0, false, false);
		gd.horizontalAlignment = SWT.CENTER;
		gd.verticalAlignment = SWT.BOTTOM;
		holder.setLayoutData(gd);
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
		gridLayout.marginBottom = Messages.getIntValue("server_assisted_setup_screen.back_button_bottom_margin");
		holder.setLayout(gridLayout);
		ImageHyperlink link = super.toolkit.createImageHyperlink(holder, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        link.setImage(BACK_BUTTON_IMAGE.getImage());
        link.setForeground(Theme.labelColor.getColor());
		if (c != null) {
			addCloseOnClick(link, c);
		}
		createBottomMessage(text);
		
		return link;
	}
	
	protected Composite createBottomMessage(StringSupplier text) {
		Composite c = new Composite(buttonArea, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		GridData gd = SwtUiUtils.createGridData(0, 0, true, false);
		gd.verticalAlignment = SWT.CENTER;
		c.setLayoutData(gd);
		c.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		
		createHyperlink(c, text, BACK_BUTTON_FONT, false);
		
		return c;
	}

    protected void addCloseOnClick(Composite link, Composite target) {
		link.addListener(SWT.MouseUp, new DisposeContentListener(this, target));
	}

	protected void closeContent(Composite target) {
		// The top screen is taken before showComposite, so it is the one disposed even if showing
		// the target changes the stack.
		Control p = SwtUtils.getScreenStack().getTopControl();
	    // dispose current and show target
        SwtUtils.showComposite(target);
	    p.dispose();
	}
    
	/**
	 * Creates the contact support link
	 */
	protected void createSupportLink(Composite parent) {
		// The cast holds because createLinkedText returns a createRowComposite container, which
		// always carries GridData.
		GridData layoutData = (GridData) createTextWithListener(parent, UiText.LOGIN_CONTACT_SUPPORT, (Listener) event -> {
			// Creates the device info
			final DeviceInfoTable deviceInfo = new DeviceInfoTable();
	        // Device info is read from the database on every click, so each request carries
	        // current values.
	        deviceInfo.loadFromDatabase();
	
	        final String sender = this.getSenderAddress();
	        final String emailBody = HelpPanel.buildSupportEmailText("", "", sender, deviceInfo, getDescription());
	        HelpPanel.sendSupportEmail(UiText.SUPPORT_REQUEST.getText(), emailBody);
		}).getLayoutData();
		// Bottom alignment and vertical grab push the link to the bottom of the parent.
		layoutData.verticalAlignment = SWT.BOTTOM;
		layoutData.grabExcessVerticalSpace = true;
	}

	/**
	 * Gets the address passed to the support request
	 */
	protected String getSenderAddress() {
		// Subclasses may override this to pass another address.
		return AppContext.getDmsUrl();
	}
	
	protected int getTextWidth(Composite parent) {
		Object layoutData = parent.getLayoutData();
		if (layoutData instanceof GridData) {
			// The width hint minus 10, e.g. 500 gives 490.
			return ((GridData) layoutData).widthHint + WIDTH_MARGIN;
		}
		
		// Without GridData, the parent's preferred width is used.
		return parent.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	}
	
    /**
	 * Shows the modal window, change the language
	 */
	protected void createLanguageLink(Composite parent) {
    	createTextWithListener(parent, UiText.LOGIN_CHANGE_LANGUAGE, (Listener) event -> {
			// A new dialog is created on every click.
			new LanguageModalDialog(getShell()).openModalWindow();
		});
	}
	
    /**
     * Gets the panel's description for the support request
     */
    protected abstract String getDescription();
}
