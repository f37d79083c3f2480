/*
 * Routes clicks from the dialog's OK, cancel and preset buttons to the matching
 * BgPickupDialogPreference action, chosen by the view id.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.view.View;

import jp.co.pririlin.rd.lwp.base.ViewIds;

final class ButtonClickListener implements View.OnClickListener {
    final BgPickupDialogPreference preference;

    private ButtonClickListener(BgPickupDialogPreference preference) {
        this.preference = preference;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ButtonClickListener(BgPickupDialogPreference preference, byte b) {
        this(preference);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.okButton) {
            // OK needs selectedPreset to be set first, as its key is read here.
            BgPickupDialogPreference.applySelection(preference, preference.selectedPreset.getKey());
        } else if (v.getId() == ViewIds.cancelButton) {
            BgPickupDialogPreference.dismissDialog(preference);
        } else if (v.getId() == ViewIds.presetButton) {
            BgPickupDialogPreference.openPresets(preference);
        } else {
            throw new RuntimeException("想定外のボタン" + v.getId());
        }
    }
}
