/*
 * Receives files shared from other apps and forwards them over the app's connection.
 * setShareEnabled turns this activity on or off as a share target, but only in licensed pro
 * builds. onCreate turns ACTION_SEND or ACTION_SEND_MULTIPLE extras into a list of URIs. A worker
 * thread then collects them into an EntryList, grants "server" access to each entry name through
 * DataSupplyManager, and sends the list as a DataMessage through CommunicationManager. Every path
 * ends in finish.
 */
package com.obvivik.deskdock.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.a.FileEntry;
import com.obvivik.deskdock.messages.DataMessage;
import com.obvivik.deskdock.control.CommunicationManager;
import com.obvivik.deskdock.control.DataSupplyManager;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.protocol.PayloadPacket;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.FileUtils;
import com.obvivik.deskdock.utils.LicenseChecker;

import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity {

    public static void setShareEnabled(Context context, boolean enabled) {
        // Free or unlicensed builds leave the component state untouched, whatever enabled is.
        if (AppInfo.isPro(context) && LicenseChecker.isAllowed()) {
            PackageManager pm = context.getPackageManager();

            FileLogger.log(context, enabled? "Enabling Share Activity" : "Disabling Share Activity");

            // DONT_KILL_APP keeps the app's process alive while the component's enabled state
            // changes.
            pm.setComponentEnabledSetting(new ComponentName(context, ShareActivity.class.getName()),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If storage permission is missing, it is requested and the activity is finished; nothing
        // is shared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                finish();
                return;
            }
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            finish();
            return;
        }

        final ArrayList<Uri> sharedUris;

        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // A single item is shared
            sharedUris = new ArrayList<>(1);
            sharedUris.add((Uri) extras.getParcelable(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            // Multiple items are shared
            sharedUris = (ArrayList<Uri>)extras.get(Intent.EXTRA_STREAM);
        } else {
            // Other actions are not handled
            finish();
            return;
        }

        // Uses the same pro-and-license condition as setShareEnabled; otherwise a toast is shown
        // and nothing is sent.
        if (AppInfo.isPro(this) && LicenseChecker.isAllowed()) {
            // A plain thread keeps file collection and sending off the main thread; finish is
            // called from that thread when the work is done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When either singleton is null, nothing is collected or sent; only a log line
                    // is written.
                    if (CommunicationManager.getInstance() != null
                            && DataSupplyManager.getInstance() != null) {

                        EntryList entryList = FileUtils.collectFiles(ShareActivity.this, sharedUris);

                        // Each entry's name has its prefix stripped by DataSupplyManager and is
                        // granted to "server" before the message goes out.
                        for (FileEntry fileEntry : entryList.getEntries()) {
                            DataSupplyManager.getInstance().grantAccess(
                                    DataSupplyManager.stripPrefix(fileEntry.getName()),
                                    "server");
                        }

                        CommunicationManager.getInstance().send(new PayloadPacket(
                                new DataMessage(entryList)));
                        finish();
                    } else {
                        FileLogger.log(ShareActivity.this, "Managers are null");
                        finish();
                    }
                }
            }).start();
        } else {
            // A pro build without a license and the free build get different hint texts.
            if (AppInfo.isPro(this)) {
                Toast.makeText(this, R.string.upgrade_hint_pro_unlicensed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.upgrade_send_hint, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
