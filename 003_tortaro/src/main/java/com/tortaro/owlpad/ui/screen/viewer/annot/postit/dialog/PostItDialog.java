/*
 * Builds the sticky-note editor as a fixed 412x312 panel of absolutely positioned Swing parts: a
 * close button, a note panel with an author/date bar, a scrolling gradient text area and a bottom
 * bar with an important checkbox, previous/next/trash buttons and a position label, plus a hidden
 * smoke animation. No action is handled here; each listener forwards to the PostItModalHandler
 * singleton, or for a read-only close to the glass pane. The handler fills the display through the
 * setters and reads back the text and important flag, while setReadOnly and showPostItPanel
 * together decide which controls show.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class PostItDialog extends PadPanel {

	private static final long serialVersionUID = -5313000749395036104L;

	public static final int MODAL_WIDTH = 400;
	public static final int MODAL_HEIGHT = 300;
	public static final int MODAL_TOP_BAR_HEIGHT = 30;
	public static final int MODAL_BOTTOM_BAR_HEIGHT = 50;
	public static final int MODAL_TOP_MARGIN = 5;
	public static final int MODAL_SIDE_MARGIN = 10;

	public static final int ANIM_PANEL_WIDTH = 100;
	public static final int ANIM_PANEL_HEIGHT = 100;

	public static final int ICON_WIDTH = 45;
	public static final int ICON_HEIGHT = 45;

	public static final Color LABEL_COLOR = new Color(209, 131, 34);
	public static final Font LABEL_FONT = new Font("Arial Unicode", Font.BOLD,
			14);

	/**
	 * Chooses what the close button does: save through the handler when false, just hide the
	 * dialog when true.
	 */
	private boolean readonlyMode;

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

	private PostItDeleteAnimationPanel deleteAnimationPanel;

	public PostItDialog() {
		// Null layout, so every child is placed by its own setBounds or setLocation.
		setLayout(null);
		setOpaque(false);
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
		// The extra 12 pixels on each side make room for the close button, which overhangs the
		// note's top-right corner.
		ComponentUtils.setPanelToFixedSize(this, MODAL_WIDTH + 12,
				MODAL_HEIGHT + 12);
	}

	private void addCloseButtonPanel() {
		closeButtonPanel = new JPanel();
		closeButtonPanel.setLayout(null);
		closeButtonPanel.setOpaque(false);
		// With MODAL_WIDTH 400 the button spans x 383 to 412 and y 0 to 29, so it straddles the
		// note panel, which starts at y 12, and ends exactly at the outer width of 412.
		closeButtonPanel.setBounds(MODAL_WIDTH - 17, 0, 29, 29);
		add(closeButtonPanel);
		closeButton = ComponentUtils.createMinimalButton(
				UiUtils.getImageIcon("images/postit/btn_close.png"), 29, 29);
		closeButton.setBounds(0, 0, 29, 29);
		closeButton.setOpaque(false);
		closeButton.setVisible(true);
		closeButtonPanel.add(closeButton);
	}

	private void addBGPanel() {
		postItPanel = new JPanel();
		postItPanel.setLayout(null);
		postItPanel.setBackground(PostItTextArea.POST_IT_GRAD_TOP_COLOR);
		// Shifted down 12 to leave the strip above it for the overhanging close button.
		postItPanel.setBounds(0, 12, MODAL_WIDTH, MODAL_HEIGHT);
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
			@Override
			protected void paintComponent(Graphics g) {
				FontMetrics fm = g.getFontMetrics(authorLabel.getFont());
				String orig = authorLabel.getText();
				int length = orig.length();
				int aWidth = (int) fm.getStringBounds(orig, g).getWidth();
				int dWidth = (int) fm.getStringBounds(dateLabel.getText(), g)
						.getWidth();
				while ((aWidth + dWidth + 10) > topBar.getWidth() && length > 0) {
					length--;
					aWidth = (int) fm
							.getStringBounds(
									orig.substring(0, length) + "...", g)
							.getWidth();
				}
				// The truncated text is written back into the label, so later paints measure the
				// shortened string until setPostItAuthor sets the full name again.
				if (length != orig.length()) {
					authorLabel
							.setText(orig.substring(0, length) + "...");
				}
				super.paintComponent(g);
			}
		};
		topBar.setOpaque(false);
		topBar.setLayout(new BorderLayout(0, 0));
		topBar.add(authorLabel, BorderLayout.WEST);
		topBar.add(dateLabel, BorderLayout.EAST);
		topBar.setBounds(MODAL_SIDE_MARGIN, MODAL_TOP_MARGIN, MODAL_WIDTH
				- (MODAL_SIDE_MARGIN * 2), MODAL_TOP_BAR_HEIGHT);
		// postItPanel has a null layout, so the bounds above, not the NORTH constraint, fix the
		// bar's place.
		postItPanel.add(topBar, BorderLayout.NORTH);
	}

	private void addTextArea() {
		postItTextArea = new PostItTextArea();
		postItTextArea.setFont(LABEL_FONT);
		postItTextArea.setDisabledTextColor(Color.BLACK);
		postItTextAreaScrollPane = new JScrollPane(postItTextArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		postItTextAreaScrollPane.setBorder(null);
		// Starts at y 35, just under the top bar, and is 215 high, so it ends at y 250 where the
		// bottom bar begins.
		postItTextAreaScrollPane.setBounds(0, MODAL_TOP_BAR_HEIGHT + 5,
				MODAL_WIDTH, MODAL_HEIGHT - MODAL_TOP_BAR_HEIGHT - 55);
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
		importantFlag.setBounds(MODAL_SIDE_MARGIN, 0, 175,
				MODAL_BOTTOM_BAR_HEIGHT - 6);

		prevButton = ComponentUtils.createMinimalButton(
				UiUtils.getImageIcon("images/postit/btn_previous.png"),
				ICON_WIDTH, ICON_HEIGHT);
		prevButton.setPressedIcon(UiUtils
				.getImageIcon("images/postit/btn_previous_sel.png"));
		prevButton.setLocation(195, 0);

		postItCountLabel = new PadLabel();
		postItCountLabel.setOpaque(false);
		postItCountLabel.setForeground(LABEL_COLOR);
		postItCountLabel.setFont(LABEL_FONT);
		postItCountLabel.setText("<# of #>");
		postItCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
		postItCountLabel.setVerticalAlignment(SwingConstants.CENTER);
		postItCountLabel.setBounds(233, 0, 65,
				MODAL_BOTTOM_BAR_HEIGHT - 6);

		nextButton = ComponentUtils.createMinimalButton(
				UiUtils.getImageIcon("images/postit/btn_next.png"), ICON_WIDTH,
				ICON_HEIGHT);
		nextButton.setPressedIcon(UiUtils
				.getImageIcon("images/postit/btn_next_sel.png"));
		nextButton.setLocation(290, 0);

		trashButton = ComponentUtils.createMinimalButton(
				UiUtils.getImageIcon("images/postit/btn_trash.png"), ICON_WIDTH,
				ICON_HEIGHT);
		trashButton.setPressedIcon(UiUtils
				.getImageIcon("images/postit/btn_trash_sel.png"));
		trashButton.setLocation(350, 0);

		bottomBar = new JPanel();
		bottomBar.setBackground(PostItTextArea.POST_IT_GRAD_BOTTOM_COLOR);
		bottomBar.setLayout(null);
		bottomBar.add(importantFlag);
		bottomBar.add(prevButton);
		bottomBar.add(postItCountLabel);
		bottomBar.add(trashButton);
		bottomBar.add(nextButton);
		// Placed at y 250, the bottom 50 pixels of the 300-pixel note, painted with the gradient's
		// bottom color so the text area's gradient runs into it.
		bottomBar.setBounds(0, MODAL_HEIGHT - MODAL_BOTTOM_BAR_HEIGHT,
				MODAL_WIDTH, MODAL_BOTTOM_BAR_HEIGHT);
		postItPanel.add(bottomBar);

	}

	private void addAnimationPanel() {
		deleteAnimationPanel = new PostItDeleteAnimationPanel();
		// Centered in the note: 100 pixels wide at x 150 within a 400-pixel note.
		deleteAnimationPanel.setBounds(150, 100, ANIM_PANEL_WIDTH,
				ANIM_PANEL_HEIGHT);
		add(deleteAnimationPanel);
		// Hidden until animatePoof; the animation thread then toggles its visibility per frame.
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
		DragMoveParentListener dragListener = new DragMoveParentListener(this);
		// Only the note background takes drag events, so dragging there moves the whole dialog.
		postItPanel.addMouseListener(dragListener);
		postItPanel.addMouseMotionListener(dragListener);
	}

	private void addImportantListener() {
		importantFlag.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().sendImportantFlagChange(
						importantFlag.isSelected());
			}
		});
	}

	private void addNextListener() {
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().doOpenNextPostIt();
			}
		});
	}

	private void addTrashListener() {
		trashButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().doTrashPostItAnnotation();
			}
		});
	}

	private void addPreviousListener() {
		prevButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PostItModalHandler.getInstance().doOpenPreviousPostIt();
			}
		});
	}

	private void addKeyListener() {
		postItTextArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Fires on every key release in the text area, letting the handler react to each
				// edit.
				PostItModalHandler.getInstance().doKeyPress();
			}
		});
	}

	private void addCloseListener() {
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Editable notes are saved on close; a read-only note is only hidden, with nothing
				// sent.
				if (!readonlyMode) {
					PostItModalHandler.getInstance()
							.doSaveCurrentPostitAnnotation(true);
				} else {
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
	 * A new note starts unchecked and hides navigation and the count label; an existing one shows
	 * them and checks the important box until setImportantCheckbox overrides it. This shows the
	 * navigation buttons again even after setReadOnly(true), so setReadOnly must be called after
	 * this to keep them hidden.
	 */
	public void showPostItPanel(boolean newPostItMode) {
		postItPanel.setVisible(true);
		// Restores the close button that animatePoof hides.
		closeButtonPanel.setVisible(true);
		importantFlag.setSelected(!newPostItMode);
		showPostItNavigationButtons(!newPostItMode);
		postItCountLabel.setVisible(!newPostItMode);
	}

	public void showPostItNavigationButtons(boolean visibility) {
		prevButton.setVisible(visibility);
		nextButton.setVisible(visibility);
	}

	public void setPostItTextDisplay(String newText) {
		postItTextArea.setText(newText);
		// Moves the caret to the end of the new text; newText must not be null because its length
		// is read.
		postItTextArea.setCaretPosition(newText.length());
	}

	public void setPostItDateDisplay(Date date) {
		dateLabel.setText(OwlPadMiscUtils.getFormattedDateAndTime(date));
	}

	public void setImportantCheckbox(Boolean important) {
		// The Boolean is unboxed here, so null throws.
		importantFlag.setSelected(important);
	}

	public void setPostItAuthor(String author) {
		authorLabel.setText(author);

	}

	/**
	 * Shows a zero-based index as one-based, e.g. (2, 5) displays "3 of 5".
	 */
	public void setPostItCountDisplay(int currIndex, int maxCount) {
		postItCountLabel
				.setText(new StringBuilder().append(currIndex + 1).append(" of ")
						.append(maxCount).toString());
	}

	public String getPostItTextDisplay() {
		return postItTextArea.getText();
	}

	public Boolean isImportant() {
		return importantFlag.isSelected();
	}

	/**
	 * Turns the read-only mode of this dialog on or off.
	 */
	public void setReadOnly(boolean readOnly) {
		// Read-only disables editing and the important box, hides trash, and hides navigation;
		// turning it off does not re-show navigation, showPostItPanel does that.
		this.readonlyMode = readOnly;
		postItTextArea.setEnabled(!readOnly);
		trashButton.setVisible(!readOnly);
		importantFlag.setEnabled(!readOnly);
		if (readOnly) {
			showPostItNavigationButtons(false);
		}
	}

	public void animatePoof() {
		// Hides the close button so it is not clicked while the smoke frames play.
		closeButtonPanel.setVisible(false);
		deleteAnimationPanel.startAnimation();
	}

	@Override
	public boolean requestFocusInWindow() {
		// Focus requests on the dialog go to the text area so typing lands in the note.
		return postItTextArea.requestFocusInWindow();
	}

}
