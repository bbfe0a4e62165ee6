/*
 * Base of all wire messages. read takes one type byte, picks the subclass parser for codes 0 to 7
 * and lets that parser consume the rest. Each subclass's toBytes writes its own getType value
 * first, so a frame it produces leads read to the same subclass.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

public abstract class Message {

    /* Deserializes a message from a ByteReader; returns null for an unknown type */
    public static Message read(ByteReader buffer) {
        if (buffer == null) {
            return null;
        }
        byte type = buffer.readByte();
        Message message = null;
        // Each case code must equal the getType value of the class it parses, or a message would
        // be rebuilt as the wrong type.
        switch (type) {
            case 0:
                message = ToggleMessage.parse(buffer);
                break;
            case 1:
                message = ClipboardMessage.parse(buffer);
                break;
            case 2:
                message = KeyPressMessage.parse(buffer);
                break;
            case 3:
                message = MouseMoveMessage.parse(buffer);
                break;
            case 4:
                message = MouseButtonMessage.parse(buffer);
                break;
            case 5:
                message = MouseDragMessage.parse(buffer);
                break;
            case 6:
                message = DataMessage.parse(buffer);
                break;
            case 7:
                message = TextMessage.parse(buffer);
                break;
            // Any other code yields null and leaves the body unread.
            default:
                break;
        }
        return message;
    }

    abstract public byte[] toBytes();
    abstract public byte getType();
}
