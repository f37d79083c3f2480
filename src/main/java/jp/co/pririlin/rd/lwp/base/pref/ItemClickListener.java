/*
 * Handles a tap on one preset row by making it the dialog's selection.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.view.View;

/**
 * 背景プリセットの選択
 */
final class ItemClickListener implements View.OnClickListener {
    final BackgroundListAdapter adapter;
    private final BackgroundOption item;

    ItemClickListener(BackgroundListAdapter adapter, BackgroundOption item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The selection is stored before the preview refresh and finishSelection, so both see the
        // new preset.
        adapter.preference.selectedPreset = item;
        adapter.preference.refreshPreview();
        BgPickupDialogPreference.finishSelection(adapter.preference);
    }
}
