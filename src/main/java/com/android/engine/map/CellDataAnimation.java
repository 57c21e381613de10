package com.android.engine.map;

/**
 * 动态Cell信息
 */
public class CellDataAnimation {
    /**
     * 帧数量
     */
    public short frameNumber;

    /**
     * 每帧的静态Cell编号
     */
    public short[] frameId;

    /**
     * 每帧的时长
     */
    public short[] frameTimeOver;

    /**
     * 当前帧
     */
    public int frameIndex;

    /**
     * 当前帧开始的时间, 0 when not started
     */
    public long frameTimeStart;
}
