/*
 * Loads a tile map from a ".sce" resource and draws its layers on a 176 by 208 view. load reads
 * the whole resource into mapData and parses a little-endian header. Then, in a fixed order and
 * depending on header flag bits, it reads tileset names, up to four tile layers, a per-cell flag
 * grid and a list of objects with typed properties. Tileset images live in ImageCache and are
 * referenced by index. drawLayer paints a layer either straight to the screen or through a
 * per-layer off-screen image used as a wrapping ring buffer, which setLayerCached creates and
 * which then needs repainting only along its edges as the view scrolls.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    private InputStream dataStream;
    private int dataLength;
    private byte[] mapData;
    /**
     * Cursor into mapData; every read helper advances it, so the parse steps must follow the
     * file's byte order exactly.
     */
    private int readPos;
    private byte lastByte;
    private short lastShort;
    private int lastInt;
    private String lastString;
    /**
     * Header bits: each of bits 0 to 3 adds one tile layer, bit 4 enables objects and bit 5 the
     * tile-flag grid.
     */
    private short flags;
    private int[] layerWidths;
    private int[] layerHeights;
    private int viewWidth = 176;
    private int viewHeight = 208;
    /**
     * Tile columns and rows needed to cover the view even when it sits part of a tile off the
     * grid; see load.
     */
    private int visibleCols;
    private int visibleRows;
    /**
     * Per-cell flag grid indexed [x][y], sized by the shifted mapWidth and mapHeight.
     */
    private byte[][] tileFlags;
    private int tilesetCount;
    private String[] tilesetNames;
    /**
     * ImageCache index of each tileset, parallel to tilesetNames; set to -1 once the images are
     * released.
     */
    private int[] tilesetIndices;
    /**
     * Names from the previous load, released in readTilesets when the new list is read.
     */
    private String[] previousTilesetNames;
    private boolean[] wrapX;
    /**
     * When true, a layer repeats along that axis instead of leaving out cells beyond its edge;
     * readLayers starts each at false.
     */
    private boolean[] wrapY;
    private int[] cellBuffer;
    private int drawX;
    private int drawY;
    /**
     * Whether a layer draws through its off-screen ring buffer; kept across unloadImages so
     * reloadImages can rebuild the buffers.
     */
    private boolean[] layerCached;
    private Graphics[] layerGraphics;
    private Image[] layerImages;
    /**
     * Cell position of the view at each layer's last drawLayer call, used to choose between a full
     * and an edge repaint.
     */
    private int[] lastCellX;
    private int[] lastCellY;
    /**
     * Ring-buffer position, in cells, of the view's top-left cell for each cached layer.
     */
    private int[] offsetX;
    private int[] offsetY;
    private int tempX;
    private int tempY;
    private int cellX;
    private int cellY;
    /**
     * Shared result of getCell: image index (or -1), then the tile's column and row in that image;
     * overwritten on each call.
     */
    private int[] cellResult = new int[3];
    /**
     * Per layer, indexed [x][y]: the tileset slot of each cell (-1 when empty) and the column and
     * row of its tile in that tileset image.
     */
    private short[][][] cellTileIds;
    private byte[][][] cellOffsetX;
    private byte[][][] cellOffsetY;
    private int spare = 0;
    /**
     * Object data uses parallel arrays; for each property, only the sub array matching its type is
     * filled.
     */
    public int objectCount;
    public short[] objectIds;
    public int[] objectXs;
    public int[] objectYs;
    public int[] objectSubCounts;
    public short[][] subTypes;
    public short[][] subShorts;
    public byte[][] subBytes;
    public short[][] subIndices;
    public int[][] subInts;
    public String[][] subStrings;
    public int layerCount;
    public int mapWidth;
    public int mapHeight;
    public byte tileWidth;
    public byte tileHeight;

    /**
     * Both arguments are ignored; the map has no content until load runs.
     */
    public TileMap(int first, int second) {
    }

    public final void load(String name) {
        // The old names are kept so readTilesets can release them once the new list is known.
        previousTilesetNames = tilesetNames;
        tilesetNames = null;
        tilesetIndices = null;
        try {
            dataStream = getClass().getResourceAsStream(new StringBuffer(String.valueOf(name)).append(".sce").toString());
            dataLength = 0;
            // The resource is read once only to count its bytes, then reopened and read in full
            // into an array of exactly that size.
            while (dataStream.read() != -1) {
                dataLength++;
            }
            dataStream.close();
            dataStream = getClass().getResourceAsStream(new StringBuffer(String.valueOf(name)).append(".sce").toString());
            mapData = new byte[dataLength];
            new DataInputStream(dataStream).readFully(mapData, 0, dataLength);
            dataStream.close();
            dataStream = null;
        } catch (IOException e) {
            System.out.println(new StringBuffer(String.valueOf(name)).append(".sce not exist!").toString());
            return;
        }
        readPos = 0;
        mapWidth = readInt();
        mapHeight = readInt();
        tileWidth = readByte();
        tileHeight = readByte();
        // Columns are the view width in tiles rounded up, plus one so a view offset by part of a
        // tile is still covered: with 16-pixel tiles, (176 + 15) / 16 + 1 = 12 columns and (208 +
        // 15) / 16 + 1 = 14 rows.
        visibleCols = (viewWidth + tileWidth - 1) / tileWidth + 1;
        visibleRows = (viewHeight + tileHeight - 1) / tileHeight + 1;
        // The header size is divided by 16 only after the visible counts are set; the shifted
        // values size the flag grid and bound getTile.
        mapWidth >>= 4;
        mapHeight >>= 4;
        flags = readShort();
        layerCount = 0;
        // Each of the low four flag bits adds one layer, so layerCount is between 0 and 4.
        if ((flags & 1) == 1) {
            layerCount++;
        }
        if ((flags & 2) == 2) {
            layerCount++;
        }
        if ((flags & 4) == 4) {
            layerCount++;
        }
        if ((flags & 8) == 8) {
            layerCount++;
        }
        // Tilesets are always read, then layers, the flag grid (bit 5) and objects (bit 4), in the
        // order their bytes appear in the file.
        readTilesets();
        if ((flags & 15) != 0) {
            readLayers();
        }
        if ((flags & 32) == 32) {
            readTileFlags();
        }
        if ((flags & 16) == 16) {
            readObjects();
        }
        // The raw bytes are dropped after parsing; later access uses only the decoded arrays.
        mapData = null;
    }

    public final void release() {
        // Releases every tileset image and drops the parsed map data; the map must be loaded again
        // before it is drawn or queried.
        int index = tilesetCount;
        while (true) {
            index--;
            if (index < 0) {
                break;
            }
            ImageCache.release(tilesetIndices[index]);
            tilesetIndices[index] = -1;
        }
        ImageCache.purge();
        layerWidths = null;
        layerHeights = null;
        tileFlags = null;
        tilesetNames = null;
        previousTilesetNames = null;
        cellResult = null;
        cellBuffer = null;
        cellTileIds = null;
        cellOffsetX = null;
        cellOffsetY = null;
        wrapX = null;
        wrapY = null;
        objectIds = null;
        objectXs = null;
        objectYs = null;
        objectSubCounts = null;
        subTypes = null;
        subShorts = null;
        subBytes = null;
        subIndices = null;
        subInts = null;
        subStrings = null;
    }

    public final void reloadImages() {
        // Reloads tileset images by name and rebuilds the off-screen image of each layer still
        // marked cached; those layers have no Graphics at this point, so the next drawLayer
        // repaints them in full.
        for (int index = tilesetCount - 1; index >= 0; index--) {
            tilesetIndices[index] = ImageCache.load(tilesetNames[index]);
        }
        for (int layer = layerCount - 1; layer >= 0; --layer) {
            if (layerCached[layer]) {
                setLayerCached(layer, true);
            }
        }
    }

    public final void unloadImages() {
        // Frees images but keeps layerCached and tilesetNames, so reloadImages can restore the
        // same setup; System.gc then lets the freed images be reclaimed.
        for (int index = tilesetCount - 1; index >= 0; index--) {
            ImageCache.release(tilesetIndices[index]);
            tilesetIndices[index] = -1;
        }
        for (int layer = layerCount - 1; layer >= 0; --layer) {
            if (layerCached[layer]) {
                layerImages[layer] = null;
                layerGraphics[layer] = null;
            }
        }
        System.gc();
    }

    private byte readByte() {
        lastByte = mapData[readPos++];
        return lastByte;
    }

    private short readShort() {
        // Little-endian: adding 256 and masking with 255 turns each signed byte into 0 to 255, so
        // bytes 0x34 then 0x12 give 0x1234; values from 0x8000 up come back negative after the
        // short cast.
        lastShort = (short) ((mapData[readPos++] + 256 & 255) + ((mapData[readPos++] + 256 & 255) << 8));
        return lastShort;
    }

    private int readInt() {
        // Same rule over four bytes, lowest byte first.
        lastInt = (mapData[readPos++] + 256 & 255) + ((mapData[readPos++] + 256 & 255) << 8) + ((mapData[readPos++] + 256 & 255) << 16) + ((mapData[readPos++] + 256 & 255) << 24);
        return lastInt;
    }

    /**
     * Reads a fixed-size field, stopping at the first zero byte and skipping the rest so readPos
     * always advances by exactly length: with length 32 and a zero at position 5, six bytes are
     * read and 32 - 1 - 5 = 26 are skipped.
     */
    private String readString(int length) {
        byte[] bytes = new byte[length];
        int len = 0;
        while (len < length) {
            bytes[len] = readByte();
            if (bytes[len] == 0) {
                readPos += length - 1 - len;
                break;
            }
            ++len;
        }
        // The text is decoded with the platform's default character encoding.
        lastString = new String(bytes, 0, len);
        return lastString;
    }

    // Load the tileset reference count and names from the map stream.
    private void readTilesets() {
        tilesetCount = readInt();
        tilesetNames = new String[tilesetCount];
        tilesetIndices = new int[tilesetCount];
        // Names from the previous map are released before the new ones are loaded.
        if (previousTilesetNames != null) {
            for (int index = previousTilesetNames.length - 1; index >= 0; index--) {
                ImageCache.releaseName(previousTilesetNames[index]);
            }
        }
        for (int index = 0; index < tilesetCount; index++) {
            // Each name is a 32-byte zero-padded field.
            tilesetNames[index] = readString(32);
            tilesetIndices[index] = ImageCache.load(tilesetNames[index]);
        }
        // Two bytes after the name list are skipped unread.
        readPos += 2;
    }

    private void readLayers() {
        wrapX = new boolean[layerCount];
        wrapY = new boolean[layerCount];
        layerWidths = new int[layerCount];
        layerHeights = new int[layerCount];
        cellTileIds = new short[layerCount][][];
        cellOffsetX = new byte[layerCount][][];
        cellOffsetY = new byte[layerCount][][];
        for (int layer = 0; layer < layerCount; layer++) {
            wrapX[layer] = false;
            wrapY[layer] = false;
            // Each layer has its own size in cells, which may differ from the map size.
            layerWidths[layer] = readInt();
            layerHeights[layer] = readInt();
            cellTileIds[layer] = new short[layerWidths[layer]][layerHeights[layer]];
            cellOffsetX[layer] = new byte[layerWidths[layer]][layerHeights[layer]];
            cellOffsetY[layer] = new byte[layerWidths[layer]][layerHeights[layer]];
            // Cells are stored row by row in the file (y outer, x inner) but indexed [x][y] in
            // memory.
            for (int y = 0; y < layerHeights[layer]; y++) {
                for (int x = 0; x < layerWidths[layer]; x++) {
                    short cellValue;
                    // A cell with every tile bit set is empty.
                    if (((cellValue = this.readShort()) & 62463) == 62463) {
                        cellTileIds[layer][x][y] = -1;
                    } else {
                        // The top four bits of the 16-bit value pick the tileset, and the low ten
                        // bits pick a tile within it, which is split into a column and a row at
                        // 256 / tileWidth tiles per row: with 16-pixel tiles, tile 37 gives column
                        // 37 & 15 = 5 and row 37 * 16 >> 8 = 2.
                        short cellBits = (short) (cellValue | -62464);
                        cellTileIds[layer][x][y] = (short) ((cellBits + 65536) >> 12 & 15);
                        // The minus binds tighter than the ampersand, so the mask is 256 /
                        // tileWidth - 1, for example 15 with 16-pixel tiles.
                        cellOffsetX[layer][x][y] = (byte) (cellBits & 256 / tileWidth - 1);
                        cellOffsetY[layer][x][y] = (byte) ((cellBits & 1023) * tileWidth >> 8);
                    }
                }
            }
        }
        // Every layer starts uncached; the ring-buffer arrays are sized here but filled only by
        // setLayerCached and drawLayer.
        layerCached = new boolean[layerCount];
        for (int index = layerCount - 1; index >= 0; index--) {
            layerCached[index] = false;
        }
        layerGraphics = new Graphics[layerCount];
        layerImages = new Image[layerCount];
        lastCellX = new int[layerCount];
        lastCellY = new int[layerCount];
        offsetX = new int[layerCount];
        offsetY = new int[layerCount];
    }

    private void readTileFlags() {
        tileFlags = new byte[mapWidth][mapHeight];
        // One byte per cell, read row by row.
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                tileFlags[x][y] = this.readByte();
            }
        }
    }

    private void readObjects() {
        objectCount = readInt();
        // With no objects, the object arrays are left as they were.
        if (objectCount == 0) {
            return;
        }
        objectIds = new short[objectCount];
        objectXs = new int[objectCount];
        objectYs = new int[objectCount];
        objectSubCounts = new int[objectCount];
        subTypes = new short[objectCount][];
        subShorts = new short[objectCount][];
        subBytes = new byte[objectCount][];
        subIndices = new short[objectCount][];
        subInts = new int[objectCount][];
        subStrings = new String[objectCount][];
        for (int obj = 0; obj < objectCount; obj++) {
            objectIds[obj] = readShort();
            objectXs[obj] = readInt();
            objectYs[obj] = readInt();
            // 36 bytes of each object record are skipped unread.
            readPos += 36;
            objectSubCounts[obj] = readInt();
            subTypes[obj] = new short[objectSubCounts[obj]];
            subShorts[obj] = new short[objectSubCounts[obj]];
            subBytes[obj] = new byte[objectSubCounts[obj]];
            subIndices[obj] = new short[objectSubCounts[obj]];
            subInts[obj] = new int[objectSubCounts[obj]];
            subStrings[obj] = new String[objectSubCounts[obj]];
            for (int sub = 0; sub < objectSubCounts[obj]; sub++) {
                subTypes[obj][sub] = readShort();
                subShorts[obj][sub] = readShort();
                // Type 0 stores a byte, 1 a short and 2 an int; any other type is a zero-padded
                // string of type - 3 bytes, so type 35 means a 32-byte field.
                switch (subTypes[obj][sub]) {
                    case 0:
                        subBytes[obj][sub] = readByte();
                        break;
                    case 1:
                        subIndices[obj][sub] = readShort();
                        break;
                    case 2:
                        subInts[obj][sub] = readInt();
                        break;
                    default:
                        subStrings[obj][sub] = readString(subTypes[obj][sub] - 3);
                }
            }
        }
    }

    private int[] getCell(int layer, int x, int y) {
        // Coordinates outside the layer wrap around: x = -3 on a 10-wide layer becomes 10 + (-3 %
        // 10) = 7, and x = 12 becomes 2.
        if (x >= layerWidths[layer]) {
            x %= layerWidths[layer];
        } else if (x < 0) {
            x = layerWidths[layer] + x % layerWidths[layer];
        }
        if (y >= layerHeights[layer]) {
            y %= layerHeights[layer];
        } else if (y < 0) {
            y = layerHeights[layer] + y % layerHeights[layer];
        }
        // An empty cell yields image index -1; its offsets are still copied.
        if (cellTileIds[layer][x][y] == -1) {
            cellResult[0] = -1;
        } else {
            cellResult[0] = tilesetIndices[cellTileIds[layer][x][y]];
        }
        cellResult[1] = cellOffsetX[layer][x][y];
        cellResult[2] = cellOffsetY[layer][x][y];
        // The shared array is returned, so callers must read it before the next getCell call.
        return cellResult;
    }

    public final byte getTile(int x, int y) {
        // Without a flag grid every cell reads 0; outside the grid every cell reads 1.
        if (tileFlags == null) {
            return 0;
        }
        if (x >= mapWidth || y >= mapHeight || x < 0 || y < 0) {
            return 1;
        }
        return tileFlags[x][y];
    }

    public final void setLayerCached(int layer, boolean cached) {
        layerCached[layer] = cached;
        // The old image is dropped and a collection requested before allocating, so two full
        // buffers need not exist at once; the view's top-left cell then starts in the middle of
        // the ring, for example column 6 of 12.
        if (cached) {
            layerImages[layer] = null;
            System.gc();
            layerImages[layer] = Image.createImage(visibleCols * tileWidth, visibleRows * tileHeight);
            offsetX[layer] = visibleCols >> 1;
            offsetY[layer] = visibleRows >> 1;
        } else {
            layerImages[layer] = null;
            layerGraphics[layer] = null;
        }
    }

    public final void drawLayer(Graphics g, int layer, int scrollX, int scrollY) {
        // The clip covers the whole view here and is set again at the end, because tile drawing
        // narrows it.
        g.setClip(0, 0, viewWidth, viewHeight);
        // Map cell under the view's top-left corner.
        cellX = scrollX / tileWidth;
        cellY = scrollY / tileHeight;
        if (layerImages[layer] == null) {
            // Uncached path: each visible cell is drawn straight to g, starting at the negative
            // part-tile offset so that scrolled positions line up.
            drawX = -(scrollX % tileWidth);
            for (int col = cellX; col < visibleCols + cellX; col++) {
                if (wrapX[layer] || (col >= 0 && col < layerWidths[layer])) {
                    drawY = -(scrollY % tileHeight);
                    for (int row = cellY; row < visibleRows + cellY; row++) {
                        if (wrapY[layer] || (row >= 0 && row < layerHeights[layer])) {
                            cellBuffer = getCell(layer, col, row);
                            if (cellBuffer[0] >= 0) {
                                // Clipping to one cell and shifting the whole tileset image by the
                                // tile's column and row leaves only that tile visible; anchor 20
                                // is Graphics.TOP | Graphics.LEFT.
                                g.setClip(drawX, drawY, tileWidth, tileHeight);
                                g.drawImage(ImageCache.images[cellBuffer[0]], drawX - cellBuffer[1] * tileWidth, drawY - cellBuffer[2] * tileHeight, 20);
                            }
                        }
                        // Positions advance for skipped cells too, which keeps later tiles in
                        // place.
                        drawY += tileHeight;
                    }
                }
                drawX += tileWidth;
            }
        } else {
            // The ring buffer is repainted in full when it has no Graphics yet or when the view
            // moved more than one cell on either axis since the last call.
            if (layerGraphics[layer] == null || Math.abs(cellX - lastCellX[layer]) > 1 || Math.abs(cellY - lastCellY[layer]) > 1) {
                layerGraphics[layer] = layerImages[layer].getGraphics();
                layerGraphics[layer].setColor(0);
                // Cleared to black first so that empty cells show no old pixels.
                layerGraphics[layer].fillRect(0, 0, visibleCols * tileWidth, visibleRows * tileHeight);
                for (int col = 0; col < visibleCols; col++) {
                    if (wrapX[layer] || (col + cellX >= 0 && col + cellX < layerWidths[layer])) {
                        for (int row = 0; row < visibleRows; row++) {
                            if (wrapY[layer] || (row + cellY >= 0 && row + cellY < layerHeights[layer])) {
                                cellBuffer = getCell(layer, (col + cellX) % layerWidths[layer], (row + cellY) % layerHeights[layer]);
                                if (cellBuffer[0] >= 0) {
                                    // Screen column col goes to ring column (offsetX + col) mod
                                    // visibleCols: with 12 columns and offsetX 6, col 8 lands in
                                    // ring column 2.
                                    if (col < visibleCols - offsetX[layer]) {
                                        drawX = (offsetX[layer] + col) * tileWidth;
                                    } else {
                                        drawX = (col - (visibleCols - offsetX[layer])) * tileWidth;
                                    }
                                    if (row < visibleRows - offsetY[layer]) {
                                        drawY = (offsetY[layer] + row) * tileHeight;
                                    } else {
                                        drawY = (row - (visibleRows - offsetY[layer])) * tileHeight;
                                    }
                                    layerGraphics[layer].setClip(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].clipRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].fillRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].drawImage(ImageCache.images[cellBuffer[0]], drawX - cellBuffer[1] * tileWidth, drawY - cellBuffer[2] * tileHeight, 20);
                                }
                            }
                        }
                    }
                }
            } else if (cellX != lastCellX[layer] || cellY != lastCellY[layer]) {
                // Edge repaint: after a one-cell move only the newly exposed column or row is
                // drawn, and empty cells there are filled black rather than keeping the cell that
                // scrolled out.
                layerGraphics[layer].setColor(0);
                if (cellX != lastCellX[layer]) {
                    // Moving left, the ring offset steps back first and the new leftmost map
                    // column is drawn at it. Moving right, the ring column at offsetX, which holds
                    // the column that just left the view, receives map column cellX + visibleCols
                    // - 1, and the offset steps forward afterwards.
                    if (cellX < lastCellX[layer]) {
                        offsetX[layer] = (offsetX[layer] + visibleCols - 1) % visibleCols;
                        tempX = cellX;
                    } else {
                        tempX = cellX + visibleCols - 1;
                    }
                    // offsetY has not yet been moved for this call's vertical step, so tempY holds
                    // the value it will take, keeping the new column's cells in the right rows.
                    if (cellY < lastCellY[layer]) {
                        tempY = (offsetY[layer] + visibleRows - 1) % visibleRows;
                    } else if (cellY > lastCellY[layer]) {
                        tempY = (offsetY[layer] + 1) % visibleRows;
                    } else {
                        tempY = offsetY[layer];
                    }
                    if (wrapX[layer] || (tempX >= 0 && tempX < layerWidths[layer])) {
                        for (int row = 0; row < visibleRows; row++) {
                            if (wrapY[layer] || (row + cellY >= 0 && row + cellY < layerHeights[layer])) {
                                cellBuffer = getCell(layer, tempX % layerWidths[layer], (row + cellY) % layerHeights[layer]);
                                drawX = offsetX[layer] * tileWidth;
                                if (row < visibleRows - tempY) {
                                    drawY = (row + tempY) * tileHeight;
                                } else {
                                    drawY = (row - (visibleRows - tempY)) * tileHeight;
                                }
                                if (cellBuffer[0] >= 0) {
                                    layerGraphics[layer].setClip(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].clipRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].fillRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].drawImage(ImageCache.images[cellBuffer[0]], drawX - cellBuffer[1] * tileWidth, drawY - cellBuffer[2] * tileHeight, 20);
                                } else {
                                    layerGraphics[layer].setClip(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].clipRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].fillRect(drawX, drawY, tileWidth, tileHeight);
                                }
                            }
                        }
                    }
                    if (cellX >= lastCellX[layer]) {
                        offsetX[layer] = (offsetX[layer] + 1) % visibleCols;
                    }
                }
                // The same step for a one-row move, using the offsetX already updated above.
                if (cellY != lastCellY[layer]) {
                    if (cellY < lastCellY[layer]) {
                        offsetY[layer] = (offsetY[layer] + visibleRows - 1) % visibleRows;
                        tempY = cellY;
                    } else {
                        tempY = cellY + visibleRows - 1;
                    }
                    if (wrapY[layer] || (tempY >= 0 && tempY < layerHeights[layer])) {
                        for (int col = 0; col < visibleCols; col++) {
                            if (wrapX[layer] || (col + cellX >= 0 && col + cellX < layerWidths[layer])) {
                                cellBuffer = getCell(layer, (col + cellX) % layerWidths[layer], tempY % layerHeights[layer]);
                                drawY = offsetY[layer] * tileHeight;
                                if (col < visibleCols - offsetX[layer]) {
                                    drawX = (col + offsetX[layer]) * tileWidth;
                                } else {
                                    drawX = (col - (visibleCols - offsetX[layer])) * tileWidth;
                                }
                                if (cellBuffer[0] >= 0) {
                                    layerGraphics[layer].setClip(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].clipRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].fillRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].drawImage(ImageCache.images[cellBuffer[0]], drawX - cellBuffer[1] * tileWidth, drawY - cellBuffer[2] * tileHeight, 20);
                                } else {
                                    layerGraphics[layer].setClip(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].clipRect(drawX, drawY, tileWidth, tileHeight);
                                    layerGraphics[layer].fillRect(drawX, drawY, tileWidth, tileHeight);
                                }
                            }
                        }
                    }
                    if (cellY >= lastCellY[layer]) {
                        offsetY[layer] = (offsetY[layer] + 1) % visibleRows;
                    }
                }
            }
            // The buffer is drawn four times, once for each quadrant around its wrap point. Its
            // columns from offsetX onward appear first on screen and the columns before offsetX
            // follow them; rows are placed the same way.
            g.drawImage(layerImages[layer], -(scrollX % tileWidth) - offsetX[layer] * tileWidth, -(scrollY % tileHeight) - offsetY[layer] * tileHeight, 20);
            g.drawImage(layerImages[layer], -(scrollX % tileWidth) + (visibleCols - offsetX[layer]) * tileWidth, -(scrollY % tileHeight) - offsetY[layer] * tileHeight, 20);
            g.drawImage(layerImages[layer], -(scrollX % tileWidth) - offsetX[layer] * tileWidth, -(scrollY % tileHeight) + (visibleRows - offsetY[layer]) * tileHeight, 20);
            g.drawImage(layerImages[layer], -(scrollX % tileWidth) + (visibleCols - offsetX[layer]) * tileWidth, -(scrollY % tileHeight) + (visibleRows - offsetY[layer]) * tileHeight, 20);
        }
        g.setClip(0, 0, viewWidth, viewHeight);
        // Recorded after drawing so that the next call can measure how far the view moved.
        lastCellX[layer] = cellX;
        lastCellY[layer] = cellY;
    }
}
