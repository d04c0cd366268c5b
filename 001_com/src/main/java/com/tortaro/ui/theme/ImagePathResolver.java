package com.tortaro.ui.theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to find images.<br>
 *
 * An image resolver is constructed taking the following:<br>
 *
 * - A {@code parentPath}, the path to image's parent directory, which is assumed to be the same for all image
 * resolutions
 * and supported themes <br>
 * - An {@code imageName}, which includes the image filename, without a their path and any reference to resolutions and
 * themes <br>
 * - A list of optional path items, specifying the folder hierarchy required to resolve actual image file path, in
 * relation to the {@code parentPath}, given a specific resolution and theme <br>
 * <br>
 *
 * For example, if:<br>
 * - {@code parentPath} equals {@code "images"} <br>
 * - {@code imageName} equals {@code "myImage.png"} <br>
 * - {@code optionalItems} equals {@code ["en_EN", "hires", "dark"]} <br>
 * <br>
 *
 * This resolver will produce candidate paths in this order:<br>
 *
 * - /images/en_EN/hires/dark/myImage.png <br>
 * - /images/en_EN/hires/myImage.png <br>
 * - /images/en_EN/dark/myImage.png <br>
 * - /images/en_EN/myImage.png <br>
 * - /images/hires/dark/myImage.png <br>
 * - /images/hires/myImage.png <br>
 * - /images/dark/myImage.png <br>
 * - /images/myImage.png <br>
 *
 */
public class ImagePathResolver {
	private static final Logger LOG = LoggerFactory.getLogger(ImagePathResolver.class);

	/** File path separator. */
	public static final String PATH_SEPARATOR = "/";
	/** Image file name. */
	private final String suffix;
	private List<String> candidates;
	private int index;
	private String path;

	/**
	 * Constructs a {@link ImagePathResolver}.
	 *
	 * @param parentPath The path of the parent directory containing all the images of every resolution and theme, if
	 * any, with no starting slash. Its last item must be a directory name, not file name.
	 * @param imageName File name, followed by extension, with no reference to resolution or theme.
	 * @param optionalItems Optional items to specify the hierarchy required to reach target image files, with no
	 * leading nor trailing slashes.
	 */
	public ImagePathResolver(String parentPath, String imageName, List<String> optionalItems) {
		String prefix = PATH_SEPARATOR + parentPath + PATH_SEPARATOR;
		this.suffix = imageName;
		this.candidates = null;
		this.index = 0;
		this.path = null;
		// buildCandidates lists paths with fewer items first. With items ["a","b"] it gives "",
		// "b/", "a/" and "a/b/". Each candidate gets the prefix, for example "/images/a/b/".
		this.candidates = buildCandidates(optionalItems.stream().toArray(String[]::new)).stream().map(path -> prefix + path).collect(Collectors.toList());
		// Starts one past the end because advance steps backwards, so the most specific path is
		// tried first.
		this.index = candidates.size();
		// Sets path to the last candidate. With no items, the only path is "/" + parentPath + "/"
		// + imageName.
		advance();
	}

	public String getPath() {
		if (LOG.isTraceEnabled()) {
			LOG.trace("Retrieving path: {}", path);
		}
		return path;
	}

	/**
	 * Builds a list of all possible paths using the provided values, each value being either included or left out.
	 *
	 * @param items Values to build the path.
	 * @return A list of paths generated from the provided values.
	 */
	private List<String> buildCandidates(String... items) {
		List<String> candidates = new ArrayList<>();
		if (items.length == 0) {
			// One empty entry lets each level double the list, so n items give 2^n candidates.
			return Collections.singletonList("");
		}
		List<String> subCandidates = buildCandidates(Arrays.copyOfRange(items, 1, items.length));
		// Path without items[0]
		for (String subCandidate : subCandidates) {
			candidates.add(subCandidate);
		}
		// Path with items[0]
		for (String subCandidate : subCandidates) {
			// Each candidate ends with a separator, so the image name can be appended directly.
			candidates.add(items[0] + PATH_SEPARATOR + subCandidate);
		}

		return candidates;
	}

	private String currentCandidate() {
		return candidates.get(index);
	}

	/**
	 * Changes the candidate.
	 * @return {@code true} if the changed candidate index produces a path, {@code false} if there is no other path to try.
	 */
	public boolean advance() {
		// After returning false, index is -1 and path keeps the last valid candidate. Calling
		// currentCandidate at that point would throw.
		index--;
		boolean hasNext = index >= 0;
		if (hasNext) {
			path = currentCandidate() + suffix;
		}
		return hasNext;
	}
}
