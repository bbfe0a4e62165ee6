/*
 * Starts DeskDockService on a received broadcast when it is not already running. It marks the
 * start as automatic and adds the auto-enable extra if the auto-connect preference is set; the
 * service still drops the start unless USB is charging.
 */
package com.obvivik.deskdock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;

public class USBBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DeskDockService.isRunning()) {
			PreferenceStore preferences = new PreferenceStore(context);

			Intent serviceIntent = new Intent(context, DeskDockService.class);
			serviceIntent.putExtra(DeskDockService.Intent_EXTRA_STARTED_AUTOMATICALLY, true);

			if (preferences.getBoolean(R.string.pref_key_auto_connect)) {
				serviceIntent.putExtra(DeskDockService.Intent_EXTRA_AUTO_START, true);
			}

			context.startService(serviceIntent);
		}
	}
}
