package com.android.engine.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.engine.tools.Util;
import com.android.md.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Map on the tests' own scene, src/test/assets/map/scene.sce: map 第一 is 4x3 cells of 16x16 on
 * sheet1 (64x16: red, green, blue, yellow), a magenta background and one animated cell (red, then
 * green); map 第二 is 2x2 cells of 16x8 on sheet2 (32x16: cyan, purple, grey, orange).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
    /**
     * Opaque ARGB values of the sheets' cell colours.
     */
    private static final int R = 0xFFFF0000, G = 0xFF00FF00, B = 0xFF0000FF, Y = 0xFFFFFF00,
            M = 0xFFFF00FF;

    /** Paints the map and reads the colour at the middle of each of its cols x rows cells. */
    private static int[] paint(Map map, int cols, int rows, int cellWidth, int cellHeight) {
        Bitmap screen = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        map.paint(new Canvas(screen));
        int[] colours = new int[cols * rows];
        for (int i = 0; i < colours.length; i++) {
            // Cells go row by row: i % cols is the column, i / cols the row. i = 5 with 4 columns
            // of 16x16 reads (24, 24).
            colours[i] = screen.getPixel(i % cols * cellWidth + cellWidth / 2, i / cols * cellHeight + cellHeight / 2);
        }
        return colours;
    }

    @Test
    public void aSceneLoadsByNameAndIdAndDrawsPlainlyAndBuffered() {
        GameHost host = new GameHost(); // MyCanvas.init hands Map the Activity and the game's canvas
        try {
            Map map = new Map("map/scene.sce", "第一");
            map.setImage("map");
            map.setViewPortSize(64, 48);
            map.setViewPortLocation(0, 0);
            // Index 8, row 2, column 0, is the animated cell on its first frame (red); index 9
            // (magenta) is the background where no cell is drawn.
            int[] first = {R, G, B, Y, G, B, Y, R, R, M, R, G};
            assertArrayEquals(first, paint(map, 4, 3, 16, 16));
            map.bufferCreate(0);
            assertArrayEquals(first, paint(map, 4, 3, 16, 16));
            // 100 takes the animated cell onto its second frame (green), buffered or not.
            map.updateAnimation(100);
            first[8] = G;
            assertArrayEquals(first, paint(map, 4, 3, 16, 16));
            // A 16-pixel scroll shifts every row left one cell; the last column, beyond the map,
            // shows the background.
            map.setViewPortScroll(16, 0);
            int[] scrolled = {G, B, Y, M, B, Y, R, M, M, R, G, M};
            assertArrayEquals(scrolled, paint(map, 4, 3, 16, 16));
            map.bufferRelease(); // and made again
            map.bufferCreate(0);
            assertArrayEquals(scrolled, paint(map, 4, 3, 16, 16));
            // an empty cell has no properties
            assertFalse(map.isCellPropertiesNormalEntryOn(map.getMatrixValue(0, 1, 2), Map.PROPERTIES_COLLIDES_COMPLETE));
            assertFalse(map.isCellPropertiesCustomEntryOn(map.getMatrixValue(0, 1, 2), Map.PROPERTIES_CUSTOM_1));

            // The second map by index; image and view port are set again for it.
            map.loadMap(1);
            map.setImage("map");
            map.setViewPortSize(32, 16);
            map.setViewPortLocation(0, 0);
            int[] second = {0xFF00FFFF, 0xFF800080, 0xFF808080, 0xFFFF8000};
            assertArrayEquals(second, paint(map, 2, 2, 16, 8));
            // a sheet with a margin smaller than a cell
            Bitmap sheet = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            new Canvas(sheet).drawBitmap(Util.loadImage("map/sheet2"), 0, 0, null);
            map.setImage(new Bitmap[] {sheet});
            assertArrayEquals(second, paint(map, 2, 2, 16, 8));
        } finally {
            // Closed even when an assertion fails, so the game's thread stops before the next
            // launch.
            host.close();
        }
    }
}
