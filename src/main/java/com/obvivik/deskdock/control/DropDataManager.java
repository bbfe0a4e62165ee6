/*
 * Receives files dropped from the desktop, queues them and writes their incoming chunks into a
 * preference-chosen directory one file at a time. A single shared instance is set up by initialize
 * and read through getInstance. handleDrop leads to queueDrop, which fills pendingItems;
 * startPendingItems moves an entry into activeTransfers and registers a CommunicationManager
 * callback whose chunks reach the FileTransfer through writeChunk. The transfer listener records
 * progress per entry name and, on finish or error, calls finishTransfer, which starts the next
 * queued entry, refreshes the ongoing notification and shows a toast, an install screen or a
 * finished notification. pendingItems, activeTransfers and progressByName are the shared state,
 * and the latter two are keyed by entry name.
 */
package com.obvivik.deskdock.control;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.a.FileEntry;
import com.obvivik.deskdock.a.FileTransfer;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.protocol.DevicePacket;
import com.obvivik.deskdock.ui.PermissionRequestActivity;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.DeviceUtils;
import com.obvivik.deskdock.utils.FileHelper;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.LicenseChecker;
import com.obvivik.deskdock.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DropDataManager {
    private static DropDataManager instance;
    private Context context;
    /**
     * Pre-incremented per finished-file notification, so the first uses 2347 and the next 2348 and
     * none replaces another; the progress notification uses the separate id 1010.
     */
    private int notificationId = 2346;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Taken from the size of the latest drop; finishTransfer uses it to choose a summary toast
     * over a per-file action.
     */
    private int fileCount = 0;
    private PreferenceStore preferences;

    private Queue<FileEntry> pendingItems = new LinkedList<FileEntry>();
    /**
     * Keyed by entry name, the same key used for the CommunicationManager callback and for lookup
     * in writeChunk; a second entry with the same name replaces the first mapping.
     */
    private Map<String, FileTransfer> activeTransfers = new HashMap<>();
    /**
     * Latest reported progress per active entry name; updateProgress sums these values.
     */
    private Map<String, Long> progressByName = new HashMap<>();
    /**
     * Time of the last notification refresh, used by updateProgress to throttle updates to one per
     * 500 ms.
     */
    private long lastProgressUpdate = 0;

    private FileTransfer.Listener transferListener = new FileTransfer.Listener() {
        @Override
        public void onStart(FileTransfer t) {
        }

        @Override
        public void onError(FileTransfer t, int code) {
            reportTransferError(code);
            finishTransfer(t, false);
        }

        @Override
        public void onProgress(FileTransfer t, long progress) {
            // Each report overwrites the previous value for this name, so progress is handled as a
            // running total, not as a delta.
            progressByName.put(t.getEntry().getName(), progress);
            updateProgress();
        }

        @Override
        public void onFinish(FileTransfer t) {
            finishTransfer(t, true);
        }
    };

    /**
     * Shown only while a transfer is active; otherwise id 1010 is cancelled, which is how clear
     * and the last finish remove it. A fraction of 0.375 becomes 37 on the 0 to 100 bar.
     */
    private void updateNotification(float progress) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (activeTransfers.size() > 0) {
            // Counts the active file plus the queued ones, so one active and three pending shows 4
            // files.
            int count = pendingItems.size() + activeTransfers.size();
            String files = context.getResources().getQuantityString(
                    R.plurals.files_plural, count, count);
            String msg = String.format(context.getString(R.string.data_transfer_text), files);

            // Created once and reused, so every update rewrites the same notification instead of
            // adding one.
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon);

                notificationBuilder.setOngoing(true);
            }

            notificationBuilder.setContentTitle(context.getString(R.string.data_transfer_title)).setContentText(msg);
            notificationBuilder.setProgress(100, (int) (progress * 100), false);
            notificationBuilder.setOngoing(true);

            nm.notify(1010, notificationBuilder.build());
        } else {
            nm.cancel(1010);
        }
    }

    public DropDataManager(Context context) {
        this.context = context;
        preferences = new PreferenceStore(this.context);
    }

    /**
     * Code 0 shows nothing; the toast is posted to the main looper so this can run on any thread.
     */
    private void reportTransferError(int code) {
        if (code != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(FileTransfer.errorMessage(context, code));
                }
            });
        }
    }

    /**
     * Returns null, after logging, until initialize has run; callers such as PointerEventHandler
     * use the result without a check.
     */
    public static DropDataManager getInstance() {
        if (instance == null) {
            FileLogger.logClass(DropDataManager.class, "DropDataManager not initialized yet");
        }

        return instance;
    }

    /**
     * Each call replaces the instance, and the state of the previous one is no longer reachable
     * here.
     */
    public static void initialize(Context context) {
        instance = new DropDataManager(context);
    }

    /**
     * The callback ignores its name argument and passes the path argument to writeChunk as the
     * lookup key, so chunks reach this transfer only when that path equals the entry name.
     */
    private void startTransfer(FileEntry entry) {
        File path = new File(preferences.getString(R.string.pref_key_drop_transfer_directory));
        FileTransfer t = new FileTransfer(path, entry);
        t.setListener(transferListener);

        activeTransfers.put(entry.getName(), t);
        CommunicationManager.getInstance().registerCallback(entry.getName(), new CommunicationManager.DataCallback() {
            @Override
            public void onData(String name, String path, byte[] data, boolean first, boolean done) {
                writeChunk(path, data, done);
            }
        });
    }

    /**
     * Removal comes before startPendingItems because that method starts a new transfer only when
     * activeTransfers is empty.
     */
    private void finishTransfer(FileTransfer t, boolean result) {
        activeTransfers.remove(t.getEntry().getName());
        progressByName.remove(t.getEntry().getName());

        startPendingItems();
        // With no transfers left, updateProgress skips its throttle, so the final state always
        // reaches updateNotification, which then cancels the progress notification.
        updateProgress();

        // The completion message fires only once the last transfer ends, and only when it
        // succeeded; fileCount comes from the whole drop, so a multi-file drop gets one summary
        // toast.
        if (activeTransfers.size() == 0 && result) {
            if (fileCount > 1) {
                String msg = String.format(context.getString(R.string.drop_transfer_finished_text),
                        t.getFile().getParentFile().getPath());

                showToast(context.getString(R.string.drop_transfer_finished_title) + "\n" + msg);
            } else if (t.getFile().getName().toLowerCase().endsWith("apk")) {
                Intent installIntent = FileHelper.createOpenFileIntent(context, t.getFile());
                if (installIntent != null) {
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                }
            } else {
                String msg = String.format(context.getString(R.string.drop_transfer_finished_single_text), t.getFile().getName());
                Intent fileOpenIntent = FileHelper.createOpenFileIntent(context, t.getFile());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, fileOpenIntent, 0);

                showFinishedNotification(context.getString(R.string.drop_transfer_finished_title), msg, pendingIntent);
            }
        }
    }

    /**
     * Posted to the main looper; the message text is centered when the toast's message view is
     * found.
     */
    private void showToast(final String s) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast t = Toast.makeText(context, s, Toast.LENGTH_LONG);
                TextView v = (TextView) t.getView().findViewById(android.R.id.message);
                if (v != null) {
                    v.setGravity(Gravity.CENTER);
                }

                t.show();
            }
        });
    }

    private void showFinishedNotification(String title, String message, PendingIntent pendingIntent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notif = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon);

        notif.setContentTitle(title).setContentText(message).setAutoCancel(true);

        if (pendingIntent != null) {
            notif.setContentIntent(pendingIntent);
        }

        nm.notify(++notificationId, notif.build());
    }

    private void writeChunk(String transferId, byte[] chunk, boolean done) {
        FileTransfer t = activeTransfers.get(transferId);
        if (t != null) {
            t.write(chunk, done);
        }
    }

    /**
     * The first entry's MIME-type field is what is checked and opened as a URL; a value that is
     * not a valid URL is ignored without a message.
     */
    private void handleDirectDrop(EntryList dropData) {
        String s = dropData.getEntries().get(0).getMimeType();
        if (MiscUtils.isValidUrl(s)) {
            DeviceUtils.openUrl(context, s);
        }
    }

    private void startPendingItems() {
        if (CommunicationManager.getInstance() != null) {
            // At most one transfer is active, so files are fetched in queue order one at a time;
            // without a CommunicationManager nothing starts and items stay queued.
            while (activeTransfers.size() < 1 && pendingItems.peek() != null) {
                startTransfer(pendingItems.poll());
            }
        }
    }

    private void queueDrop(EntryList dropData) {
        // On API 23 and above without storage permission, the permission is requested and this
        // drop is not queued, so it must be dropped again after granting.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequestActivity.request(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Without a CommunicationManager the entries are not queued, but fileCount is still
            // updated below.
            if (CommunicationManager.getInstance() != null) {
                for (FileEntry entry : dropData.getEntries()) {
                    pendingItems.add(entry);
                }

                startPendingItems();
            }

            fileCount = dropData.getEntries().size();
        }
    }


    /**
     * Finished files leave both sums, so the fraction covers the remaining work: 300 bytes pending
     * plus an active 100-byte file with 50 received gives 50 / 400 = 0.125.
     */
    private void updateProgress() {
        long totalSize = 0;
        for (FileEntry entry : pendingItems) {
            totalSize += entry.getSize();
        }

        for (FileTransfer transfer : activeTransfers.values()) {
            totalSize += transfer.getEntry().getSize();
        }

        long currentSize = 0;
        for (Long progress : progressByName.values()) {
            currentSize += progress;
        }

        float progress = (float) currentSize / totalSize;
        if (activeTransfers.size() == 0 || System.currentTimeMillis() - lastProgressUpdate > 500) {
            updateNotification(progress);
            lastProgressUpdate = System.currentTimeMillis();
        }
    }

    /**
     * Only pro, licensed contexts take drops; a single entry named "DIRECT" is opened as a link
     * instead of being transferred, and other contexts get a hint toast on the main thread.
     */
    public void handleDrop(EntryList dropData) {
        if (AppInfo.isPro(context) && LicenseChecker.isAllowed()) {
            if (dropData.getEntries().size() == 1 && dropData.getEntries().get(0).getName().equals("DIRECT")) {
                handleDirectDrop(dropData);
            } else {
                queueDrop(dropData);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (AppInfo.isPro(context)) {
                        Toast.makeText(context, R.string.upgrade_hint_pro_unlicensed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.upgrade_drop_hint, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Matches are collected first because onError, through finishTransfer, removes entries from
     * activeTransfers, which must not happen while its key set is being iterated; each match then
     * fails with code -5.
     */
    public void onSupplyFailure(DevicePacket packet) {
        FileLogger.log(DropDataManager.this, packet.getTitle() + " reported failure to supply " + packet.getPath());
        List<FileTransfer> toRemove = new ArrayList<>();

        for (String path : activeTransfers.keySet()) {
            if (path.equals(packet.getPath())) {
                toRemove.add(activeTransfers.get(path));
            }
        }

        for (FileTransfer transfer : toRemove) {
            transferListener.onError(transfer, -5);
        }
    }

    /**
     * Active transfers are only asked to cancel and are not removed from activeTransfers here, so
     * updateNotification(0) cancels the notification only if the map is already empty.
     */
    public void clear() {
        pendingItems.clear();
        for (FileTransfer t : activeTransfers.values()) {
            t.cancel();
        }

        progressByName.clear();
        updateNotification(0);
    }
}
