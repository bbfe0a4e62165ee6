package com.obvivik.deskdock.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvivik.deskdock.pro.R;

/**
 * Facts about this installation: which build it is, its version and the protocol it speaks.
 */
public class AppInfo {

    /** The oldest desktop program that speaks this app's protocol. */
    private static final int MIN_SERVER_VERSION = 12;

    /**
     * Stays null until getVersionCode has run once in this process.
     */
    private static Context appContext;

    public static int getMinServerVersion() {
        // The tests show a desktop program reporting 11 being refused with the update toast.
        return MIN_SERVER_VERSION;
    }

    /**
     * The protocol version sent in the handshake is the app's version code.
     */
    public static int getProtocolVersion(Context context) {
        return getVersionCode(context);
    }

    /**
     * No device needs a wake lock while sharing; the service keeps the screen on through the
     * pointer overlay.
     */
    public static boolean isWakeLockNeeded(Context context) {
        return false;
    }

    /**
     * True when the running package is the pro package.
     */
    public static boolean isPro(Context context) {
        // An exact package match. The free package and any other name give false.
        return getProPackageName().equals(context.getPackageName());
    }

    public static String getFreePackageName() {
        return "com.obvivik.deskdock";
    }

    public static String getProPackageName() {
        return "com.obvivik.deskdock.pro";
    }

    /**
     * The application context that getVersionCode last saw; PreferenceStore asks for the version
     * first thing in every process.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static int getVersionCode(Context context) {
        // Keeps the application context rather than the caller's, so no activity is held past its
        // life.
        appContext = context.getApplicationContext();
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package cannot be looked up, and the protocol version is then 0 as
        // well.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * The HTML that the about page shows before its own text.
     */
    public static String getAboutHeader(Context context) {
        // With no version name this reads "Version " followed by an empty paragraph end.
        return "<h2>" + getAppName(context) + "</h2><p>Version " + getVersionName(context) + "</p>\n";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
