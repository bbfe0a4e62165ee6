/*
 * Rewrites or creates key press messages. mapMatched keeps each field of an incoming key press
 * unless this mapper sets that field, while mapOther builds a fresh key press from the stored
 * fields alone.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.Message;

public class KeyEventMapper extends EventMapper {
    /**
     * DOWN gives pressed true, UP gives false, and KeyEventMatcher.ANY_SIGN keeps the incoming
     * state.
     */
    public static final int DOWN = 1;
    public static final int UP = 0;

    private final char unicode;
    private final int keyCode;
    private final int direction;

    public KeyEventMapper(int keyCode) {
        this(keyCode, KeyEventMatcher.CHAR_NONE, KeyEventMatcher.ANY_SIGN);
    }

    public KeyEventMapper(int keyCode, int direction) {
        this(keyCode, KeyEventMatcher.CHAR_NONE, direction);
    }

    public KeyEventMapper(int keyCode, char unicode, int direction) {
        this.keyCode = keyCode;
        this.unicode = unicode;
        this.direction = direction;
    }

    public KeyPressMessage mapKey(KeyPressMessage event) {
        char oldUnicode = event.getCharacter();
        int oldKeyCode = event.getKeyCode();
        boolean pressed = event.getPressed();

        // CHAR_NONE and ANY_KEYCODE act as keep-original markers. For example,
        // KeyEventMapper(KEYCODE_APP_SWITCH) applied to a Tab release gives APP_SWITCH with the
        // original character, not pressed.
        char newUnicode = unicode == KeyEventMatcher.CHAR_NONE ? oldUnicode : unicode;
        int newKeyCode = keyCode == KeyEventMatcher.ANY_KEYCODE ? oldKeyCode : keyCode;
        boolean newPressed = direction == KeyEventMatcher.ANY_SIGN ? pressed : direction > 0;

        return new KeyPressMessage(newKeyCode, newUnicode, newPressed);
    }

    public KeyPressMessage mapDefault(Message event) {
        // With direction ANY_SIGN the test direction > 0 is false, so the new message is a
        // release; the character is CHAR_NONE unless one was given.
        return new KeyPressMessage(keyCode, unicode, direction > 0);
    }

    @Override
    public Message mapMatched(Message event) {
        return mapKey((KeyPressMessage) event);
    }

    @Override
    public Message mapOther(Message event) {
        return mapDefault(event);
    }

    @Override
    public Class getEventClass() {
        return KeyPressMessage.class;
    }
}
