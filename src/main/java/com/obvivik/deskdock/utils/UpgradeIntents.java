package com.obvivik.deskdock.utils;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.ui.ChangelogDialog;

/**
 * The intents that lead out of the app: the store pages, the contact mail and the changelog.
 */
public class UpgradeIntents {

    /**
     * Store links are formed by appending a package name to this prefix.
     */
    private static final String STORE_PAGE = "market://details?id=";
    private static final String CONTACT_ADDRESS = "feedback@mail.example";

    /**
     * Shows the changelog once and remembers that it was shown.
     */
    public static void showChangelog(FragmentManager fragmentManager, PreferenceStore preferences) {
        // The flag is written as soon as the dialog is requested, not when the user closes it.
        new ChangelogDialog().show(fragmentManager, "C");
        preferences.putBoolean(R.string.pref_key_changelog_shown, true);
    }

    public static void openContact(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:" + CONTACT_ADDRESS + "?subject=" + AppInfo.getAppName(context)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens this build's own store page. */
    public static void openRating(Context context) {
        // Uses the running package, so the free and the pro builds each open their own page.
        DeviceUtils.openUrl(context, STORE_PAGE + context.getPackageName());
    }

    public static void openUpgradePage(Context context) {
        DeviceUtils.openUrl(context, STORE_PAGE + AppInfo.getProPackageName());
    }

    /** The store page of the pro build. */
    public static Intent getUpgradeIntent() {
        // Only builds the intent; the caller starts it and adds any flags.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + AppInfo.getProPackageName()));
    }
}
