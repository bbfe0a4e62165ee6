/*
 * Small stateless helpers: an emulator check based on the product name, a URL shape check and a
 * byte-range copy.
 */
package com.obvivik.deskdock.utils;

import java.util.Arrays;

/**
 * Miscellaneous helpers
 */
public class MiscUtils {

    public static boolean isEmulator() {
        return android.os.Build.PRODUCT.contains("sdk");
    }

    public static boolean isValidUrl(String url) {
        return url.contains("://") && url.split("://").length == 2;
    }

    public static byte[] copyRange(byte[] bytes, int start, int end) {
        return Arrays.copyOfRange(bytes, start, end);
    }
}
