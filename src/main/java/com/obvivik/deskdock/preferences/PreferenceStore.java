/*
 * Wraps the default SharedPreferences with getters and setters keyed by string resource ids. On
 * construction it applies first-run defaults or per-version migrations. Two static flags make that
 * check run once per process, whichever instance is created first, and let wasJustInstalled report
 * a fresh install. A first run is recognised by the missing last-version key. Otherwise, an app
 * version code higher than the stored one triggers the upgrade steps. The app version and the
 * Android SDK level are written back each time the check runs.
 */
package com.obvivik.deskdock.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.preference.PreferenceManager;

import com.obvivik.deskdock.b.EventMap;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.AppInfo;

import java.io.File;

public class PreferenceStore {

    /**
     * Static, so it is shared by every instance in the process; it is set only when the first-run
     * defaults are written.
     */
    private static boolean defaultsApplied = false;
    private static boolean upgradeChecked = false;
    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;
        upgradeIfNeeded();
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences.Editor edit() {
        return getSharedPreferences().edit();
    }

    public String getString(int resource_id) {
    	 SharedPreferences prefs = getSharedPreferences();
         String key = context.getString(resource_id);
        // A missing key reads as an empty string; getBoolean and getInt fall back to false and 0
        // in the same way.
        return prefs.getString(key, "");
    }

    public void putInt(int resource_id, int value) {
        // Each put uses its own editor and commits it at once.
        SharedPreferences.Editor editor = edit();
        editor.putInt(context.getString(resource_id), value);
        editor.commit();
    }

    public void putString(int resource_id, String value) {
        SharedPreferences.Editor editor = edit();
        editor.putString(context.getString(resource_id), value);
        editor.commit();
    }

    public void putBoolean(int resource_id, boolean value) {
        SharedPreferences.Editor editor = edit();
        editor.putBoolean(context.getString(resource_id), value);
        editor.commit();
    }

    public boolean wasJustInstalled() {
        return defaultsApplied;
    }

    public boolean getBoolean(int resource_id) {
        SharedPreferences prefs = getSharedPreferences();
        String key = context.getString(resource_id);
        return prefs.getBoolean(key, false);
    }

    public int getInt(int resource_id) {
        SharedPreferences prefs = getSharedPreferences();
        String key = context.getString(resource_id);
        return prefs.getInt(key, 0);
    }

    public void upgradeIfNeeded() {
        if(!upgradeChecked) {
            if(!contains(R.string.pref_key_last_version)) {
                // first run ever, apply default settings

                PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
                EventMap.writeDefaults(this);
                putBoolean(R.string.pref_key_changelog_shown, true);
                putString(R.string.pref_key_drop_transfer_directory, new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).getAbsolutePath());
                putInt(R.string.pref_key_pointer_speed, 50);
                putBoolean(R.string.pref_key_lock_rotation, false);
                putBoolean(R.string.pref_key_compose_text, false);
                putBoolean(R.string.pref_key_report_all_characters, false);
                putBoolean(R.string.pref_key_clipboard_sharing, true);
                defaultsApplied = true;
            }
            // On a first run defaultsApplied is true, so the upgrade branch below is skipped
            // whatever lastVersion reads.
            int lastVersion = getInt(R.string.pref_key_last_version);
            int currentVersion = AppInfo.getVersionCode(context);
            if(!defaultsApplied && lastVersion < currentVersion) {
                // app just got updated
                // reset 'changelog shown' key
                putBoolean(R.string.pref_key_changelog_shown, false);
                // The thresholds add up. Example: upgrading from version 9 runs the <10, <12 and
                // <13 steps, but not the <8 one.
                if(lastVersion < 8) {
                	putBoolean(R.string.pref_key_report_all_characters, false);
                }
                if(lastVersion < 10) {
                	putBoolean(R.string.pref_key_lock_rotation, false);
                	putBoolean(R.string.pref_key_compose_text, false);
                }
                if(lastVersion < 12) {
                	putBoolean(R.string.pref_key_clipboard_sharing, true);
                }
                if(lastVersion < 13) {
                	EventMap.remapLegacyKeys(this);
                }
            }
            // Written after the migration steps, so each step runs only once for a given version
            // change.
            putInt(R.string.pref_key_last_version, currentVersion);
            int lastUsedAndroidVersion = getInt(R.string.pref_key_last_android_version);
            int currentAndroidVersion = android.os.Build.VERSION.SDK_INT;
            if(!defaultsApplied && lastUsedAndroidVersion < currentAndroidVersion) {
                // nothing is done after a platform update
            }
            putInt(R.string.pref_key_last_android_version, currentAndroidVersion);
        }
        upgradeChecked = true;
    }

    public boolean contains(int resource_id) {
        SharedPreferences prefs = getSharedPreferences();
        String key = context.getString(resource_id);
        return prefs.contains(key);
    }
}
