package com.obvivik.deskdock.control;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obvivik.deskdock.datasource.DataSource;
import com.obvivik.deskdock.datasource.FileDataSource;
import com.obvivik.deskdock.datasource.UriDataSource;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.protocol.DevicePacket;
import com.obvivik.deskdock.protocol.InfoPacket;
import com.obvivik.deskdock.utils.DeviceUtils;
import com.obvivik.deskdock.utils.FileLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataSupplyManager sends file data requested by client
 */
public class DataSupplyManager {

    private Context context;

    private static DataSupplyManager instance;

    /**
     * Byte counts per source. The key's hashCode needs the source's key and location.
     */
    private Map<DataSource, Long>        sizes          = new HashMap<>(); // current size of transmitted data
    private List<DataSource>             active         = new ArrayList<>(); // active transmissions
    private Map<String, List<String>>    allowedClients = new HashMap<>(); // who has access to supplied files
    private NotificationCompat.Builder   notificationBuilder;
    private long                         lastNotifyTime = 0;

    // instance must be initialized first before this object can be used
    public static void init(Context context) {
        instance = new DataSupplyManager(context);
    }

    // return instance for use in other classes, must not be null!
    public static DataSupplyManager getInstance() {
        if (instance == null)
            FileLogger.log(DataSupplyManager.class, "DataSupplyManager not initialized yet");

        return instance;
    }

    public DataSupplyManager(Context context) {
        this.context = context;
    }

    // prepend the device serial to a path without prefix
    public static String toFullPath(String uri) {
        // For example serial S and "a/b" give "S/a/b"; any existing S/ prefix is removed first, so
        // it is never doubled.
        return DeviceUtils.getSerial() + "/" + stripPrefix(uri);
    }

    // remove prefix from incoming uris/paths
    public static String stripPrefix(String uri) {
        // replaceFirst takes a regex, so regex characters in the serial change how it matches.
        // Only the first occurrence is removed, wherever it appears.
        return uri.replaceFirst(DeviceUtils.getSerial() + "/", "");
    }

    private boolean hasAccess(String path, String client) {
        // Access is checked per exact stripped path and client name.
        return allowedClients.containsKey(path) && allowedClients.get(path).contains(client);
    }

    private void revokeAccess(String path, String client) {
        List<String> clients = allowedClients.get(path);
        if (clients != null) {
            clients.remove(client);
            // The list is dropped once it is empty, so hasAccess never sees an empty entry.
            if (clients.size() > 0)
                allowedClients.put(path, clients);
            else
                allowedClients.remove(path);
        }
    }

    // give client permission to access file path
    public synchronized void grantAccess(String path, String client) {
        // The same client may be added more than once; each grant allows exactly one request.
        List<String> clients = allowedClients.get(path);
        if (clients == null)
            clients = new ArrayList<>();

        clients.add(client);
        allowedClients.put(path, clients);
    }

    private void updateNotification(float relativeProgress) {
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (active.size() > 0) {
            int    fileTransfers = active.size();
            String filesStr = context.getResources().getQuantityString(R.plurals.files_plural, fileTransfers, fileTransfers);
            String content = String.format(context.getString(R.string.data_transfer_text), filesStr);

            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon);
                notificationBuilder.setOngoing(true);
            }

            notificationBuilder.setContentTitle(context.getString(R.string.data_transfer_title))
                    .setContentText(content);

            // relativeProgress is a 0..1 fraction; for example 0.42 shows as 42 of 100.
            notificationBuilder.setProgress(100, (int) (relativeProgress * 100), false);
            notificationBuilder.setOngoing(true);
            mNotifyMgr.notify(1011, notificationBuilder.build());
        }
        else
            mNotifyMgr.cancel(1011);
    }

    /**
     * Callbacks run on each source's own thread, so the maps and list are only touched while
     * holding this manager's lock; packets are sent outside it.
     */
    private DataSource.Listener listener = new DataSource.Listener() {
        @Override
        public void onError(DataSource source) {
            FileLogger.log(this, "Error while supplying " + source.getLocation() + " to " + source.getKey());

            // send a device packet with flag full, which signals that transmission has failed
            if (CommunicationManager.getInstance() != null)
                CommunicationManager.getInstance().send(new DevicePacket(DeviceUtils.getSerial(), source.getKey(), DeviceUtils.getSerial() + "/" + source.getLocation(), DevicePacket.MODE_FULL));

            // A failed source leaves the tracking, so the progress only counts transfers still
            // running.
            synchronized (DataSupplyManager.this) {
                active.remove(source);
                sizes.remove(source);
                notifyProgress();
            }
        }

        @Override
        public void onData(DataSource source, byte[] data, boolean isFirst, boolean isLast) {
            if (CommunicationManager.getInstance() != null)
                CommunicationManager.getInstance().send(new InfoPacket(DeviceUtils.getSerial(), source.getKey(), DeviceUtils.getSerial() + "/" + source.getLocation(), isFirst, isLast, data));

            // After the last chunk the source is removed and is not counted again, so it leaves
            // the progress sum.
            synchronized (DataSupplyManager.this) {
                if (isLast) {
                    active.remove(source);
                    sizes.remove(source);
                } else {
                    Long nrSent = sizes.get(source);
                    if (nrSent == null)
                        nrSent = 0L;
                    nrSent += data.length;
                    sizes.put(source, nrSent);
                }
                notifyProgress();
            }
        }
    };


    // divide bytes already sent by total size of tracked transfers
    private void notifyProgress() {
        long sum  = 0; // total number of bytes
        long sent = 0; // number of sent bytes
        for (DataSource source : sizes.keySet()) {
            sum += source.getSize();

            Long nrSent = sizes.get(source);
            sent += nrSent;
        }

        long   curTime = System.currentTimeMillis();
        // With nothing tracked, sum is 0 and percent is NaN; updateNotification only uses it while
        // transfers are active.
        float   percent = sent / (float) sum;

        // update notification (at most 2 times/second while transfers are open, always if none are open)
        if (active.size() == 0 || curTime - lastNotifyTime > 500) {
            updateNotification(percent);
            lastNotifyTime = curTime;
        }
    }

    public synchronized void handleRequest(DevicePacket packet) {
        String          uri = stripPrefix(packet.getPath());

        FileLogger.log(this, packet.getTitle() + " requested " + uri);

        // transmission of files without permission is refused
        if (!hasAccess(uri, packet.getTitle())) {
            FileLogger.log(this, packet.getTitle() + " does not have access to " + uri);
            return;
        }

        // Access is used up before the transfer starts, so repeating a request is refused even if
        // this transfer fails.
        revokeAccess(uri, packet.getTitle());

        // A colon marks a content URI; anything else is treated as a file path, and a missing file
        // is ignored without a reply.
        if (uri.contains(":")) { // URI
            Uri           uriObj = Uri.parse(uri);
            UriDataSource source = new UriDataSource(this.context, uriObj, packet.getTitle());
            active.add(source);
            source.setListener(listener);
            source.start();
        }
        else { // path
            File file = new File(uri);
            if (file.exists()) {
                FileDataSource source = new FileDataSource(file, packet.getTitle());
                active.add(source);
                source.setListener(listener);
                source.start();
            }
        }
    }

    // cancels current file transfers
    public synchronized void cancelAll() {
        // Interrupting only stops a source between reads. Callbacks that arrive after the clear
        // can add the source back to sizes.
        for (DataSource source : active) {
            source.interrupt();
        }

        sizes.clear();
        active.clear();

        updateNotification(0);
    }

}
