package com.obvivik.deskdock.ime;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

public class ImeSettings {
    public static String getEnabledInputMethods(Context context) {
        try {
            // Any error reading the setting results in null.
            return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ENABLED_INPUT_METHODS);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean removeEnabledInputMethod(Context context, Class clazz) {
        ComponentName cn = new ComponentName(context.getApplicationContext(), clazz);
        String str = ImeSettings.getEnabledInputMethods(context);
        if (str != null) {
            // Tries the full component name first and then the short form, because the stored ID
            // may use either.
            if (str.contains(cn.flattenToString())) {
                str = str.replace(cn.flattenToString(), "");
            } else if (str.contains(cn.flattenToShortString())) {
                str = str.replace(cn.flattenToShortString(), "");
            } else {
                // Nothing to remove when neither form is listed, which counts as success.
                return true;
            }
            try {
                // Writing secure settings requires WRITE_SECURE_SETTINGS. Without it the exception
                // is swallowed and false is returned.
                return Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ENABLED_INPUT_METHODS, str);
            } catch (Exception e) {
            }
        }
        return false;
    }
}
