/*
 * Drives the whole game end to end under Robolectric. Each test builds a GameHost, advances it
 * with tick and tickUntil, and sends it taps in the game's 240x320 space and key events. It then
 * checks the static Game.state and fields on the Game and MyView that the host exposes. The
 * helpers build on each other: toCover comes before openItem, toBoard before tapCell and
 * clearLevel, and clearLevel before leaveLevel, so most tests start from a known screen. relaunch
 * closes the host and builds a new one, which is how tests check what survives a restart.
 */
package com.android.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.android.engine.pay.MsgPay;
import com.android.engine.sprite.SpriteX;
import com.bx.pay.BXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test for each thing the game does, through the game as _Project joins it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Replaced by relaunch, so the helpers read game() and view() from it each time instead of
	 * holding on to them.
	 */
	private GameHost host;

	/**
	 * Each media source is reported as 1000 ms long with no preparation delay, and this is set
	 * before the host is built, so the game's players can start right away.
	 */
	@Before
	public void setUp() {
		// every sound can be made, as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		host = new GameHost();
	}

	@After
	public void tearDown() {
		host.close();
		// BXPay's answer is static, so it is set back to "fail" here; otherwise a test that sets
		// "success" would carry it into the next test.
		BXPay.setTestAnswer("fail");
	}

	private Game game() {
		return host.game();
	}

	private MyView view() {
		return host.view();
	}

	/**
	 * The old host is closed before the new one starts, so any checks that follow see only values
	 * that survived a restart.
	 */
	private void relaunch() {
		host.close();
		host = new GameHost();
	}

	private void toCover() {
		// Fails the test if the cover does not come within 200 ticks.
		assertTrue(host.tickUntil(Game.STATE_COVER, 200));
		host.tick(12); // the fade in
	}

	/** From the cover, steps right to item and opens it with a tap. */
	private void openItem(int item) {
		// Taps the right-hand spot and ticks once, until the menu index equals item; item must be
		// an index the menu stops on.
		while (game().index != item) {
			host.tap(185, 290);
			host.tick(1);
		}
		// A tap at x 120 opens whatever item the cover is on.
		host.tap(120, 290);
	}

	/** Starts a game from the cover and waits until every drop is shown. */
	private void toBoard() {
		toCover();
		openItem(0);
		assertTrue(host.tickUntil(Game.STATE_STANDARD, 200));
		host.tick(12);
		// The tutorial panel appears only on the first game of a run, so the tap is made only when
		// it shows.
		if (view().showStartTeach) {
			host.tap(120, 160);
		}
		// Waits at most 80 ticks for showBrush, which tells that the board's drops are all shown.
		for (int i = 0; i < 80 && !view().showBrush; i++) {
			host.tick(1);
		}
		assertTrue(view().showBrush);
	}

	private void tapCell(int cell) {
		// The board is 6 columns of 36 px cells; cell 33 is column 3, row 5, so the tap lands at
		// (138, 250).
		host.tap(cell % 6 * 36 + 30, cell / 6 * 36 + 70);
		host.tick(40); // the burst and every small drop it throws
	}

	/** Clears the tutorial board but its first drop, taps that, and waits for the panel to stand. */
	private void clearLevel() {
		// Cell 0 is kept because the tutorial board starts it at action 0, so one tap bursts it
		// and empties the board.
		for (int i = 1; i < 36; i++) {
			game().inkArray[i] = null;
		}
		tapCell(0);
		assertTrue(view().showLevelEnd);
		host.tick(5);
	}

	/** A tap on the level-end panel: unpaid after level 1, the pay screen comes. */
	private void leaveLevel() {
		// Leaves through the level-end panel and expects the pay screen within 60 ticks, then lets
		// it fade in.
		host.tap(120, 160);
		assertTrue(host.tickUntil(Game.STATE_PAY_INFO, 60));
		host.tick(12);
	}

	@Test
	public void startShowsLogoThenIntroThenCoverWithTitleMusic() {
		host.tick(1);
		assertEquals(Game.STATE_LOGO, Game.state);
		host.tick(15);
		assertEquals(Game.STATE_LOGO, Game.state);
		assertTrue(host.tickUntil(Game.STATE_CG, 15));
		assertTrue(game().mo.playerMusic.isPlaying());
		toCover();
		assertTrue(game().mo.playerMusic.isPlaying());
	}

	/** The top of the first pixel run of the intro's image along a line, or -1. */
	private int find(boolean column, int at, int color) {
		// Scans down column at (320 pixels) or across row at (240 pixels) of the frame buffer.
		Bitmap screen = host.activity.canvas.bufferBm;
		for (int i = 0; i < (column ? 320 : 240); i++) {
			int pixel = column ? screen.getPixel(at, i) : screen.getPixel(i, at);
			// Only the blue byte and the red byte are compared, each within 16, and green is
			// ignored; for 0x4A7AF0 that means red 0x4A and blue 0xF0.
			if (Math.abs((pixel & 0xFF) - (color & 0xFF)) < 16 && Math.abs((pixel >> 16 & 0xFF) - (color >> 16 & 0xFF)) < 16) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void introDrawsCg1ThenCg2FrameByFrame() {
		assertTrue(host.tickUntil(Game.STATE_CG, 40));
		host.tick(2);
		int y = find(true, 120, 0x4A7AF0);
		host.tick(1);
		assertEquals(y + 8, find(true, 120, 0x4A7AF0)); // cg1's drop falls 8 px a frame
		// Ticks up to 20 times until cg2's red run shows in row 160 past x 0.
		for (int i = 0; i < 20 && find(false, 160, 0xF06040) < 1; i++) {
			host.tick(1);
		}
		int x = find(false, 160, 0xF06040);
		host.tick(1);
		assertEquals(x + 8, find(false, 160, 0xF06040)); // then cg2 moves right
		// Once cg2 is moving, cg1's blue no longer shows in column 120.
		assertEquals(-1, find(true, 120, 0x4A7AF0));
		toCover();
	}

	@Test
	public void coverMenuCyclesItemsAndOpensThem() {
		toCover();
		host.tap(185, 290);
		host.tick(1);
		assertEquals(2, game().index); // 1 is skipped
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(3, game().index);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Game.STATE_SCORE, Game.state);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_COVER, Game.state);
		// From index 3, two steps left give 2 and then 0, passing over 1.
		host.tap(55, 290);
		host.tap(55, 290);
		assertEquals(0, game().index);
		host.tap(55, 290);
		// Stepping left from 0 wraps round to the last item, 6.
		assertEquals(6, game().index);
		host.tap(120, 290);
		assertTrue(view().showExitTip);
	}

	@Test
	public void newGameLoadsThenShowsTheTutorialBoardUntilATap() {
		toCover();
		openItem(0);
		assertTrue(host.tickUntil(Game.STATE_LOADING, 30));
		assertTrue(host.tickUntil(Game.STATE_STANDARD, 100));
		host.tick(12);
		assertTrue(view().showStartTeach);
		// The tutorial board has cell 0 ready to burst, cell 7 needing more hits and cell 1 empty.
		assertEquals(0, game().inkArray[0].getAction());
		assertEquals(3, game().inkArray[7].getAction());
		assertNull(game().inkArray[1]);
		host.tap(120, 160);
		assertFalse(view().showStartTeach);
		assertFalse(view().showTeach);
		// the next game has no tutorial
		host.key(KeyEvent.KEYCODE_BACK);
		// On the game menu, the item at y 195 leads back to the cover.
		host.tap(120, 195);
		assertTrue(host.tickUntil(Game.STATE_COVER, 40));
		host.tick(12);
		openItem(0);
		assertTrue(host.tickUntil(Game.STATE_STANDARD, 200));
		assertFalse(view().showStartTeach);
	}

	@Test
	public void aTapGrowsOrBurstsADropAndBurstsChain() {
		toBoard();
		tapCell(33); // an empty cell gets a drop that needs 4 hits
		assertEquals(3, game().inkArray[33].getAction());
		tapCell(33);
		assertEquals(2, game().inkArray[33].getAction());
		// Each tap costs one ink, so two taps bring the count down to 8.
		assertEquals(8, game().inkNumber);
		// cell 0 bursts; its small drops burst cell 5 on the right, and hit 12 below and 23 under 5
		tapCell(0);
		assertNull(game().inkArray[0]);
		assertNull(game().inkArray[5]);
		assertEquals(2, game().inkArray[33].getAction());
		assertEquals(0, game().inkArray[12].getAction());
		assertEquals(1, game().inkArray[23].getAction());
		// The chain bursts cells 0 and 5 at 100 points each; the ink count drops by one, for the
		// tap only.
		assertEquals(200, game().inkScore);
		assertEquals(7, game().inkNumber);
		assertTrue(game().mo.playerSound.isPlaying());
	}

	@Test
	public void anEmptyBoardEndsTheLevelWithAnInkAndATapGoesOn() {
		toBoard();
		clearLevel();
		assertEquals(0, view().levelEndSpx.getAction());
		assertEquals(10, game().inkNumber); // 10, less the tap, plus the level's ink
		leaveLevel();
		// levelNumber counts from 0, so 1 is the second level.
		assertEquals(1, game().levelNumber);
		host.tap(200, 295); // the pay screen's BACK goes to the cover
		assertTrue(host.tickUntil(Game.STATE_COVER, 40));
	}

	@Test
	public void outOfInkFailsEntersTheScoreAndGoesToTheCover() {
		toBoard();
		// Leaves a single ink, so the tap on cell 0 spends the last one and the level is lost.
		game().inkNumber = 1;
		tapCell(0);
		assertTrue(view().showFail);
		// The table keeps levelNumber plus 1, so the first level is entered as 1.
		assertEquals(200, game().scoreArray[0]);
		assertEquals(1, game().levelArray[0]);
		host.tap(120, 160);
		assertTrue(host.tickUntil(Game.STATE_COVER, 40));
	}

	@Test
	public void purchaseGateHoldsUnpaidAndPaidGoesToLevelTwoAndIsKept() {
		toBoard();
		clearLevel();
		leaveLevel();
		host.tap(45, 295); // the stand-in answers unpaid
		assertEquals(Game.STATE_PAY_INFO, Game.state);
		// After the "fail" answer, MsgPay.result holds 2, and isPayOn stays false.
		assertEquals(2, MsgPay.result);
		assertFalse(game().isPayOn[0]);
		BXPay.setTestAnswer("success");
		host.tap(45, 295);
		assertTrue(game().isPayOn[0]);
		assertTrue(host.tickUntil(Game.STATE_STANDARD, 40));
		assertEquals(1, game().levelNumber);
		assertNotNull(game().inkArray);
		// The paid flag must be read back by the new host.
		relaunch();
		assertTrue(game().isPayOn[0]);
	}

	@Test
	public void inkToolBringsEveryDropNearerAndIsKept() {
		game().toolsNumber = 2;
		// Saved under slot 3 before relaunch, so the new game should load 2 tools.
		game().mo.saveData((byte) 3, game());
		relaunch();
		assertEquals(2, game().toolsNumber);
		toBoard();
		// A tap at (25, 295) on the board uses one tool.
		host.tap(25, 295);
		assertEquals(0, game().inkArray[0].getAction());
		assertEquals(0, game().inkArray[12].getAction());
		assertEquals(1, game().inkArray[23].getAction());
		// Cell 7 goes from 3 to 2, while cell 0 stays at 0 and does not go below it.
		assertEquals(2, game().inkArray[7].getAction());
		assertEquals(1, game().toolsNumber);
		relaunch();
		assertEquals(1, game().toolsNumber);
	}

	@Test
	public void gameMenuReturnsToTheSameBoardOrTheCover() {
		toBoard();
		tapCell(1);
		// The array is kept so that assertSame can show the menu round trip comes back to this
		// very board, not a rebuilt one.
		SpriteX[] board = game().inkArray;
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_MENU, Game.state);
		host.tick(2);
		host.tap(120, 95); // settings, and back to the menu
		assertEquals(Game.STATE_OPTIONS, Game.state);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_MENU, Game.state);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_STANDARD, Game.state);
		// The same array also keeps the drop the tap made on cell 1.
		assertSame(board, game().inkArray);
		assertEquals(3, game().inkArray[1].getAction());
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(120, 195);
		assertTrue(host.tickUntil(Game.STATE_COVER, 40));
	}

	@Test
	public void soundSwitchedOffStaysOffAfterARestart() {
		toCover();
		// Menu item 2 opens the options screen.
		openItem(2);
		assertEquals(Game.STATE_OPTIONS, Game.state);
		// A tap in the middle of the options screen switches the sound off and stops the music.
		host.tap(120, 160);
		assertFalse(game().mo.isMusicOn);
		assertFalse(game().mo.playerMusic.isPlaying());
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_COVER, Game.state);
		relaunch();
		assertFalse(game().mo.isMusicOn);
		toCover();
		// With sound off, reaching the cover after a restart leaves the music player never
		// created.
		assertNull(game().mo.playerMusic);
	}

	@Test
	public void helpWrapsAndScrollsAndAboutShowsTheVersion() {
		toCover();
		openItem(4);
		assertEquals(Game.STATE_HELP, Game.state);
		String[] lines = game().strText[0];
		// Counting 12 px a line, the text must be taller than the drawing area plus one 138 px
		// step, so the scrolls below have room to move.
		assertTrue(lines.length * 12 > game().textDrawAreaH + 138);
		for (String line : lines) {
			assertTrue(line, MyCanvas.paint.measureText(line) <= 200);
			assertFalse(line, line.contains("\r") || line.contains("\n"));
		}
		// Key 8 and a tap low on the screen each scroll down 138 px, and DPAD_UP scrolls back up
		// by the same amount.
		host.key(KeyEvent.KEYCODE_8);
		assertEquals(138, view().yExcursion);
		host.tap(120, 250);
		assertEquals(276, view().yExcursion);
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(138, view().yExcursion);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_COVER, Game.state);
		openItem(5);
		assertEquals(Game.STATE_ABOUT, Game.state);
		assertTrue(String.join("", game().strText[0]).contains("1.0"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_COVER, Game.state);
	}

	@Test
	public void scoreboardShowsTheKeptRanks() {
		game().levelNumber = 4;
		// With levelNumber 4 the entry's level is 5, and doScore alone is enough for the entry to
		// survive the relaunch.
		game().doScore(700);
		relaunch();
		toCover();
		openItem(3);
		assertEquals(Game.STATE_SCORE, Game.state);
		assertEquals(700, game().scoreArray[0]);
		assertEquals(5, game().levelArray[0]);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_COVER, Game.state);
	}

	@Test
	public void exitPromptStaysOnBackAndEndsOnOk() {
		toCover();
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(view().showExitTip);
		// The tip's right soft key closes it, and its left one at (25, 295) ends the game.
		host.tap(215, 295);
		assertFalse(view().showExitTip);
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(25, 295);
		assertFalse(_Project.running);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void pauseStopsTheGameUntilATap() {
		toBoard();
		tapCell(0);
		// Pausing the activity sets the game's pause flag and stops the sound.
		host.controller.pause();
		assertTrue(view().isPause);
		assertFalse(game().mo.playerSound.isPlaying());
		// Ticks alone do not clear the pause; only a tap does.
		host.tick(3);
		assertTrue(view().isPause);
		host.tap(120, 160);
		assertFalse(view().isPause);
	}
}
