package com.obvivik.deskdock.datasource;

import android.content.Context;
import android.net.Uri;

import com.obvivik.deskdock.utils.FileUtils;
import com.obvivik.deskdock.utils.MiscUtils;

import java.io.IOException;
import java.io.InputStream;

public class UriDataSource extends DataSource {

    private Context context;
    private Uri     uri;
    private Long    size;

    public UriDataSource(Context context, Uri uri, String key) {
        this.context = context;
        this.uri     = uri;
        this.key     = key;
    }

    @Override
    public String getLocation() {
        return uri.toString();
    }

    @Override
    public long getSize() {
        // Null until run has stored the size, so calling this earlier throws on unboxing.
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UriDataSource))
            return false;

        return ((UriDataSource) o).getLocation().equals(this.getLocation()) &&
               ((UriDataSource) o).key.equals(this.key);
    }

    public void run() {
        byte[] buffer = new byte[1024];
        InputStream input = null;
        try {
            int     read = 0;
            long    sent = 0;

            // The size is looked up on the worker thread before streaming; -1 ends the thread with
            // no data, through onError.
            size = FileUtils.getFileSize(context, uri);

            if (size == -1)
                throw new IOException("No size for " + uri);

            // A null stream also ends the thread through onError.
            input = context.getContentResolver().openInputStream(uri);

            if (input == null)
                throw new IOException("No stream for " + uri);

            while (!this.isInterrupted()) {

                // read next chunk of binary data
                read = input.read(buffer);

                // end with termination of data
                if (read == -1)
                    break;

                // isFirst marks the chunk where the total equals this chunk's length; isLast marks
                // the chunk where the total reaches the size looked up above.
                sent += read;

                if (listener != null)
                    listener.onData(this, MiscUtils.copyRange(buffer, 0, read), sent == read, sent == size);
            }
        } catch (IOException e) {
            // I/O failures, a missing size and a missing stream reach onError.
            e.printStackTrace();

            if (listener != null)
                listener.onError(this);
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
            }
        }
    }

}
