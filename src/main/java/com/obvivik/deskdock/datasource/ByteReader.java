/*
 * Reads values in sequence from a byte array, starting at a given offset. Each read moves one
 * shared cursor forward, so calls must follow the field layout in order. Multi-byte values are
 * big-endian. There are no bounds checks other than the array's own, so reading past the end
 * throws an index exception.
 */
package com.obvivik.deskdock.datasource;

import com.obvivik.deskdock.utils.MiscUtils;

import java.nio.charset.Charset;

/**
 * Provides a easy reading interface of big-endian primitive types, strings (in a given charset) and raw bytes
 * to a byte buffer, and keeps track of currently read position in the buffer
 */
public class ByteReader {

    private
    byte[]  data;

    private
    int     position;

    public  ByteReader(byte[] data, int position) {
        this.data = data;
        this.position = position;
    }

    public
    String  readRemainingString(Charset charset) {
        String text =  new String(data, position, data.length - position, charset);
        position = data.length;
        return text;
    }

    public
    boolean isEmpty() {
        // Checks the whole array, not what remains past the cursor. Use isAtEnd for that.
        return data == null || data.length == 0;
    }

    public
    long    readLong() {
        // Bytes 00 00 00 00 00 00 01 00 give 256.
        long value =
            ((long) (data[position] & 0xff) << 56) |
            ((long) (data[position + 1] & 0xff) << 48) |
            ((long) (data[position + 2] & 0xff) << 40) |
            ((long) (data[position + 3] & 0xff) << 32) |
            ((long) (data[position + 4] & 0xff) << 24) |
            ((long) (data[position + 5] & 0xff) << 16) |
            ((long) (data[position + 6] & 0xff) << 8) |
            ((long) (data[position + 7] & 0xff));
        position += 8;
        return value;
    }

    public
    String  readString(Charset charset) {
        // The 4-byte prefix counts bytes, not characters. For example, 00 00 00 03 61 62 63 gives
        // "abc" in ASCII and moves the cursor 7 bytes.
        int     size  = readInt();
        String  value = new String(data, position, size, charset);
        position += size;
        return value;
    }

    public
    int     readInt() {
        // The & 0xff masks stop negative bytes from sign-extending across the higher bits. Bytes
        // FF FF FF FE give -2.
        int value =
            ((data[position] & 0xff) << 24) |
            ((data[position + 1] & 0xff) << 16) |
            ((data[position + 2] & 0xff) << 8) |
            ((data[position + 3] & 0xff));
        position += 4;
        return value;
    }

    public
    char    readChar() {
        // Reads an unsigned 16-bit UTF-16 code unit. For example, 00 41 gives 'A'.
        char value =
            (char) (((data[position] & 0xff) << 8) |
            ((data[position + 1] & 0xff)));
        position += 2;
        return value;
    }

    public
    byte    readByte() {
        // Masking and then casting back leaves the byte unchanged, so the value is signed.
        byte value = (byte) (data[position] & 0xff);
        position++;
        return value;
    }

    public
    boolean readBoolean() {
        // Any nonzero byte reads as true.
        boolean value = (data[position] & 0xff) > 0;
        position++;
        return value;
    }

    public
    byte[]  readRemainingBytes() {
        // Copies from the cursor to the end of the array and moves the cursor to the end, so
        // isAtEnd then returns true.
        byte[] copy = MiscUtils.copyRange(data, position, data.length);
        position = data.length;
        return copy;
    }

    public
    boolean isAtEnd() {
        return position == data.length;
    }

}
