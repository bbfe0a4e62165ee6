package com.obvivik.deskdock.preferences;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

public class DeviceIdPreference extends EditTextPreference {
    public DeviceIdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence x() {
        CharSequence deviceId = super.x();
        // A null from super.x() turns into the text "null" here.
        return deviceId + " " + f("Error");
    }
}
