/*
 * Shows the preference screen from its XML resource and listens for changes to the default shared
 * preferences while the fragment exists. Only a change to the logging key has an effect: the new
 * value is read back and FileLogger is switched on or off to match.
 */
package com.obvivik.deskdock.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.FileLogger;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
        // Registered here and unregistered in onDestroy(); the two must stay paired, or the listener
        // outlives the fragment.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored, and the key is compared against the resource string, so the
        // check follows whatever key the resources define.
        if (key.equals(getActivity().getString(R.string.pref_key_logging))) {
            PreferenceStore preferences = new PreferenceStore(getActivity());
            // The value is read through PreferenceStore by resource id rather than from the
            // sharedPreferences argument.
            FileLogger.setEnabled(getActivity(), preferences.getBoolean(R.string.pref_key_logging));
        }
    }
    @Override public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
