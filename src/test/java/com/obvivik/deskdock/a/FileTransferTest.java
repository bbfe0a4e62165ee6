package com.obvivik.deskdock.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Where a received file may be written, and what a failed write reports. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aNameLeadingOutOfTheFolderIsRefusedAndFailedCreatesAndWritesAreReported() throws Exception {
        File folder = temp.newFolder("drops");
        // "../outside.txt" would leave the folder, so no file is given and nothing appears beside
        // it.
        FileTransfer escape = new FileTransfer(folder, new FileEntry("PC/x", "text/plain", "../outside.txt", 3));
        assertNull(escape.getFile());
        assertFalse(new File(temp.getRoot(), "outside.txt").exists());

        // A subfolder inside the drop folder is allowed, and the folder is created for it.
        FileTransfer transfer = new FileTransfer(folder, new FileEntry("PC/y", "text/plain", "sub/inside.txt", 3));
        final List<Integer> errors = new ArrayList<>();
        FileTransfer.Listener listener = new FileTransfer.Listener() {
            public void onStart(FileTransfer instance) {}
            public void onError(FileTransfer instance, int reason) { errors.add(reason); }
            public void onProgress(FileTransfer instance, long progress) {}
            public void onFinish(FileTransfer instance) {}
        };
        transfer.setListener(listener);
        transfer.write(new byte[]{1, 2, 3}, true);
        assertEquals(new File(folder, "sub/inside.txt"), transfer.getFile());
        // After the write with true, a write with false reports -3 and the file is gone.
        transfer.write(new byte[]{4}, false);
        assertEquals("[-3]", errors.toString());
        assertFalse(transfer.getFile().exists());

        // a file that cannot be created is reported once a listener is there, at the first chunk
        assertTrue(new File(folder, "notes").createNewFile());
        FileTransfer blocked = new FileTransfer(folder, new FileEntry("PC/z", "text/plain", "notes/a.txt", 1));
        blocked.setListener(listener);
        blocked.write(new byte[]{1}, false);
        assertEquals("[-3, -4]", errors.toString());
    }
}
