package jp.co.pririlin.rd.lwp.base.pref;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the store search for the target package through the market: scheme.
 */
final class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
    final GDXWPSettingsBase settings;

    MarketLinkClickListener(GDXWPSettingsBase gdxWPSettingsBase) {
        this.settings = gdxWPSettingsBase;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("market://search?q=pname:").append(this.settings.getTargetPackageName()).toString()));
        // startActivity throws ActivityNotFoundException when no app handles the market: scheme.
        this.settings.startActivity(intent);
        // true marks the click as handled.
        return true;
    }
}
