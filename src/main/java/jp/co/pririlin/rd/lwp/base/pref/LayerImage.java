/*
 * Holds one preview layer: its bitmap, the bitmap's bounds and its depth, which sets how far the
 * preview shifts it.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class LayerImage {
    final Bitmap bitmap;
    final Rect bounds;
    final DepthLayer layer;
    private final String label;

    public LayerImage(Bitmap bitmap, Rect bounds, DepthLayer layer, String str) {
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.layer = layer;
        label = str;
    }
}
