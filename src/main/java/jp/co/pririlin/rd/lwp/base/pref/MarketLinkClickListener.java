/*
 * Opens the store search page for the target package when its preference is tapped.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import jp.co.pririlin.rd.lwp.base.Logger;

final class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
    final GDXWPSettingsBase settings;

    MarketLinkClickListener(GDXWPSettingsBase gdxWPSettingsBase) {
        this.settings = gdxWPSettingsBase;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The market URI searches by exact package name through pname:, taken from the settings
        // screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + this.settings.getTargetPackageName()));
        // startActivity throws ActivityNotFoundException when no app handles the market: scheme;
        // the settings screen then stays as it is.
        try {
            this.settings.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("GDX", "no app opens " + intent.getData(), e);
        }
        // Returning true tells the preference framework the click was handled, even when no app
        // could open it.
        return true;
    }
}
