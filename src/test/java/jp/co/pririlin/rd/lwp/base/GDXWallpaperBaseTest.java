/*
 * Runs GDXWallpaperBase on a headless libGDX host and checks its output by reading the recording
 * batch. The batch's draws are reset at every batch begin, so after a render they hold that frame
 * alone. Layer draws are told apart by their tile file names, and their x positions show parallax,
 * wrapping and auto-scroll. Preferences committed between renders are picked up on the scene's
 * next frame. Wait settings, charger state, pausing, touches, particle systems and a faked
 * accelerometer are driven the same way.
 */
package jp.co.pririlin.rd.lwp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.pririlin.rd.lwp.base.background.BackgroundStore;
import jp.co.pririlin.rd.lwp.base.particle.Bounds;
import jp.co.pririlin.rd.lwp.base.particle.EmptyParticleSystem;
import jp.co.pririlin.rd.lwp.base.particle.ParticleSystem;
import jp.co.pririlin.rd.lwp.base.particle.ShakeParticleSystem;
import jp.co.pririlin.rd.lwp.base.particle.Side;
import jp.co.pririlin.rd.lwp.base.particle.TouchFollowParticleSystem;
import jp.co.pririlin.rd.lwp.base.particle.WanderParticleSystem;
import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;
import jp.co.pririlin.rd.lwp.base.pref.GDXWPSettingsBase;

/**
 * The wallpaper scene on a 400x256 screen. FAR and MIDDLE are 1024x256 (scale 1), NEAR is 1024x512
 * (scale 0.5), all saved by BackgroundStore as the settings screen saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class GDXWallpaperBaseTest {
    private Application app;
    private SharedPreferences prefs;
    private BackgroundStore store;
    private GDXWallpaperBase scene;
    private HeadlessHost.RecordingBatch batch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The wait string follows WaitSettings: no frame wait and cold wait off, so each render
        // draws at once and never goes quiet. CUSTOM makes the layers come from the bitmaps saved
        // below.
        prefs.edit().putString("backgroundMode", "CUSTOM").putString("wait_prefs", "0,false,10,0").commit();
        store = GDXWPSettingsBase.openStore(app);
        store.disableToasts();
        store.saveBitmap(DepthLayer.FAR, Bitmap.createBitmap(1024, 256, Bitmap.Config.ARGB_8888));
        store.saveBitmap(DepthLayer.MIDDLE, Bitmap.createBitmap(1024, 256, Bitmap.Config.ARGB_8888));
        store.saveBitmap(DepthLayer.NEAR, Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888));
        // The scene is only constructed here and start() does the rest, so a test can set
        // preferences or sensors first.
        scene = new GDXWallpaperBase(app);
    }

    /**
     * The recording batch must go in after create(), which makes the scene's own batch, and before
     * the first render so that frame is recorded. The resize to 400x256 fixes the screen the
     * positions below are measured on.
     */
    private void start() {
        HeadlessHost.start();
        scene.create();
        batch = HeadlessHost.record(scene);
        scene.resize(400, 256);
        scene.render();
    }

    private List<HeadlessHost.Draw> draws(String source) {
        List<HeadlessHost.Draw> found = new ArrayList<HeadlessHost.Draw>();
        for (HeadlessHost.Draw draw : batch.draws) {
            if (draw.file.contains(source)) {
                found.add(draw);
            }
        }
        return found;
    }

    /** The distinct x positions of a layer's draws, rounded, ascending. */
    private List<Float> xs(DepthLayer layer) {
        List<Float> xs = new ArrayList<Float>();
        for (HeadlessHost.Draw draw : draws("_bg_" + layer.name() + "_")) {
            // NEAR's two rows share each column's x, and rounding to whole pixels lets those draws
            // count once.
            float x = Math.round(draw.x);
            if (!xs.contains(x)) {
                xs.add(x);
            }
        }
        Collections.sort(xs);
        return xs;
    }

    private static List<Float> list(float... values) {
        List<Float> list = new ArrayList<Float>();
        for (float value : values) {
            list.add(value);
        }
        return list;
    }

    @Test
    public void drawsEachLayerAndMovesItByItsParallaxFactor() {
        start();
        // FAR is centred: (400 - 1024) / 2 = -312, with columns every 256 pixels from there.
        assertEquals(list(-312, -56, 200, 456), xs(DepthLayer.FAR));
        // Of MIDDLE's four columns from -312, only the two reaching onto the screen are drawn: -56
        // to 200 and 200 to 456.
        assertEquals(list(-56, 200), xs(DepthLayer.MIDDLE));
        // NEAR at half scale is 512x256 on screen: four 128-wide columns from -56, each in two
        // rows and all overlapping the screen, give 8 draws.
        assertEquals(8, draws("_bg_NEAR_").size());

        // At xOffset 0 FAR stays put, MIDDLE moves right by 144 (from -56 to 88) and NEAR by 256
        // (from -56 to 200), so the nearer layer moves further.
        scene.offsetChange(0.0F);
        scene.render();
        assertEquals(list(-312, -56, 200, 456), xs(DepthLayer.FAR));
        assertEquals(list(88, 344), xs(DepthLayer.MIDDLE));
        assertEquals(list(200, 328), xs(DepthLayer.NEAR));

        // Without swipe the layer stays centred whatever the xOffset.
        prefs.edit().putBoolean(DepthLayer.MIDDLE.getSwipeKey(), false).commit();
        scene.render();
        assertEquals(list(-56, 200), xs(DepthLayer.MIDDLE));
    }

    @Test
    public void wrappedLayerCoversTheScreenAndAutoScrolls() throws InterruptedException {
        prefs.edit().putBoolean(DepthLayer.NEAR.getLoopKey(), true).commit();
        start();
        scene.offsetChange(0.6F);
        scene.render();
        // Columns 129 wide (128 scaled, plus one) from -88: the repeat at 296 reaches past 400.
        assertEquals(list(-88, 40, 168, 296), xs(DepthLayer.NEAR));

        // With RIGHT and a cycle of "1", FAR drifts right between frames without any offset
        // change.
        prefs.edit().putString(DepthLayer.FAR.getAutoscrollKey(), "RIGHT").putString(DepthLayer.FAR.getScrollCycleKey(), "1").commit();
        scene.render();
        float before = xs(DepthLayer.FAR).get(0);
        Thread.sleep(100);
        scene.render();
        assertTrue(xs(DepthLayer.FAR).get(0) > before + 30);
    }

    @Test
    public void pluggedOnlyLayerWaitsForTheCharger() {
        prefs.edit().putBoolean(DepthLayer.NEAR.getPluggedKey(), true).commit();
        start();
        assertEquals(0, draws("_bg_NEAR_").size());
        assertEquals(4, draws("_bg_FAR_").size());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // Robolectric delivers the broadcast through the main looper, so the looper must be idled
        // before the scene can see the charger.
        shadowOf(Looper.getMainLooper()).idle();
        scene.render();
        assertEquals(8, draws("_bg_NEAR_").size());
    }

    @Test
    public void blankModeAndPreferenceChangesReloadTheLayers() {
        start();
        prefs.edit().putBoolean(DepthLayer.MIDDLE.getEnabledKey(), false).commit();
        scene.render();
        assertEquals(0, draws("_bg_MIDDLE_").size());
        assertEquals(4, draws("_bg_FAR_").size());

        prefs.edit().putString("backgroundMode", "BLANK").commit();
        scene.render();
        assertEquals(0, batch.draws.size());
    }

    @Test
    public void pausedSceneDrawsNothingAndFramesWaitAsSet() {
        start();
        scene.pause();
        // A paused render may leave the batch untouched, so the frame from start() is cleared away
        // and the count covers this frame only.
        batch.draws.clear();
        scene.render();
        assertEquals(0, batch.draws.size());

        prefs.edit().putString("wait_prefs", "150,false,10,0").commit();
        scene.resume();
        long startTime = System.currentTimeMillis();
        scene.render();
        assertTrue(System.currentTimeMillis() - startTime >= 150);
        assertEquals(4, draws("_bg_FAR_").size());
    }

    @Test
    public void coldSceneWithoutParticlesDrawsOnlyAfterATouchUntilOneIsAdded() {
        // Cold wait is on with a 0-second delay, so the scene is cold from the start and start()'s
        // frame draws nothing.
        prefs.edit().putString("wait_prefs", "0,true,0,0").commit();
        start();
        assertEquals(0, batch.draws.size());

        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.0F, 10.0F, 0));
        scene.render();
        assertEquals(4, draws("_bg_FAR_").size());
        // A quiet frame need not begin the batch, so the list is emptied by hand before each such
        // check.
        batch.draws.clear();
        scene.render();
        assertEquals(0, batch.draws.size());

        // A particle system keeps the scene drawing though nothing touches it, here for two frames
        // in a row.
        scene.addParticleSystem(EmptyParticleSystem.create("still", "spark.p", scene.screenBounds));
        for (int frame = 0; frame < 2; frame++) {
            batch.draws.clear();
            scene.render();
            assertEquals(4, draws("_bg_FAR_").size());
        }
    }

    @Test
    public void layerSavedAgainAtTheSameSizeIsDrawnOnTheNextFrame() {
        start();
        int middleDraws = draws("_bg_MIDDLE_").size();
        assertTrue(middleDraws > 0);
        store.saveBitmap(DepthLayer.MIDDLE, Bitmap.createBitmap(1024, 256, Bitmap.Config.ARGB_8888));
        scene.render();
        // The draw count matches the first frame's, so the rewritten tiles are drawn at once.
        assertEquals(middleDraws, draws("_bg_MIDDLE_").size());
    }

    private void renderFrames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // 20 ms between frames gives the particle systems elapsed time to move.
            Thread.sleep(20);
            scene.render();
        }
    }

    private static ParticleEmitter emitter(ParticleSystem system) {
        return system.emitters.getEmitters().get(0);
    }

    @Test
    public void wanderingParticlesTurnBackIntoTheScreen() throws InterruptedException {
        start();
        WanderParticleSystem wander = new WanderParticleSystem("wander", "spark.p",
                new Vector2(-200.0F, 0.0F), new Bounds(400, 256), scene.screenBounds);
        // The emitter starts 20 pixels off the left edge while heading left at 200, so a later x
        // above -20 can only come from turning back.
        emitter(wander).setPosition(-20.0F, 100.0F);
        scene.addParticleSystem(wander);
        renderFrames(10);
        assertTrue(emitter(wander).getX() > -20.0F);
        assertFalse(draws("particle/spark.png").isEmpty());
    }

    @Test
    public void touchFollowingParticlesSteerTowardTheTouch() throws InterruptedException {
        start();
        TouchFollowParticleSystem follow = new TouchFollowParticleSystem("follow", "spark.p", new Bounds(400, 256), scene.screenBounds);
        emitter(follow).setPosition(100.0F, 128.0F);
        scene.addParticleSystem(follow);
        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300.0F, 128.0F, 0));
        renderFrames(10);
        // Touch and emitter share y 128, so the emitter should close the 200-pixel gap along a
        // near-level path.
        assertTrue(emitter(follow).getX() > 120.0F);
        assertTrue(Math.abs(emitter(follow).getY() - 128.0F) < 20.0F);
    }

    @Test
    public void touchBehindTheHeadingTurnsTheShortWay() throws InterruptedException {
        start();
        TouchFollowParticleSystem follow = new TouchFollowParticleSystem("follow", "spark.p", new Bounds(400, 256), scene.screenBounds);
        emitter(follow).setPosition(300.0F, 128.0F);
        // Heading up and left (3pi/4); the touch lies down and left (-3pi/4), a quarter turn
        // anticlockwise across pi.
        follow.setVelocity(150.0F, (float) (0.75 * Math.PI));
        scene.addParticleSystem(follow);
        // Touch y runs down from the top: on the 256-high screen 328 becomes 256 - 328 = -72, so
        // from (300, 128) the touch lies at dx -200, dy -200.
        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100.0F, 328.0F, 0));
        renderFrames(1);
        // This is atan2 of one frame's displacement. It wraps to negative past pi, so a value
        // above 3pi/4 means a small anticlockwise turn.
        double heading = Math.atan2(emitter(follow).getY() - 128.0F, emitter(follow).getX() - 300.0F);
        assertTrue(String.valueOf(heading), heading > 0.75 * Math.PI);
    }

    @Test
    public void shakeStartsEmissionForAMoment() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // The accelerometer is added before start(), so it is in place before the scene is created
        // and run.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        ShakeParticleSystem shake = new ShakeParticleSystem("shake", "spark.p", scene.screenBounds, Side.BOTTOM);
        scene.addParticleSystem(shake);
        renderFrames(3);
        assertEquals(0, draws("particle/spark.png").size());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0.0F, 30.0F, 0.0F}).build());
        renderFrames(3);
        assertFalse(draws("particle/spark.png").isEmpty());
        // BOTTOM puts the emitter at the horizontal centre: 400 / 2 = 200.
        assertEquals(200.0F, emitter(shake).getX(), 0.0F);
        // After 500 ms the emission ends with its cycle, and the last sparks live 300 ms.
        Thread.sleep(600);
        // A frame between the sleeps lets the emission end before the sparks' 300 ms lifetime is
        // waited out.
        scene.render();
        Thread.sleep(400);
        scene.render();
        assertEquals(0, draws("particle/spark.png").size());
    }
}
