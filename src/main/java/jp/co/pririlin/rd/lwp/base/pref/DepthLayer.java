/*
 * Defines the three background depths, FAR, MIDDLE and NEAR, each with a parallax factor, three
 * stored preference keys and a title resource; further keys are built by appending a suffix taken
 * from the constant name. The settings screen uses these keys to find its preferences and switch
 * them on or off as a group. The preview uses the parallax factors to shift each layer by a
 * different amount.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.content.SharedPreferences;

import java.util.Locale;

import jp.co.pririlin.rd.lwp.base.Strings;

public enum DepthLayer {
    FAR(1.0f, "backgroundEnabledFar", "backgroundFileFar", "backgroundEnabledWhenPluggedFar", Strings.layerFar),
    MIDDLE(3.0f, "backgroundEnabledMiddle", "backgroundFileMiddle", "backgroundEnabledWhenPluggedMiddle", Strings.layerMiddle),
    NEAR(5.0f, "backgroundEnabledNear", "backgroundFileNear", "backgroundEnabledWhenPluggedNear", Strings.layerNear);

    /**
     * Reference depth for the preview: the layer with this factor moves exactly with the scroll
     * offset.
     */
    public static DepthLayer defaultLayer = NEAR;
    private final float parallaxFactor;
    final String enabledKey;
    final String fileKey;
    final String pluggedKey;
    final int titleRes;

    DepthLayer(float parallaxFactor, String enabledKey, String fileKey, String pluggedKey, int titleRes) {
        this.parallaxFactor = parallaxFactor;
        this.enabledKey = enabledKey;
        this.fileKey = fileKey;
        this.pluggedKey = pluggedKey;
        this.titleRes = titleRes;
    }

    public final String getSwipeKey() {
        return "backgroundSwipe" + this.getSuffix();
    }

    public final BgFileSelectPreference createPreference(GDXWPSettingsBase gdxWPSettingsBase) {
        return new BgFileSelectPreference(gdxWPSettingsBase, this);
    }

    /**
     * Used when the layer has no file choice: the enable switch stays on, the file preference is
     * off, and the other four follow the stored enable flag, which defaults to true when unset.
     * Each of the six keys must exist on the screen, as findPreference's result is used without a
     * null check.
     */
    public final void setPreferencesEnabled(GDXWPSettingsBase gdxWPSettingsBase, SharedPreferences sharedPreferences) {
        boolean isLayerEnabled = sharedPreferences.getBoolean(this.enabledKey, true);
        gdxWPSettingsBase.findPreference(this.enabledKey).setEnabled(true);
        gdxWPSettingsBase.findPreference(this.fileKey).setEnabled(false);
        gdxWPSettingsBase.findPreference(this.pluggedKey).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.getAutoscrollKey()).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.getLoopKey()).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.getSwipeKey()).setEnabled(isLayerEnabled);
    }

    public final String getLoopKey() {
        return "backgroundLoop" + this.getSuffix();
    }

    /**
     * Turns all six of the layer's preferences off, including the enable switch.
     */
    public final void disablePreferences(GDXWPSettingsBase gdxWPSettingsBase) {
        gdxWPSettingsBase.findPreference(this.enabledKey).setEnabled(false);
        gdxWPSettingsBase.findPreference(this.fileKey).setEnabled(false);
        gdxWPSettingsBase.findPreference(this.pluggedKey).setEnabled(false);
        gdxWPSettingsBase.findPreference(this.getAutoscrollKey()).setEnabled(false);
        gdxWPSettingsBase.findPreference(this.getLoopKey()).setEnabled(false);
        gdxWPSettingsBase.findPreference(this.getSwipeKey()).setEnabled(false);
    }

    /**
     * Same as setPreferencesEnabled, except that the file preference also follows the enable flag.
     */
    public final void setPreferencesEnabledForFile(GDXWPSettingsBase gdxWPSettingsBase, SharedPreferences sharedPreferences) {
        boolean isLayerEnabled = sharedPreferences.getBoolean(this.enabledKey, true);
        gdxWPSettingsBase.findPreference(this.enabledKey).setEnabled(true);
        gdxWPSettingsBase.findPreference(this.fileKey).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.pluggedKey).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.getAutoscrollKey()).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.getLoopKey()).setEnabled(isLayerEnabled);
        gdxWPSettingsBase.findPreference(this.getSwipeKey()).setEnabled(isLayerEnabled);
    }

    public final float getParallaxFactor() {
        return this.parallaxFactor;
    }

    public final String getEnabledKey() {
        return this.enabledKey;
    }

    public final String getPluggedKey() {
        return this.pluggedKey;
    }

    public final String getAutoscrollKey() {
        return "backgroundAutoscroll" + this.getSuffix();
    }

    public final String getScrollCycleKey() {
        return "backgroundAutoscrollScrollCycleSec" + this.getSuffix();
    }

    public final String getSuffix() {
        // Turns the name into title case, e.g. MIDDLE gives Middle, so NEAR's swipe key is
        // backgroundSwipeNear; Locale.ENGLISH keeps the result the same under any device locale.
        return name().substring(0, 1).toUpperCase(Locale.ENGLISH) + name().substring(1).toLowerCase(Locale.ENGLISH);
    }
}
