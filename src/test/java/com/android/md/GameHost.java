package com.android.md;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The host's part for Play and the tests: starts _Project under Robolectric, draws its view once
 * a tick (MyCanvas.onDraw is one tick of logic and paint), hands it taps in the game's 240x320
 * coordinates and keys, and writes the screen to a PNG.
 */
public class GameHost {
	public final ActivityController<_Project> controller;
	public final _Project activity;
	private final Bitmap screen;

	public GameHost() {
		// statics carry over between launches in one sandbox: a new launch starts with no state
		Game.state = Game.STATE_NULL;
		Game.isLogicOn = false;
		// setup takes _Project through create, start and resume, so its thread is running on
		// return.
		controller = Robolectric.buildActivity(_Project.class).setup();
		activity = controller.get();
		// Drawn at device size; taps are scaled to match.
		screen = Bitmap.createBitmap(MyCanvas.WidthDevice, MyCanvas.HeightDevice, Bitmap.Config.ARGB_8888);
	}

	public Game game() {
		return activity.canvas.game;
	}

	public MyView view() {
		return activity.canvas.view;
	}

	/** Runs n ticks, each waiting pace ms first. */
	public void tick(int n, long pace) {
		for (int i = 0; i < n; i++) {
			pause(pace);
			// draw runs MyCanvas.onDraw, one tick of logic and paint.
			activity.canvas.draw(new Canvas(screen));
		}
	}

	public void tick(int n) {
		tick(n, 0);
	}

	/** Ticks until the game is in state, at most max ticks; true if it got there. */
	public boolean tickUntil(int state, int max) {
		// Stops as soon as the state is reached; with max 0 it only reports the current state.
		for (int i = 0; i < max && Game.state != state; i++) {
			tick(1);
		}
		return Game.state == state;
	}

	public void tap(int x, int y) {
		// Game coordinates times the canvas's scale give device pixels; with a scale of 2, (120,
		// 160) is sent as (240, 320).
		float sx = x * activity.canvas.scaleWidth;
		float sy = y * activity.canvas.scaleHeight;
		long now = SystemClock.uptimeMillis();
		// A down and an up at one instant: the only two actions _Project passes on.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sx, sy, 0));
	}

	/** Presses and releases a key once MyCanvas's thread has taken it and done what it asks. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The release is held back until the press is taken, so the game sees the key as down for
		// a tick.
		settle();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Waits until no key is pending: MyView clears it once handled, in step with inputUpdate. */
	private void settle() {
		try {
			Field pressed = MyView.class.getDeclaredField("keyCodePressed");
			pressed.setAccessible(true);
			// 300 tries of 10 ms, about 3 seconds; after that it returns without failing.
			for (int i = 0; i < 300; i++) {
				// Read under the view's lock.
				synchronized (view()) {
					if (pressed.getInt(view()) == 0) {
						return;
					}
				}
				pause(10);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void writePng(String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality of 100 is ignored.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Ends the game's loop, so that MyCanvas's thread stops before another launch. */
	public void close() {
		_Project.running = false;
		// Gives MyCanvas's thread 150 ms to see running false and leave its loop.
		pause(150);
	}

	// real time, which MyCanvas's thread runs on (Robolectric's SystemClock.sleep doesn't wait)
	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
