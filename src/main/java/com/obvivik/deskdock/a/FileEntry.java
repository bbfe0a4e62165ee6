/*
 * Encodes one file's name, path, type string and size. Each string is written as a 4-byte length
 * followed by its bytes in Charsets.DEFAULT, and the size as a final 8-byte long. read consumes
 * the same order, so the two methods must change together.
 */
package com.obvivik.deskdock.a;

import com.obvivik.deskdock.datasource.ByteReader;
import com.obvivik.deskdock.utils.Charsets;

import java.nio.ByteBuffer;

public class FileEntry {
    private String name;
    private String path;
    private String mimeType;
    private long size;

    public FileEntry(String name, String path, String mimeType, long size) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
    }

    /**
     * Returns null only when input is null or already empty; the reads after that assume all four
     * fields are present.
     */
    public static FileEntry read(ByteReader input) {
        if(input == null || input.isEmpty()) {
            return null;
        }

        String name = input.readString(Charsets.DEFAULT);
        String path = input.readString(Charsets.DEFAULT);
        String mimeType = input.readString(Charsets.DEFAULT);
        long size = input.readLong();

        return new FileEntry(name, path, mimeType, size);
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public byte[] toBytes() {
        byte[] name = this.name.getBytes(Charsets.DEFAULT);
        byte[] path = this.path.getBytes(Charsets.DEFAULT);
        byte[] mimeType = this.mimeType.getBytes(Charsets.DEFAULT);

        // Three 4-byte length prefixes plus the 8-byte long; for example, 5-, 10- and 10-byte
        // strings give 4+5+4+10+4+10+8 = 45 bytes. All three strings must be non-null, or getBytes
        // throws.
        byte[] output = new byte[4 + name.length + 4 + path.length + 4 + mimeType.length + 8];
        ByteBuffer buffer = ByteBuffer.wrap(output);

        buffer.putInt(name.length);
        buffer.put(name);

        buffer.putInt(path.length);
        buffer.put(path);

        buffer.putInt(mimeType.length);
        buffer.put(mimeType);

        buffer.putLong(size);

        return output;
    }
}
