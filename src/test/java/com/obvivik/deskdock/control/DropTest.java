package com.obvivik.deskdock.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.Desktop;
import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.a.FileEntry;
import com.obvivik.deskdock.messages.DataMessage;
import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.MouseButtonMessage;
import com.obvivik.deskdock.messages.MouseMoveMessage;
import com.obvivik.deskdock.protocol.DevicePacket;
import com.obvivik.deskdock.protocol.InfoPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files dropped from the desktop. The drop itself ends at the licence check here; the transfer
 * behind it is started past the check, where the check hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class DropTest {
    private ServiceController<DeskDockService> service;
    private Desktop desktop;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        // The storage grant comes before plugIn, so the service that starts can write into the
        // folder.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Phone.plugIn();
        desktop = Desktop.connected();
        // The folder under external storage that received files are written into.
        folder = new File(Environment.getExternalStorageDirectory(), "Desktop Input Pro");
    }

    @After
    public void tearDown() throws Exception {
        Phone.stop(service);
        desktop.close();
    }

    private static EntryList drop(String... names) {
        EntryList drop = new EntryList();
        for (String name : names) {
            // Every entry has size 5, the length of each content the tests send ("first", "hello",
            // "apk!!").
            drop.add(new FileEntry("PC/home/" + name, "application/octet-stream", name, 5));
        }
        return drop;
    }

    /** Goes on where DropDataManager.handleDrop's licence check hands over. */
    private static void pastTheCheck(String step, EntryList drop) throws Exception {
        // The private step is found by name, so renaming it fails only here, when the test runs.
        // It is invoked on the singleton.
        Method method = DropDataManager.class.getDeclaredMethod(step, EntryList.class);
        method.setAccessible(true);
        method.invoke(DropDataManager.getInstance(), drop);
    }

    /** Answers the app's request for one entry with its content in two chunks. */
    private void supply(String name, String content) throws Exception {
        // The app asks for one entry at a time; the request's path is the entry's.
        DevicePacket request = (DevicePacket) desktop.readPacket();
        assertEquals("PC/home/" + name, request.getPath());
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        // The first two bytes go with the first flag, the rest with the last flag: "first" becomes
        // "fi" and "rst". Content must be at least two bytes.
        desktop.send(new InfoPacket("PC", "desktop", request.getPath(), true, false, java.util.Arrays.copyOf(bytes, 2)));
        desktop.send(new InfoPacket("PC", "desktop", request.getPath(), false, true, java.util.Arrays.copyOfRange(bytes, 2, bytes.length)));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aDropShowsTheShadowAtThePointerFollowsItAndEndsAtTheLicenceCheck() throws Exception {
        desktop.send(new MouseMoveMessage(100, 120, 0));
        desktop.send(new DataMessage(drop("a.txt")));
        // the shadow's bottom right corner is at the pointer
        Phone.waitFor(() -> "52,72 shown".equals(Phone.overlayState(1)));
        desktop.send(new MouseMoveMessage(150, 160, 0));
        // The offset stays 48 on each axis: 100,120 gave 52,72, and 150,160 gives 102,112.
        Phone.waitFor(() -> "102,112 shown".equals(Phone.overlayState(1)));
        // Releasing button 1 ends the drag. The shadow goes, and nothing reaches the desktop
        // within 300 ms.
        desktop.send(new MouseButtonMessage(1, false, 150, 160));
        Phone.waitFor(() -> "The licence of this copy could not be confirmed.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Phone.overlayState(1));
        assertTrue(desktop.quiet(300));
    }

    @Test
    public void escapeCancelsADropAndIsNotPassedOn() throws Exception {
        desktop.send(new DataMessage(drop("a.txt")));
        Phone.waitFor(() -> Phone.overlayState(1) != null);
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_ESCAPE, '\0', true));
        Phone.waitFor(() -> Phone.overlayState(1) == null);
        // After escape this release is no drop, and the next escape is passed on to injection. No
        // toast, so no licence check ran.
        desktop.send(new MouseButtonMessage(1, false, 0, 0));
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_ESCAPE, '\0', true));
        assertEquals(KeyEvent.KEYCODE_ESCAPE, ((KeyPressMessage) desktop.injectedMessage()).getKeyCode());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pastTheCheckEntriesComeOneAtATimeIntoTheFolderWithoutClobbering() throws Exception {
        folder.mkdirs();
        // The existing a.txt is kept, so the new a.txt gets a "-1" before its extension. b.txt has
        // no clash.
        Files.write(new File(folder, "a.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        pastTheCheck("queueDrop", drop("a.txt", "b.txt"));
        supply("a.txt", "first");
        supply("b.txt", "other");
        // One toast comes only after both entries finish.
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Transfer finished\nThe files were saved in " + folder.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("old", read(new File(folder, "a.txt")));
        assertEquals("first", read(new File(folder, "a-1.txt")));
        assertEquals("other", read(new File(folder, "b.txt")));
    }

    @Test
    public void pastTheCheckOneFileGivesANotificationThatOpensItAndAnApkTheInstallScreen() throws Exception {
        pastTheCheck("queueDrop", drop("notes.txt"));
        String id = ((DevicePacket) desktop.readPacket()).getPath();
        // With only "hel" received, the progress notification (1010) is up. When the last chunk
        // arrives, 1010 goes and 2347 is posted.
        desktop.send(new InfoPacket("PC", "desktop", id, true, false, "hel".getBytes(StandardCharsets.UTF_8)));
        NotificationManager manager = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Phone.waitFor(() -> shadowOf(manager).getNotification(1010) != null);
        assertEquals("Transferring 1 file", shadowOf(manager).getNotification(1010).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        desktop.send(new InfoPacket("PC", "desktop", id, false, true, "lo".getBytes(StandardCharsets.UTF_8)));
        Phone.waitFor(() -> shadowOf(manager).getNotification(2347) != null);
        assertNull(shadowOf(manager).getNotification(1010));
        Notification done = shadowOf(manager).getNotification(2347);
        assertEquals("notes.txt was received. Tap to open it.", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        // The file is opened through the FileProvider, with the space encoded as %20.
        assertEquals("content://com.obvivik.deskdock.pro.fileprovider/external/Desktop%20Input%20Pro/notes.txt", open.getDataString());
        // The entry said application/octet-stream, but the opening intent carries text/plain for
        // the .txt name.
        assertEquals("text/plain", open.getType());
        assertEquals("hello", read(new File(folder, "notes.txt")));

        pastTheCheck("queueDrop", drop("app.apk"));
        supply("app.apk", "apk!!");
        Phone.waitFor(() -> shadowOf(Phone.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pastTheCheckTheDesktopsFailureGivesTheErrorToastAndADirectEntryOpensItsUrl() throws Exception {
        // a failed apk is not handed to the installer
        pastTheCheck("queueDrop", drop("lost.apk"));
        DevicePacket request = (DevicePacket) desktop.readPacket();
        // The desktop answers the request with a DevicePacket instead of data, which ends the
        // transfer with -5.
        desktop.send(new DevicePacket("desktop", "PC", request.getPath(), DevicePacket.MODE_FULL));
        Phone.waitFor(() -> "The transfer failed (-5)".equals(ShadowToast.getTextOfLatestToast()));
        // This gives a late installer start time to show up before the check.
        Phone.idle(200);
        assertNull(shadowOf(Phone.app()).peekNextStartedActivity());

        EntryList direct = new EntryList();
        direct.add(new FileEntry("DIRECT", "text/uri-list", "https://example.com/page", 0));
        // A DIRECT entry's name is opened as the started activity's data.
        pastTheCheck("handleDirectDrop", direct);
        assertEquals("https://example.com/page", shadowOf(Phone.app()).getNextStartedActivity().getDataString());
    }
}
