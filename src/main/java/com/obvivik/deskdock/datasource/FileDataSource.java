/*
 * Streams a file to its listener on its own thread in chunks of at most 1024 bytes, each passed as
 * a fresh copy. A chunk is flagged first when the bytes sent equal its own length, and last when
 * the running total equals the file's length. Two sources are equal when both path and key match,
 * in line with DataSource.hashCode.
 */
package com.obvivik.deskdock.datasource;

import com.obvivik.deskdock.utils.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileDataSource extends DataSource {

    private File file;

    public FileDataSource(File file, String key) {
        this.file = file;
        this.key  = key;
    }

    @Override
    public String getLocation() {
        return file.getPath();
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof FileDataSource))
            return false;

        return ((FileDataSource) o).getLocation().equals(this.getLocation()) &&
               ((FileDataSource) o).key.equals(this.key);
    }

    public void run() {
        byte[] buffer = new byte[1024];
        InputStream input = null;
        try {
            int     read = 0;
            long    sent = 0;
            input = new FileInputStream(file);
            // Interruption is only checked between chunks. An interrupted transfer stops without a
            // last chunk and without onError.
            while (!this.isInterrupted()) {

                // read next chunk of binary data
                read = input.read(buffer);

                // end with termination of data
                if (read == -1)
                    break;

                // For a 2500-byte file, the chunks are 1024 (first), 1024, then 452 (last, since
                // 2500 equals the length). An empty file sends no chunks at all.
                sent += read;

                // The buffer is reused for each read, so the chunk is copied before it is handed
                // over.
                if (listener != null)
                    listener.onData(this, MiscUtils.copyRange(buffer, 0, read), sent == read, sent == file.length());
            }
        } catch (FileNotFoundException e) {
            // An open failure reaches the listener as onError before any data is sent.
            if (listener != null)
                listener.onError(this);

            e.printStackTrace();
        } catch (IOException e) {
            if (listener != null)
                listener.onError(this);

            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the normal end of data.
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
            }
        }
    }

}
