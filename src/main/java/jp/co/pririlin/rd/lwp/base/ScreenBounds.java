/*
 * Mutable screen size and offsets that background layers read for scaling and positioning.
 */
package jp.co.pririlin.rd.lwp.base;

public final class ScreenBounds {
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
}
