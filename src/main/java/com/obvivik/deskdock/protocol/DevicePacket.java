/*
 * Serializes a packet of kind 0x04 that holds three UTF-8 strings and an int flags word, with
 * flags set to MODE_NONE when not given. toBytes writes the kind, then each string as a 4-byte
 * big-endian length plus its bytes, then flags. fromBytes reads the same fields back in that
 * order.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class DevicePacket extends Packet {

    public static int MODE_NONE = 0;
    public static int MODE_FULL = 1;

    private String title;
    private String owner;
    private String path;
    private int flags;

    public DevicePacket(String title, String owner, String path) {
        this(title, owner, path, MODE_NONE);
    }

    public DevicePacket(String title, String owner, String path, int flags) {
        this.title = title;
        this.owner = owner;
        this.path = path;
        this.flags = flags;
    }

    /**
     * Returns null for null input. The fields after the 4-byte kind are read in exactly the order
     * toBytes writes them, so the two methods must change together.
     */
    public static Packet fromBytes(byte[] data) {
        if (data == null) return null;
        ByteReader byteReader = new ByteReader(data, 4);
        Charset charset = Charset.forName("UTF-8");
        String title = byteReader.readString(charset);
        String owner = byteReader.readString(charset);
        String path = byteReader.readString(charset);
        int flags = byteReader.readInt();
        return new DevicePacket(title, owner, path, flags);
    }

    @Override
    public byte[] toBytes() {
        Charset charset = Charset.forName("UTF-8");
        byte[] titleBytes = title.getBytes(charset);
        byte[] ownerBytes = owner.getBytes(charset);
        byte[] pathBytes = path.getBytes(charset);

        // Example: title "Hi", owner "me" and path "/a" give 4 + 6 + 6 + 6 + 4 = 26 bytes. The
        // lengths count encoded bytes, so a non-ASCII character adds more than one.
        byte[] bytes = new byte[
                4                       // type
                + 4 + titleBytes.length // length + title
                + 4 + ownerBytes.length // length + owner
                + 4 + pathBytes.length  // length + path
                + 4                     // flags
                ];

        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.putInt(kind());
        byteBuffer.putInt(titleBytes.length);
        byteBuffer.put(titleBytes);
        byteBuffer.putInt(ownerBytes.length);
        byteBuffer.put(ownerBytes);
        byteBuffer.putInt(pathBytes.length);
        byteBuffer.put(pathBytes);
        byteBuffer.putInt(flags);
        return bytes;
    }

    public String getTitle() { return title; }

    @Override
    public int kind() {
        return 0x04;
    }

    public String getPath() { return path; }

    public int getFlags() { return flags; }

}
