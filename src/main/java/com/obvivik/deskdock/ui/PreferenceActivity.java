/*
 * Shows the preference screen defined in the preferences XML resource, using the platform's
 * PreferenceActivity.
 */
package com.obvivik.deskdock.ui;

import android.os.Bundle;

import com.obvivik.deskdock.pro.R;

public class PreferenceActivity extends android.preference.PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
