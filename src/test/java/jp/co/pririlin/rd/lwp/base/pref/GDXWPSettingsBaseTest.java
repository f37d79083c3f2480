/*
 * Opens the settings activity under Robolectric and works it as a user would. It taps preferences
 * through the root adapter, opens the background-mode picker and its preset list, and returns
 * gallery results. It then reads back the shared preferences and what BackgroundStore saved. The
 * test's own preset is added to BgPickupDialogPreference's static preset list before each test and
 * removed after it, with unlocked reset, because those statics outlive a single activity. The
 * layer preferences' enabled state, the preview view's frame loop and the market link are checked
 * too.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.pririlin.rd.lwp.base.IconIds;
import jp.co.pririlin.rd.lwp.base.R;
import jp.co.pririlin.rd.lwp.base.ViewIds;
import jp.co.pririlin.rd.lwp.base.background.BackgroundStore;

@RunWith(RobolectricTestRunner.class)
public class GDXWPSettingsBaseTest {
    /** An app's own preset: images for FAR and MIDDLE only. */
    private static final BackgroundOption PRESET = new BackgroundOption("TEST", R.string.background_mode, "bg/far.png", "bg/middle.png", null, false);
    private GDXWPSettingsBase activity;
    private SharedPreferences prefs;
    private BackgroundStore store;

    @Before
    public void setUp() {
        // The preset is added before any activity is opened, so every picker in the test lists it.
        BgPickupDialogPreference.presets.add(PRESET);
    }

    @After
    public void tearDown() {
        // Left behind, the preset and the unlocked flag would change the rows later tests count.
        BgPickupDialogPreference.presets.remove(PRESET);
        BgPickupDialogPreference.unlocked = false;
    }

    /**
     * setup() takes the activity through create, start and resume. The mode is written afterwards,
     * so the screen first shows the stored default and must follow the commit.
     */
    private void open(String mode) {
        activity = Robolectric.buildActivity(GDXWPSettingsBase.class).setup().get();
        prefs = activity.getPreferenceScreen().getSharedPreferences();
        if (mode != null) {
            prefs.edit().putString(GDXWPSettingsBase.MODE_KEY, mode).commit();
        }
        store = GDXWPSettingsBase.openStore(activity);
    }

    /**
     * Finds the preference's row in the root adapter and calls onItemClick with it, as a tap
     * would; a preference not on the root screen is not clicked.
     */
    private void click(Preference preference) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                screen.onItemClick(null, null, i, 0);
            }
        }
    }

    private static String[] keys(DepthLayer layer) {
        return new String[] {layer.enabledKey, layer.fileKey, layer.pluggedKey, layer.getAutoscrollKey(), layer.getLoopKey(), layer.getSwipeKey()};
    }

    private void assertEnabled(boolean file, boolean others) {
        for (DepthLayer layer : DepthLayer.values()) {
            for (String key : keys(layer)) {
                // A layer's file key follows one flag and its other five keys follow the other.
                assertEquals(key, key.equals(layer.fileKey) ? file : others, activity.findPreference(key).isEnabled());
            }
            // The scroll cycle key is only required to exist; its enabled state is not checked.
            assertNotNull(activity.findPreference(layer.getScrollCycleKey()));
        }
    }

    @Test
    public void layerSettingsFollowTheMode() {
        open(null);
        // With no mode stored every layer setting is off and CUSTOM turns them all on. The TEST
        // preset, which brings its own images, leaves the file choice off but the rest on.
        assertEnabled(false, false);
        prefs.edit().putString(GDXWPSettingsBase.MODE_KEY, "CUSTOM").commit();
        assertEnabled(true, true);
        prefs.edit().putString(GDXWPSettingsBase.MODE_KEY, "TEST").commit();
        assertEnabled(false, true);
    }

    private Dialog openPicker() {
        BgPickupDialogPreference picker = (BgPickupDialogPreference) activity.findPreference(GDXWPSettingsBase.MODE_KEY);
        click(picker);
        // The tap shows the mode preference's dialog. Its preset button then opens the list as the
        // latest AlertDialog, which the tests fetch.
        picker.getDialog().findViewById(ViewIds.presetButton).performClick();
        return picker.getDialog();
    }

    /**
     * There is no assertion: the test passes when run() returns after its one frame without
     * throwing, while the surface size changes under it.
     */
    @Test
    public void previewFrameKeepsItsSizesWhenTheSurfaceChangesMidFrame() {
        open("CUSTOM");
        BgPickupDialogPreference picker = (BgPickupDialogPreference) activity.findPreference(GDXWPSettingsBase.MODE_KEY);
        click(picker);
        final ParallaxSurfaceView view = (ParallaxSurfaceView) ((ViewGroup) picker.getDialog().findViewById(R.id.preview)).getChildAt(0);
        view.layout(0, 0, 600, 800);
        // The test host's holder hands out no canvas; this one does, so that the frame is drawn.
        ReflectionHelpers.setField(Shadow.extract(view), "fakeSurfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
            }
        });
        Bitmap far = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        final List<LayerImage> images = Collections.singletonList(new LayerImage(far, new Rect(0, 0, 300, 200), DepthLayer.FAR, "far"));
        picker.previews = new ArrayList<LayerImage>() {
            @Override
            public Iterator<LayerImage> iterator() {
                // The UI thread resizes the surface while the frame reads the layers; the loop
                // ends after this frame.
                view.surfaceChanged(view.getHolder(), 0, 800, 600);
                view.running = false;
                return images.iterator();
            }
        };
        // run() is called on the test thread, so the loop runs here and stops through the list's
        // iterator.
        view.running = true;
        view.run();
    }

    private static View row(AlertDialog list, int position) {
        ListView view = list.getListView();
        // Builds the row view straight from the list's adapter, so it can be inspected or clicked
        // like a real row.
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void presetListShowsEachPresetWithTheStoredOneChecked() {
        BgPickupDialogPreference.unlocked = true;
        open("CUSTOM");
        openPicker();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // There are three rows, with the TEST preset last at position 2.
        assertEquals(3, list.getListView().getAdapter().getCount());
        String custom = ((TextView) row(list, 1).findViewById(ViewIds.itemText)).getText().toString();
        // Row 1 is CUSTOM, the stored mode. Its text starts with three lines joined by newlines,
        // and its check mark shows while row 0's is hidden.
        assertTrue(custom, custom.startsWith("カスタム\nギャラリーの画像を背景にできます\nギャラリーから背景画像を選択する"));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(ViewIds.itemCheck).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(ViewIds.itemCheck).getVisibility());
        ImageView icon = (ImageView) row(list, 2).findViewById(ViewIds.itemIcon);
        // Row 2, the test preset, shows the icon resource IconIds.iconId.
        assertEquals(IconIds.iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickedPresetIsStoredOnlyOnOk() {
        open("CUSTOM");
        Dialog picker = openPicker();
        // Choosing a row only marks it. Cancel closes the picker and nothing is written, neither
        // the mode nor any tile.
        row(ShadowAlertDialog.getLatestAlertDialog(), 2).performClick();
        picker.findViewById(ViewIds.cancelButton).performClick();
        assertFalse(picker.isShowing());
        assertEquals("CUSTOM", GDXWPSettingsBase.getBackgroundMode(prefs));
        assertEquals(0, store.getWidth(DepthLayer.FAR));

        picker = openPicker();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        row(list, 2).performClick();
        // Choosing a row closes the list by itself; only OK then stores the mode and copies the
        // preset's images into the store.
        assertFalse(list.isShowing());
        picker.findViewById(ViewIds.okButton).performClick();
        assertEquals("TEST", GDXWPSettingsBase.getBackgroundMode(prefs));
        assertEquals(600, store.getWidth(DepthLayer.FAR));
        assertEquals(300, store.getHeight(DepthLayer.FAR));
        // 600x300 in 256-pixel tiles ends with the tile at (512, 256). NEAR, which the preset
        // gives no image, stays at width 0.
        assertTrue(store.getTileFile(DepthLayer.FAR, 512, 256).exists());
        assertEquals(300, store.getWidth(DepthLayer.MIDDLE));
        assertEquals(0, store.getWidth(DepthLayer.NEAR));
    }

    @Test
    public void galleryImageBecomesTheLayersTiles() throws IOException {
        open("CUSTOM");
        click(activity.findPreference(DepthLayer.MIDDLE.fileKey));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, store.getWidth(DepthLayer.MIDDLE));

        File image = new File(activity.getCacheDir(), "photo.png");
        // The stream is closed before the result arrives, so the whole PNG is on disk when the
        // activity decodes it.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(300, store.getWidth(DepthLayer.MIDDLE));
        assertEquals(200, store.getHeight(DepthLayer.MIDDLE));
        // 300 wide needs a second column, at x 256. FAR was not chosen and stays empty.
        assertTrue(store.getTileFile(DepthLayer.MIDDLE, 256, 0).exists());
        assertEquals(0, store.getWidth(DepthLayer.FAR));
    }

    @Test
    public void marketPreferenceSearchesForThePackage() {
        open(null);
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        // The market preference is the last row of the root screen.
        Preference market = (Preference) adapter.getItem(adapter.getCount() - 1);
        click(market);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://search?q=pname:jp.co.pririlin.rd.lwp.base"), intent.getData());

        // With no store app installed the click is still handled, and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The listener is called directly so that an exception would fail the test; it returns
        // true and the activity does not finish.
        assertTrue(market.getOnPreferenceClickListener().onPreferenceClick(market));
        assertFalse(activity.isFinishing());
    }
}
