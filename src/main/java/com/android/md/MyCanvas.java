/*
 * Provides the Android View that runs the game: each frame is drawn into a fixed 240 by 320
 * off-screen bitmap, which is then scaled to the device size. The constructor builds the shared
 * static Paint and Canvas, and init creates Game and MyView, links them and starts a thread. That
 * thread calls view.inputUpdate about ten times a second and requests a redraw; onDraw then
 * advances the view state and paints. Key, pointer and hide events are forwarded to MyView.
 */
package com.android.md;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.android.engine.map.Map;
import com.android.engine.tools.Render;

public class MyCanvas extends View implements Runnable {

	public static final int WIDTH_GAME = 240;
	public static final int HEIGHT_GAME = 320;
	public static final int WIDTH_SCREEN = 240;
	public static final int HEIGHT_SCREEN = 320;
	public static Paint paint;
	public static Canvas canvas;
	/**
	 * These values match Android KeyEvent codes: D-pad 19 to 23, menu 82, back 4, and digits 0 to
	 * 9 as 7 to 16.
	 */
	public static final byte KEY_UP = 19;
	public static final byte KEY_DOWN = 20;
	public static final byte KEY_LEFT = 21;
	public static final byte KEY_RIGHT = 22;
	public static final byte KEY_OK = 23;
	public static final byte KEY_LS = 82;
	public static final byte KEY_RS = 4;
	public static final byte KEY_NUM0 = 7;
	public static final byte KEY_NUM1 = 8;
	public static final byte KEY_NUM2 = 9;
	public static final byte KEY_NUM3 = 10;
	public static final byte KEY_NUM4 = 11;
	public static final byte KEY_NUM5 = 12;
	public static final byte KEY_NUM6 = 13;
	public static final byte KEY_NUM7 = 14;
	public static final byte KEY_NUM8 = 15;
	public static final byte KEY_NUM9 = 16;
	/**
	 * Read during class initialisation, so _Project.instance must already be set when MyCanvas is
	 * first used.
	 */
	public static int WidthDevice = _Project.instance.getResources()
			.getDisplayMetrics().widthPixels;
	public static int HeightDevice = _Project.instance.getResources()
			.getDisplayMetrics().heightPixels;
	public Game game;
	public MyView view;
	public Bitmap bufferBm;
	int width; // width of Bitmap
	int height; // height of Bitmap
	public float scaleWidth;
	public float scaleHeight;

	// fps
	private static final int MAX_FPS = 10; // desired fps
	/**
	 * 1000 / 10 gives 100 ms per cycle.
	 */
	private static final int UPDATE_SLEEP = 1000 / MAX_FPS; // the time of sleep between each cycle

	private long updateStart; // 开始时间戳
	private long updateTime; // 更新耗时

	protected MyCanvas(Context context) {
		super(context);
		paint = new Paint();
		paint.setTextSize(FONT_HEIGHT);
		canvas = new Canvas();
		bufferBm = Bitmap.createBitmap(WIDTH_GAME, HEIGHT_GAME,
				Bitmap.Config.RGB_565);
		canvas.setBitmap(bufferBm);
		width = bufferBm.getWidth();
		height = bufferBm.getHeight();
		// Factors that stretch the buffer to the screen on each axis separately; a 480 by 800
		// display gives 2.0 and 2.5.
		scaleWidth = ((float) WidthDevice) / width;
		scaleHeight = ((float) HeightDevice) / height;
		init();
	}

	public void init() {
		Render.setPaint(paint);
		Map.setActivityAndCanvas(_Project.instance, canvas);
		game = new Game();
		view = new MyView();
		game.init(view);
		view.init(game);
		// start the running
		new Thread(this).start();
	}
	
	@Override
	protected void onDraw(Canvas graphics) {
		view.stateUpdate();
		view.paintUpdate(canvas);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bufferBm, 0, 0, width, height,
				matrix, true);
		graphics.drawBitmap(resizeBmp, 0, 0, paint);
	}

	public static final int FONT_HEIGHT = 12;

	protected void keyPressed(int keyCode) {
		view.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		view.keyReleased(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		view.pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		view.pointerReleased(x, y);
	}

	/**
	 * Marks the view paused and, when music is on, pauses voice slots 1 and 2.
	 */
	protected void hideNotify() {
		System.gc();
		view.isPause = true;
		if (game.mo.isMusicOn) {
			game.mo.voicePause((byte) 1);
			game.mo.voicePause((byte) 2);
		}
	}

	@Override
	public void run() {
		while (_Project.running) {
			updateStart = System.currentTimeMillis();
			view.inputUpdate();
			updateTime = System.currentTimeMillis() - updateStart;
			// Sleeps only for the rest of the cycle: if input took 30 ms the thread sleeps 70 ms,
			// and a slower update skips the sleep. postInvalidate can be called from this thread
			// and schedules onDraw on the UI thread.
			if (updateTime < UPDATE_SLEEP) {
				try {
					Thread.sleep(UPDATE_SLEEP - updateTime);
				} catch (Exception e) {
				}
			}
			this.postInvalidate(); // 重新渲染
		}
	}
}
