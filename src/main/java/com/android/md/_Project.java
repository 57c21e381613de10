package com.android.md;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class _Project extends Activity {

	/**
	 * Set in onCreate and read through the class by the rest of the game.
	 */
	public static _Project instance;
	public static Context mContext;
	// MyCanvas's thread runs while this is true
	public static boolean running;
	public MyCanvas canvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MyCanvas reads the display size from instance when its class loads
		instance = this;
		mContext = this;
		// Set before MyCanvas is made, as its thread runs only while this is true.
		running = true;
		canvas = new MyCanvas(this);
		setContentView(canvas);
	}

	// BACK and MENU are the game's own keys, so every key goes to the game
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		canvas.keyPressed(keyCode);
		// Returning true keeps the system's own BACK handling from closing the Activity.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		canvas.keyReleased(keyCode);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down and up reach the game; moves and other actions are still consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canvas.pointerPressed((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
			canvas.pointerReleased((int) event.getX(), (int) event.getY());
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tells the game it is hidden whenever the Activity leaves the foreground.
		canvas.hideNotify();
	}

	// 退出游戏
	public void gameExit() {
		// Cleared before finish so MyCanvas's thread ends with the Activity.
		running = false;
		finish();
	}
}
