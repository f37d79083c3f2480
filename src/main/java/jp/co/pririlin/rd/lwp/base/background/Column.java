/*
 * A vertical strip of tiles sharing one grid x; compareTo orders columns by x ascending, so
 * sorting gives left-to-right order.
 */
package jp.co.pririlin.rd.lwp.base.background;

import java.util.ArrayList;

final class Column implements Comparable {
    final float x;
    final float width;
    final ArrayList tiles = new ArrayList();

    public Column(float x, float width) {
        this.x = x;
        this.width = width;
    }

    @Override
    public final int compareTo(Object other) {
        Column otherColumn = (Column) other;
        return Float.compare(this.x, otherColumn.x);
    }
}
