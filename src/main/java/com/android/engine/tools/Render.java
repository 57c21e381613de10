package com.android.engine.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Render {

	public static final byte	TRANSFORM_NONE				= 0;
	public static final byte	TRANSFORM_ROT90				= 1;
	public static final byte	TRANSFORM_ROT180			= 2;
	public static final byte	TRANSFORM_ROT270			= 3;
	public static final byte	TRANSFORM_MIRROR			= 4;
	public static final byte	TRANSFORM_MIRROR_ROT90		= 5;
	public static final byte	TRANSFORM_MIRROR_ROT180		= 6;
	public static final byte	TRANSFORM_MIRROR_ROT270		= 7;

	public static final int		HCENTER						= 1;
	public static final int		VCENTER						= 1 << 1;
	public static final int		LEFT						= 1 << 2;
	public static final int		RIGHT						= 1 << 3;
	public static final int		TOP							= 1 << 4;
	public static final int		BOTTOM						= 1 << 5;
	private static final int	H_V							= (VCENTER | HCENTER);
	private static final int	L_V							= (VCENTER | LEFT);
	private static final int	R_V							= (VCENTER | RIGHT);
	private static final int	H_T							= (TOP | HCENTER);
	private static final int	H_B							= (BOTTOM | HCENTER);
	private static final int	L_T							= (TOP | LEFT);
	private static final int	L_B							= (BOTTOM | LEFT);
	private static final int	R_T							= (TOP | RIGHT);
	private static final int	R_B							= (BOTTOM | RIGHT);

	/**
	 * This paint is shared by every method and must be set through setPaint before any draw. Color
	 * and style changes stay on it after each call.
	 */
	private static Paint		paint;

	/**
	 * Entry [a][b] is the transform that results from combining transform a with transform b. Row
	 * and column 0 are the identity, and each row holds each value exactly once. Index order
	 * matters: [4][1] is MIRROR_ROT90 but [1][4] is MIRROR_ROT270.
	 */
	public static final byte[][]			TRANSFORM_TABLE				= {
		{ 0, TRANSFORM_ROT90, TRANSFORM_ROT180, TRANSFORM_ROT270, TRANSFORM_MIRROR, TRANSFORM_MIRROR_ROT90, TRANSFORM_MIRROR_ROT180, TRANSFORM_MIRROR_ROT270 },
		{ TRANSFORM_ROT90, TRANSFORM_ROT180, TRANSFORM_ROT270, 0, TRANSFORM_MIRROR_ROT270, TRANSFORM_MIRROR, TRANSFORM_MIRROR_ROT90, TRANSFORM_MIRROR_ROT180 },
		{ TRANSFORM_ROT180, TRANSFORM_ROT270, 0, TRANSFORM_ROT90, TRANSFORM_MIRROR_ROT180, TRANSFORM_MIRROR_ROT270, TRANSFORM_MIRROR, TRANSFORM_MIRROR_ROT90 },
		{ TRANSFORM_ROT270, 0, TRANSFORM_ROT90, TRANSFORM_ROT180, TRANSFORM_MIRROR_ROT90, TRANSFORM_MIRROR_ROT180, TRANSFORM_MIRROR_ROT270, TRANSFORM_MIRROR },
		{ TRANSFORM_MIRROR, TRANSFORM_MIRROR_ROT90, TRANSFORM_MIRROR_ROT180, TRANSFORM_MIRROR_ROT270, 0, TRANSFORM_ROT90, TRANSFORM_ROT180, TRANSFORM_ROT270 },
		{ TRANSFORM_MIRROR_ROT90, TRANSFORM_MIRROR_ROT180, TRANSFORM_MIRROR_ROT270, TRANSFORM_MIRROR, TRANSFORM_ROT270, 0, TRANSFORM_ROT90, TRANSFORM_ROT180 },
		{ TRANSFORM_MIRROR_ROT180, TRANSFORM_MIRROR_ROT270, TRANSFORM_MIRROR, TRANSFORM_MIRROR_ROT90, TRANSFORM_ROT180, TRANSFORM_ROT270, 0, TRANSFORM_ROT90 },
		{ TRANSFORM_MIRROR_ROT270, TRANSFORM_MIRROR, TRANSFORM_MIRROR_ROT90, TRANSFORM_MIRROR_ROT180, TRANSFORM_ROT90, TRANSFORM_ROT180, TRANSFORM_ROT270, 0 }
	};

	/**
	 * This returns the {dx, dy} offset of the anchor point inside a w×h box. Any anchor not
	 * listed, including LEFT|TOP, gives {0, 0}.
	 */
	private static int[] getAnchorOffset(int anchor, int w, int h) {
		int[] result = new int[2];
		switch (anchor) {
			case HCENTER | VCENTER:
				result[0] = w >> 1;
				result[1] = h >> 1;
				break;
			case LEFT | VCENTER:
				result[1] = h >> 1;
				break;
			case RIGHT | VCENTER:
				result[0] = w;
				result[1] = h >> 1;
				break;
			case TOP | HCENTER:
				result[0] = w >> 1;
				break;
			case TOP | RIGHT:
				result[0] = w;
				break;
			case BOTTOM | HCENTER:
				result[0] = w >> 1;
				result[1] = h;
				break;
			case BOTTOM | LEFT:
				result[1] = h;
				break;
			case BOTTOM | RIGHT:
				result[0] = w;
				result[1] = h;
				break;
		}
		return result;
	}

	/**
	 * Draw a line on screen
	 *
	 * @param g
	 *            the Canvas to draw on
	 * @param x1
	 *            Start X.
	 * @param y1
	 *            Start Y.
	 * @param x2
	 *            End X.
	 * @param y2
	 *            End Y.
	 * @param color
	 *            The draw color
	 */
	public static void drawLine(Canvas g, int x1, int y1, int x2, int y2, int color) {
		paint.setColor(color);
		g.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Draw rect in screen.
	 *
	 * @param g
	 *            The draw Canvas.
	 * @param x
	 *            Start X.
	 * @param y
	 *            Start Y.
	 * @param w
	 *            The Width.
	 * @param h
	 *            The height.
	 * @param color
	 *            The draw color
	 */
	public static void drawRect(Canvas g, int x, int y, int w, int h, int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Subtracting 1 keeps the outline within w×h pixels. drawFill uses x+w and y+h because its
		// right and bottom edges are exclusive.
		g.drawRect(x, y, x + w - 1, y + h - 1, paint);
	}

	public static void drawRoundRect(Canvas g, int x, int y, int w, int h, int angleW, int angleH, int color) {
		RectF rectF = new RectF(x, y, x + w, y + h);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		g.drawRoundRect(rectF, angleW, angleH, paint);
	}

	/**
	 * Draw fill rect in screen.
	 *
	 * @param g
	 *            The draw Canvas.
	 * @param x
	 *            Start X.
	 * @param y
	 *            Start Y.
	 * @param w
	 *            The Width.
	 * @param h
	 *            The height.
	 * @param color
	 *            The draw color
	 */
	public static void drawFill(Canvas g, int x, int y, int w, int h, int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + w, y + h, paint);
	}

	public static void drawFillRoundRect(Canvas g, int x, int y, int w, int h, int angleW, int angleH, int color) {
		RectF rectF = new RectF(x, y, x + w, y + h);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		g.drawRoundRect(rectF, angleW, angleH, paint);
	}

	/**
	 * Draw string to screen
	 *
	 * @param g
	 *            The Draw Canvas.
	 * @param str
	 *            Will draw string
	 * @param x
	 *            String X location, aligned according to the anchor
	 * @param y
	 *            String Y location, aligned according to the anchor
	 * @param color
	 *            The color of drawing String.
	 * @param anchor
	 *            The Anchor. Describe the align type
	 */
	public static void drawString(Canvas g, String str, int x, int y, int color, int anchor) {
		paint.setColor(color);
		// drawText treats y as the baseline, so the top anchors add 12 to move the text down.
		// Anchors not listed, such as L_B, draw with (x, y) as the left baseline.
		switch (anchor) {
			case H_T:
				// The cast binds before the shift, so the measured width is truncated to int and
				// then halved. A width of 37.8 gives 18.
				x -= (int) paint.measureText(str) >> 1;
				y += 12;
				break;
			case L_T:
				y += 12;
				break;
			case R_T:
				// The compound assignment computes in float and truncates back to int.
				x -= paint.measureText(str);
				y += 12;
				break;
			case H_B:
				x -= (int) paint.measureText(str) >> 1;
				break;
			case R_B:
				x -= paint.measureText(str);
				break;
		}
		g.drawText(str, x, y, paint);
	}

	/**
	 * drawStringEffectDouble
	 * Draws the string with a shadow copy offset behind it.
	 *
	 * @param g
	 *            The draw Canvas.
	 * @param str
	 *            The string to draw
	 * @param x
	 *            String X location
	 * @param y
	 *            String Y location
	 * @param xShadow
	 *            X offset of the shadow
	 * @param yShadow
	 *            Y offset of the shadow
	 * @param colorNormal
	 *            Color of the string
	 * @param colorShadow
	 *            Color of the shadow
	 * @param anchor
	 *            The Anchor. Describe the align type
	 */
	public static void drawStringEffectDouble(Canvas g, String str, int x, int y, int xShadow, int yShadow, int colorNormal, int colorShadow, int anchor) {
		switch (anchor) {
			case H_T:
				x -= (int) paint.measureText(str) >> 1;
				y += 12;
				break;
			case L_T:
				y += 12;
				break;
			case R_T:
				x -= paint.measureText(str);
				y += 12;
				break;
			case H_B:
				x -= (int) paint.measureText(str) >> 1;
				break;
			case R_B:
				x -= paint.measureText(str);
				break;
		}
		// The shadow is drawn first so the main text lies on top of it.
		paint.setColor(colorShadow);
		g.drawText(str, x + xShadow, y + yShadow, paint);
		paint.setColor(colorNormal);
		g.drawText(str, x, y, paint);
	}

	/**
	 * drawStringEffectStroke
	 * Draws the string with a one pixel outline.
	 *
	 * @param g
	 *            The draw Canvas.
	 * @param str
	 *            The string to draw
	 * @param x
	 *            String X location
	 * @param y
	 *            String Y location
	 * @param colorNormal
	 *            Color of the string
	 * @param colorShadow
	 *            Color of the outline
	 * @param anchor
	 *            The Anchor. Describe the align type
	 */
	public static void drawStringEffectStroke(Canvas g, String str, int x, int y, int colorNormal, int colorShadow, int anchor) {
		switch (anchor) {
			case H_T:
				x -= (int) paint.measureText(str) >> 1;
				y += 12;
				break;
			case L_T:
				y += 12;
				break;
			case R_T:
				x -= paint.measureText(str);
				y += 12;
				break;
			case H_B:
				x -= (int) paint.measureText(str) >> 1;
				break;
			case R_B:
				x -= paint.measureText(str);
				break;
		}
		// Four one-pixel offsets in x and y build the outline; the main color drawn last covers
		// the centre.
		paint.setColor(colorShadow);
		g.drawText(str, x + 1, y, paint);
		g.drawText(str, x - 1, y, paint);
		g.drawText(str, x, y + 1, paint);
		g.drawText(str, x, y - 1, paint);
		paint.setColor(colorNormal);
		g.drawText(str, x, y, paint);
	}

	/**
	 * Draw Picture on screen
	 *
	 * @param g
	 *            The draw Canvas.
	 *
	 * @param img
	 *            The Will draw image
	 * @param x
	 *            Picture X location, aligned according to the anchor
	 * @param y
	 *            Picture Y location, aligned according to the anchor
	 * @param anchor
	 *            The Anchor. Describe the align type
	 */
	public static void drawImage(Canvas g, Bitmap img, int x, int y, int anchor) {
		// A null img draws nothing. Anchors not listed leave (x, y) as the top-left corner.
		if (img != null) {
			switch (anchor) {
				case H_V:
					x -= img.getWidth() >> 1;
					y -= img.getHeight() >> 1;
					break;
				case L_V:
					y -= img.getHeight() >> 1;
					break;
				case R_V:
					x -= img.getWidth();
					y -= img.getHeight() >> 1;
					break;
				case H_T:
					x -= img.getWidth() >> 1;
					break;
				case H_B:
					x -= img.getWidth() >> 1;
					y -= img.getHeight();
					break;
				case L_T:
					break;
				case L_B:
					y -= img.getHeight();
					break;
				case R_T:
					x -= img.getWidth();
					break;
				case R_B:
					x -= img.getWidth();
					y -= img.getHeight();
					break;
			}
			g.drawBitmap(img, x, y, paint);
		}
	}

	/**
	 * Draw Picture clip.
	 *
	 * @param canvas
	 *            The draw Canvas.
	 * @param img
	 *            The Will draw picture.
	 * @param x
	 *            Picture X location, aligned according to the anchor
	 * @param y
	 *            Picture Y location, aligned according to the anchor
	 * @param cx
	 *            Clip area start X.
	 * @param cy
	 *            Clip area start Y.
	 * @param cw
	 *            Clip area Width.
	 * @param ch
	 *            Clip area height.
	 * @param anchor
	 *            The anchor. Describe the align type
	 */
	public static void drawImageClip(Canvas canvas, Bitmap img, int x, int y, int cx, int cy, int cw, int ch, int anchor) {
		if (img != null) {
			switch (anchor) {
				case H_V:
					x -= cw >> 1;
					y -= ch >> 1;
					break;
				case L_V:
					y -= ch >> 1;
					break;
				case R_V:
					x -= cw;
					y -= ch >> 1;
					break;
				case H_T:
					x -= cw >> 1;
					break;
				case H_B:
					x -= cw >> 1;
					y -= ch;
					break;
				case L_T:
					break;
				case L_B:
					y -= ch;
					break;
				case R_T:
					x -= cw;
					break;
				case R_B:
					x -= cw;
					y -= ch;
					break;
			}

			// Drawing only happens when the clip cell is no larger than the image in both
			// directions; otherwise the call does nothing. The clip is intersected first so the
			// rest of the bitmap, drawn at the shifted position, stays hidden.
			if (cw <= img.getWidth() && ch <= img.getHeight()) {
				canvas.save();
				canvas.clipRect(x, y, x + cw, y + ch);
				// Offsetting by cx and cy puts the source point (cx, cy) at (x, y), so the clip
				// shows the cw×ch cell that starts there.
				canvas.drawBitmap(img, x - cx, y - cy, paint);
				// This gives back the clip in force before the call.
				canvas.restore();
			}
		}
	}

	/**
	 * drawImageTransform
	 * 画图变换
	 *
	 * @param img
	 *            目标图片
	 * @param x_dest
	 *            目标图片要画到的x坐标
	 * @param y_dest
	 *            目标图片要画到的y坐标
	 * @param transform
	 *            对图片的变换
	 * @param anchor
	 *            画图的锚点
	 */
	public static void drawImageTransform(Canvas canvas, Bitmap img, int x_dest, int y_dest, int transform, int anchor) {
		// The rotate and scale calls below change the canvas matrix. The matching restore() undoes
		// them so later draws are not transformed.
		canvas.save();

		int ix = 0;
		int iy = 0;
		// img must be non-null here; unlike drawImage there is no null check, so a null img
		// throws.
		int tempHeight = img.getHeight();
		int tempWidth = img.getWidth();
		// The anchor uses the unrotated width and height, so for 90 and 270 degree transforms
		// centring and right or bottom anchors use swapped dimensions.
		switch (anchor) {
			case H_V:
				x_dest -= tempWidth >> 1;
				y_dest -= tempHeight >> 1;
				break;
			case L_V:
				y_dest -= tempHeight >> 1;
				break;
			case R_V:
				x_dest -= tempWidth;
				y_dest -= tempHeight >> 1;
				break;
			case H_T:
				x_dest -= tempWidth >> 1;
				break;
			case H_B:
				x_dest -= tempWidth >> 1;
				y_dest -= tempHeight;
				break;
			case L_T:
				break;
			case L_B:
				y_dest -= tempHeight;
				break;
			case R_T:
				x_dest -= tempWidth;
				break;
			case R_B:
				x_dest -= tempWidth;
				y_dest -= tempHeight;
				break;
		}
		// Rotating or mirroring about (x_dest, y_dest) would push the bitmap out of the anchored
		// box, so ix and iy shift the draw origin back into it. For ROT90 with a w×h image,
		// drawing at (x, y-h) and rotating 90 degrees about (x, y) covers x..x+h and y..y+w, so
		// the top-left stays at the anchor point. Mirror cases scale before rotating, so the
		// rotation is applied to the image first.
		switch (transform) {
			case TRANSFORM_NONE:
				break;
			case TRANSFORM_ROT90:
				canvas.rotate(90, x_dest, y_dest);
				iy = tempHeight;
				break;
			case TRANSFORM_ROT180:
				canvas.rotate(180, x_dest, y_dest);
				ix = tempWidth;
				iy = tempHeight;
				break;
			case TRANSFORM_ROT270:
				canvas.rotate(270, x_dest, y_dest);
				ix = tempWidth;
				break;
			case TRANSFORM_MIRROR:
				canvas.scale(-1, 1, x_dest, y_dest);
				ix = tempWidth;
				break;
			case TRANSFORM_MIRROR_ROT90:
				canvas.scale(-1, 1, x_dest, y_dest);
				canvas.rotate(270, x_dest, y_dest);
				ix = tempWidth;
				iy = tempHeight;
				break;
			case TRANSFORM_MIRROR_ROT180:
				canvas.scale(-1, 1, x_dest, y_dest);
				canvas.rotate(180, x_dest, y_dest);
				iy = tempHeight;
				break;
			case TRANSFORM_MIRROR_ROT270:
				canvas.scale(-1, 1, x_dest, y_dest);
				canvas.rotate(90, x_dest, y_dest);
				break;
		}

		canvas.drawBitmap(img, x_dest - ix, y_dest - iy, paint);
		canvas.restore();
	}

	/**
	 * drawImageTransformClip
	 * 画图裁剪与变换
	 *
	 *
	 * @param canvas
	 *            画布
	 * @param img
	 *            目标图片
	 * @param x_dest
	 *            目标图片要画到的x坐标
	 * @param y_dest
	 *            目标图片要画到的y坐标
	 * @param x_src
	 *            要从目标图片哪个x坐标开始裁剪
	 * @param y_src
	 *            要从目标图片哪个y坐标开始裁剪
	 * @param width
	 *            裁剪的宽度
	 * @param height
	 *            裁剪的高度
	 * @param transform
	 *            对图片的变换
	 * @param anchor
	 *            画图的锚点
	 */
	public static void drawImageTransformClip(Canvas canvas, Bitmap img, int x_dest, int y_dest, int x_src, int y_src, int width, int height, int transform, int anchor) {
		canvas.save();

		switch (anchor) {
			case H_V:
				x_dest -= width >> 1;
				y_dest -= height >> 1;
				break;
			case L_V:
				y_dest -= height >> 1;
				break;
			case R_V:
				x_dest -= width;
				y_dest -= height >> 1;
				break;
			case H_T:
				x_dest -= width >> 1;
				break;
			case H_B:
				x_dest -= width >> 1;
				y_dest -= height;
				break;
			case L_T:
				break;
			case L_B:
				y_dest -= height;
				break;
			case R_T:
				x_dest -= width;
				break;
			case R_B:
				x_dest -= width;
				y_dest -= height;
				break;
		}

		int ix = 0;
		int iy = 0;
		switch (transform) {
			case TRANSFORM_NONE:
				break;
			case TRANSFORM_ROT90:
				canvas.rotate(90, x_dest, y_dest);
				iy = height;
				break;
			case TRANSFORM_ROT180:
				canvas.rotate(180, x_dest, y_dest);
				ix = width;
				iy = height;
				break;
			case TRANSFORM_ROT270:
				canvas.rotate(270, x_dest, y_dest);
				ix = width;
				break;
			case TRANSFORM_MIRROR:
				canvas.scale(-1, 1, x_dest, y_dest);
				ix = width;
				break;
			case TRANSFORM_MIRROR_ROT90:
				canvas.scale(-1, 1, x_dest, y_dest);
				canvas.rotate(270, x_dest, y_dest);
				ix = width;
				iy = height;
				break;
			case TRANSFORM_MIRROR_ROT180:
				canvas.scale(-1, 1, x_dest, y_dest);
				canvas.rotate(180, x_dest, y_dest);
				iy = height;
				break;
			case TRANSFORM_MIRROR_ROT270:
				canvas.scale(-1, 1, x_dest, y_dest);
				canvas.rotate(90, x_dest, y_dest);
				break;
		}

		// The clip is set after the transform, so it is in the rotated or mirrored coordinates and
		// cuts out the same width×height cell that is drawn next.
		canvas.clipRect(x_dest - ix, y_dest - iy, x_dest - ix + width, y_dest - iy + height);
		// Subtracting x_src and y_src places the source point (x_src, y_src) at the clip corner,
		// so only that cell of the sheet shows.
		canvas.drawBitmap(img, x_dest - ix - x_src, y_dest - iy - y_src, paint);
		// restore() gives back the matrix and the clip in force before the call.
		canvas.restore();
	}

	/**
	 * Draw image number on screen
	 *
	 * @param g
	 *            the draw canvas.
	 * @param img
	 *            the image holding the digit and sign glyphs.
	 * @param number
	 *            the number to draw. Only the sign <b>+ or -</b> is supported,<br>
	 *            <b>, . %</b> not supported.
	 * @param x
	 *            Picture x location of the first glyph.
	 * @param y
	 *            Picture y location of the first glyph.
	 * @param w
	 *            glyph width <br>
	 *            <tt>(w*0 = '0', w*1 = '1', w*2 = '2', ... , w*9 = '9',<br>
	 *            w*10 = '+', w*11 = '-')</tt>
	 * @param h
	 *            glyph height.
	 * @param space
	 *            The space between numbers.
	 * @param isShowSign
	 *            Whether the sign shows the prefix number string.
	 * @param anchor
	 *            The anchor. Describe the align type
	 */
	public static void drawImageNumber(Canvas g, Bitmap img, int number, int x, int y, int w, int h, int space, boolean isShowSign, int anchor) {
		// Glyph i of the strip starts at x = w*i. Digits use 0 to 9, '+' uses 10 and '-' uses 11.
		// For number = -25, w = 10, space = 2, the sign cell 110 is drawn at x, and cells 20 and
		// 50 are drawn at x+12 and x+24.
		int num = Math.abs(number);

		String buff = Integer.toString(num);
		int length = buff.length();

		if (isShowSign) {
			length++;
		}

		if (isShowSign) {
			if (number < 0) {
				drawImageClip(g, img, x, y, w * 11, 0, w, h, anchor);
			} else if (number > 0) {
				drawImageClip(g, img, x, y, w * 10, 0, w, h, anchor);
			}
			x += w + space;
		}

		for (int i = 0; i < buff.length(); i++) {
			// Subtracting 48 turns the character '0' to '9' into its cell index 0 to 9.
			drawImageClip(g, img, x, y, (buff.charAt(i) - 48) * w, 0, w, h, anchor);
			x += w + space;
		}
	}

	/**
	 * drawArgbFill
	 * Fills the whole canvas with black at the given alpha; the other parameters are ignored.
	 *
	 * @param a
	 * 画布alpha值
	 */
	public static void drawArgbFill(Canvas g, int x, int y, int w, int h, int c, int a) {
		// Only a and the canvas are used. The whole current clip is filled with black at alpha a.
		g.drawARGB(a, 0, 0, 0);
	}

	/**
	 * Intersects the canvas clip with the given rectangle.
	 */
	public static void setClip(Canvas canvas, int x, int y, int clipWidth, int clipHeight) {
		// This only intersects the clip, so it can shrink the area and never grow it. The clip
		// drawing methods keep it.
		canvas.clipRect(x, y, x + clipWidth, y + clipHeight);
	}

	/**
	 * This stores the given Paint itself, so later changes made by the caller to paint1 affect
	 * every draw here.
	 */
	public static void setPaint(Paint paint1) {
		paint = paint1;
	}
}
