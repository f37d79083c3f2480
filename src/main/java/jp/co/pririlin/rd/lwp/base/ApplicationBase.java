package jp.co.pririlin.rd.lwp.base;

import android.app.Application;
import android.preference.PreferenceManager;

import jp.co.pririlin.rd.lwp.base.pref.LicenseChecker;

/**
 * Base of the wallpaper app's Application.
 */
public class ApplicationBase extends Application {
    /**
     * True while the app needs a licence. The first call starts the trial.
     */
    public static boolean isAppLimited(Application application) {
        return LicenseChecker.needsLicense(application, PreferenceManager.getDefaultSharedPreferences(application));
    }
}
