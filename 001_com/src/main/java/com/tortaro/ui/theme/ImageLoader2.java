package com.tortaro.ui.theme;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.ui.theme.CursorFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Utility class for default image path. Base path is {@code images/}. Then depending on theme scale and operating
 * system
 * it will use corresponding paths.
 *
 */
public class ImageLoader2 {

	private static final String IMAGE_DIR = "images";

	private static final String MAC_DIR = "mac";

	private ImageLoader2() {
	}

	/**
	 * Checks for all path combination and returns first valid.
	 */
	public static Image getImage(Class<?> type, String paths) {
		return ImageLoader2.getImage(type, paths, null);
	}

	/**
	 * Loads an image from the IMAGE_DIR without adding any more sub-directory.
	 */
	public static Image loadDefaultImage(Class<?> type, String paths) {
		// An empty item list gives the single candidate "/images/" + name.
		return loadImageWithFallback(type, new ImagePathResolver(IMAGE_DIR, paths, new ArrayList<>()), null);
	}

	public static Image getImage(Class<?> type, String paths, ImageData data) {
		return loadImageWithFallback(type, createPathResolver(paths), data);

	}

	/**
	 * Recurses once per failed candidate, at most 2^3 = 8 levels with the three items from
	 * createPathResolver.
	 */
	public static Image loadImageWithFallback(Class<?> type, ImagePathResolver pathProvider, ImageData data) {
		String path = pathProvider.getPath();
		Image image = data == null ? CursorFactory.getImage(type, path) : CursorFactory.getImage(type, path, data);
		if (image != null) {
			return image;
		} else if (pathProvider.advance()) {
			return loadImageWithFallback(type, pathProvider, data);
		}
		return CursorFactory.getMissingImage();
	}

	/**
	 * @return File input stream for specific image resource.
	 */
	public static InputStream getResourceStream(Class<?> type, String paths) {
		ImagePathResolver pathProvider = createPathResolver(paths);
		// do-while so that the initial path is tried before advance is first called.
		do {
			InputStream stream = type.getResourceAsStream(pathProvider.getPath());
			if (stream != null) {
				return stream;
			}
		} while (pathProvider.advance());
		// Null when no candidate exists, so callers must check for it.
		return null;
	}

	public static ImagePathResolver createPathResolver(String imageName) {
		String resolutionDirName = DisplayScale.getResolution().getFolderSuffix();
		String themeName = AppContext.getThemeName();
		List<String> optionalItems = new ArrayList<>();
		// Item order sets priority. On macOS with hires and dark, "/images/mac/hires/dark/" + name
		// is tried first.
		if (AppContext.isMacOs()) {
			optionalItems.add(MAC_DIR);
		}
		optionalItems.add(resolutionDirName);
		optionalItems.add(themeName);
		return new ImagePathResolver(IMAGE_DIR, imageName, optionalItems);
	}

	public static Cursor createCursor(String imagePath, int x, int y) {
		Image image = loadImageWithFallback(ImageLoader2.class, createPathResolver(imagePath), null);
		// The fresh resolver gives the most specific path, not necessarily the path the image was
		// loaded from.
		return CursorFactory.createCursor(createPathResolver(imagePath).getPath(), image, x, y);
	}
}
