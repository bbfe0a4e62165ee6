package com.obvivik.deskdock.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.Desktop;
import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.a.FileEntry;
import com.obvivik.deskdock.protocol.DevicePacket;
import com.obvivik.deskdock.protocol.InfoPacket;
import com.obvivik.deskdock.protocol.Packet;
import com.obvivik.deskdock.ui.ShareActivity;
import com.obvivik.deskdock.utils.BetterFileProvider;
import com.obvivik.deskdock.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Files to the desktop: requests answered as the grants say, and the share sheet that grants them. */
@RunWith(RobolectricTestRunner.class)
public class SupplyTest {
    private ServiceController<DeskDockService> service;
    private Desktop desktop;
    private File file;

    @Before
    public void setUp() throws Exception {
        // Reset comes before plugIn so each test starts the service, grants and settings afresh.
        Phone.reset();
        service = Phone.plugIn();
        desktop = Desktop.connected();
        file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        // The length 2500 is checked again below when the same file is fetched through its content
        // URI.
        byte[] content = new byte[2500];
        Arrays.fill(content, (byte) 'x');
        Files.write(file.toPath(), content);
    }

    @After
    public void tearDown() throws Exception {
        Phone.stop(service);
        desktop.close();
    }

    /**
     * A request names the device serial, a slash, then the path; the failure packet echoes this
     * same form back.
     */
    private void request(String path) throws Exception {
        desktop.send(new DevicePacket("server", "PC", Build.SERIAL + "/" + path));
    }

    /** Reads the InfoPackets of one file; returns its bytes and checks the first and last flags. */
    private byte[] received() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean first = true;
        while (true) {
            InfoPacket chunk = (InfoPacket) desktop.readPacket();
            // Only the first chunk has isEnabled set, and the loop ends at the chunk with isSecure
            // set, so a one-chunk file has both.
            assertEquals(first, chunk.isEnabled());
            first = false;
            bytes.write(chunk.getData());
            if (chunk.isSecure()) return bytes.toByteArray();
        }
    }

    @Test
    public void aRequestIsAnsweredOnlyOncePerGrantAndAnUngrantedOneNotAtAll() throws Exception {
        request(file.getPath());
        // No packet within 300 ms counts as no answer, since the path has not been granted yet.
        assertTrue(desktop.quiet(300));

        DataSupplyManager.getInstance().grantAccess(file.getPath(), "server");
        request(file.getPath());
        assertArrayEquals(Files.readAllBytes(file.toPath()), received());
        // The same path again gets nothing: one grant is used up by one answer.
        request(file.getPath());
        assertTrue(desktop.quiet(300));

        // A content URI for the same file is its own grant key, separate from the plain path
        // granted above.
        Uri content = BetterFileProvider.getUriForFile(Phone.app(), "com.obvivik.deskdock.pro.fileprovider", file);
        DataSupplyManager.getInstance().grantAccess(content.toString(), "server");
        request(content.toString());
        assertEquals(2500, received().length);
    }

    @Test
    public void aFailedReadSendsTheFailurePacket() throws Exception {
        // A folder is granted and requested so that reading it as a file fails.
        File folder = Environment.getExternalStorageDirectory();
        DataSupplyManager.getInstance().grantAccess(folder.getPath(), "server");
        request(folder.getPath());
        DevicePacket failure = (DevicePacket) desktop.readPacket();
        // On failure the reply is a single DevicePacket with MODE_FULL and the requested path, not
        // InfoPackets.
        assertEquals(DevicePacket.MODE_FULL, failure.getFlags());
        assertEquals(Build.SERIAL + "/" + folder.getPath(), failure.getPath());
    }

    @Test
    public void theShareSheetAsksForStorageFirstAndThenEndsAtTheLicenceCheck() {
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Without the storage permission the share sheet finishes at once and shows no toast.
        ShareActivity asking = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertTrue(asking.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // With the permission it reaches the licence check, which does not pass here, so it
        // finishes with this toast.
        assertEquals("The licence of this copy could not be confirmed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pastTheCheckSharedFoldersAreExpandedAndNamedFromTheirParent() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Trip");
        new File(folder, "day1").mkdirs();
        Files.write(new File(folder, "day1/photo.jpg").toPath(), new byte[]{1, 2, 3});
        // The folder is listed first, so its file is entry 0 and report.txt entry 1.
        ArrayList<Uri> shared = new ArrayList<>(Arrays.asList(Uri.fromFile(folder), Uri.fromFile(file)));
        EntryList entries = FileUtils.collectFiles(Phone.app(), shared);
        // Two entries: the folder is expanded into its one file and is not listed itself.
        assertEquals(2, entries.getEntries().size());
        FileEntry photo = entries.getEntries().get(0);
        assertEquals(Build.SERIAL + "/" + new File(folder, "day1/photo.jpg").getPath(), photo.getName());
        // getMimeType is expected to hold the path from the shared folder's parent; a file shared
        // on its own gets its bare name.
        assertEquals("Trip/day1/photo.jpg", photo.getMimeType());
        assertEquals(3, photo.getSize());
        assertEquals("report.txt", entries.getEntries().get(1).getMimeType());
    }
}
