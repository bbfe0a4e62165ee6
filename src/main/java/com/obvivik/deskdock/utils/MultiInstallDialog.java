/*
 * Detects when both the free and the pro package are installed and offers to uninstall the free
 * one. checkMultiInstallation decides whether the dialog appears. The positive button sends the
 * system uninstall intent and the negative button only dismisses the dialog.
 */
package com.obvivik.deskdock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.obvivik.deskdock.pro.R;

public class MultiInstallDialog {

    public static void checkMultiInstallation(Activity activity) {
        if (DeviceUtils.isPackageInstalled(activity, AppInfo.getFreePackageName()) &&
                DeviceUtils.isPackageInstalled(activity, AppInfo.getProPackageName())) {
            showMultiInstallDialog(activity);
        }
    }

    private static void showMultiInstallDialog(final Context context) {

        // Any exception while building or showing the dialog is swallowed, so the caller is never
        // interrupted and the user simply sees no dialog.
        AlertDialog.Builder builder = null;
        try {
            builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.multi_installation_title)
                    .setMessage(R.string.multi_installation_message)
                    .setPositiveButton(R.string.multi_installation_uninstall, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uninstall package
                            uninstallPackage(context, AppInfo.getFreePackageName());
                        }
                    }).setNegativeButton(R.string.multi_installation_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });

            builder.show();

        } catch (Exception ex) {
            // error creating dialog
        }
    }

    private static void uninstallPackage(Context context, String packageName) {
        // The "package:" URI names the package to remove, and the system then asks the user to
        // confirm.
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

}
