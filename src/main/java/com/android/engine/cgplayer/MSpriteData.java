package com.android.engine.cgplayer;

import java.util.Vector;

/**
 * This class represents binary sprite data.
 * This class can only be used by derived classes in the same
 * package.
 * 
 * 
 */
public class MSpriteData {
	/**
	 * Every frame is numbered. The frame table stores index to the actual frame data
	 */
	public short[] frameTable;
	/**
	 * An array which stores data about all frames.
	 */
	public short[] framePoolTable;
	/**
	 * Stores index to a start of the animation data
	 */
	short[] frameTableIndex;
	/**
	 * Instead of collecting all images in one bitmap the images are put in separate clipPool which
	 * is represented by imageIndex array.
	 */
	public short[] imageIndexTable;
	/**
	 * An array containing all necessary arguments to call the Bitmap.createBitmap method
	 */
	public short[] imageClipPool;
	/**
	 * An array containing rect-clip data.
	 */
	public int[] rectangleClipPool;
	/**
	 * An array containing rounded-rect-clip data.
	 */
	public int[] roundedRectangleClipPool;
	/**
	 * An array containing ellipse-clip data.
	 */
	public int[] ellipseClipPool;
	/**
	 * An array containing line-clip data.
	 */
	public int[] lineClipPool;
	/**
	 * An array containing positioner-rectangle-clip data.
	 */
	public short[] positionerRectangleClipPool;
	
	/**
	 * An array that lists all the animations and the frames they consist of.
	 */
	public short[] animationTable;
	/**
	 * Raw Vector, so elements are untyped and readers must cast; each instance starts with its own
	 * empty one.
	 */
	Vector imageVector = new Vector();
	boolean splitImageClips;
	
	/**
	 * Protected, so instances come only from subclasses or classes in this package. The flag is
	 * stored once here and nothing in this class changes it afterwards.
	 */
	protected MSpriteData(boolean splitImageClips) {
		this.splitImageClips = splitImageClips;
	}
}
