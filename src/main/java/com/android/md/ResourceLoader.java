package com.android.md;

import android.graphics.Bitmap;

import com.android.engine.cgplayer.MSpriteImageLoader;
import com.android.engine.tools.Util;

/**
 * Loads the intro's images from assets for MSpriteLoader.
 */
public class ResourceLoader implements MSpriteImageLoader {

	private static ResourceLoader instance;

	/**
	 * Made on first use and kept for the process.
	 */
	public static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	// index and len only number the image among the len images of its sprite; imageName names it
	public Bitmap[] loadImage(String imageName, int index, int len) {
		return new Bitmap[] { Util.loadImage(imageName) };
	}

	public Bitmap[] loadImageClip(String imageName, int xPosition, int yPosition, int clipWidth, int clipHeight,
			int index, int len) {
		// Loads the whole image for every clip, then copies the clip out. createBitmap throws if
		// the clip leaves the image.
		return new Bitmap[] { Bitmap.createBitmap(Util.loadImage(imageName), xPosition, yPosition, clipWidth,
				clipHeight) };
	}
}
