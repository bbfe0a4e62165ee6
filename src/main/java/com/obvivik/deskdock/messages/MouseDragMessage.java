/*
 * Encodes a drag as a fixed 17-byte frame: type byte 5 followed by start x, start y, end x and end
 * y, each a four-byte int written high byte first. parse reads the four ints in the same order
 * once Message.read has consumed the type byte. Swapping any pair in either method would swap
 * those coordinates on the other side.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

/**
 * MouseDragEvent:
 * This packet carries two coordinate pairs: a start point and an end point.
 */
public class MouseDragMessage extends MouseMessage {

    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public MouseDragMessage(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public static MouseDragMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        int startX = buffer.readInt();
        int startY = buffer.readInt();
        int endX = buffer.readInt();
        int endY = buffer.readInt();
        return new MouseDragMessage(startX, startY, endX, endY);
    }

    @Override
    public byte[] toBytes() {
        // 17 = 1 type byte + 4 ints × 4 bytes.
        byte[] bytes = new byte[17];
        bytes[0] = (byte) (getType() & 0xff);
        // startX = 256 becomes 0, 0, 1, 0.
        bytes[1] = (byte) ((startX >> 24) & 0xff);
        bytes[2] = (byte) ((startX >> 16) & 0xff);
        bytes[3] = (byte) ((startX >> 8) & 0xff);
        bytes[4] = (byte) ((startX) & 0xff);
        bytes[5] = (byte) ((startY >> 24) & 0xff);
        bytes[6] = (byte) ((startY >> 16) & 0xff);
        bytes[7] = (byte) ((startY >> 8) & 0xff);
        bytes[8] = (byte) ((startY) & 0xff);

        // The end point starts at byte 9; endX = 1080 (0x438) is written as 0, 0, 4, 56.
        bytes[9] = (byte) ((endX >> 24) & 0xff);
        bytes[10] = (byte) ((endX >> 16) & 0xff);
        bytes[11] = (byte) ((endX >> 8) & 0xff);
        bytes[12] = (byte) ((endX) & 0xff);
        bytes[13] = (byte) ((endY >> 24) & 0xff);
        bytes[14] = (byte) ((endY >> 16) & 0xff);
        bytes[15] = (byte) ((endY >> 8) & 0xff);
        bytes[16] = (byte) ((endY) & 0xff);
        return bytes;
    }

    public int getStartX() {
        return startX;
    }

    @Override
    public byte getType() {
        return 5;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}
