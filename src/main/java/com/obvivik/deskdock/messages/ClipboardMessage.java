/*
 * Carries clipboard text as one message. parse builds it from the body that follows the type byte
 * and decodes all of that body as UTF-8. toBytes writes the type byte 1 followed by the UTF-8
 * bytes, with no length field.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * This packet contains clipboard text, encoded as UTF-8 after the type byte.
 */
public class ClipboardMessage extends Message {

    private String text;

    public ClipboardMessage(String text) {
        this.text = text;
    }

    public static ClipboardMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        String text = buffer.readRemainingString(Charset.forName("UTF-8"));
        return new ClipboardMessage(text);
    }

    @Override
    public byte[] toBytes() {
        // The array size is the UTF-8 byte count plus one for the type byte, so "hé" (three UTF-8
        // bytes) gives a four-byte array.
        byte[] bytes = new byte[text.getBytes(Charset.forName("UTF-8")).length + 1];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.put(getType());
        buffer.put(text.getBytes(Charset.forName("UTF-8")));
        return bytes;
    }

    public String getText () {
        return text;
    }

    @Override
    public byte getType () {
        return 1;
    }
}
