/*
 * Tests LicenseChecker's trial period and license cache with a subclass that records each callback
 * in order. The constructor's check is refused here, which starts a three-day trial. The trial end
 * is kept both as a plain string and as a sealed copy, and a mismatch or an altered copy makes it
 * unreadable, which ends the trial. A grant passed through LicenseCallback is cached in the
 * preferences.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.pririlin.rd.lwp.base.ApplicationBase;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    private Application app;
    private SharedPreferences prefs;

    /** An app's checker, recording what it is told. */
    static final class AppLicenseChecker extends LicenseChecker {
        final List<String> calls = new ArrayList<String>();

        AppLicenseChecker(Application app, SharedPreferences prefs) {
            super(app, app.getPackageName(), prefs, app);
        }

        @Override
        protected void onLicensed() {
            calls.add("licensed");
        }

        @Override
        protected void onCheckResult(boolean ok) {
            calls.add("result " + ok);
        }

        @Override
        protected void onLicenseError(int errCode) {
            calls.add("error " + errCode);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time));
    }

    @Test
    public void checkIsRefusedAndTheTrialStarts() throws Exception {
        AppLicenseChecker checker = new AppLicenseChecker(app, prefs);
        // Runs pending main-looper work so the check has reported before the calls are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[result false]", checker.calls.toString());
        assertFalse(checker.licensed);
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        long end = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(LicenseChecker.getTryalEnd(app, prefs)).getTime();
        // The stored end, parsed back, must be three days from now to within one minute.
        assertTrue(Math.abs(end - System.currentTimeMillis() - threeDays) < 60000);
        // During the trial no license is needed and the app is not limited.
        assertFalse(LicenseChecker.needsLicense(app, prefs));
        assertFalse(ApplicationBase.isAppLimited(app));
    }

    @Test
    public void trialEndsWhenItsDatePassesOrIsAlteredByHand() {
        // An end one second in the past means the trial is over.
        LicenseChecker.putEncryptedPref(app, prefs, "tryal_end", format(System.currentTimeMillis() - 1000));
        assertTrue(LicenseChecker.needsLicense(app, prefs));
        assertTrue(ApplicationBase.isAppLimited(app));

        LicenseChecker.putEncryptedPref(app, prefs, "tryal_end", format(System.currentTimeMillis() + 100000));
        assertFalse(LicenseChecker.needsLicense(app, prefs));
        // The plain value no longer matches its sealed copy, so the end reads as null and counts
        // as expired.
        prefs.edit().putString("tryal_end", format(System.currentTimeMillis() + 999999999L)).commit();
        assertNull(LicenseChecker.getTryalEnd(app, prefs));
        assertTrue(LicenseChecker.needsLicense(app, prefs));

        String sealed = prefs.getString("obfutryal_end", "");
        // A becomes B and anything else becomes A, so exactly one character of the sealed string
        // changes.
        prefs.edit().putString("obfutryal_end", sealed.substring(0, 20) + (sealed.charAt(20) == 'A' ? 'B' : 'A') + sealed.substring(21)).commit();
        assertNull(LicenseChecker.getTryalEnd(app, prefs));
    }

    @Test
    public void grantIsCachedAndErrorsAreReported() {
        AppLicenseChecker checker = new AppLicenseChecker(app, prefs);
        LicenseCallback callback = new LicenseCallback(checker, (byte) 0);
        // An error is passed to onLicenseError and caches nothing.
        callback.applicationError(3);
        assertFalse(LicenseChecker.isCachedLisense(app, prefs));
        // 256 is the licensing library's Policy.LICENSED code. It triggers onLicensed and then a
        // true result, and the grant is cached.
        callback.allow(256);
        assertEquals("[error 3, licensed, result true]", checker.calls.toString());
        assertTrue(checker.licensed);
        assertTrue(LicenseChecker.isCachedLisense(app, prefs));
    }
}
