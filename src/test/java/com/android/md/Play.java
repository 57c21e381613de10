package com.android.md;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in its host and plays it at its own pace (a tick each 100 ms), following the
 * steps in -Dplay: "wait N" ticks, "tap X Y" in the game's 240x320, "key CODE" (Android key
 * codes), "shot NAME" writes target/NAME.png. At the end it writes target/play.png and prints
 * the state reached. Run: mvn -B test -Dtest=Play -Dplay="wait 80 ..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		GameHost host = new GameHost();
		// Without -Dplay it just waits 80 ticks; steps split on any whitespace.
		String[] steps = System.getProperty("play", "wait 80").trim().split("\\s+");
		for (int i = 0; i < steps.length; i++) {
			// Arguments are taken with ++i; a missing one throws ArrayIndexOutOfBoundsException, a
			// non-number NumberFormatException.
			switch (steps[i]) {
			case "wait":
				host.tick(Integer.parseInt(steps[++i]), 100);
				break;
			case "tap":
				host.tap(Integer.parseInt(steps[++i]), Integer.parseInt(steps[++i]));
				// One tick after a tap or key so its effect is drawn before the next step.
				host.tick(1, 100);
				break;
			case "key":
				host.key(Integer.parseInt(steps[++i]));
				host.tick(1, 100);
				break;
			case "shot":
				host.writePng("target/" + steps[++i] + ".png");
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + steps[i]);
			}
		}
		host.writePng("target/play.png");
		Game game = host.game();
		// levelNumber counts from 0, hence + 1.
		System.out.println("state " + Game.state + ", level " + (game.levelNumber + 1) + ", ink " + game.inkNumber
				+ ", score " + game.inkScore + ", tools " + game.toolsNumber + ", paid " + game.isPayOn[0]
				+ ", sound " + game.mo.isMusicOn + ", running " + _Project.running);
		host.close();
	}
}
