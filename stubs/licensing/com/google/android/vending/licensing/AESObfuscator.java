/*
 * Stand-in for the store's licence library, written for this project. The real obfuscator
 * encrypts the policy's cached answers; the stand-in policy caches none.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
