/*
 * Encodes a packet of kind 0x01 that carries an int and an optional UTF-8 string. The string is
 * written, as a 4-byte length plus its bytes, only when it is non-null. fromBytes reads it only
 * when bytes remain after the int, so a null text round-trips as null.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class TextPacket extends Packet {
    private int number;
    private String text;

    /**
     * Used by fromBytes, which fills the fields directly.
     */
    private TextPacket() {

    }

    public TextPacket(int number) {
        this(number, null);
    }

    public TextPacket(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public static Packet fromBytes(byte[] data) {
        TextPacket packet = new TextPacket();
        ByteReader byteReader = new ByteReader(data, 4);
        packet.number = byteReader.readInt();
        if (!byteReader.isAtEnd())
            packet.text = byteReader.readString(Charset.forName("UTF-8"));
        return packet;
    }

    @Override
    public byte[] toBytes() {
        Charset charset =  Charset.forName("UTF-8");
        // Encoded as UTF-8, the charset fromBytes decodes.
        byte[] textData = (text != null) ? text.getBytes(charset) : new byte[0];
        // Kind and number take 8 bytes. Text "ok" adds 4 + 2 for 14 bytes in all, while null text
        // leaves 8.
        byte[] buffer = new byte[8 + ((text != null) ? (4 + textData.length) : 0)];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.putInt(kind());
        byteBuffer.putInt(number);
        if (text != null) {
            byteBuffer.putInt(textData.length);
            byteBuffer.put(textData);
        }
        return buffer;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int kind() {
        return 0x01;
    }
}
