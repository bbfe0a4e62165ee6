/*
 * Matches key press messages, type code 2, on character, key code, press direction and the exact
 * held modifier flags, where each field may be a wildcard.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.utils.FlagMask;

public class KeyEventMatcher extends EventMatcher {
    /**
     * Wildcards are CHAR_NONE for the character and MIN_VALUE for key code, sign and modifiers;
     * ANY_KEYCODE and ANY_SIGN share that value.
     */
    public static final char CHAR_NONE = 0;

    public static final int ANY_KEYCODE = Integer.MIN_VALUE;
    public static final int ANY_SIGN = Integer.MIN_VALUE;

    private final char unicode;
    private final int keyCode;
    private final int direction;
    private final int modifiers;

    public KeyEventMatcher(int keyCode) {
        // Passing ANY_KEYCODE as modifiers makes the modifier check accept any flags, since
        // matchesCode compares against that same MIN_VALUE.
        this(keyCode, CHAR_NONE, ANY_SIGN, ANY_KEYCODE);
    }

    public KeyEventMatcher(int keyCode, char unicode, int direction, int modifiers) {
        this.keyCode = keyCode;
        this.unicode = unicode;
        this.direction = direction;
        this.modifiers = modifiers;
    }

    protected boolean matchesKey(KeyPressMessage event, FlagMask flagMask) {
        return Matchers.matchesChar(unicode, event.getCharacter())
                && Matchers.matchesCode(keyCode, event.getKeyCode())
                && Matchers.matchesSign(direction, event.getPressed())
                && Matchers.matchesCode(modifiers, flagMask.getFlags());
    }

    @Override
    protected boolean matchesEvent(Message event, FlagMask flagMask) {
        return matchesKey((KeyPressMessage) event, flagMask);
    }

    @Override
    protected boolean accepts(int eventType) {
        return eventType == 2;
    }
}
