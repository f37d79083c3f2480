/*
 * Checks the app licence through the Google Play licensing library and keeps a trial period in
 * SharedPreferences. Creating a subclass starts an access check at once, and its outcome goes to a
 * LicenseCallback. The static helpers store each value beside an AES-encoded copy keyed on the
 * package name and Android ID. They accept a stored value only when that copy decodes back to it.
 * needsLicense combines a cached access key with the trial end date to decide whether a licence is
 * still required.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.android.vending.licensing.ValidationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.pririlin.rd.lwp.base.ApplicationBase;
import jp.co.pririlin.rd.lwp.base.Logger;

/**
 * ライセンス確認とトライアル期間の管理
 */
public abstract class LicenseChecker
{
    final Context context;
    private final com.google.android.vending.licensing.LicenseChecker licenseChecker;
    private final LicenseCheckerCallback licenseCallback;
    private final Application application;
    SharedPreferences prefs;

    boolean licensed = false;
    boolean checkingLicense = false;

    protected abstract void onLicensed();
    protected abstract void onCheckResult(boolean ok);
    protected abstract void onLicenseError(int errCode);

    public LicenseChecker(Context pContext, String paramPackageName, SharedPreferences pPrefs, Application pApplication)
    {
        context = pContext;
        prefs = pPrefs;
        application = pApplication;

        // The Android ID and package name key the policy's encoded cache, tying it to this device.
        String deviceId = getAndroidId(pContext);
        licenseCallback = new LicenseCallback(this, (byte) 0);

        licenseChecker =
                new com.google.android.vending.licensing.LicenseChecker(pContext, new ServerManagedPolicy(pContext, new AESObfuscator(
                        SALT,
                        paramPackageName,
                        deviceId)),
                        BASE64_PUBLIC_KEY);

        ApplicationBase.isAppLimited(application);
        // checkAccess returns at once and the result reaches licenseCallback later, so nothing in
        // construction can rely on the outcome.
        licenseChecker.checkAccess(licenseCallback);
    }

    private final static byte[] SALT = new byte[] {            // Generate your own 20 random bytes, and put them here.
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";


    /**
     * Built from the context's package name and Android ID, so data written on another device or
     * under another package fails to decode.
     */
    private static AESObfuscator createObfuscator(Context pContext){
        String deviceId = getAndroidId(pContext);
        return new AESObfuscator(
                SALT,
                pContext.getPackageName(), deviceId);
    }

    /**
     * Returns the stored value only if both the key and its obfu-prefixed copy exist and the copy
     * decodes to exactly that value. A missing entry, a mismatch or a ValidationException all give
     * null.
     */
    private static String getEncryptedPref2(Context pContext, SharedPreferences pPrefs, String key){
        String ret = null;
        if(!pPrefs.contains(key) || !pPrefs.contains("obfu"+ key)){
            ret = null;
            Logger.warn("LVL", "getEncryptedPref("+ key +") = null (not initialized)");
        }else {
            String encrypted = pPrefs.getString(key, "");
            String accessKey = pPrefs.getString("obfu"+ key, "");
            try{
                String descrypted = createObfuscator(pContext).unobfuscate(accessKey, "x12345x?");
                if(!encrypted.equals(descrypted)){
                    Logger.error("LVL", "getEncryptedPref("+ key +") = null (accessKey unmutch)");
                    ret = null;
                } else{
                    ret = encrypted;
                    Logger.info("LVL", "getEncryptedPref("+ key +") = ok (matched)");
                }
            }catch (ValidationException e){
                Logger.warn("LVL", "getEncryptedPref("+ key +") = null (validation exception)");
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }
    /**
     * Writes the value and its encoded copy in one commit, so a later getEncryptedPref2 accepts it
     * on this device.
     */
    public static void putEncryptedPref(Context pContext, SharedPreferences pPrefs, String key, String value){
        AESObfuscator obs = createObfuscator(pContext);
        SharedPreferences.Editor editor = pPrefs.edit();
        editor.putString(key, value);
        editor.putString("obfu" + key, obs.obfuscate(value, "x12345x?"));
        editor.commit();
    }


    /**
     * ライセンス確認
     * @return キャッシュされたアクセスキーが無い場合false
     */
    public static boolean isCachedLisense(Context pContext, SharedPreferences pPrefs){
        boolean ret = true;

        String atKey = getEncryptedPref2(pContext, pPrefs, "access_key");
        // An empty but verified access key still counts as not cached.
        ret = (atKey != null && atKey.length() > 0)? true:false;

        Logger.debug("LVL", "isCachedLisense = " + ret);
        return ret;
    }

    private static String getAndroidId(Context pContext){
        return Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * A new formatter per call, in the default locale and time zone, so no instance is shared
     * between threads; stored times keep second precision only.
     */
    private static SimpleDateFormat getDateFormat(){
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * トライアル期間を確認.
     * 無い場合は今から起算して三日間
     * @return false:トライアル期間終了 true:トライアル期間中
     */
    public static boolean isInTryalTerm(Context pContext, SharedPreferences pPrefs){
        boolean ret = false;
        // The first call starts the trial: with no stored end date, it writes now plus three days,
        // 259,200,000 ms, which still fits in an int.
        if(!pPrefs.contains("tryal_end")){
            // デフォルトのトライアル期間 3日間
            long tryal_end = 1000 * 60 * 60 * 24 * 3;
            Date now = new Date();
            Date tryal = new Date( now.getTime() + tryal_end );
            Logger.info("LVL", "saving tryal term : " + getDateFormat().format(tryal) );
            putEncryptedPref(pContext, pPrefs, "tryal_end", getDateFormat().format(tryal));
        }

        // トライアル終了日を確認してログ出力
        String tryaEnd2 = getEncryptedPref2(pContext, pPrefs, "tryal_end");
        // The end date is read back through verification, so a value edited by hand or written on
        // another device counts as no trial.
        try{
            if(tryaEnd2 != null && tryaEnd2.length() > 0){
                Date tryal = getDateFormat().parse(tryaEnd2);
                Date now2 = new Date();
                Logger.info("LVL", String.format("isItInTryalTerm = ... (end tryal term now %s > tryal %s)", getDateFormat().format(now2), getDateFormat().format(tryal)));
                // An end time equal to now still counts as inside the trial; only a strictly
                // earlier end ends it.
                if(tryal.getTime() < now2.getTime()){
                    ret = false;
                    Logger.info("LVL", "isItInTryalTerm = false (out of tryal term)");
                }else{
                    ret = true;
                    Logger.info("LVL", "isItInTryalTerm = true");
                }
            }else {
                ret = false;
                Logger.info("LVL", "isItInTryalTerm = false (not initialized)");
            }
        }catch (ParseException e){
            ret = false;
            Logger.info("LVL", "isItInTryalTerm = false (parse exception)");
        }

        return ret;
    }

    public static boolean needsLicense(Context pContext, SharedPreferences pPrefs){
        // Short-circuit: when a verified access key is cached, isInTryalTerm is not called, so no
        // trial start date gets written.
        return !isCachedLisense(pContext, pPrefs) && !isInTryalTerm(pContext, pPrefs);
    }

    public static String getTryalEnd(Context pContext, SharedPreferences pPrefs){
        // Returns the verified end date string in yyyy/MM/dd HH:mm:ss form, or null when it is
        // absent or not verified.
        return getEncryptedPref2(pContext, pPrefs, "tryal_end");
    }
}
