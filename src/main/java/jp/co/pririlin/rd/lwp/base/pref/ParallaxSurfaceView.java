/*
 * Draws an animated preview of the chosen background on its own thread, shifting each depth layer
 * by a different amount as the user drags or flings. Touch goes through a GestureDetector into a
 * Scroller, and the draw loop reads the scroller's x on every frame. Surface callbacks start and
 * stop that loop and reset the cached layout after a size change.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.badlogic.gdx.math.Vector2;

import jp.co.pririlin.rd.lwp.base.Logger;

/**
 * 背景ファイル選択のプレビュー
 * アニメーションの描画と、操作受付
 */
final class ParallaxSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, Runnable {
    Thread thread;
    /**
     * Volatile so the draw thread sees surfaceDestroyed clearing it.
     */
    volatile boolean running;
    /**
     * Null means the layout must be recomputed on the next frame; surfaceChanged sets it so.
     */
    private Vector2 backgroundSize;
    private RectF leftBar;
    private RectF rightBar;
    private Paint barPaint;
    private Rect viewport;
    private LayerImage entry;
    final BgPickupDialogPreference preference;
    private final Vector2 screenSize;
    final Scroller scroller;
    private final GestureDetector gestureDetector;

    public ParallaxSurfaceView(BgPickupDialogPreference preference, Context context) {
        super(context);
        this.preference = preference;
        getHolder().addCallback(this);
        setKeepScreenOn(true);
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        // The full display size gives the aspect ratio that the preview background keeps.
        screenSize = new Vector2((float) display.getWidth(), (float) display.getHeight());
        // Being clickable makes the view keep the whole gesture even though onDown returns false,
        // so scroll and fling events still arrive.
        setClickable(true);
        setOnTouchListener(this);
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        // Scroller.setFriction exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            scroller.setFriction(0.0f);
        }
        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener(this));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public final void run() {
        while (running) {
            SurfaceHolder holder = getHolder();
            float parallaxFactor = DepthLayer.defaultLayer.getParallaxFactor();
            // lockCanvas returns null while the surface is not ready; that frame is skipped and
            // the loop tries again.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(0xFF000000);
                // Sizes are computed on the draw thread after each surfaceChanged. Example: screen
                // 1080x1920 and view 600x800 give a background 450 wide, bars 75 wide and viewport
                // x 75..525. The frame keeps its own reference, as surfaceChanged may clear the
                // field on the UI thread meanwhile.
                Vector2 backgroundSize = this.backgroundSize;
                if (backgroundSize == null) {
                    this.backgroundSize = backgroundSize = new Vector2(screenSize.x / screenSize.y * (float) getHeight(), (float) getHeight());
                    leftBar = new RectF(0.0f, 0.0f, ((float) getWidth() - backgroundSize.x) / 2.0f, backgroundSize.y);
                    rightBar = new RectF((((float) getWidth() - backgroundSize.x) / 2.0f) + backgroundSize.x, 0.0f, (float) getWidth(), backgroundSize.y);
                    viewport = new Rect((int) leftBar.right, 0, (int) rightBar.left, (int) rightBar.bottom);
                    entry = BgPickupDialogPreference.findLayerImage(preference);
                    barPaint = new Paint();
                    barPaint.setColor(0xFF000000);
                }
                scroller.computeScrollOffset();
                int currX = scroller.getCurrX();
                // The scroll range is four background widths centred on zero. With a 450-wide
                // background, currX is clamped to -900..900, and setFinalX keeps the scroller from
                // running past the clamp.
                int loopRange = (int) (backgroundSize.x * 4.0f);
                if (currX < (-loopRange) / 2) {
                    scroller.setFinalX((-loopRange) / 2);
                    currX = (-loopRange) / 2;
                } else if (currX > loopRange / 2) {
                    scroller.setFinalX(loopRange / 2);
                    currX = loopRange / 2;
                }
                Paint bitmapPaint = new Paint();
                // Layers are drawn in list order, so later entries cover earlier ones; recycled
                // bitmaps are skipped.
                for (LayerImage layerImage : preference.previews) {
                    if (!layerImage.bitmap.isRecycled()) {
                        // Scales the bitmap to the view height, then takes a window of viewport
                        // width centred in it. Example: a 900x1600 bitmap with a 450x800
                        // background gives scale 0.5 and, for a 450-wide viewport, source x
                        // 0..900.
                        float scale = backgroundSize.y / layerImage.bounds.bottom;
                        Rect rect = new Rect();
                        rect.left = (int) (((float) (layerImage.bounds.width() / 2)) - (((float) (viewport.width() / 2)) / scale));
                        rect.top = 0;
                        rect.right = rect.left + ((int) (((float) viewport.width()) / scale));
                        rect.bottom = layerImage.bounds.height();
                        // The shift is currX times (layer factor - 1) / (reference factor - 1).
                        // With NEAR as reference and currX 100, FAR moves 0, MIDDLE 50 and NEAR
                        // 100.
                        rect.left = (int) ((rect.left + ((((float) currX) * (layerImage.layer.getParallaxFactor() - 1.0f)) / (parallaxFactor - 1.0f))));
                        rect.right = (int) ((rect.right + ((((float) currX) * (layerImage.layer.getParallaxFactor() - 1.0f)) / (parallaxFactor - 1.0f))));
                        canvas.drawBitmap(layerImage.bitmap, rect, viewport, bitmapPaint);
                        canvas.drawRect(leftBar, barPaint);
                        canvas.drawRect(rightBar, barPaint);
                        if (layerImage.layer == DepthLayer.FAR) {
                            Logger.debug("onDraw", "currX = " + currX + "\t src = " + rect.toShortString() + "\t bg = " + layerImage.bounds.toShortString() + "\t sc = " + viewport.toShortString());
                        }
                    }
                }
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Only clears the cached layout; the draw thread rebuilds it from the new width and
        // height.
        backgroundSize = null;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Waits until the draw thread has left its loop, so nothing is drawn to the surface after
        // this method returns.
        running = false;
        while (thread.isAlive()) ;
    }
}
