/*
 * Handles the outcome of a licence check. Each of the three outcomes clears the checker's
 * checkingLicense flag before calling the checker's hooks. A grant marks the checker licensed,
 * stores the reason encrypted and then calls onLicensed and onCheckResult(true). A refusal only
 * reports false, and an error goes to onLicenseError without any check result.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import jp.co.pririlin.rd.lwp.base.Logger;

/**
 * Reports the licence server's answer to the checker. A grant is cached as access_key.
 */
final class LicenseCallback implements LicenseCheckerCallback {
    final LicenseChecker checker;

    private LicenseCallback(LicenseChecker checker) {
        this.checker = checker;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    LicenseCallback(LicenseChecker checker, byte b) {
        this(checker);
    }

    @Override
    public void allow(int reason) {
        Logger.info("LVL", "allow(" + reason + ")");
        checker.licensed = true;
        // The grant's reason code is stored as a decimal string.
        LicenseChecker.putEncryptedPref(checker.context, checker.prefs, "access_key", String.valueOf(reason));
        checker.checkingLicense = false;
        checker.onLicensed();
        checker.onCheckResult(true);
    }

    @Override
    public void dontAllow(int reason) {
        Logger.info("LVL", "dontAllow(" + reason + ")");
        checker.checkingLicense = false;
        checker.onCheckResult(false);
    }

    @Override
    public void applicationError(int errorCode) {
        Logger.error("LVL", "applicationError(" + errorCode + ")");
        checker.checkingLicense = false;
        // An error calls only onLicenseError, never onCheckResult, so the check gets no true or
        // false answer.
        checker.onLicenseError(errorCode);
    }
}
