package com.obvivik.deskdock.utils;

import java.nio.charset.Charset;

/**
 * The charset of the strings on the wire, the same UTF-8 as the rest of the protocol.
 */
public class Charsets {
    /**
     * UTF-8 must be present on every Java platform, so this lookup cannot fail.
     */
    public static final Charset DEFAULT = Charset.forName("UTF-8");
}
