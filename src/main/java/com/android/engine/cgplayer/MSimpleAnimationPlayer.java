/*
 * Holds an animation's fixed screen position, orientation and playing flag for MPlayer, and lets
 * callers move it to a new point or shift it by an offset.
 */
package com.android.engine.cgplayer;

/**
 * 
 * Class used to show a single animation in place.
 * 
 *
 */
public class MSimpleAnimationPlayer extends MPlayer {
	private int spriteY;
	private int spriteX;
	private byte spriteOrientation;
	/**
	 * Starts false and changes only through the start and end notifications.
	 */
	private boolean isPlaying;
	
	public MSimpleAnimationPlayer(MSpriteData spriteData, int spriteX, int spriteY) {
		super(spriteData);
		this.spriteX = spriteX;
		this.spriteY = spriteY;
	}
	
	public void setSpriteX(int val) {
		spriteX = val;
	}
	
	public void setSpriteY(int val) {
		spriteY = val;
	}

	public void notifyStartOfAnimation() {
		isPlaying = true;
	}

	public void notifyEndOfAnimation() {
		isPlaying = false;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setSpriteOrientation(byte orientation) {
		spriteOrientation = orientation;
	}
	public byte getSpriteOrientation() {
		return spriteOrientation;
	}

	public int getSpriteDrawX() {
		return spriteX;
	}

	public int getSpriteDrawY() {
		return spriteY;
	}

	/**
	 * Shifts relative to the current point, for example (10, 5) moved by (3, -2) becomes (13, 3).
	 */
	public void updateSpritePositionBy(int xinc, int yinc) {
		spriteX += xinc;
		spriteY += yinc;
	}
}
