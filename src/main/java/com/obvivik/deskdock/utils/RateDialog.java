/*
 * Decides when to ask the user for a rating, counting events in preferences and storing the user's
 * answer. incrementRateEvents increases a stored counter. maybeShowRateDialog turns that count
 * into a target number of prompts and shows the dialog when fewer prompts than that have been
 * shown, unless the app is already rated, the prompt was rejected or the dialog is open. The
 * static dialogShowing flag is set once show returns and cleared by each of the three buttons.
 */
package com.obvivik.deskdock.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.preferences.PreferenceStore;

/**
 * Encapsulates the rate dialog
 */

public class RateDialog {

    /**
     * Process-wide and not persisted; set only after show succeeds and cleared only by the three
     * button handlers.
     */
    private static boolean dialogShowing = false;

    public static void incrementRateEvents(Context context) {
        if (context != null) {
            PreferenceStore prefStore = new PreferenceStore(context);
            int events = prefStore.getInt(R.string.pref_key_rate_events);
            prefStore.putInt(R.string.pref_key_rate_events, events + 1);
        }
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static boolean isRated(Context c) {
        PreferenceStore prefStore = new PreferenceStore(c);
        return prefStore.getBoolean(R.string.pref_key_rate_rated);
    }

    public static boolean isRejected(Context c) {
        PreferenceStore prefStore = new PreferenceStore(c);
        return prefStore.getBoolean(R.string.pref_key_rate_rejected);
    }

    public static boolean maybeShowRateDialog(Context context) {
        boolean showing = false;
        if (context != null) {
            PreferenceStore prefStore = new PreferenceStore(context);

            int events = prefStore.getInt(R.string.pref_key_rate_events);
            // With a stored show count of 0: 0 to 2 events give target 0 and no prompt, 3 to 9
            // give 1, 10 to 16 give 2, and 17 give 3, because for example floor((10-3)/7)+1 = 2.
            int target = (int) Math.floor((events - 3) / 7F) + 1; // show after 3 events and after each furhter 7 events

            int shown = prefStore.getInt(R.string.pref_key_rate_dialog_show_count);

            if (!isDialogShowing() && !isRejected(context) && !isRated(context)) {
                if (shown < target) {
                    // make sure the dialog is only shown once every event
                    prefStore.putInt(R.string.pref_key_rate_dialog_show_count, target);

                    showRateDialog(context);
                    showing = true;
                }
            }
        }

        return showing;
    }

    public static void showRateDialog(final Context context) {
        AlertDialog.Builder builder = null;
        try {
            builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.rate_dialog_title) + " " + context.getString(R.string.app_name)).setMessage(R.string.rate_dialog_message).setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialogShowing = false;

                    UpgradeIntents.openUpgradePage(context);

                    PreferenceStore prefStore = new PreferenceStore(context);
                    // Marking the app as rated makes maybeShowRateDialog skip all later prompts.
                    prefStore.putBoolean(R.string.pref_key_rate_rated, true);
                }
            }).setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialogShowing = false;

                    PreferenceStore prefStore = new PreferenceStore(context);
                    // Rejection also ends future prompts for good, while the neutral button leaves
                    // both flags unset, so the next target can prompt again.
                    prefStore.putBoolean(R.string.pref_key_rate_rejected, true);
                }
            }).setNeutralButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialogShowing = false;
                }
            });

            builder.show();
            // Set only after show returns; if show throws, the flag stays false.
            dialogShowing = true;

        } catch (Exception ex) {
            // dialog not shown
        }
    }

}
