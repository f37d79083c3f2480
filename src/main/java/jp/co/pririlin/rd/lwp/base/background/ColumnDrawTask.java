package jp.co.pririlin.rd.lwp.base.background;

import com.badlogic.gdx.d.e;
import com.badlogic.gdx.graphics.g2d.q;

/**
 * A deferred drawColumn call, so wrapped columns gathered right to left can be drawn in stack
 * order. columnOffset is added only to origin's horizontal component when it runs.
 */
final class ColumnDrawTask implements Runnable {
    private final q batch;
    final ScrollingBackground outer;
    private final float columnOffset;
    private final e origin;
    private final ScrollingBackground background;
    private final Column column;

    ColumnDrawTask(ScrollingBackground outer, q batch, ScrollingBackground background,
                   Column column, e origin, float columnOffset) {
        this.outer = outer;
        this.batch = batch;
        this.background = background;
        this.column = column;
        this.origin = origin;
        this.columnOffset = columnOffset;
    }

    @Override
    public final void run() {
        ScrollingBackground.drawColumn(this.batch, this.background, this.column,
                this.origin.a().a(new e(this.columnOffset, 0.0F)));
    }
}
