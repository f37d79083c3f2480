package jp.co.pririlin.rd.lwp.base;

import android.view.MotionEvent;

/**
 * A particle system that reacts to touches on the wallpaper.
 */
public interface TouchListener {
    void onTouch(MotionEvent event);
}
