/*
 * Reads each of the game's sprite files into SpriteData and checks that its rows hold together,
 * then drives SpriteX on them: painting and pausing a sequence, transforms of tiles and rects, and
 * collisions between ink drops. Before each test, setUp sets _Project.mContext and Render's Paint.
 */
package com.android.engine.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.engine.tools.Render;
import com.android.engine.tools.Util;
import com.android.md._Project;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** SpriteX on the game's sprite files: sequences, drawing, transforms and collisions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteXTest {
    /**
     * Each pair is a sprite file, to which .sprite is added, and the image its tiles are cut from.
     */
    private static final String[][] SPRITES = {
            {"sprite/ani_ink", "image/ink"}, {"sprite/ani_smallink", "image/ink"},
            {"sprite/ani_fish", "image/fish"}, {"sprite/ani_crane", "image/crane"},
            {"sprite/ani_levelend", "image/levelend"}, {"sprite/ani_loadingtext", "image/loadingtext"},
            {"teach/ani_arrow", "teach/arrow"}, {"sprite/ani_coverboard", "image/cover_board"},
            {"sprite/ani_tools", "image/tools"}, {"sprite/ani_brush", "image/brush"},
            {"sprite/ani_textink", "image/textink"}, {"sprite/ani_flash", "image/flash"},
            {"sprite/ani_sunmoonfish", "image/sunmoonfish"}, {"teach/ani_ok", "teach/ok"},
            {"teach/ani_5key", "teach/5key"}};

    @Before
    public void setUp() {
        _Project.mContext = RuntimeEnvironment.getApplication();
        Render.setPaint(new Paint());
    }

    private static SpriteX sprite(String name, String image) {
        return new SpriteX(new SpriteData(name + ".sprite", Util.loadImage(image)));
    }

    @Test
    public void everySpriteFileReadsWithItsTilesInsideItsImage() {
        for (String[] s : SPRITES) {
            SpriteData data = new SpriteData(s[0] + ".sprite", Util.loadImage(s[1]));
            assertTrue(s[0], data.actionNumber > 0);
            for (short[] tile : data.tileData) {
                // A tile's cell (x, y, width and height) must lie within the image.
                assertTrue(s[0], tile[0] >= 0 && tile[1] >= 0 && tile[0] + tile[2] <= data.imgSprite.getWidth()
                        && tile[1] + tile[3] <= data.imgSprite.getHeight());
            }
            for (short[] frame : data.frameData) {
                // Eight leading shorts, then 4 a tile, 4 a rect and 2 a point: a frame with one
                // tile and one rect is 16 long.
                assertEquals(s[0], 8 + frame[1] * 4 + frame[2] * 4 + frame[3] * 2, frame.length);
                for (int t = 0; t < frame[1]; t++) {
                    // Bounds sit at 4 to 7, so tiles start at 8, and the first short of each one
                    // names a tile.
                    assertTrue(s[0], frame[8 + t * 4] < data.tileData.length);
                }
            }
            for (short[] action : data.actionData) {
                assertTrue(s[0], action[1] > 0);
                for (int i = 0; i < action[1]; i++) {
                    assertTrue(s[0], action[4 + i] < data.frameNumber);
                }
            }
        }
    }

    @Test
    public void paintDrawsTheFrameThenStepsItsSequence() {
        SpriteX ink = sprite("sprite/ani_ink", "image/ink");
        ink.setAction(2);
        ink.setAction(9); // out of range: ignored
        assertEquals(2, ink.getAction());
        Bitmap screen = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        ink.paint(new Canvas(screen), 100, 100);
        assertEquals(0xFF30A050, screen.getPixel(100, 100)); // the green drop about its point
        // Painting steps the sequence after drawing: action 2 goes from 0 to 1, then back to 0,
        // which marks it played over, so it has two frames.
        assertEquals(1, ink.getSequence());
        assertFalse(ink.getActionPlayOver());
        ink.paint(new Canvas(screen), 100, 100);
        assertEquals(0, ink.getSequence());
        assertTrue(ink.getActionPlayOver());
        ink.setActionPlayPause(true);
        ink.paint(new Canvas(screen), 100, 100);
        // Paused, the sequence stays where it was.
        assertEquals(0, ink.getSequence());
        // a clipped draw gives back the clip it found, here on a canvas larger than the game's
        Bitmap large = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(large);
        Render.drawImageClip(canvas, Util.loadImage("image/ink"), 0, 0, 0, 0, 8, 8, 20);
        ink.paint(canvas, 300, 400);
        // 300, 400 lies outside 240 x 320, yet the drop is drawn there after the clipped draw.
        assertEquals(0xFF30A050, large.getPixel(300, 400));
    }

    @Test
    public void aFrameTransformMovesItsTilesAndRects() {
        SpriteX tools = sprite("sprite/ani_tools", "image/tools");
        Bitmap screen = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        tools.paint(new Canvas(screen), 100, 100);
        assertEquals(0, screen.getPixel(100, 110)); // the tile lies above the point
        assertTrue(screen.getPixel(100, 90) != 0);
        // Mirror then rotate 180 is an up-down flip, so the tile above the point moves below it.
        tools.setTransform(Render.TRANSFORM_MIRROR_ROT180);
        tools.paint(new Canvas(screen), 100, 200);
        assertTrue(screen.getPixel(100, 210) != 0); // flipped below it
        // Sets a collision rect at x 2, y 3, width 10, height 20 from the point.
        tools.setActionCollides(0, new int[] {2, 3, 10, 20});
        tools.setTransform(Render.TRANSFORM_ROT90);
        tools.setPosition(50, 60);
        // Rotated 90 degrees, y 3 to 23 becomes x -23 to -3 and x 2 to 12 becomes y 2 to 12, so
        // width and height swap.
        assertEquals(50 - 23, tools.getActionCollidesSideLeft());
        assertEquals(60 + 2, tools.getActionCollidesSideTop());
        assertEquals(20, tools.getActionCollidesWidth());
        assertEquals(10, tools.getActionCollidesHeight());
    }

    @Test
    public void aSmallDropHitsTheDropInItsLineAndNotThoseBesideIt() {
        SpriteX ink = sprite("sprite/ani_ink", "image/ink");
        SpriteX small = sprite("sprite/ani_smallink", "image/ink");
        small.setAction(1);
        ink.setPosition(66, 70); // cell 1
        small.setPosition(30 + 11, 70); // one step right of cell 0
        // At 41 the small drop's rect doesn't reach the drop at 66; one step of 11 later, at 52,
        // it does.
        assertFalse(small.isFrameCollidesWith(ink, 0, 0, true));
        small.move(11, 0);
        assertTrue(small.isFrameCollidesWith(ink, 0, 0, true));
        ink.setPosition(66, 106); // cell 7, in the row below
        // Every step of 11 along y 70 misses the drop now at y 106, so the two rows don't touch.
        for (int x = 30; x < 240; x += 11) {
            small.setPosition(x, 70);
            assertFalse(small.isFrameCollidesWith(ink, 0, 0, true));
        }
        ink.setPosition(66, 70);
        small.setPosition(52, 70);
        // At 52 the two would meet, so only the hidden target stops the hit.
        ink.setVisible(false);
        assertFalse(small.isFrameCollidesWith(ink, 0, 0, true));
        // the target's rect index is the target's own: a drop with a second rect, a copy of its first
        SpriteData twoRects = new SpriteData("sprite/ani_ink.sprite", Util.loadImage("image/ink"));
        for (int f = 0; f < twoRects.frameNumber; f++) {
            // Four more shorts take a copy of the rect; a 16-long row becomes 20, and shorts 12 to
            // 15 are copied to 16 to 19.
            short[] row = Arrays.copyOf(twoRects.frameData[f], twoRects.frameData[f].length + 4);
            System.arraycopy(row, row.length - 8, row, row.length - 4, 4); // the frame's one rect ends it
            // The rect count at index 2 grows so that the added rect is counted.
            row[2]++;
            twoRects.frameData[f] = row;
        }
        SpriteX two = new SpriteX(twoRects);
        two.setPosition(66, 70);
        // The 1 is two's second rect, which only two has, and the 0 is small's; small is still at
        // 52.
        assertTrue(small.isFrameCollidesWith(two, 1, 0, true));
    }
}
