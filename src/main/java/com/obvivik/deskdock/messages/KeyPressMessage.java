/*
 * Encodes one key event as a fixed eight-byte frame: the type byte 2, a four-byte key code, a
 * two-byte UTF-16 code unit and a pressed flag. parse reads the same fields in the same order once
 * Message.read has taken the type byte, and toBytes writes them high byte first.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

/**
 * KeyEvents:
 * The data is structured as follows:
 * - Byte 0: Message type
 * - Bytes 1-4: Keycode (Integer)
 * - Bytes 5-6: Unicode character (Character), UTF-16 encoded.
 * - Byte 7: Whether the key is pressed (1) or not (0).
 */
public class KeyPressMessage extends KeyMessage {

    private int keyCode;
    private char character;
    private boolean pressed;

    public KeyPressMessage(int keyCode, char character, boolean pressed) {
        this.keyCode = keyCode;
        this.character = character;
        this.pressed = pressed;
    }

    public static Message parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        // The fields must be read in the order toBytes writes them; reordering them would shift
        // every later value.
        int keyCode = buffer.readInt();
        char character = buffer.readChar();
        boolean pressed = buffer.readBoolean();
        return new KeyPressMessage(keyCode, character, pressed);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (getType() & 0xff);
        // Big-endian split: keyCode 65 becomes 0, 0, 0, 65 in bytes 1 to 4.
        bytes[1] = (byte) ((keyCode >> 24) & 0xff);
        bytes[2] = (byte) ((keyCode >> 16) & 0xff);
        bytes[3] = (byte) ((keyCode >> 8) & 0xff);
        bytes[4] = (byte) ((keyCode) & 0xff);
        // A char is 16 bits, so it takes two bytes; 'A' (0x0041) gives 0x00 and then 0x41.
        bytes[5] = (byte) ((character >> 8) & 0xff);
        bytes[6] = (byte) ((character) & 0xff);
        byte isPressed = 0;
        if (pressed) isPressed = 1;
        bytes[7] = (byte) ((isPressed) & 0xff);
        return bytes;
    }

    public boolean getPressed() {
        return pressed;
    }

    @Override
    public byte getType() {
        return 2;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public char getCharacter() {
        return character;
    }
}
