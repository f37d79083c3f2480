/*
 * Stand-in for libGDX's sprite batch (the renderer is not rebuilt here), under the short name the
 * library imports: it keeps each draw it is asked for, so a run can read what a frame drew.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.n;

import java.util.ArrayList;
import java.util.List;

public final class q {
    public static final class Draw {
        public final n texture;
        public final float x;
        public final float y;
        public final int width;
        public final int height;

        Draw(n texture, float x, float y, int width, int height) {
            this.texture = texture;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public final List<Draw> draws = new ArrayList<Draw>();

    /** Draws the texture's srcWidth x srcHeight area at x, y, stretched to width x height. */
    public void a(n texture, float x, float y, int width, int height, int srcWidth, int srcHeight) {
        draws.add(new Draw(texture, x, y, width, height));
    }
}
