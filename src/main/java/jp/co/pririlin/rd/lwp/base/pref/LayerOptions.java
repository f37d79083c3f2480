/*
 * Per-layer display settings for a preset. Only the text varies; hasText records whether it is
 * non-null, and every other field takes a fixed default.
 */
package jp.co.pririlin.rd.lwp.base.pref;

public final class LayerOptions {
    public final boolean hasText;
    public final boolean fixed;
    public final boolean animated;
    public final boolean visible;
    public final SwipeDirection swipe;
    public final String text;
    public final int repeatCount;

    public LayerOptions(String text) {
        hasText = text != null;
        fixed = false;
        this.text = text;
        visible = true;
        animated = false;
        swipe = SwipeDirection.DISABLED;
        repeatCount = 1;
    }
}
