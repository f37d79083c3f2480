/*
 * Drives the wallpaper frame by frame. create builds three static layers, registers the battery
 * receiver and the accelerometer, and makes the loader. It also keeps that loader in a static
 * field so the settings can reach it through refreshLayer. resize fills the shared screenBounds.
 * offsetChange and the input callbacks update positions or wake the loader. render asks the loader
 * whether to draw, reloads the layers when it has been marked changed, then draws the layers far
 * to near with the particle systems on top. render and dispose lock on the scene, so dispose waits
 * for any frame in progress and the layers are not freed while it draws.
 */
package jp.co.pririlin.rd.lwp.base;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;

import jp.co.pririlin.rd.lwp.base.background.ScrollingBackground;
import jp.co.pririlin.rd.lwp.base.particle.ParticleSystem;
import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;
import jp.co.pririlin.rd.lwp.base.pref.GDXWPSettingsBase;

/**
 * The wallpaper scene: three depth layers and the app's particle systems. The live-wallpaper host
 * calls create, resize, render, offsetChange, onTouchEvent, pause, resume and dispose.
 */
public class GDXWallpaperBase implements SensorEventListener {
    /** An acceleration above twice gravity counts as a shake. */
    private static final float SHAKE_ACCELERATION = 2.0F * SensorManager.GRAVITY_EARTH;
    /**
     * Static, so one set of layers exists for the process; each create replaces them, and
     * refreshLayer reaches them without a scene instance.
     */
    public static ScrollingBackground farLayer;
    public static ScrollingBackground middleLayer;
    public static ScrollingBackground nearLayer;
    /** The loader of the scene created last, which refreshLayer marks changed. */
    private static BackgroundLoader runningLoader;
    public int currentPage;
    /**
     * Filled by resize and passed by reference to the loader, so later resizes reach the loader
     * too.
     */
    public final ScreenBounds screenBounds = new ScreenBounds();
    public SpriteBatch batch;
    private final ContextWrapper context;
    /** The app's particle systems by name; the loader skips cold frames while there are none. */
    private final HashMap<String, ParticleSystem> particleSystems = new HashMap<String, ParticleSystem>();
    private BatteryChangedBroadcastReceiver batteryReceiver;
    private BackgroundLoader loader;
    private SensorManager sensorManager;
    /**
     * Centre until the host reports an offset.
     */
    private float xOffset = 0.5F;
    private long lastFrameTime;

    public GDXWallpaperBase(ContextWrapper context) {
        this.context = context;
    }

    /**
     * Releases the layer's loaded background while its tiles are replaced, and marks the running
     * scene's loader changed, so that its next frame loads the new ones.
     */
    public static void refreshLayer(DepthLayer layer) {
        // Any layer other than FAR or MIDDLE maps to nearLayer.
        ScrollingBackground background = layer == DepthLayer.FAR ? farLayer : layer == DepthLayer.MIDDLE ? middleLayer : nearLayer;
        if (background != null) {
            background.dispose();
        }
        if (runningLoader != null) {
            runningLoader.markChanged();
        }
    }

    /**
     * setScene runs before the system goes into the map; a second system with the same name
     * replaces the first.
     */
    public final void addParticleSystem(ParticleSystem particleSystem) {
        particleSystem.setScene(this);
        this.particleSystems.put(particleSystem.getName(), particleSystem);
        // Before create there is no loader yet; create pushes the map itself, so systems added
        // early still count.
        if (this.loader != null) {
            this.loader.setMapEmpty(this.particleSystems);
        }
    }

    public void create() {
        farLayer = new ScrollingBackground();
        middleLayer = new ScrollingBackground();
        nearLayer = new ScrollingBackground();
        this.batteryReceiver = new BatteryChangedBroadcastReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering hands the receiver the
        // current plug state at once.
        this.context.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // runningLoader always points at the loader of the scene created most recently.
        runningLoader = this.loader = new BackgroundLoader(this.context.getPackageName(), this.batteryReceiver,
                PreferenceManager.getDefaultSharedPreferences(this.context), GDXWPSettingsBase.openStore(this.context),
                this.screenBounds, this);
        this.loader.setMapEmpty(this.particleSystems);
        this.batch = new SpriteBatch();
        this.sensorManager = (SensorManager) this.context.getSystemService(ContextWrapper.SENSOR_SERVICE);
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        // The first frame's delta is measured from here.
        this.lastFrameTime = System.nanoTime();
    }

    public void resize(int width, int height) {
        this.screenBounds.width = width;
        this.screenBounds.height = height;
        // Integer halves: 1080x1920 gives an offset of (540, 960).
        this.screenBounds.offsetX = width / 2;
        this.screenBounds.offsetY = height / 2;
        this.loader.markChanged();
    }

    /**
     * One frame: the loader paces it and may skip it; a changed loader reloads the layers first.
     */
    public void render() {
        // Checked before taking the lock, so a skipped frame costs nothing and leaves
        // lastFrameTime as it is.
        if (this.loader.isPaused() || !this.loader.shouldRedraw()) {
            return;
        }
        synchronized (this) {
            if (this.loader.isChanged()) {
                this.loader.clearChanged();
                this.loader.reloadLayers();
                // Newly loaded layers get placed at the current xOffset at once, without waiting
                // for the next offset change.
                updatePositions();
            }
            long now = System.nanoTime();
            // Nanoseconds to seconds: a gap of 16,666,667 ns gives about 0.0167. Skipped frames
            // leave lastFrameTime unchanged, so the next delta covers them too.
            float delta = (now - this.lastFrameTime) / 1.0E9F;
            this.lastFrameTime = now;
            this.batch.begin();
            // Drawn far to near, so each later layer paints over the earlier ones.
            farLayer.drawTo(this.batch, delta);
            middleLayer.drawTo(this.batch, delta);
            nearLayer.drawTo(this.batch, delta);
            // Particles are drawn after all the layers, so they appear over them; the order among
            // systems follows HashMap iteration and is not fixed.
            for (ParticleSystem particleSystem : this.particleSystems.values()) {
                particleSystem.update(delta, this.context, this.context.getResources());
                particleSystem.draw(this.batch, delta);
            }
            this.batch.end();
        }
    }

    private void updatePositions() {
        farLayer.updatePosition(this.xOffset);
        middleLayer.updatePosition(this.xOffset);
        nearLayer.updatePosition(this.xOffset);
    }

    /**
     * The home screen's horizontal offset, 0 to 1.
     */
    public void offsetChange(float xOffset) {
        // Layers move at once, even if no frame is drawn; updateLastTime resets the loader's
        // timer.
        this.xOffset = xOffset;
        updatePositions();
        this.loader.updateLastTime();
    }

    public void onTouchEvent(MotionEvent event) {
        // Only systems that implement TouchListener get the event; then the loader is woken
        // whether or not any did.
        for (ParticleSystem particleSystem : this.particleSystems.values()) {
            if (particleSystem instanceof TouchListener) {
                ((TouchListener) particleSystem).onTouch(event);
            }
        }
        this.loader.startWaiting();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The magnitude of the acceleration vector: a phone lying still reads about 9.81, under
        // the 19.61 threshold, so only a sharp movement counts as a shake.
        if (Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) > SHAKE_ACCELERATION) {
            for (ParticleSystem particleSystem : this.particleSystems.values()) {
                if (particleSystem instanceof ShakeListener) {
                    ((ShakeListener) particleSystem).onShakeEvent();
                }
            }
            this.loader.startWaiting();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void pause() {
        this.loader.pause();
    }

    public void resume() {
        this.loader.restart();
    }

    /**
     * The layers are static, so this frees the ones that refreshLayer and any other scene of this
     * process would touch.
     */
    public void dispose() {
        this.context.unregisterReceiver(this.batteryReceiver);
        this.sensorManager.unregisterListener(this);
        // Waits for any frame in progress to finish before the textures are released.
        synchronized (this) {
            farLayer.dispose();
            middleLayer.dispose();
            nearLayer.dispose();
        }
    }
}
