/*
 * Encodes a pointer move as a fixed 13-byte frame: type byte 3, then x, y and z as four-byte ints
 * written high byte first. parse reads them back in the same order after the type byte. z is
 * carried in the frame but has no getter and is left out of toString.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

/**
 * MouseMoveEvent:
 * The packet contains the x and y coordinates of the mouse pointer, followed by a third value, z.
 */
public class MouseMoveMessage extends MouseMessage {

    private int x;
    private int y;
    private int z;

    public MouseMoveMessage(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static MouseMoveMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        int x = buffer.readInt();
        int y = buffer.readInt();
        int z = buffer.readInt();
        return new MouseMoveMessage(x, y, z);
    }

    @Override
    public byte[] toBytes() {
        // 13 = 1 type byte + 3 ints × 4 bytes.
        byte[] bytes = new byte[13];
        bytes[0] = (byte) (getType() & 0xff);
        bytes[1] = (byte) ((x >> 24) & 0xff);
        bytes[2] = (byte) ((x >> 16) & 0xff);
        bytes[3] = (byte) ((x >> 8) & 0xff);
        bytes[4] = (byte) ((x) & 0xff);
        bytes[5] = (byte) ((y >> 24) & 0xff);
        bytes[6] = (byte) ((y >> 16) & 0xff);
        bytes[7] = (byte) ((y >> 8) & 0xff);
        bytes[8] = (byte) ((y) & 0xff);
        // z fills bytes 9 to 12; z = -2 is written as 0xFF, 0xFF, 0xFF, 0xFE, since >> keeps the
        // sign.
        bytes[9] = (byte) ((z >> 24) & 0xff);
        bytes[10] = (byte) ((z >> 16) & 0xff);
        bytes[11] = (byte) ((z >> 8) & 0xff);
        bytes[12] = (byte) ((z) & 0xff);
        return bytes;
    }

    public int getX() {
        return x;
    }

    @Override
    public byte getType() {
        return 3;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Mouse Move : @" + x + "," + y;
    }
}
