package com.obvivik.deskdock;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.obvivik.deskdock.overlay.MouseOverlayController;
import com.obvivik.deskdock.preferences.AppPreferences;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.DebugLog;

/**
 * Accessibility service that hosts the mouse overlay; the static instance is set only while the
 * service is connected.
 */
public class MouseUiService extends AccessibilityService {

    public static MouseUiService instance;
    private MouseOverlayController overlayController;

    public static void registerAccessibilityService(Context context) {
        // Setting this key needs the WRITE_SECURE_SETTINGS permission.
        String enabledServices =
                android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                );
        ComponentName mouseServiceComponent = new ComponentName(context, MouseUiService.class);
        final String mouseServiceString = mouseServiceComponent.flattenToString();

        String newEnabledServices;
        // The setting is a colon-separated list, so an unset or empty value takes just this
        // service's entry, with no leading colon.
        if (enabledServices != null && enabledServices.length() > 0) {
            newEnabledServices = enabledServices + ":" + mouseServiceString;
        } else {
            newEnabledServices = mouseServiceString;
        }

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, newEnabledServices);
    }

    public static void setServiceEnabled(Context context, boolean enabled) {
        PackageManager packageManager = context.getPackageManager();
        DebugLog.log(context, ((enabled) ? "Enabling" : "Disabling") + " MouseUiService");
        // DONT_KILL_APP keeps the calling process alive while the component state changes.
        packageManager.setComponentEnabledSetting(
                new ComponentName(context, MouseUiService.class.getName()),
                (enabled) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void startOverlay() {
        // Idempotent: a second call keeps the existing controller instead of starting another.
        if (overlayController == null) {
            overlayController = new MouseOverlayController(this);
            overlayController.start();
        }
    }

    /**
     * This and the other overlay setters require startOverlay to have run (it runs on connect);
     * before that overlayController is null.
     */
    public void setPointerScale(float scale) {
        overlayController.setScale(scale);
    }

    public void setOverlayOffset(int dx, int dy) {
        overlayController.setOffset(dx, dy);
    }

    public void setOverlayVisible(boolean visible) {
        overlayController.setVisible(visible);
    }

    public void shutdown() {
        overlayController.stop();
        // disableSelf exists only from API 24; older versions rely on stopSelf alone.
        if (Build.VERSION.SDK_INT >= 24)
            disableSelf();
        stopSelf();
    }

    public void setOverlayLocked(boolean locked) {
        overlayController.setLocked(locked);
    }

    public void refreshOverlay() {
        overlayController.refresh();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.log(this, "MouseUiService started");
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        AppPreferences preferences = new AppPreferences(this);
        if (!preferences.getBoolean(R.string.pref_key_accessibility_approved)) {
            preferences.putBoolean(R.string.pref_key_accessibility_approved, true);
        }

        // Published only after connection, so callers holding instance can reach the started
        // overlay.
        instance = this;
        startOverlay();
        DebugLog.log(this, "MouseUiService connected");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared on unbind so callers stop using a disconnected service.
        instance = null;
        return super.onUnbind(intent);
    }

}
