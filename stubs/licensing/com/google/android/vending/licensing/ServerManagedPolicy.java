/*
 * Stand-in for the store's licence library, written for this project. The real policy caches the
 * licence server's answers; the stand-in checker never gets one, so there is nothing to keep.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
