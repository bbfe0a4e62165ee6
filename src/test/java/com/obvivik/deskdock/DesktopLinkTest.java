package com.obvivik.deskdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.obvivik.deskdock.protocol.GeometryPacket;
import com.obvivik.deskdock.protocol.TextPacket;
import com.obvivik.deskdock.ui.DialogActivity;
import com.obvivik.deskdock.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The start of the desktop link: cable, handshake and the states the service goes through. */
@RunWith(RobolectricTestRunner.class)
public class DesktopLinkTest {
    private ServiceController<DeskDockService> service;
    private Desktop desktop;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) Phone.stop(service);
        if (desktop != null) desktop.close();
    }

    @Test
    public void cableInStartsTheServiceAndASessionConnects() throws Exception {
        Phone.cable(true);
        Intent start = shadowOf(Phone.app()).peekNextStartedService();
        // A cable start passes both extras, and so the later cable-out shutdown applies to it.
        assertTrue(start.hasExtra("com.example.deskdock.service.STARTED_AUTOMATICALLY"));
        assertTrue(start.hasExtra("com.obvivik.deskdock.service.ENABLE"));
        service = Phone.startRecordedService();
        Phone.waitForNotification("Connecting [Stop]");

        desktop = Desktop.connect(14);
        assertEquals("Client 14", new String(desktop.read(), StandardCharsets.UTF_8));
        byte[] geometry = new GeometryPacket(320, 470, 160, 50).toBytes();
        assertEquals(new String(geometry, StandardCharsets.ISO_8859_1), new String(desktop.read(), StandardCharsets.ISO_8859_1));
        TextPacket request = (TextPacket) desktop.readPacket();
        assertEquals(1, request.getNumber());
        // The start request ends with the path of this app's installed package file.
        assertTrue(new String(request.toBytes(), StandardCharsets.UTF_8).endsWith(Phone.app().getApplicationInfo().publicSourceDir));
        // The session still shows Connecting until the service side has answered.
        Phone.waitForNotification("Connecting [Stop]");
        desktop.startService();
        Phone.waitForNotification("Connected [Disconnect]");
        assertTrue(service.get().isReady());
    }

    @Test
    public void theRotationLockKeepsALandscapeTabletTurnedUprightUpright() {
        Display display = ((WindowManager) Phone.app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setWidth(800);
        shadowOf(display).setHeight(1280);
        shadowOf(display).setRotation(Surface.ROTATION_90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, DeviceUtils.getScreenRotation(Phone.app()));
        shadowOf(display).setWidth(1280);
        shadowOf(display).setHeight(800);
        shadowOf(display).setRotation(Surface.ROTATION_0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, DeviceUtils.getScreenRotation(Phone.app()));
    }

    @Test
    public void anOldServerGetsTheUpgradeToastAndNoSession() throws Exception {
        service = Phone.plugIn();
        // 11 is below the minimum server version of 12, so the app closes the link after the
        // greeting.
        desktop = Desktop.connect(11);
        assertTrue(desktop.closedByApp());
        Phone.waitFor(() -> "Please update the desktop program to a newer version.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(service.get().isConnected());
    }

    @Test
    public void withoutTheOverlayGrantTheSessionIsDisabledAndTheUserIsAsked() throws Exception {
        // Without the overlay grant the session stops at Disabled. It opens the overlay settings
        // through DialogActivity and sends no start request.
        ShadowSettings.setCanDrawOverlays(false);
        service = Phone.plugIn();
        desktop = Desktop.session();
        Phone.waitForNotification("Disabled [Connect]");
        Intent dialog = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ((Intent) dialog.getParcelableExtra("INTENT")).getAction());
        assertTrue(desktop.quiet(300));
    }

    @Test
    public void theNotificationButtonDisconnectsConnectsAndStops() throws Exception {
        service = Phone.plugIn();
        desktop = Desktop.connected();

        Intent foreign = new Intent("com.example.deskdock.service.NOTIFICATION").setPackage(Phone.app().getPackageName());
        // The state must stay Connected after a broadcast carrying this extra value.
        Phone.app().sendBroadcast(foreign.putExtra("com.example.deskdock.service.NOTIFICATION", 42L));
        Phone.idle(200);
        assertEquals("Connected [Disconnect]", Phone.notification());

        // The single button cycles: Disconnect leads to Disabled, Connect sends a new start
        // request, and Stop after a lost link ends the service.
        tapNotification();
        Phone.waitForNotification("Disabled [Connect]");
        tapNotification();
        assertEquals(1, ((TextPacket) desktop.readPacket()).getNumber());
        desktop.startService();
        Phone.waitForNotification("Connected [Disconnect]");

        desktop.close();
        Phone.waitForNotification("Connecting [Stop]");
        // Waits before the Stop tap so the notification's button has switched to Stop.
        Phone.idle(300);
        tapNotification();
        Phone.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertFalse(DeskDockService.isRunning());
        Phone.stop(service);
        service = null;
        assertNull(Phone.notification());
    }

    private void tapNotification() throws Exception {
        shadowOf((android.app.NotificationManager) Phone.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotification(124).actions[0].actionIntent.send();
        Phone.idle(0);
    }

    @Test
    public void cableOutEndsTheSessionAndAnAutomaticStartShutsDown() throws Exception {
        service = Phone.plugIn();
        desktop = Desktop.connected();
        // Pulling the cable closes the link, and the automatically started service stops itself.
        Phone.cable(false);
        assertTrue(desktop.closedByApp());
        Phone.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aLostLinkIsRetriedAndEachTryCanBeRefusedTenTimesAtMost() throws Exception {
        service = Phone.plugIn();
        desktop = Desktop.connected();
        desktop.close();
        Phone.waitForNotification("Connecting [Stop]");

        for (int attempt = 0; attempt < 10; attempt++) {
            try (Socket socket = greetedWithin(3000)) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                // A reply other than the server greeting, here "Welcome" with its 7-byte length,
                // makes the app close the connection.
                out.writeInt(7);
                out.write("Welcome".getBytes(StandardCharsets.UTF_8));
                try {
                    // End of stream and a connection reset both mean the app has closed.
                    assertEquals(-1, in.read());
                } catch (IOException reset) {
                    // closed by the app as well
                }
            }
        }
        // After ten refused tries the app stops listening, yet the notification stays at
        // Connecting.
        try (Socket socket = greetedWithin(1000)) {
            fail("the app listened an eleventh time");
        } catch (IOException expected) {
            // no more tries
        }
        assertEquals("Connecting [Stop]", Phone.notification());
    }

    /**
     * Connects and reads HELLO. A connection that is closed before HELLO reached a listener that
     * was closing and never accepted it, so it is tried again.
     */
    private static Socket greetedWithin(int millis) throws IOException {
        // Retries every Phone.idle(20) until the deadline, then rethrows the last error.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                Socket socket = new Socket("127.0.0.1", 19672);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                in.readFully(new byte[in.readInt()]);
                return socket;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Phone.idle(20);
            }
        }
    }
}
