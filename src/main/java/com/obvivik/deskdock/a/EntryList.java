/*
 * Serializes a list of file entries as a 4-byte count followed by each entry's bytes back to back,
 * and reads that layout back through ByteReader. FileEntry supplies the per-entry encoding, so
 * both directions depend on its field order.
 */
package com.obvivik.deskdock.a;

import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class EntryList {
    private List<FileEntry> entries = new ArrayList<>();

    public EntryList() {

    }

    /**
     * The list is stored as given, not copied, so later add calls also change the caller's list.
     */
    public EntryList(List<FileEntry> entries) {
        this.entries = entries;
    }

    public static EntryList read(ByteReader input) {
        if(input == null || input.isEmpty()) {
            return null;
        }

        int count = input.readInt();

        List<FileEntry> entries = new ArrayList<>();
        // A count of zero or below reads no entries; if the input empties early, FileEntry.read
        // returns null and that null is added to the list.
        for(int i = 0; i < count; i++) {
            entries.add(FileEntry.read(input));
        }

        return new EntryList(entries);
    }

    public List<FileEntry> getEntries() {
        return entries;
    }

    public void add(FileEntry file) {
        entries.add(file);
    }

    public byte[] toBytes() {
        List<byte[]> rawEntries = new ArrayList<>();
        int size = 0;
        for(FileEntry entry : entries) {
            byte[] bytes = entry.toBytes();
            size += bytes.length;
            rawEntries.add(bytes);
        }

        // Integer.SIZE / 8 is 4 bytes for the count; for example, entries of 30 and 40 bytes give
        // a 74-byte array.
        byte[] output = new byte[size + Integer.SIZE / 8];
        ByteBuffer buffer = ByteBuffer.wrap(output);
        buffer.putInt(rawEntries.size());

        for(byte[] bytes : rawEntries) {
            buffer.put(bytes);
        }

        return output;
    }
}
