/*
 * Builds a fixed-size post-it editor out of Swing parts and passes each user action to the
 * PostItModalHandler singleton. The constructor builds every child first and adds listeners
 * second, so each listener setup method finds its components already created. The outer panel is
 * transparent and uses absolute positions. It holds a background panel with an author/date bar, a
 * scrolling text area and a bottom bar of controls, plus a close button that overhangs the corner
 * and a hidden delete animation. Callers fill the display through the setters and read the edited
 * text and important flag back. The readonlyMode field links setReadOnly to what the close button
 * does.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadCheckBox;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.listeners.DragMoveParentListener;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.utils.ComponentUtils;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PostItDialog extends PadPanel {
	
	private static final long serialVersionUID = -5313000749395036104L;
	
	/* CONSTANTS */
	
	public static final int MODAL_WIDTH = 400;
	/**
	 * The background panel is 400 by 300, and the parts are stacked top to bottom inside that
	 * height. The top bar is 30 high, a 5-pixel gap follows, the text area takes the middle, and
	 * the bottom bar is 50 high.
	 */
	public static final int MODAL_HEIGHT = 300;
	public static final int MODAL_TOP_BAR_HEIGHT = 30;
	public static final int MODAL_BOTTOM_BAR_HEIGHT = 50;
	public static final int MODAL_TOP_MARGIN = 5;
	public static final int MODAL_SIDE_MARGIN = 10;
	
	public static final int ANIM_PANEL_WIDTH = 100;
	public static final int ANIM_PANEL_HEIGHT = 100;
	
	public static final int ICON_WIDTH = 45;
	public static final int ICON_HEIGHT = 45;
	
	/**
	 * Used as the foreground of every label and of the checkbox, so the whole dialog shares one
	 * text colour.
	 */
	public static final Color LABEL_COLOR = new Color(209,131,34);	// #D18322
	
	public static final Font LABEL_FONT = new Font("Arial Unicode",Font.BOLD,14);
	
	/* CLASS ATTRIBUTES */
	
	private boolean readonlyMode;
    /**
     * Only stored and returned by the accessors below; no other code in this class reads it.
     */
    private boolean isPrivate;
	
	private JPanel postItPanel;
	private JPanel closeButtonPanel;
	private JPanel topBar;
	private PadLabel authorLabel;
	private PadLabel dateLabel;
	private PadButton closeButton;
	
	private JScrollPane postItTextAreaScrollPane;
	private PostItTextArea postItTextArea;
	
    private JPanel bottomBar;
	private PadButton trashButton;
	private PadButton nextButton;
	private PadButton prevButton;
	private PadLabel postItCountLabel;
	private PadCheckBox importantFlag;
	
	/**
	 * Added straight to the outer panel rather than the background panel, so it is still shown
	 * when hidePostItPanel hides the background.
	 */
	private PostItDeleteAnimationPanel deleteAnimationPanel;
	
	/* METHODS */
	
	public PostItDialog() {
		// Transparency lets the 12-pixel margin around the background panel show through, leaving
		// just the overhanging close button visible there.
		setOpaque(false);
		setLayout(null);
		initializeComponents();
		initializeListeners();
	}
	
	private void initializeComponents() {
		addCloseButtonPanel();
		addBGPanel();
		addTopBar();
		addTextArea();
		addBottomBar();
		addAnimationPanel();
		// The extra 12 pixels fit the close button. Its panel sits at x = 400 - 17 = 383 and is 29
		// wide, so it ends at 412. The background starts 12 pixels down, so it ends at 312.
		ComponentUtils.setPanelToFixedSize(this, MODAL_WIDTH + 12,
                MODAL_HEIGHT + 12);
	}
	
	private void addCloseButtonPanel() {
		closeButtonPanel = new JPanel();
		closeButtonPanel.setLayout(null);
		closeButtonPanel.setOpaque(false);
		// Placed at the outer panel's top-right so the 29x29 button overlaps the background's
		// corner.
		closeButtonPanel.setBounds(MODAL_WIDTH - 17, 0,
                20 + 9, 20 + 9);
		add(closeButtonPanel);
        closeButton = ComponentUtils.createMinimalButton(
                UiUtils.getImageIcon("images/postit/btn_close.png"),
                20 + 9, 20 + 9);
		// The close button panel has a null layout, so the button is shown only because of these
		// explicit bounds.
		closeButton.setBounds(0, 0, 20 + 9, 20 + 9);
		closeButton.setOpaque(false);
		closeButton.setVisible(true);
		closeButtonPanel.add(closeButton);
	}
	
	private void addBGPanel() {
		postItPanel = new JPanel();
		postItPanel.setLayout(null);
		postItPanel.setBackground(PostItTextArea.POST_IT_GRAD_TOP_COLOR);
		// The 12-pixel vertical offset leaves room above the background for the overhanging close
		// button.
		postItPanel.setBounds(0, 12, MODAL_WIDTH,
                MODAL_HEIGHT);
		add(postItPanel);
	}
	
	private void addTopBar() {
		authorLabel = new PadLabel("<day>");
		authorLabel.setForeground(LABEL_COLOR);
		authorLabel.setFont(LABEL_FONT);
		authorLabel.setOpaque(false);
		
		dateLabel = new PadLabel("<date>");
		dateLabel.setForeground(LABEL_COLOR);
		dateLabel.setFont(LABEL_FONT);
		dateLabel.setOpaque(false);
		
		topBar = new JPanel() {
			// Shortens the author name with an ellipsis until it fits beside the date
			protected void paintComponent(Graphics g) {
				FontMetrics fm = g.getFontMetrics(authorLabel.getFont());
				String orig = authorLabel.getText();
				int length = orig.length();
				
				// Both widths are measured with the author label's font metrics, which match the
				// date label because both use LABEL_FONT.
				int aWidth = (int) fm.getStringBounds(orig, g).getWidth();
				int dWidth = (int) fm.getStringBounds(dateLabel.getText(), g).getWidth();
				
				// Each pass drops one more character and measures the shortened text plus "...",
				// until author, date and a 10-pixel gap fit the bar width. With a very narrow bar,
				// it stops at "..." alone.
				while (aWidth + dWidth + 10 > topBar.getWidth() && length > 0) {
					length--;
					aWidth = (int) fm.getStringBounds(orig.substring(0, 
							length) + "...", g).getWidth();
				}
				
				// The label keeps the shortened text, so a later repaint measures from it rather
				// than the original name; setPostItAuthor puts a full name back. For example, with
				// a 380-pixel bar and a 150-pixel date, the author plus "..." is cut down until it
				// measures 220 pixels or less.
				if (length != orig.length())
					authorLabel.setText(orig.substring(0, length) + "...");
				
				// The label text is changed before the bar paints itself, so the children paint
				// the shortened text.
				super.paintComponent(g);
			}
		};
		topBar.setOpaque(false);
		topBar.setLayout(new BorderLayout(0, 0));
		topBar.add(authorLabel, "West");
		topBar.add(dateLabel, "East");
		
		// The bar is 400 - 2 * 10 = 380 wide, and the paint loop above compares against that
		// width.
		topBar.setBounds(MODAL_SIDE_MARGIN, MODAL_TOP_MARGIN, 
                MODAL_WIDTH - 2 * MODAL_SIDE_MARGIN,
				MODAL_TOP_BAR_HEIGHT);
		// postItPanel has a null layout, so the bounds above decide where the bar goes and the
		// NORTH constraint does not.
		postItPanel.add(topBar, BorderLayout.NORTH);
	}
	
	private void addTextArea() {
		postItTextArea = new PostItTextArea();
		postItTextArea.setFont(LABEL_FONT);
		// When setReadOnly disables the text area, the text still draws black instead of the
		// disabled grey.
		postItTextArea.setDisabledTextColor(Color.BLACK);
		
		postItTextAreaScrollPane = new JScrollPane(postItTextArea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		postItTextAreaScrollPane.setBorder(null);
		// The area starts at y = 35 and is 300 - 30 - 50 - 5 = 215 high, so it ends at 250,
		// exactly where the bottom bar begins.
		postItTextAreaScrollPane.setBounds(0, MODAL_TOP_BAR_HEIGHT + 5, 
				MODAL_WIDTH, MODAL_HEIGHT - MODAL_TOP_BAR_HEIGHT 
										   - MODAL_BOTTOM_BAR_HEIGHT - 5);
		postItPanel.add(postItTextAreaScrollPane);
	}
	
	private void addBottomBar() {
		importantFlag = new PadCheckBox(
                ResourceUtils.getLabel("viewer.postit.important"));
		importantFlag.setOpaque(false);
		importantFlag.setForeground(LABEL_COLOR);
		importantFlag.setFont(LABEL_FONT);
		importantFlag.setHorizontalAlignment(SwingConstants.LEFT);
		importantFlag.setVisible(true);
		// On Mac the checkbox is 5 pixels wider, which leaves it ending at x = 190, just short of
		// the previous button at 195.
		if (AnywherePadEngine.isMac())
			importantFlag.setBounds(10, 0, 180, ICON_HEIGHT - 1);
		else
			importantFlag.setBounds(10, 0, 175, ICON_HEIGHT - 1);

		prevButton = ComponentUtils.createMinimalButton(
								UiUtils.getImageIcon(
										"images/postit/btn_previous.png"),
																			ICON_WIDTH, ICON_HEIGHT);
		prevButton.setPressedIcon(UiUtils.getImageIcon(
								"images/postit/btn_previous_sel.png"));
		prevButton.setLocation(195, 0);
		
		postItCountLabel = new PadLabel();
		postItCountLabel.setOpaque(false);
		postItCountLabel.setForeground(LABEL_COLOR);
		postItCountLabel.setFont(LABEL_FONT);
		postItCountLabel.setText("<# of #>");
		postItCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
		postItCountLabel.setVerticalAlignment(SwingConstants.CENTER);
		// The count label spans 233 to 298, so its edges lie over the previous button (195 to 240)
		// and the next button (290 to 335). Its text is centred between them.
		postItCountLabel.setBounds(233, 0, 65, ICON_HEIGHT - 1);
		
		
		nextButton = ComponentUtils.createMinimalButton(
								UiUtils.getImageIcon(
										"images/postit/btn_next.png"),
																			ICON_WIDTH, ICON_HEIGHT);
		nextButton.setPressedIcon(UiUtils.getImageIcon(
								"images/postit/btn_next_sel.png"));
		nextButton.setLocation(290, 0);
		
		trashButton = ComponentUtils.createMinimalButton(
								UiUtils.getImageIcon(
										"images/postit/btn_trash.png"),
																			ICON_WIDTH, ICON_HEIGHT);
		trashButton.setPressedIcon(UiUtils.getImageIcon(
								"images/postit/btn_trash_sel.png"));
		// At x = 350 with width 45, the trash button ends at 395, inside the 400-wide bar.
		trashButton.setLocation(350, 0);
		
		bottomBar = new JPanel();
		bottomBar.setBackground(PostItTextArea.POST_IT_GRAD_BOTTOM_COLOR);
		bottomBar.setLayout(null);
		bottomBar.add(importantFlag);
		bottomBar.add(prevButton);
		bottomBar.add(postItCountLabel);
		bottomBar.add(trashButton);
		bottomBar.add(nextButton);
		// The bar begins at y = 250 in background coordinates, flush under the text area.
		bottomBar.setBounds(0, MODAL_HEIGHT
						- MODAL_BOTTOM_BAR_HEIGHT, MODAL_WIDTH, MODAL_BOTTOM_BAR_HEIGHT);
		
		postItPanel.add(bottomBar);
	}
	
	private void addAnimationPanel() {
		deleteAnimationPanel = new PostItDeleteAnimationPanel();
		// Centred on the 400x300 background area: (400 - 100) / 2 = 150 and (300 - 100) / 2 = 100.
		deleteAnimationPanel.setBounds(150, 100, ANIM_PANEL_WIDTH, ANIM_PANEL_HEIGHT);
		add(deleteAnimationPanel);
		// Stays hidden until animatePoof starts the animation.
		deleteAnimationPanel.setVisible(false);
	}
	
	private void initializeListeners() {
		addDragListener();
		addImportantListener();
		addNextListener();
		addPreviousListener();
		addTrashListener();
		addKeyListener();
		addCloseListener();
	}
	
	private void addDragListener() {
		// Dragging is set up only when the platform is not Mac. One listener, given this dialog,
		// is attached to the background panel for both press and motion events.
		if (!AnywherePadEngine.isMac()) {
			DragMoveParentListener dragListener = new DragMoveParentListener(
					this);
			postItPanel.addMouseListener(dragListener);
			postItPanel.addMouseMotionListener(dragListener);
		}
	}
	
	private void addImportantListener() {
		importantFlag.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().sendImportantFlagChange(
						importantFlag.isSelected());
			}
		});
	}
	
	private void addNextListener() {
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().doOpenNextPostIt();
			}
		});
	}
	
	private void addTrashListener() {
		trashButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().doTrashPostItAnnotation();
			}
		});
	}
	
	private void addPreviousListener() {
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().doOpenPreviousPostIt();
			}
		});
	}
	
	private void addKeyListener() {
		postItTextArea.addKeyListener(new KeyAdapter() {
			// Fires on key release, after the text area has applied the keystroke, so the handler
			// sees the updated text.
			public void keyReleased(KeyEvent e) {
				PostItModalHandler.getInstance().doKeyPress();
			}
		});
	}
	
	private void addCloseListener() {
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The handler's save path runs when the dialog is editable or when the viewer data
				// reports a speaker. Any other read-only user just has the dialog hidden through
				// the current glass pane, and nothing is saved.
				if (!readonlyMode || SWTUtils.getViewer().getData().isSpeaker()) {
				    PostItModalHandler.getInstance()
						.doSaveCurrentPostitAnnotation(true);
				}
				else {
                    OwlPadPostItGlassPane.getCurrInstance()
                            .hidePostItDialog(false);
				}
			}
		});
	}
	
	public boolean isPostItPanelVisible() {
		return postItPanel.isVisible();
	}
	
	public void hidePostItPanel() {
		postItPanel.setVisible(false);
	}
	
	/**
	 * A new post-it clears the important box and hides the count and navigation controls. An
	 * existing one checks the box, which setImportantCheckbox may then override.
	 */
	public void showPostItPanel(boolean newPostItMode) {
		postItPanel.setVisible(true);
		closeButtonPanel.setVisible(true);
		importantFlag.setSelected(!newPostItMode);
		showPostItNavigationButtons(!newPostItMode);
		postItCountLabel.setVisible(!newPostItMode);
	}
	
	public void showPostItNavigationButtons(boolean visibility) {
		postItCountLabel.setVisible(visibility);
		prevButton.setVisible(visibility);
		nextButton.setVisible(visibility);
	}
	
	public void setPostItTextDisplay(String newText) {
		postItTextArea.setText(newText);
		// Moves the caret to the end of the new text; newText must not be null, since length() is
		// called on it.
		postItTextArea.setCaretPosition(newText.length());
	}
	
	public void setPostItDateDisplay(Date date) {
		dateLabel.setText(OwlPadMiscUtils.getFormattedDateAndTime(date));
	}
	
	/**
	 * Auto-unboxing means a null argument throws a NullPointerException.
	 */
	public void setImportantCheckbox(Boolean important) {
		importantFlag.setSelected(important);
	}
	
	public void setPostItAuthor(String author) {
		authorLabel.setText(author);
	}
	
	public void setPostItCountDisplay(int currIndex, int maxCount) {
		// currIndex is zero-based, so currIndex 0 with maxCount 3 shows "1 of 3".
		postItCountLabel.setText((currIndex + 1) + " of " + maxCount);
	}
	
	public String getPostItTextDisplay() {
		return postItTextArea.getText();
	}
	
	public Boolean isImportant() {
		return importantFlag.isSelected();
	}
	
	/**
	 * The stored flag also decides what the close button does.
	 */
	public void setReadOnly(boolean readOnly) {
		readonlyMode = readOnly;
        postItTextArea.setEnabled(!readOnly);
        trashButton.setVisible(!readOnly);
		importantFlag.setEnabled(!readOnly);
		// Leaving read-only mode does not bring the navigation buttons back; showPostItPanel or
		// showPostItNavigationButtons must do that.
		if (readOnly) {
			showPostItNavigationButtons(false);
		}
	}
	
	public boolean isReadOnly() {
		return readonlyMode;
	}
	
	public void animatePoof() {
		// The close button is hidden before the animation starts, so it cannot be clicked during
		// the delete animation.
		closeButtonPanel.setVisible(false);
		deleteAnimationPanel.startAnimation();
	}
	
	/**
	 * Sends focus requests for the dialog to the text area, so callers focusing the dialog land
	 * where typing goes.
	 */
	public boolean requestFocusInWindow() {
		return postItTextArea.requestFocusInWindow();
	}
	
	public PostItTextArea getPostItTextArea() {
		return postItTextArea;
	}

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
