/*
 * Stand-in for the store's licence library (com.google.android.vending.licensing), written for this
 * project. The real checker asks the store's licence server, which cannot be had here, with a key
 * that the app does not carry. This one always answers with a final refusal.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The store's code for "not licensed"; final, unlike the retry code 291. */
    private static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        // Refuses at once on the caller's thread. The library's checker first consults its policy
        // and otherwise answers later from the store's service.
        callback.dontAllow(NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
