package com.obvivik.deskdock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs: each opens and acts on its buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        main = Screens.openMain().get();
    }

    /**
     * Handles both the support and the framework AlertDialog, since the dialogs under test use
     * either.
     */
    private static void press(android.app.Dialog dialog, int button) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        Phone.idle(0);
    }

    @Test
    public void theUpgradeDialogLeadsToTheStorePage() throws Exception {
        new UpgradeDialogFragment().show(main.getSupportFragmentManager(), "U");
        // Lets the fragment show its dialog before it is looked up.
        Phone.idle(100);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obvivik.deskdock.pro", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDialogActivityStartsItsIntentOnYesAndOnlyClosesOnNo() {
        Intent settings = new Intent("settings");
        DialogActivity.show(Phone.app(), "Title", "Text", "No", "Yes", settings);
        // show() starts DialogActivity; the same intent is reused for the yes case and the no
        // case.
        Intent shown = shadowOf(Phone.app()).getNextStartedActivity();
        Activity yes = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("settings", shadowOf(yes).getNextStartedActivity().getAction());
        assertTrue(yes.isFinishing());

        Activity no = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Negative only closes: no activity is started.
        assertEquals(null, shadowOf(no).getNextStartedActivity());
        assertTrue(no.isFinishing());
    }

    @Test
    public void thePermissionRequestAsksForOnePermissionAndClosesOnTheAnswer() {
        PermissionRequestActivity.request(Phone.app(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent shown = shadowOf(Phone.app()).getNextStartedActivity();
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, shown).setup().get();
        // Exactly one permission is requested, and the screen stays open until the answer comes.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; any answer closes the screen.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRateDialogIsDueAtTheThirdTenthAndSeventeenthConnectionAndKeepsItsAnswer() {
        PreferenceStore preferences = new PreferenceStore(Phone.app());
        // Index is the connection count; 1 marks a count at which the dialog came up.
        int[] due = new int[20];
        for (int events = 1; events < 20; events++) {
            preferences.putInt(R.string.pref_key_rate_events, events);
            if (RateDialog.maybeShowRateDialog(main)) {
                due[events] = 1;
                // Neutral closes without an answer, so the dialog keeps coming due.
                press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
            }
        }
        // Due at 3, 10 and 17: seven connections apart, starting from the third.
        assertEquals("[0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0]", java.util.Arrays.toString(due));

        // 24 is the next step after 17, so the dialog is due again.
        preferences.putInt(R.string.pref_key_rate_events, 24);
        assertTrue(RateDialog.maybeShowRateDialog(main));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(RateDialog.isRejected(main));
        preferences.putInt(R.string.pref_key_rate_events, 31);
        // 31 would be due, but the rejection stops the dialog from showing.
        assertFalse(RateDialog.maybeShowRateDialog(main));

        // Clearing the rejected flag makes the count of 31 due again.
        preferences.putBoolean(R.string.pref_key_rate_rejected, false);
        assertTrue(RateDialog.maybeShowRateDialog(main));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(RateDialog.isRated(main));
        assertEquals("market://details?id=com.obvivik.deskdock.pro", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
