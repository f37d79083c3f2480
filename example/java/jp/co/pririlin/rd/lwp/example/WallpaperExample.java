/*
 * Runs the library end to end under Robolectric. It adds an app preset, drives the settings screen
 * to pick it and prints the sizes saved for each layer. It then plays the live-wallpaper host
 * against a headless libGDX scene whose draws are recorded. It prints where each layer's tiles
 * land at xOffset 0.25, then how far the firefly emitter sits from a touch after 40 frames. The
 * preset has to be in the static list before the settings activity is built, and create has to run
 * before resize, render or any other scene call.
 */
package jp.co.pririlin.rd.lwp.example;

import android.app.AlertDialog;
import android.app.Application;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.TreeSet;

import jp.co.pririlin.rd.lwp.base.GDXWallpaperBase;
import jp.co.pririlin.rd.lwp.base.HeadlessHost;
import jp.co.pririlin.rd.lwp.base.ViewIds;
import jp.co.pririlin.rd.lwp.base.background.BackgroundStore;
import jp.co.pririlin.rd.lwp.base.particle.Bounds;
import jp.co.pririlin.rd.lwp.base.particle.TouchFollowParticleSystem;
import jp.co.pririlin.rd.lwp.base.pref.BackgroundOption;
import jp.co.pririlin.rd.lwp.base.pref.BgPickupDialogPreference;
import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;
import jp.co.pririlin.rd.lwp.base.pref.GDXWPSettingsBase;

/**
 * The library in use: an app adds its own preset and picks it on the settings screen, then the
 * live-wallpaper host's part is played: create, resize, an xOffset change, frames and a touch.
 * Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperExample {
    /**
     * Screen size given to resize and to the fireflies' Bounds; HEIGHT also turns the touch's
     * screen y into scene y in the last distance.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();

        // The app's own preset, with the images it ships in its assets.
        BgPickupDialogPreference.presets.add(new BackgroundOption("HILLS", android.R.string.untitled,
                "bg/sky.png", "bg/hills.png", "bg/trees.png", false));

        // The settings screen: open the picker, choose the preset from the list, press OK.
        GDXWPSettingsBase settings = Robolectric.buildActivity(GDXWPSettingsBase.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter items = screen.getRootAdapter();
        // Finds the picker among the root rows; onItemClick at its index opens its dialog as a tap
        // would, so getDialog returns a live dialog below.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) instanceof BgPickupDialogPreference) {
                screen.onItemClick(null, null, i, 0);
                BgPickupDialogPreference picker = (BgPickupDialogPreference) items.getItem(i);
                // The preset button opens an AlertDialog listing the presets, which
                // getLatestAlertDialog then returns.
                picker.getDialog().findViewById(ViewIds.presetButton).performClick();
                ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
                // The app preset was appended last, so row presets.size() - 1 is the one added
                // above; getView builds that row so it can be clicked.
                list.getAdapter().getView(BgPickupDialogPreference.presets.size() - 1, null, list).performClick();
                picker.getDialog().findViewById(ViewIds.okButton).performClick();
            }
        }
        // A store over the same default preferences that the settings just wrote to, so its sizes
        // are those of the images the OK press saved.
        BackgroundStore store = GDXWPSettingsBase.openStore(app);
        // getBackgroundMode returns the stored preset key, or BLANK if nothing was stored.
        System.out.println("Picked " + GDXWPSettingsBase.getBackgroundMode(screen.getSharedPreferences()) + "; saved layers:");
        for (DepthLayer layer : DepthLayer.values()) {
            System.out.println(String.format(Locale.ROOT, "  %-6s %dx%d", layer, store.getWidth(layer), store.getHeight(layer)));
        }

        // The live-wallpaper host's part, with libGDX headless and no real OpenGL.
        HeadlessHost.start();
        GDXWallpaperBase scene = new GDXWallpaperBase(app);
        scene.create();
        // record comes after create, which is where the scene builds its SpriteBatch.
        HeadlessHost.RecordingBatch batch = HeadlessHost.record(scene);
        // Sets the centre to (540, 960) and marks the loader changed, so the first frame that gets
        // through loads the layers.
        scene.resize(WIDTH, HEIGHT);
        // The fireflies share the scene's screenBounds object, so later resizes reach them as
        // well.
        TouchFollowParticleSystem fireflies = new TouchFollowParticleSystem("fireflies", "firefly.p",
                new Bounds(WIDTH, HEIGHT), scene.screenBounds);
        fireflies.applyViewport(scene.screenBounds);
        // Also tells the loader the particle map is no longer empty.
        scene.addParticleSystem(fireflies);
        // Moves all three layers to a quarter of the way across and resets the loader's idle
        // timer.
        scene.offsetChange(0.25F);
        for (int frame = 0; frame < 3; frame++) {
            // A frame can be skipped when the loader is paused or sees no reason to redraw, so
            // three calls can draw fewer than three frames.
            scene.render();
        }
        System.out.println("Frame at xOffset 0.25 on a " + WIDTH + "x" + HEIGHT + " screen:");
        for (DepthLayer layer : DepthLayer.values()) {
            int tiles = 0;
            // TreeSets keep each rounded coordinate once and in order, so the output lists the
            // distinct columns and rows.
            TreeSet<Integer> xs = new TreeSet<Integer>();
            TreeSet<Integer> ys = new TreeSet<Integer>();
            for (HeadlessHost.Draw draw : batch.draws) {
                // Texture file names carry _bg_ and the layer name, which is how each draw is tied
                // to its layer.
                if (draw.file.contains("_bg_" + layer + "_")) {
                    tiles++;
                    xs.add(Math.round(draw.x));
                    ys.add(Math.round(draw.y));
                }
            }
            System.out.println(String.format(Locale.ROOT, "  %-6s %2d tiles, columns at x %s, rows at y %s", layer, tiles, xs, ys));
        }
        // The first emitter of the effect; its x and y are the system's current position.
        ParticleEmitter emitter = fireflies.emitters.getEmitters().get(0);
        System.out.println(String.format(Locale.ROOT, "Firefly emitter at (%.0f, %.0f)", emitter.getX(), emitter.getY()));

        // A touch at (900, 300) on the screen is (900, 1620) in the scene, whose y runs upward.
        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900.0F, 300.0F, 0));
        // Each frame that is drawn calls the particle system's update, which is where the system
        // moves toward the touch.
        for (int frame = 0; frame < 40; frame++) {
            scene.render();
        }
        // The touch's scene point is (900, 1920 - 300) = (900, 1620); hypot gives the
        // straight-line distance from the emitter to it.
        System.out.println(String.format(Locale.ROOT, "After a touch at (900, 300) and 40 frames: firefly emitter at (%.0f, %.0f), %.0f from the touch",
                emitter.getX(), emitter.getY(), Math.hypot(900.0F - emitter.getX(), HEIGHT - 300.0F - emitter.getY())));
        // Unregisters the battery receiver and the sensor listener, then releases the three static
        // layers.
        scene.dispose();
    }
}
