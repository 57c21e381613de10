/*
 * Checks the game's rules one at a time on a live Game from GameHost, without going through the
 * screens. The rules covered are the top-five score table, the points and inks a chain of bursts
 * earns, text wrapping in Util, and what MyOption saves and loads. readyBoard builds a board
 * through MyView.createStateRes and Game.changeInkAction, then zeroes the counters so scores are
 * counted from nothing. within runs a Util call on another thread with a time limit, so a call
 * that never returns fails the test instead of hanging the run.
 */
package com.android.md;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.android.engine.tools.Util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules the game rests on: scores, bursts, text wrapping and kept data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	private GameHost host;
	private Game game;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		host = new GameHost();
		game = host.game();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void doScoreInsertsIntoTheTopFiveInOrder() {
		// 350 goes in at rank 2, the lower scores move down, and 100 drops off the end; its level
		// is levelNumber 8 plus 1, so 9.
		int[] scores = { 500, 400, 300, 200, 100 };
		System.arraycopy(scores, 0, game.scoreArray, 0, 5);
		System.arraycopy(new int[] { 5, 4, 3, 2, 1 }, 0, game.levelArray, 0, 5);
		game.levelNumber = 8;
		game.doScore(350);
		assertArrayEquals(new int[] { 500, 400, 350, 300, 200 }, game.scoreArray);
		assertArrayEquals(new int[] { 5, 4, 9, 3, 2 }, game.levelArray);
		// 600 takes rank 0, and 200 drops off.
		game.doScore(600);
		assertArrayEquals(new int[] { 600, 500, 400, 350, 300 }, game.scoreArray);
		game.doScore(300); // not above the fifth
		assertArrayEquals(new int[] { 600, 500, 400, 350, 300 }, game.scoreArray);
	}

	/** A board of ready drops, cells 0 to n - 1, as createStateRes makes them. */
	private void readyBoard(int n) {
		host.view().showTeach = false;
		host.view().createStateRes(Game.STATE_STANDARD);
		// All 36 cells are cleared, so only the n drops placed below are on the board.
		for (int i = 0; i < 36; i++) {
			game.inkArray[i] = null;
		}
		for (int i = 0; i < n; i++) {
			// On an empty cell changeInkAction places a drop, and setAction(0) makes the next call
			// burst it.
			game.changeInkAction(i);
			game.inkArray[i].setAction(0);
		}
		// Setting the level's total to n means bursting all n drops counts as emptying the board.
		game.levelTotalInkNumber = n;
		game.levelInkNumber = 0;
		game.inkScore = 0;
		game.inkNumber = 0;
	}

	@Test
	public void burstsScoreByTheirPlaceInTheChainWithInkBonuses() {
		readyBoard(35);
		for (int i = 0; i < 9; i++) {
			game.changeInkAction(i);
		}
		// The n-th burst of a chain scores 100 × (n / 10 + 1), so the first nine bursts give 900.
		assertEquals(900, game.inkScore);
		assertEquals(0, game.inkNumber);
		game.changeInkAction(9); // the tenth: 200 points and an ink
		assertEquals(1100, game.inkScore);
		assertEquals(1, game.inkNumber);
		assertTrue(host.view().showConKill);
		for (int i = 10; i < 20; i++) {
			game.changeInkAction(i);
		}
		assertEquals(1100 + 9 * 200 + 300, game.inkScore);
		assertEquals(4, game.inkNumber);
		for (int i = 20; i < 30; i++) {
			game.changeInkAction(i);
		}
		assertEquals(9, game.inkNumber);
		game.changeInkAction(30);
		// Bursts 11 to 19 score 200 each, 20 to 29 score 300, and 30 and 31 score 400: 1100 + 1800
		// + 3000 + 800 = 6700.
		assertEquals(1100 + 9 * 200 + 10 * 300 + 2 * 400, game.inkScore);
		assertNull(game.inkArray[30]);
		// A burst empties its cell and sets that cell's small drops to be shown.
		assertTrue(game.showSmallInk[30]);
		// a burst that clears every drop gives ten inks
		readyBoard(2);
		game.changeInkAction(0);
		assertFalse(host.view().showAllKill);
		game.changeInkAction(1);
		// Starting from 0 inks, clearing the board gives 10.
		assertEquals(10, game.inkNumber);
		assertTrue(host.view().showAllKill);
	}

	/** Runs call on a thread of its own, so that a loop that never ends fails the test. */
	private static <T> T within(Supplier<T> call) throws Exception {
		// get throws a TimeoutException after 10 seconds, which fails the test.
		return CompletableFuture.supplyAsync(call).get(10, TimeUnit.SECONDS);
	}

	@Test
	public void getStringSubBreaksAtLineEndsAndWraps() throws Exception {
		Paint paint = MyCanvas.paint;
		// Two line ends in a row give an empty line between "ab" and "cd".
		assertArrayEquals(new String[] { "ab", "", "cd" }, Util.getStringSub(paint, "ab\r\n\r\ncd", 200));
		String line = "墨滴墨滴墨滴墨滴墨滴墨滴墨滴墨滴墨滴墨滴";
		String[] lines = Util.getStringSub(paint, line + "\r\nxy", 100);
		// Joined again, the wrapped lines give back the whole first line, with no character lost.
		assertEquals(line, String.join("", lines).replace("xy", ""));
		assertEquals("xy", lines[lines.length - 1]);
		for (String l : lines) {
			assertTrue(l, paint.measureText(l) <= 100);
		}
		assertTrue(paint.measureText(lines[0] + line.charAt(0)) > 100); // each line as full as fits
		// a width narrower than one character: a character a line
		assertArrayEquals(new String[] { "墨", "滴" }, within(() -> Util.getStringSub(paint, "墨滴", 1)));
	}

	@Test
	public void readLineFromStringReadsWholeLinesAndGetSqrtEndsOnANegative() throws Exception {
		assertEquals("ab", Util.readLineFromString("ab", 0));
		// The index picks the line, counting from 0 and split at \r\n.
		assertEquals("cd", Util.readLineFromString("ab\r\ncd", 1));
		// getSqrt(-1) must return 0 within the time limit.
		assertEquals(0, (int) within(() -> Util.getSqrt(-1)));
	}

	@Test
	public void keptDataComesBackAndNothingKeptLeavesTheGamesValues() {
		MyOption option = new MyOption();
		Game fresh = new Game();
		fresh.payInit();
		fresh.scoreArray[2] = 77;
		fresh.toolsNumber = 4;
		// Before anything is saved, loading leaves the values already set on the game as they
		// were.
		option.loadData((byte) 1, fresh);
		option.loadData((byte) 3, fresh);
		assertEquals(77, fresh.scoreArray[2]);
		assertEquals(4, fresh.toolsNumber);
		// Sound starts out on.
		assertTrue(option.isMusicOn);
		option.isMusicOn = false;
		fresh.isPayOn[0] = true;
		option.saveData((byte) 1, fresh);
		option.saveData((byte) 3, fresh);
		// New objects read back what was saved under slots 1 and 3.
		MyOption again = new MyOption();
		Game later = new Game();
		later.payInit();
		again.loadData((byte) 1, later);
		again.loadData((byte) 3, later);
		assertFalse(again.isMusicOn);
		assertEquals(77, later.scoreArray[2]);
		assertEquals(4, later.toolsNumber);
		assertTrue(later.isPayOn[0]);
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOn() {
		MyOption option = game.mo;
		// Sets up the sound player for slot 2, which playerSound then holds.
		option.voiceCreate((byte) 2, (byte) 1, R.raw.sound_game, false);
		option.isMusicOn = false;
		// While sound is off, voiceStart does not start playback.
		option.voiceStart((byte) 2);
		assertFalse(option.playerSound.isPlaying());
		option.isMusicOn = true;
		option.voiceStart((byte) 2);
		assertTrue(option.playerSound.isPlaying());
		// voiceRelease drops the player, leaving playerSound null.
		option.voiceRelease((byte) 2);
		assertNull(option.playerSound);
	}
}
