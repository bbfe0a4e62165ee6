/*
 * Wraps a Message in a packet of kind 2. toBytes writes the kind as a big-endian int followed by
 * the message's own bytes, and fromBytes hands Message.read a reader that starts after those four
 * bytes.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;

public class PayloadPacket extends Packet {
    private Message payload;

    public PayloadPacket(Message payload) {
        this.payload = payload;
    }

    public static Packet fromBytes(byte[] data) {
        Message msg = Message.read(new ByteReader(data, 4));
        return new PayloadPacket(msg);
    }

    @Override
    public byte[] toBytes() {
        byte[] serialized = payload.toBytes();
        // Sized to exactly 4 kind bytes plus the serialized message, so the buffer is full once
        // both are written.
        byte[] bytes = new byte[4 + serialized.length];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.putInt(kind());
        byteBuffer.put(serialized);
        return bytes;
    }

    public Message getPayload() {
        return this.payload;
    }

    @Override
    public int kind() {
        return 2;
    }
}
