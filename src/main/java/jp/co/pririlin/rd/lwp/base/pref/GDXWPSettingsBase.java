/*
 * Builds the settings screen in code: the picker, then a category for each depth layer, then a
 * market link. The static readers return the same defaults the widgets are given, so a value that
 * was never saved reads the same on both sides. Any preference change reruns
 * refreshLayerPreferences, which turns layer settings on or off for the current mode. Image pick
 * results come back through onActivityResult and go to the right layer's file preference.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import jp.co.pririlin.rd.lwp.base.R;
import jp.co.pririlin.rd.lwp.base.background.BackgroundStore;

/**
 * The wallpaper's settings screen: the background picker, one category per depth layer and a
 * link to the market. The static readers read what the screen writes.
 */
public class GDXWPSettingsBase extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Shared with BgPickupDialogPreference, which stores the chosen preset's key under it.
     */
    static final String MODE_KEY = "backgroundMode";
    /**
     * A string because ListPreference stores strings; getAutoScrollDuration parses it.
     */
    private static final String DEFAULT_SCROLL_CYCLE = "20";

    /**
     * The key of the picked BackgroundOption, BLANK until one is picked.
     */
    public static String getBackgroundMode(SharedPreferences prefs) {
        return prefs.getString(MODE_KEY, BackgroundMode.BLANK.name());
    }

    public static SwipeDirection getAutoScrollDirection(SharedPreferences prefs, DepthLayer layer) {
        // valueOf needs the stored string to be an exact SwipeDirection name, so the autoscroll
        // entry values must match those names.
        return SwipeDirection.valueOf(prefs.getString(layer.getAutoscrollKey(), SwipeDirection.DISABLED.name()));
    }

    /**
     * Seconds for one full auto-scroll cycle.
     */
    public static int getAutoScrollDuration(SharedPreferences prefs, DepthLayer layer) {
        // The default "20" gives 20 seconds; a stored value that is not a number makes parseInt
        // throw.
        return Integer.parseInt(prefs.getString(layer.getScrollCycleKey(), DEFAULT_SCROLL_CYCLE));
    }

    public static boolean isWrapEnabled(SharedPreferences prefs, DepthLayer layer) {
        return prefs.getBoolean(layer.getLoopKey(), false);
    }

    public static boolean isCentered(SharedPreferences prefs, DepthLayer layer) {
        return prefs.getBoolean(layer.getSwipeKey(), true);
    }

    /**
     * The store that the settings save backgrounds to and the wallpaper loads them from.
     */
    public static BackgroundStore openStore(ContextWrapper context) {
        // A new store for each call, over the default preferences, so the settings and the
        // wallpaper work on the same saved backgrounds.
        return new BackgroundStore(context, PreferenceManager.getDefaultSharedPreferences(context), GDXWPSettingsBase.class);
    }

    /**
     * The package the market link searches for.
     */
    public String getTargetPackageName() {
        return getPackageName();
    }

    /**
     * Returns the same preference so that it can be cast and set up further.
     */
    private static Preference setUp(Preference preference, String key, int titleRes, Object defaultValue) {
        preference.setKey(key);
        preference.setTitle(titleRes);
        preference.setDefaultValue(defaultValue);
        return preference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);
        screen.addPreference(new BgPickupDialogPreference(this));
        for (DepthLayer layer : DepthLayer.values()) {
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle(layer.titleRes);
            screen.addPreference(category);
            category.addPreference(setUp(new CheckBoxPreference(this), layer.enabledKey, R.string.layer_enabled, true));
            // The layer's own preference; the one stored under fileKey must be a
            // BgFileSelectPreference for the cast in onActivityResult.
            category.addPreference(layer.createPreference(this));
            category.addPreference(setUp(new CheckBoxPreference(this), layer.pluggedKey, R.string.layer_plugged, false));
            ListPreference autoscroll = (ListPreference) setUp(new ListPreference(this), layer.getAutoscrollKey(),
                    R.string.layer_autoscroll, SwipeDirection.DISABLED.name());
            autoscroll.setEntries(R.array.autoscroll_entries);
            autoscroll.setEntryValues(R.array.autoscroll_values);
            category.addPreference(autoscroll);
            ListPreference cycle = (ListPreference) setUp(new ListPreference(this), layer.getScrollCycleKey(),
                    R.string.layer_scroll_cycle, DEFAULT_SCROLL_CYCLE);
            // Entries and values come from the same array, so the label shown is also the value
            // stored.
            cycle.setEntries(R.array.scroll_cycle_values);
            cycle.setEntryValues(R.array.scroll_cycle_values);
            category.addPreference(cycle);
            category.addPreference(setUp(new CheckBoxPreference(this), layer.getLoopKey(), R.string.layer_loop, false));
            category.addPreference(setUp(new CheckBoxPreference(this), layer.getSwipeKey(), R.string.layer_swipe, true));
        }
        Preference market = new Preference(this);
        market.setTitle(R.string.market);
        market.setOnPreferenceClickListener(new MarketLinkClickListener(this));
        screen.addPreference(market);
        // Runs once before the listener is registered, so the screen opens matching the stored
        // mode.
        refreshLayerPreferences();
        // Unregistered again in onDestroy.
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Blank mode turns every layer setting off; a preset that allows an image also enables the file
     * picker.
     */
    private void refreshLayerPreferences() {
        SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        String mode = getBackgroundMode(prefs);
        for (DepthLayer layer : DepthLayer.values()) {
            // A mode not found in presets falls back to the first preset in findPreset.
            if (mode.equals(BackgroundMode.BLANK.name())) {
                layer.disablePreferences(this);
            } else if (BgPickupDialogPreference.findPreset(mode).isImageAllowed()) {
                layer.setPreferencesEnabledForFile(this, prefs);
            } else {
                layer.setPreferencesEnabled(this, prefs);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshLayerPreferences();
    }

    /**
     * The gallery's answer goes to the file preference of the layer that asked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 gives index 1; codes outside 100 to 102 fall outside 0 to 2 and are ignored.
        int index = requestCode - BgFileSelectPreference.REQUEST_PICK;
        if (index >= 0 && index < DepthLayer.values().length) {
            ((BgFileSelectPreference) findPreference(DepthLayer.values()[index].fileKey)).onImagePicked(resultCode, data);
        }
    }
}
