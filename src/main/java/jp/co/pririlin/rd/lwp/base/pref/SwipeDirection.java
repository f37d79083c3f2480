/*
 * Swipe settings a layer can take: disabled, right or left.
 */
package jp.co.pririlin.rd.lwp.base.pref;

public enum SwipeDirection {
    DISABLED,
    RIGHT,
    LEFT
}
