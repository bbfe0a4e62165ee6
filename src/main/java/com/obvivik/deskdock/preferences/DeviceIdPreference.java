package com.obvivik.deskdock.preferences;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

public class DeviceIdPreference extends EditTextPreference {
    public DeviceIdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence deviceId = super.getSummary();
        // A null from super.getSummary() turns into the text "null" here.
        return deviceId + " " + getPersistedString("Error");
    }
}
