/*
 * Serializes the four int edges of a rectangle into a fixed 20-byte packet of kind 0x03. Each
 * value is stored big-endian by manual shifts, in left, top, right, bottom order on both sides.
 */
package com.obvivik.deskdock.protocol;

public class GeometryPacket extends Packet {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public GeometryPacket(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Reads bytes 4 to 19 as four big-endian ints. Masking each byte with 0xff stops sign
     * extension, so bytes 00 00 01 02 give 258, and ff ff ff ff gives -1.
     */
    public static Packet fromBytes(byte[] bytes) {
        int left = ((bytes[4] & 0xff) << 24) | ((bytes[5] & 0xff) << 16) | ((bytes[6] & 0xff) << 8) | (bytes[7] & 0xff);
        int top = ((bytes[8] & 0xff) << 24) | ((bytes[9] & 0xff) << 16) | ((bytes[10] & 0xff) << 8) | (bytes[11] & 0xff);
        int right = ((bytes[12] & 0xff) << 24) | ((bytes[13] & 0xff) << 16) | ((bytes[14] & 0xff) << 8) | (bytes[15] & 0xff);
        int bottom = ((bytes[16] & 0xff) << 24) | ((bytes[17] & 0xff) << 16) | ((bytes[18] & 0xff) << 8) | (bytes[19] & 0xff);
        return new GeometryPacket(left, top, right, bottom);
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[4 + 4 * 4];
        // Only the lowest byte of the kind is written, and bytes 0 to 2 stay zero. This matches
        // the big-endian int that Packet.parse reads as long as the kind is below 256.
        data[3] = (byte) (kind() & 0xff);
        data[4] = (byte) ((left >> 24) & 0xff);
        data[5] = (byte) ((left >> 16) & 0xff);
        data[6] = (byte) ((left >> 8) & 0xff);
        data[7] = (byte) (left & 0xff);
        data[8] = (byte) ((top >> 24) & 0xff);
        data[9] = (byte) ((top >> 16) & 0xff);
        data[10] = (byte) ((top >> 8) & 0xff);
        data[11] = (byte) (top & 0xff);
        data[12] = (byte) ((right >> 24) & 0xff);
        data[13] = (byte) ((right >> 16) & 0xff);
        data[14] = (byte) ((right >> 8) & 0xff);
        data[15] = (byte) (right & 0xff);
        data[16] = (byte) ((bottom >> 24) & 0xff);
        data[17] = (byte) ((bottom >> 16) & 0xff);
        data[18] = (byte) ((bottom >> 8) & 0xff);
        data[19] = (byte) (bottom & 0xff);
        return data;
    }

    @Override
    public int kind() {
        return 0x03;
    }
}
