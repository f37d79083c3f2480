/*
 * One loaded tile: its texture, its size in grid pixels and its grid position, with y counted from
 * the top.
 */
package jp.co.pririlin.rd.lwp.base.background;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

final class Tile {
    final Texture texture;
    final Vector2 size;
    final Vector2 gridPosition;

    public Tile(Texture texture, Vector2 size, Vector2 gridPosition) {
        this.texture = texture;
        this.size = size;
        this.gridPosition = gridPosition;
    }
}
