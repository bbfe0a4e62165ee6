package com.obvivik.deskdock.utils;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;

public class LicenseChecker {

    private static String base64PublicKey;
    private static byte[] salt;
    private static com.google.android.vending.licensing.LicenseChecker checker;
    private static boolean started = false;
    private static int lastResponse = Integer.MIN_VALUE;
    private static boolean allowed = false;
    private static boolean responded = false;
    private static Context context;

    public static void startLicenseCheck(Context c) {
        context = c;

        String deviceId = android.provider.Settings.Secure.getString(c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        checker = new com.google.android.vending.licensing.LicenseChecker(c, new com.google.android.vending.licensing.ServerManagedPolicy(c, new AESObfuscator(salt, c.getPackageName(), deviceId)), base64PublicKey);
        checker.checkAccess(new com.google.android.vending.licensing.LicenseCheckerCallback() {

            @Override
            public void allow(int i) {
                FileLogger.logVerboseObject(this, "Allow: " + i);
                allowed = true;
                lastResponse = i;
                responded = true;
            }

            @Override
            public void dontAllow(int i) {
                FileLogger.logVerboseObject(this, "Don't allow: " + i);

                if (i == 291) { // retry response
                    // responded stays false here, so LicenseCheckTask keeps polling and starts a
                    // fresh check on its next pass.
                    started = false; // allows retry
                } else {
                    responded = true; // won't retry
                }
                allowed = false;
                lastResponse = i;
            }

            @Override
            public void applicationError(int i) {
                FileLogger.logVerboseObject(this, "Application error: " + i);
                allowed = false;
                // All three flags are reset to the never-started state, so the next poll starts
                // over.
                started = false;
                responded = false;
            }

        });
        started = true;
    }

    public static void setPublicKey(String s) {
        base64PublicKey = s;
    }

    public static void setSalt(byte[] b) {
        salt = b;
    }

    public static boolean isAllowed() {
        return allowed;
    }

    public static void stopLicenseCheck(Context c) {
        // Only the Context that started the current check can stop it; the comparison is by
        // identity.
        if (context == c) {
            if (checker != null) {
                checker.onDestroy();
            }

            if (!responded) {
                started = false; // starts a new check next time
            }
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean hasResponded() {
        return responded;
    }

}
