/*
 * The background picker dialog. presets is a shared static list that starts with the blank and
 * custom options and that apps append to. Binding the dialog reads the stored key, picks the
 * matching preset and decodes a preview for each of its layers. It also adds a ParallaxSurfaceView
 * and gives one ButtonClickListener to OK, Cancel and the preset button. The static helpers open
 * and close the preset list and save the chosen preset's images, then store its key.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.preference.DialogPreference;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.pririlin.rd.lwp.base.BitmapLoader;
import jp.co.pririlin.rd.lwp.base.R;
import jp.co.pririlin.rd.lwp.base.ViewIds;

/**
 * The background picker: a preview of the selected preset, a list of presets, and OK to store the
 * pick and save its layer images.
 */
public final class BgPickupDialogPreference extends DialogPreference {
    /**
     * The presets the list shows; an app adds its own.
     */
    public static final List<BackgroundOption> presets =
            new ArrayList<BackgroundOption>(Arrays.asList(BackgroundOption.blankOption, BackgroundOption.customOption));
    public static boolean unlocked = false;
    /**
     * Set when the dialog binds; refreshPreview and applySelection read it, so both need the
     * dialog bound first.
     */
    BackgroundOption selectedPreset;
    /**
     * Swapped as a whole and never edited in place; volatile so that any thread reading it sees
     * either the old list or the new one.
     */
    volatile List<LayerImage> previews = new ArrayList<LayerImage>();
    /**
     * Set by openPresets; finishSelection dismisses it, so it must run after openPresets.
     */
    private Dialog presetDialog;

    public BgPickupDialogPreference(Context context) {
        super(context, null);
        setKey(GDXWPSettingsBase.MODE_KEY);
        setTitle(R.string.background_mode);
        setDialogLayoutResource(R.layout.bg_pickup);
        // No built-in buttons; the layout's own OK, Cancel and preset buttons are used instead.
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }

    /**
     * The preset with the key; the first one when none has it.
     */
    static BackgroundOption findPreset(String key) {
        // The first match wins if keys repeat; an unknown key falls back to presets.get(0), so the
        // list must never be empty.
        for (BackgroundOption option : presets) {
            if (option.getKey().equals(key)) {
                return option;
            }
        }
        return presets.get(0);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Starts from the stored key; a key not in the list falls back to the first preset.
        this.selectedPreset = findPreset(GDXWPSettingsBase.getBackgroundMode(getSharedPreferences()));
        refreshPreview();
        ((ViewGroup) view.findViewById(R.id.preview)).addView(new ParallaxSurfaceView(this, getContext()));
        // One listener class for all three buttons, told apart by view id.
        for (int id : new int[] {ViewIds.okButton, ViewIds.cancelButton, ViewIds.presetButton}) {
            view.findViewById(id).setOnClickListener(new ButtonClickListener(this, (byte) 0));
        }
    }

    /**
     * One preview image per layer image of the selected preset; the previous ones are recycled.
     */
    void refreshPreview() {
        List<LayerImage> images = new ArrayList<LayerImage>();
        for (DepthLayer layer : DepthLayer.values()) {
            LayerOptions options = this.selectedPreset.getLayerSettings(layer);
            // Only layers with an image path get a preview, so the list can hold fewer than three
            // entries.
            if (options.hasText) {
                Bitmap bitmap = BitmapLoader.decodeSampled(BitmapLoader.createAssetOpener(getContext()), options.text, 1.0F);
                images.add(new LayerImage(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), layer, options.text));
            }
        }
        // The new list is in place before the old bitmaps are recycled, so previews never holds a
        // recycled bitmap.
        List<LayerImage> old = this.previews;
        this.previews = images;
        for (LayerImage image : old) {
            image.bitmap.recycle();
        }
    }

    /**
     * Saves the selected preset's layer images, then stores its key where getBackgroundMode reads it.
     */
    static void applySelection(BgPickupDialogPreference preference, String key) {
        // Indexed by layer ordinal; the size of 3 matches the three depth layers.
        String[] paths = new String[3];
        for (DepthLayer layer : DepthLayer.values()) {
            paths[layer.ordinal()] = preference.selectedPreset.getLayerSettings(layer).text;
        }
        // The dialog's context has to be a ContextWrapper; the settings activity is one.
        GDXWPSettingsBase.openStore((ContextWrapper) preference.getContext()).saveAll(paths, 1.0F);
        // The images are saved before the key is written, so the settings' change listener fires
        // after the files exist.
        preference.persistString(key);
        dismissDialog(preference);
    }

    static void dismissDialog(BgPickupDialogPreference preference) {
        preference.getDialog().dismiss();
    }

    /**
     * The preset list, with the stored preset checked.
     */
    static void openPresets(BgPickupDialogPreference preference) {
        // Given the stored key so that the list can mark the current pick.
        BackgroundListAdapter adapter = new BackgroundListAdapter(preference, preference.getContext(),
                GDXWPSettingsBase.getBackgroundMode(preference.getSharedPreferences()));
        preference.presetDialog = new AlertDialog.Builder(preference.getContext()).setAdapter(adapter, null).show();
    }

    static void finishSelection(BgPickupDialogPreference preference) {
        preference.presetDialog.dismiss();
    }

    /**
     * The preview of DepthLayer.defaultLayer, or null when the selected preset has no image for
     * that layer.
     */
    static LayerImage findLayerImage(BgPickupDialogPreference preference) {
        for (LayerImage image : preference.previews) {
            if (image.layer == DepthLayer.defaultLayer) {
                return image;
            }
        }
        return null;
    }
}
