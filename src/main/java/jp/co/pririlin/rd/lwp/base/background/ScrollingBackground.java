/*
 * Builds a horizontally scrolling, optionally wrapping background from square tile images. load
 * scans the tile files into textures, groups them into columns by grid x and sorts the columns
 * left to right. updatePosition turns the swipe offset into a draw offset, and drawTo advances
 * auto-scroll, draws every column and, when wrapping, repeats columns left and right of the scene
 * until the screen is covered. An instance that was never loaded, or was disposed, neither
 * positions nor draws anything.
 */
package jp.co.pririlin.rd.lwp.base.background;

import android.content.SharedPreferences;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import jp.co.pririlin.rd.lwp.base.Logger;
import jp.co.pririlin.rd.lwp.base.ScreenBounds;
import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;
import jp.co.pririlin.rd.lwp.base.pref.GDXWPSettingsBase;
import jp.co.pririlin.rd.lwp.base.pref.SwipeDirection;

public final class ScrollingBackground {
    private ScreenBounds screenBounds;
    private DepthLayer position;
    private Vector2 gridSize = new Vector2(0.0F, 0.0F);
    private Vector2 offset = new Vector2(0.0F, 0.0F);
    private float scale = 1.0F;
    private List tiles = new ArrayList();
    private boolean loaded = false;
    private boolean wrapping = false;
    private SwipeDirection scrollDirection = SwipeDirection.DISABLED;
    private int scrollDuration = 0;
    private float scrollOffset = 0.0F;
    private final ArrayList columns = new ArrayList();
    private final ArrayList reversedColumns = new ArrayList();
    private boolean centered;

    /**
     * Columns are matched by exact grid x. A new column is as wide as the tile but clipped at the
     * grid's right edge: with a grid 600 wide, a tile at x 512 gives min(256, 88) = 88.
     */
    private static Column getOrCreateColumn(ArrayList list, Vector2 gridSize, Tile tile) {
        Iterator iterator = list.iterator();
        Column column;
        while (iterator.hasNext()) {
            column = (Column) iterator.next();
            if (column.x == tile.gridPosition.x) {
                return column;
            }
        }
        column = new Column(tile.gridPosition.x,
                Math.min(tile.size.x, gridSize.x - tile.gridPosition.x));
        Logger.debug("getOrCreateColumnFor()", "size = " + column.width);
        list.add(column);
        return column;
    }

    /**
     * Column x comes from its first tile, since all tiles in a column share one grid x. FAR layers
     * are drawn without culling; other layers skip a column lying wholly right or left of the
     * screen and any tile wholly above or below it.
     */
    static void drawColumn(SpriteBatch batch, ScrollingBackground bg, Column column, Vector2 origin) {
        List columnTiles = column.tiles;
        synchronized (columnTiles) {
            if (column.tiles.isEmpty()) {
                return;
            }
            float x = origin.x
                    + ((Tile) column.tiles.get(0)).gridPosition.x * bg.scale;
            if (bg.position != DepthLayer.FAR) {
                if (bg.screenBounds.width <= x) {
                    return;
                }
                if (x <= -column.width * bg.scale) {
                    return;
                }
            }
            Iterator iterator = column.tiles.iterator();
            while (iterator.hasNext()) {
                Tile tile = (Tile) iterator.next();
                // Grid y counts down from the top while the batch draws upward, so rows are
                // flipped: in a 512-high grid at scale 1, the tile at y 0 lands at origin.y + 256.
                float y = origin.y
                        + (bg.gridSize.y - tile.gridPosition.y - tile.size.y) * bg.scale;
                if ((bg.position == DepthLayer.FAR) || ((y < bg.screenBounds.height) && (y > -tile.size.y * bg.scale))) {
                    // Drawn one pixel larger than the scaled size in width and height so
                    // neighbouring tiles overlap, while the source region is the whole tile.
                    batch.draw(tile.texture, x, y, (int) (tile.size.x * bg.scale) + 1,
                            (int) (tile.size.y * bg.scale) + 1, 0, 0, (int) tile.size.x, (int) tile.size.y, false, false);
                }
            }
        }
    }

    public static ScrollingBackground load(ScreenBounds screenBounds, BackgroundStore fileLocator, DepthLayer depth,
                                           SharedPreferences preferences) {
        ScrollingBackground bgLayer = new ScrollingBackground();
        Logger.debug("GDX",
                "BackGround: loading from " + fileLocator.getBackgroundFile(depth, "xxx.png").getParentFile()
                        .getAbsolutePath());
        bgLayer.screenBounds = screenBounds;
        bgLayer.position = depth;
        bgLayer.wrapping = GDXWPSettingsBase.isWrapEnabled(preferences, depth);
        bgLayer.scrollDirection = GDXWPSettingsBase.getAutoScrollDirection(preferences, depth);
        bgLayer.scrollDuration = GDXWPSettingsBase.getAutoScrollDuration(preferences, depth);
        bgLayer.centered = GDXWPSettingsBase.isCentered(preferences, depth);
        // The grid size comes from the store, and the scale derived next maps grid height onto
        // screen height: a 1024-high grid on a 1280-high screen gives 1.25.
        bgLayer.gridSize.x = fileLocator.getWidth(depth);
        bgLayer.gridSize.y = fileLocator.getHeight(depth);
        // 拡大率算出
        bgLayer.scale = screenBounds.height / bgLayer.gridSize.y;
        ArrayList columnList = new ArrayList();
        // A missing tile ends its column; a column without its first tile ends the scan.
        outer:
        for (int i = 0; (i <= bgLayer.gridSize.x); i += 256) {
            // Tiles are 256 square; both axes are scanned up to the grid size inclusive, and the
            // checks after each step stop the scan at 8192.
            for (int j = 0; (j <= bgLayer.gridSize.y); j += 256) {
                File tileFile = fileLocator.getTileFile(depth, i, j);
                if (Gdx.files.getFileHandle(tileFile.getAbsolutePath(), Files.FileType.Absolute).exists()) {
                    try {
                        FileHandle fileHandle = Gdx.files.absolute(tileFile.getAbsolutePath());
                        // The second argument asks libGDX to generate mipmaps.
                        Texture texture = new Texture(fileHandle, true);
                        Tile tile = new Tile(texture, new Vector2(256.0F, 256.0F), new Vector2(i, j));
                        Column column = getOrCreateColumn(columnList, bgLayer.gridSize, tile);
                        bgLayer.tiles.add(tile);
                        column.tiles.add(tile);
                    } catch (RuntimeException ex) {
                        // A tile that fails to load is logged and skipped, but its column scan
                        // continues because the file existed.
                        Logger.error("GDX", "initializing BackGround", ex);
                    }
                    if (j >= 8192) {
                        break;
                    }
                } else if (j == 0) {
                    break outer;
                } else {
                    break;
                }
            }
            if (i >= 8192) {
                break;
            }
        }
        // columns is kept left to right for drawing; reversedColumns holds the same columns right
        // to left.
        Collections.sort(columnList);
        bgLayer.columns.addAll(columnList);
        Collections.reverse(columnList);
        bgLayer.reversedColumns.addAll(columnList);

        String summary = String.format("loading completed. %d files, size = (%d, %d), scale = %d%%, drawing " +
                        "size = (%d, %d)", bgLayer.tiles.size(), (int) bgLayer.gridSize.x, (int) bgLayer.gridSize.y,
                (int) (100.0F * bgLayer.scale), (int) (bgLayer.scale * bgLayer.gridSize.x),
                (int) (bgLayer.scale * bgLayer.gridSize.y));
        Logger.info("GDX", "BackGround: " + summary);
        // loaded is set last. updatePosition and drawTo do nothing before this point.
        bgLayer.loaded = true;
        return bgLayer;
    }

    /**
     * Clears loaded first so updatePosition and drawTo stop using the layer, then disposes every
     * tile texture under the tile list's lock.
     */
    public final void dispose() {
        this.loaded = false;
        List tiles = this.tiles;
        synchronized (tiles) {
            Iterator iterator = this.tiles.iterator();
            while (iterator.hasNext()) {
                ((Tile) iterator.next()).texture.dispose();
            }
            this.tiles.clear();
        }
    }

    /**
     * Centered layers move with xOffset around its midpoint: i is half the amount by which the
     * scaled scene exceeds the screen, so xOffset 0.5 gives offset.x = -i and the scene's middle
     * sits at the screen's middle. The travel f is zero for a parallax factor of 1, j when not
     * wrapping and j fits the screen, and the screen width otherwise. Uncentered layers ignore
     * xOffset and center the scene on the screen offsets.
     */
    public final void updatePosition(float xOffset) {
        if (this.loaded) {
            if (this.centered) {
                int i = (int) (this.gridSize.x * this.scale - this.screenBounds.width) / 2;
                int j = (int) (this.gridSize.x * this.scale / (this.position.getParallaxFactor() - 1.0F));
                float f;
                if (this.position.getParallaxFactor() == 1.0F) {
                    f = 0.0F;
                } else if (!this.wrapping && j <= this.screenBounds.width) {
                    f = j;
                } else {
                    f = this.screenBounds.width;
                }
                this.offset.x =
                        f * (-(xOffset - 0.5F) * (this.position.getParallaxFactor() - 1.0F));
                this.offset.x -= i;
                this.offset.y = (this.screenBounds.offsetY - this.gridSize.y * this.scale / 2.0F);
            } else {
                float s = this.scale;
                Vector2 gridSize = this.gridSize;
                Vector2 screenOffset = new Vector2(this.screenBounds.offsetX, this.screenBounds.offsetY);
                Vector2 newOffset = new Vector2();
                newOffset.x = (screenOffset.x - gridSize.x * s / 2.0F);
                newOffset.y = (screenOffset.y - s * gridSize.y / 2.0F);
                this.offset = newOffset;
            }
        }
    }

    /**
     * Auto-scroll moves one scaled scene width per scrollDuration units of delta: a 2000-wide
     * scene with duration 20 moves 50 for delta 0.5. The offset is then folded back into 0 to
     * sceneSize so it never grows without bound.
     */
    public final void drawTo(SpriteBatch spriteBatch, float delta) {
        if (this.loaded) {
            float sceneSize = this.gridSize.x * this.scale;
            if (this.scrollDirection != SwipeDirection.DISABLED) {
                if (this.scrollDirection == SwipeDirection.RIGHT) {
                    this.scrollOffset = (delta * sceneSize / this.scrollDuration + this.scrollOffset);
                } else {
                    this.scrollOffset = (this.scrollOffset - delta * sceneSize / this.scrollDuration);
                }
                if (sceneSize < this.scrollOffset) {
                    Logger.debug("drawTo()", "自動スクロール一周した(右)" + this.scrollOffset + " sceneSize = " + sceneSize);
                    this.scrollOffset -= sceneSize;
                }
                if (this.scrollOffset < 0.0F) {
                    Logger.debug("drawTo()", "自動スクロール一周した(左)" + this.scrollOffset + " sceneSize = " + sceneSize);
                    this.scrollOffset = (sceneSize + this.scrollOffset);
                }
            }
            Vector2 drawParams = this.offset.cpy().add(this.scrollOffset, 0.0F);
            if (this.wrapping) {
                // edge is the scene's left x. While it is right of the screen's left side, columns
                // are taken from the rightmost leftward, shifted one more scene width left after
                // each full pass. The stack reverses that order so these copies are drawn leftmost
                // first.
                float edge = drawParams.x;
                float shift = this.gridSize.x * this.scale;
                int i = this.columns.size() - 1;
                Stack stack = new Stack();
                // Collect the columns needed left of the scene and draw them in order
                while (0.0F < edge) {
                    Column column = (Column) this.columns.get(i);
                    edge -= column.width * this.scale;
                    ColumnDrawTask task =
                            new ColumnDrawTask(spriteBatch, this, column, drawParams, shift);
                    stack.push(task);
                    i -= 1;
                    if (i < 0) {
                        i = this.columns.size() - 1;
                        shift += this.gridSize.x * this.scale;
                    }
                }
                while (!stack.empty()) {
                    ((Runnable) stack.pop()).run();
                }
            }
            for (Column column : (ArrayList<Column>) this.columns) {
                drawColumn(spriteBatch, this, column, drawParams);
            }
            if (this.wrapping) {
                // Starts at the scene's right edge and appends columns from the leftmost, shifted
                // right by one scene width per pass, until the screen's right side is covered.
                float edge = drawParams.x + this.gridSize.x * this.scale;
                float shift = this.gridSize.x * this.scale;
                int i = 0;
                while (edge < this.screenBounds.width) {
                    Column column = (Column) this.columns.get(i);
                    edge = edge + (column.width * this.scale);
                    drawColumn(spriteBatch, this, column, drawParams.cpy().add(shift, 0.0F));
                    i += 1;
                    if (i >= this.columns.size()) {
                        shift += this.gridSize.x * this.scale;
                        i = 0;
                    }
                }
            }
        }
    }
}
