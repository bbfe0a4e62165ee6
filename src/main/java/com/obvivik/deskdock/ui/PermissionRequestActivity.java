/*
 * Lets non-activity code trigger a runtime permission prompt. request starts this activity in a
 * new task with the permission name, and onCreate asks for it. The activity finishes as soon as
 * any result arrives and does not report whether the permission was granted.
 */
package com.obvivik.deskdock.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    public static void request(Context context, String permission) {
        // Below Android M, permissions are granted at install time, so nothing is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Intent i = new Intent(context.getApplicationContext(), PermissionRequestActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("PERMISSION", permission);
        context.startActivity(i);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String permission = getIntent().getStringExtra("PERMISSION");

        // Request code 0 is never checked, because every result simply finishes the activity.
        requestPermissions(new String[] {permission}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();

    }
}
