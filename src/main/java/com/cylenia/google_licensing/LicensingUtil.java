/*
 * Runs Play licensing checks through LicenseChecker with a ServerManagedPolicy and keeps each
 * outcome in encrypted preferences. checkLicense starts at most one check at a time, guarded by
 * checkInProgress. A call made while a check is running gets a thread that waits up to about ten
 * seconds and then answers from whatever is stored. Every answer is posted to the main looper and
 * carries the stored user id, signed data, signature and last error, all read from preferences
 * rather than taken from the checker callback.
 */
package com.cylenia.google_licensing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.PreferenceObfuscator;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.lang.ref.WeakReference;

public class LicensingUtil {
    public final static byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public final static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Error code given to waiting callers when the running check has still not finished after all
     * polls.
     */
    public final static int LICENSING_WAIT_TIMEOUT = 9955;

    public static LicensingUtil instance = null;
    public final String TAG = this.getClass().getName();

    public Context context;
    public LicenseChecker mChecker;
    public LicenseCheckerCallback mLicenseCheckerCallback;
    /**
     * Static although each constructor call assigns it; saveLicensingResult skips writing while it
     * is null.
     */
    public static PreferenceObfuscator mPreferences = null;
    public Obfuscator obfuscator;

    /**
     * volatile because the waiting thread reads it while the checker callbacks clear it.
     */
    public volatile boolean checkInProgress = false;

    /**
     * Keeps one instance but stores the newest context; the checker and preferences stay bound to
     * the context given at construction.
     */
    public static LicensingUtil getInstance(Context context) {
        if(instance == null) {
            instance = new LicensingUtil(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public LicensingUtil(Context context) {
        this.context = context;

        // The device's ANDROID_ID is a key input, together with SALT and the package name, for
        // encrypting both the policy data and the preferences below.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        this.obfuscator = new AESObfuscator(SALT, context.getPackageName(), deviceId);
        // Construct the LicenseChecker with a Policy.

        SharedPreferences sharedPreferences = context.getSharedPreferences(ServerManagedPolicy.class.getName(), Context.MODE_PRIVATE);
        // Opens the private preferences file named after ServerManagedPolicy, wrapped with the
        // same encryption key as the policy.
        mPreferences = new PreferenceObfuscator(sharedPreferences, obfuscator);

        mChecker = new LicenseChecker(
                context,
                new ServerManagedPolicy(context, obfuscator),
                BASE64_PUBLIC_KEY);
    }

    public interface LicensingUtilCheckCallback {
        void onLicenseResult(String userId, String checkedLicense, String licensingSignature, int errorCode);
    }

    /**
     * Synchronized on the same monitor as waitForCheckResults. A second call made during a check
     * does not start another checkAccess; it is answered from the stored results once the first
     * check ends or the wait times out.
     */
    public synchronized void checkLicense(LicensingUtilCheckCallback licensingUtilCheckCallback) {
        if(checkInProgress) {
            waitForCheckResults(new WeakReference<>(licensingUtilCheckCallback));
            return;
        } else {
            checkInProgress = true;
            // The caller's callback is held weakly inside MyLicenseCheckerCallback, so if nothing
            // else references it the result is dropped.
            mLicenseCheckerCallback = new MyLicenseCheckerCallback(licensingUtilCheckCallback);
            mChecker.checkAccess(mLicenseCheckerCallback);
        }
    }

    /**
     * Returns 0 when the stored text is missing or not a number, because parseInt throws and the
     * exception is ignored.
     */
    public final int getLastError() {
        int error = 0;
        try {
            error = Integer.parseInt(mPreferences.getString("lastError", ""));
        } catch (Exception e) { }

        return error;
    }

    public final String getLastSignature() {
        return mPreferences.getString("lastSignature", "");
    }

    public final String getLastSignedData() {
        return mPreferences.getString("lastSignedData", "");
    }

    public final String getUserId() {
        return mPreferences.getString("userId", "");
    }

    /**
     * Saves the outcome and code even when access is allowed. On any failure, the saved signed
     * data and signature are also blanked, so callers do not receive values left from an earlier
     * check.
     */
    public final void saveLicensingResult(boolean isSuccess, int responseCode) {
        if(mPreferences == null) {
            return;
        }

        mPreferences.putString("licensed", String.valueOf(isSuccess));
        mPreferences.putString("lastError", String.valueOf(responseCode));
        mPreferences.commit();

        if(!isSuccess) {
            mPreferences.putString("lastSignedData", "");
            mPreferences.putString("lastSignature", "");
            mPreferences.commit();
        }
    }

    /**
     * Each checker outcome clears checkInProgress before saving and reporting, so the waiting
     * thread's next poll sees the check as done.
     */
    public class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public WeakReference<LicensingUtilCheckCallback> licensingUtilCheckCallback;

        public MyLicenseCheckerCallback(LicensingUtilCheckCallback licensingUtilCheckCallback) {
            this.licensingUtilCheckCallback = new WeakReference<>(licensingUtilCheckCallback);
        }

        @Override
        public void allow(int reason) {
            checkInProgress = false;
            saveLicensingResult(true, reason);
            sendResults();
        }

        @Override
        public void dontAllow(int reason) {
            checkInProgress = false;
            saveLicensingResult(false, reason);
            sendResults();
        }

        @Override
        public void applicationError(int errorCode) {
            checkInProgress = false;
            saveLicensingResult(false, errorCode);
            sendResults();
        }

        public final void sendResults() {
            // Stored values are read when the posted task runs on the main thread, not when the
            // checker callback fired.
            new Handler(Looper.getMainLooper()).post(() -> {
                if(licensingUtilCheckCallback != null && licensingUtilCheckCallback.get() != null) {
                    licensingUtilCheckCallback.get().onLicenseResult(getUserId(), getLastSignedData(),getLastSignature(),getLastError());
                }
            });
        }
    }

    /**
     * The thread holds the LicensingUtil monitor, but wait(1000) releases it during each pause, so
     * checkLicense can still run while this polls, up to 10 times.
     */
    public final void waitForCheckResults(WeakReference<LicensingUtilCheckCallback> licensingUtilCheckCallback) {
        new Thread(() -> {
            int counter = 10;

            synchronized (LicensingUtil.this) {
                // Poll until the running check finishes or the wait times out.
                while (checkInProgress && counter > 0) {
                    counter--;

                    try {
                        LicensingUtil.this.wait(1000);
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag makes each later wait throw at once, so the
                        // remaining polls finish quickly.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                }

                // Copied into an effectively final local for the lambda. At 0, for example after
                // ten 1 s waits with the check still running, the caller gets
                // LICENSING_WAIT_TIMEOUT instead of the stored error.
                int remaining = counter;
                if (licensingUtilCheckCallback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (licensingUtilCheckCallback.get() != null) {
                            licensingUtilCheckCallback.get().onLicenseResult(getUserId(), getLastSignedData(), getLastSignature(), remaining > 0 ? getLastError() : LICENSING_WAIT_TIMEOUT);
                        }
                    });
                }
            }
        }).start();
    }

}
