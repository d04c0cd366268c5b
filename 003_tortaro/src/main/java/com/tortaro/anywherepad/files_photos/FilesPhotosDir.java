package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import lombok.Data;

/**
 * A place in the files and photos browser: its id tells FilesPhotosList how to load it ("ROOT",
 * "&lt;adapter&gt;", "filepath:...", "FIRST_LOAD" or a DMS folder id) and its name is shown in the
 * navigation bar.
 */
@Data
public class FilesPhotosDir {
	private final String id;
	private final String name;

	/** The top level, listing the DMS library, the adapters and the local photos. */
	public static FilesPhotosDir getRootDir() {
		return new FilesPhotosDir(FilesPhotosListUIHandler.ROOT, Labels.files_photos.getLabel());
	}

	/** The folder opened first: the user's own DMS folder, loaded with an empty object id. */
	public static FilesPhotosDir getDefaultDir() {
		return new FilesPhotosDir("FIRST_LOAD", ResourceUtils.getLabel("files_photos.DEFAULT"));
	}
}
