/*
 * Stand-in for the store's licence library, written for this project: the callback that
 * LicenseChecker answers through.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
