/*
 * Field tests shared by the matchers; each accepts a wildcard first and otherwise requires
 * equality.
 */
package com.obvivik.deskdock.b;

public class Matchers {
    public static boolean matchesChar(char unicode, char otherUnicode) {
        return unicode == KeyEventMatcher.CHAR_NONE || unicode == otherUnicode;
    }

    public static boolean matchesCode(int keyCode, int otherKeyCode) {
        return keyCode == KeyEventMatcher.ANY_KEYCODE || keyCode == otherKeyCode;
    }

    public static boolean matchesSign(int num, boolean positive) {
        // Parses as (num > 0) == positive, so 1 matches a press, while 0 or any negative value
        // other than the wildcard matches a release.
        return num == KeyEventMatcher.ANY_SIGN || num > 0 == positive;
    }
}
