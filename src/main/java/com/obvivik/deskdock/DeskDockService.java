/*
 * Runs a foreground service that links the phone to a desktop server and tracks the session in the
 * int state field. onStartCommand shows an ongoing notification, starts the license check and
 * registers for power and notification broadcasts. It then either waits in state 0 or starts a
 * HandshakeThread. That thread reads the server greeting, sends the native client handshake and a
 * geometry packet, then either starts the ADB CommunicationManager (state 5, via
 * adbListener.onStart) or settles in state 4. Failed handshakes go through retryConnect, and
 * setState keeps the notification and listener in step.
 */
package com.obvivik.deskdock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.obvivik.deskdock.control.CommunicationManager;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.protocol.GeometryPacket;
import com.obvivik.deskdock.protocol.ServerTransporter;
import com.obvivik.deskdock.protocol.TextPacket;
import com.obvivik.deskdock.protocol.Transporter;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.ui.DialogActivity;
import com.obvivik.deskdock.ui.MainActivity;
import com.obvivik.deskdock.ui.ShareActivity;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.DeviceUtils;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.InterruptibleWorker;
import com.obvivik.deskdock.utils.LicenseChecker;
import com.obvivik.deskdock.utils.MiscUtils;
import com.obvivik.deskdock.utils.OverlayManager;
import com.obvivik.deskdock.utils.RateDialog;

import java.security.SecureRandom;

public class DeskDockService extends Service {
	/**
	 * Set true in onStartCommand after startForeground and false in shutdown; retryConnect and
	 * USBBroadcastReceiver read it to stop retries and avoid duplicate starts.
	 */
	private static boolean running;

	public static boolean isRunning() {
		return running;
	}


	static {
		// Loaded once per class load so the native s, k and h methods are bound before
		// onStartCommand or a handshake calls them.
		System.loadLibrary("deskdock");
	}

	/**
	 * Hands bound clients the service instance itself, so they call its public methods directly in
	 * the same process.
	 */
	public class LocalBinder extends Binder {
		public DeskDockService getService() {
			return DeskDockService.this;
		}
	}

	/**
	 * Values used: 0 disconnected, 3 connecting, 4 connected with sharing off, 5 connected with
	 * the ADB link up; only setState assigns it.
	 */
	private int state = 0;
	private Transporter serverConnection;
	private CommunicationManager adbConnection;
	private StatusListener listener;
	/**
	 * Set on each entry to state 5 and never cleared, so setListener reports the last connect time
	 * even after a disconnect.
	 */
	private long connectedTime = 0;
	/**
	 * Whether sharing is wanted; enable may set it before any connection, and the handshake then
	 * starts ADB right away.
	 */
	private boolean enabled = false;
	/**
	 * Set when the service was launched by USBBroadcastReceiver; unplugging the power cable then
	 * shuts the service down.
	 */
	private boolean startedAutomatically = false;

	private NotificationCompat.Builder notificationBuilder;
	private Handler handler = new Handler();
	/**
	 * Non-null while a handshake runs; connect starts a thread only when this is null, and every
	 * return path of handshake clears it.
	 */
	private HandshakeThread connectThread;
	private OverlayManager rotationLock = new OverlayManager(this);
	private PreferenceStore preferences;
	private InterruptibleWorker wakeLock;
	/**
	 * True once the geometry packet has been sent; disconnect clears it.
	 */
	private boolean ready = false;
	/**
	 * Random per service instance and carried in the notification's broadcast, so the receiver
	 * ignores notification broadcasts that do not hold this exact value.
	 */
	private final long notificationToken = new SecureRandom().nextLong();

	// Salt and public key handed to the license check
	private static native byte[] s();
	private static native String k();
	// Sends the client handshake; returns false on failure
	private native boolean h(Context context, Transporter socket, int serverVersion);


	private InterruptibleWorker.Listener callback = new InterruptibleWorker.Listener() {};

	BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
				// With the cable check disabled, plugging in does nothing; a state other than 0
				// means a session is already pending or active.
				if (preferences.getBoolean(R.string.pref_key_disable_cable_check) || state != 0) {
					return;
				}

				connect(0);
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
				// A live session over ADB TCP does not need the cable, so it survives unplugging.
				if (preferences.getBoolean(R.string.pref_key_disable_cable_check) || (state == 5 && DeviceUtils.isAdbTcpEnabled())) {
					return;
				}

				// setState(0) runs before disconnect so the notification already shows
				// disconnected while the transport closes.
				if (state == 5 || state == 4 || state == 3) {
					setState(0);
					disconnect();
				}

				if (startedAutomatically) {
					shutdown();
				}
			} else if (Intent_ACTION_NOTIFICATION.equals(intent.getAction())) {
				// A missing extra reads as no match; a present one must equal the token.
				if (!intent.hasExtra(Intent_ACTION_NOTIFICATION)
						|| intent.getLongExtra(Intent_ACTION_NOTIFICATION, 0L) != notificationToken) {
					return;
				}

				// Mirrors the single button that showNotification adds: Disconnect in state 5,
				// Connect in state 4, Stop otherwise.
				if (state == 5) {
					disable();
				} else if (state == 4) {
					enable();
				} else {
					shutdown();
				}
			}
		}
	};

	private CommunicationManager.ConnectionListener adbListener = new CommunicationManager.ConnectionListener() {
		@Override
		public void onStart() {
			setState(5);
		}

		@Override
		public void onStop() {
			FileLogger.log(this, "Lost ADB connection");

			// With the cable check on, retryConnect(0) reconnects only if USB, ADB TCP or the
			// preference allows it, and otherwise falls to state 0; with it off the service stops.
			if (!preferences.getBoolean(R.string.pref_key_disable_cable_check)) {
				retryConnect(0);
			} else {
				shutdown();
			}
		}

		@Override
		public void onFailure() {
		}
	};

	private Thread connectorThread;

	/**
	 * Carries the retry count so a failed attempt can pass count+1 to retryConnect.
	 */
	private class HandshakeThread extends Thread
	{
		private int retryCount;

		public HandshakeThread(int retryCount)
		{
			this.retryCount = retryCount;
		}

		/**
		 * Every failure path closes serverConnection, clears connectThread and returns false;
		 * success leaves the transport open for CommunicationManager.
		 */
		public boolean handshake()
		{
			boolean completed = false;

			FileLogger.log(this, "TT C");

			serverConnection = new ServerTransporter();
			serverConnection.reconnect(true, true);

			FileLogger.log(this, "T C");

			byte[] response = null;
			try {
				// Bounds the wait for the server greeting to one second.
				serverConnection.setTimeout(1 * 1000);
				response = serverConnection.receive();
			} catch (Exception e) {
				FileLogger.log(this, "Error receiving HS " + e.toString());
				serverConnection.close();
				connectThread = null;
				return completed;
			}

			if (response == null) {
				FileLogger.log(this, "TC is null");
				serverConnection.close();
				connectThread = null;
				return completed;
			}

			FileLogger.log(this, "R H");

			// The greeting must read "Server <version>"; for example "Server 7" splits into
			// ["Server", "7"] and yields 7.
			String handshakeServer = new String(response);

			if (!handshakeServer.startsWith("Server")) {
				FileLogger.log(this, "Server HS mismatch");
				serverConnection.close();
				connectThread = null;
				return completed;
			}

			String[] handshakeParts = handshakeServer.split(" ");
			int serverVersion = Integer.parseInt(handshakeParts[1]);

			FileLogger.log(this, "S V" + serverVersion);

			if (serverVersion < AppInfo.getMinServerVersion()) {
				// Posted through handler so the toast runs on the thread that created the service.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DeskDockService.this, R.string.error_upgrade_server, Toast.LENGTH_LONG).show();
					}
				});

				FileLogger.log(this, "OSV");
				serverConnection.close();
				connectThread = null;
				return completed;
			}

			// Passes the app's protocol version to the native handshake, which writes to
			// serverConnection before the flush below.
			if (!h(DeskDockService.this, serverConnection, AppInfo.getProtocolVersion(DeskDockService.this))) {
				FileLogger.log(this, "Error sending HS");
				serverConnection.close();
				connectThread = null;
				return completed;
			}

			serverConnection.flush();

			FileLogger.log(this, "S H");
			FileLogger.log(this, "H S");

			Point fullSize = DeviceUtils.getScreenSize(DeskDockService.this);
			int dpi = DeviceUtils.getScreenDpi(DeskDockService.this);
			int speed = preferences.getInt(R.string.pref_key_pointer_speed);

			// Reports full screen width and height, screen dpi and the pointer speed preference to
			// the server.
			GeometryPacket geometry = new GeometryPacket(fullSize.x, fullSize.y, dpi, speed);
			if (!serverConnection.send(geometry.toBytes())) {
				FileLogger.log(this, "Error sending config");
				serverConnection.close();
				connectThread = null;
				return completed;
			}

			ready = true;

			// The ADB link only starts when sharing was requested and overlay permissions are
			// present; state 5 then comes from adbListener.onStart. Otherwise enabled is cleared
			// and the session waits in state 4.
			if (enabled && checkPermissions()) {
				startAdbConnection();
			} else {
				enabled = false;
				setState(4);
			}

			connectThread = null;
			completed = true;
			return completed;
		}

		@Override
		public void run() {
			// On failure it waits 100 ms and retries with count+1; an interrupt from disconnect
			// only cuts the sleep short, and retryConnect then stops if the service is no longer
			// running.
			if (!handshake()) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				retryConnect(retryCount + 1);
			}
		}
	}

	/**
	 * Builds the notification once and reuses it; title, text and the single action button are
	 * refreshed on every call. The result is also what startForeground uses.
	 */
	private Notification showNotification(int state, String title, String message) {
		if (notificationBuilder == null) {
			notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.notification_icon)
					.setContentTitle(title)
					.setContentText(message);

			Intent i = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
			notificationBuilder.setContentIntent(pendingIntent);
			notificationBuilder.setOngoing(true);
		}

		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setOngoing(true);

		Intent i = new Intent(Intent_ACTION_NOTIFICATION);
		i.setPackage(getPackageName());
		i.putExtra(Intent_ACTION_NOTIFICATION, notificationToken);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent while
		// keeping its token extra current.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		// Clearing the old action first keeps exactly one button on the notification.
		notificationBuilder.mActions.clear();
		if (state == 5) {
			notificationBuilder.addAction(R.drawable.ic_stop, getString(R.string.status_disconnect), pendingIntent);
		} else if (state == 4) {
			notificationBuilder.addAction(R.drawable.ic_start, getString(R.string.status_connect), pendingIntent);
		} else {
			notificationBuilder.addAction(R.drawable.ic_stop, getString(R.string.status_stop), pendingIntent);
		}

		notificationBuilder.setTicker(title);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = notificationBuilder.build();

		// Shares ID_SERVICE with startForeground, so each update replaces the foreground
		// notification.
		manager.notify(ID_SERVICE, notification);
		return notification;
	}

	private void setState(int state) {
		// A repeated state skips both the notification update and the listener call.
		if (state == this.state) {
			return;
		}

		switch (state) {
		case 0:
			showNotification(state, getString(R.string.status_disconnected), getString(R.string.status_disconnected_description));
			break;
		case 3:
			showNotification(state, getString(R.string.status_connecting), getString(R.string.status_connecting_description));
			break;
		case 5:
			// Each entry into state 5 restarts the connected timer and counts one event toward the
			// rate dialog.
			connectedTime = System.currentTimeMillis();
			showNotification(state, getString(R.string.status_connected), getString(R.string.status_connected_description));
			RateDialog.incrementRateEvents(this);
			break;
		case 4:
			showNotification(state, getString(R.string.status_disabled), getString(R.string.status_disabled_description));
			break;
		}

		this.state = state;

		if (listener != null) {
			// force is false here; setListener passes true when a listener is first attached.
			listener.onStateChanged(this.state, false);
		}
	}

	private void connect(int retryCount) {
		FileLogger.log(this, "Connecting");

		// Shown even when a handshake is already running; in that case no second thread is
		// started.
		setState(3);

		if (connectThread == null) {
			connectThread = new HandshakeThread(retryCount);
			connectThread.start();
		}
	}

	private void retryConnect(int retryCount) {
		// A stopped service makes no more attempts.
		if (!running) {
			return;
		}

		// Closes the previous transport before any new attempt.
		disconnect();

		if (DeviceUtils.isUsbCharging(this) || DeviceUtils.isAdbTcpEnabled() || preferences.getBoolean(R.string.pref_key_disable_cable_check)) {
			// Counts 0 through 9 connect again; at 10 the method only logs, so at most ten
			// handshakes run per chain.
			if (retryCount < 10) {
				connect(retryCount);
			} else {
				FileLogger.log(this, "Could not connect despite retries");
			}
		} else {
			// No usable link (no USB charging, no ADB TCP, cable check on) means waiting for the
			// next power-connected broadcast.
			setState(0);
		}
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			if (AppInfo.isWakeLockNeeded(this)) {
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.stop();
			wakeLock = null;
		}
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(ID_SERVICE);
	}

	/**
	 * Turns on sharing from ShareActivity and, when the rotation-lock preference is set and
	 * overlays are allowed, shows the rotation-lock overlay.
	 */
	private void startSharing() {
		ShareActivity.setShareEnabled(this, true);

		if (preferences.getBoolean(R.string.pref_key_lock_rotation)) {
			if (checkPermissions()) {
				rotationLock.show();
			}
		}
		acquireWakeLock();
	}

	private void stopSharing() {
		ShareActivity.setShareEnabled(this, false);

		if (rotationLock.isShowing()) {
			rotationLock.hide();
		}
		releaseWakeLock();
	}

	/**
	 * Checks overlay permission first, then the Xiaomi overlay app-op; each failure opens its own
	 * dialog and returns false.
	 */
	private boolean checkPermissions() {
		if (!DeviceUtils.canDrawOverlays(this)) {
			requestOverlayPermission();
			return false;
		} else if (!DeviceUtils.isXiaomiOverlayAllowed(this)) {
			showOverlayHint();
			return false;
		} else {
			return true;
		}
	}

	private void requestOverlayPermission() {
		DialogActivity.show(this,
				getString(R.string.overlay_permission_dialog_title),
				getString(R.string.overlay_permission_dialog_message),
				getString(R.string.no),
				getString(R.string.yes),
				DeviceUtils.createOverlayPermissionIntent(this));
	}

	private void showOverlayHint() {
		DialogActivity.show(this,
				getString(R.string.overlay_app_op_hint_title),
				getString(R.string.overlay_app_op_hint_message),
				null,
				getString(R.string.ok),
				null);
	}

	private void startAdbConnection() {
		startSharing();
		// The CommunicationManager is built on a background thread over the current
		// serverConnection; connectorThread is cleared once start returns.
		connectorThread = new Thread(new Runnable() {
			@Override
			public void run() {
				adbConnection = new CommunicationManager(DeskDockService.this, serverConnection);
				adbConnection.setConnectionListener(adbListener);
				adbConnection.start();

				connectorThread = null;
			}
		});

		connectorThread.start();
	}

	private void stopAdbConnection() {
		stopSharing();
		if (connectorThread != null) {
			// Interrupts a starter thread that has not finished yet.
			connectorThread.interrupt();
			connectorThread = null;
		}

		// Stops the manager on a separate thread so the caller is not blocked by the stop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (adbConnection != null) {
					adbConnection.stop();
					adbConnection = null;
				}
			}
		}).start();
	}

	private void disconnect() {
		FileLogger.log(this, "Disconnect");

		ready = false;
		stopSharing();

		// Close errors are swallowed, including the case where no transport was ever created.
		try {
			serverConnection.close();
		} catch (Exception e) {
			// Ignore it
		}

		if (connectThread != null) {
			// Interrupts a pending handshake's retry sleep.
			connectThread.interrupt();
		}
	}

	private void shutdown() {
		// Cleared first so any pending retry sees the service as stopped and makes no new attempt.
		running = false;
		disable();
		disconnect();

		stopSelf();
		cancelNotification();
	}

	public void setListener(StatusListener listener) {
		this.listener = listener;

		if (this.listener != null) {
			// A new listener at once gets the current state with force true, plus the connect time
			// if any.
			this.listener.onStateChanged(state, true);
			if (connectedTime > 0) {
				this.listener.onTimeUpdated(connectedTime);
			}
		}
	}

	public void sendDockCommand(final boolean dock) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dock) {
					// Docking sends TextPacket 3 with the Wi-Fi IP address and undocking sends
					// TextPacket 4, both off the calling thread through the CommunicationManager
					// singleton.
					CommunicationManager.getInstance().send(new TextPacket(3, DeviceUtils.getWifiIpAddress(DeskDockService.this)));
				} else {
					CommunicationManager.getInstance().send(new TextPacket(4));
				}
			}
		}).start();
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isConnected() {
		// True once a handshake has finished, whether or not the ADB link is up.
		return (state == 5 || state == 4);
	}

	public void enable() {
		// A missing permission shows a dialog and leaves sharing off; a second call while already
		// enabled does nothing.
		if (!checkPermissions()) {
			return;
		}

		if (enabled) {
			return;
		}

		if (isConnected()) {
			startAdbConnection();

			FileLogger.log(this, "Starting");

			enabled = true;
			startSharing();

		} else {
			// Not yet connected: only the wish is recorded, and the next successful handshake
			// starts ADB.
			enabled = true;
		}
	}

	public void disable() {
		if (!enabled) {
			return;
		}

		try {
			FileLogger.log(this, "Stopping");
			// Errors from stopping the ADB link are ignored so the flags below are still reset.
			stopAdbConnection();
		} catch (Exception e) {
			// Ignore it
		}

		enabled = false;
		stopSharing();

		if (isConnected()) {
			// Moves a connected session from 5 to 4.
			setState(4);
		}
	}

	public void stop() {
		shutdown();
	}

	static final String Intent_ACTION_NOTIFICATION = "com.example.deskdock.service.NOTIFICATION";
	static final String Intent_EXTRA_STARTED_AUTOMATICALLY = "com.example.deskdock.service.STARTED_AUTOMATICALLY";
	static final String Intent_ACTION_SERVICE_STARTED = "com.obvivik.deskdock.service.STARTED";
	static final String Intent_EXTRA_AUTO_START = "com.obvivik.deskdock.service.ENABLE";
	private static final int ID_SERVICE = 124;

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LicenseChecker.stopLicenseCheck(this);

		try {
			// Unregistering throws if onStartCommand stopped before registering, so that error is
			// ignored.
			unregisterReceiver(stateReceiver);
		} catch (Exception e) {
			// Ignore it
		}

		shutdown();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		preferences = new PreferenceStore(this);

		if (preferences.getBoolean(R.string.pref_key_logging)) {
			FileLogger.setEnabled(this, true);
		}

		FileLogger.init(this);

		// A null intent means no command arrived with the start, so the service stops itself
		// without being kept sticky.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}

		if (intent.hasExtra(Intent_EXTRA_STARTED_AUTOMATICALLY)) {
			// An automatic start is dropped unless USB is charging and the cable check is on.
			if (!DeviceUtils.isUsbCharging(this) || preferences.getBoolean(R.string.pref_key_disable_cable_check)) {
				stopSelf();
				return START_NOT_STICKY;
			}

			startedAutomatically = true;
		}

		// The license check is set up only once while LicenseChecker reports it as not started.
		if (!LicenseChecker.isStarted()) {
			LicenseChecker.setPublicKey(k());
			LicenseChecker.setSalt(s());
			LicenseChecker.startLicenseCheck(this);
		}

		// Must precede the broadcast and any connect so the service runs in the foreground; the
		// first notification uses state 0, which gives it a Stop button.
		startForeground(ID_SERVICE, showNotification(0, getString(R.string.app_name), getString(R.string.app_name)));
		running = true;
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Intent_ACTION_SERVICE_STARTED));


		if (intent.hasExtra(Intent_EXTRA_AUTO_START)) {
			// Runs before connect below so the handshake already sees enabled and starts ADB.
			enable();
		}

		registerReceiver(stateReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		registerReceiver(stateReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		registerReceiver(stateReceiver, new IntentFilter(Intent_ACTION_NOTIFICATION));

		// The service waits in state 0 unless a link is possible: USB charging, an emulator, ADB
		// over TCP, or the cable check turned off.
		if (!DeviceUtils.isUsbCharging(this) && !MiscUtils.isEmulator() && !DeviceUtils.isAdbTcpEnabled() && !preferences.getBoolean(R.string.pref_key_disable_cable_check)) {
			setState(0);
		} else {
			connect(0);
		}

		return START_STICKY;
	}

	/**
	 * force is true only on the call made when a listener is first attached.
	 */
	public interface StatusListener {
		void onStateChanged(int state, boolean force);
		void onTimeUpdated(long connectedTime);
	}
}
