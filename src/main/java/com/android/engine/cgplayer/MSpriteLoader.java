package com.android.engine.cgplayer;

import android.graphics.Bitmap;

import com.android.engine.tools.Util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads an .anu file from assets into a new MSpriteData. The file, big-endian as DataInputStream
 * reads it, is a byte count of images and the name of each (as ResourceLoader takes it), then the
 * tables in this order, each a short length and that many shorts:
 * imageIndexTable (the image of each clip), imageClipPool (x, y, width, height a clip),
 * frameTable (where each frame starts in framePoolTable), framePoolTable (a frame: its piece count,
 * then clip, x, y and flip a piece, placed from the sprite's point), frameTableIndex (where each
 * animation starts in animationTable), animationTable (an animation: its frame count, then frame,
 * delay in updates, x and y moves of the sprite a frame).
 */
public class MSpriteLoader {

	/**
	 * Reads every table before loading any image. An IOException from a short or unreadable file
	 * reaches the caller.
	 */
	public static MSpriteData loadMSprite(String name, boolean splitImageClips, MSpriteImageLoader loader)
			throws IOException {
		DataInputStream in = new DataInputStream(Util.readInputStreamFromAssets(name));
		MSpriteData data = new MSpriteData(splitImageClips);
		// The count is a signed byte, so at most 127 images.
		String[] images = new String[in.readByte()];
		for (int i = 0; i < images.length; i++) {
			images[i] = in.readUTF();
		}
		// The tables are read in file order; reading one out of place misreads all that follow.
		data.imageIndexTable = readTable(in);
		data.imageClipPool = readTable(in);
		data.frameTable = readTable(in);
		data.framePoolTable = readTable(in);
		data.frameTableIndex = readTable(in);
		data.animationTable = readTable(in);
		in.close();

		// imageVector holds one image per image, or one per clip when the clips are split
		if (splitImageClips) {
			// One bitmap per clip, in clip order, so the vector index is the clip index drawFrame
			// uses. This holds while each call returns one bitmap, as ResourceLoader's do.
			for (int clip = 0; clip < data.imageIndexTable.length; clip++) {
				short[] pool = data.imageClipPool;
				int image = data.imageIndexTable[clip];
				addImages(data, loader.loadImageClip(images[image], pool[clip * 4], pool[clip * 4 + 1],
						pool[clip * 4 + 2], pool[clip * 4 + 3], image, images.length));
			}
		} else {
			// Images in file order, so imageIndexTable's values index imageVector.
			for (int image = 0; image < images.length; image++) {
				addImages(data, loader.loadImage(images[image], image, images.length));
			}
		}
		return data;
	}

	private static short[] readTable(DataInputStream in) throws IOException {
		// The length is a signed short: a table holds at most 32767 entries, and 0 gives an empty
		// table.
		short[] table = new short[in.readShort()];
		for (int i = 0; i < table.length; i++) {
			table[i] = in.readShort();
		}
		return table;
	}

	private static void addImages(MSpriteData data, Bitmap[] images) {
		for (int i = 0; i < images.length; i++) {
			data.imageVector.addElement(images[i]);
		}
	}
}
