/*
 * Encodes a mouse button change as a fixed 14-byte frame: type byte 4, a four-byte button number,
 * a one-byte down flag (1 or 0), then four-byte x and y. parse reads the body in that order once
 * the type byte has been taken, and toBytes writes each int high byte first.
 */
package com.obvivik.deskdock.messages;

import com.obvivik.deskdock.datasource.ByteReader;

/**
 * MouseButtonEvent:
 * This packet carries a mouse button's number, its pressed state as well as the x and y coordinates.
 */
public class MouseButtonMessage extends MouseMessage {

    private int button;
    private boolean down;
    private int x;
    private int y;

    public MouseButtonMessage(int button, boolean down, int x, int y) {
        this.button = button;
        this.down = down;
        this.x = x;
        this.y = y;
    }

    public static MouseButtonMessage parse(ByteReader buffer) {
        if (buffer == null || buffer.isEmpty()) {
            return null;
        }
        int button = buffer.readInt();
        boolean down = buffer.readBoolean();
        int x = buffer.readInt();
        int y = buffer.readInt();
        return new MouseButtonMessage(button, down, x, y);
    }

    @Override
    public byte[] toBytes() {
        // 14 = 1 type byte + 4 button bytes + 1 flag byte + 4 bytes for x + 4 bytes for y.
        byte[] bytes = new byte[14];
        bytes[0] = (byte) (getType() & 0xff);
        bytes[1] = (byte) ((button >> 24) & 0xff);
        bytes[2] = (byte) ((button >> 16) & 0xff);
        bytes[3] = (byte) ((button >> 8) & 0xff);
        bytes[4] = (byte) ((button) & 0xff);
        byte state = 0;
        if (down) state = 1;
        bytes[5] = (byte) ((state) & 0xff);
        // x = 300 (0x12C) yields 0, 0, 1, 44. A negative x such as -1 yields four 0xFF bytes,
        // because >> keeps the sign.
        bytes[6] = (byte) ((x >> 24) & 0xff);
        bytes[7] = (byte) ((x >> 16) & 0xff);
        bytes[8] = (byte) ((x >> 8) & 0xff);
        bytes[9] = (byte) ((x) & 0xff);
        bytes[10] = (byte) ((y >> 24) & 0xff);
        bytes[11] = (byte) ((y >> 16) & 0xff);
        bytes[12] = (byte) ((y >> 8) & 0xff);
        bytes[13] = (byte) ((y) & 0xff);
        return bytes;
    }

    public boolean isDown() { return down; }

    @Override
    public byte getType() {
        return 4;
    }

    public int getButton() {
        return button;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        String state;
        if (down) {
            state = "DOWN";
        }
        else {
            state = "UP";
        }
        // For button 1 pressed at 300,20 this gives "Mouse Button 1: DOWN@300,20".
        return "Mouse Button " + button + ": " + state + "@" + x + "," + y;
    }
}
