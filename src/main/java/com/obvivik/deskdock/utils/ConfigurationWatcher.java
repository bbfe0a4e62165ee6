/*
 * Notifies one listener with the current resource Configuration whenever the system broadcasts a
 * configuration change or the pointer speed preference is edited. start registers a broadcast
 * receiver and a default-preferences listener on the stored context, and stop removes both.
 * setListener may be called before or after start, because both callbacks read the field only when
 * they fire. Each notification runs on a freshly started thread, so the listener is never called
 * on the thread that delivered the event.
 */
package com.obvivik.deskdock.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v7.preference.PreferenceManager;

import com.obvivik.deskdock.pro.R;

public class ConfigurationWatcher {

  private ConfigurationListener listener = null;

  public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfiguration);
  }

  private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
      // Other preference keys are ignored. Only the pointer speed key triggers a callback, and it
      // passes the current resource configuration rather than any value read from the preference.
      if (key.equals(context.getString(R.string.pref_key_pointer_speed))) {
        if (listener != null) new Thread() {
          public void run() {
            listener.onConfigurationChanged(context.getResources().getConfiguration());
          }
        }.start();
      }
    }
  };

  /**
   * Watches for configuration changes and changes of the pointer speed preference.
   * @param context Context to register the receiver with
   */
  public ConfigurationWatcher(Context context) {
    this.context = context;
  }

  public void start() {
    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));

    PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(preferenceListener);
  }

  public void setListener(ConfigurationListener listener) {
    this.listener = listener;
  }

  /**
   * Unregistering a receiver that was never registered throws, so the catch lets stop run even
   * when start was never called.
   */
  public void stop() {
    try {
      context.unregisterReceiver(receiver);
    } catch (Exception e) {

    }
    PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(preferenceListener);
  }

  private Context context;
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      ConfigurationWatcher.this.context.getResources().getConfiguration();
      if (listener != null) new Thread() {
        public void run() {
          listener.onConfigurationChanged(ConfigurationWatcher.this.context.getResources().getConfiguration());
        }
      }.start();
    }


  };
}
