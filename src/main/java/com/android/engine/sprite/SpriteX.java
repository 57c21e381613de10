/*
 * Animates, draws and answers geometry queries for one sprite whose image, tiles, frames and
 * actions come from the SpriteData it is given. An action lists frame indices; a frame lists tiles
 * cut from one image, collision rectangles and reference points. Each paint call draws the current
 * frame and then, unless paused, moves the sequence one step forward or backward, so the paint
 * rate sets the animation speed. Position, transform, visibility, action, sequence position and
 * frame are per-instance state read by every query. Frame collision rects and reference points
 * come back in world coordinates, after the sprite transform and position are applied.
 */
package com.android.engine.sprite;

import android.graphics.Canvas;

import com.android.engine.tools.Render;
import com.android.engine.tools.Util;

public class SpriteX {
    /**
     * Layout source; no method here writes to it.
     */
    private SpriteData data;
    /**
     * World position; it is added to every collision rect and reference point, and paint(Canvas)
     * draws there.
     */
    private int xSprite, ySprite;
    /**
     * Row of data.frameData that is drawn and queried; normally derived from the sequence, but
     * setFrame can set it directly.
     */
    private int frameIndex;
    private int actionIndex;
    /**
     * Position within the current action's frame list, in the range 0 to getSequenceFrameNumber()
     * - 1.
     */
    private int sequenceIndex;
    /**
     * Applied to tile drawing and to every collision and reference point query.
     */
    private byte transform;
    private boolean isVisible;
    /**
     * True for exactly one step after the sequence wraps around, then cleared by the next step.
     */
    private boolean isActionPlayOver;
    private boolean isActionPlayPrevious;
    private boolean isActionPlayPause;
    /**
     * One x, y, width, height rect per action, relative to the sprite position.
     */
    private int[][] actionCollides;

    public SpriteX(SpriteData d) {
        this.data = d;
        this.isVisible = true;
        // Rows start as all-zero rects, so the action collide getters return 0 before any
        // setActionCollides call.
        actionCollides = new int[data.actionNumber][4];
    }

    /**
     * 设置精灵是否可见
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * 获取精灵是否可见
     */
    public boolean getVisible() {
        return isVisible;
    }

    /**
     * 设置精灵位置
     *
     * @param x
     * @param y
     */
    public void setPosition(int x, int y) {
        this.xSprite = x;
        this.ySprite = y;
    }

    /**
     * 增量移动精灵
     *
     * @param x
     * @param y
     */
    public void move(int x, int y) {
        this.xSprite += x;
        this.ySprite += y;
    }

    /**
     * 获取X
     */
    public int getX() {
        return xSprite;
    }

    /**
     * 获取Y
     */
    public int getY() {
        return ySprite;
    }

    /**
     * 设置当前动作
     *
     * @param index
     */
    public void setAction(int index) {
        // A bad index only prints a message and keeps the current action, whereas setSequence
        // throws.
        if (index < 0 || index >= data.actionNumber) {
            System.out.println("设置动作索引越界");
            return;
        }
        actionIndex = index;
        // Reverse playback starts at the last entry so prevFrame walks the whole list; with 4
        // sequence frames it starts at 3.
        if (isActionPlayPrevious) {
            sequenceIndex = getSequenceFrameNumber() - 1;
        } else {
            sequenceIndex = 0;
        }
        setFrame(getSequenceFrameIndex(sequenceIndex));
        // Cleared so that the completion of the new action is reported fresh.
        isActionPlayOver = false;
    }

    /**
     * 获取当前动作
     */
    public int getAction() {
        return actionIndex;
    }

    /**
     * 获取动作的总和
     */
    public int getActionNumber() {
        return data.actionNumber;
    }

    /**
     * 设置当前帧索引
     *
     * @param index
     */
    public void setFrame(int index) {
        // An out-of-range index prints a message and leaves frameIndex unchanged.
        if (index < 0 || index >= data.frameNumber) {
            System.out.println("设置单帧索引越界");
            return;
        }
        frameIndex = index;
    }

    /**
     * 获取当前帧
     */
    public int getFrame() {
        return frameIndex;
    }

    /**
     * 获取帧的总和
     */
    public int getFrameNumber() {
        return data.frameNumber;
    }

    /**
     * 获取帧的右侧
     */
    public int getFrameRight() {
        // A frame with no tiles reports every bound as 0; otherwise the right edge is stored at
        // offset 7 of the frame row.
        return data.frameData[frameIndex][1] == 0 ? 0 :
                data.frameData[frameIndex][7];
    }

    /**
     * 获取帧的宽度
     */
    public int getFrameWidth() {
        // For example, left -10 and right 22 give a width of 32.
        return getFrameRight() - getFrameLeft();
    }

    /**
     * 获取帧的高度
     */
    public int getFrameHeight() {
        return getFrameBottom() - getFrameTop();
    }

    /**
     * 设置序列帧索引
     *
     * @param index
     */
    public void setSequence(int index) {
        // Unlike setAction and setFrame, this prints and then throws instead of ignoring the call.
        if (index < 0 || index >= getSequenceFrameNumber()) {
            System.out.println("设置序列索引越界");
            throw new ArrayIndexOutOfBoundsException();
        }
        this.sequenceIndex = index;
        this.setFrame(getSequenceFrameIndex(sequenceIndex));
    }

    /**
     * 获取当前序列帧
     */
    public int getSequence() {
        return this.sequenceIndex;
    }

    /**
     * 获取动作序列帧对应的帧索引
     *
     * @param index
     */
    public int getSequenceFrameIndex(int index) {
        // An action's frame indices start at offset 4 of its row, so sequence 0 reads
        // actionData[action][4]; the index is not range-checked here.
        return data.actionData[actionIndex][index + 4];
    }

    /**
     * 获取当前动作的序列帧总和
     */
    public int getSequenceFrameNumber() {
        // The frame count is stored at offset 1 of the action row.
        return data.actionData[actionIndex][1];
    }

    /**
     * 下一帧
     */
    private void nextFrame() {
        // Wraps forward; with 3 frames the sequence goes 0, 1, 2, 0.
        sequenceIndex = (sequenceIndex + 1) % getSequenceFrameNumber();
        setFrame(getSequenceFrameIndex(sequenceIndex));
        // Reaching 0 marks one full cycle; the step after that clears the flag, so the flag stays
        // true for a single tick.
        if (!isActionPlayOver) {
            if (sequenceIndex == 0) {
                isActionPlayOver = true;
            }
        } else {
            isActionPlayOver = false;
        }
    }

    /**
     * 上一帧
     */
    private void prevFrame() {
        // Wraps backward; with 3 frames the sequence goes 2, 1, 0, 2.
        if (sequenceIndex == 0) {
            sequenceIndex = getSequenceFrameNumber() - 1;
        } else {
            sequenceIndex--;
        }
        setFrame(getSequenceFrameIndex(sequenceIndex));
        if (!isActionPlayOver) {
            // In reverse, arriving at the last entry completes a cycle.
            if (sequenceIndex == getSequenceFrameNumber() - 1) {
                isActionPlayOver = true;
            }
        } else {
            isActionPlayOver = false;
        }
    }

    /**
     * 动作是否回放一次
     */
    public boolean getActionPlayOver() {
        return this.isActionPlayOver;
    }

    /**
     * 是否动作逆播
     *
     * @param isPrevious
     */
    public void setActionPlayPrevious(boolean isPrevious) {
        this.isActionPlayPrevious = isPrevious;
    }

    /**
     * 是否暂停动作
     *
     * @param isPause
     */
    public void setActionPlayPause(boolean isPause) {
        this.isActionPlayPause = isPause;
    }

    /**
     * 获取帧的暂停状态
     */
    public boolean getActionPlayPause() {
        return isActionPlayPause;
    }

    /**
     * 获取帧的顶部
     */
    public int getFrameTop() {
        return data.frameData[frameIndex][1] == 0 ? 0 :
                data.frameData[frameIndex][4];
    }

    /**
     * 获取帧的底部
     */
    public int getFrameBottom() {
        return data.frameData[frameIndex][1] == 0 ? 0 :
                data.frameData[frameIndex][5];
    }

    /**
     * 获取帧的左侧
     */
    public int getFrameLeft() {
        return data.frameData[frameIndex][1] == 0 ? 0 :
                data.frameData[frameIndex][6];
    }

    /**
     * 设置动作的碰撞矩形
     *
     * @param index 动作编号
     * @param rect  碰撞矩形 x，y，width，height
     */
    public void setActionCollides(int index, int[] rect) {
        if (index >= 0 && index < data.actionNumber) {
            // The caller's array is stored as is, not copied, so later writes to it change this
            // action's rect; the getters read its first four entries.
            this.actionCollides[index] = rect;
        } else {
            System.out.println("动作索引越界");
        }
    }

    /**
     * 获取当前动作的碰撞矩形X
     */
    public int getActionCollidesX() {
        // Each getter transforms the stored rect by the current sprite transform through Util and
        // returns one component, relative to the sprite position.
        return Util.getRectTransformValue(
                actionCollides[actionIndex],
                transform)[0];
    }

    /**
     * 获取当前动作的碰撞矩形Y
     */
    public int getActionCollidesY() {
        return Util.getRectTransformValue(
                actionCollides[actionIndex],
                transform)[1];
    }

    /**
     * 获取当前动作矩形的宽度
     */
    public int getActionCollidesWidth() {
        return Util.getRectTransformValue(
                actionCollides[actionIndex],
                transform)[2];
    }

    /**
     * 获取当前动作的碰撞矩形高度
     */
    public int getActionCollidesHeight() {
        return Util.getRectTransformValue(
                actionCollides[actionIndex],
                transform)[3];
    }

    /**
     * 获取当前动作矩形的上侧
     */
    public int getActionCollidesSideTop() {
        // World edges are the sprite position plus the transformed offsets, so bottom equals top
        // plus height.
        return ySprite + getActionCollidesY();
    }

    /**
     * 获取当前动作矩形的下侧
     */
    public int getActionCollidesSideBottom() {
        return ySprite + getActionCollidesY() + getActionCollidesHeight();
    }

    /**
     * 获取当前动作矩形的左侧
     */
    public int getActionCollidesSideLeft() {
        return xSprite + getActionCollidesX();
    }

    /**
     * 获取当前动作的右侧
     */
    public int getActionCollidesSideRight() {
        return xSprite + getActionCollidesX() + getActionCollidesWidth();
    }

    /**
     * 获取帧的碰撞数据 返回x，y，width，height
     *
     * @param index 碰撞索引
     */
    private int[] getFrameCollidesData(int index) {
        // The frame row holds 8 header ints, then 4 ints per tile, then 4 per collision rect; with
        // 2 tiles, rect 1 starts at 8 + 8 + 4 = 20.
        int start = 8 + data.frameData[frameIndex][1] * 4;
        start += index * 4;
        int x = data.frameData[frameIndex][start + 0];
        int y = data.frameData[frameIndex][start + 1];
        int w = data.frameData[frameIndex][start + 2];
        int h = data.frameData[frameIndex][start + 3];

        int[] c = {x, y, w, h};
        // Transformed first and translated afterwards, so the offset is flipped or rotated about
        // the sprite origin.
        c = Util.getRectTransformValue(c, transform);
        c[0] += xSprite;
        c[1] += ySprite;
        return c;
    }

    /**
     * 获取当前帧碰撞矩形的X
     *
     * @param index
     */
    public int getFrameCollidesX(int index) {
        return getFrameCollidesData(index)[0];
    }

    /**
     * 获取当前帧碰撞矩形的Y
     *
     * @param index
     */
    public int getFrameCollidesY(int index) {
        return getFrameCollidesData(index)[1];
    }

    /**
     * 获取当前帧碰撞矩形的宽度
     *
     * @param index
     */
    public int getFrameCollidesWidth(int index) {
        return getFrameCollidesData(index)[2];
    }

    /**
     * 获取当前帧碰撞矩形的高度
     *
     * @param index
     */
    public int getFrameCollidesHeight(int index) {
        return getFrameCollidesData(index)[3];
    }

    /**
     * 获取帧的总碰撞数量
     */
    public int getFrameCollidesNumber() {
        // Read at offset 2 of the frame that the current sequence position maps to.
        return data.frameData[getSequenceFrameIndex(sequenceIndex)][2];
    }

    /**
     * 当前碰撞矩形是否与E精灵相碰
     *
     * @param esprite
     * @param targetCollideIndex
     * @param oneselfCollideIndex
     * @param isCheckVisible
     */
    public boolean isFrameCollidesWith(SpriteX esprite, int targetCollideIndex, int oneselfCollideIndex,
                                       boolean isCheckVisible) {
        // When visibility is checked, a hidden sprite on either side returns false before any
        // index check can throw.
        if (isCheckVisible && (!esprite.isVisible || !isVisible)) {
            return false;
        }
        // The target index is checked against the target sprite's current frame, which the rect
        // is read from.
        if (targetCollideIndex < 0 || targetCollideIndex >= esprite.getFrameCollidesNumber()) {
            System.out.println("帧碰撞索引越界，帧：" + frameIndex);
            throw new ArrayIndexOutOfBoundsException();
        }
        // The target rect is already in world coordinates, so it can be tested directly against
        // this sprite's own world rect.
        int[] rect = esprite.getFrameCollidesData(targetCollideIndex);
        return isFrameCollidesWith(rect[0], rect[1], rect[2], rect[3],
                oneselfCollideIndex, isCheckVisible);
    }

    /**
     * 当前碰撞矩形是否与矩形相碰
     *
     * @param x
     * @param y
     * @param w
     * @param h
     * @param collideIndex
     * @param isCheckVisible
     */
    public boolean isFrameCollidesWith(int x, int y, int w, int h,
                                       int collideIndex, boolean isCheckVisible) {
        // Returns false for a hidden sprite before the index check, so a bad index throws only
        // while visible.
        if (isCheckVisible && !isVisible) {
            return false;
        }
        if (collideIndex < 0 || collideIndex >= getFrameCollidesNumber()) {
            System.out.println("帧碰撞索引越界，帧：" + frameIndex);
            throw new ArrayIndexOutOfBoundsException();
        }
        // Both rects are in world coordinates; the overlap test itself is left to Util.
        int[] rect = this.getFrameCollidesData(collideIndex);

        return Util.isRectIntersectRect(x, y, w, h, rect[0], rect[1], rect[2],
                rect[3]);
    }

    /**
     * 获取参考点数据
     *
     * @param index
     */
    private int[] getFrameReferencePointData(int index) {
        int frameTileNumber = data.frameData[frameIndex][1];
        int frameCollisionNumber = data.frameData[frameIndex][2];
        // Points follow the collision rects at 2 ints each; with 2 tiles and 1 rect, point 1
        // starts at 8 + 8 + 4 + 2 = 22.
        int start = 8 + frameTileNumber * 4 + frameCollisionNumber * 4;
        start += index * 2;
        int x = data.frameData[frameIndex][start + 0];
        int y = data.frameData[frameIndex][start + 1];

        // Width and height stay 0, so the point is transformed as an empty rect at that offset.
        int[] rect = new int[4];
        rect[0] = x;
        rect[1] = y;
        rect = Util.getRectTransformValue(rect, transform);
        rect[0] += xSprite;
        rect[1] += ySprite;
        return rect;
    }

    /**
     * 获取参考点X
     *
     * @param index
     */
    public int getFrameReferencePointX(int index) {
        // Out-of-range indexes print and throw, as the frame collision queries do.
        if (index < 0 || index >= getFrameReferencePointNumber()) {
            System.out.println("帧参考点索引越界，帧：" + frameIndex);
            throw new ArrayIndexOutOfBoundsException();
        }
        return getFrameReferencePointData(index)[0];
    }

    /**
     * 获取参考点Y
     *
     * @param index
     */
    public int getFrameReferencePointY(int index) {
        if (index < 0 || index >= getFrameReferencePointNumber()) {
            System.out.println("帧参考点索引越界，帧：" + frameIndex);
            throw new ArrayIndexOutOfBoundsException();
        }
        return getFrameReferencePointData(index)[1];
    }

    /**
     * 获取帧参考点总和
     */
    public int getFrameReferencePointNumber() {
        // Read at offset 3 of the frame that the current sequence position maps to.
        return data.frameData[getSequenceFrameIndex(sequenceIndex)][3];
    }

    /**
     * 获取块变换值
     *
     * @param tileTrans
     */
    private byte getTransformValueForTile(int tileTrans) {
        // Codes 1 to 7 stored in a frame's tile entries map to Render constants; any other code
        // leaves the result at 0.
        byte b = 0;
        switch (tileTrans) {
            case 1:
                b = Render.TRANSFORM_MIRROR_ROT180;
                break;
            case 2:
                b = Render.TRANSFORM_MIRROR;
                break;
            case 3:
                b = Render.TRANSFORM_ROT180;
                break;
            case 4:
                b = Render.TRANSFORM_MIRROR_ROT270;
                break;
            case 5:
                b = Render.TRANSFORM_ROT90;
                break;
            case 6:
                b = Render.TRANSFORM_ROT270;
                break;
            case 7:
                b = Render.TRANSFORM_MIRROR_ROT90;
                break;
        }
        return b;
    }

    /**
     * 设置精灵变换
     *
     * @param trans 变换的值
     */
    public void setTransform(byte trans) {
        // Takes effect on the next draw and the next geometry query; nothing is recomputed here.
        transform = trans;
    }

    /**
     * 获取精灵变换值
     */
    public int getTransform() {
        return transform;
    }

    /**
     * 在精灵位置绘制精灵
     *
     * @param g 画布
     */
    public void paint(Canvas g) {
        // Passing the sprite position means this overload also advances the animation.
        paint(g, xSprite, ySprite);
    }

    /**
     * 绘制精灵
     *
     * @param g   画布
     * @param trX 移动X
     * @param trY 移动Y
     */
    public void paint(Canvas g, int trX, int trY) {
        // A hidden sprite neither draws nor steps, so its animation stays where it was until it is
        // shown again.
        if (!isVisible) {
            return;
        }
        // The frame is drawn before the step, so the picture shows the state from before this
        // call.
        drawFrame(g, trX, trY, frameIndex, transform);
        // While paused, the current frame is redrawn every call and the play-over flag does not
        // change.
        if (isActionPlayPause) {
            return;
        }
        if (isActionPlayPrevious) {
            prevFrame();
        } else {
            nextFrame();
        }
    }

    /**
     * 绘制精灵一块砖
     *
     * @param g         画布
     * @param x         X
     * @param y         Y
     * @param tileIndex 砖索引
     * @param trans     砖变换值
     */
    public void drawTile(Canvas g, int x, int y, int tileIndex,
                         byte trans) {
        // tileData rows hold x, y, width and height of the tile's area in the sprite image; the
        // sprite's own position and transform are not applied here.
        int x1 = data.tileData[tileIndex][0];
        int y1 = data.tileData[tileIndex][1];
        int w = data.tileData[tileIndex][2];
        int h = data.tileData[tileIndex][3];
        Render.drawImageTransformClip(g, data.imgSprite, x, y, x1, y1, w, h,
                trans, 20);
    }

    /**
     * 绘制精灵帧
     *
     * @param g
     * @param x
     * @param y
     * @param frameIndex
     * @param frameTrans
     */
    public void drawFrame(Canvas g, int x, int y, int frameIndex,
                          byte frameTrans) {
        // Tile entries begin after the 8-int header and take 4 ints each: tile index, x, y,
        // transform code.
        int start = 8; // 起始索引
        int frameTileNum = data.frameData[frameIndex][1];
        for (int cj = 0; cj < frameTileNum; cj++) {
            int indexTile = data.frameData[frameIndex][start + 0]; // 砖索引
            int tx = data.frameData[frameIndex][start + 1]; // 砖X
            int ty = data.frameData[frameIndex][start + 2]; // 砖Y
            int tmpTileTrans = data.frameData[frameIndex][start + 3]; // 砖变换

            // 块变换
            byte tileTrans = getTransformValueForTile(tmpTileTrans);
            int tx1 = data.tileData[indexTile][0]; // 获取砖左边样图x
            int ty1 = data.tileData[indexTile][1]; // 获取砖左边样图y
            int w = data.tileData[indexTile][2];
            int h = data.tileData[indexTile][3];

            // 根据帧变换取获取砖在精灵帧中的坐标位置
            int tmpX, tmpY;
            // With no frame transform, the tile keeps its stored offset and its own transform.
            if (frameTrans == Render.TRANSFORM_NONE) {
                tmpX = tx;
                tmpY = ty;
            } else {
                // A tile rotated by 90 or 270 occupies h by w in the frame, so its displayed size
                // is what the frame transform must move.
                int tmpW = w;
                int tmpH = h;
                // 奇数变换值交换宽高
                switch (tileTrans) {
                    case Render.TRANSFORM_ROT90:
                    case Render.TRANSFORM_ROT270:
                    case Render.TRANSFORM_MIRROR_ROT90:
                    case Render.TRANSFORM_MIRROR_ROT270:
                        tmpW = h;
                        tmpH = w;
                        break;
                }

                // Merges the tile's transform with the frame's through the table, indexed by tile
                // transform first, so one draw call applies both.
                tileTrans = Render.TRANSFORM_TABLE[tileTrans][frameTrans];

                int[] rect = {tx, ty, tmpW, tmpH};
                // Only the new top-left is used; the draw still receives the unrotated source
                // width and height together with the merged transform.
                rect = Util.getRectTransformValue(rect, frameTrans);
                tmpX = rect[0];
                tmpY = rect[1];
            }
            Render.drawImageTransformClip(g, data.imgSprite, x + tmpX, y
                    + tmpY, tx1, ty1, w, h, tileTrans, 20);
            // Moves to the next 4-int tile entry.
            start += 4;
        }
    }

    /**
     * 绘制当前动作的碰撞矩形
     *
     * @param g
     * @param color
     */
    public void drawActionCollideRect(Canvas g, int color) {
        // Uses the same transform and offset as the action collide getters, so the drawn box
        // matches what they report.
        int[] rect = Util.getRectTransformValue(actionCollides[actionIndex],
                transform);
        Render.drawRect(g, xSprite + rect[0], ySprite + rect[1], rect[2],
                rect[3], color);
    }

    /**
     * 绘制当前帧的碰撞矩形
     *
     * @param g
     * @param index
     * @param color
     */
    public void drawFrameCollideRect(Canvas g, int index, int color) {
        // An index at or past the count prints a message and draws nothing, while the collision
        // queries throw in that case.
        if (index >= this.getFrameCollidesNumber()) {
            System.out.println("帧碰撞索引越界");
            return;
        }
        int[] rect = getFrameCollidesData(index);
        Render.drawRect(g, rect[0], rect[1], rect[2], rect[3], color);
    }

    /**
     * 绘制参考点
     *
     * @param g
     * @param index
     * @param color
     */
    public void drawReferencePoint(Canvas g, int index, int color) {
        if (index >= getFrameReferencePointNumber()) {
            System.out.println("帧参考点索引越界");
            return;
        }
        int[] rect = getFrameReferencePointData(index);
        // A zero-length line marks the single point at its world position.
        Render.drawLine(g, rect[0], rect[1], rect[0], rect[1], color);
    }
}
