/*
 * Carries a string plus a submit flag as type 7. toBytes writes the type byte, the UTF-8 byte
 * count as a four-byte big-endian int, the bytes themselves and a final 1 or 0 flag. parse reads
 * the string and then the flag once the type byte is gone.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * TextMessageEvent:
 * The data is composed of the following elements:
 * - Byte 0: Message type
 * - Bytes 1-4: Length of string (Integer)
 * - Bytes 5-...: The character string, UTF-8 encoded
 * - A trailing flag byte (1 / 0).
 */
public class TextMessage extends KeyMessage {

    private String text;
    private boolean submit;

    public TextMessage(String text, boolean submit) {
        this.text = text;
        this.submit = submit;
    }

    public static TextMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        String text = buffer.readString(Charset.forName("UTF-8"));
        boolean submit = buffer.readBoolean();
        return new TextMessage(text, submit);
    }

    @Override
    public byte[] toBytes() {
        byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
        // The length field counts encoded bytes, not chars: "héllo" is 6 UTF-8 bytes, so the array
        // is 1 + 4 + 6 + 1 = 12.
        byte[] bytes = new byte[1 + 4 + textBytes.length + 1];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.put(getType());
        buffer.putInt(textBytes.length);
        buffer.put(textBytes);
        buffer.put((byte)(submit ? 1 : 0));
        return bytes;
    }

    public String getText() {
        return text;
    }

    @Override
    public byte getType() {
        return 7;
    }

    public boolean isSubmit() {
        return submit;
    }
}
