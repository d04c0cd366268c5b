/*
 * Lays out dialog message text that may contain {{imageN}} placeholders. addStyledText wraps the
 * text to the dialog's maximum width. Each wrapped line then becomes one CLabel, or, when it holds
 * a placeholder, a row of text label, image label and text label. Before wrapping, each
 * placeholder is swapped for one private-use character measured at its image's width, so lines
 * break around images, and afterwards the characters are mapped back. The images map needs an
 * entry for every placeholder in the text, because the width lookup reads each image's bounds.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.dialog.CheckOption;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogCallback;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.richtext.Label2;
import com.tortaro.text.wrap.CharWidthMeasurer;
import com.tortaro.text.wrap.HeightMeasurer;
import com.tortaro.text.wrap.WrappedLineIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog whose text may contain {{imageN}} placeholders, which are shown as inline images
 * between {@link CLabel}s.
 */
public class ImageTextLabels extends MessageDialog {

	/**
	 * Matches one placeholder such as {{image12}}; the digits are the image index.
	 */
	private static final Pattern IMAGE_PATTERN = Pattern.compile("\\{\\{image\\d+\\}\\}");
	private static final String IMAGE_PREFIX = "{{image";
	private static final String IMAGE_SUFFIX = "}}";

	/**
	 * Keyed by the full placeholder text, e.g. "{{image3}}", both for the wrap width and for the
	 * image shown.
	 */
	private final Map<String, Image> images;

	public ImageTextLabels(
		final Shell shell,
		final Image dialogImage,
		final Label2 title,
		final Label2 message,
		final Label2 leftButtonText,
		final DialogCallback callback,
		final boolean saveDialog,
		final List<StyleRange> titleStyles,
		final List<StyleRange> messageStyles,
		final Map<Integer, DialogButton> additionalButtons, 
		final List<Runnable> closeCallbacks, 
		final Map<String, Image> images,
		final List<CheckOption> checkOptions) 
	{
		super(
			shell,
			dialogImage,
			title,
			message,
			leftButtonText,
			callback,
			saveDialog,
			titleStyles,
			messageStyles,
			additionalButtons,
			closeCallbacks,
			checkOptions);
		
		this.images = Objects.requireNonNull(images);
	}

	@Override
	protected void addStyledText(final Composite main, final List<StyleRange> styles, final String text) {
		final Composite boilerplate = new Composite(main, SWT.NONE);
		final GridLayout boilerplateLayout = SwtUiUtils.createSpacedGridLayout(1);
		boilerplate.setLayout(boilerplateLayout);
		
		final int maxTextWidth = LayoutDimension.DIALOG_TEXT_MAXIMUM_WIDTH.getDimension();
		final List<String> tokens = wrapText(text, maxTextWidth);

		for (final String token : tokens) {
			Matcher imageMatcher = IMAGE_PATTERN.matcher(token);
			
			// Only the first placeholder of a line is split out as an image; everything after it
			// goes into the after-image label.
			if (imageMatcher.find()) {
				final Composite labels = new Composite(boilerplate, SWT.NONE);
				final GridData gd = SwtUiUtils.createGridData(0, 0, true, false);
				labels.setLayoutData(gd);
				// Zero margins and centred rows keep the image flush with the text and vertically
				// centred on it.
				final RowLayout rowLayout = new RowLayout();
				rowLayout.marginTop = 0;
				rowLayout.marginBottom = 0;
				rowLayout.marginLeft = 0;
				rowLayout.marginRight = 0;
				rowLayout.center = true;
				labels.setLayout(rowLayout);
				
				String imageToken = imageMatcher.group();
				// This equals the matcher's start, since any earlier occurrence of the same text
				// would itself have been the first match.
				int startIndex = token.indexOf(imageToken);
				
				String beforeImageText = token.substring(0, startIndex);
				String afterImageText = token.substring(startIndex + imageToken.length());
				
				final CLabel beforeImage = addIcon(labels);
				// Only the before-text label gets the left margin, which lines the row up with
				// plain lines that carry the same margin.
				beforeImage.setMargins(horizontalMargin, 0, 0, 0);
				beforeImage.setLayoutData(new RowData());
				beforeImage.setText(beforeImageText);
				
				final Label image = new Label(labels, SWT.NONE);
				image.setLayoutData(new RowData());
				image.setImage(images.get(imageToken));
				
				final CLabel afterImage = addIcon(labels);
				afterImage.setLayoutData(new RowData());
				afterImage.setMargins(0, 0, 0, 0);
				afterImage.setText(afterImageText);
			} else {
				final CLabel label = addIcon(boilerplate);
				label.setMargins(horizontalMargin, 0, 0, 0);
				label.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
				label.setText(token);
			}
		}
	}

	/**
	 * Swaps each placeholder for one private-use char offset by the image index, e.g. {{image3}}
	 * becomes U+E003. The wrapper can then measure it at the image width from widths, and the tokens are
	 * restored after wrapping.
	 */
	private List<String> wrapText(final String text, final int width) {
		String actual = text;
		final Map<Character, Integer> widths = new HashMap<>();
		final Map<Character, String> mapping = new HashMap<>();
		final Matcher matcher = IMAGE_PATTERN.matcher(actual);
		
		while (matcher.find()) {
			final String imageToken = matcher.group();
			// The matcher keeps scanning the original text while actual is rewritten, so a
			// repeated placeholder is found again; its replace then does nothing, and the map puts
			// store the same values again.
			final char c = (char) (0xE000 + parseImageIndex(imageToken));
			actual = actual.replace(imageToken, String.valueOf(c));
			mapping.put(c, imageToken);
			
			final Image image = images.get(imageToken);
			// The wrapper counts the character as the image width plus horizontalMargin, e.g. a 24
			// px image with margin 5 takes 29 px.
			widths.put(c, image.getBounds().width + horizontalMargin);
		}
		
		final List<String> wrappedText = wrapWithPlaceholders(actual, widths, width);
		final List<String> restoredText = restorePlaceholders(wrappedText, mapping);
		
		return restoredText;
	}

	private List<String> wrapWithPlaceholders(
			final String text,
			final Map<Character, Integer> widths,
			final int maxWidth) {
		final List<String> wrapped = new ArrayList<String>();
		// Same body font that addIcon gives the labels, so measured widths match the rendered
		// text.
		final HeightMeasurer measurer = new CharWidthMeasurer(SwtUiUtils.getBodyFont(), widths);
		try {
			wrapInto(wrapped, measurer, text, maxWidth);
		} finally {
			measurer.close();
		}
		
		return wrapped;
	}


	private void wrapInto(
			List<String> wrapped,
			final HeightMeasurer measurer,
			final String text,
			final int width)
	{
		// An explicit newline always starts a new line, and each paragraph is wrapped on its own;
		// split drops trailing empty strings, so trailing blank lines add no entries.
		final String lines[] = text.split("\n");

		for (final String line : lines)
		{
			final WrappedLineIterator iter = new WrappedLineIterator(line, measurer, width);

			while (iter.hasNext())
			{
				wrapped.add(iter.next());
			}
		}
	}

	private int parseImageIndex(final String imageToken) {
		// Strips the fixed prefix and suffix, e.g. {{image12}} to "12" to 12; the pattern leaves
		// only digits, but a digit run beyond int range makes parseInt throw.
		final String token = imageToken.replace(IMAGE_PREFIX, "").replace(IMAGE_SUFFIX, "");
		return Integer.parseInt(token);
	}

	private List<String> restorePlaceholders(
			final List<String> tokens,
			final Map<Character, String> mapping) {
		final List<String> restored = new ArrayList<>(tokens.size());
		final Set<Map.Entry<Character, String>> entries = mapping.entrySet();
		
		tokens.forEach(token -> {
			String restoredToken = restorePlaceholder(token, entries);
			restored.add(restoredToken);
		});
		
		return restored;
	}

	private String restorePlaceholder(
			final String token,
			final Set<Map.Entry<Character, String>> entrySet) {
		String restored = token;
		
		// Each private-use character goes back to its placeholder text, so addStyledText can match
		// the {{imageN}} tokens again.
		for (final Map.Entry<Character, String> entry : entrySet) {
			restored = restored.replace(entry.getKey().toString(), entry.getValue());
		}
		
		return restored;
	}

	/**
	 * Creates a text CLabel in the body font; callers set its text, margins and layout data.
	 */
	private CLabel addIcon(final Composite labels) {
		final CLabel label = new CLabel(labels, SWT.NONE);
		label.setFont(SwtUiUtils.getBodyFont());
		return label;
	}

}
