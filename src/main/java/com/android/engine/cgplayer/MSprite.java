package com.android.engine.cgplayer;

/**
 * 
 * Interface which must be implemented by the client to use the engine.  This interface
 * should be implemented to give the engine the x and y coordinates of the sprite from the 
 * client game.  These co-ordinates will be used by the engine to draw the sprite.
 * 
 *
 */
public interface MSprite {
	/**
	 * Normal orientation. Sprite will be normal without flipping.
	 */
	public static final int ORIENTATION_NONE = 0;
	/**
	 * Flip sprite horizontally
	 */
	public static final int ORIENTATION_FLIP_H = 1;
	/**
	 * Flip sprite vertically
	 */
	public static final int ORIENTATION_FLIP_V = 2;
	/**
	 * Flip sprite vertically and horizontally.
	 */
	public static final int ORIENTATION_FLIP_BOTH_H_V = 3;

	/**
	 * Gets the x coordinate of the sprite on the screen.  This method will be
	 * queried by the engine when the screen is refreshed.
	 * 
	 * @return - x of this sprite on the screen.
	 */
	int getSpriteDrawX();

	/**
	 * Gets the y coordinate of the sprite on the screen.  This method will be
	 * queried by the engine when the screen is refreshed.
	 * 
	 * @return - y of this sprite on the screen.
	 */
	int getSpriteDrawY();

	/**
	 * Get the sprite orientation to be used to draw.
	 * @return One of ORIENTATION_NONE, ORIENTATION_FLIP_H, ORIENTATION_FLIP_V or ORIENTATION_FLIP_BOTH_H_V.
	 * 
	 */
	byte getSpriteOrientation();

	/**
	 * Inform the sprite that its x and y coordinates have been modified. The
	 * requested x and y coordinates may not be those that are will finally be used (
	 * the user may have moved an obstacle the sprite cannot move through for example).
	 * 
	 * @param expectedX - The new (requested) x coordinate for this sprite.
	 * @param expectedY - The new (requested) y coordinate for this sprite.
	 */
	void updateSpritePosition(int expectedX, int expectedY);

	/**
	 * A non-looping animation has finished playing.
	 */
	void endOfAnimation();
}
