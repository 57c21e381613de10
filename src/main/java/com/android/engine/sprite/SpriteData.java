package com.android.engine.sprite;

import android.graphics.Bitmap;

import com.android.engine.tools.Util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 精灵数据，读自assets中的精灵文件。
 * The file holds shorts, big-endian as DataInputStream reads them:
 * action count, frame count, tile count;
 * each tile: x, y, width, height of its cell in the image;
 * each frame: tile count, collision rect count, reference point count, bounds top, bottom, left,
 * right, then 4 a tile (tile, x, y, transform), 4 a collision rect (x, y, width, height) and 2 a
 * reference point (x, y), all relative to the sprite's origin;
 * each action: sequence length, then the sequence's frame numbers.
 * A frame row keeps its values from index 1 and an action row its length at 1 and its frames from
 * 4, the offsets SpriteX reads.
 */
public class SpriteData {
    public Bitmap imgSprite;
    public int actionNumber;
    public int frameNumber;
    public short[][] tileData;
    public short[][] frameData;
    public short[][] actionData;

    /**
     * On an IOException the trace is printed and only the fields read so far are set; the rest
     * stay null or zero.
     */
    public SpriteData(String path, Bitmap img) {
        imgSprite = img;
        try {
            DataInputStream in = new DataInputStream(Util.readInputStreamFromAssets(path));
            actionNumber = in.readShort();
            frameNumber = in.readShort();
            tileData = new short[in.readShort()][4];
            for (int i = 0; i < tileData.length; i++) {
                for (int j = 0; j < 4; j++) {
                    tileData[i][j] = in.readShort();
                }
            }
            // frameNumber comes from the header, not from the data that follows.
            frameData = new short[frameNumber][];
            for (int i = 0; i < frameNumber; i++) {
                short tiles = in.readShort();
                short collides = in.readShort();
                short points = in.readShort();
                // The first 8 are index 0 unused, the three counts and the four bounds. With 2
                // tiles, 1 rect and 1 point: 8 + 8 + 4 + 2 = 22 shorts.
                frameData[i] = new short[8 + tiles * 4 + collides * 4 + points * 2];
                frameData[i][1] = tiles;
                frameData[i][2] = collides;
                frameData[i][3] = points;
                // The bounds, then tiles, rects and points, in the file's order.
                for (int j = 4; j < frameData[i].length; j++) {
                    frameData[i][j] = in.readShort();
                }
            }
            actionData = new short[actionNumber][];
            for (int i = 0; i < actionNumber; i++) {
                short length = in.readShort();
                // Indexes 0, 2 and 3 stay 0; a sequence of 3 gives 7 shorts.
                actionData[i] = new short[4 + length];
                actionData[i][1] = length;
                for (int j = 4; j < actionData[i].length; j++) {
                    actionData[i][j] = in.readShort();
                }
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
