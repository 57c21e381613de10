package com.android.engine.cgplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.engine.tools.Render;

/**
 * 
 * Plays the animations of an MSpriteData, one frame an update, and draws the current frame at the
 * sprite's place. Subclasses say where the sprite is and hear when an animation starts and ends.
 * 
 *
 */
public abstract class MPlayer {
	/**
	 * The Render transform for each MSprite orientation.
	 */
	private static final byte[] TRANSFORMS = { Render.TRANSFORM_NONE, Render.TRANSFORM_MIRROR,
			Render.TRANSFORM_MIRROR_ROT180, Render.TRANSFORM_ROT180 };
	/**
	 * Set once by the constructor; every table read below comes from it.
	 */
	private MSpriteData data;
	/**
	 * Where the current animation starts in animationTable.
	 */
	private int animationStart;
	private int frameIndex;
	private int frameTime;
	/**
	 * The frame a finished animation goes back to; -1, the default, ends it on its last frame.
	 */
	private int loopOffset = -1;

	public MPlayer(MSpriteData spriteData) {
		data = spriteData;
	}

	/**
	 * Starts at the first frame with its delay count cleared. The sprite is not moved by the first
	 * frame's own offset here; that offset applies only when a loop comes back to it.
	 */
	public void setAnimation(int animation) {
		animationStart = data.frameTableIndex[animation];
		frameIndex = 0;
		frameTime = 0;
		notifyStartOfAnimation();
	}

	/**
	 * An index within the current animation, used the next time the last frame's delay runs out.
	 * It is not checked against the frame count.
	 */
	public void setLoopOffset(int offset) {
		loopOffset = offset;
	}

	public int getFrameCount() {
		return data.animationTable[animationStart];
	}

	/**
	 * One tick: once the current frame has stayed its delay, the next frame starts and the sprite
	 * moves by that frame's offset.
	 */
	public void update() {
		// Skips the animation's frame count, then 4 shorts a frame: frame, delay, x move, y move.
		// With animationStart 0 and frameIndex 1, entry is 5.
		int entry = animationStart + 1 + frameIndex * 4;
		// A frame with delay d holds for d updates. A delay of 0 or 1 advances on every update.
		if (++frameTime < data.animationTable[entry + 1]) {
			return;
		}
		frameTime = 0;
		if (frameIndex < getFrameCount() - 1) {
			frameIndex++;
		} else if (loopOffset >= 0) {
			frameIndex = loopOffset;
		} else {
			// frameIndex stays on the last frame and frameTime was just cleared. With no loop
			// offset, each further full delay notifies again.
			notifyEndOfAnimation();
			return;
		}
		// Recomputed because frameIndex changed: the move applied is the new frame's.
		entry = animationStart + 1 + frameIndex * 4;
		updateSpritePositionBy(data.animationTable[entry + 2], data.animationTable[entry + 3]);
	}

	public void drawFrame(Canvas g) {
		// The animation entry's first short is the frame number; frameTable turns it into that
		// frame's start in framePoolTable.
		int frameStart = data.frameTable[data.animationTable[animationStart + 1 + frameIndex * 4]];
		byte orientation = getSpriteOrientation();
		// The piece count comes first, then 4 shorts a piece: clip, x, y, flip.
		for (int i = 0; i < data.framePoolTable[frameStart]; i++) {
			int piece = frameStart + 1 + i * 4;
			int clip = data.framePoolTable[piece];
			int w = data.imageClipPool[clip * 4 + 2];
			int h = data.imageClipPool[clip * 4 + 3];
			int x = data.framePoolTable[piece + 1];
			int y = data.framePoolTable[piece + 2];
			// a flipped sprite mirrors its pieces' places about its point as well as their images
			if ((orientation & MSprite.ORIENTATION_FLIP_H) != 0) {
				// With x 10 and w 20, the piece spanned 10..30 right of the point; flipped, it
				// spans -30..-10.
				x = -x - w;
			}
			if ((orientation & MSprite.ORIENTATION_FLIP_V) != 0) {
				y = -y - h;
			}
			int cx = 0;
			int cy = 0;
			Bitmap img;
			// Split clips are whole bitmaps, drawn from their own corner. Otherwise the clip is
			// cut from its image at the pool's x, y.
			if (data.splitImageClips) {
				img = (Bitmap) data.imageVector.elementAt(clip);
			} else {
				img = (Bitmap) data.imageVector.elementAt(data.imageIndexTable[clip]);
				cx = data.imageClipPool[clip * 4];
				cy = data.imageClipPool[clip * 4 + 1];
			}
			// The sprite's orientation XOR the piece's flip picks the transform, so a piece
			// flipped the same way as the sprite draws with TRANSFORM_NONE.
			Render.drawImageTransformClip(g, img, getSpriteDrawX() + x, getSpriteDrawY() + y, cx, cy, w, h,
					TRANSFORMS[(orientation ^ data.framePoolTable[piece + 3]) & 3], 20);
		}
	}

	/**
	 * Called by every setAnimation.
	 */
	public abstract void notifyStartOfAnimation();

	/**
	 * Called by update when it runs past the last frame while the loop offset is negative.
	 */
	public abstract void notifyEndOfAnimation();

	/**
	 * Its low two bits also pick the transform of each piece.
	 */
	public abstract byte getSpriteOrientation();

	public abstract int getSpriteDrawX();

	public abstract int getSpriteDrawY();

	/**
	 * Given the moves of each frame the animation enters.
	 */
	public abstract void updateSpritePositionBy(int xinc, int yinc);
}
