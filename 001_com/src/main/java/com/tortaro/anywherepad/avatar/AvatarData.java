/*
 * Mutable holder for one avatar fetched from the server: the user id as a string, the requested
 * photo size, and the image as base64 text.
 */
package com.tortaro.anywherepad.avatar;

public class AvatarData {

	private String userId;
	private PhotoSize photoSize;
	private String imageData;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public PhotoSize getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(PhotoSize photoSize) {
		this.photoSize = photoSize;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

}
