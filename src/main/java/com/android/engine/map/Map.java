/*
 * Loads a tile map scene from an asset file and draws one of its maps through a movable viewport.
 * The constructors and loadScene read the scene header into per-map name, size and offset tables.
 * loadMap then jumps to one map's block and fills the layer matrix, the event grid and the static
 * and animated cell tables; setImage has to slice the tile sheets into cell bitmaps before paint
 * can draw. The viewport setters keep xDraw, yDraw, wDraw and hDraw and recompute the visible
 * column and row range. bufferCreate can also render the lower layers into an off-screen ring
 * bitmap, so a scroll redraws only one row or column, while updateAnimation advances the animated
 * cells that are drawn on top every frame.
 */
package com.android.engine.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.engine.tools.Render;
import com.android.engine.tools.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 此类用于创建地图界面。
 * 本类可以简单的描述为将多个Tile拼接在一起形成一张大图。
 */
public class Map {

    /**
     * 游戏事件关键字
     */
    public static final byte // 事件关键字
            PROPERTIES_NULL = 0x00, // 不做任何处理
            PROPERTIES_COLLIDES_COMPLETE = 0x01, // 碰撞(完全碰撞)
            PROPERTIES_COLLIDES_UP = 0x02, // 碰撞(上碰撞)
            PROPERTIES_COLLIDES_DOWN = 0x04, // 碰撞(下碰撞)
            PROPERTIES_COLLIDES_LEFT = 0x08, // 碰撞(左碰撞)
            PROPERTIES_COLLIDES_RIGHT = 0x10, // 碰撞(右碰撞)
            PROPERTIES_STAND = 0x20, // 站立
            PROPERTIES_SPEEL = 0x40, // 滑动
            PROPERTIES_KEEP = (byte) 0x80, // 保留
            PROPERTIES_CUSTOM_1 = PROPERTIES_COLLIDES_COMPLETE, // 自定义1
            PROPERTIES_CUSTOM_2 = PROPERTIES_COLLIDES_UP, // 自定义2
            PROPERTIES_CUSTOM_3 = PROPERTIES_COLLIDES_DOWN, // 自定义3
            PROPERTIES_CUSTOM_4 = PROPERTIES_COLLIDES_LEFT, // 自定义4
            PROPERTIES_CUSTOM_5 = PROPERTIES_COLLIDES_RIGHT, // 自定义5
            PROPERTIES_CUSTOM_6 = PROPERTIES_STAND, // 自定义6
            PROPERTIES_CUSTOM_7 = PROPERTIES_SPEEL, // 自定义7
            PROPERTIES_CUSTOM_8 = PROPERTIES_KEEP; // 自定义8

    /**
     * 场景文件标志
     */
    public static final int SCE_HEADER = 0x53434546; // SCE文件的头部标志

    /**
     * 文件头所占字节数
     */
    public static final int SCE_FILE_HEADER_SIZE = 4; // 4个字节

    /**
     * 画笔
     */
    private static Canvas canvas;

    /**
     * 画笔缓冲区
     */
    private Canvas gFast = Map.canvas;

    /**
     * 场景文件路径
     */
    private String scePath;

    /**
     * 图层数量
     */
    private byte layerNumber;

    /**
     * 地图编号
     */
    private byte mapNumber;

    /**
     * 地图名称
     */
    private String[] mapName;

    /**
     * 地图数据大小
     */
    private long[] mapDataSize;

    /**
     * 地图数据偏移
     */
    private long[] mapDataOffset;

    /**
     * 地图编号
     */
    private byte mapId;

    /**
     * 游戏事件
     */
    private byte[][] event;

    /**
     * 地图索引数组
     */
    private short[][][] matrix;

    /**
     * Cell宽度
     */
    private byte cellWidth;

    /**
     * Cell高度
     */
    private byte cellHeight;

    /**
     * 列数量
     */
    private short mapColNumber;

    /**
     * 行数量
     */
    private short mapRowNumber;

    /**
     * 位图数量
     */
    private byte imageNumber;

    /**
     * 静态Cell的数量
     */
    private short cellStaticNumber;

    /**
     * 动态Cell的数量
     */
    private short cellAnimationNumber;

    /**
     * 静态Cell信息
     */
    private CellDataStatic[] cellDataStatic;

    /**
     * 动态Cell信息
     */
    private CellDataAnimation[] cellDataAnimation;

    /**
     * 图片文件名
     */
    private String[] imageFileName;

    /**
     * 地图图片数组
     */
    private Bitmap[][] imgMap;

    /**
     * 标准的要绘制的Tile起始列号
     */
    private int colStart;

    /**
     * 标准的要绘制的Tile结束列号
     */
    private int colEnd;

    /**
     * 标准的要绘制的Tile起始行号
     */
    private int rowStart;

    /**
     * 标准的要绘制的Tile结束行号
     */
    private int rowEnd;

    /**
     * 绘制开始X坐标
     */
    private int xDraw;

    /**
     * 绘制开始Y坐标
     */
    private int yDraw;

    /**
     * 绘制宽度
     */
    private int wDraw;

    /**
     * 绘制高度
     */
    private int hDraw;

    /**
     * 绘制区域列偏移
     */
    private int colOffset;

    /**
     * 绘制区域行偏移
     */
    private int rowOffset;

    /**
     * The activity whose assets loadSceneData and loadMapData open. It is static, so every Map
     * instance reads from the same activity, and it stays null until setActivityAndCanvas assigns
     * it.
     */
    private static Activity activity;
    /**
     * 地图是否可见（非绘制状态）
     */
    private boolean isMapOn;

    /**
     * 绘制加速缓冲开启标志
     */
    private boolean isBufferOn;

    /**
     * 缓冲区所要显示的图层号
     */
    private byte bufferLayerIndex;

    /**
     * 缓冲区域宽度，实际的背景图片宽度
     */
    private int bufferWidth;

    /**
     * 缓冲区域高度，实际的背景图片高度
     */
    private int bufferHeight;

    /**
     * 缓冲区域列开始表示
     */
    private int bufferColStart;

    /**
     * 缓冲区域列结束表示
     */
    private int bufferColEnd;

    /**
     * 缓冲区域行开始表示
     */
    private int bufferRowStart;

    /**
     * 缓冲区域行结束表示
     */
    private int bufferRowEnd;

    /**
     * 缓冲区图像上切割图片讯号X坐标点
     */
    private int bufferOffX;

    /**
     * 缓冲区图像上切割图片讯号Y坐标点
     */
    private int bufferOffY;

    /**
     * 缓冲区X绘制点与缓冲图像宽度差值
     */
    private int bufferOffW;

    /**
     * 缓冲区Y绘制点与缓冲图像高度差值
     */
    private int bufferOffH;

    /**
     * 缓冲区绘制偏移量X坐标
     */
    private int bufferDrawOffX;

    /**
     * 缓冲区绘制偏移量Y坐标
     */
    private int bufferDrawOffY;

    /**
     * 快速缓冲图像
     */
    private Bitmap imgBufferFast;

    /**
     * 图片移动方向上下左右
     */
    private byte direction;

    /**
     * 背景颜色
     */
    private int backgroundColor;

    /**
     * 背景颜色绘制开关信号
     */
    private boolean isBackgroundColorOn;

    /**
     * 初始化
     *
     * @param scePath 场景文件路径
     * @param mapName 默认地图名称
     */
    public Map(String scePath, String mapName) {
        // scePath is stored first because loadMap reopens the same file by this path.
        // loadMap(String) catches its own exceptions, so this catch only sees an IOException from
        // loadSceneData, and the map tables are then left as they were.
        this.scePath = scePath;
        try {
            loadSceneData(this.scePath);
            loadMap(mapName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The map is marked visible even when loading failed, so paint will still try to draw
        // whatever state the fields hold.
        isMapOn = true;
    }

    /**
     * 初始化
     *
     * @param scePath 场景文件路径
     * @param mapId   默认地图编号
     */
    public Map(String scePath, byte mapId) {
        // The byte id widens to int and goes to loadMap(int), which casts it back to byte. A
        // negative id is reported as not found and loads nothing.
        this.scePath = scePath;
        try {
            loadSceneData(this.scePath);
            loadMap(mapId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        isMapOn = true;
    }

    /**
     * 初始化
     *
     * @param scePath 场景文件路径
     */
    public Map(String scePath) {
        // Only the scene header is read here; no map is current until loadMap is called, and
        // setImage and the viewport setters depend on the cell size that loadMap sets.
        this.scePath = scePath;
        try {
            loadSceneData(this.scePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        isMapOn = true;
    }

    /**
     * 按照地图名寻找对应的地图索引
     *
     * @param mapName 地图名称
     * @return 地图索引
     */
    private byte getMapIndex(String mapName) {
        // -1 is the "not found" result, and loadMapData treats every negative index that way.
        byte mapIndex = -1;
        // This is a linear search over the names read from the header. With duplicate names the
        // lowest index wins.
        for (byte i = 0; i < mapNumber; i++) {
            if (this.mapName[i].equals(mapName)) {
                mapIndex = i;
                break;
            }
        }
        return mapIndex;
    }

    /**
     * 载入场景文件，运行时载入
     */
    public void loadScene(String sceFilePath) {
        // Only the header tables are replaced. The matrix, cells and images of the current map
        // stay in place until the next loadMap, which reads its block at the new file's offsets.
        this.scePath = sceFilePath;
        try {
            loadSceneData(sceFilePath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 载入以SCE为场景文件格式中的SCE文件
     *
     * @param sceFilePath SCE文件路径
     */
    private void loadSceneData(String sceFilePath) throws IOException {
        int index;
        InputStream sceInputStream;
        DataInputStream sceDataInput;
        // The asset is opened through the static activity, so setActivityAndCanvas must already
        // have run or this dereference fails.
        sceInputStream = activity.getResources().getAssets().open(sceFilePath);
        sceDataInput = new DataInputStream(sceInputStream);
        try {
            // When the leading int differs from SCE_HEADER, nothing is loaded and the map tables
            // keep whatever they held before. The stream is closed either way.
            if (sceDataInput.readInt() == SCE_HEADER) {
                // 读取地图数量
                mapNumber = sceDataInput.readByte();
                // 分配内存
                mapName = new String[mapNumber];
                // mapNumber is a signed byte, so the three tables hold up to 127 entries. A count
                // byte of 0x80 or above reads as negative and array creation throws.
                mapDataSize = new long[mapNumber];
                mapDataOffset = new long[mapNumber];
                // 读取地图名称与数据大小
                for (index = 0; index < mapNumber; index++) {
                    // readUTF consumes a 2-byte length followed by modified UTF-8 bytes, and
                    // readLong takes the next 8 bytes as that map's data block size.
                    mapName[index] = sceDataInput.readUTF();
                    mapDataSize[index] = sceDataInput.readLong();
                }
                // 获得地图数据在场景文件中的偏移量
                long dataOffset = (SCE_FILE_HEADER_SIZE + 1);
                // Counting starts at 5: the 4 bytes of SCE_HEADER plus the 1-byte map count. Each
                // name and size entry then adds its own length.
                for (index = 0; index < mapNumber; index++) {
                    // Each header entry is a readUTF string (2-byte length prefix plus its UTF-8
                    // bytes) followed by an 8-byte readLong size. Example: names "a1" and "b22" give
                    // 5 + (2+2+8) + (2+3+8) = 30 as the offset of the first map's data.
                    dataOffset += (2 + mapName[index].getBytes(StandardCharsets.UTF_8).length + 8);
                }
                // Map blocks follow the header back to back in index order. Example: with the
                // header ending at 30 and sizes 100 and 40, the offsets become 30 and 130.
                for (index = 0; index < mapNumber; index++) {
                    mapDataOffset[index] = dataOffset;
                    dataOffset += mapDataSize[index];
                }
            }
        } finally {
            // 释放数据流
            sceDataInput.close();
        }
    }

    /**
     * 载入以SCE为场景文件中的MAP数据
     *
     * @param mapName 地图文件名称
     */
    public void loadMap(String mapName) {
        // An unknown name stores -1 in mapId, and loadMapData then prints its message and keeps
        // the current map. Every exception, including I/O failure, is printed and swallowed here.
        try {
            mapId = getMapIndex(mapName);
            loadMapData(scePath, mapId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 载入以SCE为场景文件中的MAP数据
     *
     * @param mapId 地图编号
     */
    public void loadMap(int mapId) {
        try {
            // The cast keeps only the low 8 bits. For example, 128 becomes -128, which loadMapData
            // treats as not found.
            this.mapId = (byte) mapId;
            loadMapData(scePath, this.mapId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 载入以SCE为场景文件中的MAP数据
     *
     * @param sceFilePath 场景文件路径
     * @param mapIndex    地图文件索引
     */
    private void loadMapData(String sceFilePath, byte mapIndex) throws IOException {
        // The current map is released only on this branch, so a failed lookup leaves the previous
        // map drawable.
        if (mapIndex >= 0) {
            /** 清空当前地图数据 */
            release();
            // 打开地图文件
            InputStream sceInputStream = activity.getResources().getAssets().open(sceFilePath);
            // The stream is reopened from the start of the file each time, and skip moves it to
            // the map's block offset from the header tables.
            DataInputStream sceDataInput = new DataInputStream(sceInputStream);
            try {
                // 跳到地图数据位置
                sceDataInput.skip(mapDataOffset[mapIndex]);
                // 地图信息
                byte imageWidth = sceDataInput.readByte();
                // The cell width and height are signed bytes, so a positive cell size is at most
                // 127 pixels.
                byte imageHeight = sceDataInput.readByte();
                short colNumber = sceDataInput.readShort();
                short rowNumber = sceDataInput.readShort();
                // This local shadows the field; a value of -1 here means "no background fill" and
                // is resolved below.
                int backgroundColor = sceDataInput.readInt();
                // 图片信息
                imageNumber = sceDataInput.readByte();
                // These names are only stored here. setImage(String) later joins each one to a
                // directory path to load the sheets.
                imageFileName = new String[imageNumber];
                for (int i = 0; i < imageNumber; i++) {
                    imageFileName[i] = sceDataInput.readUTF();
                }
                // 读取地图索引信息
                layerNumber = sceDataInput.readByte();
                // The layout is [layer][row][col]. The file stores the layers one after another,
                // each row by row, with one short per cell.
                short[][][] matrix = new short[layerNumber][rowNumber][colNumber];
                for (int i = 0; i < layerNumber; i++) {
                    for (int row = 0; row < rowNumber; row++) {
                        for (int col = 0; col < colNumber; col++) {
                            // A cell value of 0 means empty. Values 1 to cellStaticNumber pick
                            // static cell value-1, and larger values pick an animated cell.
                            matrix[i][row][col] = sceDataInput.readShort();
                        }
                    }
                }
                // 读取游戏事件
                byte[][] event = new byte[rowNumber][colNumber];
                for (int row = 0; row < rowNumber; row++) {
                    for (int col = 0; col < colNumber; col++) {
                        event[row][col] = sceDataInput.readByte();
                    }
                }
                // 读取静态Cell信息
                cellStaticNumber = sceDataInput.readShort();
                // Each static cell record takes 14 bytes in the file: byte imageId, short cellId,
                // int tileX, int tileY, byte transform, byte normal flags and byte custom flags.
                CellDataStatic[] cellData = new CellDataStatic[cellStaticNumber];
                for (int i = 0; i < cellStaticNumber; i++) {
                    // 实例化
                    cellData[i] = new CellDataStatic();
                    // 读取
                    cellData[i].imageId = sceDataInput.readByte();
                    // cellId indexes the slices that setImage cut from sheet imageId. The slices
                    // are numbered row by row, left to right.
                    cellData[i].cellId = sceDataInput.readShort();
                    cellData[i].tileX = sceDataInput.readInt();
                    cellData[i].tileY = sceDataInput.readInt();
                    cellData[i].transformType = sceDataInput.readByte();
                    cellData[i].propertiesNormal = sceDataInput.readByte();
                    cellData[i].propertiesCustom = sceDataInput.readByte();
                }
                // 动态Cell信息
                cellAnimationNumber = sceDataInput.readShort();
                // Each animated record is a short frame count followed by that many pairs of short
                // frame id and short duration.
                CellDataAnimation[] cellAniData = new CellDataAnimation[cellAnimationNumber];
                for (int i = 0; i < cellAnimationNumber; i++) {
                    // 实例化
                    cellAniData[i] = new CellDataAnimation();
                    // 读取
                    cellAniData[i].frameNumber = sceDataInput.readShort();
                    // drawTileAnimation uses each frameId directly as a 0-based cellDataStatic
                    // index, unlike matrix values, which are 1-based.
                    cellAniData[i].frameId = new short[cellAniData[i].frameNumber];
                    cellAniData[i].frameTimeOver = new short[cellAniData[i].frameNumber];
                    for (int j = 0; j < cellAniData[i].frameNumber; j++) {
                        cellAniData[i].frameId[j] = sceDataInput.readShort();
                        // frameTimeOver holds each frame's duration, which updateAnimation
                        // compares with elapsed milliseconds.
                        cellAniData[i].frameTimeOver[j] = sceDataInput.readShort();
                    }
                }
                /** 流赋值给各成员变量 */
                setMap(mapName[mapIndex], imageWidth, imageHeight, colNumber, rowNumber);
                setMatrix(matrix);
                setEvent(event);
                setCellDataStatic(cellData);
                setCellAnimationData(cellAniData);
                // With -1 the fill in paint is switched off, but backgroundColor keeps its
                // previous value, and bufferInit and the buffer row and column updates still clear
                // with it.
                if (backgroundColor == -1) {
                    setBackgroundColorOn(false);
                } else {
                    setBackgroundColorOn(true);
                    setBackgroundColor(backgroundColor);
                }
            } finally {
                // The stream is closed even if a read throws. The exception still propagates to
                // loadMap, which prints it.
                sceDataInput.close();
            }
        } else {
            // The printed text means "map not found".
            System.out.println("未找到地图");
        }
    }

    /**
     * 获得当前地图的索引编号
     *
     * @return 地图索引
     */
    public final byte getMapId() {
        // Returns -1 after a failed name lookup in loadMap(String).
        return mapId;
    }

    /**
     * 获得地图名称
     *
     * @param mapId 地图索引
     * @return 地图名称
     */
    public final String getMapName(int mapId) {
        // The index refers to the scene header order read by loadSceneData, not to the current
        // map.
        return mapName[mapId];
    }

    /**
     * 设定地图的基本信息
     *
     * @param mapName     地图名称
     * @param cellWidth   地图CellWidth
     * @param cellHeight  地图CellHeight
     * @param mapColCount 地图列类别数量
     * @param mapRowCount 地图行类别数量
     */
    private void setMap(String mapName, byte cellWidth, byte cellHeight,
                        short mapColCount, short mapRowCount) {
        // Only the cell size and grid size are stored; the name argument does not reach any field.
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.mapColNumber = mapColCount;
        this.mapRowNumber = mapRowCount;
    }

    /**
     * 将主要工具类生成的索引表传入到本类中来，以便本类能够正常工作
     *
     * @param matrix 地图索引表
     */
    private void setMatrix(short[][][] matrix) {
        // The layer and row levels are new arrays, but arraycopy copies references to the row
        // arrays, so the rows stay shared with the argument. matrix[i][0] throws when a layer has
        // zero rows.
        this.matrix = new short[matrix.length][][];
        for (int i = 0; i < matrix.length; i++) {
            this.matrix[i] = new short[matrix[i].length][matrix[i][0].length];
            System.arraycopy(matrix[i], 0, this.matrix[i], 0, matrix[i].length);
        }
    }

    /**
     * 设定地图游戏事件矩阵
     *
     * @param event 游戏事件矩阵
     */
    private void setEvent(byte[][] event) {
        // The array is kept by reference, so later changes through setEventValue write into it.
        this.event = event;
    }

    /**
     * 将地图图像切割为Cell图像，每张图片处理为一个一维矩阵
     *
     * @param img 图片
     */
    public void setImage(Bitmap[] img) {
        // imageNumber is overwritten by the count of sheets passed in, cast to byte, so it can
        // differ from the count read from the file.
        this.imageNumber = (byte) img.length;
        this.imgMap = new Bitmap[imageNumber][];
        for (int i = 0; i < imageNumber; i++) {
            // Every array entry must be a loaded bitmap, and cellWidth and cellHeight must already
            // be set by loadMap, or the divisions below fail.
            int bitmapWidth = img[i].getWidth();
            int bitmapHeight = img[i].getHeight();
            // Columns in the sheet are counted by cellWidth and rows by cellHeight; a margin
            // smaller than a cell is left out. Example: a 64x32 sheet with 16x16 cells gives
            // 4 x 2 = 8 slices.
            int widthNumber = bitmapWidth / cellWidth;
            int heightNumber = bitmapHeight / cellHeight;
            int cellIndex = 0;
            this.imgMap[i] = new Bitmap[widthNumber * heightNumber];
            // The loops stop before a partial cell, so they fill exactly widthNumber *
            // heightNumber slots, in the row-by-row order that CellDataStatic.cellId expects.
            for (int y = 0; y + cellHeight <= bitmapHeight; y += cellHeight) {
                for (int x = 0; x + cellWidth <= bitmapWidth; x += cellWidth) {
                    this.imgMap[i][cellIndex] = Bitmap.createBitmap(img[i], x, y,
                            cellWidth, cellHeight);
                    cellIndex++;
                }
            }
        }
    }

    /**
     * This depends on imageNumber and imageFileName from loadMapData. Each sheet loads from
     * mapPath + "/" + name and is then cut up by setImage(Bitmap[]).
     */
    public void setImage(String mapPath) {
        Bitmap[] imgMap = new Bitmap[imageNumber];
        for (int i = 0; i < imageNumber; i++) {
            imgMap[i] = Util.loadImage(mapPath + "/" + imageFileName[i]);
        }
        setImage(imgMap);
    }

    /**
     * 静态Cell信息
     *
     * @param cellDatas 静态Cell信息
     */
    private void setCellDataStatic(CellDataStatic[] cellDatas) {
        // The array is kept by reference. Static lookups use index cell value-1 for matrix values
        // and index frameId for animation frames.
        this.cellDataStatic = cellDatas;
    }

    /**
     * 动态Cell信息
     *
     * @param cellDatas 动态Cell信息
     */
    private void setCellAnimationData(CellDataAnimation[] cellDatas) {
        // The array is kept by reference; updateAnimation mutates its frameIndex and
        // frameTimeStart in place.
        this.cellDataAnimation = cellDatas;
    }

    /**
     * 通过本方法可以设置 ，地图数组某一位置的索引号 控制地图瓦片的更换
     *
     * @param index 第几层矩阵
     * @param x     地图值列号
     * @param y     地图值行号
     * @param value 地图值
     */
    public void setMatrixValue(int index, int x, int y, int value) {
        // 通过设定地图
        matrix[index][y][x] = (short) value;
    }

    /**
     * 地图事件数据
     *
     * @param x     事件列号
     * @param y     事件行号
     * @param value 事件地图值
     */
    public void setEventValue(int x, int y, int value) {
        // Indexing is [row][column]. The value keeps only its low 8 bits, so it should fit the
        // PROPERTIES_ flag byte.
        event[y][x] = (byte) value;
    }

    /**
     * 获得地图图像文件名
     *
     * @return 图像文件名数组
     */
    public final String[] getImageFileName() {
        // Returns the internal array itself, so changes made by the caller affect the names
        // setImage(String) uses.
        return imageFileName;
    }

    /**
     * 获得瓦片宽度
     *
     * @return 单个瓦片宽度
     */
    public final byte getCellWidth() {
        return cellWidth;
    }

    /**
     * 获得瓦片高度
     *
     * @return 单个瓦片高度
     */
    public final byte getCellHeight() {
        return cellHeight;
    }

    /**
     * 获得地图宽度
     *
     * @return 地图宽度
     */
    public final int getMapWidth() {
        // The width in pixels, for example 40 columns times 16-pixel cells gives 640.
        return mapColNumber * cellWidth;
    }

    /**
     * 获得地图高度
     *
     * @return 地图高度
     */
    public final int getMapHeight() {
        // The height in pixels, the row count times the cell height.
        return mapRowNumber * cellHeight;
    }

    /**
     * 获得地图列数量
     * 地图列数量
     */
    public final short getMapColNumber() {
        return mapColNumber;
    }

    /**
     * 地图行数量
     *
     */
    public final short getMapRowNumber() {
        return mapRowNumber;
    }

    /**
     * 获得地图数据图层数量
     */
    public final byte getLayerNumber() {
        return layerNumber;
    }

    /**
     * 获得地图索引值
     *
     * @param x 地图值列号
     * @param y 地图值行号
     * @return 地图值
     */
    public final short getMatrixValue(int index, int x, int y) {
        // The argument order is layer, column, row, while the array is indexed by layer, row and
        // column.
        return matrix[index][y][x];
    }

    /**
     * 获得地图事件数据
     *
     * @param x 事件列号
     * @param y 事件行号
     * @return 事件地图值
     */
    public final byte getEventValue(int x, int y) {
        // x is the column and y the row, matching setEventValue.
        return event[y][x];
    }

    /**
     * 设定资源清除
     */
    public void release() {
        // Cell tables and sliced images are dropped, but matrix and event stay. Drawing after this
        // and before a new load and setImage fails on the null tables.
        if (cellDataStatic != null) {
            for (int i = 0; i < cellDataStatic.length; i++) {
                cellDataStatic[i] = null;
            }
            cellDataStatic = null;
        }
        if (cellDataAnimation != null) {
            for (int i = 0; i < cellDataAnimation.length; i++) {
                cellDataAnimation[i] = null;
            }
            cellDataAnimation = null;
        }
        if (imgMap != null) {
            // 释放背景图片
            for (int i = 0; i < imgMap.length; i++) {
                imgMap[i] = null;
            }
            imgMap = null;
        }
        // bufferRelease also nulls gFast and clears isBufferOn, so buffered drawing stays off
        // until bufferCreate is called again.
        if (isBufferOn) {
            // 释放背景缓冲
            bufferRelease();
        }
    }

    /**
     * 检测静态Tile属性（进入属性）
     *
     * @param tileIndex     Tile编号（非像素位置）
     * @param cellProperty 属性值
     * @return true存在此属性 false不存在此属性
     */
    public boolean isCellPropertiesNormalEntryOn(int tileIndex, byte cellProperty) {
        // Tile indices are 1-based, so tile n reads entry n - 1. An empty cell, 0, has no
        // properties.
        if (tileIndex > 0 && tileIndex <= cellDataStatic.length) {
            // 获得Tile属性
            byte cellProperties = cellDataStatic[tileIndex - 1].propertiesNormal;
            // 进行属性检测
            byte peek = (byte) (cellProperties & cellProperty);
            // Example: normal flags 0x05 tested with PROPERTIES_COLLIDES_DOWN (0x04) give 0x04, so
            // true; tested with PROPERTIES_COLLIDES_UP (0x02) they give 0, so false.
            return peek != 0;
        }
        // Empty cells, animated cell indices and any value above the static count all report no
        // property.
        return false;
    }

    /**
     * 检测静态Tile自定义属性
     *
     * @param tileIndex     Tile编号（非像素位置）
     * @param cellProperty 属性值
     * @return true存在此属性 false不存在此属性
     */
    public boolean isCellPropertiesCustomEntryOn(int tileIndex, byte cellProperty) {
        // The CUSTOM constants reuse the bit values of the normal ones, so the same mask has a
        // different meaning depending on which flag byte is tested.
        if (tileIndex > 0 && tileIndex <= cellDataStatic.length) {
            // 获得Tile属性
            byte cellProperties = cellDataStatic[tileIndex - 1].propertiesCustom;
            // 进行属性检测
            byte peek = (byte) (cellProperties & cellProperty);
            // Example: custom flags 0x30 tested with PROPERTIES_CUSTOM_6 (0x20) give a nonzero
            // result, so true.
            return peek != 0;
        }
        return false;
    }

    /**
     * 设定地图循环绘制区域列起始，结束值，行起始，结束值
     */
    private void drawAreaUpdate() {
        // drawAreaUpdate needs cellWidth and cellHeight to be nonzero. Example with 16-pixel
        // cells, xDraw 20 and wDraw 100: offsetX 1, colOffset 1, colStart 1, colEnd 1+6+1+1 = 9,
        // so columns 1 to 8 cover pixels 16 to 143 around the view's 20 to 119.
        int offsetX = 0;
        int offsetY = 0;
        // An origin inside a cell leaves a partial cell at the far edge, which needs one more
        // column; the same holds for rows.
        if (xDraw % cellWidth != 0) {
            offsetX = 1;
        }
        if (yDraw % cellHeight != 0) {
            offsetY = 1;
        }
        // 列索引区域
        colStart = xDraw / cellWidth;
        // colEnd and rowEnd are exclusive bounds in the drawing loops, and cells outside the map
        // are skipped there.
        colEnd = colStart + wDraw / cellWidth + colOffset + offsetX;
        // 行索引区域
        rowStart = yDraw / cellHeight;
        rowEnd = rowStart + hDraw / cellHeight + rowOffset + offsetY;
    }

    /**
     * 设定视角偏移
     *
     * @param offX X坐标轴方向偏移量
     * @param offY Y坐标轴方向偏移量
     */
    public void setViewPortScroll(int offX, int offY) {
        /** 处理地图循环绘制索引值 */
        xDraw += offX;
        // Scrolling is relative. Negative offsets move the view up or left.
        yDraw += offY;
        // The visible cell range is recomputed before the buffer is shifted, so the animated cells
        // drawn over it match the new position.
        drawAreaUpdate();

        // bufferDrawOffX and bufferDrawOffY are the pixel shift of the view inside the buffer's
        // spare border. Crossing a full cell shifts the ring one row or column and pulls the
        // offset back by one cell.
        if (isBufferOn) {
            /** 缓冲区X绘制偏移量 */
            // 横向位移
            bufferDrawOffX += offX;
            // 纵向位移
            bufferDrawOffY += offY;
            // Example with 16-pixel rows: an offset of -3 scrolled by -14 reaches -17, so one row
            // is added at the top and the offset becomes -1. Each call shifts at most one row and
            // one column.
            if (bufferDrawOffY <= -cellHeight) {
                // 缓冲区向上
                direction = Util.DIRECTION_UP;
                bufferUpdate();
                bufferDrawOffY += cellHeight;
            } else if (bufferDrawOffY > 0
                    && (bufferHeight - (bufferDrawOffY + cellHeight) < hDraw)) {
                // 缓冲区向下
                direction = Util.DIRECTION_DOWN;
                // Example: hDraw 100 with 16-pixel cells gives bufferHeight 128. An offset of 13
                // leaves 128-29 = 99 below the view, less than 100, so a row is added at the
                // bottom and the offset becomes -3.
                bufferUpdate();
                bufferDrawOffY -= cellHeight;
            }
            // Columns follow the same rule as rows, using cellWidth, bufferWidth and wDraw.
            if (bufferDrawOffX <= -cellWidth) {
                // 缓冲区向左
                direction = Util.DIRECTION_LEFT;
                bufferUpdate();
                bufferDrawOffX += cellWidth;
            } else if (bufferDrawOffX > 0
                    && (bufferWidth - (bufferDrawOffX + cellWidth) < wDraw)) {
                // 缓冲区向右
                direction = Util.DIRECTION_RIGHT;
                // Moving right draws the column after the window's end and reduces the horizontal
                // offset by one cell.
                bufferUpdate();
                bufferDrawOffX -= cellWidth;
            }
        }
    }

    /**
     * 设定视角位置
     *
     * @param x 视角开始坐标的 X 坐标
     * @param y 视角开始坐标的 Y 坐标
     */
    public void setViewPortLocation(int x, int y) {
        // An absolute jump can move any distance, so the whole buffer is redrawn instead of being
        // shifted by one row or column.
        xDraw = x;
        yDraw = y;
        drawAreaUpdate();
        // bufferInit also resets the ring split and both draw offsets to match the new position.
        if (isBufferOn) {
            //更新缓存
            bufferInit();
        }
    }

    /**
     * 设定视角区域的大小（地图绘制区域）
     *
     * @param width  视角宽度
     * @param height 视角高度
     */
    public void setViewPortSize(int width, int height) {
        // Only the drawn range changes here. bufferWidth and bufferHeight are computed in
        // bufferCreate, so an existing buffer keeps its old size.
        wDraw = width;
        hDraw = height;
        // A size that is no whole number of cells draws one more column or row.
        colOffset = 0;
        rowOffset = 0;
        // Example: a width of 100 with 16-pixel cells leaves 4 pixels, so colOffset becomes 1.
        if (wDraw % cellWidth != 0) {
            // 横向
            colOffset = 1;
        }
        if (hDraw % cellHeight != 0) {
            // 竖向
            rowOffset = 1;
        }
        // This needs cellWidth and cellHeight from a loaded map, or the modulo and division throw.
        drawAreaUpdate();
    }

    /**
     * 设定视角开始 X 坐标
     *
     * @param x 视角开始坐标的 X 坐标
     */
    public void setViewPortX(int x) {
        // Setting only X rebuilds the whole buffer too, just like setViewPortLocation.
        this.xDraw = x;
        drawAreaUpdate();
        if (isBufferOn) {
            bufferInit();
        }
    }

    /**
     * 设定视角开始 Y 坐标
     *
     * @param y 视角开始坐标的 Y 坐标
     */
    public void setViewPortY(int y) {
        // Setting only Y recomputes the range and, when buffered, redraws the whole buffer.
        this.yDraw = y;
        drawAreaUpdate();
        if (isBufferOn) {
            bufferInit();
        }
    }

    /**
     * 获得视角开始 X 坐标
     *
     * @return 视角开始 X 坐标
     */
    public final int getViewPortX() {
        return this.xDraw;
    }

    /**
     * 获得视角开始 Y 坐标
     *
     * @return 视角开始 Y 坐标
     */
    public final int getViewPortY() {
        return this.yDraw;
    }

    /**
     * 获得视角宽度
     *
     * @return 视角宽度
     */
    public final int getViewPortWidth() {
        return this.wDraw;
    }

    /**
     * 获得视角高度
     *
     * @return 视角高度
     */
    public final int getViewPortHeight() {
        return this.hDraw;
    }

    /**
     * 开启缓冲功能
     *
     * @param layerIndex 缓冲层数
     */
    public void bufferCreate(int layerIndex) {
        // Layers 0 to layerIndex inclusive are baked into the buffer. drawMapFast adds only the
        // animated cells of every layer on top, so the buffered image provides all static tiles.
        this.bufferLayerIndex = (byte) layerIndex;
        // 初始值
        bufferWidth = cellWidth * (wDraw / cellWidth) + cellWidth * 2;
        // The buffer is the whole-cell part of the view plus one spare cell on each side. Example:
        // wDraw 100 with 16-pixel cells gives 16*6 + 32 = 128. Call setViewPortSize and loadMap
        // before this.
        bufferHeight = cellHeight * (hDraw / cellHeight) + cellHeight * 2;
        // 缓冲绘图区域创建
        imgBufferFast = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.RGB_565);
        // The buffer draws into gFast, a canvas on the buffer image; bufferRelease nulls it.
        gFast = new Canvas(imgBufferFast);
        // The flag is set before bufferInit so that the later viewport setters and release() see
        // an active buffer.
        isBufferOn = true;
        drawAreaUpdate();
        // bufferInit fills the new bitmap right away, so the first paint already shows the map.
        bufferInit();
    }

    /**
     * 释放缓冲
     */
    public void bufferRelease() {
        // 缓冲区域
        bufferWidth = 0;
        // 缓冲区域
        bufferHeight = 0;
        // 缓冲区间
        bufferColStart = 0;
        // 缓冲区间
        bufferColEnd = 0;
        // 缓冲区间
        bufferRowStart = 0;
        // 缓冲区间
        bufferRowEnd = 0;
        // 缓冲区图像割取点
        bufferOffX = 0;
        // 缓冲区图像割取点
        bufferOffY = 0;
        // 缓冲区图像割取点
        bufferOffW = 0;
        // 缓冲区图像割取点
        bufferOffH = 0;
        // 缓冲区绘制偏移量
        bufferDrawOffX = 0;
        // 缓冲区绘制偏移量
        bufferDrawOffY = 0;
        // 缓冲区绘制
        imgBufferFast = null;
        // The canvas from setActivityAndCanvas is not restored; gFast stays null until
        // bufferCreate makes a new one.
        gFast = null;
        // With the flag off, paint goes back to drawing every tile directly.
        isBufferOn = false;
    }

    /**
     * 缓冲初始化
     */
    private void bufferInit() {
        // The buffer starts one cell left of and above the view's first cell. Example: xDraw 20
        // with 16-pixel cells gives bufferColStart 0 and bufferColEnd 8.
        this.bufferColStart = (xDraw / cellWidth) - 1;
        this.bufferColEnd = this.bufferColStart + bufferWidth / cellWidth;
        this.bufferRowStart = (yDraw / cellHeight) - 1;
        this.bufferRowEnd = this.bufferRowStart + bufferHeight / cellHeight;
        // The buffer is always cleared with backgroundColor, even when isBackgroundColorOn is
        // false.
        Render.drawFill(gFast, 0, 0, bufferWidth, bufferHeight, backgroundColor);
        // Layers are drawn in increasing order, so higher layers cover lower ones.
        // bufferLayerIndex must be less than layerNumber.
        for (int i = 0; i <= bufferLayerIndex; i++) {
            for (int row = bufferRowStart; row <= bufferRowEnd; row++) {
                for (int col = bufferColStart; col <= bufferColEnd; col++) {
                    if (row >= 0 && col >= 0 && row < mapRowNumber && col < mapColNumber) {
                        int cellIndex = matrix[i][row][col];
                        // Animated values fall outside this range and are left out of the buffer,
                        // because drawMapFast draws them every frame.
                        if (cellIndex > 0 && cellIndex <= cellStaticNumber) {
                            // 静态Cell
                            drawTileStatic(gFast, (col - bufferColStart)
                            * cellWidth, (row - bufferRowStart) * cellHeight, cellIndex);
                        }
                    }
                }
            }
        }
        // 缓冲区图像割取点
        this.bufferOffX = 0;
        // After a full redraw the ring is unwrapped: the window starts at buffer pixel (0,0), so
        // bufferOffW and bufferOffH equal the full size.
        this.bufferOffY = 0;
        this.bufferOffW = bufferWidth;
        this.bufferOffH = bufferHeight;
        // 缓冲区绘制偏移量
        this.bufferDrawOffX = xDraw % cellWidth;
        // Example: xDraw 20 with 16-pixel cells gives 4. drawMapFast then draws the buffer at
        // -16-4 = -20, which puts map pixel 20 at screen x 0.
        this.bufferDrawOffY = yDraw % cellHeight;
        // 方向
        this.direction = Util.DIRECTION_NULL;
    }

    /**
     * 缓冲更新
     */
    private void bufferUpdate() {
        // The direction is set by setViewPortScroll and reset to DIRECTION_NULL afterwards.
        switch (direction) {
            // The row range is shifted first, so bufferChangeVertical reads the new bufferRowStart
            // or bufferRowEnd as the map row to draw.
            case Util.DIRECTION_UP:
                // 向上移动
                --bufferRowStart;
                --bufferRowEnd;
                bufferChangeVertical(Util.DIRECTION_UP);
                break;
            case Util.DIRECTION_DOWN:
                // 向下移动
                ++bufferRowStart;
                ++bufferRowEnd;
                bufferChangeVertical(Util.DIRECTION_DOWN);
                break;
            case Util.DIRECTION_LEFT:
                // 向左移动
                --bufferColStart;
                --bufferColEnd;
                bufferChangeHorizontal(Util.DIRECTION_LEFT);
                break;
            case Util.DIRECTION_RIGHT:
                // 向右移动
                ++bufferColStart;
                ++bufferColEnd;
                bufferChangeHorizontal(Util.DIRECTION_RIGHT);
                break;
        }
        // The direction is cleared after each update so that a later call cannot repeat the shift.
        direction = Util.DIRECTION_NULL;
    }

    /**
     * 缓冲变化 上下
     *
     * @param verticalDirection 移动方向
     */
    private void bufferChangeVertical(byte verticalDirection) {
        // 绘制内容偏移
        int bufOffsetY = 0;
        // 绘制的缓冲图像行索引
        int drawBufferIndex = 0;
        // 更新图像对应图像索引
        if (verticalDirection == Util.DIRECTION_UP) {
            // 向上移动
            // 缓冲区图像割取点位置更新
            bufOffsetY = cellHeight;
            // 绘制的缓冲图像行索引
            drawBufferIndex = bufferRowStart;
            // bufferOffY is the buffer row shown at the window's top, and bufferOffY + bufferOffH
            // always equals bufferHeight. An unwrapped ring moving up is treated as split at the
            // bottom. Example: height 128, row 16: the new row is drawn at y 112, leaving
            // bufferOffY 112 and bufferOffH 16.
            if (bufferOffH == bufferHeight) {
                // 缓冲区图像割取点
                bufferOffY = bufferHeight;
                // 缓冲区图像割取点
                bufferOffH = 0;
            }
        } else if (verticalDirection == Util.DIRECTION_DOWN) {
            // 向下移动
            // 缓冲区图像割取点位置更新
            bufOffsetY = 0;
            // 绘制的缓冲图像行索引
            drawBufferIndex = bufferRowEnd - 1;// -1 控制不要多去一行图像
            // Moving down overwrites the slot at bufferOffY, which holds the row that leaves the
            // top. A split that has reached the bottom wraps back to 0 first.
            if (bufferOffY == bufferHeight) {
                // 缓冲区图像割取点
                bufferOffY = 0;
                // 缓冲区图像割取点
                bufferOffH = bufferHeight;
            }
        }
        // 清空缓冲图像一行
        Render.drawFill(gFast, 0, bufferOffY - bufOffsetY, bufferOffX,
                cellHeight, backgroundColor);
        // The two fills clear the target row on both sides of the horizontal split before any
        // tiles are drawn into it.
        Render.drawFill(gFast, bufferOffX, bufferOffY - bufOffsetY, bufferOffW,
                cellHeight, backgroundColor);
        // 绘制一行图像
        // 绘制 割取图内容
        int bufferOffXDraw = bufferOffX / cellWidth;
        // Buffer columns from x 0 up to bufferOffX hold map columns bufferColStart +
        // bufferOffWDraw onward, and columns from bufferOffX onward hold bufferColStart onward.
        // Example: width 128, cells 16, bufferOffX 32: x 0 holds start+6 and x 32 holds start.
        int bufferOffWDraw = bufferOffW / cellWidth;
        // This loop fills the wrapped part at the left of the buffer image.
        for (int i = 0; i < bufferOffXDraw; i++) {
            // 数组越界判断
            if (bufferColStart + bufferOffWDraw + i >= 0
                    && bufferColStart + bufferOffWDraw + i < mapColNumber
                    && drawBufferIndex >= 0 && drawBufferIndex < mapRowNumber) {
                // 放置静态Cell
                for (int j = 0; j <= bufferLayerIndex; j++) {
                    // Only layers 0 to bufferLayerIndex are drawn, the same set that bufferInit
                    // draws.
                    int cellIndex = matrix[j][drawBufferIndex][bufferColStart + bufferOffWDraw + i];
                    if (cellIndex > 0 && cellIndex <= cellStaticNumber) {
                        // 静态Cell
                        drawTileStatic(gFast, (i) * cellWidth, bufferOffY - bufOffsetY, cellIndex);
                    }
                }
            }
        }
        // 绘制底下内容
        for (int i = 0; i < bufferOffWDraw; i++) {
            // 数组越界判断
            if (bufferColStart + i >= 0 && bufferColStart + i < mapColNumber
                    && drawBufferIndex >= 0 && drawBufferIndex < mapRowNumber) {
                // 放置静态Cell
                for (int j = 0; j <= bufferLayerIndex; j++) {
                    // This loop fills the unwrapped part, which starts at bufferOffX in the buffer
                    // image.
                    int cellIndex = matrix[j][drawBufferIndex][bufferColStart + i];
                    if (cellIndex > 0 && cellIndex <= cellStaticNumber) {
                        // 静态Cell
                        drawTileStatic(gFast, bufferOffX + (i) * cellWidth, bufferOffY - bufOffsetY,
                                cellIndex);
                    }
                }
            }
        }
        // 更新图像割取点
        if (verticalDirection == Util.DIRECTION_UP) {
            // 向上移动
            // 更新图像割取点
            bufferOffY -= cellHeight;
            // 更新图像割取点
            bufferOffH += cellHeight;
        } else if (verticalDirection == Util.DIRECTION_DOWN) {
            // 向下移动
            // 更新图像割取点
            bufferOffY += cellHeight;
            // 更新图像割取点
            bufferOffH -= cellHeight;
        }
    }

    /**
     * 缓冲变化 左右
     *
     * @param horizontalDirection 移动方向
     */
    private void bufferChangeHorizontal(byte horizontalDirection) {
        // 绘制内容偏移
        int bufOffsetX = 0;
        // 绘制的缓冲图像列索引
        int drawBufferIndex = 0;
        // 更新图像对应图像索引
        if (horizontalDirection == Util.DIRECTION_LEFT) {
            // 向左移动
            bufOffsetX = cellWidth;
            // 绘制的缓冲图像列索引
            drawBufferIndex = bufferColStart;
            // bufferOffX is the buffer column shown at the window's left, and bufferOffX +
            // bufferOffW stays equal to bufferWidth. Moving left from an unwrapped ring sets the
            // split at the right edge, so the new column lands in the last slot.
            if (bufferOffW == bufferWidth) {
                // 缓冲区图像割取点
                bufferOffX = bufferWidth;
                // 缓冲区图像割取点
                bufferOffW = 0;
            }
        } else if (horizontalDirection == Util.DIRECTION_RIGHT) {
            // 向右移动
            bufOffsetX = 0;
            // 绘制的缓冲图像列索引
            drawBufferIndex = bufferColEnd - 1;// -1 控制不要多去一列图像
            // Moving right overwrites the column at bufferOffX, the one that leaves the left side,
            // after wrapping a split that reached the right edge.
            if (bufferOffX == bufferWidth) {
                // 缓冲区图像割取点
                bufferOffX = 0;
                // 缓冲区图像割取点
                bufferOffW = bufferWidth;
            }
        }
        // 清空缓冲图像一列
        Render.drawFill(gFast, bufferOffX - bufOffsetX, 0, cellWidth, bufferOffY,
                backgroundColor);
        // The target column is cleared above and below the vertical split before redrawing.
        Render.drawFill(gFast, bufferOffX - bufOffsetX, bufferOffY, cellWidth, bufferOffH,
                backgroundColor);
        int bufferOffYDraw = bufferOffY / cellHeight;
        // Rows above bufferOffY hold map rows bufferRowStart + bufferOffHDraw onward, and rows
        // from bufferOffY down hold bufferRowStart onward.
        int bufferOffHDraw = bufferOffH / cellHeight;
        // 绘制一列图像
        // 绘制 割取图内容
        for (int i = 0; i < bufferOffYDraw; i++) {
            // 数组越界判断
            if (bufferRowStart + bufferOffHDraw + i >= 0
                    && bufferRowStart + bufferOffHDraw + i < mapRowNumber
                    && drawBufferIndex < mapColNumber && drawBufferIndex >= 0) {
                // 放置静态Cell
                for (int j = 0; j <= bufferLayerIndex; j++) {
                    // This fills the wrapped upper part of the column.
                    int cellIndex = matrix[j][bufferRowStart + bufferOffHDraw + i][drawBufferIndex];
                    if (cellIndex > 0 && cellIndex <= cellStaticNumber) {
                        // 静态Cell
                        drawTileStatic(gFast, bufferOffX - bufOffsetX, i
                        * cellHeight, cellIndex);
                    }
                }
            }
        }
        for (int i = 0; i < bufferOffHDraw; i++) {
            // 数组越界判断
            if (bufferRowStart + i >= 0 && bufferRowStart + i < mapRowNumber
                    && drawBufferIndex < mapColNumber && drawBufferIndex >= 0) {
                // 放置静态Cell
                for (int j = 0; j <= bufferLayerIndex; j++) {
                    // This fills the unwrapped lower part, starting at buffer y bufferOffY.
                    int cellIndex = matrix[j][bufferRowStart + i][drawBufferIndex];
                    if (cellIndex > 0 && cellIndex <= cellStaticNumber) {
                        // 静态Cell
                        drawTileStatic(gFast, bufferOffX - bufOffsetX,
                                bufferOffY + (i) * cellHeight, cellIndex);
                    }
                }
            }
        }
        // 更新图像割取点
        if (horizontalDirection == Util.DIRECTION_LEFT) {
            // 向左移动
            // 更新图像割取点
            bufferOffX -= cellWidth;
            // 更新图像割取点
            bufferOffW += cellWidth;
        } else if (horizontalDirection == Util.DIRECTION_RIGHT) {
            // 向右移动
            // 更新图像割取点
            bufferOffX += cellWidth;
            // 更新图像割取点
            bufferOffW -= cellWidth;
        }
    }

    /**
     * 设定地图显示状态 默认值为true（可见），false为不可见
     *
     * @param isOn 可见状态
     */
    public void setMapOn(boolean isOn) {
        // When this is false, paint draws nothing at all, not even the background fill.
        this.isMapOn = isOn;
    }

    /**
     * 设定背景开启状态
     *
     * @param isOn 开启状态true为开启，false为不开启
     */
    public void setBackgroundColorOn(boolean isOn) {
        // loadMapData overwrites this on each load, depending on whether the file's color was -1.
        this.isBackgroundColorOn = isOn;
    }

    /**
     * 设定背景颜色
     *
     * @param color 背景颜色
     */
    public void setBackgroundColor(int color) {
        // The same color also clears the buffer, whether or not the fill in paint is on.
        this.backgroundColor = color;
    }

    /**
     * 绘制静态
     *
     * @param g      画笔
     * @param x      坐标 X
     * @param y      坐标 Y
     * @param cellId 索引值
     */
    private final void drawTileStatic(Canvas g, int x, int y, int cellId) {
        // 绘制方式，交换变换类型 5 与 7
        byte trans = cellDataStatic[cellId - 1].transformType;
        // Transform codes 5 and 7 are swapped before being passed to Render.drawImageTransform;
        // every other code passes through unchanged.
        if (trans == 5) {
            trans = 7;
        } else if (trans == 7) {
            trans = 5;
        }
        // 绘制Cell，锚点为左上角
        Render.drawImageTransform(g, imgMap[cellDataStatic[cellId - 1].imageId]
                        [cellDataStatic[cellId - 1].cellId], x,
                y, trans, 20);
    }

    /**
     * 绘制动态
     *
     * @param g      画笔
     * @param x      坐标 X
     * @param y      坐标 Y
     * @param cellId 索引值
     */
    private final void drawTileAnimation(Canvas g, int x, int y,
                                         int cellId) {
        // 绘制方式
        int aniIndex = cellId - cellStaticNumber - 1;
        // Example: with 10 static cells, cell value 11 maps to animation 0. The frame that
        // updateAnimation selected gives a 0-based cellDataStatic index, whose sheet, slice and
        // transform are then drawn.
        int imgIndex = cellDataStatic[cellDataAnimation[aniIndex].frameId[cellDataAnimation[aniIndex].frameIndex]].imageId;
        int index = cellDataStatic[cellDataAnimation[aniIndex].frameId[cellDataAnimation[aniIndex].frameIndex]].cellId;
        byte trans = cellDataStatic[cellDataAnimation[aniIndex].frameId[cellDataAnimation[aniIndex].frameIndex]].transformType;
        if (trans == 5) {
            trans = 7;
        } else if (trans == 7) {
            trans = 5;
        }
        // 绘制Cell，锚点为左上角
        Render.drawImageTransform(g, imgMap[imgIndex][index], x, y, trans, 20);
    }

    /**
     * 绘制地图
     *
     * @param g 画笔
     */
    private final void drawMapStandard(Canvas g) {
        // All layers are drawn in order, so later layers overlay earlier ones. The screen position
        // is the cell's pixel position minus the viewport origin; for example column 3 with
        // 16-pixel cells and xDraw 20 lands at x 28.
        for (int i = 0; i < matrix.length; i++) {
            for (int row = rowStart; row < rowEnd; row++) {
                for (int col = colStart; col < colEnd; col++) {
                    if (row >= 0 && col >= 0 && row < mapRowNumber && col < mapColNumber) {
                        // 当前Cell索引
                        int index = matrix[i][row][col];
                        if (index > 0 && index <= cellStaticNumber) {
                            // 静态Cell
                            drawTileStatic(g, cellWidth * col - xDraw, cellHeight * row
                                    - yDraw, index);
                        }
                        // Value 0 matches neither test and draws nothing.
                        if (index > cellStaticNumber) {
                            // 动态Cell
                            drawTileAnimation(g, cellWidth * col - xDraw,
                                    cellHeight * row - yDraw, index);
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制地图
     *
     * @param g 画笔
     */
    private final void drawMapFast(Canvas g) {
        // 绘制缓冲图像
        // 绘制 割取图内容
        int bufferDrawX = -cellWidth - bufferDrawOffX;
        // The spare border cell and the offset inside a cell are both subtracted. The four clips
        // reassemble the ring: the region from (bufferOffX, bufferOffY) to the bottom-right corner
        // goes first, and the strips that wrapped to x 0 and y 0 follow to its right and below.
        int bufferDrawY = -cellHeight - bufferDrawOffY;
        // 1
        Render.drawImageClip(g, imgBufferFast, bufferDrawX, bufferDrawY, bufferOffX,
                bufferOffY, bufferOffW, bufferOffH, 20);
        // 2
        Render.drawImageClip(g, imgBufferFast, bufferDrawX + bufferOffW, bufferDrawY, 0, bufferOffY,
                bufferOffX, bufferOffH, 20);
        // 3
        Render.drawImageClip(g, imgBufferFast, bufferDrawX, bufferDrawY + bufferOffH, bufferOffX,
                0, bufferOffW, bufferOffY, 20);
        // 4
        Render.drawImageClip(g, imgBufferFast, bufferDrawX + bufferOffW, bufferDrawY + bufferOffH,
                0, 0, bufferOffX, bufferOffY, 20);
        // 绘制动态Cell
        if (cellAnimationNumber > 0) {
            // Animated cells are missing from the buffer, so every layer is scanned over the
            // visible range and only those cells are drawn over it.
            for (int i = 0; i < matrix.length; i++) {
                for (int row = rowStart; row < rowEnd; row++) {
                    for (int col = colStart; col < colEnd; col++) {
                        if (row >= 0 && col >= 0 && row < mapRowNumber && col < mapColNumber) {
                            // 当前Cell索引
                            int index = matrix[i][row][col];
                            if (index > cellStaticNumber) {
                                // 动态Cell
                                drawTileAnimation(g, cellWidth * col - xDraw,
                                        cellHeight * row - yDraw, index);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制地图
     *
     * @param g 画笔
     */
    public void paint(Canvas g) {
        // The background covers the viewport size at canvas (0,0). Then exactly one drawing path
        // runs, depending on whether the buffer is on.
        if (isMapOn) {
            if (isBackgroundColorOn) {
                Render.drawFill(g, 0, 0, wDraw, hDraw, backgroundColor);
            }
            if (isBufferOn) {
                drawMapFast(g);
            } else {
                drawMapStandard(g);
            }
        }
    }

    /**
     * 更新动态Cell
     *
     * @param timeSleep 更新时间
     */
    public void updateAnimation(long timeSleep) {
        // Each animation advances by at most one frame per call. The frame changes when the
        // timeSleep argument alone reaches the frame's duration, or when the wall time since the
        // frame started does.
        if (cellDataAnimation != null) {
            long timeNow = System.currentTimeMillis();
            for (int i = 0; i < cellAnimationNumber; i++) {
                if (cellDataAnimation[i].frameTimeStart == 0) {
                    // A start time of 0 means "not started": it is set on the first call after a
                    // reset, so timing restarts from this call. Example: duration 100 set at 1000
                    // advances at a call at 1105 or later.
                    cellDataAnimation[i].frameTimeStart = timeNow;
                }
                // 掉帧服务
                if (timeSleep >= cellDataAnimation[i].frameTimeOver[cellDataAnimation[i].frameIndex]
                        || timeNow
                        - cellDataAnimation[i].frameTimeStart >= cellDataAnimation[i].frameTimeOver
                        [cellDataAnimation[i].frameIndex]) {
                    // 累加
                    if (cellDataAnimation[i].frameIndex < cellDataAnimation[i].frameNumber - 1) {
                        // 更新下一个要绘制的Cell
                        cellDataAnimation[i].frameIndex++;
                    } else {
                        // 更新下一个要绘制的Cell
                        cellDataAnimation[i].frameIndex = 0;
                    }
                    // 重置
                    cellDataAnimation[i].frameTimeStart = 0;
                }
            }
        }
    }

    /**
     * This must run before any constructor, because constructors load assets through the activity.
     */
    public static void setActivityAndCanvas(Activity act, Canvas can) {
        // These are static and shared by all instances. The canvas becomes gFast only for
        // instances built afterwards, so a later call does not change existing maps.
        activity = act;
        canvas = can;
    }
}
