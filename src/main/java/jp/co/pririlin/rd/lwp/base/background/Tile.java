package jp.co.pririlin.rd.lwp.base.background;

import com.badlogic.gdx.d.e;
import com.badlogic.gdx.graphics.n;

/**
 * One loaded texture with its size and grid position, both in unscaled grid pixels.
 */
final class Tile {
    final n texture;
    final e size;
    final e gridPosition;

    public Tile(n texture, e size, e gridPosition) {
        this.texture = texture;
        this.size = size;
        this.gridPosition = gridPosition;
    }
}
