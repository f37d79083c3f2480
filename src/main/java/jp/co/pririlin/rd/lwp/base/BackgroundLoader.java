/*
 * Decides from preferences and battery state whether each of the three depth layers gets real
 * tiles, and swaps them into the static layer fields of GDXWallpaperBase while holding the lock on
 * the wallpaper object. It also paces the render loop: shouldRedraw sleeps between frames and,
 * once the user has been idle past the cold delay, sleeps longer and can skip frames. The
 * constructor registers this object as the preference listener and as the battery receiver's
 * listener, and any preference change reloads the wait settings and raises the changed flag.
 */
package jp.co.pririlin.rd.lwp.base;

import android.content.SharedPreferences;

import java.util.HashMap;

import jp.co.pririlin.rd.lwp.base.background.BackgroundStore;
import jp.co.pririlin.rd.lwp.base.background.ScrollingBackground;
import jp.co.pririlin.rd.lwp.base.pref.BackgroundMode;
import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;
import jp.co.pririlin.rd.lwp.base.pref.GDXWPSettingsBase;
import jp.co.pririlin.rd.lwp.base.pref.SwipeDirection;
import jp.co.pririlin.rd.lwp.base.pref.WaitSettings;

public final class BackgroundLoader
        implements SharedPreferences.OnSharedPreferenceChangeListener, BatteryStatusListener {
    /**
     * Set by markChanged and by every preference change; only clearChanged resets it, so the
     * caller polls isChanged and clears it after handling.
     */
    private boolean changed;
    private final ScreenBounds screenBounds;
    private boolean paused = false;
    /**
     * When true, the next idle-state shouldRedraw still returns true once; any call that returns
     * true clears it.
     */
    private boolean waiting;
    private long lastActionTime = 0;
    /**
     * At 0.3 or less, shouldRedraw skips every frame.
     */
    private float scrollSpeed = 1.0F;
    private WaitSettings waitSettings = new WaitSettings();
    private boolean mapEmpty;
    /**
     * True only when auto-scroll is DISABLED for FAR, MIDDLE and NEAR alike; recomputed by
     * refreshSettings.
     */
    private boolean allDisabled;
    final GDXWallpaperBase layers;
    private final BackgroundStore fileLocator;
    final BatteryChangedBroadcastReceiver batteryReceiver;
    final SharedPreferences preferences;
    final String cacheKey;

    public BackgroundLoader(String cacheKey,
                            BatteryChangedBroadcastReceiver batteryReceiver,
                            SharedPreferences preferences,
                            BackgroundStore fileLocator,
                            ScreenBounds screenBounds,
                            GDXWallpaperBase layers) {
        this.cacheKey = cacheKey;
        this.batteryReceiver = batteryReceiver;
        this.batteryReceiver.listener = this;
        this.preferences = preferences;
        this.fileLocator = fileLocator;
        this.screenBounds = screenBounds;
        this.layers = layers;
        this.preferences.registerOnSharedPreferenceChangeListener(this);
        // Runs after registration so the wait settings and allDisabled are filled before the first
        // shouldRedraw.
        refreshSettings();
    }

    /**
     * Loads a layer only when the background mode is not BLANK, the layer's enabled key is true
     * (default true) and, if its plugged-only key is set (default false), power is connected.
     * Otherwise it returns a fresh ScrollingBackground that stays unloaded, so callers get a layer
     * that draws nothing instead of null.
     */
    private ScrollingBackground loadLayer(DepthLayer layer) {
        boolean needsLoad = false;
        if (GDXWPSettingsBase.getBackgroundMode(this.preferences).equals(BackgroundMode.BLANK.name())) {
            Logger.debug("GDX", "背景画像ロード不要(ブランクモード): " + layer.name());
        } else if (this.preferences.getBoolean(layer.getEnabledKey(), true)) {
            if ((!this.preferences.getBoolean(layer.getPluggedKey(), false)) || (this.batteryReceiver.isPowerConnected())) {
                Logger.debug("GDX", "背景画像ロード必要: " + layer.name());
                needsLoad = true;
            } else {
                Logger.debug("GDX", "背景画像ロード不要(放電): " + layer.name());
            }
        } else {
            Logger.debug("GDX", "背景画像ロード不要(無効): " + layer.name());
        }
        ScrollingBackground background;
        if (!needsLoad) {
            Logger.debug("GDX", "背景画像ロード中止: " + layer.name());
            background = new ScrollingBackground();
        } else {
            Logger.debug("GDX", "背景画像ロード開始: " + layer.name());
            background = ScrollingBackground
                    .load(this.screenBounds, this.fileLocator, layer, this.preferences);
        }
        return background;
    }

    private static void releaseLayer(ScrollingBackground bg) {
        if (bg != null) {
            bg.dispose();
        }
    }

    private void refreshSettings() {
        // Falls back to the current settings' own preference string, so a missing key keeps the
        // previous values instead of resetting them.
        this.waitSettings = new WaitSettings(this.preferences.getString("wait_prefs", this.waitSettings.toPreferenceString()));
        this.allDisabled = ((GDXWPSettingsBase.getAutoScrollDirection(this.preferences, DepthLayer.FAR) == SwipeDirection.DISABLED)
                && (GDXWPSettingsBase.getAutoScrollDirection(this.preferences, DepthLayer.MIDDLE) == SwipeDirection.DISABLED)
                && (GDXWPSettingsBase.getAutoScrollDirection(this.preferences, DepthLayer.NEAR) == SwipeDirection.DISABLED));
    }

    private void waitColdTime() {
        try {
            int waitMillis = this.waitSettings.coldWaitMillis;
            Logger.info("waitForColdTime()", String.valueOf(waitMillis) + " msec");
            Thread.sleep(waitMillis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * currentPage is reset to 0 and raised by one after each layer, ending at 3. All three old
     * layers are released before any new one loads, so old and new textures are never held
     * together.
     */
    final void reloadLayers() {
        long startTime = System.currentTimeMillis();
        synchronized (this.layers) {
            this.layers.currentPage = 0;
            releaseLayer(GDXWallpaperBase.farLayer);
            releaseLayer(GDXWallpaperBase.middleLayer);
            releaseLayer(GDXWallpaperBase.nearLayer);
            GDXWallpaperBase.farLayer = loadLayer(DepthLayer.FAR);
            this.layers.currentPage += 1;
            GDXWallpaperBase.middleLayer = loadLayer(DepthLayer.MIDDLE);
            this.layers.currentPage += 1;
            GDXWallpaperBase.nearLayer = loadLayer(DepthLayer.NEAR);
            this.layers.currentPage += 1;
        }
        long now = System.currentTimeMillis();
        Logger.info("BackGround", "loading completed. " + (now - startTime) + "msec");
    }

    public final void setScrollSpeed(float speed) {
        this.scrollSpeed = speed;
    }

    public final void setMapEmpty(HashMap map) {
        this.mapEmpty = map.isEmpty();
    }

    /**
     * Idle means cold wait is enabled and at least coldDelaySeconds have passed since
     * lastActionTime; with a 5 second delay, 5000 ms without action makes it idle. Slow scrolling
     * sleeps the cold wait and always skips the frame. Otherwise it sleeps frameWaitMillis, and
     * when idle it also sleeps the cold wait and skips only if the map is empty, no layer
     * auto-scrolls and no waiting frame is owed.
     */
    public final boolean shouldRedraw() {
        boolean redraw = true;
        long elapsed = System.currentTimeMillis() - this.lastActionTime;
        boolean active;
        if ((this.waitSettings.coldWaitEnabled) && (this.waitSettings.coldDelaySeconds.intValue() * 1000 <= elapsed)) {
            active = false;
        } else {
            active = true;
        }
        if (this.scrollSpeed <= 0.3F) {
            waitColdTime();
            redraw = false;
        } else {
            try {
                Thread.sleep(this.waitSettings.frameWaitMillis.intValue());
            } catch (InterruptedException ignored) {
            }
            if (!active) {
                waitColdTime();
                if ((this.mapEmpty) && (this.allDisabled) && (!this.waiting)) {
                    redraw = false;
                }
            }
        }
        if (redraw) {
            this.waiting = false;
        }
        return redraw;
    }

    /**
     * Sets waiting so the next idle check draws one frame, and restarts the idle timer.
     */
    public final void startWaiting() {
        this.waiting = true;
        this.lastActionTime = System.currentTimeMillis();
    }

    public final void restart() {
        this.paused = false;
        this.waiting = true;
        this.lastActionTime = System.currentTimeMillis();
        refreshSettings();
    }

    public final void updateLastTime() {
        this.lastActionTime = System.currentTimeMillis();
    }

    /**
     * Also resets the idle timer, so the frames right after a change are not treated as idle.
     */
    public final void markChanged() {
        this.changed = true;
        this.lastActionTime = System.currentTimeMillis();
    }

    public final void clearChanged() {
        this.changed = false;
    }

    public final boolean isChanged() {
        return this.changed;
    }

    public final void pause() {
        this.paused = true;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshSettings();
        this.changed = true;
    }
}
