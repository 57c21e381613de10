/*
 * Holds one static map cell's data: its image, its cell in that image, tileX, tileY, transform and
 * two property bytes.
 */
package com.android.engine.map;

/**
 * 静态Cell信息
 */
public class CellDataStatic {
    /**
     * 图片编号
     */
    public byte imageId;

    /**
     * 图片中的Cell编号
     */
    public short cellId;

    public int tileX;

    public int tileY;

    /**
     * 变换
     */
    public byte transformType;

    /**
     * 事件关键字
     */
    public byte propertiesNormal;

    public byte propertiesCustom;
}
