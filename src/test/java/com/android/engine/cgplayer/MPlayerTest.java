/*
 * Reads the intro's .anu files through MSpriteLoader, whole and split by clip, then plays them in
 * MSimpleAnimationPlayer to check MPlayer's frame delays, sprite moves, loop and end, and
 * drawFrame's flip. Before each test, setUp sets _Project.mContext and Render's Paint.
 */
package com.android.engine.cgplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.engine.tools.Render;
import com.android.md.ResourceLoader;
import com.android.md._Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The intro's data read by MSpriteLoader and played by MPlayer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MPlayerTest {

    @Before
    public void setUp() {
        _Project.mContext = RuntimeEnvironment.getApplication();
        Render.setPaint(new Paint());
    }

    private static MSpriteData load(String name, boolean split) throws Exception {
        return MSpriteLoader.loadMSprite(name, split, ResourceLoader.getInstance());
    }

    @Test
    public void loaderReadsTheTablesAndTheImagesWholeOrByClip() throws Exception {
        MSpriteData data = load("cg2/cg2.anu", false);
        assertEquals(1, data.imageVector.size());
        assertEquals(60, ((Bitmap) data.imageVector.elementAt(0)).getWidth());
        // The first short at frameTableIndex[0] is animation 0's frame count: 15.
        assertEquals(15, data.animationTable[data.frameTableIndex[0]]);
        // After frame 0's piece count and clip comes its first piece's x.
        assertEquals(-130, data.framePoolTable[data.frameTable[0] + 2]);
        MSpriteData split = load("cg1/cg1.anu", true);
        // Split, each clip is its own image.
        assertEquals(data.imageIndexTable.length, split.imageVector.size());
        assertEquals(40, ((Bitmap) split.imageVector.elementAt(0)).getHeight());
    }

    @Test
    public void updateStepsFramesMovesTheSpriteAndLoopsOrEnds() throws Exception {
        MSimpleAnimationPlayer player = new MSimpleAnimationPlayer(load("cg1/cg1.anu", false), 120, 160);
        player.setAnimation(0);
        assertTrue(player.isPlaying());
        for (int i = 0; i < 14; i++) {
            player.update();
        }
        // Frames 1 to 14 each last one update and step y by 8, so 14 updates reach the last frame.
        assertEquals(160 + 14 * 8, player.getSpriteDrawY());
        player.update(); // past the last frame with no loop: the animation ends where it is
        assertFalse(player.isPlaying());
        assertEquals(160 + 14 * 8, player.getSpriteDrawY());
        player.setLoopOffset(0);
        player.setAnimation(0);
        for (int i = 0; i < 16; i++) {
            player.update();
        }
        // The place carries over: 14 updates add 112, the 15th wraps to frame 0, which steps 0,
        // and the 16th adds frame 1's 8.
        assertEquals(160 + 29 * 8, player.getSpriteDrawY()); // frame 0 again, then frame 1
        assertTrue(player.isPlaying());
    }

    @Test
    public void aFrameStaysItsDelay() {
        MSpriteData data = new MSpriteData(false);
        data.frameTableIndex = new short[] {0};
        // Frame count 2, then frame, delay, x and y for each frame; update reads no other table.
        data.animationTable = new short[] {2, 0, 2, 0, 0, 0, 2, 5, 0};
        MSimpleAnimationPlayer player = new MSimpleAnimationPlayer(data, 0, 0);
        player.setAnimation(0);
        player.update();
        assertEquals(0, player.getSpriteDrawX());
        // The first update left frameTime at 1, under the delay of 2; this one reaches 2, starts
        // frame 1 and adds its x step of 5.
        player.update();
        assertEquals(5, player.getSpriteDrawX());
    }

    @Test
    public void drawFrameDrawsTheClipAtTheSpriteFlippedAsItsOrientation() throws Exception {
        MSimpleAnimationPlayer player = new MSimpleAnimationPlayer(load("cg2/cg2.anu", false), 150, 100);
        player.setAnimation(0);
        Bitmap screen = Bitmap.createBitmap(400, 320, Bitmap.Config.ARGB_8888);
        player.drawFrame(new Canvas(screen));
        // the triangle points right: near its top only its left end is drawn
        assertEquals(0xFFF06040, screen.getPixel(22, 75));
        assertEquals(0, screen.getPixel(70, 75));
        screen.eraseColor(0);
        // Flipped, a piece's x becomes -x - w, which mirrors each column c about 150 to 299 - c,
        // so column 22 goes to 277.
        player.setSpriteOrientation((byte) MSprite.ORIENTATION_FLIP_H);
        player.drawFrame(new Canvas(screen));
        assertEquals(0, screen.getPixel(22, 75));
        assertEquals(0xFFF06040, screen.getPixel(277, 75));
    }
}
