/*
 * Lets code that holds only a Context show an alert. show packs the title, message, button labels
 * and an optional follow-up Intent into extras and starts this activity. onCreate rebuilds an
 * AlertDialog from those extras. The positive button launches the stored Intent if one was given,
 * and both buttons finish the activity.
 */
package com.obvivik.deskdock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class DialogActivity extends Activity {

    public static void show(Context context, String title, String text, String negativeText, String positiveText, Intent intent) {
        // The application context plus FLAG_ACTIVITY_NEW_TASK allow this start from a service or
        // other non-activity context.
        Intent i = new Intent(context.getApplicationContext(), DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("TITLE", title);
        i.putExtra( "TEXT", text);
        i.putExtra( "NEGATIVE_TEXT", negativeText);
        i.putExtra( "INTENT", intent);
        i.putExtra( "POSITIVE_TEXT", positiveText);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String text = getIntent().getStringExtra("TEXT");
        String title = getIntent().getStringExtra("TITLE");
        String negativeText = getIntent().getStringExtra("NEGATIVE_TEXT");
        String positiveText = getIntent().getStringExtra("POSITIVE_TEXT");
        // Null when show received no Intent; the positive button then only closes the activity.
        final Intent intent = getIntent().getParcelableExtra("INTENT");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setPositiveButton(positiveText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (intent != null) {
                    DialogActivity.this.startActivity(intent);
                }
                DialogActivity.this.finish();
            }
        });
        // The negative button is added only when a label was passed, so a null negativeText gives
        // a one-button dialog.
        if (negativeText != null) {
            alertDialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    DialogActivity.this.finish();
                }
            });
        }

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }
}
