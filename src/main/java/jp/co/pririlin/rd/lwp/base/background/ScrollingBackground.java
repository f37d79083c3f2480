package jp.co.pririlin.rd.lwp.base.background;

import android.content.SharedPreferences;

import com.badlogic.gdx.d.e;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.q;
import com.badlogic.gdx.graphics.n;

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

/**
 * One depth layer built from 256-pixel tile images. Tiles are grouped into columns by x, so whole
 * columns can be culled and repeated sideways for wrapping.
 */
public final class ScrollingBackground {
    private ScreenBounds screenBounds;
    private DepthLayer position;
    private e gridSize = new e(0.0F, 0.0F);
    private e offset = new e(0.0F, 0.0F);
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
     * Columns are matched by the tile's grid x. A new column's width is clipped to the scene edge:
     * with grid width 600, a tile at 512 gets width 88, not 256.
     */
    private static Column getOrCreateColumn(ArrayList list, e gridSize, Tile tile) {
        Iterator iterator = list.iterator();
        Column column;
        while (iterator.hasNext()) {
            column = (Column) iterator.next();
            if (column.x == tile.gridPosition.e) {
                return column;
            }
        }
        column = new Column(tile.gridPosition.e,
                Math.min(tile.size.e, gridSize.e - tile.gridPosition.e));
        Logger.debug("getOrCreateColumnFor()", "size = " + column.width);
        list.add(column);
        return column;
    }

    /**
     * An empty column draws nothing. Near and middle layers skip off-screen columns and tiles,
     * while the far layer always draws everything.
     */
    static void drawColumn(q batch, ScrollingBackground bg, Column column, e origin) {
        List columnTiles = column.tiles;
        synchronized (columnTiles) {
            if (column.tiles.isEmpty()) {
                return;
            }
            float x = origin.e
                    + ((Tile) column.tiles.get(0)).gridPosition.e * bg.scale;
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
                float y = origin.f
                        + (bg.gridSize.f - tile.gridPosition.f - tile.size.f) * bg.scale;
                if ((bg.position == DepthLayer.FAR) || ((y < bg.screenBounds.height) && (y > -tile.size.f * bg.scale))) {
                    // Each tile is drawn one pixel wider and taller than its scaled size, so
                    // neighbours overlap by a pixel.
                    batch.a(tile.texture, x, y, Float
                            .valueOf(tile.size.e * bg.scale).intValue() + 1, Float
                            .valueOf(tile.size.f * bg.scale).intValue() + 1, Float
                            .valueOf(tile.size.e).intValue(), Float.valueOf(tile.size.f).intValue());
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
        bgLayer.gridSize.e = fileLocator.getWidth(depth);
        bgLayer.gridSize.f = fileLocator.getHeight(depth);
        // 拡大率算出
        bgLayer.scale = screenBounds.height / bgLayer.gridSize.f;
        ArrayList columnList = new ArrayList();
        // A missing tile ends its column; a column without its first tile ends the scan.
        outer:
        for (int i = 0; (i <= bgLayer.gridSize.e); i += 256) {
            for (int j = 0; (j <= bgLayer.gridSize.f); j += 256) {
                File tileFile = fileLocator.getTileFile(depth, i, j);
                if (g.e.a(tileFile.getAbsolutePath(), com.badlogic.gdx.f.Absolute).c()) {
                    try {
                        com.badlogic.gdx.c.a fileHandle = g.e.c(tileFile.getAbsolutePath());
                        n texture = new n(fileHandle, true);
                        Tile tile = new Tile(texture, new e(256.0F, 256.0F), new e(i, j));
                        Column column = getOrCreateColumn(columnList, bgLayer.gridSize, tile);
                        bgLayer.tiles.add(tile);
                        column.tiles.add(tile);
                    } catch (RuntimeException ex) {
                        Logger.error("GDX", "initializing BackGround", ex);
                    }
                    // Rows stop once the index reaches 8192, and columns do the same below, even
                    // if more tiles exist.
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
        // columns ends up ascending by x, and reversedColumns holds the same objects in descending
        // order.
        Collections.sort(columnList);
        bgLayer.columns.addAll(columnList);
        Collections.reverse(columnList);
        bgLayer.reversedColumns.addAll(columnList);

        String summary = String.format("loading completed. %d files, size = (%d, %d), scale = %d%%, drawing " +
                        "size = (%d, %d)", new Object[]{Integer.valueOf(bgLayer.tiles.size()),
                Integer.valueOf(Float.valueOf(bgLayer.gridSize.e).intValue()), Integer
                .valueOf(Float.valueOf(bgLayer.gridSize.f)
                        .intValue()), Integer.valueOf(Float.valueOf(100.0F * bgLayer.scale).intValue()),
                Integer.valueOf(Float.valueOf(bgLayer.scale * bgLayer.gridSize.e).intValue()),
                Integer.valueOf(Float.valueOf(bgLayer.scale * bgLayer.gridSize.f)
                        .intValue())});
        Logger.info("GDX", "BackGround: " + summary);
        // loaded is set last. updatePosition and drawTo2 do nothing before this point.
        bgLayer.loaded = true;
        return bgLayer;
    }

    public final void dispose() {
        // Clearing loaded first makes drawing stop before the textures are released under the tile
        // list's lock.
        this.loaded = false;
        List tiles = this.tiles;
        synchronized (tiles) {
            Iterator iterator = this.tiles.iterator();
            while (iterator.hasNext()) {
                ((Tile) iterator.next()).texture.b();
            }
            this.tiles.clear();
        }
    }

    public final void updatePosition(float xOffset) {
        if (this.loaded) {
            if (this.centered) {
                // The i value is how far the scaled scene overhangs the screen on each side. A
                // factor of 1.0 never moves with xOffset, and xOffset 0.5 gives no shift. Example:
                // factor 1.5, width 1080, xOffset 0 gives 1080 * 0.25 = 270 before subtracting i.
                int i = (int) (this.gridSize.e * this.scale - this.screenBounds.width) / 2;
                int j = (int) (this.gridSize.e * this.scale / (this.position.getParallaxFactor() - 1.0F));
                float f;
                if (this.position.getParallaxFactor() == 1.0F) {
                    f = 0.0F;
                } else if (!this.wrapping && j <= this.screenBounds.width) {
                    f = j;
                } else {
                    f = this.screenBounds.width;
                }
                this.offset.e =
                        f * (-(xOffset - 0.5F) * (this.position.getParallaxFactor() - 1.0F));
                this.offset.e -= i;
                this.offset.f = (this.screenBounds.offsetY - this.gridSize.f * this.scale / 2.0F);
            } else {
                float s = this.scale;
                e gridSize = this.gridSize;
                e screenOffset = new e(this.screenBounds.offsetX, this.screenBounds.offsetY);
                e newOffset = new e();
                // Without centering, the scene is centred on the screen's offset point and xOffset
                // is ignored.
                newOffset.e = (screenOffset.e - gridSize.e * s / 2.0F);
                newOffset.f = (screenOffset.f - s * gridSize.f / 2.0F);
                this.offset = newOffset;
            }
        }
    }

    /**
     * One full scene width scrolls per scrollDuration units of delta. For example, a 2000-pixel
     * scene over 20 moves 100 pixels per unit. The checks below fold scrollOffset back into
     * 0..sceneSize.
     */
    public final void drawTo2(q spriteBatch, float delta) {
        if (this.loaded) {
            float sceneSize = this.gridSize.e * this.scale;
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
            e drawParams = this.offset.a().a(this.scrollOffset);
            if (this.wrapping) {
                float edge = drawParams.e;
                float shift = this.gridSize.e * this.scale;
                int i = this.columns.size() - 1;
                Stack stack = new Stack();
                // Collect the columns needed left of the scene and draw them in order
                while (0.0F < edge) {
                    Column column = (Column) this.columns.get(i);
                    edge -= column.width * this.scale;
                    ColumnDrawTask task =
                            new ColumnDrawTask(this, spriteBatch, this, column, drawParams, shift);
                    stack.push(task);
                    i -= 1;
                    if (i < 0) {
                        i = this.columns.size() - 1;
                        shift += this.gridSize.e * this.scale;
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
                // Columns are repeated from the first one onward until the right screen edge is
                // covered.
                float edge = drawParams.e + this.gridSize.e * this.scale;
                float shift = this.gridSize.e * this.scale;
                int i = 0;
                while (edge < this.screenBounds.width) {
                    Column column = (Column) this.columns.get(i);
                    edge = edge + (column.width * this.scale);
                    drawColumn(spriteBatch, this, column, drawParams.a().b(new e(shift, 0.0F)));
                    i += 1;
                    if (i >= this.columns.size()) {
                        shift += this.gridSize.e * this.scale;
                        i = 0;
                    }
                }
            }
        }
    }
}
