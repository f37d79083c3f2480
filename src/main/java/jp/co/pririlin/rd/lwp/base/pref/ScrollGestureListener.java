/*
 * Turns touch gestures on the preview into movement of its Scroller, which the draw loop reads as
 * the horizontal offset.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * プレビュー用の仮想スクロール
 */
final class ScrollGestureListener implements GestureDetector.OnGestureListener {
    final ParallaxSurfaceView surface;

    ScrollGestureListener(ParallaxSurfaceView surface) {
        this.surface = surface;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // A new touch stops any running fling, so the preview halts under the finger.
        surface.scroller.forceFinished(true);
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Moves opposite to the fling at an eighth of its speed over 500 ms; a fling at 2000 px/s
        // to the right scrolls -250.
        surface.scroller.startScroll(surface.scroller.getCurrX(), surface.scroller.getCurrY(), -((int) velocityX) / 8, -((int) velocityY) / 8, 500);
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // distanceX is the old position minus the new one, so dragging left raises the target x.
        surface.scroller.setFinalX(surface.scroller.getCurrX() + ((int) distanceX));
        surface.scroller.setFinalY(surface.scroller.getCurrY() + ((int) distanceY));
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
}
