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

import com.badlogic.gdx.graphics.g2d.q;

import java.util.ArrayList;
import java.util.List;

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
    public static ScrollingBackground farLayer;
    public static ScrollingBackground middleLayer;
    public static ScrollingBackground nearLayer;
    public int currentPage;
    public final ScreenBounds screenBounds = new ScreenBounds();
    public q batch;
    private final ContextWrapper context;
    private final List<ParticleSystem> particleSystems = new ArrayList<ParticleSystem>();
    private BatteryChangedBroadcastReceiver batteryReceiver;
    private BackgroundLoader loader;
    private SensorManager sensorManager;
    private float xOffset = 0.5F;
    private long lastFrameTime;

    public GDXWallpaperBase(ContextWrapper context) {
        this.context = context;
    }

    /**
     * Releases the layer's loaded background while its tiles are replaced. The next reload loads
     * the new ones.
     */
    public static void refreshLayer(DepthLayer layer) {
        ScrollingBackground background = layer == DepthLayer.FAR ? farLayer : layer == DepthLayer.MIDDLE ? middleLayer : nearLayer;
        if (background != null) {
            background.dispose();
        }
    }

    public final void addParticleSystem(ParticleSystem particleSystem) {
        particleSystem.setScene(this);
        this.particleSystems.add(particleSystem);
    }

    public void create() {
        farLayer = new ScrollingBackground();
        middleLayer = new ScrollingBackground();
        nearLayer = new ScrollingBackground();
        this.batteryReceiver = new BatteryChangedBroadcastReceiver();
        this.context.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.loader = new BackgroundLoader(this.context.getPackageName(), this.batteryReceiver,
                PreferenceManager.getDefaultSharedPreferences(this.context), GDXWPSettingsBase.openStore(this.context),
                this.screenBounds, this);
        this.batch = new q();
        this.sensorManager = (SensorManager) this.context.getSystemService(ContextWrapper.SENSOR_SERVICE);
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        this.lastFrameTime = System.nanoTime();
    }

    public void resize(int width, int height) {
        this.screenBounds.width = width;
        this.screenBounds.height = height;
        this.screenBounds.offsetX = width / 2;
        this.screenBounds.offsetY = height / 2;
        this.loader.markChanged();
    }

    /**
     * One frame: the loader paces it and may skip it; a changed loader reloads the layers first.
     * The batch keeps only this frame's draws.
     */
    public void render() {
        if (this.loader.isPaused() || !this.loader.shouldRedraw()) {
            return;
        }
        synchronized (this) {
            if (this.loader.isChanged()) {
                this.loader.clearChanged();
                this.loader.reloadLayers();
                updatePositions();
            }
            long now = System.nanoTime();
            float delta = (now - this.lastFrameTime) / 1.0E9F;
            this.lastFrameTime = now;
            this.batch.draws.clear();
            farLayer.drawTo2(this.batch, delta);
            middleLayer.drawTo2(this.batch, delta);
            nearLayer.drawTo2(this.batch, delta);
            for (ParticleSystem particleSystem : this.particleSystems) {
                particleSystem.update(delta, this.context, this.context.getResources());
                particleSystem.draw(this.batch, delta);
            }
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
        this.xOffset = xOffset;
        updatePositions();
        this.loader.updateLastTime();
    }

    public void onTouchEvent(MotionEvent event) {
        for (ParticleSystem particleSystem : this.particleSystems) {
            if (particleSystem instanceof TouchListener) {
                ((TouchListener) particleSystem).onTouch(event);
            }
        }
        this.loader.startWaiting();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) > SHAKE_ACCELERATION) {
            for (ParticleSystem particleSystem : this.particleSystems) {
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

    public void dispose() {
        this.context.unregisterReceiver(this.batteryReceiver);
        this.sensorManager.unregisterListener(this);
        synchronized (this) {
            farLayer.dispose();
            middleLayer.dispose();
            nearLayer.dispose();
        }
    }
}
