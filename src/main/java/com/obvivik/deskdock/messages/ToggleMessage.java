/*
 * Encodes an on/off switch as a two-byte frame: type byte 0, then 1 for enabled or 0 for disabled.
 * parse reads that second byte back as a boolean after the type byte is consumed.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

/**
 * ToggleEvent:
 * This packet carries a single flag after the type byte: 1 for enabled, 0 for disabled.
 */
public class ToggleMessage extends Message {

    private boolean enabled;

    public ToggleMessage(boolean enabled) {
        this.enabled = enabled;
    }

    public static ToggleMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        boolean enabled = buffer.readBoolean();
        return new ToggleMessage(enabled);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (getType() & 0xff);
        // enabled true gives the frame 0x00, 0x01.
        bytes[1] = (byte) ((enabled ? 1 : 0) & 0xff);
        return bytes;
    }

    public boolean isEnabled () {
        return enabled;
    }

    @Override
    public byte getType() {
        return 0;
    }
}
