/*
 * Wraps an EntryList as message type 6. parse hands the body after the type byte to
 * EntryList.read, and toBytes puts the type byte in front of the list's own serialized bytes. Both
 * directions therefore depend on EntryList keeping its read and write forms in step.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;

/**
 * This packet carries an entry list payload, serialized after the type byte.
 */
public class DataMessage extends Message {

    private EntryList payload;

    public DataMessage(EntryList payload) {
        this.payload = payload;
    }

    public static DataMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        EntryList payload = EntryList.read(buffer);
        return new DataMessage(payload);
    }

    @Override
    public byte[] toBytes() {
        byte[] serializedPayload = payload.toBytes();
        // One extra slot at index 0 holds the type byte.
        byte[] bytes = new byte[serializedPayload.length + 1];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.put(getType());
        buffer.put(serializedPayload);
        return bytes;
    }

    public EntryList getPayload () {
        return payload;
    }

    @Override
    public byte getType() {
        return 6;
    }

}
