package com.android.md;

import android.graphics.Bitmap;

import com.android.engine.cgplayer.MSpriteImageLoader;
import com.android.engine.tools.Util;

/**
 * Loads the intro's images from assets for MSpriteLoader.
 */
public class ResourceLoader implements MSpriteImageLoader {

	private static ResourceLoader instance;

	public static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	// index and len only number the image among the len images of its sprite; sssfName names it
	public Bitmap[] loadImage(String sssfName, int index, int len) {
		return new Bitmap[] { Util.loadImage(sssfName) };
	}

	public Bitmap[] loadImageClip(String sssfName, int xPosition, int yPosition, int clipWidth, int clipHeight,
			int index, int len) {
		return new Bitmap[] { Bitmap.createBitmap(Util.loadImage(sssfName), xPosition, yPosition, clipWidth,
				clipHeight) };
	}
}
