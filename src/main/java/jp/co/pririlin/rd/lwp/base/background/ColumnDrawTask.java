package jp.co.pririlin.rd.lwp.base.background;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * A deferred drawColumn call, so wrapped columns gathered right to left can be drawn in stack
 * order. columnOffset is subtracted only from origin's horizontal component when it runs.
 */
final class ColumnDrawTask implements Runnable {
    private final SpriteBatch batch;
    private final float columnOffset;
    private final Vector2 origin;
    private final ScrollingBackground background;
    private final Column column;

    ColumnDrawTask(SpriteBatch batch, ScrollingBackground background,
                   Column column, Vector2 origin, float columnOffset) {
        this.batch = batch;
        this.background = background;
        this.column = column;
        this.origin = origin;
        this.columnOffset = columnOffset;
    }

    @Override
    public final void run() {
        ScrollingBackground.drawColumn(this.batch, this.background, this.column,
                this.origin.cpy().sub(this.columnOffset, 0.0F));
    }
}
