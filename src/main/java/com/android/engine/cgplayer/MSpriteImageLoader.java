package com.android.engine.cgplayer;

import android.graphics.Bitmap;

public interface MSpriteImageLoader {
	/**
	 * Load full images from the named file.
	 */
	Bitmap[] loadImage(String imageName, int index, int len);
	/**
	 * Takes the same file name, index and len as loadImage, plus a clip rectangle.
	 */
	Bitmap[] loadImageClip(String imageName, int xPosition, int yPosition, int clipWidth, int clipHeight, int index, int len)  
		;
}
