package com.obvivik.deskdock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Trampoline activity. A caller fills the static pending intent and callback and then starts this
 * activity, which launches the intent for a result and passes that result to the callback.
 */
public class ActivityResultActivity extends AppCompatActivity {

    private static Intent pendingIntent;
    private static ActivityResultCallback pendingCallback;

    private ActivityResultCallback callback;

    public interface ActivityResultCallback {
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callback != null) {
            callback.onResult(requestCode, resultCode, data);
        }
        pendingCallback = null;

        // Finishes after every result, whether or not a callback was set, so this activity never
        // stays on screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both pending values must be set, or nothing is launched and the activity stays open
        // until something finishes it.
        if (pendingIntent != null && pendingCallback != null) {
            startActivityForResult(pendingIntent, 1);
            // The pending intent is cleared after launch so a later instance cannot launch the
            // same request again. The callback stays until the result arrives, so an instance
            // recreated meanwhile still passes the result on.
            pendingIntent = null;
        }
        callback = pendingCallback;

    }

}
